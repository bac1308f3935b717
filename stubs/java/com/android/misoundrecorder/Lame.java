// Stand-in for the LAME MP3 encoder's JNI binding (com.android.misoundrecorder.Lame), a native
// library that no registry serves. It keeps the encoder settings and encodes nothing: every call
// hands back 0 bytes, so a recording made through it is an empty file.
package com.android.misoundrecorder;

public class Lame {

    private static int sBitrateKbps;
    private static int sQuality;
    private static int sSampleRateKhz;
    private static int sChannels;
    private static float sScale;
    private static int sOgg;
    private static boolean sOpen;

    public static void initEncoder(int bitrateKbps, int quality, int sampleRateKhz, int channels, float scale, int ogg) {
        sBitrateKbps = bitrateKbps;
        sQuality = quality;
        sSampleRateKhz = sampleRateKhz;
        sChannels = channels;
        sScale = scale;
        sOgg = ogg;
        sOpen = true;
    }

    /** Encodes n samples per channel into out; the stand-in writes no bytes. */
    public static int encode(short[] left, short[] right, int n, byte[] out, int outLength) {
        return 0;
    }

    public static int flushEncoder(byte[] out, int outLength) {
        return 0;
    }

    public static void closeEncoder() {
        sOpen = false;
    }
}
