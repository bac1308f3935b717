// Stand-in for the SVGA player (com.opensource.svgaplayer, not served): SVGAParser reads a
// movie's size, frame rate and frame count from either SVGA format (1.x: a zip holding
// movie.spec JSON; 2.x: a deflated MovieEntity protobuf). Nothing of the movie is drawn.
package com.opensource.svgaplayer;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    /**
     * The context is ignored, while the library uses it to find the cache directory for unpacked
     * movies.
     */
    public SVGAParser(Context context) {
    }

    /** null when the stream is missing or holds no readable movie */
    public SVGAVideoEntity parse(InputStream in, String cacheKey) {
        if (in == null) {
            return null;
        }
        try {
            byte[] data = readAll(in);
            if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
                return parseZip(data);
            }
            return parseProto(inflate(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static SVGAVideoEntity parseZip(byte[] data) throws Exception {
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (entry.getName().endsWith("movie.spec")) {
                JSONObject movie = new JSONObject(new String(readAll(zip), "UTF-8")).getJSONObject("movie");
                JSONObject box = movie.optJSONObject("viewBox");
                return new SVGAVideoEntity(box != null ? box.optDouble("width", 0) : 0, box != null ? box.optDouble("height", 0) : 0,
                        movie.optInt("fps", 20), movie.optInt("frames", 0));
            }
        }
        return null;
    }

    /** MovieEntity: field 2 is MovieParams {1 viewBoxWidth float, 2 viewBoxHeight float, 3 fps int, 4 frames int} */
    private static SVGAVideoEntity parseProto(byte[] data) {
        int[] pos = {0};
        while (pos[0] < data.length) {
            long key = readVarint(data, pos);
            int field = (int) (key >>> 3), type = (int) (key & 7);
            if (field == 2 && type == 2) {
                int len = (int) readVarint(data, pos);
                int end = pos[0] + len;
                double w = 0, h = 0;
                int fps = 20, frames = 0;
                while (pos[0] < end) {
                    long k = readVarint(data, pos);
                    int f = (int) (k >>> 3), t = (int) (k & 7);
                    if (t == 5) {
                        float v = Float.intBitsToFloat(readFixed32(data, pos));
                        if (f == 1) w = v;
                        else if (f == 2) h = v;
                    } else if (t == 0) {
                        long v = readVarint(data, pos);
                        if (f == 3) fps = (int) v;
                        else if (f == 4) frames = (int) v;
                    } else {
                        skip(data, pos, t);
                    }
                }
                return new SVGAVideoEntity(w, h, fps, frames);
            }
            skip(data, pos, type);
        }
        return null;
    }

    private static long readVarint(byte[] d, int[] pos) {
        long v = 0;
        int shift = 0;
        while (pos[0] < d.length) {
            byte b = d[pos[0]++];
            v |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) break;
            shift += 7;
        }
        return v;
    }

    private static int readFixed32(byte[] d, int[] pos) {
        int v = (d[pos[0]] & 0xff) | (d[pos[0] + 1] & 0xff) << 8 | (d[pos[0] + 2] & 0xff) << 16 | (d[pos[0] + 3] & 0xff) << 24;
        pos[0] += 4;
        return v;
    }

    private static void skip(byte[] d, int[] pos, int type) {
        if (type == 0) readVarint(d, pos);
        else if (type == 1) pos[0] += 8;
        else if (type == 2) pos[0] += (int) readVarint(d, pos);
        else if (type == 5) pos[0] += 4;
        else pos[0] = d.length;
    }

    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
