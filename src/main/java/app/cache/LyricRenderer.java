/*
 * Lays out and paints lyric text inside a 1024-unit square, either as rows split on '$' and
 * wrapped at maxCharsPerLine, or as one column with one character per row. Measuring and drawing
 * share one layout: splitLines gives the rows, offsetForRow the block's top, computeXOffset each
 * row's start, computeGlyphAdvance the step between characters, and measureGlyphBounds each
 * glyph's box for one of nine anchor codes a to i. updateProgress turns a playback time into
 * progress, offsets, scale, rotation and alpha from frames sampled every 40 ms, and resetState
 * clears them until the delay has passed.
 */
package app.cache;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.view.ColorMath;

import java.util.ArrayList;
import java.util.Map;

public class LyricRenderer extends BaseRenderer {
	
	/**
	 * Static, so it is shared by every renderer; updateProgress pins effect times in the hold
	 * window after this many milliseconds to this value.
	 */
	public static int maxStepMs = 3000;
	/**
	 * Reference frame index, 3000 / 40 = 75, computed once and not updated by later changes to
	 * maxStepMs.
	 */
	public static int currentIndex = 3000 / 40;
	
	public String text;
	public Map<String,String> textMap;
	public int spacing = 0; // 行距
	public int gap = 2; //字间距
	public String alignment; // 段落对齐
	public String orientation; // 排列方向
	/**
	 * Both limits start at -1, which makes splitLines return no rows and the vertical loops run
	 * zero times, so each must be set positive first.
	 */
	public int maxLines = -1;
	public int maxCharsPerLine = -1;
	public String label;
	public String fontFamily;
	public int fontSize;
	
	public float scaleX = 1;
	public float scaleY = 1;
	public float rotation = 0;
	
	public int progress;
	public float offsetX = 0;
	public float offsetY = 0;
	public int alpha = 255;
	
	public float paddingY;
	public float paddingX;
	public int decoration;
	public boolean visible;
	public String fontName;
	public Paint paint;
	/**
	 * Animation samples at 40 ms each, as getTotalDuration and updateFrameState both assume.
	 */
	public ArrayList<LyricFrame> frames;

	private Paint textPaint = new Paint();
	private Paint outlinePaint = new Paint();

	/**
	 * Rounds half up, so 12.5 becomes 13 and 12.4 becomes 12; null or empty text gives 0.
	 */
	public static int measureTextWidth(Paint backXY, String context) {
		return (context != null && context.length() > 0) ? (int) (backXY
				.measureText(context) + 0.5f) : 0;
	}

	/**
	 * Moves the block's top up from basePadding by half the block height for middle anchors d, e,
	 * f and by the whole height for bottom anchors g, h, i. The height counts only gaps between
	 * rows: 3 lines, spacing 4 and font height 20 give 2 * (4 + 20) = 48, so anchor e returns
	 * basePadding - 24.
	 */
	private int offsetForRow(String role, int basePadding, int rowSpacing,
			int lines, Paint fontInfo) {
		float fontHeight = fontInfo.descent() - fontInfo.ascent();
		float layoutHeight = (lines - 1) * rowSpacing + (lines - 1)
				* fontHeight;
		int top = basePadding;
		if (role.equals("e") || role.equals("d") || role.equals("f")) {
			top = (int) (top - layoutHeight / 2.0f);
		} else if (role.equals("g") || role.equals("h") || role.equals("i")) {
			top = (int) (top - layoutHeight);
		}
		return top;
	}

