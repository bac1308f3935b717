/*
 * Mutable record of one effect: its type, lookup key, file locations and drawable resource.
 */
package app.effect;

public class EffectInfo {
    public int type = 0;
    public String key = null;
    public String path = null;
    public String dir = null;
    public int drawableRes;
}
