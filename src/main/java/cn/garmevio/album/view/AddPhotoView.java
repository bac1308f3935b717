/*
 * A horizontal row with a square icon on the left and a short centered label beside it. The
 * label's color shows an enabled flag that is kept apart from the View's own enabled state.
 * Callers change the icon or label through the pass-through setters, or reach the child views
 * directly through the getters.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class AddPhotoView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    /**
     * Kept apart from View.isEnabled, and only setMyEnable changes it; it starts false, which
     * matches the dark gray label that initViews sets.
     */
    private boolean enabled;

    private Context context;
    public AddPhotoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        setOrientation(LinearLayout.HORIZONTAL);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.album_add_copy);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams imageParams = new LayoutParams(ScreenUtils2.scaleSize(56), ScreenUtils2.scaleSize(56));
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, imageParams);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(Color.DKGRAY);
        textView.setPadding(ScreenUtils2.scaleSize(20), 0, ScreenUtils2.scaleSize(20), 0);
        textView.setGravity(Gravity.CENTER);
        // Caps the label's width so longer text wraps onto more lines instead of widening the row.
        textView.setMaxWidth(ScreenUtils2.scaleSize(180));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, textParams);
    }

    public boolean isMyEnable(){
        return enabled;
    }

    public ImageView getImageView(){
        return imageView;
    }

    public TextView getTextView(){
        return textView;
    }

    public void setImage(@DrawableRes int resId){
        imageView.setImageResource(resId);
    }

    /**
     * Fades only the icon; the label keeps its own opacity.
     */
    public void setImageAlpha(float alpha){
        imageView.setAlpha(alpha);
    }

    public void setImageBitmap(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
    }

    public void setImageResource(@DrawableRes int resId){
        imageView.setImageResource(resId);
    }

    /**
     * Repaints only when the flag actually changes. Enabled turns the label white, and disabled
     * turns it back to the dark gray used at construction.
     */
    public void setMyEnable(boolean enable){
        if(enable != enabled){
            enabled = enable;
            if(enabled){
                textView.setTextColor(Color.WHITE);
            }else{
                textView.setTextColor(Color.DKGRAY);
            }
        }
    }

    public void setText(@StringRes int resId){
        textView.setText(resId);
    }
}
