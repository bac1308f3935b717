/*
 * Dark panel listing twelve blend modes and a close button in a centered scroll view. A tap on a
 * mode writes its code straight into the bound Foreground's blend field and shows that mode's name
 * as the title. setForeground binds the item and shows its current mode, so it has to be called
 * before any mode is tapped. The close button hides the panel and tells the BlendLayoutListener,
 * while hide() only hides it and reports whether it had been visible. The chosen code is held only
 * in the Foreground, and nothing here tells other views to redraw.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.header.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.forvlogtool.view.MenuItemView;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;

import ui.touch.PressScaleListener;

public class BlendPanel extends FrameLayout {
    /**
     * Used only for the scroll view, which it centers inside the panel.
     */
    private FrameLayout.LayoutParams panelParams;
    private TextView titleText;
    /**
     * Scratch field reassigned before each addView, so every row gets its own params object.
     */
    private LinearLayout.LayoutParams rowParams;
    /**
     * Bound item whose blend field the mode buttons overwrite. It is null until setForeground is
     * called.
     */
    private Foreground foreground;
    /**
     * Package-visible and optional. Only the close button calls it; hide() does not.
     */
    BlendLayoutListener closeListener;
    public BlendPanel(@NonNull Context context) {
        super(context);
        buildViews();
    }
    /**
     * Same code-to-label table as the adapter's card: codes 0 to 11 get a label, and any other
     * value keeps the initial default string. Each mode button below sets the title to the string
     * this method returns for its code, so the title after a tap matches what setForeground would
     * show.
     */
    private String blendName(int blend)
    {
        String blendName = "这是bug！！！";
        switch (blend) {
            case 0: {
                blendName = "黑白通道混合";
                break;
            }
            case 1: {
                blendName = "滤色";
                break;
            }
            case 2: {
                blendName = "叠加";
                break;
            }
            case 3: {
                blendName = "线性减淡/添加";
                break;
            }
            case 4: {
                blendName = "正片叠底";
                break;
            }
            case 5: {
                blendName = "AE 正常";
                break;
            }
            case 6: {
                blendName = "变暗";
                break;
            }
            case 7: {
                blendName = "差值";
                break;
            }
            case 8: {
                blendName = "颜色加深";
                break;
            }
            case 9: {
                blendName = "颜色减淡";
                break;
            }
            case 10: {
                blendName = "抠图混合";
                break;
            }
            case 11: {
                blendName = "ps颜色混合";
                break;
            }
        }
        return blendName;
    }
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void buildViews(){
        // Alpha ff makes the background opaque, so views behind the panel do not show through.
        setBackgroundColor(0xff141414);
        ScrollView scrollView=new ScrollView(getContext());
        panelParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT with CENTER places the menu in the middle of the panel. The ScrollView lets
        // it scroll when the twelve rows and the close button are taller than the panel.
        panelParams.gravity= Gravity.CENTER;
        addView(scrollView,panelParams);
        LinearLayout linearLayout=new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout,new ScrollView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        // Starts empty and is filled by setForeground or by a mode tap.
        titleText=new TextView(getContext());
        titleText.setText("");
        titleText.setTextColor(Color.WHITE);
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        linearLayout.addView(titleText,rowParams);

        MenuItemView item_0=new MenuItemView(getContext());
        item_0.setText("黑白通道混合");
        // Every mode button repeats this pattern: set the title, then write the matching code into
        // foreground.blend. The write happens at once, with no confirm step.
        item_0.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("黑白通道混合");
                foreground.blend = 0;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_0,rowParams);

        MenuItemView item_1=new MenuItemView(getContext());
        item_1.setText("滤色");
        item_1.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("滤色");
                foreground.blend = 1;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_1,rowParams);

        MenuItemView item_2=new MenuItemView(getContext());
        item_2.setText("叠加");
        item_2.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("叠加");
                foreground.blend = 2;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_2,rowParams);

        MenuItemView item_3=new MenuItemView(getContext());
        item_3.setText("线性减淡/添加");
        item_3.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("线性减淡/添加");
                foreground.blend = 3;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_3,rowParams);

        MenuItemView item_4=new MenuItemView(getContext());
        item_4.setText("正片叠底");
        item_4.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("正片叠底");
                foreground.blend = 4;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_4,rowParams);

        MenuItemView item_5=new MenuItemView(getContext());
        item_5.setText("AE 正常");
        item_5.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("AE 正常");
                foreground.blend = 5;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_5,rowParams);

        MenuItemView item_6=new MenuItemView(getContext());
        item_6.setText("变暗");
        item_6.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("变暗");
                foreground.blend = 6;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_6,rowParams);

        MenuItemView item_7=new MenuItemView(getContext());
        item_7.setText("差值");
        item_7.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("差值");
                foreground.blend = 7;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_7,rowParams);

        MenuItemView item_8=new MenuItemView(getContext());
        item_8.setText("颜色加深");
        item_8.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("颜色加深");
                foreground.blend = 8;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_8,rowParams);

        MenuItemView item_9=new MenuItemView(getContext());
        item_9.setText("颜色减淡");
        item_9.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("颜色减淡");
                foreground.blend = 9;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_9,rowParams);

        MenuItemView item_10=new MenuItemView(getContext());
        // This label is longer than the string blendName(10) returns. The handler sets the title
        // to the short form, so the title stays consistent with what setForeground shows.
        item_10.setText("抠图混合（在有前景#2在状态下使用）");
        item_10.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("抠图混合");
                foreground.blend = 10;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_10,rowParams);

        MenuItemView item_11=new MenuItemView(getContext());
        item_11.setText("ps颜色混合");
        item_11.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("ps颜色混合");
                foreground.blend = 11;
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(item_11,rowParams);

        // Close hides the panel first, then notifies the listener if one is set.
        MenuItemView closeItem =new MenuItemView(getContext());
        closeItem.setText("关闭");
        closeItem.setOnTouchListener(new PressScaleListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if(closeListener!=null)closeListener.onClose();
            }
        });
        rowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rowParams.topMargin= ScreenUtils2.toPx(20);
        linearLayout.addView(closeItem,rowParams);
    }

    /**
     * Returns true only when the panel was visible and has now been hidden, so a caller can tell
     * whether the call did anything. It never calls closeListener.
     */
    public boolean hide(){
        if(getVisibility()==VISIBLE){
            setVisibility(GONE);
            return true;
        }
        return false;
    }
    public void setBlendLayoutListen(BlendLayoutListener listener){
        closeListener =listener;
    }
    /**
     * Binds the item and shows its current mode. For example, blend 2 shows blendName(2) as the
     * title, and a later tap on the first mode button sets blend to 0 on this same object.
     * foreground must not be null here, because its blend is read at once.
     */
    public void setForeground(Foreground foreground){
        this.foreground =foreground;
        titleText.setText(blendName(foreground.blend));
    }

    /**
     * Single callback, fired only from the close button.
     */
    public interface BlendLayoutListener{
        void onClose();
    }
}
