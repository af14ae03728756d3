// Stand-in for a camera-pipe integration holder (not served) that R8 filed under this package name: b is the
// camera's CameraQuirks (u.a_2), whose quirks its lazy check reads.
package com.google.firebase.messaging

class b0_2(@JvmField val b: Any?)
