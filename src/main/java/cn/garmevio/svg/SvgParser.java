/*
 * Records an SVG document into a Picture in one streaming pass. run reads start and end tags and
 * keeps a stack of Style objects, so each element inherits its parent's paint and transform. It
 * sizes the recording from the first svg element and hands each later shape element to shape and
 * draw. Attribute text goes through the helpers length, numbers, color and transform. Colour
 * swapping and shadows are applied to each paint from the fields set at construction, and any
 * failure surfaces as SVGParseException.
 */
package cn.garmevio.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Draws an SVG document into a Picture. It knows the shapes the app's materials use (path, rect,
 * circle, ellipse, line, polyline, polygon, in nested groups with transforms) with fill, stroke
 * and opacity given as attributes or in style. Colours can be swapped while drawing: every colour
 * (searchColor null) or just searchColor becomes replaceColor. values may add a shadow under the
 * shapes: "shadow_c" (colour), "shadow_x", "shadow_y" (offset) and "shadow_r" (blur radius).
 */
public class SvgParser
{
	public static SvgResult parse(String svg, Integer searchColor, Integer replaceColor, HashMap<String, Object> values)
	{
		return parse(svg, searchColor, replaceColor, false, values);
	}

	/**
	 * With keepAlpha, a replaced colour keeps the alpha of the colour it replaces.
	 */
	public static SvgResult parse(String svg, Integer searchColor, Integer replaceColor, boolean keepAlpha, HashMap<String, Object> values)
	{
		// An SVGParseException passes through unchanged; any other exception, such as an XML
		// error, is wrapped in one.
		try
		{
			return new SvgParser(searchColor, replaceColor, keepAlpha, values).run(svg);
		}
		catch(SVGParseException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new SVGParseException(e);
		}
	}

	/**
	 * The drawing state an element passes to its children; by default shapes fill black and have
	 * no stroke.
	 */
	private static class Style
	{
		Integer fill = Color.BLACK;
		Integer stroke = null;
		float strokeWidth = 1f;
		float opacity = 1f;
		float fillOpacity = 1f;
		float strokeOpacity = 1f;
		Matrix matrix = new Matrix();

		Style copy()
		{
			Style s = new Style();
			s.fill = fill;
			s.stroke = stroke;
			s.strokeWidth = strokeWidth;
			s.opacity = opacity;
			s.fillOpacity = fillOpacity;
			s.strokeOpacity = strokeOpacity;
			// The matrix is copied so that a child's transform never changes its parent's.
			s.matrix = new Matrix(matrix);
			return s;
		}
	}

	private final Integer searchColor;
	private final Integer replaceColor;
	private final boolean keepAlpha;
	private final Map<String, Object> values;
	/**
	 * Null until the first svg element starts recording; shape elements met before then are
	 * skipped.
	 */
	private Canvas canvas;

	private SvgParser(Integer searchColor, Integer replaceColor, boolean keepAlpha, Map<String, Object> values)
	{
		this.searchColor = searchColor;
		this.replaceColor = replaceColor;
		this.keepAlpha = keepAlpha;
		this.values = values;
	}

