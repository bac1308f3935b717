/*
 * Image-specific style fields: payload object, second index, key and enabled flag.
 */
package app.text.style;

public class ImageStyle extends BaseStyle {
    public Object data;
    public int index2;
    public String key;
    public boolean enabled = false;
}
