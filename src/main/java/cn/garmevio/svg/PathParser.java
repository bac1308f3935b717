/*
 * Reads SVG path data in one left-to-right pass and appends each segment to the given Path. run
 * reads the command letters and calls number and flag, which share the cursor pos and move it past
 * separators and the token they read. The current point, the subpath start and the last control
 * point carry from one command to the next, and arcs go through arc. Malformed data raises
 * SVGParseException.
 */
package cn.garmevio.svg;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Turns SVG path data ("M10 10 L20 20 ...", every command in absolute and relative form, arcs
 * included) into an android Path.
 */
class PathParser
{
	private final String s;
	private int pos;

	private PathParser(String s)
	{
		this.s = s;
	}

	static void parse(String d, Path path)
	{
		new PathParser(d).run(path);
	}

	private void skipSeparators()
	{
		while(pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ','))
		{
			pos++;
		}
	}

	private boolean atNumber()
	{
		skipSeparators();
		if(pos >= s.length()) return false;
		char c = s.charAt(pos);
		return (c >= '0' && c <= '9') || c == '-' || c == '+' || c == '.';
	}

	/**
	 * Reads the longest number at pos: an optional sign, digits, at most one dot before any
	 * exponent, and one exponent with its own sign. So "1.5.5" gives 1.5 and leaves ".5" for the
	 * next call, and "-3-4" gives -3 and then -4.
	 */
	private float number()
	{
		skipSeparators();
		int start = pos;
		if(pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
		boolean dot = false, exp = false;
		while(pos < s.length())
		{
			char c = s.charAt(pos);
			if(c >= '0' && c <= '9')
			{
				pos++;
			}
			else if(c == '.' && !dot && !exp)
			{
				dot = true;
				pos++;
			}
			else if((c == 'e' || c == 'E') && !exp)
			{
				exp = true;
				pos++;
				if(pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
			}
			else
			{
				break;
			}
		}
		if(start == pos) throw new SVGParseException(new IllegalArgumentException("number expected at " + pos));
		return Float.parseFloat(s.substring(start, pos));
	}

	/** Arc flags may be written without separators ("a1 1 0 00 1 1"). */
	private boolean flag()
	{
		skipSeparators();
		if(pos >= s.length()) throw new SVGParseException(new IllegalArgumentException("flag expected at " + pos));
		// Reads exactly one character, so "00" gives two false flags; any character other than 1
		// is false.
		char c = s.charAt(pos++);
		return c == '1';
	}

	private void run(Path path)
	{
		// The current point, the start of the current subpath (where Z returns) and the last
		// control point, which S and T reflect.
		float x = 0, y = 0, startX = 0, startY = 0;
		float ctrlX = 0, ctrlY = 0;
		char last = ' ';
		char cmd = ' ';
		while(true)
		{
			skipSeparators();
			if(pos >= s.length()) break;
			char c = s.charAt(pos);
			// A letter starts a new command, but e and E are never taken as commands. Any other
			// character repeats the current command, so "L10 10 20 20" draws two lines.
			if(Character.isLetter(c) && c != 'e' && c != 'E')
			{
				cmd = c;
				pos++;
			}
			else if(cmd == ' ')
			{
				throw new SVGParseException(new IllegalArgumentException("command expected at " + pos));
			}
			boolean rel = Character.isLowerCase(cmd);
			float ox = rel ? x : 0, oy = rel ? y : 0;
			switch(Character.toUpperCase(cmd))
			{
				case 'M':
					// For "m10 10 20 0" from (0,0), this moves to (10,10), and the next pair
					// becomes a relative line to (30,10).
					x = ox + number();
					y = oy + number();
					path.moveTo(x, y);
					startX = x;
					startY = y;
					// Further pairs after a moveto are linetos.
					cmd = rel ? 'l' : 'L';
					break;
				case 'L':
					x = ox + number();
					y = oy + number();
					path.lineTo(x, y);
					break;
				case 'H':
					x = ox + number();
					path.lineTo(x, y);
					break;
				case 'V':
					y = oy + number();
					path.lineTo(x, y);
					break;
				case 'C':
				{
					float x1 = ox + number(), y1 = oy + number();
					ctrlX = ox + number();
					ctrlY = oy + number();
					x = ox + number();
					y = oy + number();
					path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
					break;
				}
				case 'S':
				{
					// After a C or S, the first control point mirrors the previous second one
					// about the current point: a previous control x of 15 and a current x of 20
					// give 25. Otherwise it is the current point.
					boolean smooth = "CcSs".indexOf(last) >= 0;
					float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
					ctrlX = ox + number();
					ctrlY = oy + number();
					x = ox + number();
					y = oy + number();
					path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
					break;
				}
				case 'Q':
					ctrlX = ox + number();
					ctrlY = oy + number();
					x = ox + number();
					y = oy + number();
					path.quadTo(ctrlX, ctrlY, x, y);
					break;
				case 'T':
				{
					boolean smooth = "QqTt".indexOf(last) >= 0;
					ctrlX = smooth ? 2 * x - ctrlX : x;
					ctrlY = smooth ? 2 * y - ctrlY : y;
					x = ox + number();
					y = oy + number();
					path.quadTo(ctrlX, ctrlY, x, y);
					break;
				}
				case 'A':
				{
					float rx = Math.abs(number()), ry = Math.abs(number()), angle = number();
					boolean large = flag(), sweep = flag();
					float x2 = ox + number(), y2 = oy + number();
					arc(path, x, y, x2, y2, rx, ry, angle, large, sweep);
					x = x2;
					y = y2;
					break;
				}
				case 'Z':
					path.close();
					x = startX;
					y = startY;
					break;
				default:
					throw new SVGParseException(new IllegalArgumentException("unknown command " + cmd));
			}
			last = cmd;
			if(Character.toUpperCase(cmd) == 'Z')
			{
				// A close takes no arguments, so it cannot repeat: clearing cmd makes a number
				// right after it an error, which the check below reports at once.
				cmd = ' ';
				if(!atNumber()) continue;
				throw new SVGParseException(new IllegalArgumentException("number after close at " + pos));
			}
		}
	}

	/**
	 * An elliptical arc from (x1, y1) to (x2, y2), by the endpoint-to-centre conversion of the SVG
	 * specification; a rotated ellipse is drawn unrotated.
	 */
	private static void arc(Path path, float x1, float y1, float x2, float y2, float rx, float ry, float angle, boolean large, boolean sweep)
	{
		if(rx == 0 || ry == 0 || (x1 == x2 && y1 == y2))
		{
			path.lineTo(x2, y2);
			return;
		}
		double phi = Math.toRadians(angle);
		double cos = Math.cos(phi), sin = Math.sin(phi);
		double dx = (x1 - x2) / 2.0, dy = (y1 - y2) / 2.0;
		double x1p = cos * dx + sin * dy, y1p = -sin * dx + cos * dy;
		double lambda = (x1p * x1p) / (rx * rx) + (y1p * y1p) / (ry * ry);
		// Radii too small to span both points are scaled up until they just do. From (0,0) to
		// (10,0) with rx = ry = 1 and angle 0, x1p is -5, lambda is 25 and both radii become 5.
		if(lambda > 1)
		{
			rx *= Math.sqrt(lambda);
			ry *= Math.sqrt(lambda);
		}
		double num = rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p;
		double den = rx * rx * y1p * y1p + ry * ry * x1p * x1p;
		// The sign picks which of the two possible centres is used, and a negative ratio is
		// clamped to 0. In the example num is 0, so the centre is (5,0).
		double coef = (large == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
		double cxp = coef * (rx * y1p / ry), cyp = coef * (-ry * x1p / rx);
		double cx = cos * cxp - sin * cyp + (x1 + x2) / 2.0, cy = sin * cxp + cos * cyp + (y1 + y2) / 2.0;
		// Angles are taken on the ellipse's unit circle. In the example, start is 180 and end is
		// 0; with sweep set, -180 becomes 180, a clockwise half-turn in screen coordinates.
		double start = Math.toDegrees(Math.atan2((y1p - cyp) / ry, (x1p - cxp) / rx));
		double end = Math.toDegrees(Math.atan2((-y1p - cyp) / ry, (-x1p - cxp) / rx));
		double sweepAngle = end - start;
		if(sweep && sweepAngle < 0) sweepAngle += 360;
		else if(!sweep && sweepAngle > 0) sweepAngle -= 360;
		RectF oval = new RectF((float)(cx - rx), (float)(cy - ry), (float)(cx + rx), (float)(cy + ry));
		path.arcTo(oval, (float)start, (float)sweepAngle, false);
	}
}
