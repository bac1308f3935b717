/*
 * A grid cell for one Media item, built entirely in code: a centre-cropped thumbnail, a
 * bottom-right duration label for videos, a top-right selection badge, and a translucent white
 * cover that marks items which cannot be picked. setData applies the item, its checked state,
 * selection index, picker mode and current pick state. It reloads the thumbnail only when the path
 * differs from the last one shown, using PhotoPickerImageLoader for videos and Glide for images.
 * Taps on the badge are filtered by the pick state before they reach the listener's OnClickCheck;
 * taps elsewhere go to OnClickImage.
 */
package com.elnenor.socialitylib.photopicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.ui.widget.ContinueView;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.text.Format;

public class PhotoPickerItemView extends RelativeLayout
{
    ImageView mImage;
    TextView mVideoDuration;
    ImageView mVideoIcon;
    ContinueView mIvSelected;
    ImageView mChooseShade;
    ImageView mGrayCover;
    RelativeLayout mVideoLayout;
    Media mInfo;
    int mMode;
    /**
     * PICK_IMAGE makes taps on video badges show a toast, and PICK_VIDEO does the same for images
     * and for any unchecked video.
     */
    int mPickState = MediaPickState.PICK_NONE;

    /**
     * Pads minutes and seconds to two digits, e.g. 5 becomes 05.
     */
    Format durationFormat = new DecimalFormat("00");
    boolean isCheck = false;
    public PhotoPickerItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public PhotoPickerItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
        // Only this constructor calls initListener, so cells made with the other two constructors
        // send no clicks to the listener.
        initListener(context);
    }

    public PhotoPickerItemView(Context context)
    {
        super(context);
        initialize(context);
    }

    public void initialize(Context context){
        this.setOnTouchListener(Utils.getScaleTouchListener(0.9f));
        setBackgroundColor(0xffe7e7e7);
        RelativeLayout.LayoutParams pcvlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pcvlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, pcvlp);


        // Children stack in the order they are added: image, video layer, play icon, shade, badge
        // and last the gray cover, which therefore draws above the badge.
        LayoutParams vlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVideoLayout = new RelativeLayout(context);
        addView(mVideoLayout, vlp);
        RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvlp.rightMargin = Utils.getRealPixel(12);
        tvlp.bottomMargin = Utils.getRealPixel(5);
        mVideoDuration  = new TextView(context);
        mVideoDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mVideoDuration.setTextColor(Color.WHITE);
        mVideoDuration.setGravity(Gravity.CENTER);
        mVideoDuration.setShadowLayer(10, 1, 1, 0xff000000);

        mVideoLayout.addView(mVideoDuration, tvlp);

        RelativeLayout.LayoutParams vilp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vilp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoIcon = new ImageView(context);
        mVideoIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mVideoIcon, vilp);


        RelativeLayout.LayoutParams chooseShadeLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mChooseShade = new ImageView(context);
        addView(mChooseShade, chooseShadeLp);
        mChooseShade.setVisibility(GONE);

        RelativeLayout.LayoutParams ivc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivc.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivc.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mIvSelected = new ContinueView(context);
        mIvSelected.setTextStyle(Color.WHITE,15);
        mIvSelected.setOnTouchListener(Utils.getScaleTouchListener());
        mIvSelected.setBackground(R.drawable.pic_uncheck);
        mIvSelected.setPadding(Utils.getRealPixel(10),Utils.getRealPixel(10),Utils.getRealPixel(10),Utils.getRealPixel(10));
        addView(mIvSelected, ivc);
        RelativeLayout.LayoutParams ivMaskLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ivMaskLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mGrayCover = new ImageView(context);
        // An alpha of 0xcc over white gives about 80% opaque white, which washes out blocked
        // items.
        mGrayCover.setBackgroundColor(0xccffffff);
        mGrayCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mGrayCover.setVisibility(INVISIBLE);
        addView(mGrayCover, ivMaskLp);
    }

    private void initListener(final Context context){
        mIvSelected.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // PICK_IMAGE rejects any video, and PICK_VIDEO rejects images and every video
                // except the checked one, so the checked video can still be unchecked. PICK_NONE,
                // PICK_MAX and any other value pass every tap through.
                if(mPickState == MediaPickState.PICK_IMAGE){
                    if(mInfo.isVideo()){
                        ToastUtils.showToast(getContext(),"不能同时选择图片跟视频",Toast.LENGTH_SHORT);
                        return;
                    }
                } else if(mPickState == MediaPickState.PICK_VIDEO) {
                    if(mInfo.isImage()){
                        ToastUtils.showToast(getContext(),"不能同时选择图片跟视频",Toast.LENGTH_SHORT);
                        return;
                    }else if(mInfo.isVideo() && !isCheck){
                        ToastUtils.showToast(getContext(),"只能选择一个视频",Toast.LENGTH_SHORT);
                        return;
                    }
                }


                if(mItemClickListener != null){
                   mItemClickListener.OnClickCheck(v);
               }
            }
        });

        this.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mItemClickListener != null){
                    mItemClickListener.OnClickImage(v);
                }
            }
        });
    }

    String curImageUri;
    public void setData(Media info,boolean isChecked,int selectIndex, int mode, int pickState){
        mInfo = info;
        mMode = mode;
        isCheck = isChecked;
        mPickState = pickState;
        // Checked videos get their own badge drawable; 0 clears the badge image for unchecked
        // items.
        if(isChecked == true){
            if(info.isVideo()){
                mIvSelected.setImage(R.drawable.destroy_after_read_check);
            }else {
                mIvSelected.setImage(R.drawable.shape_photo_check_bgk);
            }
        }else {
            mIvSelected.setImage(0);
        }

        // The order number shows only for a checked image with a positive index; videos and an
        // index of 0 show no number.
        if(selectIndex > 0 && !info.isVideo()){
            mIvSelected.setText(isChecked ? ""+ selectIndex : "");
        }else {
            mIvSelected.setText("");
        }

        if(info.isVideo()){
            mVideoLayout.setVisibility(VISIBLE);
            // Duration is in milliseconds and is rounded to whole seconds before splitting, e.g.
            // 125600 ms becomes 125.6 s, then 126, which shows as 02:06; 59600 ms rounds to 60 and
            // shows as 01:00.
            float duration = (info.duration * 1.0f / 1000);
            int seconds =  Math.round(duration) % 60;
            long minutes = Math.round(duration) / 60;
            mVideoDuration.setText(""+durationFormat.format(minutes)+":"+durationFormat.format(seconds));
        }else{
            mVideoLayout.setVisibility(INVISIBLE);
        }

        // PICK_NONE never grays a cell, PICK_IMAGE grays only videos, and PICK_VIDEO or any other
        // value, including PICK_MAX, grays every unchecked item.
        if(mPickState == MediaPickState.PICK_NONE){
            mGrayCover.setVisibility(INVISIBLE);
        }else if(mPickState == MediaPickState.PICK_IMAGE){
            if(info.isVideo()){
               mGrayCover.setVisibility(VISIBLE);
            }else {
               mGrayCover.setVisibility(INVISIBLE);
            }
        }else if(mPickState == MediaPickState.PICK_VIDEO){
            if(isCheck == false) {
                mGrayCover.setVisibility(VISIBLE);
            }else {
                mGrayCover.setVisibility(INVISIBLE);
            }
        }else {
            if(isCheck == false) {
                mGrayCover.setVisibility(VISIBLE);
            }else {
                mGrayCover.setVisibility(INVISIBLE);
            }
        }

        if(mMode == PhotoPickerActivity.AVATAR_MODE){
            mIvSelected.setVisibility(INVISIBLE);
        }else {
            mIvSelected.setVisibility(VISIBLE);
        }

        // An unchanged path skips the reload, e.g. when the same cell is rebound after a check
        // toggle; curImageUri is updated inside setupImage.
        if(curImageUri == null || !curImageUri.equals(info.path)) {
            setupImage(info, mImage);
        }

    }
    private void setupImage(Media info, ImageView imageView){
        // Blanks the recycled image before the asynchronous load, so the previous item's picture
        // does not stay visible meanwhile.
        imageView.setImageBitmap(null);
        curImageUri = info.path;
        if(info.isVideo()) {
            imageView.setImageBitmap(null);
            // Videos use the custom loader, which tags the view with the path; images use Glide at
            // a fixed square size of getRealPixel2(230) on each side.
            PhotoPickerImageLoader.getInstance(getContext()).loadImage(info.path, Utils.getRealPixel2(230), imageView);
        }else {
            Glide.with(getContext()).asBitmap().load(info.path).transition(BitmapTransitionOptions.withCrossFade()).centerCrop().override(Utils.getRealPixel2(230), Utils.getRealPixel2(230)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mItemClickListener = listener;
    }
    OnItemClickListener mItemClickListener;
    /**
     * OnClickCheck fires only after the pick-state checks pass, and OnClickImage fires for any tap
     * on the cell body.
     */
    public  interface OnItemClickListener{
        void OnClickImage(View v);
        void OnClickCheck(View v);
    }
}
