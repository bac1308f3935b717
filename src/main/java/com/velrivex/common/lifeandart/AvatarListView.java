/*
 * Shows a horizontal row of round user avatars that overlap one another. Each call to setSource
 * rebuilds the row from a user list and starts an asynchronous image load for each avatar. The
 * loaded drawable is applied to that avatar's own view.
 */
package com.velrivex.common.lifeandart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.res2.DrawableIds;
import app.res2.ViewIds;

import com.velrivex.common.bean.LifeOrArtBean;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:叠加圆形头像控件
 */
public class AvatarListView extends LinearLayout {

    private Context context;

    public AvatarListView(Context context) {
        this(context, null);
    }

    public AvatarListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(HORIZONTAL);
        this.context = context;
    }

    public void setSource(List<LifeOrArtBean.Users> users) {
        // Clearing first means repeated calls replace the row rather than add to it; an empty or
        // null list leaves the row empty.
        removeAllViews();
        if (users == null || users.isEmpty()) {
            return;
        }

        final List<CircleImageView> circleImageImage = new ArrayList<>(users.size());

        for (int i = 0; i < users.size(); i++) {
            final CircleImageView image = new CircleImageView(context);
            image.setBorderWidth(CommonUtils.scaleByDensity(2));
            image.setBorderColor(Color.parseColor("#ffffff"));
            // Each avatar is 40dp square with a 2dp white border.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(CommonUtils.scaleByDensity(40), CommonUtils.scaleByDensity(40));
            // Every avatar after the first gets an 8dp negative left margin so it overlaps its
            // neighbour; for three users the row is 40 + 32 + 32 = 104dp wide.
            if (i > 0) {
                layoutParams.leftMargin = -CommonUtils.scaleByDensity(8);
            }
            addView(image, layoutParams);
            circleImageImage.add(image);
            // Tags the view with the MD5 hex of the icon URL under the glide_img_id key.
            image.setTag(ViewIds.glide_img_id, CommonUtils.md5Hex(users.get(i).getUser_icon()));
            ImageRequestBuilder builder = ImageRequestBuilder.with(context);
            builder.load2(users.get(i).getUser_icon());
            builder.placeholder(DrawableIds.avatar_default);
            // The callback holds the final image of this iteration, so each drawable lands on the
            // avatar it was requested for, whatever order the loads finish in.
            builder.into(new SimpleImageCallback<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable) {
                    image.setImageDrawable(drawable);
                }
            });
        }
    }
}
