/*
 * Gathers static helpers that share no instance state: screen size is kept in static fields that
 * init fills from a context, or that the first size query fills from the system's display metrics
 * when init was never called. The save helpers (saveBitmap, saveTempImage, saveTempGif,
 * getFirstFramePath) all route through saveTo, which names each file by the current millisecond.
 * The copy helpers route through copyStream, which closes the output stream for its caller. The
 * time texts share one private ago ladder, and the switch fields are plain statics that the host
 * app sets before the pages read them.
 */
package com.elnenor.socialitylib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elnenor.socialitylib.configure.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Shared helpers of the social pages: design-size to pixel scaling (getRealPixel on a 720 px wide
 * design, getRealPixel2 on a 750 px wide one), press feedback listeners, request parameters with
 * the user's token, soft input, storage paths and the time texts of matches and chats.
 */
public class Utils {

    /**
     * Design widths that getRealPixel and getRealPixel2 divide by; a length measured on such a
     * design scales with the real short side of the screen.
     */
    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_WIDTH2 = 750;

    /**
     * Short and long side of the screen in pixels, whatever the orientation; 0 until init or the
     * first check.
     */
    public static int sScreenW;
    public static int sScreenH;
    public static float sDensity;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        setMetrics(dm);
    }

    private static void setMetrics(DisplayMetrics dm) {
        // Min and max keep sScreenW the portrait width even when init runs in landscape, so scaled
        // sizes do not change on rotation.
        sScreenW = Math.min(dm.widthPixels, dm.heightPixels);
        sScreenH = Math.max(dm.widthPixels, dm.heightPixels);
        sDensity = dm.density;
    }

    private static void check() {
        // sScreenW of 0 marks "not measured yet"; the system metrics used as a fallback need no
        // context.
        if (sScreenW == 0) {
            setMetrics(android.content.res.Resources.getSystem().getDisplayMetrics());
        }
    }

    public static int getScreenW() {
        check();
        return sScreenW;
    }

    public static int getScreenH() {
        check();
        return sScreenH;
    }

    public static int getRealPixel(float size) {
        check();
        // Example: on a 1080 px wide screen, getRealPixel(100) is 100 * 1080 / 720 = 150.
        return Math.round(size * sScreenW / DESIGN_WIDTH);
    }

    public static int getRealPixel2(float size) {
        check();
        // Same screen, 750 px design: 100 * 1080 / 750 = 144.
        return Math.round(size * sScreenW / DESIGN_WIDTH2);
    }

    public static int Dp2Px(Context context, float dp) {
        // The 0.5 rounds to nearest instead of truncating; for example, 3 dp at density 1.5 is 4.5
        // + 0.5, which gives 5 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /** Height of the on-screen navigation bar, 0 when the device has none. */
    public static int getVirtualBarHeigh(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int showId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // The height is counted only when both system resources exist and the system says a
        // navigation bar is shown; otherwise the method returns 0.
        if (id > 0 && showId > 0 && context.getResources().getBoolean(showId)) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    // ---------------- press feedback ----------------

    /** Dims the view to alpha while pressed; the touch still reaches the click listener. */
    public static View.OnTouchListener getTouchBackListener(final float alpha) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction is not masked, so a second finger's pointer events match no case and
                // leave the look unchanged; only UP or CANCEL restore full alpha.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(alpha);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still run.
                return false;
            }
        };
    }

    public static View.OnTouchListener getAlphaTouchListener() {
        return getTouchBackListener(0.5f);
    }

    /** Shrinks the view a little while pressed; the touch still reaches the click listener. */
    public static View.OnTouchListener getScaleTouchListener() {
        return getScaleTouchListener(0.9f);
    }

    /** Shrinks the view to scale while pressed; the touch still reaches the click listener. */
    public static View.OnTouchListener getScaleTouchListener(final float scale) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same unmasked action check as the alpha listener; the scale returns to 1 only on
                // UP or CANCEL.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        break;
                }
                return false;
            }
        };
    }

    /** Fills the view's background with color, keeping a rounded shape's corners. */
    public static void viewBgAddColor(View view, int color) {
        Drawable bg = view.getBackground();
        // mutate gives this view its own drawable state, so other views that share the same
        // background resource keep their colour.
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg.mutate()).setColor(color);
        } else if (bg instanceof ColorDrawable) {
            ((ColorDrawable) bg.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    /** Background of color with a darker shade while the view is pressed. */
    public static void addViewColorState(View view, int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The pressed shade keeps hue and saturation and cuts brightness to 80 %; a colour at full
        // brightness 1.0 becomes 0.8.
        hsv[2] *= 0.8f;
        int pressed = Color.HSVToColor(Color.alpha(color), hsv);
        Drawable bg = view.getBackground();
        StateListDrawable states = new StateListDrawable();
        // A shaped background is copied twice through its constant state, so the pressed and
        // normal drawables keep the corners without sharing a colour.
        if (bg instanceof GradientDrawable && bg.getConstantState() != null) {
            GradientDrawable down = (GradientDrawable) bg.getConstantState().newDrawable().mutate();
            down.setColor(pressed);
            GradientDrawable normal = (GradientDrawable) bg.getConstantState().newDrawable().mutate();
            normal.setColor(color);
            // StateListDrawable takes the first matching state, so the pressed entry must come
            // before the empty catch-all set.
            states.addState(new int[]{android.R.attr.state_pressed}, down);
            states.addState(new int[]{}, normal);
        } else {
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
            states.addState(new int[]{}, new ColorDrawable(color));
        }
        view.setBackground(states);
    }

    /** The edit text's cursor in color (Android Q and later; earlier systems keep theirs). */
    public static void modifyEditTextCursor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            // The cursor is 2 dp wide, with at least 1 px on low-density screens.
            cursor.setSize(Math.max(1, Dp2Px(editText.getContext(), 2)), 0);
            editText.setTextCursorDrawable(cursor);
        }
    }

    public static RotateAnimation doRotateAnimation() {
        return doRotateAnimation(1000);
    }

    /** Endless turn around the view's centre, one turn per duration ms. */
    public static RotateAnimation doRotateAnimation(long duration) {
        // Pivots at 0.5 of the view's own width and height turn it around its centre.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        // A linear interpolator keeps the speed even, so repeats join without slowing at each
        // turn.
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    // ---------------- soft input ----------------

    public static void hideInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A non-Activity context has no window to take a token from, so nothing is hidden.
        if (imm == null || !(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's token still names the window whose input
            // should close.
            focus = ((Activity) context).getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard as if the user had not explicitly requested it;
            // the focus calls above make the edit text its target.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** True when the visible window is shorter than the screen by more than the navigation bar. */
    public static boolean isSoftInputShown(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Rect r = new android.graphics.Rect();
        decor.getWindowVisibleDisplayFrame(r);
        // Example: root height 2340, visible bottom 1400, no navigation bar: 940 px hidden, so the
        // keyboard counts as shown.
        int hidden = decor.getRootView().getHeight() - r.bottom - getVirtualBarHeigh(activity);
        return hidden > 0;
    }

    // ---------------- requests ----------------

    /** Adds the signed-in user's id and token to the request parameters and returns them. */
    public static JSONObject getParamsWithToken(JSONObject params, Context context) {
        // The given object is filled in and returned, not copied; with null, a new one is made.
        if (params == null) {
            params = new JSONObject();
        }
        try {
            // put replaces any user_id or access_token already in the parameters.
            params.put("user_id", Configure.getUserId(context));
            params.put("access_token", Configure.getAccessToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static boolean hasNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Both a missing connectivity service and no active network give false.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Checks only the type of the active network, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---------------- text ----------------

    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Besides ideographs, Chinese punctuation and full-width forms count, so '，' and '：' are
        // true.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /** True for a char that is part of an emoji (a surrogate half or a symbol outside text ranges). */
    public static boolean isEmojiCharacter(char c) {
        // Chars outside the valid text ranges are true: control chars other than tab, LF and CR,
        // surrogate halves such as 0xD83D, and 0xFFFE/0xFFFF.
        return !((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)
                || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD)));
    }

    public static String stringToMD5(String text) {
        try {
            // text must not be null; the digest is taken over its UTF-8 bytes.
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns negative bytes into 0 to 255, and %02x pads, so the result is
                // always 32 lower-case hex digits.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------- time ----------------

    /** How long ago a member was active, from the seconds since then. */
    public static String getActiveTime(String seconds) {
        long s;
        try {
            // A null or non-numeric text lands in the catch and gives an empty text; example: "
            // 7200 " gives "2小时前活跃".
            s = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            return "";
        }
        return ago(s) + "活跃";
    }

    /** How long ago the match was made, from the seconds since then. */
    public static String getMatchTime(long seconds) {
        return ago(seconds);
    }

    private static String ago(long s) {
        // Whole units, rounded down: 59 s is "刚刚", 3599 s is "59分钟前", 86399 s is "23小时前", 90000 s
        // is "1天前"; negative seconds count as just now.
        if (s < 60) {
            return "刚刚";
        } else if (s < 3600) {
            return s / 60 + "分钟前";
        } else if (s < 24 * 3600) {
            return s / 3600 + "小时前";
        }
        return s / (24 * 3600) + "天前";
    }

    /** Seconds as "HH:MM:SS". */
    public static String change(int second) {
        if (second < 0) {
            second = 0;
        }
        // Example: 3725 gives "01:02:05"; hours past 99 print with more digits.
        return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
    }

    /** "H:M:S" (or "M:S", or "S") back to seconds. */
    public static long formatTurnSecond(String time) {
        String[] parts = time.trim().split(":");
        long total = 0;
        for (String part : parts) {
            // Each part shifts the total one base-60 place: "1:02:05" gives ((1) * 60 + 2) * 60 +
            // 5 = 3725. A part that is not a number throws NumberFormatException to the caller.
            total = total * 60 + Long.parseLong(part.trim());
        }
        return total;
    }

    /** The remaining time in its largest whole unit: hours, else minutes, else seconds. */
    public static String remainderTime(int second) {
        // Example: 3725 gives "1小时", 125 gives "2分钟"; a negative count gives "0秒".
        if (second >= 3600) {
            return second / 3600 + "小时";
        } else if (second >= 60) {
            return second / 60 + "分钟";
        }
        return Math.max(second, 0) + "秒";
    }

    // ---------------- files ----------------

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isGif(String url) {
        // Any query after the first '?' is cut off and case is ignored, so "a.GIF?x=1" is a GIF.
        return url != null && url.toLowerCase(Locale.US).split("\\?")[0].endsWith(".gif");
    }

    public static String createFileNameByUrl(String url) {
        return stringToMD5(url);
    }

    public static String createFileName() {
        // The current milliseconds serve as a name, so saveTo's files sort by creation time.
        return String.valueOf(System.currentTimeMillis());
    }

    public static void delFiles(String path) {
        File file = new File(path);
        // Children are deleted first because File.delete removes only an empty directory;
        // listFiles is null when the folder can't be read.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delFiles(child.getAbsolutePath());
                }
            }
        }
        // Also deletes a plain file or the emptied folder; a missing path is simply left as is.
        file.delete();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        if (bitmap == null) {
            return null;
        }
        // Always yields a new, mutable bitmap in config, or ARGB_8888 when config is null.
        return Bitmap.createScaledBitmap(bitmap, width, height, true).copy(
                config != null ? config : Bitmap.Config.ARGB_8888, true);
    }

    /** Scales the bitmap so its longer side is at most maxSize. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= maxSize && h <= maxSize) {
            // A bitmap that already fits is returned itself, not a copy.
            return bitmap;
        }
        // Example: 2000x1000 with maxSize 1000 gives scale 0.5 and 1000x500.
        float scale = (float) maxSize / Math.max(w, h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Multiples of 360, including 0 and -360, return the input unchanged.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options opts, boolean rotate) {
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap != null && rotate) {
            // The EXIF angle turns the decoded pixels upright; it is 0 for files without
            // orientation data.
            bitmap = rotateBitmap(bitmap, getJpgRotation(path));
        }
        return bitmap;
    }

    public static int getJpgRotation(String path) {
        try {
            android.media.ExifInterface exif = new android.media.ExifInterface(path);
            // A missing tag reads as 1 (normal); flipped and transposed orientations also fall to
            // 0.
            switch (exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1)) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Writes the bitmap as a JPEG into the image cache and returns its path, null on failure. */
    public static String saveBitmap(Bitmap bitmap) {
        return saveTo(bitmap, Constant.PATH_IMAGE_CACHE, ".jpg", Bitmap.CompressFormat.JPEG);
    }

    /** Writes the bitmap into the cache folder and returns its path, null on failure. */
    public static String saveTempImage(Bitmap bitmap) {
        return saveTo(bitmap, Constant.PATH_CACHE, ".jpg", Bitmap.CompressFormat.JPEG);
    }

    private static String saveTo(Bitmap bitmap, String dir, String suffix, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        // The folder must exist or be creatable before a file name is made in it.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, createFileName() + suffix);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 applies to JPEG; the compress result is not checked, so a path is
            // returned once the stream is flushed.
            bitmap.compress(format, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing happens in finally so the stream is released on both the success and the
            // failure path.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String getFileProviderName(Context context) {
        // The authority is built from the package name, so every host app gets its own.
        return context.getPackageName() + ".gdt.fileprovider";
    }

    /** Dims the page behind a pop-up window; 1.0 brings it back. */
    public static void darkenBackground(float alpha, Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        android.view.WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // lp.alpha fades the whole window, for example 0.5 while a pop-up shows and 1.0 after it
        // closes.
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    // ---------------- switches ----------------

    /** The host app's switches: show the identity (face check) step, show the photo guide, use the app's own camera. */
    public static boolean sShowIdentifyLayout = false;
    /**
     * Public statics with no lock; the getters below read them as they stand.
     */
    public static boolean sShowStrategy = false;
    public static boolean sUseAPPCamera = false;

    public static boolean isShowIdentifyLayout() {
        return sShowIdentifyLayout;
    }

    public static boolean isShowStrategy() {
        return sShowStrategy;
    }

    public static boolean isUseAPPCamera() {
        return sUseAPPCamera;
    }

    // ---------------- more helpers ----------------

    public static String md5sum(String text) {
        return stringToMD5(text);
    }

    /** The time in milliseconds of a server expiry such as "2019-01-01T08:00:00Z" (UTC), or of a number of seconds. */
    public static long getTime(String time) {
        if (time == null || time.length() == 0) {
            return 0;
        }
        try {
            // A new formatter on each call, set to UTC so the trailing Z is read as UTC time.
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return format.parse(time).getTime();
        } catch (java.text.ParseException e) {
            try {
                // Not a date: the text is taken as seconds, so "1500" gives 1500000 ms; neither
                // form gives 0.
                return Long.parseLong(time.trim()) * 1000;
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    /** Seconds spent on a page, from its milliseconds. */
    public static long getPageActiveTime(long millis) {
        // Truncates: 1999 ms gives 1.
        return millis / 1000;
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static int getColorWithAlpha(int color, float alpha) {
        // Clamped to 0 to 255: alpha 0.5 gives 127, and 1.5 gives 255.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Paints the image of the view in one colour. */
    public static void addDrawableColor(android.widget.ImageView view, int color) {
        if (view != null && view.getDrawable() != null) {
            Drawable drawable = view.getDrawable().mutate();
            // SRC_IN keeps the image's shape and alpha but replaces every pixel's colour; mutate
            // keeps other users of the drawable unchanged.
            drawable.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
            view.setImageDrawable(drawable);
        }
    }

    /** A small, dimmed picture of the page shown now, for a frosted background; a plain colour when there is no page. */
    public static Bitmap getFakeGlassBgBitmap(Context context, int color) {
        // An eighth of the screen in each direction, for example 1080x2340 gives 135x292; 720x1280
        // stands in before the screen is measured.
        int w = Math.max(1, (sScreenW > 0 ? sScreenW : 720) / 8);
        int h = Math.max(1, (sScreenH > 0 ? sScreenH : 1280) / 8);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                // The canvas is scaled so the whole page fits the small bitmap.
                canvas.scale((float) w / decor.getWidth(), (float) h / decor.getHeight());
                decor.draw(canvas);
                // Resetting the matrix lets the colour below cover the whole bitmap; a translucent
                // colour tints the page, an opaque one hides it.
                canvas.setMatrix(null);
            }
        }
        canvas.drawColor(color);
        return bitmap;
    }

    public static void copyAssets2SD(Context context, String dstPath, String assetName) {
        java.io.InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            File dst = new File(dstPath);
            if (dst.getParentFile() != null) {
                dst.getParentFile().mkdirs();
            }
            // copyStream closes the file stream; failures are only printed, and the method returns
            // normally.
            copyStream(in, new FileOutputStream(dst));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Unlike copyAssets2SD, errors reach the caller, so SaveImageService can report a failed save.
     */
    public static void copyFileTo(String src, String dst) throws IOException {
        File dstFile = new File(dst);
        if (dstFile.getParentFile() != null) {
            dstFile.getParentFile().mkdirs();
        }
        java.io.InputStream in = new java.io.FileInputStream(src);
        try {
            copyStream(in, new FileOutputStream(dstFile));
        } finally {
            in.close();
        }
    }

    private static void copyStream(java.io.InputStream in, java.io.OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            // Only the output is closed here; each caller closes its own input.
            out.close();
        }
    }

    /** Tells the media store about a new or changed file. */
    public static void fileScan(Context context, String path) {
        if (context != null && path != null) {
            // The application context is passed to the scan so it does not hold on to a page.
            android.media.MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        }
    }

    /** Writes the bitmap into the cache folder under a ".gif" name and returns its path, null on failure. */
    public static String saveTempGif(Bitmap bitmap) {
        return saveTo(bitmap, Constant.PATH_CACHE, ".gif", Bitmap.CompressFormat.PNG);
    }

    /** The first frame of a video saved as a JPEG, its path, or null. */
    public static String getFirstFramePath(String videoPath) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Frame at time 0 µs; a null frame makes saveTo return null.
            return saveTo(retriever.getFrameAtTime(0), Constant.PATH_THUMB, ".jpg", Bitmap.CompressFormat.JPEG);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Released in finally on every path; errors from release itself are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** As getFirstFramePath, but one frame file per video: an earlier one is reused. */
    public static String getFirstFramePathV2(String videoPath) {
        // The name is the MD5 of the path, so the same video always maps to the same file;
        // String.valueOf turns a null path into "null".
        File file = new File(Constant.PATH_THUMB, stringToMD5(String.valueOf(videoPath)) + ".jpg");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        String path = getFirstFramePath(videoPath);
        // If the rename fails, the path of the millisecond-named frame is returned instead.
        if (path != null && new File(path).renameTo(file)) {
            return file.getAbsolutePath();
        }
        return path;
    }

    /** The shown width and height of a video (turned by its rotation). */
    public static com.elnenor.socialitylib.model.RectWH getVideoRetWH(String videoPath) {
        com.elnenor.socialitylib.model.RectWH wh = new com.elnenor.socialitylib.model.RectWH();
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            int w = parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Example: 1920x1080 with rotation 90 is shown as width 1080 and height 1920.
            boolean turned = rotation == 90 || rotation == 270;
            wh.width = turned ? h : w;
            wh.height = turned ? w : h;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Failures leave width and height as the new RectWH holds them; missing metadata reads as
        // 0 through parseInt.
        return wh;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Bitmap getLocalVideoThumbnail(String videoPath, int size) {
        Bitmap bitmap = android.media.ThumbnailUtils.createVideoThumbnail(videoPath, android.provider.MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        // Crops the centre to a size-by-size square; OPTIONS_RECYCLE_INPUT frees the larger
        // thumbnail.
        return android.media.ThumbnailUtils.extractThumbnail(bitmap, size, size, android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** True when a face is found in the picture. */
    public static boolean isFaceAuthenticationByBmp(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // FaceDetector needs an even width, so an odd last column is dropped: a width of 301
        // becomes 300.
        int w = bitmap.getWidth() & ~1;
        if (w <= 0 || bitmap.getHeight() <= 0) {
            return false;
        }
        // The detector works only on RGB_565 bitmaps, hence the copy.
        Bitmap face = Bitmap.createBitmap(bitmap, 0, 0, w, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, false);
        android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[1];
        // Looks for at most one face; any found face counts.
        int found = new android.media.FaceDetector(w, face.getHeight(), 1).findFaces(face, faces);
        return found > 0;
    }

    public static boolean isFaceAuthenticationByPath(Context context, String path) {
        return path != null && isFaceAuthenticationByBmp(context, BitmapFactory.decodeFile(path));
    }

    public static boolean isAppForeground(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Only the process named like the package is checked, and its importance must be
            // exactly foreground.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** True when the screen has no navigation bar of keys. */
    public static boolean noBottomBar(Activity activity) {
        return getVirtualBarHeigh(activity) == 0;
    }

    /** Plays a video full screen, showing its first frame until it starts. */
    public static void openVideoPlay(Context context, String videoPath, String firstFrame) {
        com.elnenor.socialitylib.ui.widget.videoplay.VideoPlayInfo info = new com.elnenor.socialitylib.ui.widget.videoplay.VideoPlayInfo();
        info.Path = videoPath;
        info.firstFrame = firstFrame;
        android.content.Intent intent = new android.content.Intent(context, com.elnenor.socialitylib.toolspage.AutoPlayActivity.class);
        intent.putExtra("VIDEOINFO", info);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the system page of this app's notification settings. */
    public static void setEnterNoticePage(Activity activity) {
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            // A system without this settings page throws ActivityNotFoundException; it is printed
            // and nothing opens.
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