	/**
	 * Center anchors b, e, h subtract half the row width and right anchors c, f, i the whole
	 * width; alignment then shifts a shorter row against the longest one. Example: base 512,
	 * anchor e, row 100 wide, longest 160, alignment left gives 512 - 50 - 30 = 432, the longest
	 * row's left edge. An empty maxLine, or an alignment equal to the anchor's own side, returns
	 * the unaligned start, which is truncated rather than rounded.
	 */
	private int computeXOffset(String role, String alignment, String maxLine,
			String manLine, int rowSpread, int basePadding, Paint fontInfo) {
		int top = basePadding;
		int length = manLine.length();
		float width = (length - 1) * rowSpread + measureTextWidth(fontInfo, manLine);
		float maxWidth = 0;
		if (maxLine != null && !maxLine.equals("")) {
			int maxLength = maxLine.length();
			maxWidth = (maxLength - 1) * rowSpread + measureTextWidth(fontInfo, maxLine);
		}
		float aligned;
		if (role.equals("e") || role.equals("b") || role.equals("h")) {
			top = (int) (top - width / 2f);
			if (maxWidth == 0)
				return top;
			if (alignment.equals("left")) {
				aligned = top - (maxWidth - width) / 2;
			} else if (alignment.equals("right")) {
				aligned = top + (maxWidth - width) / 2;
			} else {
				return top;
			}
		} else if (role.equals("i") || role.equals("f") || role.equals("c")) {
			top = (int) (top - width);
			if (maxWidth == 0)
				return top;
			if (alignment.equals("left")) {
				aligned = top - (maxWidth - width);
			} else if (alignment.equals("center")) {
				aligned = top - (maxWidth - width) / 2;
			} else {
				return top;
			}
		} else {
			if (maxWidth == 0)
				return top;
			if (alignment.equals("center")) {
				aligned = top + (maxWidth - width) / 2;
			} else if (alignment.equals("right")) {
				aligned = top + (maxWidth - width);
			} else {
				return top;
			}
		}
		return (int) (aligned + 0.5f);
	}

	/**
	 * Anchors a, b, c hang the text from the top, d, e, f center it and g, h, i rest it on the
	 * bottom, at x 0, 512 and 1024 within each group; the result is shifted by basePadding across
	 * and by x down. For ascent -30 and descent 10, anchor e puts the baseline at 522 and the box
	 * at 492 to 532, centered on 512.
	 */
	private RectF measureGlyphBounds(String paddingWidth, String rowSpread,
			int basePadding, int x, Paint leading, boolean markHeight) {
		RectF boundX = new RectF();
		float leftPosure = 0, topPosure = 0;
		// 绘制基点
		float anchorX = 0, anchorY = 0;
		if(paddingWidth == null){
			paddingWidth = "-";
		}
		float length = measureTextWidth(leading, paddingWidth);
		float top = leading.ascent();
		float bottom = leading.descent();
		float ha = bottom - top;
		if (rowSpread.equals("a")) {
			anchorY = -top;
		} else if (rowSpread.equals("b")) {
			anchorX = 1024 / 2f;
			anchorY = -top;
			leftPosure = anchorX - length / 2;
		} else if (rowSpread.equals("c")) {
			anchorX = 1024;
			anchorY = -top;
			leftPosure = anchorX - length;
		} else if (rowSpread.equals("d")) {
			anchorY = 1024 / 2f - (bottom + top) / 2;
			topPosure = top + anchorY;
		} else if (rowSpread.equals("e")) {
			anchorX = 1024 / 2f;
			anchorY = anchorX - (bottom + top) / 2;
			leftPosure = anchorX - length / 2;
			topPosure = top + anchorY;
		} else if (rowSpread.equals("f")) {
			anchorX = 1024;
			anchorY = anchorX / 2 - (bottom + top) / 2;
			leftPosure = anchorX - length;
			topPosure = top + anchorY;
		} else if (rowSpread.equals("g")) {
			anchorY = 1024 - bottom;
			topPosure = top + anchorY;
		} else if (rowSpread.equals("h")) {
			anchorX = 1024 / 2f;
			anchorY = 1024 - bottom;
			leftPosure = anchorX - length / 2;
			topPosure = top + anchorY;
		} else if (rowSpread.equals("i")) {
			anchorX = 1024;
			anchorY = anchorX - bottom;
			leftPosure = anchorX - length;
			topPosure = top + anchorY;
		}
		leading.getFontMetrics();
		float bx = basePadding + leftPosure;
		float by = x + topPosure;
		float w = bx + length;
		float h = by + ha;
		// markHeight 为 true 时左上角取绘制基点，否则取文字外框的左上角
		if (markHeight) {
			boundX.left = anchorX + basePadding;
			boundX.top = anchorY + x;
		} else {
			boundX.left = bx;
			boundX.top = by;
		}
		// Right and bottom always come from the text box, so with markHeight true the rectangle
		// pairs the drawing origin with the box's far edges.
		boundX.right = w;
		boundX.bottom = h;
		return boundX;
	}

	public long getDuration() {
		long duration = endTime - startTime;
		return duration <= 0 ? 0 : duration;
	}

	public RectF getBounds(Context context) {
		return measure(context, getText());
	}

