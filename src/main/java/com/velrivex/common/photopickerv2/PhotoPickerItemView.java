/*
 * Renders one grid cell of a media picker: a thumbnail loaded through ImageRequestBuilder, a
 * duration label for videos, a numbered checkbox and a translucent mask, stacked in that order
 * inside a RelativeLayout. A caller sets the listener and then calls bind for each item. bind
 * stores the item, selection state and pick mode in fields that the checkbox click handler later
 * reads, so it can reject picks that break the mode before forwarding the tap to
 * OnItemActionListener. The thumbnail is reloaded only when the bound path differs from the last
 * loaded one.
 */
package com.velrivex.common.photopickerv2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.StringRes2;

import cn.garmevio.albumlibs.model.Media;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.image.ImageRequestBuilder;

import java.text.DecimalFormat;
import java.text.Format;

public class PhotoPickerItemView extends RelativeLayout{
    /**
     * Selected count given by bind; zero makes bind hide the checkbox.
     */
    int selectCount;
    /**
     * Compared against PickMode constants in bind for the mask and in the checkbox handler for
     * rejections; MIXED until bind supplies a mode.
     */
    int selectMode = PickMode.MIXED;
    Media media;
    ImageView thumbnail;
    ImageView coverImage;
    TextView durationText;
    ContinueView checkBox;
    ImageView mask;
    OnItemActionListener listener;
    /**
     * Pads minutes and seconds to at least two digits, e.g. 5 becomes "05".
     */
    Format timeFormat=new DecimalFormat("00");
    RelativeLayout durationContainer;
    ImageView badge;
    /**
     * Path of the last thumbnail request; bind compares against it to skip reloading an unchanged
     * item.
     */
    String currentPath;
    /**
     * Selection state from the last bind; VIDEO mode reads it to refuse checking a further video.
     */
    boolean checked=false;
    public interface OnItemActionListener {
        /**
         * 点击勾选框时调用
         */
        void onSelectClick(View view);

        void onItemClick(View view);

    }

