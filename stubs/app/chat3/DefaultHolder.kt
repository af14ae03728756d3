// Stand-in for a CameraX capture-pipeline default value under the name app.chat3 gives it (DefaultProviderValue kind 21
// builds it); nothing reads its parts.
package app.chat3

class DefaultHolder