	private SvgResult run(String svg) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(new StringReader(svg));
		Picture picture = new Picture();
		RectF bounds = null;
		Deque<Style> styles = new ArrayDeque<>();
		styles.push(new Style());
		// Counts open elements inside defs, clipPath or mask. Such elements are neither drawn nor
		// pushed onto the style stack, which keeps the pops on end tags matched to the pushes.
		int depthInDefs = 0;
		for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
		{
			if(event == XmlPullParser.START_TAG)
			{
				String name = parser.getName();
				if(depthInDefs > 0 || "defs".equals(name) || "clipPath".equals(name) || "mask".equals(name))
				{
					depthInDefs++;
					continue;
				}
				Style style = styles.peek().copy();
				applyAttributes(parser, style);
				styles.push(style);
				if("svg".equals(name) && canvas == null)
				{
					float w = length(parser.getAttributeValue(null, "width"), 0);
					float h = length(parser.getAttributeValue(null, "height"), 0);
					float[] box = numbers(parser.getAttributeValue(null, "viewBox"));
					if(box != null && box.length == 4)
					{
						bounds = new RectF(box[0], box[1], box[0] + box[2], box[1] + box[3]);
						if(w <= 0) w = box[2];
						if(h <= 0) h = box[3];
						// For width 48 and viewBox "0 0 24 24", the scale is 2 about (0,0) and
						// bounds become (0,0,48,48). A missing width or height takes the view
						// box's size.
						if(box[2] > 0 && box[3] > 0)
						{
							// The view box is scaled onto the document size; its corner stays where it is.
							style.matrix.preScale(w / box[2], h / box[3], box[0], box[1]);
							bounds.set(box[0], box[1], box[0] + w, box[1] + h);
						}
					}
					// The recording is at least 1 by 1 pixel and rounded up, so a width of 10.5
					// records 11.
					canvas = picture.beginRecording((int)Math.ceil(Math.max(1, w)), (int)Math.ceil(Math.max(1, h)));
				}
				else if(canvas != null)
				{
					// A nested svg or an unknown element gives no path and draws nothing, though
					// its style still applies to its children.
					Path path = shape(name, parser);
					if(path != null)
					{
						draw(path, style);
					}
				}
			}
			else if(event == XmlPullParser.END_TAG)
			{
				if(depthInDefs > 0)
				{
					depthInDefs--;
					continue;
				}
				styles.pop();
			}
		}
		if(canvas == null)
		{
			throw new SVGParseException(new IllegalArgumentException("no svg element"));
		}
		picture.endRecording();
		return new SvgResult(picture, bounds);
	}

	private void applyAttributes(XmlPullParser parser, Style style)
	{
		HashMap<String, String> attrs = new HashMap<>();
		for(int i = 0; i < parser.getAttributeCount(); i++)
		{
			attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		String css = attrs.get("style");
		if(css != null)
		{
			for(String decl : css.split(";"))
			{
				int colon = decl.indexOf(':');
				if(colon > 0)
				{
					// Declarations from style are put after the attributes, so they win over a
					// presentation attribute of the same name.
					attrs.put(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
				}
			}
		}
		if(attrs.containsKey("fill")) style.fill = color(attrs.get("fill"));
		if(attrs.containsKey("stroke")) style.stroke = color(attrs.get("stroke"));
		if(attrs.containsKey("stroke-width")) style.strokeWidth = length(attrs.get("stroke-width"), 1f);
		// opacity multiplies down the tree, so 0.5 inside 0.5 gives 0.25, while fill-opacity and
		// stroke-opacity replace the parent's value.
		if(attrs.containsKey("opacity")) style.opacity *= length(attrs.get("opacity"), 1f);
		if(attrs.containsKey("fill-opacity")) style.fillOpacity = length(attrs.get("fill-opacity"), 1f);
		if(attrs.containsKey("stroke-opacity")) style.strokeOpacity = length(attrs.get("stroke-opacity"), 1f);
		// preConcat applies this element's transform to points before the inherited one.
		if(attrs.containsKey("transform")) style.matrix.preConcat(transform(attrs.get("transform")));
	}

	private Path shape(String name, XmlPullParser p)
	{
		Path path = new Path();
		switch(name)
		{
			case "path":
				String d = p.getAttributeValue(null, "d");
				if(d == null) return null;
				PathParser.parse(d, path);
				return path;
			case "rect":
			{
				float x = attr(p, "x"), y = attr(p, "y"), w = attr(p, "width"), h = attr(p, "height");
				float rx = attr(p, "rx"), ry = attr(p, "ry");
				// A missing rx or ry takes the other's value, so rx 4 alone rounds the corners by
				// 4 by 4.
				if(rx == 0) rx = ry;
				if(ry == 0) ry = rx;
				if(rx > 0) path.addRoundRect(new RectF(x, y, x + w, y + h), rx, ry, Path.Direction.CW);
				else path.addRect(x, y, x + w, y + h, Path.Direction.CW);
				return path;
			}
			case "circle":
				path.addCircle(attr(p, "cx"), attr(p, "cy"), attr(p, "r"), Path.Direction.CW);
				return path;
			case "ellipse":
			{
				float cx = attr(p, "cx"), cy = attr(p, "cy"), rx = attr(p, "rx"), ry = attr(p, "ry");
				path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
				return path;
			}
			case "line":
				path.moveTo(attr(p, "x1"), attr(p, "y1"));
				path.lineTo(attr(p, "x2"), attr(p, "y2"));
				return path;
			case "polyline":
			case "polygon":
			{
				float[] pts = numbers(p.getAttributeValue(null, "points"));
				// An odd trailing number is ignored, and fewer than one pair draws nothing.
				if(pts == null || pts.length < 2) return null;
				path.moveTo(pts[0], pts[1]);
				for(int i = 2; i + 1 < pts.length; i += 2)
				{
					path.lineTo(pts[i], pts[i + 1]);
				}
				if("polygon".equals(name)) path.close();
				return path;
			}
		}
		return null;
	}

	private void draw(Path path, Style style)
	{
		// Transforms the path in place into document pixels, so the stroke width has to be scaled
		// by hand below.
		path.transform(style.matrix);
		// The factor by which a unit length is scaled: it is 2 under a viewBox scaled by 2, which
		// turns a stroke width of 1 into 2.
		float scale = style.matrix.mapRadius(1f);
		if(style.fill != null)
		{
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(withOpacity(swap(style.fill), style.opacity * style.fillOpacity));
			shadow(paint);
			canvas.drawPath(path, paint);
		}
		if(style.stroke != null && style.strokeWidth > 0)
		{
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(style.strokeWidth * scale);
			paint.setColor(withOpacity(swap(style.stroke), style.opacity * style.strokeOpacity));
			shadow(paint);
			canvas.drawPath(path, paint);
		}
	}

	private int swap(int color)
	{
		// Colours are compared with alpha forced to full, so only red, green and blue must match;
		// with no replaceColor nothing changes.
		if(replaceColor == null || (searchColor != null && (searchColor | 0xff000000) != (color | 0xff000000)))
		{
			return color;
		}
		int rep = replaceColor;
		// With keepAlpha, the result's alpha is the product of both alphas over 255, so 128 and
		// 255 give 128; otherwise replaceColor is used whole.
		return keepAlpha ? (rep & 0x00ffffff) | (((Color.alpha(color) * Color.alpha(rep)) / 255) << 24) : rep;
	}

	private void shadow(Paint paint)
	{
		// Without a numeric shadow_c there is no shadow; missing offsets and radius read as 0.
		if(values == null || !(values.get("shadow_c") instanceof Number))
		{
			return;
		}
		int color = ((Number)values.get("shadow_c")).intValue();
		float radius = number(values.get("shadow_r"));
		if(Color.alpha(color) == 0)
		{
			return;
		}
		// A radius of 0 would remove the shadow layer, so it is kept just above 0 to give a sharp
		// shadow.
		paint.setShadowLayer(Math.max(radius, 0.01f), number(values.get("shadow_x")), number(values.get("shadow_y")), color);
	}

	private static float number(Object o)
	{
		return o instanceof Number ? ((Number)o).floatValue() : 0f;
	}

	private static int withOpacity(int color, float opacity)
	{
		// Opacity is clamped to 0..1 and scales the existing alpha, so alpha 255 at 0.5 becomes
		// 128.
		int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, opacity)));
		return (color & 0x00ffffff) | (a << 24);
	}

	private static float attr(XmlPullParser p, String name)
	{
		return length(p.getAttributeValue(null, name), 0f);
	}

	/**
	 * A number with an optional unit (px, pt, %...), which is dropped.
	 */
	static float length(String s, float def)
	{
		if(s == null) return def;
		s = s.trim();
		int end = 0;
		while(end < s.length() && "+-.0123456789eE".indexOf(s.charAt(end)) >= 0) end++;
		try
		{
			// Only the leading run of number characters is parsed, so "12px" gives 12, and a value
			// with no leading number gives def.
			return end > 0 ? Float.parseFloat(s.substring(0, end)) : def;
		}
		catch(NumberFormatException e)
		{
			return def;
		}
	}

	static float[] numbers(String s)
	{
		if(s == null) return null;
		String[] parts = s.trim().split("[\\s,]+");
		// A blank string gives an empty array, while null gives null.
		if(parts.length == 1 && parts[0].isEmpty()) return new float[0];
		float[] out = new float[parts.length];
		for(int i = 0; i < parts.length; i++)
		{
			out[i] = length(parts[i], 0f);
		}
		return out;
	}

	private static final HashMap<String, Integer> NAMED = new HashMap<>();

	static
	{
		NAMED.put("black", Color.BLACK);
		NAMED.put("white", Color.WHITE);
		NAMED.put("red", Color.RED);
		// Android's Color.GREEN is the SVG colour lime, so green needs its own value.
		NAMED.put("green", 0xff008000);
		NAMED.put("lime", Color.GREEN);
		NAMED.put("blue", Color.BLUE);
		NAMED.put("yellow", Color.YELLOW);
		NAMED.put("gray", 0xff808080);
		NAMED.put("grey", 0xff808080);
		NAMED.put("orange", 0xffffa500);
		NAMED.put("transparent", Color.TRANSPARENT);
	}

	/**
	 * A colour; null for "none".
	 */
	static Integer color(String s)
	{
		if(s == null) return null;
		s = s.trim().toLowerCase(Locale.US);
		if(s.isEmpty() || s.equals("none")) return null;
		if(s.startsWith("#"))
		{
			String hex = s.substring(1);
			if(hex.length() == 3)
			{
				// The three-digit form doubles each digit, so #abc reads as #aabbcc. Only the
				// first six digits are used, and the colour is always opaque.
				hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
			}
			try
			{
				return 0xff000000 | Integer.parseInt(hex.substring(0, Math.min(6, hex.length())), 16);
			}
			catch(NumberFormatException e)
			{
				// Unparsable hex, an rgb() with fewer than three values and any unknown name all
				// fall back to black.
				return Color.BLACK;
			}
		}
		if(s.startsWith("rgb"))
		{
			float[] v = numbers(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')') > 0 ? s.lastIndexOf(')') : s.length()));
			if(v != null && v.length >= 3)
			{
				// Any % makes all three channels percentages, so rgb(100%,50%,0%) gives 255, 127
				// and 0.
				boolean percent = s.contains("%");
				int r = (int)(percent ? v[0] * 2.55f : v[0]), g = (int)(percent ? v[1] * 2.55f : v[1]), b = (int)(percent ? v[2] * 2.55f : v[2]);
				return Color.rgb(Math.min(255, r), Math.min(255, g), Math.min(255, b));
			}
			return Color.BLACK;
		}
		Integer named = NAMED.get(s);
		return named != null ? named : Color.BLACK;
	}

	static Matrix transform(String s)
	{
		Matrix matrix = new Matrix();
		int i = 0;
		while(i < s.length())
		{
			// Reads op(args) groups left to right. Each is pre-concatenated, so the rightmost acts
			// on points first: translate(10) scale(2) maps (1,0) to (12,0).
			int open = s.indexOf('(', i);
			int close = s.indexOf(')', open);
			if(open < 0 || close < 0) break;
			String op = s.substring(i, open).replace(",", " ").trim();
			float[] v = numbers(s.substring(open + 1, close));
			// An unknown operation or a wrong argument count leaves m as identity, so that group
			// has no effect.
			Matrix m = new Matrix();
			if(v != null) switch(op)
			{
				case "matrix":
					// SVG's a b c d e f fill Android's row-major matrix as a c e / b d f / 0 0 1.
					if(v.length == 6) m.setValues(new float[]{v[0], v[2], v[4], v[1], v[3], v[5], 0, 0, 1});
					break;
				case "translate":
					if(v.length > 0) m.setTranslate(v[0], v.length > 1 ? v[1] : 0);
					break;
				case "scale":
					if(v.length > 0) m.setScale(v[0], v.length > 1 ? v[1] : v[0]);
					break;
				case "rotate":
					if(v.length == 1) m.setRotate(v[0]);
					else if(v.length >= 3) m.setRotate(v[0], v[1], v[2]);
					break;
				case "skewX":
					if(v.length > 0) m.setSkew((float)Math.tan(Math.toRadians(v[0])), 0);
					break;
				case "skewY":
					if(v.length > 0) m.setSkew(0, (float)Math.tan(Math.toRadians(v[0])));
					break;
			}
			matrix.preConcat(m);
			i = close + 1;
		}
		return matrix;
	}
}
