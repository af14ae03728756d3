// Stands in for camera-pipe's RequestTemplate under the name the code gives it: the camera2 template number of a
// capture request.
package app.capture

class Template(@JvmField val value: Int)
