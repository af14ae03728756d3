// Stands in for a Play services request (a SafeParcelable) under the name the code gives it.
package app.requests

typealias ServiceRequest = android.os.Parcelable
