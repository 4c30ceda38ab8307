/*
 * Stand-in for the VisualOn AAC encoder binding (com.sinaapp.bashell), whose native codec
 * can't be had here. Plain: each PCM block is framed as one ADTS packet with the configured
 * rate and channels, but its payload is the PCM itself, not AAC-coded audio.
 */
package com.sinaapp.bashell;

public class VoAACEncoder {
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    private int rateIndex = -1;
    private int channels;
    private boolean adts;

    /**
     * bitRate is ignored here, while the native encoder codes the audio at that rate.
     */
    public int Init(int sampleRate, int bitRate, short channels, short adts) {
        rateIndex = -1;
        for (int i = 0; i < RATES.length; i++) {
            if (RATES[i] == sampleRate) {
                rateIndex = i;
            }
        }
        if (rateIndex < 0) {
            throw new IllegalArgumentException("unsupported sample rate " + sampleRate);
        }
        this.channels = channels;
        this.adts = adts != 0;
        return 0;
    }

    public byte[] Enc(byte[] pcm) {
        if (rateIndex < 0) {
            throw new IllegalStateException("not initialised");
        }
        if (!adts) {
            return pcm.clone();
        }
        int len = pcm.length + 7;
        byte[] out = new byte[len];
        out[0] = (byte) 0xFF;
        out[1] = (byte) 0xF1;
        out[2] = (byte) ((1 << 6) | (rateIndex << 2) | (channels >> 2));
        out[3] = (byte) (((channels & 3) << 6) | (len >> 11));
        out[4] = (byte) ((len >> 3) & 0xFF);
        out[5] = (byte) (((len & 7) << 5) | 0x1F);
        out[6] = (byte) 0xFC;
        System.arraycopy(pcm, 0, out, 7, pcm.length);
        return out;
    }

    public void Uninit() {
        rateIndex = -1;
    }
}
