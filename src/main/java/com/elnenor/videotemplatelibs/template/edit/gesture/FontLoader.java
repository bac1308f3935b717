/*
 * Resolves typefaces from app assets or font files. The names LiHei Pro and Heiti SC map to the
 * default typeface instead of being loaded, and load failures are printed and return null.
 */
package com.elnenor.videotemplatelibs.template.edit.gesture;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.File;

public class FontLoader {

    /**
     * typefaceName is also the asset path and must not be null, since equals is called on it
     * first.
     */
    public static Typeface loadAssetTypeface(Context context, String typefaceName) {
        if (typefaceName.equals("LiHei Pro") || typefaceName.equals("Heiti SC")) {
            return Typeface.DEFAULT;
        }
        try {
            AssetManager assetManager = context.getAssets();
            Typeface typeface = Typeface.createFromAsset(assetManager, typefaceName);
            return typeface;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Typeface loadFileTypeface(String fontPath, String typefaceName) {
        Typeface typeface;
        // A missing path or a null or empty name gives the default typeface; otherwise the name
        // serves only these checks, and the font is read from fontPath.
        if (fontPath == null || typefaceName == null || typefaceName.equals("") || typefaceName.equals("")) {
            typeface = Typeface.DEFAULT;
            return typeface;
        } else if (typefaceName.equals("LiHei Pro") || typefaceName.equals("Heiti SC")) {
            typeface = Typeface.DEFAULT;
            return typeface;
        } else {
            try {
                return Typeface.createFromFile(new File(fontPath));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
