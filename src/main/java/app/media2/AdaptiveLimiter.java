/*
 * Cleans a block of 16-bit samples in place with a one-pole high-pass filter, then applies a gain.
 * The gain is picked from the block's RMS, measured against a slowly tracked quiet level, and
 * ramped across the block. Filter and gain state carry over between calls, so blocks must come in
 * stream order.
 */
package app.media2;

public final class AdaptiveLimiter {
    public final float alpha;
    public float prevInput;
    public float prevOutput;
    public float envelope;
    public float gain;

    public AdaptiveLimiter(int size) {
        float sizeF = size;
        // A size of 534 gives an alpha of about 0.5, and larger sizes push it toward 1.
        alpha = sizeF / (534.07074F + sizeF);
        envelope = 180.0F;
        gain = 1.0F;
    }

    public final void process(short[] samples, int count) {
        if (count <= 0) {
            return;
        }
        int index = 0;
        double sum = 0.0D;
        for (int idx = 0; idx < count; idx++) {
            float sample = (float) samples[idx];
            float filtered = (prevOutput + sample - prevInput) * alpha;
            prevInput = sample;
            prevOutput = filtered;
            samples[idx] = (short) q0.p_2.k((int) filtered, -32768, 32767);
            sum += filtered * filtered;
        }
        float rms = (float) Math.sqrt(sum / (double) count);
        // Only blocks under min(1600, 2.8 × envelope) move the quiet level. From an envelope of
        // 180, an RMS of 300 gives 0.975 × 180 + 0.025 × 300 = 183 before q0.p_2.j.
        if (rms < Math.min(1600.0F, envelope * 2.8F)) {
            envelope = q0.p_2.j((envelope * 0.975F) + (0.025F * rms), 90.0F, 1200.0F);
        }
        float low = Math.max(150.0F, envelope * 1.25F);
        float high = Math.max(420.0F, envelope * 2.15F);
        float target = 0.22F;
        // An envelope of 180 gives low 225 and high 420, so an RMS of 300 yields a target of 0.22
        // + 75/195 × 0.78 = 0.52.
        if (!(rms <= low)) {
            if (rms >= high) {
                target = 1.0F;
            } else {
                target = 0.22F + ((rms - low) / (high - low)) * 0.78F;
            }
        }
        float gainNow = gain;
        float diff;
        float factor;
        if (target < gainNow) {
            diff = target - gainNow;
            factor = 0.34F;
        } else {
            diff = target - gainNow;
            factor = 0.95F;
        }
        float next = gainNow + diff * factor;
        // Gain falls by 34% of the gap but rises by 95% of it. It steps once per sample, so the
        // last sample is scaled by next.
        float step = (next - gainNow) / (float) count;
        for (; index < count; index++) {
            gain += step;
            samples[index] = (short) q0.p_2.k((int) ((float) samples[index] * gain), -32768, 32767);
        }
        gain = next;
    }
}
