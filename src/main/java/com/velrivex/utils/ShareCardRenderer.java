/*
 * Renders profile and post share cards as Android bitmaps. Each public create method checks a
 * CardStyleInfo and paints a fixed-size canvas, 750 px wide (1125 px for the detailed post card).
 * It draws a circular avatar, nickname, introduction, stat counts and a QR code for the card's
 * URL, then returns the bitmap, or null when required input is missing. Entry 0 of bitmapInfos is
 * the lead image, and entries from index 1 on are works. Private helpers lay the works out as a
 * banner, vertical list, row of cards or grid, chosen by how many works exist and whether
 * CircleSdk.environment equals 2. Rounded and circular images share one pattern: paint the shape
 * on a transparent layer, draw the image over it with SRC_IN, then copy the layer onto the card.
 * The remaining static helpers encode QR codes, decode, sample, scale and crop bitmaps, and map
 * level and tag numbers to drawable ids.
 */
package com.velrivex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import app.res2.DrawableIds;
import app.res2.StringRes2;

import cn.garmevio.imagecore.ImageProcessJni;
import cn.garmevio.tianutils.BitmapScaler;
import cn.garmevio.tianutils.BitmapUtils;

import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.bean.sharecard.CardStyleBitmapInfo;
import com.velrivex.common.bean.sharecard.CardStyleInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.garnefen.circle.CircleSdk;

import java.util.Hashtable;
import java.util.Map;

/**
 * Holds only static methods and two public icon-id tables, so calls share no state except the
 * caller's CardStyleInfo, which the create methods modify by writing "0" into empty stat strings.
 */
public class ShareCardRenderer {
    //创建无作品的分享卡
    public static Bitmap createNoWorksCard(Context context, CardStyleInfo cardStyleInfo) {
        // Returns null unless at least one bitmap entry exists, and entry 0 becomes the avatar.
        // nickName and introduction are dereferenced later without checks, so callers must supply
        // both; an empty introduction works.
        if (cardStyleInfo == null || cardStyleInfo.bitmapInfos == null || cardStyleInfo.bitmapInfos.size() <= 0) {
            return null;
        }
        // Null or empty counts are replaced inside the caller's object itself, so later drawing
        // needs no null checks and the caller sees "0" afterwards.
        cardStyleInfo.popsNum = TextUtils.isEmpty(cardStyleInfo.popsNum) ? "0" : cardStyleInfo.popsNum;
        cardStyleInfo.fansNum = TextUtils.isEmpty(cardStyleInfo.fansNum) ? "0" : cardStyleInfo.fansNum;
        cardStyleInfo.worksNum = TextUtils.isEmpty(cardStyleInfo.worksNum) ? "0" : cardStyleInfo.worksNum;
        // 750x1333 ARGB canvas; every coordinate below is in these pixels. The white erase only
        // shows where the background resource, stretched over the whole card next, has
        // transparency.
        Bitmap bmp = Bitmap.createBitmap(750, 1333, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bmp);
        // The draw filter turns on anti-aliasing and bitmap filtering for every draw on this
        // canvas, including bitmaps drawn with a null paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        TextPaint paint = new TextPaint();
        // The paint starts as opaque white because the avatar mask below only needs a solid shape;
        // SRC_IN later keeps image pixels only where that shape has alpha.
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理

        Bitmap titleBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_noworks_bg);
        canvas.drawBitmap(titleBitmap, new Rect(0, 0, titleBitmap.getWidth(), titleBitmap.getHeight()), new Rect(0, 0, 750, 1333), null);

        // The avatar from entry 0 passes through BitmapScaler before masking; the mask step then
        // stretches whatever comes back into a 222 px square.
        Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleInfo.bitmapInfos.get(0).bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
        //裁剪头像大小为222*222，圆形头像
        Bitmap mBitmap = Bitmap.createBitmap(750, 1333, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mBitmap);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        c.drawCircle(375, 367, 111, paint);
        // SRC_IN keeps the avatar's pixels only where the layer already holds the circle, so the
        // square is cut to a disc and its corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(264, 256, 486, 478), paint);
        // The same paint draws the layer and all later text, so the xfermode must be cleared here;
        // left as SRC_IN, those draws would blend with what is beneath instead of painting over
        // it.
        paint.setXfermode(null);//绘制完，请设置为null
        Rect mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // Using one rect for source and destination copies the layer 1:1 onto the card, so only
        // the disc becomes visible.
        canvas.drawBitmap(mBitmap, mSrcRect, mSrcRect, paint);

