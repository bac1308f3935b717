/*
 * Renders one template text box into a bitmap the size of the box. The constructor builds the
 * paint from the template style, loads the font and the background and foreground images, picks
 * the text for the locale and wraps it into lines; setText wraps it again. render draws
 * background, shadow, stroke, fill and foreground in that order. All of these passes share one
 * Paint, whose color, style and shadow each pass changes. render returns null unless the item is
 * dirty; the item starts dirty, so the first call always draws.
 */
package cn.garmevio.video.film.filmEdit;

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

import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.utils.FileUtils2;

import com.elnenor.videotemplatelibs.template.bean.info.TextData;
import com.elnenor.videotemplatelibs.template.edit.gesture.EditBitmapUtils;
import com.elnenor.videotemplatelibs.template.edit.gesture.FontLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextOverlayItem implements Comparable<TextOverlayItem>
{
	public final TextData data; // 来自模板

	private final transient String defaultText; // 模板默认文本
	private boolean dirty = true; // 是否需要重新渲染
	private String customText; // 用户自定义文本

	/**
	 * Wrapped lines produced by layoutLines; drawLines draws these, not the string passed to
	 * drawContent.
	 */
	private List<String> lines = new ArrayList<>();
	private final Paint paint;

	private transient Bitmap bgBitmap;
	private transient Matrix bgMatrix;

	private transient Bitmap fgBitmap;
	private transient Matrix fgMatrix;

	public TextOverlayItem(Context context, TextData data)
	{
		this.data = data;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(parseColor(data.color));

		if (data.typeface != null)
		{
			paint.setTextSize(data.typeface.size);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				// Letter spacing is measured in ems, so the pixel spacing is divided by the size:
				// spacing 4 at size 20 gives 0.2.
				paint.setLetterSpacing(data.typeface.spacing * 1f / data.typeface.size);
			}
			// With CENTER alignment, the x passed to drawText is the middle of each line.
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setStrikeThruText(data.typeface.strike == 1);
			paint.setUnderlineText(data.typeface.underline == 1);

			// 加载字体
			String fontPath = data.typeface.fontPath;
			Typeface tf = null;
			// Fonts are looked up in this order: the template's file path if that file exists,
			// then an asset under fonts/, then a file of that name in the material folder.
			if (!FileUtils2.isFileExist(fontPath))
			{
				tf = FontLoader.loadAssetTypeface(context, "fonts/" + data.typeface.name);
				if (tf == null)
				{
					fontPath = ResourceConfig.getInstance().materialDir + File.separator + data.typeface.name;
					tf = FontLoader.loadFileTypeface(fontPath, data.typeface.name);
				}
			}
			else
			{
				tf = FontLoader.loadFileTypeface(fontPath, data.typeface.name);
			}

			// 是否“粗体”、“斜体”
			int style = Typeface.NORMAL;
			// A flag counts only when it equals exactly 1; any other values leave the style
			// NORMAL.
			if (data.typeface.bold == 1 && data.typeface.italic == 1)
			{
				style = Typeface.BOLD_ITALIC;
			}
			else if (data.typeface.bold == 0 && data.typeface.italic == 1)
			{
				style = Typeface.ITALIC;
			}
			else if (data.typeface.bold == 1 && data.typeface.italic == 0)
			{
				style = Typeface.BOLD;
			}

			if (tf != null)
			{
				if (style == Typeface.NORMAL)
				{
					paint.setTypeface(tf);
				}
				else
				{
					paint.setTypeface(Typeface.create(tf, style));
				}
			}
			else
			{
				// When no font could be loaded, the system default in the same style is used.
				paint.setTypeface(Typeface.defaultFromStyle(style));
			}
		}

		// 背景、前景
		bgBitmap = BitmapFactory.decodeFile(data.bg.file);
		fgBitmap = BitmapFactory.decodeFile(data.fg.file);
		if (bgBitmap != null)
		{
			// Each fit matrix scales its image to the box size once, and drawContent reuses it on
			// every render.
			bgMatrix = EditBitmapUtils.createFitMatrix(bgBitmap, data.width, data.height);
		}

		if (fgBitmap != null)
		{
			fgMatrix = EditBitmapUtils.createFitMatrix(fgBitmap, data.width, data.height);
		}

		// The text and its lines depend on the paint's size and font, so they are computed only
		// after the paint is set up.
		defaultText = resolveText(context);
		layoutLines(defaultText);
	}

	private void drawLines(Canvas canvas, Paint paint, float px, float py)
	{
		int lineSpacing = data.typeface != null ? data.typeface.lineSpacing : 0;
		if (lineSpacing < 0) lineSpacing = 0;

		// Line height comes from the font metrics, truncated to an int.
		int lineHeight = (int) (paint.descent() - paint.ascent());
		int startY = 0;
		// vAlign：1 垂直居中，2 底部对齐
		if (data.vAlign == 1)
		{
			// For a centred block, height 100 with two lines of 30 and spacing 10 gives (100 - 60
			// - 10) / 2 = 15.
			startY = (data.height - lines.size() * lineHeight - (lines.size() - 1) * lineSpacing) / 2;
		}
		else if (data.vAlign == 2)
		{
			startY = data.height - lines.size() * lineHeight - (lines.size() - 1) * lineSpacing;
		}

		for (int i = 0; i < lines.size(); i++)
		{
			String text = lines.get(i);

			float x = data.width / 2;
			// Adding -ascent moves y from the top of the line to its baseline.
			float y = startY + lineHeight * i + lineSpacing * i + (-paint.ascent());
			float textWidth = paint.measureText(text);

			// hAlign：0 左对齐，2 右对齐，其余居中
			if (data.hAlign == 0)
			{
				// Shifts the centre left so the line starts at 0: width 200 and text 80 give x =
				// 100 - 60 = 40. hAlign 2 mirrors this so the line ends at the right edge.
				x -= (data.width - textWidth) / 2f;
			}
			else if (data.hAlign == 2)
			{
				x += (data.width - textWidth) / 2f;
			}


			// px and py offset the whole block, which the solid shadow copy uses.
			canvas.drawText(text, x + px, y + py, paint);
		}
	}

	private void drawContent(Canvas canvas, String content)
	{
		// Step 1: 背景
		if (bgBitmap != null)
		{
			canvas.drawBitmap(bgBitmap, bgMatrix, null);
		}

		// Step 2: 文字内容
		if (content != null)
		{
			// 文字样式
			int shadowColor = parseColor(data.shadow_c);
			int strokeColor = parseColor(data.strokeColor);
			int fillColor = parseColor(data.color);

			// Clears the shadow and stroke left on the shared paint by the previous render.
			paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
			paint.setStrokeWidth(0);

			boolean hasStroke = false;
			if (strokeColor != Color.TRANSPARENT && data.strokeSize > 0)
			{
				hasStroke = true;
				// The stroke width is scaled, so strokeSize 2 gives 2.7 pixels.
				paint.setStrokeWidth(data.strokeSize * 1.35f);
			}

			// 绘制阴影
			if (shadowColor != Color.TRANSPARENT)
			{
				paint.setStyle(hasStroke ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
				float px = data.shadow_x_solid;
				float py = data.shadow_y_solid;
				// An offset copy is drawn only when both solid offsets are non-zero. Otherwise a
				// shadow appears only if the blur radius is above 0, and it is drawn in place.
				if (px != 0 && py != 0)
				{
					paint.setColor(shadowColor);
					if (data.shadow_r > 0)
					{
						paint.setShadowLayer(data.shadow_r, data.shadow_x, data.shadow_y, shadowColor);
					}
					drawLines(canvas, paint, px, py);
				}
				else if (data.shadow_r > 0)
				{
					paint.setColor(shadowColor);
					paint.setShadowLayer(data.shadow_r, data.shadow_x, data.shadow_y, shadowColor);
					drawLines(canvas, paint, 0, 0);
				}
			}

			// The shadow is removed so that the stroke and fill passes are drawn without it.
			paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);

			// 绘制文字边框
			if (strokeColor != Color.TRANSPARENT && data.strokeSize > 0)
			{
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(data.strokeSize * 1.35f);
				paint.setColor(strokeColor);
				drawLines(canvas, paint, 0, 0);
			}

			// 绘制文字内容
			if (fillColor != Color.TRANSPARENT)
			{
				// Restores the template text size before the fill pass.
				paint.setTextSize(data.typeface != null ? data.typeface.size : paint.getTextSize());
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(0);
				paint.setColor(fillColor);
				drawLines(canvas, paint, 0, 0);
			}
		}

		if (fgBitmap != null)
		{
			canvas.drawBitmap(fgBitmap, fgMatrix, null);
		}
	}

	private int parseColor(String color)
	{
		int cl = Color.TRANSPARENT;
		try
		{
			// A "0x" prefix is rewritten to "#". A null or unparsable color ends as TRANSPARENT,
			// which drawContent treats as a signal to skip that layer.
			if (color.startsWith("0x"))
			{
				color = "#" + color.substring(2);
			}
			cl = Color.parseColor(color);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cl;
	}

	private String resolveText(Context context)
	{
		String text = "";
		// Chinese locales outside Taiwan try zh first, while Taiwan goes straight to hk. Any empty
		// result falls back to en.
		if (EditBitmapUtils.isChineseLocale(context))
		{
			if (!EditBitmapUtils.isTaiwanLocale(context))
			{
				text = data.text.zh;
			}

			if (text.equals(""))
			{
				text = data.text.hk;
			}
		}

		if (text.equals(""))
		{
			text = data.text.en;
		}

		return text;
	}

	// 将长文本处理成多行
	private void layoutLines(String content)
	{
		// The list is cleared because setText calls this method again on the same list.
		lines.clear(); // 使用此对象，每次要初始化

		float lineWidth = 0f;
		float lineHeight = paint.descent() - paint.ascent();

		StringBuilder sb = new StringBuilder();
		int lineSpacing = data.typeface != null ? data.typeface.lineSpacing : 0; // 行间距

		for (int i = 0; i < content.length(); i++)
		{
			String word = String.valueOf(content.charAt(i));
			float wordWidth = paint.measureText(word);
			// A newline is not appended to the line; it jumps to the flush below and ends the
			// current line.
			if (!word.equals("\n"))
			{
				// Wraps per character: when the next character would pass the box width, the
				// current line is closed.
				if (lineWidth + wordWidth > data.width)
				{
					// 填充当前行
					lines.add(sb.toString());
					// Checks whether one more line would still fit. With height 100, line height
					// 30 and spacing 10, two lines fit, since three would need 110.
					int lineCount = lines.size() + 1;
					if ((int) (lineCount * lineHeight + (lineCount - 1) * lineSpacing) > data.height)
					{
						break;
					}

					lineWidth = 0;
					sb.delete(0, sb.length());
				}

				sb.append(word);
				lineWidth += wordWidth;

				// Every character but the last keeps building the line; the last one falls through
				// so the final line is flushed.
				if (i != content.length() - 1)
				{
					continue;
				}
			}

			// 填充当前行
			lines.add(sb.toString());
			int lineCount = lines.size() + 1;
			if ((int) (lineCount * lineHeight + (lineCount - 1) * lineSpacing) > data.height)
			{
				if (lines.size() != 0)
				{
					break;
				}
			}
			sb.delete(0, sb.length());
			lineWidth = 0;
		}
	}


	/*
	 * ====================================================================================================
	 * Exposed API
	 * ====================================================================================================
	 */

	@Override
	public int compareTo(TextOverlayItem o)
	{
		return o.data.layerId - data.layerId;
	}

	public String getSrcId()
	{
		return data.srcId;
	}

	public String getText(Context context)
	{
		String text = customText;
		// Any non-null customText wins, even when it is empty; the default is used only while
		// customText is null.
		if (text == null && data.text != null)
		{
			text = defaultText;
		}
		return text != null ? text : "";
	}

	public void setText(String text)
	{
		dirty = true;
		customText = text;
		// Null or empty text is wrapped using the template default instead.
		layoutLines(TextUtils.isEmpty(text) ? defaultText : text);
	}

	public Bitmap render(Context context)
	{
		// Returns null when nothing has marked the item dirty since the last render.
		if (!dirty) return null; // 不再需要生成

		dirty = false;
		Bitmap bitmap = Bitmap.createBitmap(data.width, data.height, Bitmap.Config.ARGB_8888);
		drawContent(new Canvas(bitmap), getText(context));

		return bitmap;
	}


}
