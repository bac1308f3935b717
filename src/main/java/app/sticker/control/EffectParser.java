/*
 * Turns a JSON effect description into a CompositeEffect tree. loadEffectInfo reads a file from a
 * directory and passes its text to parseEffectInfo. That method walks the "ts" array and sends
 * each entry, by its "class", to parseImageElement, parseTextInfo or parseCustomInfo, then fills
 * the composite's own layout, animation and optional background. Text entries call parseBgInfo and
 * parseImageInfo for their background, header and tailer images. The directory path is passed down
 * so files and frame sequences resolve against it. On a parse error parseBgInfo, parseImageInfo
 * and parseEffectInfo return their partly filled object, while the three element parsers return
 * null.
 */
package app.sticker.control;

import android.content.Context;
import android.text.TextUtils;

import app.view.ColorMath;
import app.view.ResourceLoader;
import cn.garmevio.character.special_effect.info.CompositeEffect;
import cn.garmevio.character.special_effect.info.ImageInfo;
import cn.garmevio.character.special_effect.info.SequenceInfo;
import cn.garmevio.character.special_effect.info.StyledInfo;
import cn.garmevio.character.special_effect.info.SvgaInfo;
import cn.garmevio.character.special_effect.info.TextInfo;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so the parsers share nothing except the arguments they
 * pass to each other.
 */
public class EffectParser {

