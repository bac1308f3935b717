/*
 * Builds a selectable feature button: a vertical column with an icon above a small label, centered
 * inside a FrameLayout. The caller gives the icon and label state lists through setIconDrawable
 * and setNameColor. setSelectState then sets the same selected flag on both children, so the icon
 * and the text switch to their highlight look together.
 */
package cn.garmevio.video.snippet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;
import com.elnenor.videosupportlibs.g.StateListUtils;

public class FeatureCellView extends FrameLayout {
    private Context context;
    private ImageView icon;
    private TextView nameView;

    public FeatureCellView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // The inner column wraps its content and is centered in the frame, so the icon and label
        // stay together in the middle however large the cell is laid out.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(lp);
        addView(linearLayout);
        icon = new ImageView(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(params);
        linearLayout.addView(icon);
        nameView = new TextView(this.context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label sits 35 design units below the icon, converted for the current screen by
        // ScreenUtils2.scale.
        params.topMargin = ScreenUtils2.scale(35);
        nameView.setLayoutParams(params);
        linearLayout.addView(nameView);
    }

    /**
     * 设置icon图片
     * @param higlightDrawable
     * @param normalDrawable
     */
    public void setIconDrawable(int higlightDrawable,int normalDrawable){
        // The drawable reacts to the selected state, so the highlight image shows only after
        // setSelectState(true). The highlight id comes first here, while setNameColor takes the
        // normal color first.
        StateListDrawable drawable = StateListUtils.createSelectedStateDrawable(context,higlightDrawable,normalDrawable);
        icon.setImageDrawable(drawable);
    }

    /**
     * 设置文字颜色
     *  @param normalColor
     * @param highlightColor
     */
    public void setNameColor(int normalColor,int highlightColor){
        ColorStateList stateList = StateListUtils.createSelectedColorStateList(normalColor,highlightColor);
        nameView.setTextColor(stateList);

    }

    /**
     * 获取图标控件
     * @return
     */
    public ImageView getIcon() {
        return icon;
    }

    /**
     * 获取文本控件
     * @return
     */
    public TextView getNameView(){
       return this.nameView;
    }

    public void setFeatureName(String name){
          this.nameView.setText(name);
    }

    /**
     * The flag is set on the icon and the label directly, so both pick their state-list entry at
     * the same moment.
     */
    public void setSelectState(boolean select){
        this.icon.setSelected(select);
        nameView.setSelected(select);
    }
}
