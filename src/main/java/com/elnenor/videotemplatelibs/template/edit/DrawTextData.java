/*
 * Lays out and draws one template text box: it picks the locale string, builds a Paint from the
 * template style, and wraps the text into lines that fit the box width and height. Wrapping also
 * fits the font, shrinking it in steps of 5 down to 20 when lines overflow the height, or growing
 * it up to the template size when there is room. restore must run before onDraw, because the
 * Paint, bitmaps and matrices are transient and are rebuilt there rather than serialized. onDraw
 * then paints background bitmap, text lines and foreground bitmap, scaled by a proportion.
 */
package com.elnenor.videotemplatelibs.template.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.videotemplatelibs.template.bean.info.TextData;
import com.elnenor.videotemplatelibs.template.edit.gesture.EditBitmapUtils;
import com.elnenor.videotemplatelibs.template.edit.gesture.FontLoader;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;

public class DrawTextData implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final String TAG = "DrawTextData";
	private static final int minFontSize = 20;
	/**
	 * Upper bound for auto-growing; initPaint resets it to the template font size, so text never
	 * grows past the designed size.
	 */
	private int maxFontSize = 50;
	private final int maxLineSpace = 20;
	/**
	 * Gap between lines in pixels; halved on each shrink step (not below 2) and doubled on each
	 * grow step (not above maxLineSpace).
	 */
	private int lineSpace = 5;
	private float letterSpace = 0;
	private int fontSize;
	public int offX;
	public int offY;

	public String text;
	public transient Paint paint;
	public TextData textData;

	private LinkedList<String> drawTexts;
	public transient Matrix bgMatrix;
	public transient Matrix fgMatrix;

	public transient Bitmap bkBitmap;
	public transient Bitmap fgBitmap;
	/**
	 * Step by which fontSize is shrunk or grown on each re-fit pass.
	 */
	int eachLevelOffset = 5;


	public DrawTextData(Context context, TextData textData) {
		this(context, textData, 0, 0);
	}

	public DrawTextData(Context context, TextData textData, int offX, int offY) {
		this.textData = textData;
		text = "";
		if (textData.text != null) {
			// Taiwan locale takes the hk string, other Chinese locales the zh string, and every
			// other locale the en string; text stays "" when the template has no text.
			if (EditBitmapUtils.isChineseLocale(context)) {
				if (EditBitmapUtils.isTaiwanLocale(context)) {
					text = textData.text.hk;
				} else {
					text = textData.text.zh;
				}
			} else {
				text = textData.text.en;
			}
		}


		// Draw offsets are the caller's offset plus the template position of this box.
		this.offX = offX + textData.x;
		this.offY = offY + textData.y;
		restore(context);
	}

	/**
	 * Wraps the text at the given font size using only the box width, with no height check, so the
	 * grow step can test whether a larger size would still fit. It leaves the paint at that size
	 * as a side effect. Each character is measured alone; "\n" ends a line and the last character
	 * flushes the current line.
	 */
	private LinkedList<String> getDefultLines(int fontSize) {
		String mText = this.text;
		if (mText != null) {
			float lineWidth = 0;
			paint.setTextSize(fontSize);
			LinkedList<String> lines = new LinkedList<String>();
			LinkedList<String> mLines = lines;
			String line = "";
			for (int i = 0; i < mText.length(); i++) {
				String childStr = String.valueOf(mText.charAt(i));
				float childW = paint.measureText(childStr);

				if (childStr.equals("\n")) {
					mLines.add(line);
					line = "";
					lineWidth = 0;
					continue;
				}
				// A character that would overflow the width starts the next line instead of being
				// split.
				if (lineWidth + childW > textData.width) {
					//已经超出
					mLines.add(line);
					lineWidth = childW;
					line = childStr;
				} else {
					line += childStr;
					lineWidth += childW;
				}
				if (i == mText.length() - 1) {
					mLines.add(line);
				}
			}
			return mLines;
		}
		return null;
	}

	private void initPaint(Context context) {
		paint = new Paint();
		try {
			// A color string parseColor rejects falls back to black.
			paint.setColor(Color.parseColor(textData.color));
		} catch (Exception e) {
			e.printStackTrace();
			paint.setColor(Color.BLACK);
		}
		if (textData.typeface != null) {
			fontSize = textData.typeface.size;
			paint.setTextSize(fontSize);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Letter spacing is stored in ems, the unit setLetterSpacing takes: spacing 6 at
				// size 30 gives 0.2.
				letterSpace = 1.0f * textData.typeface.spacing / textData.typeface.size;
				paint.setLetterSpacing(letterSpace);
			}
			maxFontSize = textData.typeface.size;
			paint.setStrikeThruText(textData.typeface.strike == 1 ? true : false);
			paint.setUnderlineText(textData.typeface.underline == 1 ? true : false);
			TextData.TypeFace tf = textData.typeface;
			String fontPath = tf.name;
			// A non-empty fontPath overrides the font name as the file to try.
			if (!TextUtils.isEmpty(textData.typeface.fontPath)) {
				fontPath = textData.typeface.fontPath;
			}
			setFontTypeFace(context, fontPath);
		} else {
			// Called for its side effect of fitting fontSize and lineSpace; the returned lines are
			// discarded here and rebuilt by restore.
			getLineStrs();
		}
	}

	/**
	 * Wraps the text like getDefultLines, but after each completed line checks the total height
	 * lineHeight*count + lineSpace*(count-1) against the box. On overflow it shrinks and recurses;
	 * at minFontSize it drops the overflowing line and returns what fits. Example: if lineHeight
	 * is 35, lineSpace 5 and height 100, a third line gives 35*3+5*2=115 > 100, so fontSize drops
	 * by 5 and lineSpace becomes 2 before the retry. If everything fits below maxFontSize, it
	 * tries one step larger and regrows when that still fits.
	 */
	public LinkedList<String> getLineStrs() {
		String mString = this.text;
		if (mString != null) {
			// Line height is taken once per pass from the current text size; each recursion
			// recomputes it after setTextSize.
			float lineHeight = paint.descent() - paint.ascent();
			LinkedList<String> mLines = new LinkedList<String>();
			String line = "";
			float currLineWidth = 0;//当前的宽度
			String printStr = "";
			boolean needRedo = false;
			int i;
			for (i = 0; i < mString.length(); i++) {
				String childStr = String.valueOf(mString.charAt(i));
				float childW = paint.measureText(childStr);
				if (childStr.equals("\n")) {
					mLines.add(line);
					int lineCount = mLines.size();
					if (lineCount != 0) {
						float totalHeight = (lineHeight) * lineCount + lineSpace * (lineCount - 1);
						if ((int) totalHeight > textData.height) {
							// Already at the floor, so the text cannot shrink further and is
							// truncated to the lines that fit.
							if (fontSize == minFontSize) {
								mLines.remove(line);
								return mLines;
							}
							fontSize = fontSize - eachLevelOffset;

							if (fontSize < minFontSize) {
								fontSize = minFontSize;
							}
							lineSpace = lineSpace / 2;
							if (lineSpace < 2) {
								lineSpace = 2;
							}
							paint.setTextSize(fontSize);
							printStr = "3";
							needRedo = true;
							break;
						}
					}
					line = "";
					currLineWidth = 0;
					continue;
				}
				if (currLineWidth + childW > textData.width) {
					mLines.add(line);
					int lineCount = mLines.size();
					if (lineCount != 0) {
						float totalHeight = (lineHeight) * lineCount + lineSpace * (lineCount - 1);
						if ((int) totalHeight > textData.height) {
							if (fontSize == minFontSize) {
								mLines.remove(line);
								return mLines;
							}
							fontSize = fontSize - eachLevelOffset;
							if (fontSize < minFontSize) {
								fontSize = minFontSize;
							}
							lineSpace = lineSpace / 2;
							if (lineSpace < 2) {
								lineSpace = 2;
							}
							paint.setTextSize(fontSize);
							printStr = "1";
							needRedo = true;
							break;
						}
					}
					// 超出宽度的字符作为新一行的开头
					line = childStr;
					currLineWidth = childW;
				} else {
					line += childStr;
					currLineWidth += childW;
				}
				// The final line gets the same height check as lines ended by wrapping or by "\n".
				if (i == mString.length() - 1) {
					mLines.add(line);
					int lineCount = mLines.size();
					if (lineCount != 0) {
						float totalHeight = (lineHeight) * lineCount + lineSpace * (lineCount - 1);
						if ((int) totalHeight > textData.height) {
							if (fontSize == minFontSize) {
								mLines.remove(line);
								return mLines;
							}
							fontSize = fontSize - eachLevelOffset;
							if (fontSize < minFontSize) {
								fontSize = minFontSize;
							}
							lineSpace = lineSpace / 2;
							if (lineSpace < 2) {
								lineSpace = 2;
							}
							paint.setTextSize(fontSize);
							printStr = "2";
							needRedo = true;
							break;
						}
					}
					line = "";
					currLineWidth = 0;
				}
			}
			// Only when every line fit is growth considered, so a pass never shrinks and grows at
			// once.
			if (needRedo == false) {
				int lineCount = mLines.size();
				int totalHeight = (int) (lineHeight * lineCount + lineSpace * (lineCount - 1));
				if (textData.height > totalHeight) {
					if (fontSize == maxFontSize) {
						return mLines;
					}
					LinkedList<String> tempLines = getDefultLines(fontSize + eachLevelOffset);
					lineCount = tempLines.size();
					// getDefultLines 已按放大后的字号设置画笔，这里取放大后的行高
					float tempLineHeigh = paint.descent() - paint.ascent();
					// The trial uses doubled line spacing because growing the font also doubles
					// lineSpace below.
					int tempTotalHeight = (int) ((tempLineHeigh) * lineCount + (lineSpace * 2) * (lineCount - 1));
					float maxW = 0;
					for (i = 0; i < tempLines.size(); i++) {
						if (maxW < paint.measureText(tempLines.get(i))) {
							maxW = paint.measureText(tempLines.get(i));
						}
					}
					// Growth needs both the trial height and the widest trial line to stay
					// strictly inside the box.
					if (textData.height > tempTotalHeight && textData.width > maxW) {
						fontSize += eachLevelOffset;
						if (fontSize > maxFontSize) {
							fontSize = maxFontSize;
						}
						lineSpace = lineSpace * 2;
						if (lineSpace > maxLineSpace) {
							lineSpace = maxLineSpace;
						}
						paint.setTextSize(fontSize);
						printStr = "4";
						needRedo = true;
					} else {
						// Restores the current size, since getDefultLines left the paint at the
						// trial size.
						paint.setTextSize(fontSize);
					}
				}
			}
			// Re-runs wrapping from scratch with the new font size and spacing; the log string
			// only tags which check caused the re-fit.
			if (needRedo) {
				Log.d("drawText", printStr);
				return getLineStrs();
			}
			return mLines;
		}
		return null;
	}


	/**
	 * Returns the current text, or the locale template string when the text is empty, and never
	 * null.
	 */
	public String getString(Context context) {
		String mString = text;
		if (TextUtils.isEmpty(mString) && textData.text != null) {
			if (EditBitmapUtils.isChineseLocale(context)) {
				if (EditBitmapUtils.isTaiwanLocale(context)) {
					mString = textData.text.hk;
				} else {
					mString = textData.text.zh;
				}
			} else {
				mString = textData.text.en;
			}
		}
		if (mString == null) {
			mString = "";
		}
		return mString;
	}

	/**
	 * @param proportion 绘制缩放比例
	 */
	public void onDraw(Canvas canvas, float proportion) {
		// Order is background bitmap, then text, then foreground, so the foreground overlays the
		// text.
		if (bkBitmap != null) {
			canvas.drawBitmap(bkBitmap, bgMatrix, null);
		}
		float fs = fontSize;
		// Only the paint is scaled; fontSize keeps the unscaled fitted value, so line wrapping
		// stays independent of the preview scale.
		paint.setTextSize(fs * proportion);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			paint.setLetterSpacing(letterSpace);
		}
		String mString = text;
		if (mString != null) {
			if (mString != null && drawTexts.size() > 0) {
				float offsetX;
				int childLineSpace;
				for (int i = 0; i < drawTexts.size(); i++) {
					String line = drawTexts.get(i);


					float offsetY = -paint.ascent();
					offsetX = 0;

					childLineSpace = (int) (lineSpace * proportion);
					if (lineSpace < 0) {
						childLineSpace = 0;
					}

					offsetY = offsetY + i * (int) (paint.descent() - paint.ascent()) + childLineSpace * i;

					float lineWidth = paint.measureText(line);

					// 2: 右对齐, 1: 居中
					if (textData.hAlign == 2) {
						// Alignment uses the scaled box width: centering a 120 px line in a 400 px
						// box at proportion 0.5 gives (200-120)/2 = 40.
						offsetX = proportion * textData.width - lineWidth + offsetX;
					} else if (textData.hAlign == 1) {
						offsetX = (proportion * textData.width - lineWidth) / 2 + offsetX;
					}
					canvas.drawText(line, offsetX, offsetY, paint);
				}

			}
		}
		if (fgBitmap != null) {
			canvas.drawBitmap(fgBitmap, fgMatrix, null);
		}
	}

	/**
	 * Rebuilds every transient field: the paint and fitted lines first, then background and
	 * foreground bitmaps with matrices that fit them to the box size.
	 */
	public void restore(Context context) {
		initPaint(context);
		drawTexts = getLineStrs();
		bkBitmap = BitmapFactory.decodeFile(textData.bg.file);
		fgBitmap = BitmapFactory.decodeFile(textData.fg.file);
		if (bkBitmap != null) {
			bgMatrix = EditBitmapUtils.createFitMatrix(bkBitmap, textData.width, textData.height);
		}
		if (fgBitmap != null) {
			fgMatrix = EditBitmapUtils.createFitMatrix(fgBitmap, textData.width, textData.height);
		}
	}


	public void setFontTypeFace(Context context, String fontPath) {

		Typeface typeface = null;
		// An existing file path loads the font from disk; otherwise the font name is looked up
		// under the assets fonts folder.
		if (new File(fontPath).exists()) {
			typeface = FontLoader.loadFileTypeface(fontPath, textData.typeface.name);
		} else {
			typeface = FontLoader.loadAssetTypeface(context, "fonts/" + textData.typeface.name);
		}
		int fontStyle = 0;
		if (textData.typeface.bold == 1 && textData.typeface.italic == 1) {
			fontStyle = Typeface.BOLD_ITALIC;
		} else if (textData.typeface.bold == 0 && textData.typeface.italic == 1) {
			fontStyle = Typeface.ITALIC;
		} else if (textData.typeface.bold == 1 && textData.typeface.italic == 0) {
			fontStyle = Typeface.BOLD;
		}
		if (typeface != null) {
			if (fontStyle == 0) {
				paint.setTypeface(typeface);
			} else {
				paint.setTypeface(Typeface.create(typeface, fontStyle));
			}
		} else {
			// When no font could be loaded, the default typeface is used with the requested bold
			// and italic style.
			paint.setTypeface(Typeface.defaultFromStyle(fontStyle));
		}
		// Metrics change with the typeface, so the font size is re-fitted; restore rebuilds
		// drawTexts afterwards.
		getLineStrs();
	}

	public void setText(String text) {
		this.text = text;
		// Re-fitting starts from the font size and line spacing left by the previous text, not
		// from the template values.
		drawTexts = getLineStrs();

	}
}