    public PhotoPickerItemView(Context context) {
        super(context);
        initViews(context);
    }
    /**
     * Of the three constructors only this one calls setupListeners, so the click handlers are
     * wired only when the view is built with attributes.
     */
    public PhotoPickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setupListeners(context);
    }

    public PhotoPickerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Clears the old bitmap first so a recycled cell does not show the previous item while the
     * request runs. Videos load with no forced bitmap or size and AUTOMATIC disk caching. Images
     * are decoded as bitmaps, center-cropped to a square CommonUtils.scaleByScreenWidth(230) on
     * each side, and cached with ALL.
     */
    private void loadImage(Media data, ImageView target) {
        target.setImageBitmap(null);
        currentPath=data.path;
        ImageRequestBuilder builder;
        DiskCacheStrategy strategy;
        if (data.isVideo()) {
            builder=ImageRequestBuilder.with(getContext());
            builder.load2(data.path);
            builder.centerCrop();
            strategy=DiskCacheStrategy.AUTOMATIC;
        }
        else{
            builder=ImageRequestBuilder.with(getContext());
            builder.load2(data.path);
            builder.asBitmap2();
            builder.centerCrop();
            builder.override(CommonUtils.scaleByScreenWidth(230),CommonUtils.scaleByScreenWidth(230));
            strategy=DiskCacheStrategy.ALL;
        }
        builder.diskCacheStrategy(strategy);
        builder.into(target);
    }

    private void setupListeners(Context context) {
        // Checkbox taps are screened against selectMode. IMAGE mode refuses videos, and VIDEO mode
        // refuses images and any video not already checked; each refusal shows a toast and skips
        // the listener. Any other mode, or an accepted tap, reaches onSelectClick.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectMode== PickMode.IMAGE){
                    if(media.isVideo()){
                        String msg = getResources().getString(StringRes2.photopicker_dialog_cannot_select_both);
                        ToastDialogs.showToastDuration(getContext(),msg,0);
                        return;
                    }
                }
                else if(selectMode== PickMode.VIDEO){
                    if(media.isImage()){
                        String msg = getResources().getString(StringRes2.photopicker_dialog_cannot_select_both);
                        ToastDialogs.showToastDuration(getContext(),msg,0);
                        return;
                    }
                    if(media.isVideo()&&!checked){
                        String msg = getResources().getString(StringRes2.photopicker_dialog_only_one_video);
                        ToastDialogs.showToastDuration(getContext(),msg,0);
                        return;
                    }
                }

                if(listener!=null){
                    listener.onSelectClick(v);
                }
            }
        });
        // Taps elsewhere on the cell go straight to onItemClick with no mode check.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(v);
                }
            }
        });
    }

    /**
     * Children are added in drawing order, so later ones sit on top: thumbnail, duration layer,
     * cover image, badge, checkbox, and last the full-size mask, which covers everything beneath
     * it when shown.
     */
    public void initViews(Context context){
        setBackgroundColor(0xffe7e7e7);
        LayoutParams imageParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        imageParams.addRule(CENTER_IN_PARENT);
        thumbnail=new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnail,imageParams);

        RelativeLayout.LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        durationContainer=new RelativeLayout(context);
        addView(durationContainer,params);
        params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.rightMargin=CommonUtils.scaleByDensity(12);
        params.bottomMargin=CommonUtils.scaleByDensity(5);
        durationText=new TextView(context);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        durationText.setTextColor(0xffffffff);
        durationText.setGravity(Gravity.CENTER);
        durationText.setShadowLayer(10,1,1,0xff000000);

        durationContainer.addView(durationText,params);

        params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        coverImage=new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage,params);

        params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        badge = new ImageView(context);
        addView(badge,params);
        badge.setVisibility(GONE);

        params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_RIGHT);
        checkBox=new ContinueView(context);
        checkBox.setTextStyle(0xffffffff,15);
        checkBox.setBackground(DrawableIds.community_pic_uncheck);
        addView(checkBox,params);

        params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        mask=new ImageView(context);
        mask.setBackgroundColor(0xccffffff);
        mask.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Starts INVISIBLE; bind decides for each item whether it is shown.
        mask.setVisibility(INVISIBLE);
        addView(mask,params);
    }

    /**
     * 绑定Media对象
     * @param data Media对象
     * @param isChecked 是否已勾选
     * @param selectMode 选择模式
     */
    public void bind(Media data,boolean isChecked, int indexOfSelectedList, int selectCount, int selectMode) {
        media=data;
        this.selectCount=selectCount;
        checked=isChecked;
        this.selectMode=selectMode;
        // The number appears only for checked non-video items with a positive index, e.g. index 3
        // and checked shows "3" over the checked image. A zero index or a video gets setImage(-1)
        // and empty text.
        if(indexOfSelectedList>0&&!data.isVideo()){
            checkBox.setImage(DrawableIds.pic_checked);
            checkBox.setText(isChecked?indexOfSelectedList+"":"");
        }
        else{
            checkBox.setImage(-1);
            checkBox.setText("");
        }


        if(data.isVideo()){
            checkBox.setVisibility(GONE);
            durationContainer.setVisibility(VISIBLE);
            // duration is treated as milliseconds: 125400 becomes 125.4 s, rounds to 125, and
            // gives 125/60 = 2 and 125%60 = 5, shown as "02:05".
            durationText.setText(timeFormat.format(Math.round(data.duration*1f/1000)/60)+":"+timeFormat.format(Math.round(data.duration*1f/1000)%60));
        }
        else{
            durationContainer.setVisibility(INVISIBLE);
        }

        // The mask stays hidden in MIXED mode, for non-videos in IMAGE mode, and for checked items
        // in any mode other than IMAGE. So an unchecked item in VIDEO mode, or a video in IMAGE
        // mode, is covered.
        if(selectMode==PickMode.MIXED||(selectMode== PickMode.IMAGE&&!data.isVideo())||(selectMode!= PickMode.IMAGE&&isChecked)){
            mask.setVisibility(View.INVISIBLE);
        }
        else{
            mask.setVisibility(View.VISIBLE);
        }

        // A zero selectCount hides the checkbox on every item; otherwise only non-video items get
        // it back, because videos were hidden above.
        if(selectCount ==0){
            checkBox.setVisibility(GONE);
        }
        else {
            if(!data.isVideo()){
                checkBox.setVisibility(VISIBLE);
            }
        }



        // Rebinding to the same path keeps the current thumbnail instead of clearing and reloading
        // it.
        if(currentPath==null||!currentPath.equals(media.path)){
            loadImage(data,thumbnail);
        }
    }

    public void setOnItemClickListener(OnItemActionListener listener){
        this.listener=listener;
    }

}
