// Stands in for Play services' parcel helper under the name the code gives it: marker is the class loader its
// readers use.
package app.codec

object ParcelCodec {
    @JvmField val marker: ClassLoader? = ParcelCodec::class.java.classLoader
}
