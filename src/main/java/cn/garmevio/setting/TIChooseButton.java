/*
 * Builds a selectable button as a FrameLayout holding a centered LinearLayout with an icon
 * followed by a single-line label, placed side by side or stacked depending on the constructor
 * flag. setSelected keeps View's selected state and a local flag in step, then restyles the label
 * color and swaps the icon between the two resources given to setImage. The color setters only
 * store values, which appear on the next setSelected call.
 */
package cn.garmevio.setting;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class TIChooseButton extends FrameLayout
{
    private ImageView icon;
    private TextView label;
    /**
     * Gap between icon and label, applied as the label's left margin when horizontal or its top
     * margin when vertical.
     */
    private int margin = 0;

    /**
     * Label colors for unselected and selected; until setSelected is first called the label keeps
     * the color set in buildLayout.
     */
    private int textOutColor = 0xffc1c6cb;
    private int textOverColor = 0xff000000;

    private int normalImageRes;
    private int selectedImageRes;

    private boolean selected = false;

    public TIChooseButton(@NonNull final Context context, int margin, boolean isHorizontal)
    {
        super(context);
        this.margin = margin;
        // buildLayout runs here, so icon and label exist before any setter can touch them.
        buildLayout(context, isHorizontal);
    }

    @Override
    public void setSelected(final boolean selected)
    {
        super.setSelected(selected);
        // getSelected returns this local flag.
        this.selected = selected;
        if(selected)
        {
            applySelectedStyle();
        }
        else
        {
            applyUnselectedStyle();
        }
    }

    public boolean getSelected()
    {
        return selected;
    }

    public void setText(String text)
    {
        label.setText(text);
    }

    public void setText(int strRes)
    {
        label.setText(strRes);
    }

    public void setTextSize(int textSize)
    {
        // Taken in dp, the same unit as the 14 dp default in buildLayout.
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setTextOutColor(int textOutColor)
    {
        this.textOutColor = textOutColor;
    }

    public void setTextOverColor(int textOverColor)
    {
        this.textOverColor = textOverColor;
    }

    public void setImage(int normal, int selected)
    {
        // Both resources are kept for the selection styles, but the normal image is shown now
        // whatever the current selection.
        normalImageRes = normal;
        selectedImageRes = selected;
        icon.setImageResource(normal);
    }

    private void buildLayout(Context context, boolean isHorizontal)
    {
        LinearLayout linearLayout = new LinearLayout(getContext());
        if(isHorizontal)
        {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        else
        {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        }
        linearLayout.setGravity(Gravity.CENTER);
        // The inner layout fills the frame and its CENTER gravity centers icon and label within
        // it.
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(linearLayout);


        icon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(iconParams);
        linearLayout.addView(icon);


        label = new TextView(context);
        label.setSingleLine(true);
        label.setTextColor(0xcc000000);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (!isHorizontal){
            textParams.topMargin = margin;
        }else {
            textParams.leftMargin = margin;
        }
        label.setLayoutParams(textParams);
        linearLayout.addView(label);
    }

    protected void applyUnselectedStyle()
    {
        label.setTextColor(textOutColor);
        // Images change only after setImage has stored a non-zero normal resource; otherwise the
        // icon is left as it is.
        if(normalImageRes != 0)
        {
            icon.setImageResource(normalImageRes);
        }
    }

    protected void applySelectedStyle()
    {
        label.setTextColor(textOverColor);
        if(normalImageRes != 0)
        {
            // Guarded by the normal resource, the same check as in applyUnselectedStyle.
            icon.setImageResource(selectedImageRes);
        }
    }
}