	/**
	 * Delay plus frames at 25 per second plus one 40 ms frame: 50 frames and a 200 ms delay give
	 * 2240.
	 */
	public long getTotalDuration() {
		long duration = delayMs;
		ArrayList<LyricFrame> list = frames;
		if (list != null) {
			duration += (int) (list.size() / 25.0f * 1000);
		}
		return duration + 40;
	}

	/**
	 * Orientation must be non-null; any other value returns an empty rectangle at the origin.
	 */
	protected RectF measure(Context context, String text) {
		RectF result = new RectF();
		if (orientation.equals("横排")) {
			result = measureHorizontal(context, text);
		} else if (orientation.equals("竖排")) {
			result = measureVertical(context, text);
		}
		return result;
	}

	protected RectF measureHorizontal(Context context, String text) {
		// Android's union replaces an empty rectangle outright, so the first glyph box becomes the
		// start; with no glyphs it stays inverted before padding.
		RectF result = new RectF(1024, 1024, 0, 0);
		applyStyle(context, textPaint, true);
		// 读取基本文字信息
		float textHeight = textPaint.descent() - textPaint.ascent();
		float letterSpread = gap;
		float rowSpread = spacing;
		
		// 断句处理
		ArrayList<String> breakLyricList = splitLines(text);
		int lineCount = breakLyricList.size();
		String[] breakLyric = new String[lineCount];
		breakLyricList.toArray(breakLyric);
		lineCount = lineCount > maxLines ? maxLines : lineCount;
		// 找出需要的最长行
		String maxLine = "";
		for (int r = 0; r < lineCount; r++) {
			if (measureTextWidth(textPaint, maxLine) <= measureTextWidth(
					textPaint, breakLyric[r])) {
				maxLine = breakLyric[r];
			}
		}
		// The top is computed once; each row then moves down by textHeight + spacing, plus
		// shadowSize in shadow mode and 5 + spacing with an underline.
		int x = offsetForRow(anchor, (int) baseY, spacing, lineCount,
				textPaint);
		float y = 0;
		textPaint.getTextSize();
		for (int r = 0; r < lineCount; r++) {
			// 获取正在处理的行数据
			String row = breakLyric[r];
			RectF rowRect = new RectF();
			int targetY = (int) (x + y);
			int xOffset = computeXOffset(anchor, alignment, maxLine, row,
					(int) letterSpread, (int) baseX, textPaint);
			// 绘制逐遍处理
			int rowLength = breakLyric[r].length();
			float xPos = 0;
			int prevWidth = 0;
			// Each character is measured on its own; xPos advances by computeGlyphAdvance and then
			// by gap.
			for (int c = 0; c < rowLength; c++) {
				// 处理如“啊”之类的汉字
				String colWord = String.valueOf(row.charAt(c));
				int width = measureTextWidth(textPaint, colWord);
				float geluo = computeGlyphAdvance(anchor, prevWidth, width);
				xPos += geluo;
				// 计算绘制左上角
				RectF colRect = measureGlyphBounds(colWord, anchor,
						(int) (xOffset + xPos), targetY, textPaint, false);
				rowRect.union(colRect);
				result.union(colRect);
				// 往右走下一个单词
				xPos += letterSpread;
				prevWidth = width;
			}
			// 往下一行走
			y += textHeight + rowSpread;
			if(shadowMode == 1){
				y += shadowSize;
			}
			// 对下划线进行计算
			if (decoration == 10012 || decoration == 10013) {
				// Underline codes 10012 and 10013 grow the bounds by 10 per row.
				y += 5 + rowSpread;
				// 加入下划线
				result.bottom += 10;
			}
		}
		result.top -= paddingY;
		result.bottom += paddingY;
		result.left -= paddingX;
		result.right += paddingX;

		if ((shadowMode == 1)) {
			result.left -= shadowSize;
			result.top -= shadowSize;
			result.right += shadowSize;
			result.bottom = result.bottom + shadowSize + 3;
		}
		// Skew widens by 3 on the left when positive, on the right when negative.
		if (skew != 0) {
			if (skew > 0) {
				result.left -= 3;
			} else {
				result.right += 3;
			}
		}
		return result;
	}

