/*
 * Byte-level helpers for WebP data in a RIFF container: a header test plus little-endian integer
 * reads at a given offset.
 */
package app.media2;

import java.util.Set;

public abstract class WebpUtils {
   public static final Set webpFourCcs;

   static {
      // The six four-character chunk tags of the WebP format, including the trailing space in "VP8
      // ".
      webpFourCcs = zc.l_2.j0(new String[]{"VP8X", "ANIM", "ANMF", "VP8 ", "VP8L", "ALPH"});
   }

   public static final boolean isWebp(byte[] bytes) {
      boolean b = true;
      // Needs at least 12 bytes, with "RIFF" at offset 0 and "WEBP" at offset 8. The size field at
      // offset 4 is not checked.
      if (bytes.length < 12 || !(new String(bytes, 0, 4, ud.a_2.b)).equals("RIFF") || !(new String(bytes, 8, 4, ud.a_2.b)).equals("WEBP")) {
         b = false;
      }

      return b;
   }

   public static final int readUInt24LE(int offset, byte[] bytes) {
      // Example: bytes 01 02 03 read as 0x030201 = 197121. The result always lies in 0..16777215.
      return bytes[offset + 0] & 255 | 0 | (bytes[offset + 1] & 255) << 8 | (bytes[offset + 2] & 255) << 16;
   }

   /**
    * Byte 3 lands in the sign bit, so values of 2^31 and above come out negative; for example,
    * bytes 00 00 00 80 give Integer.MIN_VALUE.
    */
   public static final int readUInt32LE(int offset, byte[] bytes) {
      return bytes[offset] & 255 | 0 | (bytes[offset + 1] & 255) << 8 | (bytes[offset + 2] & 255) << 16 | (bytes[offset + 3] & 255) << 24;
   }
}
