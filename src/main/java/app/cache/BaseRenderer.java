package app.cache;

/**
 * A layer of an animated-text project: where it is anchored in the 1024-unit square, how it is
 * shaded and how its effect plays.
 */
public class BaseRenderer {
	/** Marks a layer whose text is filled in at run time (time, weather, city, location keys). */
	public String key;
	/** Anchor "a" to "i": top-left to bottom-right of the 1024-unit square. */
	public String anchor = "a";
	public float baseX;
	public float baseY;

	public String color = "#ffffff";
	public String outlineColor;
	public float outlineWidth;
	public String shadowColor = "#000000";
	/** 1 draws the shadow under the text. */
	public int shadowMode;
	public int shadowSize;
	public float skew;

	/** 0 is a static layer; 20001 and 20002 advance progress with time. */
	public int effectType;
	public long delayMs;
	public float speedDivisor = 1;
}
