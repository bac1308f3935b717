/*
 * Text-specific style fields on top of BaseStyle: content, paint, font path, color, gravity, line
 * limit and attribute map.
 */
package app.text.style;

import android.graphics.Paint;

import java.util.Map;

public class TextStyle extends BaseStyle {


    /**
     * Both selection bounds start at -1, and maxLines starts at 2.
     */
    public int selectionStart = -1;
    public Paint paint;
   public int gravity = 0;
    public String fontPath;
    public String hint;
    public String label;
    public int color;
    public int maxLines = 2;
    public String language;
    public String text;
    public int selectionEnd = -1;
    public Map<String, String> attributes;

    public String tag;


}
