/*
 * A photo tile with a center-cropped image filling the layout, a selection badge at top left and
 * an edit badge at bottom right, both hidden at first. setSelected turns on selection mode and
 * shows the badge in its unselected look. setSelect then swaps the badge image only while that
 * mode is on, and setUnselected hides it again. setEdit toggles the edit badge on its own.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class PhotoView extends RelativeLayout
{
    private ImageView imageView;

    private ImageView selectIcon;

    private ImageView editIcon;

    /**
     * Selection-mode flag. It prevents repeated visibility changes and gates setSelect.
     */
    private boolean selectIconShown;

    public PhotoView(Context context)
    {
        super(context);
        initViews();
    }

    public PhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, layoutParams);


        selectIcon = new ImageView(getContext());
        selectIcon.setImageResource(R.drawable.album_ic_unselect);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenUtils2.dpToPx(15);
        layoutParams.topMargin = ScreenUtils2.dpToPx(15);
        addView(selectIcon, layoutParams);
        selectIcon.setVisibility(GONE);


        editIcon = new ImageView(getContext());
        editIcon.setImageResource(R.drawable.album_ic_edit);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.rightMargin = ScreenUtils2.dpToPx(15);
        layoutParams.bottomMargin = ScreenUtils2.dpToPx(15);
        addView(editIcon, layoutParams);
        editIcon.setVisibility(GONE);
    }


    public void setUnselected()
    {
        if (selectIconShown)
        {
            selectIconShown = false;
            selectIcon.setVisibility(GONE);
        }
    }

    public void setSelected()
    {
        if (!selectIconShown)
        {
            selectIconShown = true;
            // Entering the mode always resets the badge to the unselected image, so a selected
            // look left from an earlier round does not come back.
            selectIcon.setImageResource(R.drawable.album_ic_unselect);
            selectIcon.setVisibility(VISIBLE);
        }
    }


    public ImageView getImageView()
    {
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Passing the width spec for both dimensions makes the tile as tall as it is wide: an
        // exact width of 360 px gives a 360 by 360 tile.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setEdit(boolean edit)
    {
        editIcon.setVisibility(edit ? VISIBLE : GONE);
    }

    /**
     * selectIconShown is the mode flag from setSelected; the icon only changes while that mode is
     * on.
     */
    public void setSelect(boolean selected)
    {
        if (this.selectIconShown)
        {
            selectIcon.setImageResource(selected ? R.drawable.album_ic_selected : R.drawable.album_ic_unselect);
        }
    }
}
