/*
 * Displays one software entry in a feed: a square image with an arc progress bar while it loads, a
 * title, and an item-wide tap that hands the entry to the inherited listener. setData stores the
 * entry, binds the shared header through bindOpus, and starts a Glide load only when the image URL
 * differs from the last one loaded. recycle clears the pending image request and drops the entry,
 * so taps do nothing until the next setData.
 */
package com.velrivex.common.meetpage.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.progress.ArcProgressTarget;
import com.velrivex.ctrls.progress.ProgressTarget;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;

public class OpusSoftWareHolder extends BaseOpusHolder {
    private String imageUrl;
    private ImageView contentImageView;
    private ArcProgressBar progressBar;
    private TextView titleTextView;
    private ImageView arrowImageView;
    private SoftWareDetailInfo softWareDetail;
    private ProgressTarget<String, Drawable> imageTarget;
    private View itemView;

    public OpusSoftWareHolder(View itemView, Context context, int holderType) {
        super(itemView, holderType);
        this.context = context;
        this.itemView = itemView;
        contentImageView = itemView.findViewById(ViewIds.ivContentImage);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentImageView.getLayoutParams();
        // Height is set to the screen's short side, matching the square size the image request is
        // resized to.
        lp.height = CommonUtils.getScreenShortSide();
        contentImageView.setLayoutParams(lp);
        progressBar = itemView.findViewById(ViewIds.progressBar);
        titleTextView = itemView.findViewById(ViewIds.tvTitle);
        arrowImageView = itemView.findViewById(ViewIds.ivArrow);
        // The arc color and arrow tint are only applied when a non-zero primary color is
        // available; otherwise the layout's own colors remain.
        if (CommonUtils.getPrimaryColor() != 0) {
            progressBar.setArcColor(CommonUtils.getPrimaryColor());
            CommonUtils.applyDefaultTint(context, arrowImageView);
        }
        setupFollowButton();
    }

    private void loadImage(String url) {
        // A new progress target is built for each load, wrapping the image view target and the arc
        // bar, and it is kept so recycle can cancel it.
        imageTarget = new ArcProgressTarget<>(new DrawableImageViewTarget(contentImageView), progressBar);
        imageTarget.setModel(url);
        // The image is centre-cropped to a square of the screen's short side, and
        // DiskCacheStrategy.ALL caches both the source data and the transformed result.
        Glide.with(context).load(url).centerCrop().override(CommonUtils.getScreenShortSide(), CommonUtils.getScreenShortSide()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageTarget);
    }

    private void setupFollowButton() {
        itemView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap does nothing when there is no current entry, as after recycle, or when no
            // listener is set.
            if (softWareDetail != null && listener != null){
                listener.showSoftware(softWareDetail);
            }
        }
    };

    public void setData(SoftWareDetailInfo opus) {
        softWareDetail = opus;
        if (softWareDetail == null) return;
        bindOpus(opus.user_info, opus.follow_state);
        // An empty title leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(softWareDetail.title)) {
            titleTextView.setText(softWareDetail.title);
        }
        // Reloads when nothing has been loaded yet or the URL changed; the same URL again keeps
        // the current image and request.
        if (TextUtils.isEmpty(imageUrl) || !imageUrl.equals(softWareDetail.img_url)) {
            imageUrl = softWareDetail.img_url;
            loadImage(imageUrl);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (imageTarget != null) {
            // The clear call receives the context when holderType is 0, and otherwise holderType
            // boxed as an Integer.
            ImageRequestBuilder.clear2(holderType == 0 ? context : Integer.valueOf(holderType), imageTarget);
        }
        softWareDetail = null;
    }
}
