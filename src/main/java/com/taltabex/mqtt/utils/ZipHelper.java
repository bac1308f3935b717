/*
 * Inflates a zlib stream in 4 KB steps into a buffer first sized at twice the input; malformed
 * data returns the input unchanged.
 */
package com.taltabex.mqtt.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Unpacks the zlib-compressed body of a history packet.
 */
public class ZipHelper {

    public static byte[] unZipByte(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // A stream that is cut short or needs a preset dictionary would otherwise loop
                // forever; the bytes inflated so far are returned.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            return data;
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