	/**
	 * Splits on a literal '$', wraps each part into maxCharsPerLine pieces and stops once maxLines
	 * rows exist. Example: "abcdefg$hi" with 3 characters and 4 lines gives abc, def, g, hi. An
	 * empty part between two '$' becomes an empty row; trailing empty parts are dropped by
	 * String.split.
	 */
	protected ArrayList<String> splitLines(String text) {
		String[] breakLyric = text.split("[$]");
		ArrayList<String> breakLyricList = new ArrayList<String>();
		for (int i = 0; i < breakLyric.length; i++) {
			String tempStr = breakLyric[i];
			
			if(tempStr.length() <= maxCharsPerLine){
				if (breakLyricList.size() < maxLines) {
					breakLyricList.add(breakLyric[i]);
				}
				continue;
			}
			while(tempStr.length() > maxCharsPerLine &&breakLyricList.size() < maxLines){
				breakLyricList.add(tempStr.substring(0, maxCharsPerLine));
				tempStr = tempStr.substring(maxCharsPerLine,tempStr.length());
			}
			if(tempStr != null && !tempStr.equals("") && breakLyricList.size() < maxLines){
				breakLyricList.add(tempStr);
			}
		}
		return breakLyricList;
	}

	/**
	 * One character per row at baseX; '$' becomes a space rather than a break, and characters past
	 * maxLines are left out.
	 */
	protected RectF measureVertical(Context context, String text) {
		RectF result = new RectF(1024, 1024, 0, 0);
		applyStyle(context, textPaint, true);
		// 读取基本文字信息
		float textHeight = textPaint.descent() - textPaint.ascent();
		float rowSpread = spacing;
		int targetX = (int) baseX;
		int lineCount = text.length();
		lineCount = lineCount > maxLines ? maxLines : lineCount;
		int x = offsetForRow(anchor, (int) baseY, spacing, lineCount, textPaint);
		float y = 0;
		for (int c = 0; c < lineCount; c++) {
			// 获取正在处理的字
			String colWord = "" + text.charAt(c);
			if (colWord.equals("$")) {
				colWord = " ";
			}
			int targetY = (int) (x + y);
			RectF colRect = measureGlyphBounds(colWord, anchor, targetX,
					targetY, textPaint, false);
			result.union(colRect);
			// 往下一行走
			y += textHeight + rowSpread;
			// 对下划线进行计算
			if (decoration == 10012 || decoration == 10013) {
				// 加入下划线
				y += 5 + rowSpread;
				result.bottom += 10;
			}
		}

		result.top -= paddingY;
		result.bottom += paddingY;
		result.left -= paddingX;
		result.right += paddingX;

		if ((shadowMode == 1)) {
			result.left -= shadowSize;
			result.top -= shadowSize;
			result.right += shadowSize;
			result.bottom += shadowSize;
		}
		return result;
	}
	private long startTime,endTime;
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	private long clampedTime;

	/**
	 * Effect type 0 returns at once, leaving every field unchanged.
	 */
	public void updateProgress(long effectTime, float textProgressBase, float mvProgressBase,
			float textProgressDivisor) {
		// 处理非静态和动态歌词效果
		if (effectType == 0) {
			return;
		}
		// 对参数进行逻辑约束
		if (startTime <= 0) {
			startTime = 0L;
		}
		long effectDuration = getDuration();
		// A time outside the startTime to endTime window becomes 0 before any other step.
		if (effectTime < startTime || effectTime > endTime) {
			effectTime = 0L;
		}
		// When the animation outlasts the window, time is stretched: start 1000, end 3000 and a
		// 3000 ms total map 2000 to 1000 + 1000 * 3000 / 2000 = 2500.
		if (effectDuration > 0 && getTotalDuration() > effectDuration) {
			effectTime = (int) (startTime + (effectTime - startTime)
					* getTotalDuration() / effectDuration);
		}

		clampedTime = effectTime;
		// Slack when the window outlasts the animation, spent holding on the reference frame.
		long offDuration = getDuration() - getTotalDuration();
		offDuration = offDuration > 0 ? offDuration : 0;
		long deltaMs = clampedTime - startTime;
		if (deltaMs < delayMs) {
			resetState();
		} else {
			effectTime = deltaMs - delayMs;
			// With maxStepMs 3000 and 500 ms slack, effect times 3000 to 3500 all stay at 3000.
			if (effectTime > maxStepMs && effectTime <= maxStepMs + offDuration) {
				effectTime = maxStepMs;
			}
			if (effectType == 20001 || effectType == 20002) {
				progress = (int) ((float) effectTime / speedDivisor * textProgressBase);
			}
			// 处理动态文字来闪来去效果
			if (frames != null && frames.size() > 0) {
				// The mv base scales horizontal frame offsets and the divisor vertical ones; with
				// no frames alpha becomes 0.
				updateFrameState(effectTime, offDuration, mvProgressBase,
						textProgressDivisor);
			} else {
				alpha = 0;
			}
		}
	}

