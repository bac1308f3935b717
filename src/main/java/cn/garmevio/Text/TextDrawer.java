/*
 * Renders a MyTextInfo layout of images and text into a 2048x2048 bitmap and crops it to the area
 * actually drawn. InitData, updateText and updateTextColor each store the info and call StartDraw.
 * StartDraw draws images, then text, on a canvas scaled by s_scale, so layout works in a 1024-unit
 * space. Each drawn item adds its corner points to m_zonePoints, and ClipBmp turns their bounds
 * into the cropped, rescaled output bitmap held in m_outInfo. Areas of editable text blocks are
 * collected in temp_rect, doubled to bitmap pixels, and handed over with the output.
 */
package cn.garmevio.Text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TextDrawer {
	protected MyTextInfo m_textInfo;
	protected TextDrawerOutInfo m_outInfo;
	protected Context m_context;
	protected Canvas m_canvas;
	protected Paint m_paint;
	/**
	 * Full 2048x2048 drawing surface; ClipBmp recycles it after cropping, and clearAll releases it
	 * before the next draw.
	 */
	protected Bitmap m_tempBmp;
	protected ArrayList<PointF> m_zonePoints = new ArrayList<PointF>(); //记录实际绘制的点,用于计算输出bmp大小
	protected float m_viewW, m_viewH;
	/**
	 * Index of the font entry whose text is replaced by m_updateText; StartDraw resets it to -1
	 * after drawing, so the override applies to one draw only.
	 */
	protected int m_curSelIndex = 0;
	protected String m_updateText;
	/**
	 * Area of each editable text block in 2048-bitmap pixels, keyed by font index and rebuilt on
	 * every DrawTexts call.
	 */
	protected Map<Integer, RectF> temp_rect = null;
	/**
	 * Last tint filter created in DrawBitmap.
	 */
	protected PorterDuffColorFilter temp_color_filter;

	/**
	 * Factor between the 1024-unit layout space and the 2048-pixel drawing bitmap; ClipBmp also
	 * uses it to map zone points back to pixels.
	 */
	public static final float s_scale = 2f;
	public static final String TAG = "TextDrawer";
	
	public TextDrawer(Context context, float viewW, float viewH){
		m_context = context;
		m_viewW = viewW;
		m_viewH = viewH;
		m_paint = new Paint();
	}
	
	public void InitData(MyTextInfo textInfo)
	{
		m_textInfo = textInfo;
		StartDraw();
	}
	
	protected void StartDraw()
	{
		// Does nothing until info has been set. Images are drawn before text so text lands on top,
		// and ClipBmp must run after both because it reads every point they recorded.
		if(m_textInfo != null)
		{
			m_zonePoints.clear();
			clearAll();
			// 2048 pixels is the 1024 layout units times s_scale.
			m_tempBmp = Bitmap.createBitmap(2048, 2048, Bitmap.Config.ARGB_8888);
			m_canvas = new Canvas(m_tempBmp);
			m_canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));		
			m_canvas.save();
			// All drawing coordinates below are in the 1024 layout space.
			m_canvas.scale(s_scale, s_scale);		
			DrawBitmaps(m_canvas, m_textInfo);
			DrawTexts(m_canvas, m_textInfo);
			m_canvas.restore();
			ClipBmp();
			m_curSelIndex = -1;
			m_updateText = null;
		}
	}
	
	/**
	 * Replaces the text of entry curSelText with str for this draw only. The draw methods then
	 * store it in that entry's m_showText, so it is kept in later draws.
	 */
	public void updateText(String str,MyTextInfo textInfo, int curSelText){
		this.m_curSelIndex = curSelText;
		this.m_updateText = str;
		m_textInfo = textInfo;
		StartDraw();
	}
	/**
	 * Writes the same color into every font and image entry of textInfo, changing that object,
	 * then redraws.
	 */
	public void updateTextColor(String color, MyTextInfo textInfo){
		m_textInfo = textInfo;
		if(textInfo.m_fontsInfo != null){
			for (FontInfo fontInfo : textInfo.m_fontsInfo) {
				fontInfo.m_fontColor = color;
			}
		}
		
		if(textInfo.m_imgInfo != null){
			for (ImgInfo imgInfo : textInfo.m_imgInfo) {
				imgInfo.paint_color = color;
			}
		}
		StartDraw();
	}
	
	public TextDrawerOutInfo GetOutInfo()
	{
		// StartDraw normally fills m_outInfo through ClipBmp. When no output bitmap exists
		// (nothing drawn, or zero-size bounds), this falls back to decodeImg, which may return
		// null.
		if(m_outInfo == null || m_outInfo.outBmp == null){
			m_outInfo = decodeImg();
		}
		return m_outInfo;
	}
	
	public Bitmap GetOutBmp(){
		GetOutInfo();
		return m_outInfo != null ? m_outInfo.outBmp : null;
	}
	
	protected TextDrawerOutInfo decodeImg() {
		TextDrawerOutInfo out = null;
		
		Bitmap bmp = null;
		// m_pic is used as a file path when such a file exists, otherwise as an asset name. A
		// failed decode still returns an info object with a null bitmap; a null or empty m_pic
		// returns null.
		if(m_textInfo.m_pic != null && m_textInfo.m_pic.length() > 0){
			File file = new File(m_textInfo.m_pic);
			if(file.exists()){
				bmp = BitmapFactory.decodeFile(m_textInfo.m_pic);
			}
			else {
				InputStream is = null;
				try {
					is = m_context.getAssets().open(m_textInfo.m_pic);
					bmp = BitmapFactory.decodeStream(is);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(is != null){
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			out = new TextDrawerOutInfo();
			out.outBmp = bmp;
		}
		
		return out;
	}

	/**
	 * 绘制图片
	 * @param canvas
	 * @param textInfo
	 */
	protected void DrawBitmaps(Canvas canvas, MyTextInfo textInfo) {
		ArrayList<ImgInfo> imgInfos = textInfo.m_imgInfo;
		String zipPath = textInfo.image_zip;
		if (imgInfos != null && imgInfos.size() > 0) {			
			int len = imgInfos.size();
			for (int i = 0; i < len; i++) {
				ImgInfo imgInfo = imgInfos.get(i);
				// Images are drawn in list order, so later ones cover earlier ones.
				DrawBitmap(canvas, imgInfo, zipPath);
			}
		}
	}
	
	protected void DrawBitmap(Canvas canvas, ImgInfo imgInfo, String zipPath){
		if(imgInfo == null)
			return;
		// Images are read from the zip named in the info, so without one nothing is drawn.
		if(zipPath == null || zipPath.length() == 0)
			return;

		float originX = 0, originY = 0; // 图片绘制起点
		byte[] fileStr = Zip.GetFileStream(m_context, zipPath, imgInfo.m_imgFile);
		if (fileStr == null || fileStr.length == 0)
			return;
		
		Bitmap bmp = BitmapFactory.decodeByteArray(fileStr, 0, fileStr.length);
		if (bmp == null)
			return;
		int bmpW = bmp.getWidth();
		int bmpH = bmp.getHeight();
		int w = 1024;
		int h = 1024;
		// m_pos selects one of nine anchors in the 1024x1024 layout square. For example, a 200x100
		// image with "e" starts at ((1024-200)/2, (1024-100)/2) = (412, 462). An unknown code
		// leaves the origin at 0,0.
		if (imgInfo.m_pos.equals("a")) {
			originX = 0;
			originY = 0;
		} else if (imgInfo.m_pos.equals("b")) {
			originX = (w - bmpW) / 2f;
			originY = 0;
		} else if (imgInfo.m_pos.equals("c")) {
			originX = w - bmpW;
			originY = 0;
		} else if (imgInfo.m_pos.equals("e")) {
			originX = (w - bmpW) / 2f;
			originY = (h - bmpH) / 2f;
		} else if (imgInfo.m_pos.equals("d")) {
			originX = 0;
			originY = (h - bmpH) / 2f;
		} else if (imgInfo.m_pos.equals("f")) {
			originX = w - bmpW;
			originY = (h - bmpH) / 2f;
		} else if (imgInfo.m_pos.equals("g")) {
			originX = 0;
			originY = h - bmpH;
		} else if (imgInfo.m_pos.equals("h")) {
			originX = (w - bmpW) / 2f;
			originY = h - bmpH;
		} else if (imgInfo.m_pos.equals("i")) {
			originX = w - bmpW;
			originY = h - bmpH;
		}
		float startX = originX + imgInfo.m_offsetX;
		float startY = originY + imgInfo.m_offsetY;
		float endX = startX + bmp.getWidth();
		float endY = startY + bmp.getHeight();
		// Both corners join the zone points so the crop in ClipBmp covers the image.
		m_zonePoints.add(new PointF(startX, startY));
		m_zonePoints.add(new PointF(endX, endY));

		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setFilterBitmap(true);
		// A non-empty paint_color tints the image: SRC_IN keeps the image's alpha and replaces its
		// color with col.
		if(imgInfo.paint_color != null && !imgInfo.paint_color.equals("")){
			int col = 0;
			col = Painter.GetColor(imgInfo.paint_color);
			// android版本判断
			if (Build.VERSION.SDK_INT >= 17)
			{
				temp_color_filter = new PorterDuffColorFilter(col, PorterDuff.Mode.SRC_IN);
			}
			m_paint.setColorFilter(temp_color_filter);
		}
		canvas.drawBitmap(bmp, startX, startY, m_paint);
		// The bitmap is decoded on every draw and released right after drawing.
		if(bmp != null)	bmp.recycle();
	}

	/**
	 * 绘制文字列表
	 * @param canvas
	 * @param textInfo
	 */
	protected void DrawTexts(Canvas canvas, MyTextInfo textInfo) {
		ArrayList<FontInfo> fontInfo = textInfo.m_fontsInfo;
		// Recreated on each pass, so areas from the previous layout never carry over.
		temp_rect = new HashMap<Integer, RectF>();
		if (fontInfo != null && fontInfo.size() > 0) {
			int size = fontInfo.size();
			for (int i = 0; i < size; i++) {
				FontInfo info = fontInfo.get(i);
				String text;
				boolean m_changeable = false;
				// Only entries whose m_con is "diy" draw editable text and record an area. Other
				// entries draw a single space, which still adds zone points.
				if (info.m_con.equals("diy")) {
					m_changeable = true;
					text = getEditableText(info, i);
					drawText(canvas, text, info, i, m_changeable);
				} else {
					text = " ";
					drawText(canvas, text, info, i, m_changeable);
				}
			}
		}
	}
	
	
	protected String getEditableText(FontInfo info, int index){
		String text = null;
		// The pending update is used only for the selected index. Otherwise the last shown text is
		// used, then the m_wenan entry under key "0".
		if(m_curSelIndex == index && m_updateText != null){
			text = m_updateText;
		}
		else{
			
			if(info != null)
				text = info.m_showText;
			if (text == null) {
				text = info.m_wenan.get("0");
			}
		}
		return text;
	}
	
	protected void drawText(Canvas canvas, String text, FontInfo info, int index, boolean m_changeable){
		// Null or empty text becomes a space so the layout code always has a character to measure.
		if(text == null || text.equals("")){
			text = " ";
		}
		// An m_typeSet value that matches neither branch draws nothing.
		if (info.m_typeSet.equals("横排")) {
			drawHorizontalText(canvas, text, info, index, m_changeable);
		} else if (info.m_typeSet.equals("竖排")) {
			drawVerticalText(canvas, text, info, index, m_changeable);
		}
	}
	
	/**
	 * 绘制竖排文字
	 * @param canvas
	 * @param text
	 * @param info
	 */
	protected void drawVerticalText(Canvas canvas, String text, FontInfo info, int index, boolean m_changeable) {
		info.m_showText = text;
		Painter.getFontPaint(m_context, info, m_paint);		
		float height = m_paint.descent() - m_paint.ascent(); // 一个字符的高度		
		int offsetX = (int)info.m_offsetX;
		int newOffsetX = offsetX;
		// Starts inverted (left/top 1024, right/bottom 0) so the first getFixOutRect call replaces
		// every side.
		RectF dst = new RectF(1024, 1024, 0, 0); // 为记录文字所占区域
		float distanceY = 0;

		int len = text.length();
		// One character per line, capped at m_maxLine; for example "abcdef" with m_maxLine 4 draws
		// only "abcd".
		int line = info.m_maxLine > len ? len : info.m_maxLine;
		int offsetY = computeOffsetYForMultipleLine(info.m_pos, (int)info.m_offsetY, info.m_verticalspacing, line, m_paint);
		
		for(int j = 0; j < line; j++){
			String str = "" + text.charAt(j);
			// '$' splits lines in horizontal text; here it is drawn as a blank.
			if(str.equals("$")){
				str = " ";
			}
			// Each character sits one character height plus m_verticalspacing below the previous
			// one.
			int newOffsetY = (int)(offsetY + distanceY);
			RectF src = drawText1(canvas, str, info.m_pos, newOffsetX, newOffsetY, m_paint);
			getFixOutRect(src, dst);
			// 记录绘制区域
			distanceY += info.m_verticalspacing + height;
		}
		// 记录所有绘制区域
		if (m_changeable) {
			// Layout units are doubled to 2048-bitmap pixels, matching s_scale.
			dst.top *= 2;
			dst.left *= 2;
			dst.right *= 2;
			dst.bottom *= 2;
			temp_rect.put(index, dst);
		}	
	}
	/**
	 * Draws one string at an anchor of the 1024 square plus the offsets. Returns its box: top-left
	 * (startX, startY) with the measured width and the ascent-to-descent height.
	 */
	private RectF drawText1(Canvas canvas, String text, String align, int offsetX, int offsetY, Paint paint) {

		RectF rects = new RectF();
		if(text == null){
			text = "-";
		}
		int space = 0;
		float originX = 0, originY = 0;// 未考虑offsetX~offsetY等偏移
		float startX = 0, startY = 0; //考虑offsetX~offsetY等偏移
		float textWidth = paint.measureText(text);
		float ascent = paint.ascent(); float descent = paint.descent();		
		float textHeight = descent - ascent; // 一行文字的行高度
		
		int w = 1024;
		int h = 1024;
		// originX/originY is the baseline start and startX/startY is the box's top-left. For "e"
		// with ascent -30 and descent 10, the baseline is at 512 - (10 - 30)/2 = 522 and the box
		// top at 492. An unknown code leaves both at 0.
		if(align.equals("a")){
			originY = -ascent - space;
			startX = 0; startY = 0;
		}
		else if(align.equals("b")){
			originX = w / 2f;
			originY = -ascent - space;
			startX = originX - textWidth / 2f; startY = 0;
		}
		else if(align.equals("c")){
			originX = w;
			originY = -ascent - space;
			startX = originX - textWidth; startY = 0;
		}
		else if(align.equals("d")){
			originY = h / 2f - (descent + ascent) / 2f;
			startX = 0; startY = originY + ascent;
		}
		else if(align.equals("e")){
			originX = w / 2f;
			originY = h / 2f - (descent + ascent) / 2f;
			startX = originX - textWidth / 2f; startY = originY + ascent;
		}
		else if(align.equals("f")){
			originX = w;
			originY = h / 2f - (descent + ascent) / 2f;
			startX = originX - textWidth; startY = originY + ascent;
		}
		else if(align.equals("g")){
			originX = 0;
			originY = h - (descent - space);
			startX = 0; startY = originY + ascent - space;
		}
		else if(align.equals("i")){
			originX = w;
			originY = h - (descent - space);
			startX = originX - textWidth; startY = originY + ascent - space;
		}
		else if(align.equals("h")){
			originX = w / 2f;
			originY = h - (descent - space);
			startX = originX - textWidth / 2f; startY = originY + ascent - space;
		}
		
		Paint.FontMetrics fm = paint.getFontMetrics();		
		startX += offsetX;
		startY += offsetY;
		float endX = startX + textWidth;
		float endY = startY + textHeight; // endY表示根据startY计算得到的坐标		
		// Zone points are moved by fm.top - fm.ascent at the top and by its negation at the
		// bottom, while the returned rectangle keeps the plain ascent-to-descent box.
		PointF leftUp = new PointF(startX, fm.top - fm.ascent + startY); // 左上角坐标
		PointF rightBottom = new PointF(endX, endY - (fm.top - fm.ascent)); // 右下角坐标		
		m_zonePoints.add(leftUp);
		m_zonePoints.add(rightBottom);
		rects.left = startX;
		rects.top = startY;
		rects.right = endX;
		rects.bottom = endY;
		// The offsets are added to the baseline point here, matching what was added to
		// startX/startY.
		canvas.drawText(text, offsetX + originX, offsetY + originY, paint);
		Log.v(TAG, "originX: " + originX + "originY: " + originY);
		return rects;
	}
	
	/**
	 * 根据绘制区域裁剪出输出图片
	 */
	protected void ClipBmp()
	{
		// A new output replaces the old one even when nothing is drawn, in which case GetOutInfo
		// falls back to decodeImg.
		m_outInfo = new TextDrawerOutInfo();
		int maxX = 0, maxY = 0;
		// Bounds start inverted in layout units; maxima are rounded half up and minima truncated.
		int minX = 1024, minY = 1024;
		if(m_zonePoints.size() > 0)
		{			
			for(PointF temp : m_zonePoints)
			{
				if(maxX < temp.x){
					maxX = (int)(temp.x+0.5f);
				}
				if(maxY < temp.y){
					maxY = (int)(temp.y+0.5f);
				}
				if(minX > temp.x){
					minX = (int)temp.x;
				}
				if(minY > temp.y){
					minY = (int)temp.y;
				}				
			}			
			// Size in 2048-bitmap pixels; for example, points spanning x 100..300 give w = 400.
			int w = (int)((maxX - minX) * s_scale);
			int h = (int)((maxY - minY) * s_scale);
			// A zero or negative size leaves m_outInfo without a bitmap.
			if(w <= 0 || h <= 0) {
				return;
			}
			Bitmap temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(temp);
			float tempMinx = minX * s_scale;
			float tempMiny = minY * s_scale;
			int tempMaxx = (int)(w + tempMinx);	
			int tempMaxy = (int)(h + tempMiny);
			Rect src = new Rect((int)(tempMinx), (int)(tempMiny), tempMaxx, tempMaxy);
			Rect dst = new Rect(0, 0, w, h);
			// Copies the drawn area out of the 2048 surface, which is then released.
			canvas.drawBitmap(m_tempBmp, src, dst, null);
			m_tempBmp.recycle();
			m_tempBmp = null;
			
			// The crop size is divided by scale to fit the view. Content reaching the full height
			// is matched to the view height, else content wider than 1023 units to the view width,
			// and if still taller than the view, height wins. For example, w=2048, h=400 with a
			// 512x800 view gives scale 1024/512 = 2, tempH 100, output 1024x200.
			float scale = 1;
			float hh = m_viewH;
			float ww = m_viewW;
			if (h / s_scale >= 1023){
				scale = 1024 / hh;
			}
			else if(w / s_scale > 1023){
				scale = 1024 / ww;
			}
			int tempH = (int)(h / (s_scale * scale));
			if(tempH > hh){
				scale = 1024 / hh;
			}
			
			Bitmap bmp = Bitmap.createScaledBitmap(temp, (int)(w / scale + 0.5f), 
					(int)(h / scale + 0.5f), true);
			// createScaledBitmap returns the source itself when the size is unchanged, so temp is
			// recycled only when a new bitmap was made.
			if(temp != bmp){
				temp.recycle();
			}			
			m_outInfo.outBmp = bmp;
			// Crop origin in 2048-bitmap pixels, the same space as temp_rect; output pixels times
			// scale give crop pixels.
			m_outInfo.startX = tempMinx;
			m_outInfo.startY = tempMiny;
			m_outInfo.scale = scale;
			m_outInfo.temp_rect = temp_rect;
		}
		m_zonePoints.clear();
	}

	/**
	 * 绘制横排文字
	 * @param canvas
	 * @param text
	 * @param info
	 * @param m_changeable 
	 */
	protected void drawHorizontalText(Canvas canvas, String text, FontInfo info, int index, boolean m_changeable) {
		info.m_showText = text;
		Painter.getFontPaint(m_context, info, m_paint);
		
		float height = m_paint.descent() - m_paint.ascent(); // 一个字符的高度
		float spaceX = info.m_wordspace;
		float spaceY = info.m_verticalspacing;
		RectF dst = new RectF(1024, 1024, 0, 0); // 为记录文字所占区域
		float distanceY = 0;
		String maxString = "";//记录每行最长的字符串

		// '$' splits lines, and each piece longer than m_maxNum is cut into m_maxNum-character
		// chunks. For example, "abcdefg$hi" with m_maxNum 3 gives "abc", "def", "g", "hi".
		String[] tempStrings = text.split("[$]"); // 按$分割
		ArrayList<String> stringsArr = new ArrayList<String>(); // 得到的按$分割的字符串
		for(int i = 0; i < tempStrings.length; i++){
			if(tempStrings[i].length() <= info.m_maxNum){
				stringsArr.add(tempStrings[i]);
			}
			else{
				String tempStr = tempStrings[i];
				while(tempStr.length() > info.m_maxNum){
					stringsArr.add(tempStr.substring(0, info.m_maxNum));
					tempStr = tempStr.substring(info.m_maxNum, tempStr.length());
				}
				if(tempStr != null && !tempStr.equals("")){
					stringsArr.add(tempStr);
				}
			}
		}
		String[] strings = new String[stringsArr.size()];
		stringsArr.toArray(strings);
		// Lines beyond m_maxLine are dropped.
		int length = strings.length > info.m_maxLine ? info.m_maxLine : strings.length;
		for(int i = 0; i < length; i++){
			// Picks the widest of the kept lines; on equal width the later line wins.
			if(!(m_paint.measureText(maxString) > m_paint.measureText(strings[i]))){
				maxString = strings[i];
			}
		}
		// 求取多行的绘制起点
		int offsetY = computeOffsetYForMultipleLine(info.m_pos, (int)info.m_offsetY, info.m_verticalspacing, length, m_paint);
		for(int i = 0; i < length; i++){
			int newOffsetY = (int)(offsetY + distanceY);
			String lineString = strings[i]; //记录一行字
			// 求取多行的绘制起点x
			int offsetX = computeOffsetXForMutilpleLine(info.m_pos, info.m_align, maxString, lineString, (int)spaceX, (int)info.m_offsetX, m_paint);
			float distanceX = 0;
			int lastWidth = 0;
			int strLen = strings[i].length();
			for(int j = 0; j < strLen; j++){
				String str = String.valueOf(lineString.charAt(j));
				// Widths are rounded to whole units before they are used as steps.
				int curWidth = (int)(m_paint.measureText(str) + 0.5);
				distanceX += getFixDistance(info.m_pos, lastWidth, curWidth);
				int newOffsetX = (int)(offsetX + distanceX);
				RectF src = drawText1(canvas, str, info.m_pos, newOffsetX, newOffsetY, m_paint);
				getFixOutRect(src, dst);
				// 记录绘制区域
				lastWidth = curWidth;
				distanceX += spaceX;
			}
			// The next line starts one character height plus m_verticalspacing lower.
			distanceY += height + spaceY;		
		}	
		// 记录所有绘制区域
		if (m_changeable) {
			dst.top *= 2;
			dst.left *= 2;
			dst.right *= 2;
			dst.bottom *= 2;
			temp_rect.put(index, dst);
		}	
	}
	/**
	 * 求取合适的所有文字的绘制区域
	 * @param src
	 * @param dst
	 */
	protected void getFixOutRect(RectF src, RectF dst) {
		// Grows dst to also cover src, so dst must start inverted or already hold a box.
		if (dst.left > src.left) {
			dst.left = src.left;
		}
		if (dst.top > src.top) {
			dst.top = src.top;
		}
		if (dst.right < src.right) {
			dst.right = src.right;
		}
		if (dst.bottom < src.bottom) {
			dst.bottom = src.bottom;
		}
	}
	/**
	 * Shifts the first line up so the block is centered on middle anchors or ends at bottom
	 * anchors. For example, 3 lines of height 40 with spaceY 10 add 100, so d/e/f move up 50 and
	 * g/h/i up 100; other anchors keep offsetY. The result is truncated to int.
	 */
	private int computeOffsetYForMultipleLine(String align, int offsetY, int spaceY, int line, Paint paint){		
		float tempHeight = paint.descent() - paint.ascent();
		float height = (line - 1) * tempHeight + (line - 1) * spaceY;
		if(align.equals("e") ||  align.equals("d") || align.equals("f")){
			offsetY -= height / 2f;
		}
		else if(align.equals("g") || align.equals("h") || align.equals("i")){
			offsetY -= height;
		}			
		return offsetY;
	}
	private int computeOffsetXForMutilpleLine(String pos, String align, String maxString, String text, int spaceX, int offsetX, Paint paint){
		int len = text.length();
		// width is the line's glyph width plus spaceX between characters. maxWidth is the same for
		// the widest line, or 0 when that line is empty.
		float width = paint.measureText(text) + (len - 1) * spaceX;	
		float maxWidth = 0;
		if(maxString != null && !maxString.equals("")){
			int len1 = maxString.length();
			maxWidth += paint.measureText(maxString) + (len1 - 1) * spaceX;
		}
		else{
			maxWidth = 0;
		}
		// Anchors b, e and h start half a width left. 'left' or 'right' then shifts by half the
		// gap to the widest line so edges line up. For example, width 60, maxWidth 100, align
		// left: -30 - 20 = -50, the same as the widest line gets.
		if(pos.equals("e") || pos.equals("b") || pos.equals("h")){
			offsetX -= width / 2f;
			if(maxWidth != 0){
				if(align.equals("left")){
					offsetX = (int)(offsetX - (maxWidth - width) / 2f + 0.5f);
				}
				else if(align.equals("right")){
					offsetX = (int)(offsetX + (maxWidth - width) / 2f + 0.5f);
				}
			}
		}
		else if(pos.equals("i") || pos.equals("f") || pos.equals("c")){
			offsetX -= width;	
			if(maxWidth != 0){
				if(align.equals("left")){
					offsetX = (int)(offsetX - (maxWidth - width) + 0.5f);
				}
				else if(align.equals("center")){
					offsetX = (int)(offsetX - (maxWidth - width) / 2f + 0.5f);
				}			
			}	
		}
		else{
			// Remaining anchors start at offsetX; 'center' and 'right' shift right by half or all
			// of the gap.
			if(maxWidth != 0){
				if(align.equals("center")){
					offsetX = (int)(offsetX + (maxWidth - width) / 2f + 0.5f);
				}
				else if(align.equals("right")){
					offsetX = (int)(offsetX + (maxWidth - width) + 0.5f);
				}
			}			
		}		
		return offsetX;
	}

	/**
	 * 防止横排绘制的每个字符区域有overlap
	 * @param align
	 * @param lastWidth
	 * @param curWidth
	 * @return
	 */
	protected float getFixDistance(String align, int lastWidth, int curWidth) {
		// For a, d and g, where drawText1 starts text at the anchor x, the step is the previous
		// width. For b, e and h it is half of each width, and for the rest the current width. For
		// example, widths 20 then 30 with "e" step 25.
		float distanceX;
		if (align.equals("a") || align.equals("d")
				|| align.equals("g")) {
			distanceX = lastWidth;
		} 
		else if (align.equals("b") || align.equals("e")
				|| align.equals("h")) {
			distanceX = (lastWidth / 2f) + (curWidth / 2f);
		} 
		else {
			distanceX = curWidth;
		}
		return distanceX;
	}
		
	public void clearAll()
	{
		// Frees the drawing surface; StartDraw calls this before allocating a new one.
		if(m_tempBmp != null)
		{
			m_tempBmp.recycle();
			m_tempBmp = null;
		}		
	}
	
	/**
	 * Result of one draw: the cropped bitmap, its origin and the scale from ClipBmp, plus the
	 * editable text areas.
	 */
	public class TextDrawerOutInfo
	{		
		public Bitmap outBmp;
		public float startX = 0, startY = 0; //输出图片在临时画布中的起点
		public float scale = 1; //缩放比例
		Map<Integer, RectF> temp_rect;
	}
}
