package com.velrivex.common.msg.dynamic.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;

import app.res2.ColorRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.UserInfo;
import com.velrivex.ctrls.baserecyclerviewadapter.RecyclerHolder;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageViewCallback;

/**
 * Receives the bitmap for one avatar in the follow strip, shows it, and starts colour extraction
 * that later tints the card; it keeps the adapter, holder and user for that later callback.
 */
class AvatarTarget extends ImageViewCallback<Bitmap> {
    final UserInfo info;
    final RecyclerHolder holder;
    final InnerFollowAdapter adapter;

    AvatarTarget(InnerFollowAdapter adapter, ImageView imageView, RecyclerHolder holder, UserInfo item) {
        super(imageView);
        this.adapter = adapter;
        this.holder = holder;
        this.info = item;
    }

    /**
     * Proceeds only if the holder's avatar tag still equals the MD5 of this user's avatar, set at
     * bind time; a holder rebound to another user meanwhile fails the check and the bitmap is
     * dropped.
     */
    @Override
    public void onResourceReady(@NonNull Bitmap resource) {
        // 头像未被复用时才取色
        if (CommonUtils.md5Hex(info.avatar).equals(holder.findView(ViewIds.avatar_image_view).getTag(ViewIds.glide_img_id))) {
            ((ImageView) holder.findView(ViewIds.avatar_image_view)).setImageBitmap(resource);
            // Palette runs in the background and calls back with this target, which carries the
            // holder needed to reach the card.
            Palette.from(resource).generate(new PaletteCallback(this));
        }
    }

    /**
     * On failure a default colour resource is shown and no card tint is applied.
     */
    @Override
    public void onLoadFail(Drawable errorDrawable) {
        ((ImageView) holder.findView(ViewIds.avatar_image_view)).setImageResource(ColorRes.avatar_default_color);
    }
}
