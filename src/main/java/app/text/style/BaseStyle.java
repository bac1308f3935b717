/*
 * Abstract mutable holder of the fields shared by text and image styles: indices, matrix, bounds,
 * titles, alpha, offsets and scale.
 */
package app.text.style;

import android.graphics.RectF;

public abstract class BaseStyle {
   public int index;
    public int count;

    public float[] matrix;
    public int mode = 0;

    public RectF bounds;
    public int type;
    public float alpha = 1.0f;
    public String subtitle;
    public String title;

    public float offsetX;
    public float offsetY;
     /**
      * Both scale factors start at 3, not 1.
      */
     public float scaleX = 3.0f;
    public float scaleY = 3.0f;
    public int size;
}