	public void resetState() {
		alpha = 0;
		progress = 0;
		scaleX = 1;
		scaleY = 1;
		rotation = 0;
		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * Text comes from getText, falling back to textMap entry "0" or an empty string.
	 */
	public void drawAll(Context context, Canvas canvas) {
		String text = getText();
		if (orientation.equals("横排")) {
			drawHorizontal(context, canvas, text);
		} else if (orientation.equals("竖排")) {
			drawVertical(context, canvas, text);
		}
	}

	protected void drawHorizontal(Context context, Canvas canvas, String text) {
		// outlinePaint draws every glyph, while textPaint draws shadowed glyphs and underlines.
		applyStyle(context, textPaint, true);
		applyStyle(context, outlinePaint, false);
		// 读取基本文字信息
		float textHeight = textPaint.descent() - textPaint.ascent();
		float letterSpread = gap;
		float rowSpread = spacing;
		
		// 断句处理
		ArrayList<String> breakLyricList = splitLines(text);
		int lineCount = breakLyricList.size();
		String[] breakLyric = new String[lineCount];
		breakLyricList.toArray(breakLyric);
		lineCount = lineCount > maxLines ? maxLines : lineCount;
		// 找出需要的最长行
		String maxLine = "";
		for (int r = 0; r < lineCount; r++) {
			if (measureTextWidth(textPaint, maxLine) <= measureTextWidth(
					textPaint, breakLyric[r])) {
				maxLine = breakLyric[r];
			}
		}
		int x = offsetForRow(anchor, (int) baseY, spacing, lineCount,
				textPaint);
		float y = 0;
		textPaint.getTextSize();

		for (int r = 0; r < lineCount; r++) {
			// 获取正在处理的行数据
			String row = breakLyric[r];
			RectF rowRect = new RectF();
			int targetY = (int) (x + y);
			int xOffset = computeXOffset(anchor, alignment, maxLine, row,
					(int) letterSpread, (int) baseX, textPaint);
			// 绘制逐遍处理
			int rowLength = breakLyric[r].length();
			float xPos = 0;
			int prevWidth = 0;
			for (int c = 0; c < rowLength; c++) {
				// 处理如“啊”之类的汉字
				String colWord = String.valueOf(row.charAt(c));
				int width = measureTextWidth(textPaint, colWord);
				float geluo = computeGlyphAdvance(anchor, prevWidth, width);
				xPos += geluo;
				// 计算绘制位置
				int targetX = (int) (xOffset + xPos);

				// With markHeight true, left and top are the anchor point used as drawText's
				// origin; the true box is computed only when an underline needs the row's extent.
				RectF colRect = measureGlyphBounds(colWord, anchor, targetX,
						targetY, textPaint, true);
				if (decoration == 10012 || decoration == 10013) {
					RectF colRect1 = measureGlyphBounds(colWord, anchor, targetX, targetY,
							textPaint, false);
					rowRect.union(colRect1);
				}
				// In shadow mode textPaint draws first so the outline pass lands on top.
				if ((shadowMode == 1)) {
					canvas.drawText(colWord, colRect.left, colRect.top,
							textPaint);
				}
				// 再用outlinePaint画一遍
				canvas.drawText(colWord, colRect.left, colRect.top, outlinePaint);
				// 往右走下一个单词
				xPos += letterSpread;
				prevWidth = width;
			}
			// 往下一行走
			y += textHeight + rowSpread;
			if(shadowMode == 1){
				y += shadowSize;
			}
			// 对下划线进行计算
			if (decoration == 10012 || decoration == 10013) {
				// 加入下划线
				RectF trueRect = new RectF(rowRect.left, rowRect.bottom,
						rowRect.right, rowRect.bottom + 5);
				// A 5-unit bar under the union of the row's glyph boxes.
				canvas.drawRect(trueRect, textPaint);
				y += 5 + rowSpread;
			}

		}

	}
	protected void drawVertical(Context context, Canvas canvas, String text) {
		applyStyle(context, textPaint, true);
		applyStyle(context, outlinePaint, false);
		// 读取基本文字信息
		float textHeight = textPaint.descent() - textPaint.ascent();
		float rowSpread = spacing;
		int basePaddingX = (int) baseX;
		// 开始绘制逻辑
		int lineCount = text.length();
		int x = offsetForRow(anchor, (int) baseY, spacing, lineCount > maxLines ? maxLines : lineCount, textPaint);
		float y = 0;
		int maxLength = lineCount > maxLines ? maxLines : lineCount;
		for (int c = 0; c < maxLength; c++) {
			// 获取正在处理的字
			String colWord = "" + text.charAt(c);
			if (colWord.equals("$")) {
				colWord = " ";
			}
			int targetY = (int) (x + y);
			RectF colRect = measureGlyphBounds(colWord, anchor, basePaddingX,
					targetY, textPaint, true);
			if ((shadowMode == 1)) {
				canvas.drawText(colWord, colRect.left, colRect.top, textPaint);
			}
			// 再用outlinePaint画一遍
			canvas.drawText(colWord, colRect.left, colRect.top, outlinePaint);
			// 往下一行走
			y += textHeight + rowSpread;

			// 对下划线进行计算
			if (decoration == 10012 || decoration == 10013) {
				// Vertical underlines are 10 units tall under each character, while y advances by
				// 5 + spacing as in measureVertical.
				RectF rectReal = measureGlyphBounds(colWord, anchor, basePaddingX,
						targetY, textPaint, false);
				// 加入下划线
				canvas.drawRect(new RectF(rectReal.left, rectReal.bottom,
						rectReal.right, rectReal.bottom + 10), textPaint);
				y += 5 + rowSpread;
			}
		}
	}

	/**
	 * Turns effect time into a frame index at 40 ms per frame and reads state relative to the
	 * frame at currentIndex. With 75 or fewer frames, alpha becomes 255 and nothing else changes.
	 * Past the reference the hold is subtracted in frames: a 500 ms hold at 3520 ms gives 88 - 12
	 * = 76, the frame right after it; an index past the last frame sets alpha to 0.
	 */
	private void updateFrameState(long elapsed, long totalDuration,
			float textProgressBase, float textProgressDivisor) {

		int tempTime = (int) (elapsed / 40);

		LyricFrame lastFrame = frames.size() > currentIndex ? frames
				.get(currentIndex) : null;

		if (lastFrame != null) {
			// 超过参考帧后扣除停留时长
			if (tempTime > currentIndex) {
				tempTime -= (int) (totalDuration / 40);
				if (tempTime >= frames.size()) {
					alpha = 0;
					return;
				}
			}
			LyricFrame targetFrame = frames.get(tempTime);
			// Offsets are displacement from the reference frame times a scale factor; scale,
			// rotation and alpha are copied.
			offsetX = (targetFrame.x - lastFrame.x)  * textProgressBase;
			offsetY = (targetFrame.y - lastFrame.y)  * textProgressDivisor;
			scaleX = targetFrame.scaleX;
			scaleY = targetFrame.scaleY;
			rotation = targetFrame.rotation;
			alpha = targetFrame.alpha;
		} else {
			alpha = 255;
		}
	}

	/**
	 * For left anchors a, d, g the step is the previous width, for center anchors b, e, h half of
	 * each width, otherwise the current width. With a center anchor, widths 20 then 30 and gap 2,
	 * centers land at 10 and 37, leaving 2 units between boxes.
	 */
	protected float computeGlyphAdvance(String anchor, int previousWidth,
			int currentWidth) {
		// 处理边框对齐到左
		if (anchor.equals("a") || anchor.equals("d") || anchor.equals("g")) {
			return (float) previousWidth;
		} else if (anchor.equals("b") || anchor.equals("e")
				|| anchor.equals("h")) {
			// 处理边框居中
			return (float) previousWidth / 2.0f + (float) currentWidth / 2.0f;
		}
		return (float) currentWidth;
	}

	/**
	 * Widths and ascents are read from the paint afterwards, so this must run before measuring.
	 */
	protected void applyStyle(Context context, Paint paint,
			boolean includeShade) {
		ColorMath.applyPaintStyle(context, this, paint, includeShade);
	}

	/**
	 * textMap must be non-null whenever text is null.
	 */
	protected String getText() {
		String textResult = this.text;
		if(textResult == null){
			textResult = textMap.get("0");
		}
		if(textResult == null){
			return "";
		}
		return textResult;
	}

}