        // The kol badge is a 63 px square from (421,413) to (484,476), overlapping the lower right
        // of the avatar disc.
        if (cardStyleInfo.kol) {
            //画kol标识
            Bitmap shadowBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.icon_kol_share_card);
            canvas.drawBitmap(shadowBitmap, new Rect(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight()), new Rect(421, 413, 484, 476), null);
        }
        paint.setColor(Color.BLACK);
        //画昵称
        paint.setTextSize(46);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.LEFT);
        // The nickname is cut with an ellipsis at 378 px, then centred: a measured width of 200 px
        // gives a left edge of (750 - 200) / 2 = 275.
        CharSequence cs = TextUtils.ellipsize(cardStyleInfo.nickName, paint, 378, TextUtils.TruncateAt.END);
        String nickName = cs.toString();
        int padding = (int) ((750 - paint.measureText(nickName)) / 2);
        Rect rect = new Rect();
        // Bounds are measured on the full nickname, not the cut one. h = height - bottom equals
        // minus top, the distance from the baseline up to the tallest glyph, so baseline 522 + h
        // puts the text's top edge at y 522.
        paint.getTextBounds(cardStyleInfo.nickName, 0, cardStyleInfo.nickName.length(), rect);
        int h = rect.height() - rect.bottom;
        canvas.drawText(nickName, padding, 522 + h, paint);

        //简介
        paint.setColor(Color.parseColor("#7c7c7c"));
        paint.setTextSize(18);
        paint.setFakeBoldText(false);
        String introduction = cardStyleInfo.introduction;
        //截取两行
        String[] inros = introduction.split("\n");
        String inro = (inros.length > 2) ? inros[0] + "\n" + inros[1] : introduction;
        // Centre-aligned layout 378 px wide, with spacing multiplier 1 plus 6 px extra per line.
        // Translating to x 186 centres it, since (750 - 378) / 2 = 186.
        StaticLayout sl = new StaticLayout(inro, paint, 378, Layout.Alignment.ALIGN_CENTER, 1, 6, true);
        canvas.save();
        // The introduction starts 18 px below the nickname's glyph top. Save and restore keep the
        // translate from moving any later drawing.
        canvas.translate(186, 540 + h);
        sl.draw(canvas);
        canvas.restore();

        // These bounds are taken while the text size is still 18. Only their bottom is used later,
        // where it adds the label's descent to the spacing of the number row.
        Rect mRectTemp = new Rect();
        paint.getTextBounds("人气", 0, 2, mRectTemp);
        paint.setColor(Color.parseColor("#b3000000"));
        paint.setTextSize(24);
        float dps = paint.measureText("人气");
        // Three labels of equal width dps, with 84 px gaps, are centred as a group. With dps = 48
        // the offset is (750 - 144 - 168) / 2 = 219, placing them at x 219, 351 and 483.
        int offset = (int) ((750 - 3 * dps - 84 * 2) / 2);
        // The label baseline is 596 below the nickname line, plus the introduction's height, plus
        // the label's own top offset. The row therefore moves down when the introduction wraps to
        // more lines.
        int d = h + 596 + sl.getHeight() + getTextDescent(paint, "人气");
        canvas.drawText("人气", offset, d, paint);
        canvas.drawText("粉丝", offset + 84 + dps, d, paint);
        canvas.drawText("作品", offset + 84 * 2 + dps * 2, d, paint);

        //画数字
        paint.setColor(Color.parseColor("#000000"));
        paint.setTextSize(32);
        Rect mRectTemp2 = new Rect();
        // A fixed four-digit sample measures digit height, so the row does not shift with the
        // actual counts; each number is left-aligned at its label's x.
        paint.getTextBounds("4889", 0, 4, mRectTemp2);
        int dps2 = mRectTemp2.height() - mRectTemp2.bottom;
        // The number baseline sits 12 px below the label baseline, plus the label descent measured
        // at size 18, plus the height of the digits.
        int y = d + 12 + dps2 + mRectTemp.bottom;
        canvas.drawText(String.valueOf(cardStyleInfo.popsNum), offset, y, paint);
        canvas.drawText(String.valueOf(cardStyleInfo.fansNum), offset + 84 + dps, y, paint);
        canvas.drawText(String.valueOf(cardStyleInfo.worksNum), offset + 84 * 2 + dps * 2, y, paint);

        //画二维码
        String url = cardStyleInfo.qrUrl;
        // A blank qrUrl falls back to a fixed address, so the encoder is never given an empty
        // string.
        url = TextUtils.isEmpty(url) ? "www.baidu.com" : url;
        // The code is generated at 288 px and drawn into a 288 px square at x 231, which is
        // centred since 231 + 144 = 375. Its light modules are transparent, so the white card
        // shows through them.
        Bitmap qrBitmap = createQrCode(url, 288, 288, BarcodeFormat.QR_CODE);
        Rect mSrcRect3 = new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight());
        canvas.drawBitmap(qrBitmap, mSrcRect3, new Rect(231, 849, 231 + 288, 849 + 288), paint);
        return bmp;
    }

    //创建头像卡
    public static Bitmap createAvatarCard(Context context, CardStyleInfo cardStyleInfo) {
        // Avatar card: avatar, name and stats sit in a 369 px left column with the QR code at its
        // foot, and works fill a right-hand column. Returns null without entry 0, and nickName and
        // introduction must be non-null.
        if (cardStyleInfo == null || cardStyleInfo.bitmapInfos == null || cardStyleInfo.bitmapInfos.size() <= 0) {
            return null;
        }
        cardStyleInfo.popsNum = TextUtils.isEmpty(cardStyleInfo.popsNum) ? "0" : cardStyleInfo.popsNum;
        cardStyleInfo.fansNum = TextUtils.isEmpty(cardStyleInfo.fansNum) ? "0" : cardStyleInfo.fansNum;
        cardStyleInfo.worksNum = TextUtils.isEmpty(cardStyleInfo.worksNum) ? "0" : cardStyleInfo.worksNum;
        // 750x1334 canvas with a light grey background, which shows around the white QR block and
        // below the works column.
        Bitmap bmp = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.parseColor("#f7f7f7"));
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        TextPaint paint = new TextPaint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理

        CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(0);
        int type = cardStyleBitmapInfo.type;
        Bitmap hBitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
        //裁剪头像大小为172*172，圆形头像
        Bitmap mBitmap = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mBitmap);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        c.drawCircle(184, 284, 86, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(hBitmap, new Rect(0, 0, hBitmap.getWidth(), hBitmap.getHeight()), new Rect(98, 198, 270, 370), paint);
        paint.setXfermode(null);//绘制完，请设置为null
        Rect mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        canvas.drawBitmap(mBitmap, mSrcRect, mSrcRect, paint);

        if (cardStyleInfo.kol) {
            //画kol标识
            Bitmap shadowBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.icon_kol_share_card);
            canvas.drawBitmap(shadowBitmap, new Rect(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight()), new Rect(205, 305, 268, 368), null);
        }
        //画二维码的背景块
        paint.setColor(Color.WHITE);
        canvas.drawRect(new Rect(88, 949, 280, 1141), paint);

        //画二维码
        paint.setColor(Color.WHITE);
        String url = cardStyleInfo.qrUrl;
        url = TextUtils.isEmpty(url) ? "www.baidu.com" : url;
        // Encoded at 218 px but drawn into a 164 px square; the source rect covers the cropped
        // code at whatever size it has, so it shrinks to fit.
        Bitmap qrBitmap = createQrCode(url, 218, 218, BarcodeFormat.QR_CODE);
        Rect mSrcRect2 = new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight());
        canvas.drawBitmap(qrBitmap, mSrcRect2, new Rect(102, 963, 102 + 164, 963 + 164), null);
        paint.setColor(Color.BLACK);

        //画昵称
        paint.setTextSize(40);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.LEFT);
        // The name is cut at 305 px and centred in the 369 px left column, so a 169 px name starts
        // at x 100.
        CharSequence cs = TextUtils.ellipsize(cardStyleInfo.nickName, paint, 305, TextUtils.TruncateAt.END);
        String name = cs.toString();
        int padding = (int) ((369 - paint.measureText(name)) / 2);
        // The baseline offset comes from the uncut name, which puts the glyph tops at y 402.
        canvas.drawText(name, padding, 402 + getTextDescent(paint, cardStyleInfo.nickName), paint);

        //简介
        paint.setColor(Color.parseColor("#7c7c7c"));
        paint.setTextSize(18);
        paint.setFakeBoldText(false);
        String introduction = cardStyleInfo.introduction;
        //截取两行
        String[] inros = introduction.split("\n");
        String inro = (inros.length > 2) ? inros[0] + "\n" + inros[1] : introduction;
        // The introduction is 305 px wide at x 32, so its middle (32 + 152 = 184) lines up with
        // the avatar's centre x.
        StaticLayout sl = new StaticLayout(inro, paint, 305, Layout.Alignment.ALIGN_CENTER, 1, 6, true);
        canvas.save();
        canvas.translate(32, 472);
        sl.draw(canvas);
        canvas.restore();

        //画文字
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(28);
        paint.setColor(Color.parseColor("#b3021417"));
        // Each label uses its own top offset so its glyph top lands at 565, 705 or 844; the rows
        // are about 140 px apart.
        canvas.drawText("人气", 156, getTextDescent(paint, "人气") + 565, paint);
        canvas.drawText("粉丝", 156, getTextDescent(paint, "粉丝") + 705, paint);
        canvas.drawText("作品", 156, getTextDescent(paint, "作品") + 844, paint);

        //画数字
        paint.setTextSize(30);
        paint.setColor(Color.parseColor("#000000"));
        Rect textRect = new Rect();
        paint.getTextBounds(cardStyleInfo.popsNum, 0, cardStyleInfo.popsNum.length(), textRect);
        // Each count is measured at size 30 to centre it in the 369 px column: a 60 px count
        // starts at (369 - 60) / 2 = 154.5.
        float a = paint.measureText(cardStyleInfo.popsNum);
        paint.getTextBounds(cardStyleInfo.fansNum, 0, cardStyleInfo.fansNum.length(), textRect);
        float b = paint.measureText(cardStyleInfo.fansNum);
        paint.getTextBounds(cardStyleInfo.worksNum, 0, cardStyleInfo.worksNum.length(), textRect);
        float worksWidth = paint.measureText(cardStyleInfo.worksNum);
        // All three rows share the top offset of one sample string, so they align the same
        // whatever the digits are, with glyph tops at 610, 750 and 889.
        canvas.drawText(cardStyleInfo.popsNum, (369 - a) / 2, 610 + getTextDescent(paint, "238"), paint);
        canvas.drawText(cardStyleInfo.fansNum, (369 - b) / 2, 750 + getTextDescent(paint, "238"), paint);
        canvas.drawText(cardStyleInfo.worksNum, (369 - worksWidth) / 2, 889 + getTextDescent(paint, "238"), paint);

        //画图标
        Bitmap dividerIcon = BitmapFactory.decodeResource(context.getResources(), DrawableIds.card_divider_for_jane);
        Rect dividerRect = new Rect(0, 0, dividerIcon.getWidth(), dividerIcon.getHeight());
        canvas.drawBitmap(dividerIcon, dividerRect, new Rect(108, 666, 108 + 151, 666 + dividerIcon.getHeight()), null);
        canvas.drawBitmap(dividerIcon, dividerRect, new Rect(108, 809, 108 + 151, 809 + dividerIcon.getHeight()), null);

        //画作品
        int count = cardStyleInfo.bitmapInfos.size();
        count = count - 1;
        if (count <= 0) {
            return bmp;
        }
        drawVerticalList(context, canvas, cardStyleInfo);
        return bmp;
    }

    //创建延展卡
    public static Bitmap createCompactCard(Context context, CardStyleInfo cardStyleInfo) {
        // Compact card: a large avatar at top left, stats in a right column from x 554, and works
        // in a band across the lower part. Returns null without entry 0, and nickName and
        // introduction must be non-null.
        if (cardStyleInfo == null || cardStyleInfo.bitmapInfos == null || cardStyleInfo.bitmapInfos.size() <= 0) {
            return null;
        }
        cardStyleInfo.popsNum = TextUtils.isEmpty(cardStyleInfo.popsNum) ? "0" : cardStyleInfo.popsNum;
        cardStyleInfo.fansNum = TextUtils.isEmpty(cardStyleInfo.fansNum) ? "0" : cardStyleInfo.fansNum;
        cardStyleInfo.worksNum = TextUtils.isEmpty(cardStyleInfo.worksNum) ? "0" : cardStyleInfo.worksNum;
        Bitmap bmp = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        TextPaint paint = new TextPaint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理

        CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(0);
        int type = cardStyleBitmapInfo.type;
        Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
        //裁剪头像大小为258*258，圆形头像
        Bitmap mBitmap = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mBitmap);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        c.drawCircle(204, 232, 129, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(75, 103, 75 + 258, 103 + 258), paint);
        paint.setXfermode(null);//绘制完，请设置为null
        Rect mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        canvas.drawBitmap(mBitmap, mSrcRect, mSrcRect, paint);

        // The kol badge is a 63 px square at (268,296), over the lower right of the disc.
        if (cardStyleInfo.kol) {
            //画kol标识
            Bitmap shadowBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.icon_kol_share_card);
            canvas.drawBitmap(shadowBitmap, new Rect(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight()), new Rect(268, 296, 331, 359), null);
        }

        // With only the avatar entry, the card is returned here, before the QR code, name,
        // introduction and stats are drawn. Those appear only when at least one work exists.
        int count = cardStyleInfo.bitmapInfos.size();
        count = count - 1;
        if (count <= 0) {
            return bmp;
        }

        // Fewer than six works: one wide banner from entry 1, and since drawBottomPanel delegates
        // to drawWideBanner, both environments give the same result. Six or more: a 3x2 grid of
        // entries 1 to 6, bordered and aspect-fitted when CircleSdk.environment is 2, stretched
        // squares otherwise.
        if (count < 6) {
            if (CircleSdk.environment == 2) {
                drawBottomPanel(context, canvas, cardStyleInfo);
            } else {
                drawWideBanner(context, canvas, cardStyleInfo);
            }
        } else {
            if (CircleSdk.environment == 2) {
                drawGridCards(context, canvas, cardStyleInfo);
            } else {
                drawSixGrid(context, canvas, cardStyleInfo);
            }
        }

        //画二维码的背景块
        canvas.drawRect(new Rect(80, 496, 326, 742), paint);

        //画二维码
        String url = cardStyleInfo.qrUrl;
        url = TextUtils.isEmpty(url) ? "www.baidu.com" : url;
        Bitmap qrBitmap = createQrCode(url, 218, 218, BarcodeFormat.QR_CODE);
        Rect mSrcRect2 = new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight());
        canvas.drawBitmap(qrBitmap, mSrcRect2, new Rect(94, 510, 94 + 218, 510 + 218), null);
        paint.setColor(Color.BLACK);

        //画昵称
        paint.setTextSize(24);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.LEFT);
        // Centring uses the full nickname's width in a 256 px slot shifted right by 76, while the
        // drawn text is the version cut at 360 px. A 100 px name starts at 76 + (256 - 100) / 2 =
        // 154.
        int padding = (int) ((256 - paint.measureText(cardStyleInfo.nickName)) / 2);
        int add = getTextDescent(paint, cardStyleInfo.nickName);
        CharSequence cs = TextUtils.ellipsize(cardStyleInfo.nickName, paint, 360, TextUtils.TruncateAt.END);
        canvas.drawText(cs.toString(), padding + 76, 388 + add, paint);

        //简介
        paint.setColor(Color.parseColor("#7c7c7c"));
        paint.setTextSize(22);
        paint.setFakeBoldText(false);
        String introduction = cardStyleInfo.introduction;
        //截取两行
        String[] inros = introduction.split("\n");
        String inro = (inros.length > 2) ? inros[0] + "\n" + inros[1] : introduction;
        // The introduction is laid out 356 px wide at x 32, size 22, just under the name line,
        // using the name's top offset.
        StaticLayout sl = new StaticLayout(inro, paint, 356, Layout.Alignment.ALIGN_CENTER, 1, 6, true);
        canvas.save();
        canvas.translate(32, 406 + add);
        sl.draw(canvas);
        canvas.restore();

        //画分割线
        paint.setColor(Color.parseColor("#717171"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        // Two 1 px grey rules run from x 554 to the right edge and separate the three stat pairs.
        canvas.drawLine(554, 222, 750, 222, paint);
        canvas.drawLine(554, 346, 750, 346, paint);

        //画文字
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(24);
        paint.setColor(Color.parseColor("#717171"));
        // One top offset, measured on the first label, is used for all three labels. Each pair has
        // its number's glyph top at 126, 251 or 375 and its label's at 172, 296 or 420, so the
        // pairs repeat about every 124 px.
        int a = getTextDescent(paint, "人气");
        canvas.drawText("人气", 554, a + 172, paint);
        canvas.drawText("粉丝", 554, a + 296, paint);
        canvas.drawText("作品", 554, a + 420, paint);

        //画数字
        paint.setTextSize(34);
        paint.setColor(Color.parseColor("#000000"));
        int b = getTextDescent(paint, "123");
        canvas.drawText(cardStyleInfo.popsNum, 554, b + 126, paint);
        canvas.drawText(cardStyleInfo.fansNum, 554, b + 251, paint);
        canvas.drawText(cardStyleInfo.worksNum, 554, b + 375, paint);
        return bmp;
    }

    //创建完整卡
    public static Bitmap createDetailedShareCard(Context context, CardStyleInfo cardStyleInfo) {
        // Detailed post card, 1125 px wide with its height fitted to the content. It needs a
        // non-null qrUrl and at least two entries. It then takes one avatar (type 1) and one
        // picture (type 2 video or type 3 photo), and returns null if either is missing or
        // recycled.
        if (cardStyleInfo == null || cardStyleInfo.qrUrl == null || cardStyleInfo.bitmapInfos == null || cardStyleInfo.bitmapInfos.size() < 2) {
            return null;
        }
        TextPaint paint = new TextPaint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        Bitmap avator = null;
        Bitmap photo = null;
        boolean video = false;//视频属性为 2
        // Null or recycled bitmaps are skipped. The loop stops as soon as both an avatar and a
        // picture are set. A later picture can therefore replace an earlier one only while no
        // avatar has been found, and the same holds for avatars.
        for (CardStyleBitmapInfo item : cardStyleInfo.bitmapInfos) {
            if (item.bitmap == null || item.bitmap.isRecycled()) {
                continue;
            }
            switch (item.type) {
                case 1://avator
                    avator = item.bitmap;
                    break;
                case 2://video
                    int vw = item.bitmap.getWidth();
                    int vh = item.bitmap.getHeight();
                    // Videos wider than 16:9 get a 16:9 target: a 1920x800 frame has ratio 2.4, so
                    // placeBitmap receives width (int)(800 * 16 / 9) = 1422 and height 800.
                    // Portrait videos taller than 1:2 get width w and height 2w. Anything else is
                    // used as is.
                    if (vw > vh && vw / (float) vh > 16 / 9f) {//视频>16:9
                        photo = BitmapUtils.placeBitmap(item.bitmap, 0, 0, 512, (int) (vh * 16f / 9), vh, Bitmap.Config.ARGB_8888);
                    } else if (vh > vw && vh / (float) vw > 2f) {//视频>1:2
                        photo = BitmapUtils.placeBitmap(item.bitmap, 0, 0, 512, vw, vw * 2, Bitmap.Config.ARGB_8888);
                    } else {
                        photo = item.bitmap;
                    }
                    video = true;
                    break;
                case 3://photo
                    int w = item.bitmap.getWidth();
                    int h = item.bitmap.getHeight();
                    // Photos use 16:9 in both directions: a 900x2000 photo has ratio 2.22, above
                    // 1.78, so placeBitmap receives width 900 and height (int)(900 * 16 / 9) =
                    // 1600.
                    if (w > h && (w / (float) h) > 16 / 9f) {//16:9
                        photo = BitmapUtils.placeBitmap(item.bitmap, 0, 0, 512, (int) (h * 16f / 9), h, Bitmap.Config.ARGB_8888);
                    } else if (h > w && (h / (float) w) > 16 / 9f) {//9:16
                        photo = BitmapUtils.placeBitmap(item.bitmap, 0, 0, 512, w, (int) (w * 16f / 9), Bitmap.Config.ARGB_8888);
                    } else {
                        photo = item.bitmap;
                    }
                    break;
            }
            // Leaving the loop early keeps the first complete avatar and picture pair.
            if (avator != null && photo != null) {
                break;
            }
        }
        // Checked again after the loop, because either value is still null when no usable entry of
        // that kind exists.
        if (photo == null || photo.isRecycled() || avator == null || avator.isRecycled()) {
            return null;
        }
        // The picture is scaled to the 1037 px content width, which is 1125 minus two 44 px
        // margins. A 1600x900 picture gets scale 0.648 and img_h 583.
        float scale = photo.getWidth() == 1037 ? 1f : 1037f / photo.getWidth();
        int img_h = (int) (photo.getHeight() * scale);
        // temp is the height below the picture: 772 as a base, or 992 when show_logo is non-empty,
        // less 48, 59 and 50 for an empty address, content and time. No show_logo, with address,
        // no content and with time gives 772 - 59 = 713. With img_h 583 the card is 44 + 583 + 713
        // = 1340 px tall. The title has no allowance here.
        int temp = 772;
        temp = TextUtils.isEmpty(cardStyleInfo.show_logo) ? temp : 992;
        temp = TextUtils.isEmpty(cardStyleInfo.address) ? temp - 48 : temp;
        temp = TextUtils.isEmpty(cardStyleInfo.content) ? temp - 59 : temp;
        temp = TextUtils.isEmpty(cardStyleInfo.time) ? temp - 50 : temp;
        int bmp_h = 44 + img_h + temp;
        Bitmap bmp = Bitmap.createBitmap(1125, bmp_h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.parseColor("#ffffff"));
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        //画图片内容
        canvas.drawBitmap(photo, new Rect(0, 0, photo.getWidth(), photo.getHeight()), new Rect(44, 44, 44 + 1037, 44 + img_h), null);
        if (video) {
            //画视频icon
            Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.icon_share_card_video);
            // The video icon is centred on the picture at its natural size.
            canvas.drawBitmap(videoBmp, (1125 - videoBmp.getWidth()) / 2, 44 + (img_h - videoBmp.getHeight()) / 2, null);
        }

        //画头像
        Bitmap bitmap = BitmapScaler.scaleWithConfig(avator, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
        //裁剪头像大小为170*170
        Bitmap mBitmap = Bitmap.createBitmap(1125, bmp_h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mBitmap);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        c.drawCircle(44 + 85, 44 + img_h + 48 + 85, 85, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(44, 44 + img_h + 48, 44 + 170, 44 + img_h + 48 + 170), paint);
        paint.setXfermode(null);//绘制完，请设置为null
        Rect mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        canvas.drawBitmap(mBitmap, mSrcRect, mSrcRect, paint);
        //画外边框
        paint.setColor(Color.parseColor("#f5f5f5"));
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        // A 2 px ring at radius 87 outlines the disc. The style then goes back to FILL so the
        // later logo draw with this paint is not stroked.
        canvas.drawCircle(44 + 85, 44 + img_h + 48 + 85, 87, paint);
        paint.setStyle(Paint.Style.FILL);

        if (cardStyleInfo.kol) {//画kol
            Bitmap shadowBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.icon_kol_share_card);
            // The kol badge is a 48 px square at x 160..208, with its bottom 6 px above the
            // avatar's bottom edge.
            canvas.drawBitmap(shadowBitmap, new Rect(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight()), new Rect(160, 44 + img_h + 48 + 170 - 6 - 48, 208, 44 + img_h + 48 + 170 - 6), null);
        }

        TextPaint nameTextPaint = new TextPaint();
        nameTextPaint.setColor(Color.BLACK);
        nameTextPaint.setAntiAlias(true);//抗锯齿
        nameTextPaint.setFilterBitmap(true);//对位图进行滤波处理
        //画昵称
        nameTextPaint.setColor(Color.BLACK);
        nameTextPaint.setTextSize(60);
        nameTextPaint.setFakeBoldText(true);
        nameTextPaint.setTextAlign(Paint.Align.LEFT);
        // nameA is the name's baseline-to-top distance and makeA its full bounds height. The
        // name's glyph top sits 19 px below the avatar top at x 252. The medal, when shown, starts
        // just under the name's bounds at x 240.
        int nameA = getTextDescent(nameTextPaint, cardStyleInfo.nickName);
        int makeA = getTextHeight(nameTextPaint, cardStyleInfo.nickName);
        CharSequence cs = TextUtils.ellipsize(cardStyleInfo.nickName, nameTextPaint, 825f, TextUtils.TruncateAt.END);
        canvas.drawText(cs.toString(), 44 + 208, 44 + img_h + 48 + 19 + nameA, nameTextPaint);
        if (cardStyleInfo.isShowMedal) {//画人气勋章
            Bitmap medal = BitmapFactory.decodeResource(context.getResources(), DrawableIds.icon_sharelife);
            canvas.drawBitmap(medal, 196 + 44, 44 + img_h + 48 + 19 + makeA, null);
        }
        // d is the running y cursor for the text block. It starts 47 px below the avatar, and each
        // optional line moves it down.
        int d = 44 + img_h + 48 + 170 + 47;
        if (!TextUtils.isEmpty(cardStyleInfo.address)) {
            //画地址
            Bitmap addressBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_address);
            canvas.drawBitmap(addressBmp, 44, d, null);
            TextPaint addressPaint = new TextPaint();
            addressPaint.setColor(Color.BLACK);
            addressPaint.setAntiAlias(true);//抗锯齿
            addressPaint.setFilterBitmap(true);//对位图进行滤波处理
            addressPaint.setColor(Color.BLACK);
            addressPaint.setTextSize(30);
            addressPaint.setTextAlign(Paint.Align.LEFT);
            // Address text starts 15 px right of the icon and is cut at 900 px; d then moves down
            // by 20 plus the text's top offset.
            int addressX = 44 + addressBmp.getWidth() + 15;
            int addressT = getTextDescent(addressPaint, cardStyleInfo.address);
            CharSequence addressCs = TextUtils.ellipsize(cardStyleInfo.address, addressPaint, 900f, TextUtils.TruncateAt.END);
            canvas.drawText(addressCs.toString(), addressX, d - 1 + addressT, addressPaint);
            d += (20 + addressT);
        }

        //画分割线
        TextPaint lineTextPaint = new TextPaint();
        lineTextPaint.setColor(Color.parseColor("#eeeeee"));
        lineTextPaint.setStyle(Paint.Style.STROKE);
        lineTextPaint.setStrokeWidth(1);
        // The divider is drawn across the content width whether or not an address line precedes
        // it, and the cursor steps 1 px past it.
        canvas.drawLine(44, d, 1081, d, lineTextPaint);
        d += 1;

        if (!TextUtils.isEmpty(cardStyleInfo.title)) {
            //画标题
            TextPaint titleTextPaint = new TextPaint();
            titleTextPaint.setColor(Color.parseColor("#333333"));
            titleTextPaint.setAntiAlias(true);//抗锯齿
            titleTextPaint.setFilterBitmap(true);//对位图进行滤波处理
            titleTextPaint.setFakeBoldText(true);
            titleTextPaint.setTextSize(36);
            titleTextPaint.setTextAlign(Paint.Align.LEFT);
            int titleA = getTextDescent(titleTextPaint, cardStyleInfo.title);
            // Title, content and time are single lines cut at 1017 px and drawn at x 45. Title and
            // content move the cursor by a gap plus their top offset; time, the last line, does
            // not move it.
            CharSequence titleCs = TextUtils.ellipsize(cardStyleInfo.title, titleTextPaint, 1017f, TextUtils.TruncateAt.END);
            canvas.drawText(titleCs.toString(), 45, d + 25 + titleA, titleTextPaint);
            d += (16 + titleA);
        }

        if (!TextUtils.isEmpty(cardStyleInfo.content)) {
            //画内容
            TextPaint contentTextPaint = new TextPaint();
            contentTextPaint.setColor(Color.parseColor("#757575"));
            contentTextPaint.setAntiAlias(true);//抗锯齿
            contentTextPaint.setFilterBitmap(true);//对位图进行滤波处理
            contentTextPaint.setTextSize(36);
            contentTextPaint.setTextAlign(Paint.Align.LEFT);
            int contentA = getTextDescent(contentTextPaint, cardStyleInfo.content);
            CharSequence contentCs = TextUtils.ellipsize(cardStyleInfo.content, contentTextPaint, 1017f, TextUtils.TruncateAt.END);
            canvas.drawText(contentCs.toString(), 45, d + 23 + contentA, contentTextPaint);
            d += (25 + contentA);
        }

        if (!TextUtils.isEmpty(cardStyleInfo.time)) {
            //画时间
            TextPaint timeTextPaint = new TextPaint();
            timeTextPaint.setColor(Color.parseColor("#a3a3a3"));
            timeTextPaint.setAntiAlias(true);//抗锯齿
            timeTextPaint.setFilterBitmap(true);//对位图进行滤波处理
            timeTextPaint.setTextSize(30);
            timeTextPaint.setTextAlign(Paint.Align.LEFT);
            int timeA = getTextDescent(timeTextPaint, cardStyleInfo.time);
            CharSequence timeCs = TextUtils.ellipsize(cardStyleInfo.time, timeTextPaint, 1017f, TextUtils.TruncateAt.END);
            canvas.drawText(timeCs.toString(), 45, d + 23 + timeA, timeTextPaint);
        }

        //画二维码
        Bitmap qrBitmap = encodeQrBitmap(cardStyleInfo.qrUrl, 216, 216, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.H);
        if (qrBitmap == null || qrBitmap.isRecycled()) {
            return null;
        }
        // The 216 px code sits 42 px above the bottom, at x 867..1083. The 76 px logo drawn next
        // is centred on it both ways (centre x 975, centre y bmp_h - 150), covering the code's
        // middle.
        canvas.drawBitmap(qrBitmap, new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight()), new Rect(867, bmp_h - 42 - 216, 1083, bmp_h - 42), null);
        //画logo
        Bitmap logoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.icon_share_card_logo);
        canvas.drawBitmap(logoBmp, new Rect(0, 0, logoBmp.getWidth(), logoBmp.getHeight()), new Rect(937, bmp_h - 42 - 70 - 76, 1013, bmp_h - 42 - 70), paint);

        //画社区信息
        TextPaint qrPaint = new TextPaint();
        qrPaint.setColor(Color.parseColor("#151515"));
        qrPaint.setAntiAlias(true);//抗锯齿
        qrPaint.setFilterBitmap(true);//对位图进行滤波处理
        qrPaint.setTextSize(42);
        qrPaint.setFakeBoldText(true);
        qrPaint.setTextAlign(Paint.Align.LEFT);
        // Three localized strings: a bold title, a regular descriptor drawn right after it on the
        // same baseline, and a smaller grey hint below.
        String cloudTitle = context.getString(StringRes2.tips_share_card_dot);
        String tip = context.getString(StringRes2.tips_share_card_descriptor);
        String qrTips = context.getString(StringRes2.tips_share_card_qrcode);
        int qrA = getTextDescent(qrPaint, cloudTitle);
        CharSequence cloudCs = TextUtils.ellipsize(cloudTitle, qrPaint, 700, TextUtils.TruncateAt.END);
        canvas.drawText(cloudCs.toString(), 46, bmp_h - 42 - 127, qrPaint);
        qrPaint.setFakeBoldText(false);
        // The descriptor starts at the measured width of the full title plus the 46 px margin, not
        // at the end of the ellipsized text that is drawn.
        int tipX = (int) qrPaint.measureText(cloudTitle) + 46;
        canvas.drawText(tip, tipX, bmp_h - 42 - 127, qrPaint);
        qrPaint.setTextSize(30);
        qrPaint.setColor(Color.parseColor("#858585"));
        canvas.drawText(qrTips, 46, bmp_h - 105, qrPaint);
        return bmp;
    }

    //右侧纵向作品列表
    private static void drawVerticalList(Context context, Canvas canvas, CardStyleInfo cardStyleInfo) {
        // Stacks works from entry 1 down a 347 px column from x 389 to 736, starting at y 0. Each
        // tile is as tall as its aspect ratio needs, with 14 px gaps. Every entry from index 1
        // must hold a non-null bitmap.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        int d = 0;
        for (int i = 1; i < cardStyleInfo.bitmapInfos.size(); i++) {
            CardStyleBitmapInfo item = cardStyleInfo.bitmapInfos.get(i);
            int item_w = item.bitmap.getWidth();
            int item_h = item.bitmap.getHeight();
            // Width over height goes through CommonUtils.truncateDecimals with 2, and view_h is
            // 347 divided by the result. A 1080x1440 work gives ratio 0.75 and a 462 px tile. A
            // ratio of 0 maps to a zero-height tile instead of being divided by.
            float wh = CommonUtils.truncateDecimals((item_w * 1f / item_h), 2);
            int view_h = wh == 0 ? 0 : (int) (347 / wh);
            Rect rect = new Rect(0, 0, item_w, item_h);
            Rect r = new Rect(389, d, 736, d + view_h);
            canvas.drawBitmap(item.bitmap, rect, r, paint);
            if (item.type == 2) {
                Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_72);
                Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
                // The play icon is centred on the tile: x 526 is 389 + (347 - 72) / 2 rounded
                // down. Both sides use the icon's height, so it is drawn square, and the first
                // tile's icon is raised 3 px.
                int start_top = d + (view_h - videoBmp.getHeight()) / 2;
                start_top = (d == 0) ? start_top - 3 : start_top;
                Rect rectV2 = new Rect(526, start_top, 526 + videoBmp.getHeight(), start_top + videoBmp.getHeight());
                canvas.drawBitmap(videoBmp, rectV, rectV2, paint);
            }
            // After a 462 px tile the next one starts at 476. Once the running top reaches the
            // canvas height of 1334, the remaining works are skipped; a tile that crosses the
            // bottom edge is clipped by the canvas.
            d += (view_h + 14);
            if (d >= 1334) {
                return;
            }
            // Only after the last work, and only if space is left, the rest of the column down to
            // 1334 is filled with pale grey so the column ends flush with the card.
            if (i == cardStyleInfo.bitmapInfos.size() - 1 && d < 1334) {
                paint.setColor(Color.parseColor("#f2f2f6"));
                canvas.drawRect(389, d, 736, 1334, paint);
            }
        }
    }

    //两张带底框的作品卡
    private static void drawThreeCards(Context context, Canvas canvas, int width, CardStyleInfo cardStyleInfo) {
        // Draws entries 1 and 2 as two bordered 210 px cards on the row y 1062..1272, so three
        // entries are needed. The left edge is (width - 432) / 2 + (i - 1) * 222, so at width 750
        // the cards start at x 159 and 381 with a 12 px gap.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        for (int i = 1; i < 3; i++) {
            CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(i);
            float left = (width - 210 * 2 - 12) / 2 + (i - 1) * 222;
            float top = 1062;
            float bottom = 1272;
            float right = left + 210;
            RectF rectF = new RectF(left, top, right, bottom);
            // The border is drawn first as a 1 px #e5e5e5 stroke, then a #f7f7f7 fill 1 px inside
            // it, leaving a 208 px inner area for the picture.
            paint.setColor(Color.parseColor("#e5e5e5"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rectF, 10, 10, paint);
            paint.setColor(Color.parseColor("#f7f7f7"));
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(left + 1, top + 1, right - 1, bottom - 1), 10, 10, paint);

            // The picture goes through BitmapScaler with 208 px bounds. The branches below pick a
            // rounded mask or a letterboxed placement from the shape of the result.
            Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, 208, 208, -1f, 0, Bitmap.Config.ARGB_8888);
            Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            //正方形
            if (bitmap.getWidth() == bitmap.getHeight()) {
                // Each masked card allocates a layer the size of the whole canvas: 750x1334 ARGB,
                // about 4 MB.
                Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mBitmap);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                RectF rf = new RectF(left + 1, 1062 + 1, right - 1, bottom - 1);
                c.drawRoundRect(rf, 10, 10, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(bitmap, mSrcRect, rf, paint);
                paint.setXfermode(null);//绘制完，请设置为null
                Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
            } else if (bitmap.getWidth() > bitmap.getHeight()) {//宽>高
                //类16:9  画圆角
                if (bitmap.getHeight() > 208 - 10) {
                    Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(mBitmap);
                    c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    RectF rf = new RectF(left + 1, 1062 + 1, right - 1, bottom - 1);
                    c.drawRoundRect(rf, 10, 10, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    c.drawBitmap(bitmap, mSrcRect, rf, paint);
                    paint.setXfermode(null);//绘制完，请设置为null
                    Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                    canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
                } else {
                    // Short wide results keep their own height, centred vertically with square
                    // corners: a 120 px tall result starts at top + 1 + 44.
                    float top_temp = top + 1 + (208 - bitmap.getHeight()) / 2f;
                    Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    RectF rmc = new RectF(left + 1, top_temp, right - 1, top_temp + bitmap.getHeight());
                    canvas.drawBitmap(bitmap, dst, rmc, paint);
                }
            } else if (bitmap.getWidth() < bitmap.getHeight()) {//宽<高
                //类9:16  画圆角
                if (bitmap.getWidth() > 208 - 10) {
                    Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(mBitmap);
                    c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    RectF rf = new RectF(left + 1, 1062 + 1, right - 1, bottom - 1);
                    c.drawRoundRect(rf, 10, 10, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    c.drawBitmap(bitmap, mSrcRect, rf, paint);
                    paint.setXfermode(null);//绘制完，请设置为null
                    Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                    canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
                } else {
                    // Short tall results keep their own width and are centred horizontally.
                    float left_temp = left + 1 + (208 - bitmap.getWidth()) / 2f;
                    Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    RectF rmc = new RectF(left_temp, top + 1, left_temp + bitmap.getWidth(), bottom - 1);
                    canvas.drawBitmap(bitmap, dst, rmc, paint);
                }
            }
            // The play icon is centred on the 210 px card: 69 = (210 - 72) / 2.
            if (cardStyleBitmapInfo.type == 2) {//画视频图标
                Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_72);
                Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
                RectF rectVF = new RectF(left + 69, top + 69, left + 69 + 72, top + 69 + 72);
                canvas.drawBitmap(videoBmp, rectV, rectVF, null);
            }
        }
    }

    //六宫格(带底框)
    private static void drawGridCards(Context context, Canvas canvas, CardStyleInfo cardStyleInfo) {
        // Grid of entries 1 to 6 on a pale band y 763..1277, so seven entries are needed. The
        // column is (i - 1) % 3 times 254, and the row is i / 4 times 252 below y 773. Entry 5
        // lands at (254, 1025) and entry 3 at (508, 773).
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        paint.setColor(Color.parseColor("#f5f5f7"));
        canvas.drawRect(0, 763, 750, 1277, paint);
        for (int i = 1; i < 7; i++) {
            CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(i);
            float left = ((i - 1) % 3) * (242 + 12);
            float top = 773 + (i / 4 * (242 + 10));
            float bottom = top + 242;
            float right = left + 242;
            RectF rectF = new RectF(left, top, right, bottom);
            paint.setColor(Color.parseColor("#e5e5e5"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            // Square-cornered 242 px cells with a 1 px border and a 240 px inner area; no rounded
            // mask is used here.
            canvas.drawRect(rectF, paint);
            paint.setColor(Color.parseColor("#f7f7f7"));
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(new RectF(left + 1, top + 1, right - 1, bottom - 1), paint);

            Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, 240, 240, -1f, 0, Bitmap.Config.ARGB_8888);
            Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst;
            // Aspect fit inside 240 px: wide results are centred vertically, tall ones
            // horizontally, and squares fill the cell. A 240x135 result starts at top + 1 + 52.5.
            if (bitmap.getWidth() > bitmap.getHeight()) {//宽
                float top_temp = top + 1 + (240 - bitmap.getHeight()) / 2f;
                dst = new RectF(left + 1, top_temp, right - 1, top_temp + bitmap.getHeight());
            } else if (bitmap.getWidth() < bitmap.getHeight()) {//高
                float left_temp = left + 1 + (240 - bitmap.getWidth()) / 2f;
                dst = new RectF(left_temp, top + 1, left_temp + bitmap.getWidth(), bottom - 1);
            } else {
                dst = new RectF(left + 1, top + 1, right - 1, bottom - 1);
            }
            canvas.drawBitmap(bitmap, mSrcRect, dst, paint);
            if (cardStyleBitmapInfo.type == 2) {//画视频图标
                Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_72);
                Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
                // An offset of 85 = (242 - 72) / 2 centres the icon in the cell.
                RectF rectVF = new RectF(left + 85, top + 85, left + 85 + 72, top + 85 + 72);
                canvas.drawBitmap(videoBmp, rectV, rectVF, null);
            }
        }
    }

    //创建纵列的完整卡
    public static Bitmap createGridShareCard(Context context, CardStyleInfo cardStyleInfo) {
        // Banner card: entry 0 fills a 750x538 header, the QR block overlaps its lower edge, and
        // name, introduction, stats and up to three works follow. Returns null without entry 0,
        // and nickName and introduction must be non-null.
        if (cardStyleInfo == null || cardStyleInfo.bitmapInfos == null || cardStyleInfo.bitmapInfos.size() <= 0) {
            return null;
        }
        cardStyleInfo.popsNum = TextUtils.isEmpty(cardStyleInfo.popsNum) ? "0" : cardStyleInfo.popsNum;
        cardStyleInfo.fansNum = TextUtils.isEmpty(cardStyleInfo.fansNum) ? "0" : cardStyleInfo.fansNum;
        cardStyleInfo.worksNum = TextUtils.isEmpty(cardStyleInfo.worksNum) ? "0" : cardStyleInfo.worksNum;
        Bitmap bmp = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        TextPaint paint = new TextPaint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理

        CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(0);
        int type = cardStyleBitmapInfo.type;
        // The ratio argument 1.394052 is 750 / 538, the header's aspect; the result is then
        // stretched to exactly 750x538.
        Bitmap mBitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, -1, -1, 1.394052f, 0, Bitmap.Config.ARGB_8888);
        Rect mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        canvas.drawBitmap(mBitmap, mSrcRect, new Rect(0, 0, 750, 538), null);

        int count = cardStyleInfo.bitmapInfos.size();
        count = count - 1;
        if (count < 0) {
            return bmp;
        }
        // Zero works adds nothing, one adds a single centred card, two a pair, and three or more
        // show the first three. Environment 2 selects the bordered, aspect-fitted variants.
        switch (count) {
            case 0:
                break;
            case 1:
                if (CircleSdk.environment == 2) {
                    drawSecondaryCard(context, canvas, 750, cardStyleInfo);
                } else {
                    drawSingleSideCard(context, canvas, 750, cardStyleInfo);
                }
                break;
            case 2:
                if (CircleSdk.environment == 2) {
                    drawThreeCards(context, canvas, 750, cardStyleInfo);
                } else {
                    drawTwoCards(context, canvas, 750, cardStyleInfo);
                }
                break;
            default:
                if (CircleSdk.environment == 2) {
                    drawThreeRowCards(context, canvas, 750, cardStyleInfo);
                } else {
                    drawThreeRoundCards(context, canvas, 750, cardStyleInfo);
                }
                break;
        }
        //画二维码的背景块
        canvas.drawRect(new Rect(230, 472, 230 + 290, 472 + 290), paint);

        //画二维码
        String url = cardStyleInfo.qrUrl;
        url = TextUtils.isEmpty(url) ? "www.baidu.com" : url;
        // Encoded at 255 px and drawn into a 258 px square.
        Bitmap qrBitmap = createQrCode(url, 255, 255, BarcodeFormat.QR_CODE);
        mSrcRect = new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight());
        canvas.drawBitmap(qrBitmap, mSrcRect, new Rect(246, 488, 504, 746), null);
        paint.setColor(Color.BLACK);
        //画昵称
        paint.setTextSize(35);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.LEFT);
        float length = paint.measureText(cardStyleInfo.nickName);
        float b = paint.measureText("...");
        String nickname = "";
        // Manual cut to 365 px: each pass drops two characters and re-measures with the width of
        // the three-dot suffix added. When the loop ends, length holds the final width including
        // the dots, and the centring uses it.
        while (length > 365) {
            nickname = (TextUtils.isEmpty(nickname) ? cardStyleInfo.nickName : nickname);
            nickname = nickname.substring(0, nickname.length() - 2);
            length = paint.measureText(nickname) + b;
        }
        int a = getTextDescent(paint, cardStyleInfo.nickName);
        // An empty trimmed string means no trimming happened, so the original name is drawn;
        // otherwise the dots are appended.
        nickname = (TextUtils.isEmpty(nickname)) ? cardStyleInfo.nickName : nickname + "...";
        canvas.drawText(nickname, (int) ((750 - length) / 2f), 823 + a, paint);

        //简介
        paint.setColor(Color.parseColor("#7c7c7c"));
        paint.setTextSize(20);
        paint.setFakeBoldText(false);
        String introduction = cardStyleInfo.introduction;
        //截取两行
        String[] inros = introduction.split("\n");
        String inro = (inros.length > 2) ? inros[0] + "\n" + inros[1] : introduction;
        // Layout 365 px wide at x 192, about (750 - 365) / 2, with 8 px extra line spacing. The
        // stat rows below stay at fixed y and do not move with the introduction's height.
        StaticLayout sl = new StaticLayout(inro, paint, 365, Layout.Alignment.ALIGN_CENTER, 1, 8, true);
        canvas.save();
        canvas.translate(192, a + 841);
        sl.draw(canvas);
        canvas.restore();

        //画文字
        paint.setColor(Color.parseColor("#b3000000"));
        paint.setTextSize(22);
        float dps = paint.measureText("人气");
        int y = 974 + getTextDescent(paint, "人气");
        // Three labels with 70 px gaps are centred as a group. With dps = 44 the first starts at
        // (750 - 132 - 140) / 2 = 239.
        int padding = (int) ((750 - 3 * dps - 70 * 2) / 2);
        canvas.drawText("人气", padding, y, paint);
        canvas.drawText("粉丝", padding + 70 + dps, y, paint);
        canvas.drawText("作品", padding + 70 * 2 + dps * 2, y, paint);

        //画数字
        paint.setColor(Color.parseColor("#ff000000"));
        paint.setTextSize(30);
        // Each count is centred under its label: ds_3 is half the label width minus half the count
        // width. A 60 px count under a 44 px label starts 8 px left of the label.
        float ds_3 = dps / 2 - paint.measureText(cardStyleInfo.popsNum) / 2;
        int y_2 = getTextDescent(paint, "4899") + 1012;
        canvas.drawText(cardStyleInfo.popsNum, padding + ds_3, y_2, paint);

        ds_3 = dps / 2 - paint.measureText(cardStyleInfo.fansNum) / 2;
        canvas.drawText(cardStyleInfo.fansNum, padding + 70 + dps + ds_3, y_2, paint);

        ds_3 = dps / 2 - paint.measureText(cardStyleInfo.worksNum) / 2;
        canvas.drawText(cardStyleInfo.worksNum, padding + 70 * 2 + dps * 2 + ds_3, y_2, paint);
        return bmp;
    }

    /**
     * Draws entry 1 alone in a large bordered card from (56,54) to (688,686) with 30 px corners
     * and a 630 px inner area; the top-works card uses it for one to three works.
     */
    private static void drawSingleHeaderCard(Context context, Canvas canvas, CardStyleInfo cardStyleInfo) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(1);
        float left = 56;
        float top = 54;
        float bottom = 686;
        float right = 688;
        RectF rectF = new RectF(left, top, right, bottom);
        paint.setColor(Color.parseColor("#e5e5e5"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, 30, 30, paint);
        paint.setColor(Color.parseColor("#f7f7f7"));
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(left + 1, top + 1, right - 1, bottom - 1), 30, 30, paint);

        // BitmapScaler gets 630 px bounds. Squares, and wide or tall results whose short side is
        // above 600, are stretched over the inner rect through a rounded mask.
        Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, 630, 630, -1f, 0, Bitmap.Config.ARGB_8888);
        Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        //正方形
        if (bitmap.getWidth() == bitmap.getHeight()) {
            Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(mBitmap);
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            RectF rf = new RectF(left + 1, top + 1, right - 1, bottom - 1);
            c.drawRoundRect(rf, 30, 30, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawBitmap(bitmap, mSrcRect, rf, paint);
            paint.setXfermode(null);//绘制完，请设置为null
            Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
        } else if (bitmap.getWidth() > bitmap.getHeight()) {//宽>高
            //类16:9  画圆角
            if (bitmap.getHeight() > 630 - 30) {
                Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mBitmap);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                RectF rf = new RectF(left + 1, top + 1, right - 1, bottom - 1);
                c.drawRoundRect(rf, 30, 30, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(bitmap, mSrcRect, rf, paint);
                paint.setXfermode(null);//绘制完，请设置为null
                Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
            } else {
                // Wide results are rescaled to the 630 px width before centring: a 500x250 result
                // gets scale 1.26 and height 315, starting at top + 1 + 157.5. Tall results, in
                // the next branch, keep their own width.
                float scale = (630) / (float) bitmap.getWidth();
                float realH = scale * bitmap.getHeight();

                float top_temp = top + 1 + (630 - realH) / 2f;

                Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF rmc = new RectF(left + 1, top_temp, right - 1, top_temp + realH);
                canvas.drawBitmap(bitmap, dst, rmc, paint);
            }
        } else if (bitmap.getWidth() < bitmap.getHeight()) {//宽<高
            //类9:16  画圆角
            if (bitmap.getWidth() > 630 - 30) {
                Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mBitmap);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                RectF rf = new RectF(left + 1, top + 1, right - 1, bottom - 1);
                c.drawRoundRect(rf, 30, 30, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(bitmap, mSrcRect, rf, paint);
                paint.setXfermode(null);//绘制完，请设置为null
                Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
            } else {
                float left_temp = left + 1 + (630 - bitmap.getWidth()) / 2f;
                Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF rmc = new RectF(left_temp, top + 1, left_temp + bitmap.getWidth(), bottom - 1);
                canvas.drawBitmap(bitmap, dst, rmc, paint);
            }
        }

        if (cardStyleBitmapInfo.type == 2) {//画视频图标
            Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_72);
            Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
            // The 72 px resource is stretched to 170 px and centred: 231 = (632 - 170) / 2.
            RectF rectVF = new RectF(left + 231, top + 231, left + 231 + 170, top + 231 + 170);
            canvas.drawBitmap(videoBmp, rectV, rectVF, null);
        }
    }

    //单张带底框的作品卡
    private static void drawSecondaryCard(Context context, Canvas canvas, int width, CardStyleInfo cardStyleInfo) {
        // One bordered 210 px card for entry 1, centred at x (750 - 210) / 2 = 270 on the row y
        // 1062..1272; its branches match drawThreeCards.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(1);
        float left = (width - 210) / 2;
        float top = 1062;
        float bottom = 1272;
        float right = left + 210;
        RectF rectF = new RectF(left, top, right, bottom);
        paint.setColor(Color.parseColor("#e5e5e5"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, 10, 10, paint);
        paint.setColor(Color.parseColor("#f7f7f7"));
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(left + 1, top + 1, right - 1, bottom - 1), 10, 10, paint);

        Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, 208, 208, -1f, 0, Bitmap.Config.ARGB_8888);
        Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        //正方形
        if (bitmap.getWidth() == bitmap.getHeight()) {
            Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(mBitmap);
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            RectF rf = new RectF(left + 1, top + 1, right - 1, bottom - 1);
            c.drawRoundRect(rf, 10, 10, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawBitmap(bitmap, mSrcRect, rf, paint);
            paint.setXfermode(null);//绘制完，请设置为null
            Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
        } else if (bitmap.getWidth() > bitmap.getHeight()) {//宽>高
            //类16:9  画圆角
            if (bitmap.getHeight() > 208 - 10) {
                Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mBitmap);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                RectF rf = new RectF(left + 1, top + 1, right - 1, bottom - 1);
                c.drawRoundRect(rf, 10, 10, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(bitmap, mSrcRect, rf, paint);
                paint.setXfermode(null);//绘制完，请设置为null
                Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
            } else {
                float top_temp = top + 1 + (208 - bitmap.getHeight()) / 2f;
                Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF rmc = new RectF(left + 1, top_temp, right - 1, top_temp + bitmap.getHeight());
                canvas.drawBitmap(bitmap, dst, rmc, paint);
            }
        } else if (bitmap.getWidth() < bitmap.getHeight()) {//宽<高
            //类9:16  画圆角
            if (bitmap.getWidth() > 208 - 10) {
                Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mBitmap);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                RectF rf = new RectF(left + 1, top + 1, right - 1, bottom - 1);
                c.drawRoundRect(rf, 10, 10, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(bitmap, mSrcRect, rf, paint);
                paint.setXfermode(null);//绘制完，请设置为null
                Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
            } else {
                float left_temp = left + 1 + (208 - bitmap.getWidth()) / 2f;
                Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF rmc = new RectF(left_temp, top + 1, left_temp + bitmap.getWidth(), bottom - 1);
                canvas.drawBitmap(bitmap, dst, rmc, paint);
            }
        }
        if (cardStyleBitmapInfo.type == 2) {//画视频图标
            Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_72);
            Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
            RectF rectVF = new RectF(left + 69, top + 69, left + 69 + 72, top + 69 + 72);
            canvas.drawBitmap(videoBmp, rectV, rectVF, null);
        }
    }

    //底部面板
    private static void drawBottomPanel(Context context, Canvas canvas, CardStyleInfo cardStyleInfo) {
        // Uses drawWideBanner's layout unchanged.
        drawWideBanner(context, canvas, cardStyleInfo);
    }

    //四宫格(圆角)
    private static void drawFiveGrid(Context context, Canvas canvas, CardStyleInfo cardStyleInfo) {
        // 2x2 grid of entries 1 to 4 as 310 px rounded squares, so five entries are needed. (i -
        // 1) % 2 * 322 + 59 gives x 59 or 381. i / 3 * 322 + 54 gives y 54 for entries 1 and 2,
        // and y 376 for entries 3 and 4.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        for (int i = 1; i < 5; i++) {
            CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(i);
            Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);

            // Each cell gets its own full-canvas mask layer, and the picture is stretched into the
            // square whatever its aspect.
            Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(mBitmap);
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            int addLeft = (i - 1) % 2 * 322 + 59;
            int addTop = i / 3 * 322 + 54;
            float left = addLeft;
            float top = addTop;
            float right = left + 310;
            float bottom = top + 310;
            RectF rectF = new RectF(left, top, right, bottom);
            // The first pass uses the paint's default colour and later passes carry #ededed from
            // the outline step; SRC_IN reads only the mask's alpha, so that colour does not show.
            c.drawRoundRect(rectF, 30, 30, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawBitmap(bitmap, mSrcRect, rectF, paint);
            paint.setXfermode(null);//绘制完，请设置为null
            Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
            if (cardStyleBitmapInfo.type == 2) {
                // The 138 px play icon is centred in the cell: 86 = (310 - 138) / 2.
                Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_138);
                Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
                Rect rectVF = new Rect(addLeft + 86, addTop + 86, addLeft + 86 + 138, addTop + 86 + 138);
                canvas.drawBitmap(videoBmp, rectV, rectVF, paint);
            }

            // The outline is drawn after the picture, so the 1 px #ededed edge lies on top of the
            // masked corners.
            paint.setColor(Color.parseColor("#ededed"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), 30, 30, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    //四宫格(带底框)
    private static void drawFourGridCards(Context context, Canvas canvas, CardStyleInfo cardStyleInfo) {
        // Bordered version of the same 2x2 grid, with a 308 px inner area. Short sides up to 278
        // (308 - 30) are letterboxed without rounding; larger ones and squares go through the 30
        // px rounded mask.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        for (int i = 1; i < 5; i++) {
            CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(i);
            float left = (i - 1) % 2 * 322 + 59;
            float top = i / 3 * 322 + 54;
            float right = left + 310;
            float bottom = top + 310;
            RectF rectF = new RectF(left, top, right, bottom);
            paint.setColor(Color.parseColor("#e5e5e5"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rectF, 30, 30, paint);
            paint.setColor(Color.parseColor("#f7f7f7"));
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(left + 1, top + 1, right - 1, bottom - 1), 30, 30, paint);

            Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, 308, 308, -1f, 0, Bitmap.Config.ARGB_8888);
            Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            //正方形
            if (bitmap.getWidth() == bitmap.getHeight()) {
                Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mBitmap);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                RectF rf = new RectF(left + 1, top + 1, right - 1, bottom - 1);
                c.drawRoundRect(rf, 30, 30, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(bitmap, mSrcRect, rf, paint);
                paint.setXfermode(null);//绘制完，请设置为null
                Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
            } else if (bitmap.getWidth() > bitmap.getHeight()) {//宽>高
                if (bitmap.getHeight() <= 278) {
                    float top_temp = top + 1 + (308 - bitmap.getHeight()) / 2f;
                    RectF rmc = new RectF(left + 1, top_temp, right - 1, top_temp + bitmap.getHeight());
                    canvas.drawBitmap(bitmap, mSrcRect, rmc, paint);
                } else {
                    Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(mBitmap);
                    c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    RectF rf = new RectF(left + 1, top + 1, right - 1, bottom - 1);
                    c.drawRoundRect(rf, 30, 30, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    c.drawBitmap(bitmap, mSrcRect, rf, paint);
                    paint.setXfermode(null);//绘制完，请设置为null
                    Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                    canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
                }
            } else if (bitmap.getWidth() < bitmap.getHeight()) {//宽<高
                if (bitmap.getWidth() <= 278) {
                    float left_temp = left + 1 + (308 - bitmap.getWidth()) / 2f;
                    RectF rmc = new RectF(left_temp, top + 1, left_temp + bitmap.getWidth(), bottom - 1);
                    canvas.drawBitmap(bitmap, mSrcRect, rmc, paint);
                } else {
                    Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(mBitmap);
                    c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    RectF rf = new RectF(left + 1, top + 1, right - 1, bottom - 1);
                    c.drawRoundRect(rf, 30, 30, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    c.drawBitmap(bitmap, mSrcRect, rf, paint);
                    paint.setXfermode(null);//绘制完，请设置为null
                    Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                    canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
                }
            }
            if (cardStyleBitmapInfo.type == 2) {//画视频图标
                Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_72);
                Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
                // The 72 px resource is stretched to 138 px here, the same icon box as the rounded
                // grid.
                RectF rectVF = new RectF(left + 86, top + 86, left + 224, top + 224);
                canvas.drawBitmap(videoBmp, rectV, rectVF, null);
            }
        }
    }

    //==6宫格(1:1  后面6张)
    private static void drawSixGrid(Context context, Canvas canvas, CardStyleInfo cardStyleInfo) {
        // 3x2 grid of entries 1 to 6 at the same cell positions as drawGridCards. Each picture is
        // stretched straight into a 242 px square with no border or mask.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        paint.setColor(Color.parseColor("#f5f5f7"));
        canvas.drawRect(0, 763, 750, 1277, paint);
        for (int i = 1; i < 7; i++) {
            CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(i);
            Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
            int addLeft = ((i - 1) % 3) * 254;
            int addTop = i / 4 * 252 + 773;
            Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst = new Rect(addLeft, addTop, addLeft + 242, addTop + 242);
            canvas.drawBitmap(bitmap, mSrcRect, dst, paint);
            if (cardStyleBitmapInfo.type == 2) {
                Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_72);
                Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
                Rect rectVF = new Rect(addLeft + 85, addTop + 85, addLeft + 85 + 72, addTop + 85 + 72);
                canvas.drawBitmap(videoBmp, rectV, rectVF, paint);
            }
        }
    }

    //宽屏条
    private static void drawWideBanner(Context context, Canvas canvas, CardStyleInfo cardStyleInfo) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        paint.setColor(Color.parseColor("#f5f5f7"));
        // A pale band from 763 to 1281, with entry 1 drawn across it from 773 to 1271 in a 750x498
        // area. BitmapScaler gets ratio 1.5, close to 750 / 498.
        canvas.drawRect(0, 763, 750, 1281, paint);
        CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(1);
        Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, -1, -1, 1.5f, 0, Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 773, 750, 1271), paint);
        if (cardStyleBitmapInfo.type == 2) {//画视频图标
            Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_170);
            Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
            // The 170 px icon is centred: x 290 + 85 = 375, and y 939 + 85 = 1024, near the
            // picture's middle at 1022.
            Rect rectVF = new Rect(290, 939, 290 + 170, 939 + 170);
            canvas.drawBitmap(videoBmp, rectV, rectVF, paint);
        }
    }

    //圆角侧屏
    private static void drawRoundSideCard(Context context, Canvas canvas, CardStyleInfo cardStyleInfo) {
        // Entry 1 is stretched into one 632 px rounded square at (56,54), and the outline goes on
        // last to cover the masked edge. The 170 px icon at 287 + 85 = 372 sits at the square's
        // centre.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(1);
        Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
        Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mBitmap);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(56, 54, 688, 686);
        c.drawRoundRect(rectF, 30, 30, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, mSrcRect, rectF, paint);
        paint.setXfermode(null);//绘制完，请设置为null
        Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
        if (cardStyleBitmapInfo.type == 2) {//画视频图标
            Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_170);
            Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
            Rect rectVF = new Rect(287, 285, 287 + 170, 285 + 170);
            canvas.drawBitmap(videoBmp, rectV, rectVF, paint);
        }

        paint.setColor(Color.parseColor("#ededed"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(56, 54, 688, 686), 30, 30, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    //创建作品在上、头像和二维码在下的分享卡
    public static Bitmap createTopWorksShareCard(Context context, CardStyleInfo cardStyleInfo) {
        // Works go at the top, then a small avatar with name and stats, a dotted rule, the QR code
        // and a hint line. Returns null without entry 0, and nickName must be non-null.
        if (cardStyleInfo == null || cardStyleInfo.bitmapInfos == null || cardStyleInfo.bitmapInfos.size() <= 0) {
            return null;
        }
        cardStyleInfo.popsNum = TextUtils.isEmpty(cardStyleInfo.popsNum) ? "0" : cardStyleInfo.popsNum;
        cardStyleInfo.fansNum = TextUtils.isEmpty(cardStyleInfo.fansNum) ? "0" : cardStyleInfo.fansNum;
        cardStyleInfo.worksNum = TextUtils.isEmpty(cardStyleInfo.worksNum) ? "0" : cardStyleInfo.worksNum;
        Bitmap bmp = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        TextPaint paint = new TextPaint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理

        CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(0);
        int type = cardStyleBitmapInfo.type;
        Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
        //裁剪头像大小为142*142，圆形头像
        Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mBitmap);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(104, 790, 246, 932);
        c.drawCircle(175, 861, 71, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, mSrcRect, dst, paint);
        paint.setXfermode(null);//绘制完，请设置为null
        Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);

        // The kol badge is a 63 px square at (181,867), over the lower right of the small avatar.
        if (cardStyleInfo.kol) {
            //画kol标识
            Bitmap shadowBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.icon_kol_share_card);
            canvas.drawBitmap(shadowBitmap, new Rect(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight()), new Rect(181, 867, 244, 930), null);
        }

        // With no works, the card is returned before the dotted rule, QR code, name, stats and
        // hint are drawn. One to three works show only entry 1 in the large single card; four or
        // more show entries 1 to 4 in a 2x2 grid.
        int count = cardStyleInfo.bitmapInfos.size();
        count = count - 1;
        if (count <= 0) {
            return bmp;
        }
        if (count < 4) {
            if (CircleSdk.environment == 2) {
                drawSingleHeaderCard(context, canvas, cardStyleInfo);
            } else {
                drawRoundSideCard(context, canvas, cardStyleInfo);
            }
        } else {
            if (CircleSdk.environment == 2) {
                drawFourGridCards(context, canvas, cardStyleInfo);
            } else {
                drawFiveGrid(context, canvas, cardStyleInfo);
            }
        }

        //画虚线
        Bitmap lineBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_dottedline);
        canvas.drawBitmap(lineBmp, new Rect(0, 0, lineBmp.getWidth(), lineBmp.getHeight()), new Rect(126, 948, 618, 948 + lineBmp.getHeight()), null);

        //画二维码的背景块
        canvas.drawRect(new Rect(247, 981, 503, 1237), paint);

        //画二维码
        String url = cardStyleInfo.qrUrl;
        url = TextUtils.isEmpty(url) ? "www.baidu.com" : url;
        Bitmap qrBitmap = createQrCode(url, 228, 228, BarcodeFormat.QR_CODE);
        Rect mSrcRect2 = new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight());
        canvas.drawBitmap(qrBitmap, mSrcRect2, new Rect(261, 995, 261 + 228, 995 + 228), null);

        //画昵称
        paint.setColor(Color.BLACK);
        paint.setTextSize(28);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.LEFT);
        // The top offset of the full name puts its glyph top at y 808, beside the avatar at x 278;
        // the drawn text is cut at 368 px.
        Rect rect = new Rect();
        paint.getTextBounds(cardStyleInfo.nickName, 0, cardStyleInfo.nickName.length(), rect);
        int h = rect.height() - rect.bottom;
        CharSequence cs = TextUtils.ellipsize(cardStyleInfo.nickName, paint, 368f, TextUtils.TruncateAt.END);
        float left = 278;
        canvas.drawText(cs.toString(), left, 808 + h, paint);

        //画文字
        paint.setColor(Color.parseColor("#b3000000"));
        paint.setTextSize(20);
        float dps = paint.measureText("人气");
        int y = getTextDescent(paint, "人气") + 863;
        // Labels and numbers share x positions 278, 344 + dps and 410 + dps * 2, a 66 px gap after
        // each label width; the numbers are left-aligned with their labels.
        canvas.drawText("人气", left, y, paint);
        canvas.drawText("粉丝", 344 + dps, y, paint);
        canvas.drawText("作品", 410 + dps * 2, y, paint);

        //画数字
        paint.setColor(Color.parseColor("#ff000000"));
        paint.setTextSize(30);
        int y_2 = getTextDescent(paint, "123") + 892;
        canvas.drawText(String.valueOf(cardStyleInfo.popsNum), left, y_2, paint);
        canvas.drawText(String.valueOf(cardStyleInfo.fansNum), 344 + dps, y_2, paint);
        canvas.drawText(String.valueOf(cardStyleInfo.worksNum), 410 + dps * 2, y_2, paint);

        //画提示语
        paint.setColor(Color.parseColor("#5d5d5d"));
        paint.setTextSize(18);
        // setLetterSpacing exists only from API 21, so older devices draw the hint without
        // spacing. The width is measured after the spacing is set, so it centres the spaced text.
        if (Build.VERSION.SDK_INT >= 21) {
            paint.setLetterSpacing(0.2f);
        }
        Rect tipRect = new Rect();
        paint.getTextBounds("长按识别二维码", 0, 7, tipRect);
        int tipH = tipRect.height() - tipRect.bottom;
        // The hint's glyph top sits at 1237, the bottom edge of the white QR block.
        canvas.drawText("长按识别二维码", (750 - paint.measureText("长按识别二维码")) / 2f, 1237 + tipH, paint);
        return bmp;
    }

    //三张带底框的作品卡
    private static void drawThreeRowCards(Context context, Canvas canvas, int width, CardStyleInfo cardStyleInfo) {
        // Three bordered 210 px cards for entries 1 to 3, so four entries are needed. left =
        // (width - 654) / 2 + (i - 1) * 222 gives x 48, 270 and 492 at width 750. The branches
        // match drawThreeCards.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        for (int i = 1; i < 4; i++) {
            CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(i);
            float left = (width - 210 * 3 - 12 * 2) / 2 + (i - 1) * 222;
            float top = 1062;
            float bottom = 1272;
            float right = left + 210;
            RectF rectF = new RectF(left, top, right, bottom);
            paint.setColor(Color.parseColor("#e5e5e5"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rectF, 10, 10, paint);
            paint.setColor(Color.parseColor("#f7f7f7"));
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(left + 1, top + 1, right - 1, bottom - 1), 10, 10, paint);

            Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, 208, 208, -1f, 0, Bitmap.Config.ARGB_8888);
            Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            //正方形
            if (bitmap.getWidth() == bitmap.getHeight()) {
                Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mBitmap);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                RectF rf = new RectF(left + 1, 1062 + 1, right - 1, bottom - 1);
                c.drawRoundRect(rf, 10, 10, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(bitmap, mSrcRect, rf, paint);
                paint.setXfermode(null);//绘制完，请设置为null
                Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
            } else if (bitmap.getWidth() > bitmap.getHeight()) {//宽>高
                //类16:9  画圆角
                if (bitmap.getHeight() > 208 - 10) {
                    Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(mBitmap);
                    c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    RectF rf = new RectF(left + 1, 1062 + 1, right - 1, bottom - 1);
                    c.drawRoundRect(rf, 10, 10, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    c.drawBitmap(bitmap, mSrcRect, rf, paint);
                    paint.setXfermode(null);//绘制完，请设置为null
                    Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                    canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
                } else {
                    float top_temp = top + 1 + (208 - bitmap.getHeight()) / 2f;
                    Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    RectF rmc = new RectF(left + 1, top_temp, right - 1, top_temp + bitmap.getHeight());
                    canvas.drawBitmap(bitmap, dst, rmc, paint);
                }
            } else if (bitmap.getWidth() < bitmap.getHeight()) {//宽<高
                //类9:16  画圆角
                if (bitmap.getWidth() > 208 - 10) {
                    Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(mBitmap);
                    c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    RectF rf = new RectF(left + 1, 1062 + 1, right - 1, bottom - 1);
                    c.drawRoundRect(rf, 10, 10, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    c.drawBitmap(bitmap, mSrcRect, rf, paint);
                    paint.setXfermode(null);//绘制完，请设置为null
                    Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                    canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
                } else {
                    float left_temp = left + 1 + (208 - bitmap.getWidth()) / 2f;
                    Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    RectF rmc = new RectF(left_temp, top + 1, left_temp + bitmap.getWidth(), bottom - 1);
                    canvas.drawBitmap(bitmap, dst, rmc, paint);
                }
            }
            if (cardStyleBitmapInfo.type == 2) {//画视频图标
                Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_72);
                Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
                RectF rectVF = new RectF(left + 69, top + 69, left + 69 + 72, top + 69 + 72);
                canvas.drawBitmap(videoBmp, rectV, rectVF, null);
            }
        }
    }

    //两张圆角作品卡
    private static void drawTwoCards(Context context, Canvas canvas, int width, CardStyleInfo cardStyleInfo) {
        // Entries 1 and 2 are stretched into 210 px rounded squares at the same positions as
        // drawThreeCards, with no aspect fit. The #ededed outline goes on after the picture and
        // icon.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        for (int i = 1; i < 3; i++) {
            CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(i);
            Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);

            Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(mBitmap);
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            int addLeft = (width - 210 * 2 - 12) / 2 + (i - 1) * 222;
            float left = addLeft;
            float top = 1062;
            float bottom = 1272;
            float right = addLeft + 210;
            RectF rectF = new RectF(left, top, right, bottom);
            c.drawRoundRect(rectF, 10, 10, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawBitmap(bitmap, mSrcRect, rectF, paint);
            paint.setXfermode(null);//绘制完，请设置为null
            Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
            if (cardStyleBitmapInfo.type == 2) {
                Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_72);
                Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
                // The icon box 1131..1203 is the card top 1062 plus 69, which centres the 72 px
                // icon vertically.
                Rect rectVF = new Rect(addLeft + 69, 1131, addLeft + 141, 1203);
                canvas.drawBitmap(videoBmp, rectV, rectVF, null);
            }

            paint.setColor(Color.parseColor("#ededed"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), 10, 10, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    //三张圆角作品卡
    private static void drawThreeRoundCards(Context context, Canvas canvas, int width, CardStyleInfo cardStyleInfo) {
        // Rounded, stretched counterpart of drawThreeRowCards for entries 1 to 3 at x 48, 270 and
        // 492.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        for (int i = 1; i < 4; i++) {
            CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(i);
            Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);

            Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(mBitmap);
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            int addLeft = (width - 210 * 3 - 12 * 2) / 2 + (i - 1) * 222;
            float left = addLeft;
            float top = 1062;
            float bottom = 1272;
            float right = addLeft + 210;
            RectF rectF = new RectF(left, top, right, bottom);
            c.drawRoundRect(rectF, 10, 10, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawBitmap(bitmap, mSrcRect, rectF, paint);
            paint.setXfermode(null);//绘制完，请设置为null
            Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
            if (cardStyleBitmapInfo.type == 2) {
                Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_72);
                Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
                Rect rectVF = new Rect(addLeft + 69, 1131, addLeft + 141, 1203);
                canvas.drawBitmap(videoBmp, rectV, rectVF, null);
            }

            paint.setColor(Color.parseColor("#ededed"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), 10, 10, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    //圆角方形
    private static void drawSingleSideCard(Context context, Canvas canvas, int width, CardStyleInfo cardStyleInfo) {
        // Entry 1 is stretched into one 210 px rounded square, centred at x 270 on the works row.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        CardStyleBitmapInfo cardStyleBitmapInfo = cardStyleInfo.bitmapInfos.get(1);
        Bitmap bitmap = BitmapScaler.scaleWithConfig(cardStyleBitmapInfo.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
        Bitmap mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mBitmap);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float left = (width - 210) / 2;
        float top = 1062;
        float bottom = 1272;
        float right = left + 210;
        RectF rectF = new RectF(left, top, right, bottom);
        c.drawRoundRect(rectF, 10, 10, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, mSrcRect, rectF, paint);
        paint.setXfermode(null);//绘制完，请设置为null
        Rect mRectTemp = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        canvas.drawBitmap(mBitmap, mRectTemp, mRectTemp, paint);
        if (cardStyleBitmapInfo.type == 2) {
            Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_card_video_72);
            Rect rectV = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
            RectF rectVF = new RectF(left + 69, top + 69, left + 69 + 72, top + 69 + 72);
            canvas.drawBitmap(videoBmp, rectV, rectVF, null);
        }

        paint.setColor(Color.parseColor("#ededed"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(left, top, right, bottom), 10, 10, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    //去掉文字排版后的偏移值
    private static int getTextDescent(Paint paint, String text) {
        // Text bounds are relative to the baseline, so top is negative above it, and height -
        // bottom equals -top. Adding the result to a y puts the top edge of the glyphs on that y:
        // bounds with top -30 and bottom 8 give height 38 and a return of 30.
        Rect mRectTemp = new Rect();
        paint.getTextBounds(text, 0, text.length(), mRectTemp);
        int h = mRectTemp.height() - mRectTemp.bottom;
        return h;
    }

    /**
     * Full bounds height including any descender, 38 in the example above; the detailed card uses
     * it to place the medal under the name.
     */
    private static int getTextHeight(Paint paint, String text) {
        Rect mRectTemp = new Rect();
        paint.getTextBounds(text, 0, text.length(), mRectTemp);
        int h = mRectTemp.height();
        return h;
    }

    //根据cclevel获取图标
    public static int getCclevelIcon(int cclevel) {
        // cclevel must be 1 to 5. It maps to index cclevel - 1 of the table below, and any other
        // value throws ArrayIndexOutOfBoundsException.
        return cclevelIcons[cclevel - 1];
    }

    /**
     * Level icons indexed from level 1 at position 0.
     */
    public static final int[] cclevelIcons = {
            DrawableIds.cclevel_lv1,
            DrawableIds.cclevel_lv2,
            DrawableIds.cclevel_lv3,
            DrawableIds.cclevel_lv4,
            DrawableIds.cclevel_lv5
    };

    /**
     * Six tag icons, indexed by tag type minus one.
     */
    public static final int[] tagIconIds = {
            DrawableIds.text_tag_topic_icon,
            DrawableIds.text_tag_location_icon,
            DrawableIds.text_tag_people_icon,
            DrawableIds.tag_icon_price_tag,
            DrawableIds.text_tag_weather_icon,
            DrawableIds.text_tag_brand_icon
    };

    //获取标签图标
    public static int getTagIconId(int type) {
        // Types 1 to 6 map directly and any type above 6 falls back to the first icon. Types 0 and
        // below are not covered by this check and throw.
        if (type > tagIconIds.length) {
            return tagIconIds[0];
        }
        return tagIconIds[type - 1];
    }

    //创建二维码
    public static Bitmap createQrCode(String url, int w, int h, BarcodeFormat format) {
        //二维码内容，二维码图片宽度，二维码图片高度
        Bitmap qrCode = encodeQrBitmap(url, w, h, BarcodeFormat.QR_CODE, null);
        // Delegates to encodeQrBitmap with QR_CODE and no error-correction hint, so the writer's
        // default level applies; the result is null if encoding fails.
        return qrCode;
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content       内容
     * @param widthPix      图片宽度
     * @param heightPix     图片高度
     * @param barcodeFormat 编码格式
     * @param level         容错级别（可以为null）
     * @return 生成的二维码
     */
    public static Bitmap encodeQrBitmap(String content, int widthPix, int heightPix,
                                        BarcodeFormat barcodeFormat, ErrorCorrectionLevel level) {
        // Encodes the content as UTF-8 with zero margin, crops any remaining white border, and
        // converts the matrix to an ARGB bitmap. Returns null when the writer throws
        // WriterException; other runtime exceptions propagate to the caller.
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            //配置参数
            Map<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII content be encoded as given.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
            // The level is optional, and null leaves the writer's default in place.
            if (level != null) {
                hints.put(EncodeHintType.ERROR_CORRECTION, level);//容错级别
            }

            //生成二维矩阵
            BitMatrix matrix = writer.encode(content, barcodeFormat, widthPix, heightPix, hints);

            // Even with zero margin, the writer pads the code when the requested size is not a
            // whole multiple of the module count. The matrix is cropped to the dark modules'
            // bounding box, so the bitmap is usually smaller than widthPix by heightPix, and
            // callers stretch it into their target rect.
            matrix = clearQrBorder(matrix);
            //二维矩阵转为一维像素数组,也就是一直横着排了
            int pixels_w = (matrix.getWidth());
            int pixels_h = (matrix.getHeight());
            // Row-major array: pixel (x, y) sits at y * width + x, the layout setPixels reads with
            // stride pixels_w.
            int pixels[] = new int[pixels_w * pixels_h];
            for (int y = 0; y < pixels_h; y++) {
                for (int x = 0; x < pixels_w; x++) {
                    if (matrix.get(x, y)) {
                        // Dark modules become opaque black and light ones fully transparent, so
                        // the background under the code shows through.
                        pixels[y * pixels_w + x] = 0xff000000;
                    } else {
                        pixels[y * pixels_w + x] = 0x00ffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(pixels_w, pixels_h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, pixels_w, 0, 0, pixels_w, pixels_h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 二维码去边框
     */
    private static BitMatrix clearQrBorder(BitMatrix matrix) {
        // The enclosing rectangle comes back as left, top, width and height. Bits inside it are
        // copied into a new matrix at offset 0: a 232 px matrix whose dark area starts at (8,8)
        // and spans 216 becomes a 216 px matrix.
        int[] arr = matrix.getEnclosingRectangle();//获取非空白信息在bitMatrix中的矩形位置，四个值为[left,top,width,height]
        int l = arr[0], t = arr[1], w = arr[2], h = arr[3];//去除二维码边框后新的长和高
        BitMatrix bitMatrix = new BitMatrix(w, h);
        bitMatrix.clear();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (matrix.get(x + l, y + t)) {
                    bitMatrix.set(x, y);
                }
            }
        }
        return bitMatrix;
    }

    //按比例缩放图片
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Uniform scale by the given factor through a Matrix with filtering on, giving about width
        // * scale by height * scale. The source is not recycled here.
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        float mScale = 1f * scale;
        Matrix matrix = new Matrix();
        matrix.postScale(mScale, mScale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
        return bitmap;
    }

    //获取裁剪圆形头像
    public static Bitmap cropToCircle(Bitmap bmp) {
        // Returns null for a null input. Otherwise it takes a square of side min(width, height)
        // and draws it through a circle mask. Landscape sources are cut from the horizontal centre
        // and portrait ones from the top.
        Bitmap target = null;
        if (bmp != null) {
            int bmpW = bmp.getWidth();
            int bmpH = bmp.getHeight();
            int min = bmpW;
            float left = 0;
            float top = 0;
            float right;
            if (bmpW <= bmpH) {
                left = 0;
                top = 0;
                min = bmpW;
                right = bmpW;
            } else {
                // For a 300x200 source, left is 50 and the source rect is (50, 0, 250, 200). For
                // 200x300 it is (0, 0, 200, 200), the upper square.
                left = (bmpW - bmpH) / 2;
                top = 0;
                min = bmpH;
                right = bmpW - left;
            }
            // 创建目标图像  
            target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
            // 创建画布  
            Canvas canvas = new Canvas(target);
            // 创建画笔  
            Paint paint = new Paint();
            // 获取源图像矩形区域  
            Rect src = new Rect((int) left, (int) top, (int) right, (int) (top + min));
            // 获取目标图像矩形区域  
            Rect dst = new Rect(0, 0, min, min);
            // 矩形坐标区域  
            RectF rect = new RectF(dst);
            // The circle is a rounded rect with radius min / 2 (integer division), and SRC_IN then
            // keeps the picture only inside it; the corners stay transparent.
            paint.setAntiAlias(true);
            // 绘制矩形  
            canvas.drawARGB(0, 0, 0, 0);
            // 绘制圆角  
            canvas.drawRoundRect(rect, (float) (min / 2), (float) (min / 2), paint);
            // 取两层绘制和交集  
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // 绘制图片  
            canvas.drawBitmap(bmp, src, dst, paint);
            return target;
        } else {
            return target;
        }
    }

    //获取本地图片尺寸
    public static ImageRect getImageSize(String imagePath) {
        // Reads only the header through inJustDecodeBounds, so no pixel memory is allocated. Width
        // and height are whatever the bounds decode reports, and a thrown exception gives null.
        try {
            ImageRect imageRect = new ImageRect();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            imageRect.width = options.outWidth;
            imageRect.height = options.outHeight;
            return imageRect;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //加载图片
    public static Bitmap decodeSampledBitmap(String file, int _dstsize) {
        // Two passes: bounds first, then a sampled decode so the longer side comes out near
        // _dstsize.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;//只获取宽高
        BitmapFactory.decodeFile(file, o);

        o.inDither = false;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;

        int orignalSize = (o.outWidth > o.outHeight ? o.outWidth : o.outHeight);
        if (orignalSize > _dstsize) {
            // The sample size is the ratio rounded to nearest: a 4000 px side with _dstsize 1080
            // gives 3.70 + 0.5, cast to 4. Images already within the size keep the default of no
            // sampling.
            o.inSampleSize = (int) (orignalSize / (float) _dstsize + 0.5f);
        }

        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file, o);

        return bitmap;
    }

    //drawable转换成bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, which must be positive. Opaque drawables
        // use RGB_565, which has no alpha channel; others use ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set before drawing so the drawable fills the new bitmap exactly.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    //使用本地BitmapFactory缩放图片
    public static Bitmap loadScaledBitmap(String srcImagePath, int outWidth) {
        // Decodes at an integer sample size, then rescales to exactly outWidth wide in RGB_565.
        // Any exception, including division by zero for outWidth 0 or a failed decode, gives null.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;//只获取宽高
            BitmapFactory.decodeFile(srcImagePath, options);
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Integer division: a 3000 px image with outWidth 720 gives 4, decoding about 750 px
            // wide, which the scale step brings to 720 (s = 720 / 750 = 0.96). Images narrower
            // than outWidth give 0, decode at full size and are then scaled up.
            options.inSampleSize = options.outWidth / outWidth;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(srcImagePath, options);
            float s = outWidth / (float) bitmap.getWidth();
            bitmap = scaleBitmap(bitmap, s);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //底层模糊
    public static Bitmap applyFakeGlass(Bitmap src, int destColor, int alpha) {
        // A null or recycled input gives null. The native routine receives a mutable ARGB copy, so
        // src itself is not handed to it; when the routine returns null, src is returned
        // unchanged.
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap bmp = src.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap result = ImageProcessJni.fakeGlassNoAlpha(bmp, alpha);
        if (result != null) {
            return result;
        }
        return src;
    }

}
