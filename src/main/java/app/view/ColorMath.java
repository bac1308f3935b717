package app.view;

import app.cache.LyricRenderer;
import app.text.style.TextStyle;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Colour arithmetic on packed ARGB ints, and the typeface lookups of the text effects.
 */
public class ColorMath {

    public static int alphaOf(int color) {
        return (color >>> 24) & 0xff;
    }

    /**
     * The colour with its alpha replaced. The argument in 0..255 is taken as the alpha, the other
     * as the colour (either order is accepted; with two small values the second is the alpha).
     */
    public static int withAlpha(int a, int b) {
        int color = a, alpha = b;
        if ((b < 0 || b > 255) && a >= 0 && a <= 255) {
            color = b;
            alpha = a;
        }
        return (clamp(alpha) << 24) | (color & 0x00ffffff);
    }

    /**
     * The colour with the alpha colorAlpha scaled by alpha/255 (both 0..255).
     */
    public static int withAlpha(int alpha, int colorAlpha, int color) {
        return (clamp(clamp(colorAlpha) * clamp(alpha) / 255) << 24) | (color & 0x00ffffff);
    }

    /**
     * The colour with its alpha scaled by alpha/255.
     */
    public static int applyAlpha(int alpha, int color) {
        return multiplyAlpha(alpha, color);
    }

    public static int multiplyAlpha(int alpha, int color) {
        int a = alphaOf(color) * clamp(alpha) / 255;
        return (a << 24) | (color & 0x00ffffff);
    }

    /**
     * Blends from toward to by pct percent (0..100) of the way, channel by channel.
     */
    public static int blend(int pct, int from, int to) {
        int p = Math.max(0, Math.min(100, pct));
        int a = alphaOf(from) + (alphaOf(to) - alphaOf(from)) * p / 100;
        int r = Color.red(from) + (Color.red(to) - Color.red(from)) * p / 100;
        int g = Color.green(from) + (Color.green(to) - Color.green(from)) * p / 100;
        int bl = Color.blue(from) + (Color.blue(to) - Color.blue(from)) * p / 100;
        return Color.argb(a, r, g, bl);
    }

    /**
     * Blends the value toward alpha/255 by pct percent of the way.
     */
    public static float blend(int pct, int alpha, float value) {
        float p = Math.max(0, Math.min(100, pct)) / 100f;
        return value + (alpha / 255f - value) * p;
    }

    /**
     * The colour with its red, green and blue inverted; alpha kept.
     */
    public static int complement(int color) {
        return (color & 0xff000000) | (~color & 0x00ffffff);
    }

    /**
     * Mixes two colours, alpha/255 of the first and the rest of the second.
     */
    public static int mix(int alpha, int first, int second) {
        int p = clamp(alpha) * 100 / 255;
        return blend(100 - p, first, second);
    }

    /**
     * Returns preset when color has the same red, green and blue; otherwise color itself.
     */
    public static int matchColor(int preset, int color) {
        return (preset & 0x00ffffff) == (color & 0x00ffffff) ? preset : color;
    }

    /**
     * Reads "#RGB", "#RRGGBB", "#AARRGGBB" or the same with "0x" or no prefix. Returns 0 when it
     * can't be read.
     */
    public static int parseColor(String text) {
        if (text == null) {
            return 0;
        }
        String s = text.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        } else if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        try {
            if (s.length() == 3) {
                s = "" + s.charAt(0) + s.charAt(0) + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2);
            }
            long v = Long.parseLong(s, 16);
            if (s.length() <= 6) {
                v |= 0xff000000L;
            }
            return (int) v;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Typeface typefaceFromFile(String path, String name) {
        try {
            return Typeface.createFromFile(path);
        } catch (Throwable t) {
            t.printStackTrace();
            return Typeface.DEFAULT;
        }
    }

    public static Typeface typefaceFromAsset(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (Throwable t) {
            t.printStackTrace();
            return Typeface.DEFAULT;
        }
    }

    /**
     * Sets the layer's font, size, skew and alpha on paint. Both paints fill with the text colour;
     * with includeShade the paint casts the shadow (shadow mode 1), otherwise it is the top
     * paint, thickened by the outline width when the layer has an outline.
     */
    public static void applyPaintStyle(Context context, LyricRenderer layer, Paint paint, boolean includeShade) {
        paint.reset();
        paint.setAntiAlias(true);
        if (layer.fontName != null && layer.fontName.length() > 0) {
            paint.setTypeface(layer.fontName.startsWith("/") ? typefaceFromFile(layer.fontName, layer.fontFamily)
                    : typefaceFromAsset(context, layer.fontName));
        }
        if (layer.fontSize > 0) {
            paint.setTextSize(layer.fontSize);
        }
        paint.setTextSkewX(-layer.skew);
        paint.setUnderlineText(false);
        int color = parseColor(layer.color);
        if (includeShade) {
            if (layer.shadowMode == 1) {
                paint.setShadowLayer(layer.shadowSize, layer.shadowSize, layer.shadowSize,
                        multiplyAlpha(layer.alpha, parseColor(layer.shadowColor)));
            }
        } else if (layer.outlineColor != null && layer.outlineWidth > 0) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(layer.outlineWidth);
        }
        paint.setColor(multiplyAlpha(layer.alpha, color));
    }

    /**
     * Sets a text style's font (fontPath: a file when it starts with "/", else an asset), size and
     * colour on paint, the colour's alpha scaled by the style's alpha (0 to 1).
     */
    public static void applyStyle(Context context, TextStyle style, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        if (style.fontPath != null && style.fontPath.length() > 0) {
            paint.setTypeface(style.fontPath.startsWith("/") ? typefaceFromFile(style.fontPath, null)
                    : typefaceFromAsset(context, style.fontPath));
        }
        if (style.size > 0) {
            paint.setTextSize(style.size);
        }
        paint.setColor(multiplyAlpha(Math.round(style.alpha * 255), style.color));
    }

    private static int clamp(int alpha) {
        return Math.max(0, Math.min(255, alpha));
    }
}
