/*
 * Static Android helpers for the app. They cover bitmap decoding with EXIF-aware rotation, scaling
 * and JPEG saving; theme colours read from CircleSdk statics; view tinting, touch feedback and
 * keyboard control; dimension scaling based on screen size; network checks; intent launches for
 * video, map, image browser and alarm; and Gson reshaping of feed items. The screen-dependent
 * helpers (scaleByDensity, scaleByScreenWidth, computeImageSize, setLayoutWidthByScreen,
 * isTallScreen) read the static screen fields, which stay zero until initScreenSize runs with an
 * Activity. Image loading runs from a bounds-only BitmapFactory decode, through readExifRotation,
 * to a matrix rotation. Video cover extraction chains frame decoding, isDominantSwatch,
 * scaleBitmap, rotateBitmap and saveBitmapImg. The colour helpers treat 0 as "no colour
 * configured" and fall back to another CircleSdk field.
 */
package com.velrivex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import tracking.Tracker;

import app.res2.AnimResources;
import app.res2.DrawableIds;
import app.res2.StringRes2;

import cn.garmevio.imagecore.ImageProcessJni;
import com.elnenor.socialitylib.imagedecode.ImageUtils2Java;
import cn.garmevio.tianutils.MetaDataUtils;

import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.LatLng;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.RecommendTopicInfo;
import com.velrivex.common.bean.RecommendUserBean;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.home.RecommendArticleData;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.browser.AutoPlayActivity;
import com.velrivex.common.browser.ImageBrowserData;
import com.velrivex.common.notice.ThumbCache;
import com.velrivex.common.gaode.GaoDeMap;
import com.velrivex.common.homepage.TopTipPopup;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.share.ShareData;
import com.velrivex.common.videocomp.VideoCompService;
import com.velrivex.utils.gson.GsonUtils;
import com.google.gson.Gson;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.StoragePaths;
import com.garnefen.circle.VersionInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils
{
	/**
	 * Reference width that scaleByScreenWidth divides by, so a value laid out for a 720-pixel-wide
	 * design is mapped proportionally onto the real short side.
	 */
	public static int designWidth = 720;
	/**
	 * Filled only by initScreenSize as the smaller of the display width and height. It stays 0
	 * before that call, which makes every helper derived from it return 0.
	 */
	public static int screenShortSide;
	public static int screenLongSide;
	/**
	 * Display density copied in initScreenSize. scaleByDensity halves it, so at density 2 values
	 * pass through unchanged.
	 */
	public static float density;
	
    /**
     * Lookup table used by bytesToHex to map each 4-bit nibble (0–15) to one lowercase hex
     * character.
     */
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};    // 用来将字节转换成 16 进制表示的字符

    static {
        new AtomicInteger(1);
    }
	
	/**
	 * Truncates toward zero rather than rounding: ratio becomes 10^decimals, so (3.14159f, 2)
	 * gives (int)314.159 = 314, and 314 / 100 = 3.14. A decimals value of 0 or less keeps ratio 1
	 * and drops the whole fraction. Very large products saturate at Integer.MAX_VALUE in the int
	 * cast.
	 */
	public static float truncateDecimals(float num, int decimals) {
		float ratio = 1;
		while (decimals > 0) {
			ratio *= 10;
			decimals--;
		}
		return ((int) (num * ratio)) / ratio;
	}
	
	/**
	 * Parses an EXIF GPS value of three comma-separated rationals (degrees, minutes, seconds),
	 * each written as numerator/denominator. For example, "31/1,12/1,3000/100" gives 31 + 12/60 +
	 * 30/3600 ≈ 31.2083. A missing part throws ArrayIndexOutOfBoundsException, and a non-numeric
	 * part throws NumberFormatException.
	 */
	private static float parseGpsCoordinate(String coord, String ref) {
		String[] s1 = coord.split(",");
		
		String[] s11 = s1[0].split("/");
		double d = Double.parseDouble(s11[0].trim()) / Double.parseDouble(s11[1].trim());
		
		String[] s12 = s1[1].split("/");
		d += Double.parseDouble(s12[0].trim()) / Double.parseDouble(s12[1].trim()) / 60;
		
		String[] s13 = s1[2].split("/");
		d += Double.parseDouble(s13[0].trim()) / Double.parseDouble(s13[1].trim()) / 3600;
		
		// The reference letter decides the hemisphere: south latitudes and west longitudes become
		// negative; any other letter leaves the value positive.
		if (ref.equals("S") || ref.equals("W")) {
			d = -d;
		}
		
		return (float)d;
	}
	
	
	/**
	 * A non-zero CircleSdk.playerMode takes priority; otherwise skinColorR is returned, which may
	 * itself be 0 when no colour is configured.
	 */
	public static int getThemeColor()
	{
        int color = CircleSdk.playerMode;
        if(color == 0)
        {
            color = CircleSdk.skinColorR;
        }
        return color;
	}

	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at density
	 * 2.75 is 27.5 + 0.5 = 28.
	 */
	public static int dpToPx(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

    /**
     * 从调色板中获取主色
     */
    public static int getDominantColor(Palette palette) {
        // The swatches are copied into a new list so that sorting does not reorder the palette's
        // own list.
        List<Palette.Swatch> swatches = new ArrayList<>(palette.getSwatches());
        // 按像素数从多到少排序
        Collections.sort(swatches, new Comparator<Palette.Swatch>() {
            @Override
            public int compare(Palette.Swatch lhs, Palette.Swatch rhs) {
                // Subtracting the populations orders the swatches from most to fewest pixels, so
                // the loop below returns the most common colour that passes the luminance test.
                return rhs.getPopulation() - lhs.getPopulation();
            }
        });
        int size = swatches.size();
        for (int i = 0; i < size; i++) {
            int rgb = swatches.get(i).getRgb();
            if (isMidLuminance(rgb)) {
                return rgb;
            }
        }
        // Returns 0 when the palette is empty or every swatch is too dark or too bright, so
        // callers must treat 0 as "no colour found".
        return 0;
    }

    /**
     * 判断颜色亮度是否适中
     */
    public static boolean isMidLuminance(int color) {
        // Weights the channels with the Rec. 709 luminance coefficients on a 0–255 scale, and
        // accepts only values strictly between 30 and 145. Pure red (0.2126 × 255 ≈ 54.2) passes.
        // White (255) fails, and so does pure blue (≈18.4).
        double v = Color.red(color) * 0.2126 + Color.green(color) * 0.7152 + Color.blue(color) * 0.0722;
        return v > 30 && v < 145;
    }

    /**
     * 添加按下效果
     * @param defaultColor
     * @param alpha
     * @return
     */
    public static ColorStateList createColorStateList(int defaultColor, float alpha) {
        // ColorStateList uses the first state set that matches, so pressed is checked before
        // focused, and the empty set at the end catches every other state.
        final int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{}};
        // The alpha is clamped to 0–255 and moved into the top byte. With alpha 0.5, (int)127.5 =
        // 127 = 0x7F, so 0xFF2196F3 becomes 0x7F2196F3 when pressed or focused, and the original
        // colour stays the default.
        final int a = (Math.min(255, Math.max(0, (int) (255 * alpha)))) << 24;
        final int rgb = defaultColor & 0x00ffffff;
        final int[] colors = new int[]{a | rgb, a | rgb, defaultColor};
        return new ColorStateList(states, colors);
    }

    /**
     * @param angle
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap bmp, float angle) {
        // Returns null for a null input; every other path returns a bitmap of the rotated size.
        if (bmp == null) {
            return null;
        }
        // 原图的宽和高
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // 定义矩阵对象
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);

        long t = System.currentTimeMillis();
        // 生成旋转后的图片
        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);

        Log.i("createBitmap", "time:" + (System.currentTimeMillis() - t));

        // When the platform hands back the source itself, it must not be recycled. Otherwise the
        // source is recycled, and callers must stop using the bitmap they passed in.
        if (bitmap.equals(bmp)) {
            return bitmap;
        }

        bmp.recycle();

        return bitmap;
    }

    /**
     * 将一个bitmap缩放
     */
    public static Bitmap scaleBitmap(Bitmap src, int size) {
        // Some bitmaps report no config. ARGB_8888 is then used for the output, and the scaling
        // always runs, enlarging small bitmaps as well.
        Bitmap.Config out_config = src.getConfig();
        if (out_config == null) {
            out_config = Bitmap.Config.ARGB_8888;
        }
        return scaleBitmapKeepRatio(src, size, out_config, false);
    }

    /**
     * 生成缩略图,不断捕获异常，最多3次
     */
    public static Bitmap createScaledBitmap(Bitmap img, int destW, int destH, Bitmap.Config out_config) {
        // 按指定宽高生成相应的缩放图片
        if (destW < 1) destW = 1;
        if (destH < 1) destH = 1;
        // The allocation loop tries at most three times. The counter starts at 1; each
        // OutOfMemoryError increments it and halves both sides, clamped to at least 1. The third
        // failure makes it 4, and the original image is returned unscaled. For example, a
        // 2000×1000 request that fails twice ends up at 500×250.
        Bitmap scaledBitmap = null;
        // 内存不足时减半
        for (int i = 1, temp = 0; temp == 0; ) {
            try {
                scaledBitmap = Bitmap.createBitmap(destW, destH, out_config);
                temp = 1;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                i++;
                if (i > 3) {
                    return img;
                }
                destW = destW / 2;
                destH = destH / 2;
                if (destW < 1) destW = 1;
                if (destH < 1) destH = 1;
                temp = 0;
			}
        }

        // The source is drawn stretched into the whole destination rectangle with bilinear
        // filtering and anti-aliasing. After a fallback the output is smaller than requested, but
        // it is still completely filled.
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(img, null, new Rect(0, 0, destW, destH), null);

        return scaledBitmap;
    }

    /**
     * 将一个bitmap缩放到最长边为指定像素
     *
     * @param bkDcodeOnly false: 返回放缩的位图. true: 除非bitmap需要被缩小，否则直接返回这个bitmap.
     */
    public static Bitmap scaleBitmapKeepRatio(Bitmap src, int size, Bitmap.Config out_config, boolean bkDcodeOnly) {
        //获取图片的实际大小
        int realW = src.getWidth();
        int realH = src.getHeight();
        // In decode-only mode the source is returned untouched only when both sides are strictly
        // smaller than size. One side equal to size still goes through scaling.
        if (bkDcodeOnly) {
            if (realW < size && realH < size) {
                return src;
            }
        }
        //计算缩放大小
        int destW = 0;
        int destH = 0;
        // The longer side becomes size and the other keeps the aspect ratio, truncated. For
        // 4000×3000 with size 2048, the ratio is 1.333, giving 2048×1536. A 3000×4000 portrait
        // gives 1536×2048.
        float ratio = realW * 1.0f / realH;
        if (ratio < 1f) {
            destH = size;
            destW = (int) (destH * ratio);
        } else {
            destW = size;
            destH = (int) (destW / ratio);
        }

        return createScaledBitmap(src, destW, destH, out_config);
    }

    /**
     * 将一个bitmap缩放到最长边为指定像素
     *
     * @param size 要加载的大小
     * @return 加载得到的bitmap, 读取的时候会消耗内存
     */
    public static Bitmap loadBitmapFromFile(String filePath, int size) {
        // Rejecting size 0 also guards the realSize / size division below.
        if (filePath == null || size == 0) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 不加载获取目标大小
        BitmapFactory.decodeFile(filePath, opts);
        // The first decode only reads bounds, and its outWidth and outHeight set the subsampling
        // factor. Integer division gives 4000 / 1000 = 4, and 4000 / 1500 = 2. Because the factor
        // rounds down, the decoded longest side can stay above size.
        int realSize = Math.max(opts.outWidth, opts.outHeight);
        //缩小
        if (realSize > size) {
            opts.inSampleSize = realSize / size;
        }

        //加载位图
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, opts);
        // 旋转
        if (opts.outMimeType == null || opts.outMimeType.equals("image/jpeg")) {
            // Only JPEGs, or files whose type the decoder could not report, are checked for EXIF
            // orientation. Non-zero angles produce a rotated copy built from the decoded bitmap.
            int or = readExifRotation(filePath);
            if (or != 0 && bitmap != null) {
                Matrix mat = new Matrix();
                mat.setRotate(or);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, false);
            }
        }

        return bitmap;
    }

    /**
     * 读取图片，优先使用ImageUtils2Java解码，失败时使用BitmapFactory
     *
     * @param decodeRotation true:按EXIF方向旋转位图，并相应交换opts中的宽高
     */
    public static Bitmap decodeBitmapWithOrientation(String pathName, BitmapFactory.Options opts, boolean decodeRotation) {
        Bitmap bitmap = null;
        // The native decoder is used only for full decodes and receives just the sample size. If
        // it returns null, BitmapFactory decodes with the caller's options, which also handles
        // bounds-only requests.
        if (!opts.inJustDecodeBounds) {
			bitmap = ImageUtils2Java.ReadJpgAndCount(pathName, opts.inSampleSize);
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(pathName, opts);
        }

        // 旋转
        if (decodeRotation) {
            // A null mime type is treated as JPEG. Options that were filled only by the native
            // decoder carry no type, and the EXIF rotation still applies to them.
            if (opts.outMimeType == null || opts.outMimeType.equals("image/jpeg")) {
                int or = readExifRotation(pathName);
                if (or != 0) {
                    if (bitmap != null) {
                        Matrix mat = new Matrix();
                        mat.setRotate(or);
                        Bitmap img = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, false);
                        bitmap.recycle();
                        bitmap = img;
                    }
                    // For 90° and 270° the reported width and height are swapped so that they
                    // describe the rotated image: a 4000×3000 photo with EXIF orientation 6
                    // reports 3000×4000. This happens even when no bitmap was decoded.
                    if (or % 180 != 0) {
                        int w = opts.outWidth;
                        int h = opts.outHeight;
                        opts.outWidth = h;
                        opts.outHeight = w;
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 根据组合资源文件id创建StateList Drawable
     */
    public static StateListDrawable createStateDrawableFromResIds(Context context, int normalResId, int pressedResId) {
        // StateListDrawable picks the first matching entry, so pressed-and-enabled must come
        // before enabled. The empty set at the end serves disabled views with the normal image.
        StateListDrawable drawable = new StateListDrawable();
        // A resource id of -1 means "no drawable" for that state, so the view shows nothing while
        // in it.
        Drawable normal = normalResId == -1 ? null : context.getResources().getDrawable(normalResId);
        Drawable pressed = pressedResId == -1 ? null : context.getResources().getDrawable(pressedResId);
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * Same state order as createStateDrawableFromResIds, but takes ready drawables; null entries
     * leave that state blank.
     */
    public static StateListDrawable createStateDrawableFromDrawables(Context context, Drawable normalResId, Drawable pressedResId) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = normalResId;
        Drawable pressed = pressedResId;
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * 高亮一句话中的指定子字符串
     */
    public static SpannableString highlightMatchingChars(String fullStr, String matchedStr, int highLightColor, boolean bold) {
        SpannableString span = new SpannableString(fullStr);
        Pattern interestPattern = null;
        // Backslashes are removed from the match text. The rest is quoted inside a character
        // class, so each single character of matchedStr is highlighted wherever it appears, not
        // the substring as a whole: with "an", every 'a' and 'n' in "banana" is coloured.
        String newMatchStr = matchedStr.replace("\\", "");
        interestPattern = Pattern.compile("[" + Pattern.quote(newMatchStr) + "]");
        Matcher m = interestPattern.matcher(fullStr);
        while (m.find()) {
            if (!"".equals(m.group())) {
                int start = m.start();
                int end = m.end();
                span.setSpan(new ForegroundColorSpan(highLightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (bold) span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * 获取星座名
     */
    public static String getZodiacName(int month, int day) {
        // Months outside 1–12 return the empty string. Within a month, the day is compared against
        // the cusp day: March 20 gives 双鱼座 and March 21 gives 白羊座. Days below 1 fall to the later
        // sign.
        String constella = "";
        switch (month) {
            case 1:
                if (day >= 1 && day <= 19) {
                    constella = "摩羯座";
                } else {
                    constella = "水瓶座";
                }
                break;
            case 2:
                if (day >= 1 && day <= 18) {
                    constella = "水瓶座";
                } else {
                    constella = "双鱼座";
                }
                break;
            case 3:
                if (day >= 1 && day <= 20) {
                    constella = "双鱼座";
                } else {
                    constella = "白羊座";
                }
                break;
            case 4:
                if (day >= 1 && day <= 19) {
                    constella = "白羊座";
                } else {
                    constella = "金牛座";
                }
                break;
            case 5:
                if (day >= 1 && day <= 20) {
                    constella = "金牛座";
                } else {
                    constella = "双子座";
                }
                break;
            case 6:
                if (day >= 1 && day <= 21) {
                    constella = "双子座";
                } else {
                    constella = "巨蟹座";
                }
                break;
            case 7:
                if (day >= 1 && day <= 22) {
                    constella = "巨蟹座";
                } else {
                    constella = "狮子座";
                }
                break;
            case 8:
                if (day >= 1 && day <= 22) {
                    constella = "狮子座";
                } else {
                    constella = "处女座";
                }
                break;
            case 9:
                if (day >= 1 && day <= 22) {
                    constella = "处女座";
                } else {
                    constella = "天秤座";
                }
                break;
            case 10:
                if (day >= 1 && day <= 23) {
                    constella = "天秤座";
                } else {
                    constella = "天蝎座";
                }
                break;
            case 11:
                if (day >= 1 && day <= 22) {
                    constella = "天蝎座";
                } else {
                    constella = "射手座";
                }
                break;
            case 12:
                if (day >= 1 && day <= 21) {
                    constella = "射手座";
                } else {
                    constella = "摩羯座";
                }
                break;
        }
        return constella;
    }

    /**
     * 获取资源字符串，并替换
     */
    public static String getFormattedString(Context context, int resId, Object... args) {
        // The resource string is the format pattern; a pattern that needs more or different
        // arguments than supplied makes String.format throw.
        String result = String.format(context.getResources().getString(resId), args); // 获取到format，然后替换参数
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * 保存位图到系统相册
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        // The directory is created on demand. The image is written as a JPEG at quality 100, and
        // the path is returned only when the native writer reports status 0, after which the media
        // scanner is told about the file.
        String tempPath = StoragePaths.dcimDir;
        File filepath = new File(tempPath);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        // Names are a yyyyMMddHHmmss timestamp plus a random number from 0 to 9999, so two saves
        // within the same second differ only by that suffix.
        String newFilename = simpleDateFormat.format(new Date()) + String.format("%d", (int) (Math.random() * 10000)) + ".jpg";// 拍摄照片的命名
        String path = tempPath + "/" + newFilename;
        int state = ImageUtils2Java.WriteJpgAndCount(bitmap, 100, path);
        if (state == 0) {
            CommonUtils.scanMediaFile(context, path);
            return path;
        }
        return null;
    }

    /**
     * 保存分享图片到分享目录
     */
    public static String saveShareImage(Bitmap bitmap) {
        // Always writes the same file name, so each call overwrites the previous share image.
        String tempPath = StoragePaths.shareCacheDir;
        File filepath = new File(tempPath);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }
        String newFilename = "share.img";
        String path = tempPath + File.separator + newFilename;
        int state = ImageUtils2Java.WriteJpgAndCount(bitmap, 90, path);
        if (state == 0) {
            return path;
        }
        return null;
    }

    /**
     * 保存位图到指定路径
     */
    public static String saveBitmapToPath(Bitmap bitmap, String path) {
        // Only the parent directory is created; the path itself is used as given, and null is
        // returned when the write status is non-zero.
        File filepath = new File(path).getParentFile();
        if (filepath != null && !filepath.exists()) {
            filepath.mkdirs();
        }
        int state = ImageUtils2Java.WriteJpgAndCount(bitmap, 90, path);
        if (state == 0) {
            return path;
        }
        return null;
    }

    /**
     * html 拼接函数
     */
    public static String buildHtmlPage(String body, String css, String extra) {
        // Wraps body in a page that loads zepto.js relative to the WebView base URL, inlines css
        // in a style tag, and nests the body in container and content divs. A null argument is
        // appended as the text "null".
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            sb.append("<html>").append("<head>");
            sb.append("<script src=\"zepto.js\"></script>");
            sb.append("<style>").append(css).append("</style>");
            // Image taps call clickImage on the clickOnAndroid JavaScript interface with each
            // img's data-pos value, so the WebView must register an object under that name.
            sb.append(" <script language=\"javascript\"> $(function(){$('img').click(function(){ var pos = $(this).data('pos'); window.clickOnAndroid.clickImage(pos);});}) </script>");
            // Link taps pass the href to clickLink, and returning false stops the WebView from
            // navigating by itself.
            sb.append(" <script language=\"javascript\"> $(function(){$('a').click(function(){ var protocol = $(this).attr('href'); window.clickOnAndroid.clickLink(protocol);return false;})}) </script>");
            sb.append("</head>");
            sb.append("<body>");
            sb.append("<div class=\"container\">");
            sb.append("<div class=\"content\">");
            sb.append(body);
            sb.append("</div>");
            sb.append("</div>");
            sb.append("</body>").append("</html>");
            // extra is appended after the closing html tag, not inside the body.
            sb.append(extra);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 生成带图片的html文本
     *
     * @param text   标题
     * @param urls   图片urls
     * @param rects  图片尺寸数组
     * @return 返回html文本
     */
    public static String buildImageHtml(String text, JSONArray urls, ArrayList<ImageRect> rects) throws JSONException {
        StringBuilder sb = new StringBuilder();

        sb.append("<p>").append(text).append("</p>");
        // Without URLs only the paragraph is returned. Otherwise rects must hold at least as many
        // entries as urls, because entry i supplies the data-ow and data-oh of image i.
        if (urls == null || urls.length() <= 0)
            return sb.toString();
        sb.append("<div class=\"image-package\">");
        sb.append("<img src=\"");
        // Each image becomes its own image-package div: every element but the last closes its tag
        // and div and opens the next one, and the last one closes the final div.
        for (int i = 0; i < urls.length(); i++) {
            if (i < urls.length() - 1) {
                sb.append(urls.getString(i)).append("\"").append("data-ow=\"").append(rects.get(i).width).append("\"").append("data-oh=\"").append(rects.get(i).height).append("\"");
                sb.append("></div> <div class=\"image-package\"> <img src=\"");
            } else {
                sb.append(urls.getString(i)).append("\"").append("data-ow=\"").append(rects.get(i).width).append("\"").append("data-oh=\"").append(rects.get(i).height).append("\"").append(">");
                sb.append("</div>");
            }
        }

        return sb.toString();
    }

    /**
     * Produces two lowercase characters per byte, high nibble first, so the result is twice the
     * input length: a byte 0xAB becomes "ab".
     */
    public static String bytesToHex(byte[] bytes) {

        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xf0 before the unsigned shift keeps negative bytes from sign-extending
            // into an out-of-range index.
            buf.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
            buf.append(hexDigits[bytes[i] & 0xf]);
        }
        return buf.toString();
    }

    /**
     * 合并成不带重复的集合
     */
    public static Collection mergeUnique(Collection collection, Collection moreDatas) {
        // Adds to the given collection in place and returns it. An element already present, or
        // added earlier in this loop, is skipped, so duplicates inside moreDatas are dropped too.
        // A null collection comes back as null.
        if (collection != null && moreDatas != null && !moreDatas.isEmpty()) {
            Iterator tor = moreDatas.iterator();
            while (tor.hasNext()) {
                Object obj = tor.next();
                if (!collection.contains(obj)) {
                    collection.add(obj);
                }
            }
        }
        return collection;
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // peekDecorView returns the existing decor view without creating one. Its window token
            // identifies the window whose soft keyboard is hidden, and nothing happens when no
            // decor view exists yet.
            View viewFocusNow = activity.getWindow().peekDecorView();
            if (viewFocusNow != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(viewFocusNow.getWindowToken(), 0);
            }
        }
    }

    /**
     * 设置屏幕常亮
     */
    public static void setKeepScreenOn(Activity context, boolean on) {
        // Adds or clears the window keep-screen-on flag; the flag lasts only while this window is
        // visible.
        Window window = context.getWindow();
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // ////////////////////////////////////////////
    // 视频压缩
    // ////////////////////////////////////////////
    public static void cancelVideoCompression(Context context, long id) {
        // Sends a "video_comp_cancel" action with the job id to VideoCompService through
        // startService.
        Intent intent = new Intent(context, VideoCompService.class);
        intent.setAction("video_comp_cancel");
        intent.putExtra("id", id);
        context.startService(intent);
    }

    public static void applyThemeTint(Context context, ImageView imageView) {
        // Falls back from playerMode to skinColorR, and skips tinting entirely when both are 0.
        int themeColor = CircleSdk.playerMode;
        if (themeColor == 0) {
            themeColor = CircleSdk.skinColorR;
            if (themeColor == 0) {
                return;
            }
        }
        setImageTint(context, imageView, themeColor);
    }

    public static void setImageTint(Context context, ImageView imageView, int tintColor) {
        // 设置着色
        if (imageView != null) {
            // SRC_IN replaces every visible pixel with the tint while keeping the image's alpha,
            // so icons keep their shape.
            imageView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 删除图片文件以及其数据库记录
     */
    public static void deleteImageFile(Context context, File file) {

        // Directories and missing paths are ignored. For .jpg, .png and .bmp files
        // (case-sensitive), the MediaStore row whose DATA column equals the path is removed first.
        if (file.isFile()) {
            String imagePath = file.getPath();
            if (imagePath.endsWith(".jpg") || imagePath.endsWith(".png") || imagePath.endsWith(".bmp")) {
                // 图片文件删除数据库记录
                ContentResolver mContentResolver = context.getContentResolver();
                int deleted = mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "= ?", new String[]{imagePath});
                // The file is deleted only when at least one MediaStore row was removed, so an
                // image file with no index entry stays on disk. Other files are deleted directly.
                if (deleted <= 0) {
                    Log.e("ContentValues", "删除文件失败");
                } else {

                    file.delete();
                }
            } else {
                // 非图片文件, 普通删除
                file.delete();
            }
        }
    }

    /**
     * 将相册更新（扫描）到最新状态 无必要不要使用
     *
     * @param context
     * @param fileName 待扫描文件的绝对路径
     */
    public static void scanMediaFile(Context context, String fileName) {
        if (fileName == null) {
            return;
        }
        // Before KitKat, a scan broadcast is sent only for paths under external storage, and
        // ThumbCache is cleared first. From KitKat on, MediaScannerConnection scans any path and
        // the cache is left as it is.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            Uri data = Uri.parse("file://" + fileName);
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory == null) {
                return;
            }
            String externalFilePath = externalStorageDirectory.getPath();
            if (externalFilePath == null) {
                return;
            }
            if (!fileName.startsWith(externalFilePath)) {
                return;
            }
            if (context != null) {
                ThumbCache.clear();
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
            }
        } else {
            // The completion callback is empty, so callers are not told when the scan finishes.
            MediaScannerConnection.scanFile(context, new String[]{fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        }
    }

    public static void showHomepagePopup(Context context, String text, int nightMode, View targetView) {
        if (context == null || targetView == null) {
            return;
        }
        // The popup background and text colours come from ColorMapper for the given night mode; it
        // is anchored to targetView.
        TopTipPopup homePagePopup = new TopTipPopup(context);
        homePagePopup.setTipText(text);
        int bgColor = ColorMapper.getStatusColor(nightMode);
        homePagePopup.setTipBgColor(bgColor);
        int textColor = ColorMapper.getBadgeColor(nightMode);
        homePagePopup.setTipTextColor(textColor);

        homePagePopup.show(targetView);
    }

    public static void playVideo(Context context, String url, String title, int width, int height, boolean blackBg) {

        if (context == null) {
            return;
        }
        // The network check applies only to URLs starting with "http" (https included); local
        // paths launch without it. url must be non-null.
        if (url.startsWith("http")) {
            if (!isNetworkAvailable(context)) {
                ToastDialogs.showToastText(context, context.getString(StringRes2.network_dead_try_again));
                return;
            }
        }

        // The play info is passed as a Serializable under "VIDEOINFO". context must be an
        // Activity, because it is cast to apply the fade transition after the launch.
        VideoPlayInfo playInfo = new VideoPlayInfo(url, title, width, height, blackBg);

        Intent intent = new Intent(context, AutoPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEOINFO", playInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(AnimResources.anim_alpha_in, AnimResources.anim_alpha_out);

    }


    public static void playVideoSimple(Context context, String url, String title, boolean blackBg) {

        // Width and height of 0 are passed to playVideo.
        playVideo(context, url, title, 0, 0, blackBg);

    }

    public static void openMap(Context context, String lat, String lng, String buildingName, String subTitle) {
        // The literal text "null" is rejected along with empty values. Non-numeric coordinates
        // still make Double.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !"null".equals(lng) && !"null".equals(lat)) {
            Intent intent = new Intent(context, GaoDeMap.class);
            intent.putExtra("getLatitude", Double.valueOf(lat));
            intent.putExtra("getLongitude", Double.valueOf(lng));
            intent.putExtra("getBuildingName", buildingName);
            intent.putExtra("getAddress", subTitle);
            context.startActivity(intent);
        }
    }

    public static void showImageListBrowser(Context context, List<String> imgList, int position, boolean useCache) {
        if (imgList == null) {
            return;
        }
        // Copies the list into an array for openImageBrowser, keeping the order so that position
        // still points at the same image.
        String[] photoArr = new String[imgList.size()];
        for (int i = 0; i < imgList.size(); i++) {
            photoArr[i] = imgList.get(i);
        }
        openImageBrowser(context, photoArr, position, useCache);
    }

    /**
     * 预加载url操作
     *
     * @param context
     */

    public static void prefetchUrlsInWindow(final Context context, ExecutorService executor, String start_time, String end_time, final ArrayList<String> prefetch_url) {

        // Does nothing without an executor, times or URL list.
        if (executor == null)
            return;
        if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time) || prefetch_url == null)
            return;
        // The window bounds are epoch seconds, compared inclusively. A non-numeric bound throws
        // NumberFormatException from Long.valueOf.
        long now = System.currentTimeMillis() / 1000;
        if (now < Long.valueOf(start_time) || now > Long.valueOf(end_time)) {
            return;
        }
        for (int i = 0; i < prefetch_url.size(); i++) {
            final int index = i;
            // Each URL gets its own task: a GET after Tracker.replaceOsPlaceholder rewrites it.
            // Reading the response code is what sends the request; the body is never read, and
            // failures are only printed.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection urlConnection = null;
                    try {
                        URL url = new URL(Tracker.replaceOsPlaceholder(context, prefetch_url.get(index)));
                        urlConnection = (HttpURLConnection) url
                                .openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setConnectTimeout(30000);
                        urlConnection.getResponseCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }

            });
        }
    }


    /**
     * 预加载url操作
     *
     * @param context
     */

    public static void prefetchUrlsChecked(final Context context, ExecutorService executor, String start_time, String end_time, final ArrayList<String> prefetch_url) {

        // Same behaviour as prefetchUrlsInWindow, with the time window and argument checks merged
        // into one condition.
        if (executor == null)
            return;

        long now = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time) || prefetch_url == null
                || now < Long.valueOf(start_time) || now > Long.valueOf(end_time)) {
            return;
        }

        for (int i = 0; i < prefetch_url.size(); i++) {
            final int index = i;


            executor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection urlConnection = null;
                    try {
                        URL url = new URL(Tracker.replaceOsPlaceholder(context, prefetch_url.get(index)));
                        urlConnection = (HttpURLConnection) url
                                .openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setConnectTimeout(30000);
                        urlConnection.getResponseCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }

            });
        }
    }


    /**
     * @param context
     * @param photoArr 图片url数组
     * @param position 索引
     */
    public static void openImageBrowser(Context context, String[] photoArr, int position, boolean useCache) {
        ArrayList<String[]> news = new ArrayList<String[]>();
        for (int i = 0; i < photoArr.length; i++) {
            // Each browser entry is a two-element array: the URL with "_m165" appended, then the
            // URL itself.
            String[] photoInfos = new String[]{photoArr[i] + "_m165", photoArr[i]};
            news.add(photoInfos);
        }
        ImageBrowserData imgData = new ImageBrowserData();
        imgData.imgs = news;

        HashMap<String, Object> params = new HashMap<>();
        params.put("IMAGE_GROUP_LIST", imgData);
        params.put("POSITION", position);
        // The browser is opened through ActivityLoader using the key and parameter names it
        // expects, with the image list and the start index.
        ActivityLoader.startActivity(context, "1000001", params, 1);
    }

    public static void tintDrawable(Drawable mutate, int tintColor) {
        // A 0 tint or a null drawable is skipped; otherwise the filter is set on the drawable
        // object passed in.
        if(mutate != null && tintColor != 0) {
            mutate.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 设置背景着色
     */
    public static void tintViewBackground(View linkView) {
        // Tints the existing background with skinColorR only when that colour is set and the view
        // has a background.
        int tintColor = CircleSdk.skinColorR;
        if (tintColor != 0) {
            Drawable drawable = linkView.getBackground();
            if (drawable != null) {
                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public static void setTouchAlpha(final View view, final float alpha){
        // Dims the view to the given alpha on press and restores 1.0 on release, cancel or outside
        // touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(alpha);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1.0f);
                        break;
                }
                // Returning false leaves the event unconsumed, so click and long-click handling
                // still run.
                return false;
            }
        });
    }

    public static void tintViewBackgroundWithColor(View v, int tintColor) {
        // Same as tintViewBackground, but with a caller-supplied colour; 0 means no tint.
        if (tintColor != 0) {
            Drawable drawable = v.getBackground();
            if (drawable != null) {
                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * 设置光标颜色
     */
    public static void setCursorTint(EditText view) {
        // Only tints when skinColorR is set.
        if (getPrimaryColor() != 0) {
            setCursorColor(view, getPrimaryColor());
        }
    }

    public static void setCursorColor(EditText view, int tintColor) {
        // Reads TextView's private cursor resource id and editor object by reflection, then
        // installs two tinted copies of the cursor drawable into the editor's cursor array. If a
        // field is missing, has another type, or the id does not resolve, the Throwable is
        // swallowed and the cursor stays as it was.
        try {
            // 光标1
            Field textCusorDrawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            textCusorDrawableField.setAccessible(true);
            int textCursorDrawableRes = textCusorDrawableField.getInt(view);
            Field editCursorDrawableField = TextView.class.getDeclaredField("mEditor");
            editCursorDrawableField.setAccessible(true);
            Object editCursorDrawable = editCursorDrawableField.get(view);
            Field f = editCursorDrawable.getClass().getDeclaredField("mCursorDrawable");
            f.setAccessible(true);
            Drawable[] cursorDrawable = new Drawable[2];
            cursorDrawable[0] = ContextCompat.getDrawable(view.getContext(), textCursorDrawableRes);
            cursorDrawable[1] = ContextCompat.getDrawable(view.getContext(), textCursorDrawableRes);
            cursorDrawable[0].setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            cursorDrawable[1].setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            f.set(editCursorDrawable, cursorDrawable);
        } catch (Throwable ignored) {
        }
    }

    public static void toggleGifPlayback(RecyclerView opus_list, int actualCount) {
        // Runs only when more than one child is expected. i is the index among the currently
        // laid-out children, not the adapter position.
        if (actualCount > 1) {
            for (int i = 0; i < actualCount; i++) {
                RecyclerView.ViewHolder viewHolder = null;
                try {
                    // Failures are caught per child, so an index with no child or an unexpected
                    // holder does not stop the rest of the loop.
                    viewHolder = opus_list.getChildViewHolder(opus_list.getChildAt(i));
                    if (viewHolder instanceof OpusArticleHolder) {
                        OpusArticleHolder opusHolder = (OpusArticleHolder) viewHolder;
                        Drawable drawable = opusHolder.getCoverImageView().getDrawable();
                        // 靠近列表顶部时播放GIF，否则停止
                        if (opusHolder.getView().getTop() > -400 && opusHolder.getView().getTop() < 400) {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).start();
                            }
                        } else {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).stop();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public static void setWindowAlpha(Float f, Context context) {
        // context must be an Activity. FLAG_DIM_BEHIND is added before the new alpha is applied,
        // and it is cleared again only when f is exactly 1.0; a null f throws when unboxed.
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(layoutParams);
        if (f == 1f) {
            (((Activity) context)).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }


    /**
     * 创建闹钟
     *
     * @param message
     * @param hour
     * @param minutes
     */
    public static void setSystemAlarm(String message, int hour, int minutes, Context context) {
        // Starts the system set-alarm intent with label, hour and minute; context must be an
        // Activity.
        Intent it = new Intent(AlarmClock.ACTION_SET_ALARM);
        it.putExtra(AlarmClock.EXTRA_MESSAGE, message);
        it.putExtra(AlarmClock.EXTRA_HOUR, hour);
        it.putExtra(AlarmClock.EXTRA_MINUTES, minutes);
        ((Activity) context).startActivity(it);
    }

    /**
     * 判断渠道是否为 _r1
     */
    public static boolean isSpecialChannel(Context context) {
        Bundle metaData = MetaDataUtils.getMetaData(context);
        // Reads the manifest meta-data value MY_CHANNEL_VALUE and compares it with "_r1". Missing
        // meta-data or a missing key counts as not matching.
        return metaData != null && "_r1".equals(metaData.getString("MY_CHANNEL_VALUE", ""));
    }

    public static boolean isTallImage(String path) {
        // Only the bounds are decoded. On a decode error both sides are reported as -1, so the
        // ratio is 1 and the result is false.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int imgW = opts.outWidth;
        int imgH = opts.outHeight;
        float curSize = imgH * 1.0f / imgW;
        Log.i("curSize", "curSize:" + curSize);
        // True when height / width exceeds 16/9 ≈ 1.778: a 1080×2400 image gives 2.22 and counts
        // as tall, while 1080×1920 (exactly 16/9) does not.
        if (curSize > (16.0f / 9.0f)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断占比最多的颜色是否超过全部像素的99%
     */
    public static boolean isDominantSwatch(List<Palette.Swatch> swatches) {
        // An empty list returns false before any division.
        if (swatches.size() <= 0) {
            return false;
        }
        int size = swatches.size();
        Palette.Swatch[] swatchesTemp = new Palette.Swatch[size];
        for (int i = 0; i < size; i++) {
            swatchesTemp[i] = swatches.get(i);
        }
        // The swatches are selection-sorted into a copy by descending population, so index 0 holds
        // the most common colour.
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                if (swatchesTemp[i].getPopulation() < swatchesTemp[j].getPopulation()) {
                    Palette.Swatch temp = null;
                    temp = swatchesTemp[i];
                    swatchesTemp[i] = swatchesTemp[j];
                    swatchesTemp[j] = temp;
                }
            }
        }
        int allPopulation = 0;
        for (int z = 0; z < size; z++) {
            allPopulation += swatchesTemp[z].getPopulation();

        }

        // True when the top swatch holds more than 99% of all counted pixels: populations 995 and
        // 5 give 0.995. If every population is 0, the division gives NaN and the result is false.
        return swatchesTemp[0].getPopulation() / (float) allPopulation > 0.99;
    }

    /**
     * Primary theme colour; 0 means no skin colour is set, and callers skip tinting then.
     */
    public static int getPrimaryColor() {
        return CircleSdk.skinColorR;
    }

    public static int withAlpha(int baseColor, float alpha) {
        // A base colour of 0 returns 0 unchanged. Alpha is clamped to [0, 1] and truncated to
        // 0–255, so 0xFF336699 at 0.5 gives (int)127.5 = 127, which is 0x7F336699.
        if (baseColor == 0) {
            return 0;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1;
        }
        return Color.argb((int) (255 * alpha), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    public static int dip2px(Context context, float dpValue) {
        // Same rounding as dpToPx: the result is rounded to the nearest pixel for positive values.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static PackageInfo getPackageInfoOrNull(Context ctx, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // GET_ACTIVITIES also fills the activities array. A package that is not installed
            // gives null after the stack trace is printed.
            packageInfo = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;

    }


    public static Bitmap captureBlurredView(View backgroundView, int fallbackColor) {
        // The old cache is destroyed and rebuilt so that the bitmap reflects the current drawing,
        // not an earlier one.
        backgroundView.destroyDrawingCache();

        backgroundView.setDrawingCacheEnabled(true);//获取布局一部分bitmap的第一步：开启缓存功能
        backgroundView.buildDrawingCache();
        int themeColor = CircleSdk.environment;
        // With environment 4 or 5 the caller's colour is replaced by getHighlightColor before the
        // native glass effect runs.
        if (themeColor == 5 || themeColor == 4) {
            fallbackColor = getHighlightColor();
        }
        Bitmap bitmap = backgroundView.getDrawingCache();
        // A mutable copy is taken so the native effect can write into it. Only this copy is
        // returned, and the drawing-cache bitmap is recycled after copying.
        Bitmap clone = bitmap.copy(bitmap.getConfig(), true);
        if (clone != null) {
            ImageProcessJni.fakeGlassNoAlpha(clone, fallbackColor);
        }
        bitmap.recycle();
        return clone;
    }

    /**
     * 图片等比例缩放
     *
     * @param width  图片宽度
     * @param height 图片高度
     * @return
     */
    public static Point computeImageSize(int width, int height) {
        /* 宽度固定为屏幕短边*/
        int desWidth = CommonUtils.screenShortSide;
        // The width is always the screen short side. Ratios are truncated to two decimals (16/9 →
        // 1.77, 3/4 → 0.75). Within that range the height scales with the image; outside it, the
        // nearest bound fixes the height. On a 1080 screen, 800×600 gives 1080×810, 1000×2000
        // gives 1080×1440, and 2000×500 gives 1080×610.
        int desHeight = height;

        float ratio = truncateDecimals(1f * width / height, 2);
        float maxRatio = truncateDecimals(16 / 9f, 2);
        float minRatio = truncateDecimals(3 / 4f, 2);
        float scale = (float) desWidth / width;

        // 宽高比超出3/4到16/9的范围时按边界比例计算高度
        if (ratio >= minRatio && ratio <= maxRatio) {
            desHeight = (int) (height * scale);
        } else if (ratio < minRatio) {
            desHeight = (int) (desWidth / minRatio);
        } else if (ratio > maxRatio) {
            desHeight = (int) (desWidth / maxRatio);
        }

        Point point = new Point(desWidth, desHeight);
        return point;
    }

    public static GradientDrawable createCircleDrawable(int fillColor) {
        // Oval GradientDrawable filled with one colour; it only looks like a circle when its
        // bounds are square.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    public static SpannableString highlightMatchingCharsDefault(String fullStr, String matchedStr) {
        // Uses the primary colour, or 0xff96a8d0 when none is set, without bold.
        return highlightMatchingChars(fullStr, matchedStr, getPrimaryColor() != 0 ? getPrimaryColor() : 0xff96a8d0, false);
    }

    /**
     * 按屏幕宽度设置宽高比为2:1的布局尺寸
     */
    public static View setLayoutWidthByScreen(View view) {
        if (view == null || view.getLayoutParams() == null) {
            return view;
        }
        int screenW = getScreenShortSide();
        // The width is the short side minus 64 density-scaled units, and the height is half the
        // width. At short side 1080 and density 3 that is 1080 - 96 = 984 by 492.
        int desWidth = screenW - scaleByDensity(64); // 减去左右缩进
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = desWidth;
        layoutParams.height = desWidth / 2;
        view.setLayoutParams(layoutParams);
        return view;
    }


    public static String getAppVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo pi;

            try {
                // Returns the manifest versionName with VersionInfo's sub-version appended when
                // that is non-null, and null when the package manager or the lookup fails.
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    String versionName = pi.versionName;
                    String subversion = VersionInfo.getSubVersion();
                    return subversion != null ? versionName + subversion : versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return null;
    }


    public static String saveBitmapAsImage(Bitmap bitmap) {
        // Same naming scheme as saveBitmapToGallery, but in the cache directory with an .img
        // extension; the content is still a JPEG at quality 90, and the media scanner is not told
        // about it.
        String tempPath = StoragePaths.cacheDir;
        File filepath = new File(tempPath);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        String newFilename = simpleDateFormat.format(new Date()) + String.format("%d", (int) (Math.random() * 10000)) + ".img";// 拍摄照片的命名
        String path = tempPath + "/" + newFilename;
        int state = ImageUtils2Java.WriteJpgAndCount(bitmap, 90, path);
        if (state == 0) {
            return path;
        }
        return null;
    }

    /**
     * 由url生成文件名：取最后一段并去掉特殊字符，再加上url的hashCode
     */
    public static String buildFileNameFromUrl(String url) {
        // Without a slash, the whole URL is used as the name segment.
        int index = url.lastIndexOf('/');
        String name;
        if (index == -1) {
            name = url;
        } else {
            name = url.substring(index + 1);
        }
        return name.replace("?", "").replace("&", "").replace("=", "").replace(".", "").replace(":", "") + url.hashCode();
    }

    /**
     * 截取视频封面，跳过几乎纯色的帧，保存后返回路径
     */
    public static String extractVideoCover(String videoPath, int startTime) {
        String coverPath = null;
        try {
            AVInfo info = new AVInfo();
            AVUtils.avInfo(videoPath, info, false);
            long time = 0L;
            // Decoding starts at startTime only when the reported duration exceeds 2000; shorter
            // clips start at 0.
            if (info.duration > 2000) {
                time = startTime;
            }
            Bitmap frame;
            // Frames that are almost one colour are skipped in steps of 1000 until the time
            // reaches the duration. At that point the last decoded frame is kept, even if it is
            // nearly one colour.
            while (true) {
                frame = AVUtils.avDecodeOneFrame(videoPath, time);
                if (isDominantSwatch(Palette.from(frame).generate().getSwatches())) {
                    time += 1000L;
                    if (time < info.duration) {
                        continue;
                    }
                }
                break;
            }
            int videoRotation = info.videoRotation;
            // Scaling to a 2048 longest side comes before rotation, and rotateBitmap recycles the
            // scaled copy when it makes a new bitmap. The result is saved through saveBitmapImg.
            // Any exception returns null.
            Bitmap cover = rotateBitmap(scaleBitmap(frame, 2048), (float) videoRotation);
            coverPath = saveBitmapImg(cover);
            cover.recycle();
            frame.recycle();
            return coverPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coverPath;
    }

    /**
     * 获取屏幕尺寸
     */
    public static void initScreenSize(Activity activity) {
        WindowManager win = activity.getWindowManager();
        Display display = win.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Display getWidth and getHeight give the app's usable area, which can exclude the
        // navigation bar; getNavigationBarHeight relies on this difference.
        int heightPixels = display.getHeight();
        int widthPixels = display.getWidth();
        // Storing the short and long sides makes the stored values the same in portrait and
        // landscape.
        screenShortSide = widthPixels < heightPixels ? widthPixels : heightPixels;
        screenLongSide = widthPixels < heightPixels ? heightPixels : widthPixels;
        density = dm.density;
    }

    public static void applyDefaultTint(Context context, ImageView imageView) {
        // Tints only with skinColorR, without the playerMode fallback that applyThemeTint uses.
        int tintColor = CircleSdk.skinColorR;
        if (tintColor != 0) {
            setImageTint(context, imageView, tintColor);
        }
    }


    /**
     * 通过map,得到相应数据的list
     *
     * @param infoList
     * @return 返回转换后的数据
     */
    public static List<OpusListInfo> parseOpusList(List<OpusListInfo> infoList) {
        if (infoList == null) {
            return null;
        }
        OpusListInfo info;
        String json;

        // Mutates the given list in place and returns it: each item's raw info is written back to
        // JSON and re-read as the class its rftype selects, then stored in opusData.
        for (int i = 0; i < infoList.size(); i++) {
            info = infoList.get(i);
            BaseInfo data = null;
            Gson gson = GsonUtils.getInstance().getGson();

            // Serialising back to JSON lets Gson rebuild a typed object from whatever map or
            // object Gson first put in info.
            json = gson.toJson(info.info);
            switch (info.rftype) {
                case 1:   //图文
                    data = gson.fromJson(json, ArticleDetailInfo.class);
                    // A missing user_info is replaced with an empty UserInfo so later code can
                    // read its fields without null checks.
                    if (((ArticleDetailInfo) data).user_info == null) {
                        ((ArticleDetailInfo) data).user_info = new UserInfo();
                    }
                    break;
                case 2:
                    data = gson.fromJson(json, ActiveDetailInfo.class);
                    if (((ActiveDetailInfo) data).user_info == null) {
                        ((ActiveDetailInfo) data).user_info = new UserInfo();
                    }
                    break;
                case 3:   //帖子
                    data = gson.fromJson(json, ThreadDetailInfo.class);
                    if (((ThreadDetailInfo) data).user_info == null) {
                        ((ThreadDetailInfo) data).user_info = new UserInfo();
                    }
                    ((ThreadDetailInfo) data).user_id = ((ThreadDetailInfo) data).user_info.user_id;

                    break;
                case 4:         //软件
                    data = gson.fromJson(json, SoftWareDetailInfo.class);
                    if (((SoftWareDetailInfo) data).user_info == null) {
                        ((SoftWareDetailInfo) data).user_info = new UserInfo();
                    }
                    break;
                case 5: //推荐用户
                    data = gson.fromJson(json, RecommendUserBean.class);
                    if (((RecommendUserBean) data).getList() == null) {
                        ((RecommendUserBean) data).setList(new ArrayList<>());
                    }
                    // For rftype 5 the item's title is copied up from the parsed
                    // RecommendUserBean, and a missing list becomes empty.
                    infoList.get(i).title = ((RecommendUserBean) data).title;
                    break;
                case 6:    //推荐话题
                    // Types 6, 7 and 10 store their parsed data directly and continue, skipping
                    // the shared assignment at the end of the loop.
                    infoList.get(i).opusData = gson.fromJson(json, RecommendTopicInfo.class);
                    continue;
                case 7:
                case 10:
                    infoList.get(i).opusData = gson.fromJson(json, RecommendArticleData.class);
                    continue;
                case 8: //广告
                    data = gson.fromJson(json, ArticleDetailInfo.class);
                    if (((ArticleDetailInfo) data).user_info == null) {
                        ((ArticleDetailInfo) data).user_info = new UserInfo();
                    }
                    ((ArticleDetailInfo) data).is_ads = true;

                    break;
                // Unknown rftype values leave opusData as it was.
                default:
                    continue;
            }
            // Type 3 copies user_id from its user_info, and type 8 is parsed as ArticleDetailInfo
            // with is_ads set to true, before this shared assignment.
            infoList.get(i).opusData = data;
        }

        return infoList;
    }

    public static int getSecondaryColor() {
        // skinColorG when it is set, otherwise the primary colour.
        int tintColor = CircleSdk.skinColorG;
        if (tintColor == 0) {
            tintColor = getPrimaryColor();
        }
        return tintColor;
    }

    public static int getAccentColor() {
        // skinColorB when it is set, otherwise the primary colour.
        int tintColor = CircleSdk.skinColorB;
        if (tintColor == 0) {
            tintColor = getPrimaryColor();
        }
        return tintColor;
    }

    /**
     * Used by extractVideoCover; same naming and JPEG quality as saveBitmapAsImage, and null is
     * returned on a non-zero write status.
     */
    public static String saveBitmapImg(Bitmap bitmap) {
        String tempPath = StoragePaths.cacheDir;
        File filepath = new File(tempPath);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        String newFilename = simpleDateFormat.format(new Date()) + String.format("%d", (int) (Math.random() * 10000)) + ".img";// 拍摄照片的命名
        String path = tempPath + "/" + newFilename;
        int state = ImageUtils2Java.WriteJpgAndCount(bitmap, 90, path);
        if (state == 0) {
            return path;
        }
        return null;
    }

    /**
     * 读取图片EXIF中的旋转角度
     */
    public static int readExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            // Only EXIF orientation values 3, 6 and 8 map to 180, 90 and 270 degrees. Every other
            // value, including the mirrored ones, gives 0, and so does a missing, unreadable or
            // non-numeric tag.
            String orientation = new ExifInterface(path).getAttribute("Orientation");
            if (orientation != null && orientation.length() > 0) {
                int value = Integer.parseInt(orientation);
                if (value == 3) {
                    return 180;
                }
                if (value == 6) {
                    return 90;
                }
                if (value == 8) {
                    return 270;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Gives an article with no comment bean or list a new empty one.
     */
    public static void ensureCmt(ArticleDetailInfo info) {
        // When either the bean or its list is missing, the whole bean is replaced, which discards
        // any other fields the old bean held.
        if (info.cmt == null || info.cmt.list == null) {
            info.cmt = new ArticleDetailInfo.CmtBean();
            info.cmt.list = new ArrayList<>();
        }
    }

    /**
     * 取前3条非type为"2"的评论，超过3条时标记还有更多
     */
    public static ArticleDetailInfo.CmtBean buildCommentPreview(List<ArticleCmtInfo> comments) {
        // A null list is treated as empty, which yields an empty preview with more = 0.
        ArticleDetailInfo.CmtBean cmtBean = new ArticleDetailInfo.CmtBean();
        cmtBean.list = new ArrayList<>();
        cmtBean.more = 0;
        if (comments == null) {
            comments = new ArrayList<>();
        }
        // Comments of type "2" are skipped. When a fourth qualifying comment is found, more
        // becomes 1 and the three already collected are returned: types [1, 2, 1, 1, 1] keep items
        // 0, 2 and 3 and flag more.
        for (int i = 0; i < comments.size(); i++) {
            if (!"2".equals(comments.get(i).type)) {
                if (cmtBean.list.size() == 3) {
                    cmtBean.more = 1;
                    return cmtBean;
                }
                cmtBean.list.add(comments.get(i));
            }
        }
        return cmtBean;
    }

    public static String getProviderAuthority(Context context) {
        // The authority string is the package name followed by ".providerComm".
        return context.getPackageName() + ".providerComm";
    }

    public static int getTranslucentPrimaryColor() {
        // The colour is built from the secondary colour (which falls back to the primary colour)
        // at alpha 128. The result is 0 when neither is set.
        int color = 0;
        if (getSecondaryColor() != 0) {
            color = Color.argb(128, Color.red(getSecondaryColor()), Color.green(getSecondaryColor()), Color.blue(getSecondaryColor()));
        }
        return color;
    }


    /**
     * 按链接色给图片着色
     */
    public static void applyConfigTint(Context context, ImageView attachBtn) {
        // Tints with getLinkColor, which reads CircleSdk.videoHeight; 0 leaves the image untinted.
        if (attachBtn != null && getLinkColor() != 0) {
            attachBtn.setColorFilter(getLinkColor(), PorterDuff.Mode.SRC_IN);//改变图片的颜色值
        }
    }

    /**
     * 显示键盘
     *
     * @param view
     */
    public static void showKeyboardFor(View view) {
        if (view != null) {
            // The view asks for focus before the input method is asked to show its keyboard for
            // it.
            view.requestFocus(); // 请求获取焦点
            view.setFocusable(true); // 这是view可以获取焦点
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }


    /**
     * 判断图片是否是窄图
     *
     * @param width
     * @param height
     * @return
     */
    public static boolean isNarrowRatio(int width, int height) {
        boolean isRatio = false;
        // Non-positive sides return false before dividing.
        if (width <= 0 || height <= 0) return isRatio;
        float ateo = width * 1.0f / height;
        // True for width / height at or below 9/16: 1080×1920 gives exactly 0.5625 and counts as
        // narrow.
        if (ateo <= 9.0f / 16.0f) {
            isRatio = true;
        }
        return isRatio;
    }

    /**
     * Returns 1 for no context or no active network, 3 for Wi-Fi, and 2 for any other active
     * network type.
     */
    public static int getNetworkType(Context context) {
        if (context == null)
            return 1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null)
            return 1;
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return 3;
        else
            return 2;
    }

    /**
     * 截图View的Bitmap
     * @param v  传入View对象
     * @return  View的Bitmap结果
     */
    public static Bitmap captureView(View v) {
        if(v == null){
            return null;
        }
        // Rebuilds the drawing cache and copies it to a mutable ARGB_8888 bitmap, so the result
        // stays valid after the view discards its cache. It returns null for a null view or a
        // missing or recycled cache.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        Bitmap result = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            result = bitmap.copy(Bitmap.Config.ARGB_8888,true);
        }
        return result;
    }

    public static ShareData.ShareExtraInfo parseShareExtra(String extraStr) {
        // Empty input gives null. Malformed JSON gives an info object with empty lists, because
        // the JSONObject constructor throws before any key is read.
        if (TextUtils.isEmpty(extraStr))
            return null;
        ShareData.ShareExtraInfo shareExtraInfo = new ShareData.ShareExtraInfo();
        try {
            // Keys and values go into two parallel lists, so index i of keyList belongs to index i
            // of valueList.
            JSONObject jsonObject = new JSONObject(extraStr);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                shareExtraInfo.keyList.add(key);
                Object object = jsonObject.get(key);
                shareExtraInfo.valueList.add(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareExtraInfo;
    }

    public static String saveShareTemp(Bitmap bitmap) {

        String tempPath = StoragePaths.cacheDir;
        File filepath = new File(tempPath);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }
        // Fixed file name in the cache directory, so each call overwrites the previous temporary
        // share image.
        String newFilename ="sharetemp.img";
        String path = tempPath + "/"+newFilename;
        int state = ImageUtils2Java.WriteJpgAndCount(bitmap, 90, path);
        if (state == 0) {
            return path;
        }
        return null;
    }

    /**
     * 将文章结果包装成Opus数据的形式
     * @param articles 文章列表
     * @return   包装后的Opus列表
     */
    public static List<OpusListInfo> wrapArticlesAsOpus(List<ArticleDetailInfo> articles) {
        // Every article is wrapped with rftype 1, the same type that parseOpusList reads as
        // ArticleDetailInfo. A null list throws.
        int size = articles.size();
        List<OpusListInfo> opus = new ArrayList<>();
        for (int i = 0 ; i < size; ++i) {
            OpusListInfo opusListInfo = new OpusListInfo();
            opusListInfo.rftype = 1;
            opusListInfo.opusData = articles.get(i);
            opus.add(opusListInfo);
        }
        return opus;
    }


    public static int getHighlightColor() {
        // Returns CircleSdk.videoWidth; hasHighlightColor and captureBlurredView treat 0 as unset.
        return CircleSdk.videoWidth;
    }


    public static int scaleByScreenWidth(int value) {
        // Multiplying before dividing keeps integer precision: with a 1080 short side, 20 maps to
        // 1080 × 20 / 720 = 30. A value of 1 that would round to 0 is kept at 1.
        int tarVal = CommonUtils.screenShortSide * value / designWidth;
        if(value == 1 && tarVal == 0){
            tarVal = 1;
        }
        return tarVal;
    }


    public static int getTotalBarsHeight(Context mContext){
        // Adds the navigation bar height to the stored long side.
        return getScreenLongSide() + getNavigationBarHeight(mContext);
    }


    /**
     * 读取图片中的经纬度信息
     */
    public static LatLng readExifLatLng(String filePath) {
        // Both coordinates stay 0 when any GPS tag or its reference letter is missing, or the file
        // cannot be read, so (0, 0) also means "no location".
        float lat = 0, lng = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            String currentNode = ExifInterface.TAG_GPS_LATITUDE;
            String latStr = exif.getAttribute(currentNode);
            currentNode = ExifInterface.TAG_GPS_LONGITUDE;
            String lngStr = exif.getAttribute(currentNode);
            currentNode = ExifInterface.TAG_GPS_LATITUDE_REF;
            String latRefStr = exif.getAttribute(currentNode);
            currentNode = ExifInterface.TAG_GPS_LONGITUDE_REF;
            String lngRefStr = exif.getAttribute(currentNode);
            if (latStr != null && latRefStr != null && lngStr != null && lngRefStr != null) {

                // 纬度解析失败时不再解析经度
                try {
                    // If the latitude parse throws, the longitude is never parsed and stays 0.
                    // Malformed rationals that raise other exceptions are caught by the outer
                    // handler instead.
                    lat = parseGpsCoordinate(latStr, latRefStr);
                    lng = parseGpsCoordinate(lngStr, lngRefStr);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new LatLng(lat, lng);
    }


    public static int scaleByRatio(int value) {
        // The value is first divided by 1.5 and truncated, then density-scaled: 30 becomes 20, and
        // at density 3 that is 30.
        return CommonUtils.scaleByDensity((int) (value / 1.5));
    }

    public static int scaleByDensity(int value) {
        // Scales by half the density: at density 3, 64 becomes 96. Until initScreenSize sets the
        // density, the result is 0, except that 1 is kept at 1.
        int temp = (int) (value * density / 2f);
        if(value == 1 && temp == 0){
            temp = 1;
        }
        return temp;
    }

    public static int getLinkColor() {
        // Returns CircleSdk.videoHeight, which is used as the link colour; 0 means unset.
        return CircleSdk.videoHeight;
    }



    /*
     * 获取状态栏高度，4.4 以上从系统资源读取
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // From KitKat on, the height comes from the android "status_bar_height" dimension
        // resource; before that, it is read by reflection.
        if (!isAtLeastKitKat()) {
            statusBarHeight = getStatusBarHeightByReflection(context);
        } else {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static boolean isEmptyOrNullString (String str) {
        // Also treats the literal text "null" as empty.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }


    private static int getStatusBarHeightByReflection(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height id from the internal R$dimen class by reflection. Any
            // failure leaves the height at 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static boolean isAtLeastKitKat() {
        // True from API level 19 upward.
        boolean isKitKat = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        if (isKitKat) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isGifPath(String url) {
        boolean isGif = false;
        if(!TextUtils.isEmpty(url)){
            // Matches ".gif" anywhere in the string, case-sensitively, so "a.gif?x=1" counts but
            // "A.GIF" does not.
            isGif = url.contains(".gif");
        }
        return isGif;
    }

    /**
     * 底部虚拟按键栏的高度
     *
     * @return
     */
    public static int getNavigationBarHeight(Context activity) {
        int navigationBarHeight = 0;
        WindowManager mWindowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();

        DisplayMetrics mRealSizeDisplayMetrics = new DisplayMetrics();
        try {
            // getRealMetrics is called by reflection. The full physical height minus the usable
            // display height is taken as the bar height, and it is 0 when the call fails or the
            // bar does not reduce the height.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",
                    DisplayMetrics.class);
            method.invoke(mDisplay, mRealSizeDisplayMetrics);
            int mRealSizeHeight = mRealSizeDisplayMetrics.heightPixels;
            int mDisplayHeight = mWindowManager.getDefaultDisplay().getHeight();
            navigationBarHeight = mRealSizeHeight - mDisplayHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }

    public static String generateTimestampName() {
        // Same timestamp-plus-random naming as the save methods, without directory or extension.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        return simpleDateFormat.format(new Date()) + String.format("%d",
                (int) (Math.random() * 10000));
    }

    /**
     * 判断是否为整数（是否全由数字组成）
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // \d matches only ASCII digits here, so signs, spaces and decimal points fail ("-5" is
        // false), and arbitrarily long digit strings pass even if they overflow an int.
        Pattern mPattern = Pattern.compile("^\\d+$");
        Matcher m = mPattern.matcher(str);
        return m.matches();
    }

    /**
     * 工具方法 卡片按下透明效果
     *
     * @return
     */
    public static View.OnTouchListener createDimTouchListener() {
        // A single listener instance can be shared by many views, because it dims the view it
        // receives (alpha 0.5) rather than a captured one; returning false keeps click handling.
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        };
    }

    /**
     * 计算MD5
     * @param msg 需要进行计算的字符串
     * @return 计算后的MD5数据
     */
    public static String md5Hex(String msg) {
        // Hashes the bytes of the platform default charset and returns 32 lowercase hex
        // characters, or "" if hashing fails. An empty input still yields the hash of no bytes,
        // unlike md5HexUtf8.
        try {
            // 获取 MD5 摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(msg.getBytes());
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            return CommonUtils.bytesToHex(md);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // Requires an active network that reports itself available; a null context gives false.
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    public static int getScreenLongSide() {
        return screenLongSide;
    }

    public static int parseIntSafe(String val) {
        if (TextUtils.isEmpty(val)) {
            return 0;
        }
        // Empty or null input returns 0, while non-numeric text (including text with spaces)
        // returns Integer.MIN_VALUE, so callers can tell the two cases apart.
        int num = Integer.MIN_VALUE;
        try {
            num = Integer.valueOf(val);
        } catch (NumberFormatException ignored) {
        }
        return num;
    }


    public static void hideKeyboardFromContext(Context context) {
        if (context != null) {
            // Same as hideKeyboard, but the context is cast to Activity, so it must be one.
            Activity activity = (Activity) context;
            View viewFocusNow = activity.getWindow().peekDecorView();//获取当前获得焦点的view，由于输入法是在当前视图中显示的，所以该view持有输入法的token。当该view销毁的时候，自动销毁输入法窗口。
            if (viewFocusNow != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(viewFocusNow.getWindowToken(), 0);
            }
        }
    }

    public static int getScreenShortSide() {
        return screenShortSide;
    }

    /**
     * Empty or null input returns "" without hashing. Each byte is zero-padded to two hex digits,
     * so 0x0A becomes "0a". Encoding or algorithm errors return null.
     */
    public static String md5HexUtf8(String s){
        if(TextUtils.isEmpty(s)){
            return "";
        }
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(s.getBytes("UTF-8"));//MD5 is 16 byte message digest
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte d : digest) {
                int abs = Math.abs(d & 0xff);
                int i = abs;
                if(i < 0x10){
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断应用是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        //获取ActivityManager
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获得当前运行的进程
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }

        // Only the process named exactly after the package counts, and only when its importance is
        // IMPORTANCE_FOREGROUND. Processes with suffixed names are ignored.
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            //找到当前应用的进程，并检查是否是属于前台
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only for an active Wi-Fi network; a null context or no network gives false.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }


    public static int getLoadingMoreAnim() {
        int loadingMoreDrawableId = DrawableIds.anim_loading_more;
        // Environment 4 selects the alternate loading animation; every other value keeps the
        // default.
        int themeColor = CircleSdk.environment;
        if (themeColor == 4) {
            loadingMoreDrawableId = DrawableIds.interphoto_loading_more_anim;
        }
        return loadingMoreDrawableId;
    }

    public static boolean isSpecialStyle() {
        int themeColor = CircleSdk.environment;
        // True for environment values 2 and 4.
        return themeColor == 2 || themeColor == 4;

    }

    public static boolean hasHighlightColor() {
        // True when CircleSdk.videoWidth is non-zero.
        return getHighlightColor() != 0;
    }

    public static boolean isTallScreen() {
        float screenLongSide = CommonUtils.getScreenLongSide();
        float screenShortSide = CommonUtils.getScreenShortSide();
        // Long side divided by short side: 2340/1080 ≈ 2.17 and 1920/1080 ≈ 1.78 exceed 1.7, while
        // 1280/800 = 1.6 does not. Before initScreenSize, 0/0 gives NaN and the result is false.
        float rate = screenLongSide / screenShortSide;
        Log.i("wxf", "height->" + screenLongSide);
        Log.i("wxf", "wid->" + screenShortSide);
        Log.i("wxf", "rate->" + rate);
        if (rate > 1.7) {
            return true;
        }
        return false;
    }

}
