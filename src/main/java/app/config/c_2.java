/*
 * Loads the native library "sf" when the class is initialized and declares native methods whose
 * work happens inside that library. The Java helpers only open input from a raw resource, a file
 * path or an app asset, pass the stream to df or df0, and close it whatever the outcome. Every
 * method is static synchronized, so they all share the class lock, and a call waits until any
 * other call on c_2 has returned.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RawRes;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class c_2 {
    static {
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class
        // fails to initialize, so none of its methods can be used.
        System.loadLibrary("sf");
    }

    /**
     * The empty body still has an effect: calling any static method initializes the class, which
     * runs the static block and loads the library.
     */
    public static void Init() {

    }

    public static synchronized native boolean g3();

    public static synchronized native void i(Context context);

    public static synchronized native void s1(int value);

    public static synchronized native void s2(long value);

    public static synchronized native void s3(boolean value);

    public static synchronized native int g1();

    public static synchronized native long g2();

    public static synchronized native String b(Context context);

    public static synchronized native boolean c(Context context);

    public static synchronized native byte[] df(InputStream in);

    /**
     * Returns whatever df produces for the raw resource. If opening the resource or df throws, the
     * error is printed rather than rethrown and null is returned.
     */
    public static synchronized byte[] df2(Context context, @RawRes int resId) {
        InputStream in = null;
        byte[] buffer = null;

        try {
            in = context.getResources().openRawResource(resId);
            buffer = df(in);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when df throws, and a failure while closing is only
            // printed.
            if(in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }

        return buffer;
    }

    /**
     * Works like df2 but reads a file path, so a missing or unreadable file is caught and gives
     * null.
     */
    public static synchronized byte[] df3(String path) {
        InputStream in = null;
        byte[] buffer = null;

        try {
            in = new FileInputStream(path);
            buffer = df(in);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }

        return buffer;
    }

    public static synchronized native boolean df0(InputStream in, OutputStream out);

    /**
     * Streams src through df0 into dst and returns df0's result, or false if any step throws. dst
     * is created or emptied as soon as it is opened, before df0 runs.
     */
    public static synchronized boolean df5(String src, String dst) {
        boolean success = false;
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(src);
            // The output is opened only after the source has opened, so a missing src leaves dst
            // untouched.
            out = new FileOutputStream(dst);
            success = df0(in, out);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if(out != null) {
                try {
                    out.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }

        return success;
    }

    /**
     * Returns false at once for a null or empty src or dst. Otherwise it works like df5, but can
     * also read app assets.
     */
    public static synchronized boolean df6(Context context, String src, String dst) {
        if(TextUtils.isEmpty(src)) {
            return false;
        } else if(TextUtils.isEmpty(dst)) {
            return false;
        } else {
            boolean success = false;
            InputStream in = null;
            OutputStream out = null;

            try {
                // Paths with the asset URL prefix are read from the app's assets
                if(src.startsWith("file:///android_asset/") && context != null) {
                    String assetPath = src.replace("file:///android_asset/", "");
                    in = context.getAssets().open(assetPath);
                } else {
                    in = new FileInputStream(src);
                }

                out = new FileOutputStream(dst);
                success = df0(in, out);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if(in != null) {
                    try {
                        in.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                if(out != null) {
                    try {
                        out.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }

            return success;
        }
    }
}
