/*
 * An article-detail action bar with like, comment, share and template buttons. setData inflates
 * the operation layout the first time it is called, and again if that layout is no longer a child;
 * it then binds counts and icons and wires the clicks to the given data. A like click disables the
 * like views and asks the IconClickListener for the opposite state. The owner has to re-enable
 * them with setLiked, playLikeAnimation or setLikeLayoutEnable. Every method that touches the
 * child views needs setData to have run first.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.Analytics;
import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.share.SharePopup;
import com.velrivex.utils.AnimationHelper;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.RoundDrawables;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.CircleSdk;

public class LikeCmtShareBar extends LinearLayout {

    /**
     * Kept for inflating the layout and for building the template CommunityAction.
     */
    private Context context;
    /**
     * May be null; every callback checks it before use.
     */
    private IconClickListener iconClickListener;
    private View operationView;
    private ImageView likeIcon;
    private TextView likeText;
    private ImageView cmtIcon;
    private TextView cmtText;
    private ImageView shareIcon;
    private ImageView templateIcon;
    private TextView templateText;
    private LinearLayout templateLayout;

    public LikeCmtShareBar(Context context) {
        this(context, null);
    }

    public LikeCmtShareBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeCmtShareBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 数据绑定
     *
     * @param data 详情数据
     */
    private void bindStats(@NonNull ArticleDetailInfo data) {
        // When stats is null the method returns before anything is bound, so the texts, icons and
        // template visibility from an earlier call stay as they were.
        if (data == null || data.stats == null) return;

        // The template button is shown only when a template value exists and CircleSdk.environment
        // is not 4.
        if (!TextUtils.isEmpty(data.template) && CircleSdk.environment != 4) {
            templateLayout.setVisibility(View.VISIBLE);
        } else {
            templateLayout.setVisibility(View.GONE);
        }

        // A null data.actions shows the not-liked icon. Any exception stops the binding, and fields
        // not yet set keep their previous values.
        try {
            // like_count is a string and is passed as-is into the format string. cmt_count is
            // numeric, and 0 leaves the text blank; a count of 12 is formatted through
            // opus_details_bar_cmt.
            if (!TextUtils.isEmpty(data.stats.like_count)) {
                likeText.setText(CommonUtils.getFormattedString(getContext(),
                        StringRes2.opus_details_bar_zan, new Object[]{data.stats.like_count}));
            } else {
                likeText.setText("");
            }
            if (data.stats.cmt_count != 0) {
                cmtText.setText(CommonUtils.getFormattedString(getContext(),
                        StringRes2.opus_details_bar_cmt, new Object[]{data.stats.cmt_count}));
            } else {
                cmtText.setText("");
            }
            // is_like equal to 1 shows zan_anim_22, the same drawable that playLikeAnimation ends
            // on, so the bound state and the animated state look alike.
            if (data.actions != null && data.actions.is_like == 1) {
                likeIcon.setImageResource(DrawableIds.zan_anim_22);
            } else {
                likeIcon.setImageResource(DrawableIds.opus_diszan_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inflateOperationView(@NonNull ArticleDetailInfo data) {
        // Inflated with no parent and then added with wrap-content params. Every view field below
        // is looked up inside this view.
        operationView = LayoutInflater.from(context).inflate(LayoutRes.view_opus_detail_operation_template, null);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(operationView, vp);
        likeIcon = (ImageView) operationView.findViewById(ViewIds.like_image_view);
        likeText = (TextView) operationView.findViewById(ViewIds.like_text_view);
        cmtIcon = (ImageView) operationView.findViewById(ViewIds.cmt_image_view);
        cmtText = (TextView) operationView.findViewById(ViewIds.cmt_text_view);
        shareIcon = (ImageView) operationView.findViewById(ViewIds.share_image_view);
        templateIcon = (ImageView) operationView.findViewById(ViewIds.template_image_view);
        templateIcon.setColorFilter(getResources().getColor(ColorRes.white));
        templateText = (TextView) operationView.findViewById(ViewIds.template_text_view);
        templateLayout = (LinearLayout) operationView.findViewById(ViewIds.template_linear_layout);
        // The template button gets a rounded background in the primary colour with a 28dp radius,
        // and the icon is tinted white to contrast with it.
        Drawable roundDrawable = RoundDrawables.createRoundDrawable(CommonUtils.getPrimaryColor(), CommonUtils.scaleByDensity(28));
        templateLayout.setBackground(roundDrawable);
        CommonUtils.tintViewBackground(templateLayout);
    }

    /**
     * 绑定点击事件
     *
     * @param data 详情数据
     */
    private void bindClicks(@NonNull final ArticleDetailInfo data) {
        // The listeners capture this data object, and each setData call replaces them, so clicks
        // always act on the most recently bound data.
        if (data == null) return;

        likeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick(data);
            }
        });
        likeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick(data);
            }
        });

        cmtIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconClickListener != null) {
                    iconClickListener.onCommentClick();
                }
            }
        });

        cmtText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconClickListener != null) {
                    iconClickListener.onCommentClick();
                }
            }
        });

        shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap. The listener is told true after show, and
                // false only when the dismiss listener set below fires.
                SharePopup contentMenu = new SharePopup(getContext());
                contentMenu.setArticleInfo(data);
                contentMenu.setOptions(true, false);
                contentMenu.show(LikeCmtShareBar.this);
                contentMenu.release();
                contentMenu.setDismissListener(new SharePopup.DismissListener() {
                    @Override
                    public void onDismiss() {
                        if (iconClickListener != null) {
                            iconClickListener.onShareDialogChanged(false);
                        }
                    }
                });
                if (iconClickListener != null) {
                    iconClickListener.onShareDialogChanged(true);
                }
            }
        });

        // Guards against a layout that lacks the template views, so a missing part only disables
        // the template click.
        if (templateLayout != null && templateIcon != null && templateText != null) {
            templateLayout.setOnClickListener(new PressScaleClickListener() {
                @Override
                public void onReleased(View view) {
                    // If permission for this event id is not granted, the tap does nothing.
                    if (!CirclePermission.isPermitted(getContext(), EventIds.遇见页_用户秀_点击发布人的头像)) {
                        return;
                    }
                    // 打开模板页面
                    CommunityAction starAction = new CommunityAction("OPEN_TEMPLATE_URL", context, data.template);
                    CommunityManager.getInstance().dispatchEvent(starAction);
                }
            });
        }
    }

    /**
     * After the permission gate and the analytics page event, it acts only when both a listener
     * and actions exist. It requests the opposite of the bound is_like: 1 gives toLike false,
     * anything else gives true. The like views stay disabled until the owner reports the outcome.
     */
    private void onLikeClick(@NonNull ArticleDetailInfo data) {
        if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点赞)) {
            return;
        }
        Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击点赞按钮);
        if (iconClickListener != null && data.actions != null) {
            likeIcon.setEnabled(false);
            likeText.setEnabled(false);
            iconClickListener.onLikeClick(data.actions.is_like == 1 ? false : true);
        }
    }


    /**
     * The cast needs opus_zan_anim to be an animation-list drawable. The animation runs once, then
     * the static liked icon is restored and both like views are enabled again.
     */
    public void playLikeAnimation() {
        likeIcon.setImageResource(DrawableIds.opus_zan_anim);
        AnimationDrawable drawable = (AnimationDrawable) likeIcon.getDrawable();
        drawable.setOneShot(true);
        drawable.start();
        AnimationHelper.runAfterAnimation(drawable, new AnimationHelper.AnimationEndCallback() {
            @Override
            public void onAnimationDone() {
                likeIcon.setImageResource(DrawableIds.zan_anim_22);
                likeIcon.setEnabled(true);
                likeText.setEnabled(true);
            }
        });
    }

    /**
     * Unliking shows the unliked icon and pulses it from 1.0 to 1.2 scale around its centre: 300ms
     * out and 300ms back, since it repeats once in reverse. Unlike the liked path, the views are
     * enabled again at once.
     */
    public void setLiked(boolean isLike) {
        if (isLike) {
            playLikeAnimation();
        } else {
            likeIcon.setImageResource(DrawableIds.opus_diszan_icon);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            likeIcon.startAnimation(scaleAnimation);

            likeIcon.setEnabled(true);
            likeText.setEnabled(true);
        }
    }

    public void setData(@NonNull ArticleDetailInfo data) {
        if (data == null) return;
        // Inflating again when the view was removed avoids keeping references to a detached
        // layout. Otherwise the existing views are reused.
        if (operationView == null || indexOfChild(operationView) == -1) {
            inflateOperationView(data);
        }

        bindStats(data);
        bindClicks(data);
    }

    /**
     * Lets the owner re-enable the like views, for example when a like request fails and neither
     * setLiked nor playLikeAnimation is called.
     */
    public void setLikeLayoutEnable(boolean enable) {
        likeIcon.setEnabled(enable);
        likeText.setEnabled(enable);
    }

    public void setOnIconClickListener(IconClickListener l) {
        iconClickListener = l;
    }

    public interface IconClickListener {
        void onLikeClick(boolean toLike);

        void onCommentClick();

        void onShareDialogChanged(boolean isShow);
    }
}
