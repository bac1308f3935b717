/*
 * Shows a small recommendation bubble with an avatar and a short text. Creation and each
 * setEnableTips(true) call start a cycle: fetchRecommend requests a recommendation in the
 * background unless one succeeded within the last hour, and ten seconds later scheduleShow
 * displays it if it is new, flips the text in, and eight seconds after the flip fades the text
 * out. The fetching flag keeps cycles from overlapping and is cleared when a cycle ends or is
 * abandoned. Tapping the bubble reports the item id to the listener, hides the bubble and stores
 * the id; release stops pending work.
 */
package com.velrivex.common.mainpage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.home.FullRecommendInfo;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.UserPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class DiscoverRecommendTipsView extends FrameLayout {

    FrameLayout rootLayout;
    FrameLayout textContainer;
    TextView recommendText;
    CircleImageView recommendIcon;
    /**
     * Subscription of the most recent fetch; replaced in onSubscribe and disposed in release.
     */
    Disposable disposable;

    /**
     * Latest non-null result; scheduleShow reads whatever is here when its delay ends, so a
     * response arriving later than ten seconds is not shown in that cycle.
     */
    FullRecommendInfo recommendInfo;
    /**
     * Id of the last item displayed, seeded from preferences; it is written back to preferences
     * only on click, so an item shown but never tapped can appear again after the view is
     * recreated.
     */
    int lastShownId;
    /**
     * Time of the last successful fetch in milliseconds; 0 until one succeeds, so failed or empty
     * responses leave later calls free to retry.
     */
    long lastFetchTime;

    AnimatorSet showAnimator;
    AnimatorSet hideAnimator;

    public interface OnRecommendListener {
        void onRecommendClick(int id);
    }

    OnRecommendListener listener;

    boolean textEnabled = true;
    boolean enabled = false;
    /**
     * Created on the constructing thread's looper; removeCallbacksAndMessages(null) in release
     * drops both a pending show and a pending hide.
     */
    Handler handler = new Handler();
    /**
     * True from the start of a cycle until the show step gives up or the hide runs, so
     * setEnableTips does not start a second fetch and show while one is pending.
     */
    boolean fetching = false;

    public DiscoverRecommendTipsView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public DiscoverRecommendTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DiscoverRecommendTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public DiscoverRecommendTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated without a parent and added at wrap-content size; the whole bubble starts GONE
        // and the text INVISIBLE until a recommendation is shown.
        rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(LayoutRes.discover_recommend_tips, null);
        rootLayout.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(rootLayout, params);
        textContainer = (FrameLayout) rootLayout.findViewById(ViewIds.discover_recommend_text_container);
        textContainer.setVisibility(INVISIBLE);
        recommendText = (TextView) rootLayout.findViewById(ViewIds.discover_recommend_text);
        recommendIcon = (CircleImageView) rootLayout.findViewById(ViewIds.discover_recommend_icon);
        lastShownId = UserPrefs.getFullRecommendOpusId(getContext());

        textContainer.setOnClickListener(clickListener);
        recommendIcon.setOnClickListener(clickListener);
        // The text flips from edge-on (rotationX -90) to flat over 300 ms; when it ends,
        // scheduleHide queues the fade-out.
        ObjectAnimator scale = ObjectAnimator.ofFloat(textContainer, "rotationX", new float[]{-90.f, 0.f});
        showAnimator = new AnimatorSet();
        showAnimator.play(scale);
        showAnimator.setDuration(300);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleHide();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Fades the text from opaque to transparent over 300 ms and then makes it invisible; the
        // avatar stays on screen until clicked.
        ObjectAnimator alpha0 = ObjectAnimator.ofFloat(textContainer, "alpha", new float[]{1.f, 0});
        hideAnimator = new AnimatorSet();
        hideAnimator.play(alpha0);
        hideAnimator.setDuration(300);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textContainer.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Starts the first fetch and show cycle as soon as the view is built.
        setEnableTips(true);
    }

    private void scheduleHide() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.v("discoverRecommendTips", "hideTips");
                hideAnimator.start();
                // Clearing the flag here lets the next setEnableTips(true) start a new cycle.
                fetching = false;
            }
        }, 8000l);
    }

    private void hideView() {
        rootLayout.setVisibility(GONE);
    }

    private void scheduleShow() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The tip is skipped when tips are off, the bubble is already on screen, the data
                // is missing or has no positive id or no content, or the same item was shown last.
                if (!enabled
                        || rootLayout.getVisibility() != GONE
                        || null == recommendInfo
                        || null == recommendInfo.recommend
                        || recommendInfo.recommend.art_id <= 0
                        || TextUtils.isEmpty(recommendInfo.recommend.content)
                        || lastShownId == recommendInfo.recommend.art_id) {
                    fetching = false;
                    return;
                }

                Log.v("discoverRecommendTips", "showTips");
                lastShownId = recommendInfo.recommend.art_id;
                String content = recommendInfo.recommend.content;

                if (!textEnabled || TextUtils.isEmpty(recommendInfo.recommend.content)) {
                    fetching = false;
                } else {
                    // Text longer than five characters is cut to five plus an ellipsis: "abcdefgh"
                    // becomes "abcde...", while "abcde" stays as it is.
                    if (content.length() > 5) {
                        content = content.substring(0, 5) + "...";
                    }
                    recommendText.setText(content);
                    textContainer.setAlpha(1.f);
                    textContainer.setVisibility(VISIBLE);
                    textContainer.setPivotX(CommonUtils.scaleByScreenWidth(142));
                    textContainer.setPivotY(CommonUtils.scaleByScreenWidth(132));
                    showAnimator.start();
                }
                // The avatar and bubble are shown even when the text is skipped; the bubble then
                // stays VISIBLE until a click hides it, which makes the visibility check above
                // reject later shows.
                Glide.with(getContext()).load(recommendInfo.recommend.avatar).into(recommendIcon);
                rootLayout.setVisibility(VISIBLE);
            }
        }, 10000);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != recommendInfo && null != recommendInfo.recommend) {
                if (null != listener) {
                    listener.onRecommendClick(recommendInfo.recommend.art_id);
                }
                hideView();
                // Persisting the clicked id makes the check in scheduleShow skip this item in
                // later cycles, including after recreation.
                UserPrefs.setFullRecommendOpusId(getContext(), recommendInfo.recommend.art_id);
            }
        }
    };

    public void release() {
        if (null != handler) {
            // Dropping pending runnables keeps a scheduled show or hide from touching the view
            // after release.
            handler.removeCallbacksAndMessages(null);
        }
        fetching = false;

        if (null != showAnimator) {
            showAnimator.cancel();
        }

        if (null != hideAnimator) {
            hideAnimator.cancel();
        }

        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void fetchRecommend() {
        long current = System.currentTimeMillis();
        // Requests only if no fetch has succeeded yet or the last success is at least 1000 * 3600
        // = 3,600,000 ms old; a call 30 minutes after a success does nothing.
        if (lastFetchTime == 0 || current - lastFetchTime >= 1000 * 3600) {
            JSONObject paramObject = new JSONObject();
            ApiClient.getInstance().getApiService().getFullRecommend(RequestBuilder2.buildRequestParams(getContext(), paramObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel<FullRecommendInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Disposing the previous subscription means only the newest request
                            // can update recommendInfo.
                            if (null != disposable && !disposable.isDisposed()) {
                                disposable.dispose();
                                disposable = null;
                            }

                            disposable = d;
                        }

                        @Override
                        public void onNext(BaseModel<FullRecommendInfo> value) {
                            FullRecommendInfo discoverFollowPage = value.getData().getResult();
                            // A null result leaves both the data and lastFetchTime unchanged.
                            if (null != discoverFollowPage) {
                                lastFetchTime = System.currentTimeMillis();
                                recommendInfo = discoverFollowPage;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    public void setEnableTips(boolean enabled) {
        this.enabled = enabled;
        textEnabled = true;
        // Passing false only makes pending shows give up through the enabled check; it does not
        // remove runnables already posted.
        if (this.enabled && !fetching) {
            fetching = true;
            fetchRecommend();
            scheduleShow();
        }
    }

    public void setOnRecommendListener(OnRecommendListener listener) {
        this.listener = listener;
    }
}
