/*
 * Keeps a row of StatusButton page indicators in step with a page count. updatePages grows or
 * shrinks the button list to match count, then marks the button at current as selected and the
 * rest as normal. Fewer than two pages clears every button.
 */
package cn.garmevio.home.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.tianutils.StatusButton;

import java.util.ArrayList;

public class PageNumComponent extends LinearLayout {
  /**
   * Sets the spacing on both sides of each button; it is read only when new buttons are added.
   */
  public int itemMargin = ScreenUtils.toPixel(5);
  /**
   * normalRes and selectedRes apply only to buttons created after they are set; existing buttons
   * keep their images.
   */
  public int normalRes;
  public int selectedRes;
  protected ArrayList<StatusButton> buttons;

  public PageNumComponent(Context context) {
    super(context);
    this.buttons = new ArrayList<>();
    setOrientation(HORIZONTAL);
  }

  public void updatePages(int current, int count) {
    if (count < 2) {
      int size = this.buttons.size();
      for (int i = 0; i < size; i++) {
        // Removes the first button size times, emptying both the list and the layout.
        removeView(this.buttons.remove(0));
      }
      return;
    }
    int size = this.buttons.size();
    if (size > count) {
      int removeCount = size - count;
      for (int i = 0; i < removeCount; i++) {
        // Extra buttons are removed from the front: going from 5 to 3 pages drops the first two.
        removeView(this.buttons.remove(0));
      }
    } else if (count > size) {
      int addCount = count - size;
      // One LayoutParams instance is shared by all buttons added in this call.
      LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.rightMargin = params.leftMargin = this.itemMargin;
      for (int i = 0; i < addCount; i++) {
        StatusButton button = new StatusButton(getContext());
        button.setImages(this.normalRes, this.selectedRes, ImageView.ScaleType.CENTER_INSIDE);
        button.setLayoutParams(params);
        this.buttons.add(button);
        addView(button);
      }
    }
    int total = this.buttons.size();
    for (int i = 0; i < total; i++) {
      // A current value outside 0..total-1 leaves every button normal.
      if (i == current) {
        this.buttons.get(i).showSelected();
      } else {
        this.buttons.get(i).showNormal();
      }
    }
  }
}
