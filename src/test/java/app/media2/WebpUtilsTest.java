package app.media2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class WebpUtilsTest {
    @Test
    public void recognisesRiffWebpHeaderOnly() {
        byte[] webp = "RIFF\u0000\u0000\u0000\u0000WEBPVP8X".getBytes(StandardCharsets.US_ASCII);
        assertTrue(WebpUtils.isWebp(webp));
        // A RIFF container of another kind, and input shorter than the 12-byte header, are not WebP.
        assertFalse(WebpUtils.isWebp("RIFF\u0000\u0000\u0000\u0000WAVEfmt ".getBytes(StandardCharsets.US_ASCII)));
        assertFalse(WebpUtils.isWebp("RIFF".getBytes(StandardCharsets.US_ASCII)));
        assertTrue(WebpUtils.webpFourCcs.contains("VP8L"));
    }
}