    /**
     * Builds the background image layer from a bgImg object, with the info argument as its dirPath
     * so the image path resolves against the effect directory. It returns null only for a null
     * json. If a required key is missing or not numeric, the exception is printed and the partly
     * filled ImageInfo is returned.
     */
    protected static ImageInfo parseBgInfo(Context context, JSONObject json, String info) {
        ImageInfo element = null;
        if (json != null) {
            try {
                element = new ImageInfo();
                element.dirPath = info;
                element.path = json.getString("bgImg");
                // The four padding values are read with getString and then parsed, so either a
                // JSON number or a numeric string works. In order they are stored in scale,
                // shadowDx, shadowDy and shadowRadius.
                element.scale = Float.parseFloat(json.getString("bgImgPaddingLeft"));
                element.shadowDx =
                        Float.parseFloat(json.getString("bgImgPaddingTop"));
                element.shadowDy =
                        Float.parseFloat(json.getString("bgImgPaddingRight"));
                element.shadowRadius =
                        Float.parseFloat(json.getString("bgImgPaddingBottom"));

                // Both fill flags are optional; without them autoRecycle and disposed keep the
                // defaults ImageInfo gives them.
                if (json.has("bgImgFillH")) {
                    element.autoRecycle = json.getBoolean("bgImgFillH");
                }

                if (json.has("bgImgFillV")) {
                    element.disposed = json.getBoolean("bgImgFillV");
                }

                // animation_json is required and read last, so when it is missing every field
                // above is already set in the returned element.
                element.fileName = json.getString("animation_json");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return element;
    }

    /**
     * Builds one text layer: layout, lines, font, colors, shadow, blur, stroke arrays, animation
     * and up to three attached images. The text argument becomes dirPath for the layer and its
     * images, and ruler becomes fontDir. Any missing or malformed required key prints the
     * exception and returns null. This drops one bad text entry from the composite instead of
     * keeping it half filled.
     */
    protected static TextInfo parseTextInfo(Context context, JSONObject info, String text, String ruler) {
        if (info != null) {
            TextInfo textInfo = new TextInfo();

            try {
                // Reading cid makes it a required key: if it is absent, getInt throws and the
                // whole text entry is dropped. refH and align are required in the same way further
                // down.
                info.getInt("cid");
                textInfo.tag = info.optString("pos");
                textInfo.baseScale = Float.parseFloat(info.getString("offset_x"));
                textInfo.pivotX = Float.parseFloat(info.getString("offset_y"));
                textInfo.pivotY = Float.parseFloat(info.getString("refW"));
                Float.parseFloat(info.getString("refH"));
                textInfo.dirPath = text;
                textInfo.fontDir = ruler;
                JSONArray textAr = info.getJSONArray("wenan");

                int ch = 0;
                int len = textAr.length();
                // For example, wenan ["A","x","B","y","C"] gives lines A, B, C; an odd-length
                // array still keeps its last entry.
                textInfo.lines = new ArrayList<>();
                // only every second entry is taken
                for (ch = 0; ch < len; ch += 2) {
                    String line = textAr.getString(ch);
                    textInfo.lines.add(line);
                }

                textInfo.fontName = info.getString("font");
                textInfo.fontSize = info.getInt("size");
                textInfo.textAlignMode = info.getInt("autoSize");
                textInfo.outlineWidth = info.getInt("wordspace");
                textInfo.alignMode = info.getInt("verticalspacing");
                textInfo.lineSpacing = Float.parseFloat(info.getString("rotation"));
                textInfo.color = ColorMath.parseColor(info.getString("color"));
                // A parsed color of 0 (fully transparent black) is replaced by opaque black, so
                // the text color is never zero.
                if (textInfo.color == 0) textInfo.color = 0xFF000000;
                textInfo.caption = info.getString("typeset");
                textInfo.shadowColor =
                        ColorMath.parseColor(info.getString("shadow_c"));
                textInfo.shadowDx =
                        Float.parseFloat(info.getString("shadow_x"));
                textInfo.shadowDy =
                        Float.parseFloat(info.getString("shadow_y"));
                textInfo.shadowRadius =
                        Float.parseFloat(info.getString("shadow_r"));
                // Integer fields stored as strings go through Integer.parseInt, so a value such as
                // "2.5" throws NumberFormatException and drops the entry.
                textInfo.frameRate =
                        Integer.parseInt(info.getString("effect_id"));
                textInfo.blurOffset =
                        Float.parseFloat(info.getString("font_x_off"));
                textInfo.spreadSize =
                        Float.parseFloat(info.getString("font_y_off"));
                textInfo.maxLines = info.getInt("maxNum");
                textInfo.maxWidth = info.getInt("maxLine");
                info.getString("align");
                textInfo.blurType =
                        Integer.parseInt(info.getString("blur"));
                textInfo.blurRadius =
                        Float.parseFloat(info.getString("blurRadius"));
                textInfo.defaultColor =
                        ColorMath.parseColor(info.getString("blurColor"));
                textInfo.fontStyle =
                        Integer.parseInt(info.getString("fontStyle"));
                textInfo.imageFileName = info.getString("textureImg");

                // Strokes are optional. For each stroke object, its size goes into gradientColors
                // and its parsed color into glyphIndices at the same index, so both arrays have
                // one slot per stroke. For example, strokes {size 4, color c1} and {size 2, color
                // c2} give [4, 2] and [c1, c2]. An empty array leaves both fields unset. The loop
                // reuses ch, which is free now that the lines are copied.
                if (info.has("strokes")) {
                    JSONObject jsonColor = null;
                    JSONArray colorsAr = info.getJSONArray("strokes");
                    if (colorsAr != null && colorsAr.length() > 0) {
                        int[] grad_colors = new int[colorsAr.length()];
                        int[] grad_pos = new int[colorsAr.length()];
                        for (ch = 0; ch < colorsAr.length(); ch++) {
                            jsonColor = colorsAr.getJSONObject(ch);
                            grad_colors[ch] = jsonColor.getInt("size");
                            grad_pos[ch] = ColorMath.parseColor(jsonColor.getString("color"));
                        }

                        textInfo.gradientColors = grad_colors;
                        textInfo.glyphIndices = grad_pos;
                    }
                }


                textInfo.animType =
                        Integer.parseInt(info.getString("animation_id"));
                textInfo.fileName = info.getString("animation_json");

                // cycle is optional; without it loopType keeps its default.
                if (info.has("cycle")) {
                    textInfo.loopType = info.getInt("cycle");
                }

                if (info.has("con")) {
                    info.getString("con");
                }

                // Attached images use the text's directory. If bgImg, headerImg or tailerImg is
                // present but is not an object, getJSONObject throws and the whole text entry is
                // dropped.
                if (info.has("bgImg")) {
                    textInfo.imageLayer = parseBgInfo(context,
                            info.getJSONObject("bgImg"), text);
                }

                // headerImg is stored in svgaLayer and tailerImg in svgaOverlay; parseImageInfo
                // builds both.
                if (info.has("headerImg")) {
                    textInfo.svgaLayer = parseImageInfo(
                            info.getJSONObject("headerImg"), context, text);
                }

                if (info.has("tailerImg")) {
                    textInfo.svgaOverlay = parseImageInfo(
                            info.getJSONObject("tailerImg"), context, text);
                }

                return textInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Builds a header or tailer image for a text layer from its padding, file, shadow and
     * animation keys. It returns null only for a null json. On a parse error it prints the
     * exception and returns the partly filled SvgaInfo.
     */
    private static SvgaInfo parseImageInfo(JSONObject json, Context context, String dirPath) {
        SvgaInfo imageInfo = null;
        if (json != null) {
            try {
                imageInfo = new SvgaInfo();
                imageInfo.layoutX =
                        Float.parseFloat(json.getString("paddingX"));
                imageInfo.layoutY =
                        Float.parseFloat(json.getString("paddingY"));

                imageInfo.path = json.getString("file");
                // A file value that contains none of the listed extensions is treated as a
                // comma-separated list of frame names and loaded as a sequence relative to
                // dirPath. For example, "f1,f2,f3" gives three names, while "a.png" loads no
                // sequence here.
                if (!imageInfo.path.contains(".jpg")
                        && !imageInfo.path.contains(".png")
                        && !imageInfo.path.contains(".svg")
                        && !imageInfo.path.contains(".svga")) {
                    imageInfo.sequences = ResourceLoader
                            .loadSequences(context, imageInfo.path.split(","), dirPath);
                }
                imageInfo.dirPath = dirPath;
                imageInfo.shadowColor =
                        ColorMath.parseColor(json.getString("shadow_c"));
                imageInfo.shadowDx =
                        Float.parseFloat(json.getString("shadow_x"));
                imageInfo.shadowDy =
                        Float.parseFloat(json.getString("shadow_y"));
                imageInfo.shadowRadius =
                        Float.parseFloat(json.getString("shadow_r"));
                imageInfo.animType =
                        Integer.parseInt(json.getString("animation_id"));
                imageInfo.fileName = json.getString("animation_json");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageInfo;
    }

    /**
     * Accepts an InputStream, which is read fully to text, or a String; any other non-null type
     * throws ClassCastException before the try block. Null or empty text returns null. Otherwise
     * the composite is created before JSON parsing starts, so a parse error still returns it with
     * dirPath set plus whatever was parsed before the error.
     */
    protected static CompositeEffect parseEffectInfo(Context context, Object text, String ruler, String preset) {
        String raw = null;
        if (text instanceof InputStream) {
            raw = ResourceLoader.readStream((InputStream) text);
        } else {
            raw = (String) text;
        }
        CompositeEffect info = null;
        if (!TextUtils.isEmpty(raw)) {
            info = new CompositeEffect();
            info.dirPath = ruler;

            try {
                JSONObject json = new JSONObject(raw);

                // ts is required, and each entry must be an object with a class key. Otherwise the
                // exception ends parsing, and later entries and the composite's own fields are
                // skipped.
                JSONArray children = json.getJSONArray("ts");
                int count = children.length();

                info.subEffects = new ArrayList<StyledInfo>();
                StyledInfo effect = null;
                JSONObject obj = null;
                for (int i = 0; i < count; i++) {
                    obj = children.getJSONObject(i);
                    effect = null;
                    String cls = obj.getString("class");
                    // Each kind is matched by its English name or by a second literal. An unknown
                    // class, or a sub-parser that returns null, adds nothing, so subEffects keeps
                    // the valid entries in file order.
                    if ("Image".equals(cls) || "图片".equals(cls)) {
                        effect = parseImageElement(context, obj, ruler);
                    } else if ("Text".equals(cls) || "文字".equals(cls)) {
                        // Only text entries receive preset, which becomes their fontDir.
                        effect = parseTextInfo(context, obj, ruler, preset);
                    } else if ("Custom".equals(cls) || "自定义".equals(cls)) {
                        effect = parseCustomInfo(context, obj, ruler);
                    }
                    if (effect != null) {
                        info.subEffects.add(effect);
                    }
                }
                // The composite's own fields are read after the children, so a missing t_pos still
                // leaves the parsed children in subEffects.
                info.tag = json.getString("t_pos");
                info.baseScale = Float.parseFloat(json.getString("offset_x"));
                info.pivotX = Float.parseFloat(json.getString("offset_y"));
                // Here refW is optional, unlike in text entries, and is stored in pivotY. refH is
                // only parsed, so a non-numeric value still throws.
                if (json.has("refW"))
                    info.pivotY = Float.parseFloat(json.getString("refW"));
                if (json.has("refH"))
                    Float.parseFloat(json.getString("refH"));
                info.frameRate =
                        Integer.parseInt(json.getString("effect_id"));
                info.animType =
                        Integer.parseInt(json.getString("animation_id"));
                info.fileName = json.getString("animation_json");
                // bgImg at this level becomes the composite's mainEffect, which
                // EffectView.drawElements draws before any child.
                if (json.has("bgImg")) {
                    info.mainEffect = parseBgInfo(context, json.getJSONObject("bgImg"), ruler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Reads dirPath + separator + filePath through ResourceLoader and parses the result, with
     * dirPath as the base for resources and fontDir as the font directory for text layers. It
     * returns null when either path is empty or the read returns null. For example, dirPath "fx"
     * and filePath "config.json" read "fx/config.json" where the separator is "/".
     */
    public static CompositeEffect loadEffectInfo(Context context, String filePath, String dirPath, String fontDir) {
        String json = null;
        if (!TextUtils.isEmpty(dirPath)
                && !TextUtils.isEmpty(filePath)) {
            json = ResourceLoader.readFile(context, dirPath
                    + File.separator + filePath);

            if (json == null) {
                return null;
            }

            return parseEffectInfo(context, json, dirPath, fontDir);
        } else {
            return null;
        }

    }


    /**
     * Builds a frame-sequence layer from a ts entry. file is read with optString, so a missing key
     * does not abort parsing. Frames are stored in sequence, not sequences. color and the shadow
     * keys are required. Null input or any parse error returns null.
     */
    protected static SequenceInfo parseCustomInfo(Context context, JSONObject json, String ruler) {
        if (json != null) {
            SequenceInfo sourceInfo = new SequenceInfo();

            try {
                json.getInt("cid");
                sourceInfo.tag = json.optString("pos");
                sourceInfo.baseScale = Float.parseFloat(json.getString("offset_x"));
                sourceInfo.pivotX = Float.parseFloat(json.getString("offset_y"));

                if (json.has("refW"))
                    sourceInfo.pivotY = Float.parseFloat(json.getString("refW"));
                if (json.has("refH"))
                    Float.parseFloat(json.getString("refH"));

                sourceInfo.dirPath = ruler;
                sourceInfo.color = ColorMath.parseColor(json.getString("color"));
                sourceInfo.shadowColor =
                        ColorMath.parseColor(json.getString("shadow_c"));
                sourceInfo.shadowDx =
                        Float.parseFloat(json.getString("shadow_x"));
                sourceInfo.shadowDy =
                        Float.parseFloat(json.getString("shadow_y"));
                sourceInfo.shadowRadius =
                        Float.parseFloat(json.getString("shadow_r"));
                sourceInfo.animType =
                        Integer.parseInt(json.getString("animation_id"));
                sourceInfo.fileName = json.getString("animation_json");
                sourceInfo.path = json.optString("file");

                if (!sourceInfo.path.contains(".jpg")
                        && !sourceInfo.path.contains(".png")
                        && !sourceInfo.path.contains(".svg")
                        && !sourceInfo.path.contains(".svga")) {
                    sourceInfo.sequence = ResourceLoader
                            .loadSequences(context, sourceInfo.path.split(","), ruler);
                }
                if (json.has("cycle")) {
                    sourceInfo.loopType = json.getInt("cycle");
                }
                json.optString("tag");
                return sourceInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds an image layer from a top-level ts entry. It uses the same keys as custom entries
     * except that file is required, and frames are stored in sequences. Null input or any missing
     * required key returns null.
     */
    protected static SvgaInfo parseImageElement(Context context,
                                                JSONObject info, String ruler) {
        if (info != null) {
            SvgaInfo sourceInfo = new SvgaInfo();

            try {
                info.getInt("cid");
                sourceInfo.tag = info.optString("pos");
                sourceInfo.baseScale =
                        Float.parseFloat(info.getString("offset_x"));
                sourceInfo.pivotX =
                        Float.parseFloat(info.getString("offset_y"));


                if (info.has("refW")) {
                    sourceInfo.pivotY =
                            Float.parseFloat(info.getString("refW"));
                }

                if (info.has("refH")) {
                    Float.parseFloat(info.getString("refH"));
                }

                sourceInfo.dirPath = ruler;
                sourceInfo.color = ColorMath.parseColor(info.getString("color"));

                sourceInfo.shadowColor =
                        ColorMath.parseColor(info.getString("shadow_c"));
                sourceInfo.shadowDx =
                        Float.parseFloat(info.getString("shadow_x"));
                sourceInfo.shadowDy =
                        Float.parseFloat(info.getString("shadow_y"));
                sourceInfo.shadowRadius =
                        Float.parseFloat(info.getString("shadow_r"));
                sourceInfo.animType =
                        Integer.parseInt(info.getString("animation_id"));

                sourceInfo.path = info.getString("file");

                if (!sourceInfo.path.contains(".jpg")
                        && !sourceInfo.path.contains(".png")
                        && !sourceInfo.path.contains(".svg")
                        && !sourceInfo.path.contains(".svga")) {
                    sourceInfo.sequences = ResourceLoader
                            .loadSequences(context, sourceInfo.path.split(","), ruler);
                }

                sourceInfo.fileName = info.getString("animation_json");

                if (info.has("cycle"))
                    sourceInfo.loopType = info.getInt("cycle");

                return sourceInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
