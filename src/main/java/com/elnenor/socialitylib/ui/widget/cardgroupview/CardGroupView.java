/*
 * A swipeable stack of profile cards with a dislike button on the left and a like button on the
 * right. Touches on the top card's GalleryView arrive through OnBaseTouchListener, and each move
 * drags and tilts the top card, grows the button on the drag side, fades the other one and scales
 * up the card beneath. On release the card either springs back through recoveryAni or flies off
 * through removeAni. When removeAni ends, it reports the result, drops the first data entry, moves
 * a fresh view to the bottom of the container, rebinds through the CardAdapter and rebuilds the
 * stack with initCardGroup. Entry 0 of mAllCardData always belongs to the top card, and cardIndex
 * counts real cards left so more data can be requested.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.appointment.CardItemView;
import com.elnenor.socialitylib.appointment.adapter.CardAdapter;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.ui.widget.CustomImageView;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;

public class CardGroupView extends RelativeLayout {

    /**
     * refreshData compares cardIndex against this value: at or below it but above zero it calls
     * OnDataFinish(false), at zero or below OnDataFinish(true).
     */
    private int requestSignal = 3;//请求信号，剩余卡片不大于该值就请求；

    boolean allowMatch = true;//是否允许匹配
    boolean isShowSayHi = false;//是否展示sayHi
    final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    LayoutInflater mInflate;
    RelativeLayout mCardContainer;
    RelativeLayout.LayoutParams rlp;
    /**
     * Count of real cards not yet removed: setData adds the new list size, refreshData subtracts
     * one per removal, and an empty setData resets it to zero.
     */
    int cardIndex;
    final int MAX_CARD = 2;
    final int DEFUALT_DEGREE = 35;
    final float DEFUALT_RESILIENCE_X = 30.0f;
    final int DEFUALT_TRANSY = Utils.getRealPixel(0);//当某张卡片去除的时候底下卡片需要的距离，值越大当点击删除或喜欢的时候下一张卡片跳动的越大

    final float DEFUALT_SCALE = 0.08f;//底下卡片与上面卡片的比例，值越大底下的卡片就越小
    final float DEFUALT_REMOVE_RATIO = 0.35f;//滑动超过该比率时应该删除手势移动之后的那张卡片
    final float DEFUALT_REMOVE_X = (float) Utils.getScreenW() * 1.5f;//删除时卡片移出的距离

    /**
     * Horizontal drag distance in pixels from the last onMove; its sign gives the drag side.
     */
    float offsetX;
    /**
     * offsetX divided by the top card width; e.g. a 150 px drag on a 500 px card gives 0.3, below
     * the 0.35 removal ratio, so a slow release springs back.
     */
    float moveRatioX;//x轴比率
    boolean isMove = false;

    CardAdapter mAdapter;//适配器，负责数据绑定
    OnCardDataUpdateListener mListener;
    OnCardCallBackListener mActionListener;

    /**
     * Farthest the side button slides inward during a drag, set in initView and scaled by the drag
     * progress in updateBtnState.
     */
    float MAX_MOVE_X;
    int DEFAULT_OFFSET_X = Utils.getRealPixel2(70);
    /**
     * +1 for the right or like side, -1 for the left or dislike side; set by the buttons or by the
     * sign of moveRatioX, it picks the exit side, the rotation sign and which button animates.
     */
    float directtion = 1.0f;

    ArrayList<MatchOppSexInfo.MatchUserInfo> mAllCardData = new ArrayList<>(); //所有卡片数据

    long tDown;
    /**
     * False while a removal animation runs; doLike and doDislike do nothing until removeAni's end
     * callback sets it back.
     */
    boolean isFinishAni = true;
    private boolean isFling = false;//是否快速滑动

    CardItemView mTopCard;
    CustomImageView mDislikeBtn, mLikeBtn;
    GalleryView mAvatarView;

    boolean isClickBtn = false;//是否点击按钮引起的删除
    Context mContext;
    long flingTime = 0L;

    public CardGroupView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public CardGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public CardGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        mInflate = LayoutInflater.from(context);
        // The inflated layout supplies the card views: the last child is cast to CardItemView and
        // must hold a GalleryView with id iv_avatar, and removeAni reads the third child from the
        // top, so at least three card children are needed.
        mCardContainer = (RelativeLayout) mInflate.inflate(R.layout.match_card_group, null);
        rlp = new LayoutParams(MP, MP);
        addView(mCardContainer, rlp);

        mDislikeBtn = new CustomImageView(context);
        rlp = new LayoutParams(WC, WC);
        rlp.addRule(CENTER_VERTICAL);
        mDislikeBtn.setBackgroundRes(R.drawable.match_btn_bgk);
        mDislikeBtn.setImageRes(R.drawable.match_dislike_icon);
        addView(mDislikeBtn, rlp);

        mLikeBtn = new CustomImageView(context);
        rlp = new LayoutParams(WC, WC);
        rlp.addRule(CENTER_VERTICAL);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        mLikeBtn.setBackgroundRes(R.drawable.match_btn_bgk);
        mLikeBtn.setImageRes(R.drawable.match_like_icon);
        addView(mLikeBtn, rlp);

        // Half the screen width minus the gap between the 91 and 70 scaled sizes; because a button
        // rests DEFAULT_OFFSET_X outward, this travel carries it toward the middle.
        MAX_MOVE_X = Utils.sScreenW / 2 - (Utils.getRealPixel2(91) - DEFAULT_OFFSET_X);
        // Runs after both buttons exist because initCardGroup resets their alpha, scale and
        // offset.
        initCardGroup();

        initListener();
    }

    private void initListener() {
        mDislikeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doDislike();
            }
        });
        mLikeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doLike();
            }
        });
        mDislikeBtn.setOnTouchListener(Utils.getScaleTouchListener());
        mLikeBtn.setOnTouchListener(Utils.getScaleTouchListener());
    }

    /**
     * Starts a 300 ms removal only when no removal is running; with matching disallowed it only
     * reports OnCardRecovery with isDrop false and ratio 1 for the first card and leaves the stack
     * in place.
     */
    public void doLike() {
        if (isFinishAni && allowMatch) {
            isFinishAni = false;
            directtion = 1.0f;
            isClickBtn = true;
            removeAni(300);
        } else if (isFinishAni && !allowMatch && mActionListener != null) {
            mActionListener.OnCardRecovery(false, 1.0f, mAllCardData.get(0));
        }
    }

    /**
     * Mirror of doLike: direction -1, and when matching is disallowed it reports OnCardRecovery
     * with isDrop true.
     */
    public void doDislike() {
        if (isFinishAni && allowMatch) {
            isFinishAni = false;
            directtion = -1.0f;
            isClickBtn = true;
            removeAni(300);
        } else if (isFinishAni && !allowMatch && mActionListener != null) {
            mActionListener.OnCardRecovery(true, 1.0f, mAllCardData.get(0));
        }
    }

    /**
     * Resets all card children, the buttons, and the touch listener; it runs again after each
     * removal because updateItem replaces the top view, so the new top card's avatar needs its own
     * listener.
     */
    private void initCardGroup() {
        //归位将子卡片全部恢复
        int count = mCardContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            // index is the distance from the top, clamped to 1: with three children, child 0 gets
            // index 2 clamped to 1 and scale 0.92, while the last child gets index 0 and scale 1.
            int index = mCardContainer.getChildCount() - i - 1;
            View childAt = mCardContainer.getChildAt(i);
            if (index > 1) index = 1;
            float scale = 1.0f - index * DEFUALT_SCALE;
            childAt.setScaleX(scale);
            childAt.setScaleY(scale);
            childAt.setRotation(0.0f);
            childAt.setRotationX(0.0f);
            childAt.setTranslationX(0.0f);
            childAt.setAlpha(1.0f);
        }
        mLikeBtn.setAlpha(1.0f);
        mLikeBtn.setScaleX(1.0f);
        mLikeBtn.setScaleY(1.0f);
        mLikeBtn.setTranslationX(DEFAULT_OFFSET_X);
        mDislikeBtn.setAlpha(1.0f);
        mDislikeBtn.setScaleX(1.0f);
        mDislikeBtn.setScaleY(1.0f);
        mDislikeBtn.setTranslationX(-DEFAULT_OFFSET_X);


        // The last child is drawn over the others, so it is the card the user drags.
        mTopCard = (CardItemView) mCardContainer.getChildAt(mCardContainer.getChildCount() - 1);

        mAvatarView = (GalleryView) mTopCard.findViewById(R.id.iv_avatar);
        mAvatarView.setOnBaseTouchListener(new OnBaseTouchListener() {
            @Override
            public void onDown(MotionEvent ev) {
                // A new gesture clears the previous drag and stamps the time used for fling
                // detection.
                moveRatioX = 0;
                isMove = false;
                offsetX = 0;
                tDown = System.currentTimeMillis();
            }

            @Override
            public void onMove(float ox) {
                offsetX = ox;
                isMove = true;
                moveRatioX = offsetX / mTopCard.getWidth();
                // Direction follows the sign of the ratio; at exactly zero it keeps the previous
                // side.
                if (moveRatioX != 0) directtion = moveRatioX / Math.abs(moveRatioX);
                updateMoveViewState(mTopCard);
                updateBtnState();
                // The card beneath uses the absolute ratio, so it grows the same way for either
                // drag side.
                updateBottomCardState(Math.abs(moveRatioX));
            }

            @Override
            public void onUp(MotionEvent ev, boolean isClick) {
                flingTime = System.currentTimeMillis() - tDown;
                // A fling is a release within 150 ms after a drag of more than 70 scaled pixels;
                // it removes the card even when the ratio is still under 0.35.
                if (flingTime < 150L && Math.abs(offsetX) > Utils.getRealPixel2(70)) {
                    isFling = true;
                } else {
                    isFling = false;
                }

                if (isMove) {
                    // E.g. a ratio of 0.2 held for 400 ms is neither past the threshold nor a
                    // fling, so the card returns.
                    if (Math.abs(moveRatioX) <= DEFUALT_REMOVE_RATIO && !isFling) {
                        recoveryAni(mTopCard);
                    } else {
                        // With matching disallowed, a committed swipe still springs back and
                        // reports OnCardRecovery, with isDrop true for a leftward drag.
                        if (!allowMatch) {
                            recoveryAni(mTopCard);
                            if (mActionListener != null)
                                mActionListener.OnCardRecovery(offsetX < 0, moveRatioX, mAllCardData.get(0));
                        } else {
                            // Swipe removals also set isFinishAni so the buttons are ignored until
                            // this one ends, and they run faster than the 300 ms button removals.
                            isFinishAni = false;
                            removeAni(200);
                        }
                    }
                } else {
                    // A release without any move counts as a tap only when the avatar view says
                    // so, and it passes the gallery's current mIndex.
                    if (isClick) {
                        if (mActionListener != null)
                            mActionListener.OnCardClick(mAvatarView, mAllCardData.get(0), mAvatarView.mIndex);
                    }
                }
                // Cleared after the removal or recovery animators have already read the ratio.
                moveRatioX = 0;
                isMove = false;
            }
        });
    }

    /**
     * Returns the avatar view's getIsScroll result; true makes this view take the rest of the
     * gesture instead of its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mAvatarView.getIsScroll();
    }

    /**
     * offset is progress toward the removal threshold, so 1 means a ratio of 0.35; e.g. a ratio of
     * 0.175 gives 0.5: dislike alpha 0.5, like button moved in by half of MAX_MOVE_X and scaled to
     * 1.25. Beyond ±1 only the alphas keep changing, and position and scale stay at the last
     * values set. A zero offset takes the else branch, which leaves both buttons at rest.
     */
    private void updateBtnState() {

        float offset = moveRatioX / DEFUALT_REMOVE_RATIO;
        if (offset > 0) {
            mDislikeBtn.setAlpha(1.0f - offset);
            mDislikeBtn.setTranslationX(-DEFAULT_OFFSET_X);
            mLikeBtn.setAlpha(1.0f);
            if (offset <= 1) {
                mLikeBtn.setTranslationX((float) DEFAULT_OFFSET_X - MAX_MOVE_X * offset);
                mLikeBtn.setScaleX(1 + offset * 0.5f);
                mLikeBtn.setScaleY(1 + offset * 0.5f);
            }
        } else {
            mLikeBtn.setAlpha(1.0f - Math.abs(offset));
            mLikeBtn.setTranslationX(DEFAULT_OFFSET_X);
            mDislikeBtn.setAlpha(1.0f);
            if (offset >= -1) {
                mDislikeBtn.setScaleX(1 + Math.abs(offset) * 0.5f);
                mDislikeBtn.setScaleY(1 + Math.abs(offset) * 0.5f);
                mDislikeBtn.setTranslationX(-DEFAULT_OFFSET_X - offset * MAX_MOVE_X);
            }

        }
    }

    /**
     * The card follows the finger and tilts 35 degrees per unit ratio, e.g. 0.4 gives 14 degrees;
     * past 0.6 the tilt stays at its last value, just under the 21 degrees that removeAni ends on.
     */
    private void updateMoveViewState(View view) {
        view.setTranslationX(offsetX);
        if (Math.abs(moveRatioX) < 0.6f) {//开始控制角度，0.6之后角度就固定了
            view.setRotation(DEFUALT_DEGREE * moveRatioX);
        }

    }

    /**
     * 更新底下卡片的状态，用当前卡片的偏移量和允许的最大偏移量的比值进行界定是否还在缩放
     * 注意大于1的时候不去改变，因为这时候已经删除或即将删除卡片，需要做动画来辅助了
     *
     * @param ratio 滑动比例
     */
    private void updateBottomCardState(float ratio) {
        // 因为当大于1的时候默认卡片已经删除了所以保持不动
        ratio = ratio > 1.0f ? 1.0f : ratio;
        // The second-to-last child is the card just below the top; it grows from 0.92 at rest to 1
        // at a ratio of 1, e.g. 0.5 gives 0.96.
        View viewAt = mCardContainer.getChildAt(mCardContainer.getChildCount() - 2);
        float scale = 1.0f - (1 - ratio) * DEFUALT_SCALE;
        viewAt.setScaleX(scale);
        viewAt.setScaleY(scale);


    }

    /**
     * 由于未达到最小允许距离或不允许匹配，执行归位动画
     *
     * @param view 当前控制的视图对象
     */
    private void recoveryAni(View view) {
        // Duration is 2400 ms per unit ratio with a 200 ms floor: a ratio of 0.3 gives 720 ms, and
        // 0.05 gives 120, raised to 200.
        long totalTime = 200;

        // The card overshoots past center before settling: |ratio| × 120 px to the opposite side,
        // e.g. 36 px for a ratio of 0.3.
        float defaultDuration = Math.abs(moveRatioX * DEFUALT_RESILIENCE_X * 4);
        long temp = (long) Math.abs(600 * moveRatioX * 4);
        totalTime = temp < 200 ? 200 : temp;
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(totalTime);
        animSet.setInterpolator(new DecelerateInterpolator());
        // 归位和恢复透明度动画
        ObjectAnimator trans = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), -defaultDuration * directtion, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1, 1);
        // Rotation overshoots by the same amount in degrees: 36 / 1000 × 35 is about 1.26 degrees
        // for a ratio of 0.3.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), -defaultDuration / 1000 * DEFUALT_DEGREE * directtion, 0);

        // The card beneath goes back to its resting 0.92 scale.
        View view2 = mCardContainer.getChildAt(mCardContainer.getChildCount() - 2);
        ObjectAnimator bScaleX = ObjectAnimator.ofFloat(view2, "scaleX", view2.getScaleX(), 1 - DEFUALT_SCALE, 1 - DEFUALT_SCALE);
        ObjectAnimator bScaleY = ObjectAnimator.ofFloat(view2, "scaleY", view2.getScaleY(), 1 - DEFUALT_SCALE, 1 - DEFUALT_SCALE);

        ObjectAnimator btnTran, btnAlpha, btnScaleX, btnScaleY;
        // Only the drag-side button was moved and scaled, because updateBtnState pins the other
        // one at rest each move, so only the drag-side button is moved back and the other's alpha
        // restored.
        if (directtion > 0) {//回去的时候动画
            btnTran = ObjectAnimator.ofFloat(mLikeBtn, "translationX", mLikeBtn.getTranslationX(), DEFAULT_OFFSET_X, DEFAULT_OFFSET_X);
            btnAlpha = ObjectAnimator.ofFloat(mDislikeBtn, "alpha", mDislikeBtn.getAlpha(), 1.0f, 1.0f);
            btnScaleX = ObjectAnimator.ofFloat(mLikeBtn, "scaleX", mLikeBtn.getScaleX(), 1.0f, 1.0f);
            btnScaleY = ObjectAnimator.ofFloat(mLikeBtn, "scaleY", mLikeBtn.getScaleY(), 1.0f, 1.0f);
        } else {
            btnTran = ObjectAnimator.ofFloat(mDislikeBtn, "translationX", mDislikeBtn.getTranslationX(), -DEFAULT_OFFSET_X, -DEFAULT_OFFSET_X);
            btnAlpha = ObjectAnimator.ofFloat(mLikeBtn, "alpha", mLikeBtn.getAlpha(), 1.0f, 1.0f);
            btnScaleX = ObjectAnimator.ofFloat(mDislikeBtn, "scaleX", mDislikeBtn.getScaleX(), 1.0f, 1.0f);
            btnScaleY = ObjectAnimator.ofFloat(mDislikeBtn, "scaleY", mDislikeBtn.getScaleY(), 1.0f, 1.0f);
        }
        animSet.playTogether(trans, alpha, rotate, bScaleX, bScaleY, btnTran, btnAlpha, btnScaleX, btnScaleY);
        animSet.start();
    }

    /**
     * 当达到最小滑动距离、快速滑动或点击按钮的时候执行，最上面卡片移除动画
     *
     * @param duration 动画执行时间
     */
    private void removeAni(final int duration) {
        // Captured now because onUp clears moveRatioX right after calling this; button removals
        // usually report 0 here.
        final float ratio = moveRatioX;
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(duration);
        animSet.setInterpolator(new LinearInterpolator());

        View view = null;
        ObjectAnimator btnAlpha;
        if (directtion > 0) {
            view = mLikeBtn;
        } else {
            view = mDislikeBtn;
        }
        // A swipe fades the exit-side button to 0, while a button press keeps it fully visible.
        if (!isClickBtn) {
            btnAlpha = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0.0f);
        } else {
            btnAlpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 1.0f);
        }

        // view4 is the departing top card, view2 the next card promoted to full scale, and view3
        // the third card brought to the second-row scale and offset.
        View view2 = mCardContainer.getChildAt(mCardContainer.getChildCount() - 2);
        View view3 = mCardContainer.getChildAt(mCardContainer.getChildCount() - 3);
        View view4 = mCardContainer.getChildAt(mCardContainer.getChildCount() - 1);
        //先拿到自己更新状态
        ObjectAnimator bScaleX = ObjectAnimator.ofFloat(view2, "scaleX", view2.getScaleX(), 1);
        ObjectAnimator bScaleY = ObjectAnimator.ofFloat(view2, "scaleY", view2.getScaleY(), 1);
        ObjectAnimator bTran = ObjectAnimator.ofFloat(view2, "translationY", view2.getTranslationY(), 0);

        ObjectAnimator bScaleX2 = ObjectAnimator.ofFloat(view3, "scaleX", view3.getScaleX(), 1 - DEFUALT_SCALE);
        ObjectAnimator bScaleY2 = ObjectAnimator.ofFloat(view3, "scaleY", view3.getScaleY(), 1 - DEFUALT_SCALE);
        ObjectAnimator bTran2 = ObjectAnimator.ofFloat(view3, "translationY", view3.getTranslationY(), DEFUALT_TRANSY);
        // The top card slides 1.5 screen widths toward the exit side and settles at 21 degrees,
        // matching the 0.6 × 35 tilt cap of a drag.
        animSet.playTogether(
                ObjectAnimator.ofFloat(view4, "translationX", view4.getTranslationX(), DEFUALT_REMOVE_X * directtion),
                ObjectAnimator.ofFloat(view4, "rotation", view4.getRotation(), 21 * directtion),
                btnAlpha,
                bScaleX,
                bScaleY, bTran, bScaleX2, bScaleY2, bTran2
        );
        animSet.start();
        // Safe to clear now because btnAlpha has already been built from it.
        isClickBtn = false;
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reports with entry 0 before refreshData removes it. The later steps then run in
                // order: the data shifts, the view is recycled, the adapter rebinds, the stack
                // resets and picks the new top, and the buttons are unlocked last.
                if (mActionListener != null)
                    mActionListener.OnCardMoved(directtion < 0, ratio, mAllCardData.get(0));
                refreshData();
                updateItem();
                notifyDataSetChange();
                initCardGroup();
                isFinishAni = true;

            }
        });

    }

    /**
     * 当卡片滑出后需要重新配置底下最后一张卡片，及其相关参数
     */
    private void updateItem() {
        // Removes the departed top view and inserts a new CardItemView at index 0, the bottom of
        // the stack, so the child count stays the same.
        mCardContainer.removeView(mTopCard);
        mTopCard = null;
        rlp = new RelativeLayout.LayoutParams(MP, MP);
        rlp.leftMargin = Utils.getRealPixel(24);
        rlp.rightMargin = Utils.getRealPixel(24);
        rlp.addRule(CENTER_HORIZONTAL);
        CardItemView item = new CardItemView(mContext);
        mCardContainer.addView(item, 0, rlp);
    }

    /**
     * 设置数据，追加到已有的有效卡片数据之后，不足3条时用空数据补齐
     *
     * @param list 原始的数据
     */
    public void setData(ArrayList<MatchOppSexInfo.MatchUserInfo> list) {
        // An empty list clears the data, the avatar images and the counter, and returns without
        // rebinding.
        if (list.isEmpty()) {
            mAllCardData.clear();
            if (mAvatarView != null) {
                mAvatarView.setImageUrl(new ArrayList<MediaData>());
            }
            cardIndex = 0;
            return;
        }

        // 替换null的位置
        ArrayList<MatchOppSexInfo.MatchUserInfo> tempList = new ArrayList<>();
        // Keeps the leading real entries (non-empty userId), stopping at the first placeholder,
        // before appending; e.g. [A, empty, empty] plus [C] becomes [A, C, empty].
        for (MatchOppSexInfo.MatchUserInfo info : mAllCardData) {
            if (TextUtils.isEmpty(info.userId)) break;
            tempList.add(info);
        }
        mAllCardData.clear();
        mAllCardData.addAll(tempList);

        mAllCardData.addAll(list);
        // Pads with placeholders so the top, second and third cards always have an entry.
        for (int i = mAllCardData.size(); i < 3; i++) {
            mAllCardData.add(new MatchOppSexInfo.MatchUserInfo());
        }
        // Each call builds a new adapter, which re-registers the say-hi callback and picks up the
        // current isShowSayHi.
        setCardAdapter(new CardAdapter(mContext, mAllCardData, isShowSayHi));
        notifyDataSetChange();
        cardIndex = cardIndex + list.size();
    }

    /**
     * 每次卡片删除的时候需要正确更新本地的数据要保持本地数据正确
     * 值得注意的是如果我们的数据量是固定的，那么在删除的时候也需要在原始的数据的尾部加一条数据用来填补，保持数据的充足，不然会出现
     * 崩溃的情况
     */
    private void refreshData() {
        // Keeps the list size constant by appending a placeholder. For example, cardIndex 4
        // becomes 3, which equals requestSignal and triggers OnDataFinish(false), while 1 becomes
        // 0 and triggers OnDataFinish(true).
        mAllCardData.remove(0);
        mAllCardData.add(new MatchOppSexInfo.MatchUserInfo());
        cardIndex--;
        if (cardIndex <= requestSignal && cardIndex > 0) {
            if (mListener != null) mListener.OnDataFinish(false);
        } else if (cardIndex <= 0) {
            if (mListener != null) mListener.OnDataFinish(true);
        }
    }

    //抛出接口进行一些自定义的操作，这里处理卡片滑出的结果是否删除或者喜欢等
    public interface OnCardCallBackListener {
        /**
         * isDrop is true for the dislike or left side; ratio is the drag ratio at release.
         */
        void OnCardMoved(boolean isDrop, float ratio, MatchOppSexInfo.MatchUserInfo info);

        void OnCardRecovery(boolean isDrop, float ratio, MatchOppSexInfo.MatchUserInfo info);

        void OnCardClick(GalleryView view, MatchOppSexInfo.MatchUserInfo info, int index);

        void OnHiClick(MatchOppSexInfo.MatchUserInfo info);
    }

    /**
     * 卡片入场动画
     */
    public void doCardEnterAni() {
        // A view animation rather than property animators: a 400 ms overshoot rotation from -6
        // degrees pivoting at the card's bottom-left corner, plus a 200 ms fade from 0.9.
        // AnimationSet(false) lets each keep its own interpolator.
        AnimationSet animSet = new AnimationSet(false);
        RotateAnimation mRotateAni = new RotateAnimation(-6f, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        mRotateAni.setDuration(400);
        mRotateAni.setInterpolator(new OvershootInterpolator(1.5f));
        animSet.addAnimation(mRotateAni);

        AlphaAnimation alphaAni = new AlphaAnimation(0.9f, 1.0f);
        alphaAni.setDuration(200);
        alphaAni.setInterpolator(new LinearInterpolator());
        animSet.addAnimation(alphaAni);
        mTopCard.startAnimation(animSet);
    }

    //卡片信息数据变化
    public interface OnCardDataUpdateListener {
        void OnDataFinish(boolean isTotalFinish);
    }

    public void setCardAdapter(CardAdapter adapter) {
        mAdapter = adapter;
        // The index passed in is ignored; say-hi always refers to the first data entry, the top
        // card.
        mAdapter.setOnHiClickListener(new CardAdapter.OnHiClickListener() {
            @Override
            public void OnClick(int index) {
                if (mActionListener != null) mActionListener.OnHiClick(mAllCardData.get(0));
            }
        });
    }

    /**
     * Needs an adapter from setCardAdapter or setData before it runs.
     */
    private void notifyDataSetChange() {
        mAdapter.dataBinding(mCardContainer);
    }

    /**
     * Scrolls the gallery and hides the top card's overlays and say-hi area while showing the
     * buttons; doDisplayAni fades the overlays back in.
     */
    public void scrollToPostion(int postion) {
        mAvatarView.scrollToPostion(postion);
        LinearLayout llBottomContain = (LinearLayout) mTopCard.findViewById(R.id.llBottomContain);
        LinearLayout llTopContainer = (LinearLayout) mTopCard.findViewById(R.id.llTopContainer);
        RelativeLayout rlSayHi = (RelativeLayout) mTopCard.findViewById(R.id.rlSayHi);
        llBottomContain.setVisibility(INVISIBLE);
        llTopContainer.setVisibility(INVISIBLE);
        rlSayHi.setVisibility(INVISIBLE);
        mLikeBtn.setVisibility(VISIBLE);
        mDislikeBtn.setVisibility(VISIBLE);
    }

    public void stopVideo() {
        if (mAvatarView != null) mAvatarView.stopVideo();
    }

    public void startVideo() {
        if (mAvatarView != null) mAvatarView.startVideo();
    }

    public void setOnCardDataUpdateListener(OnCardDataUpdateListener listener) {
        mListener = listener;
    }

    public void setOnCardCallBackListener(OnCardCallBackListener listener) {
        mActionListener = listener;
    }

    public View getTopCard() {
        return mTopCard;
    }

    public void doSayHi() {
        if (mActionListener != null) mActionListener.OnHiClick(mAllCardData.get(0));
    }

    /**
     * 简单的刷新一下界面
     */
    public void updateData() {
        // Resets transforms and drops the first entry with the same counter and OnDataFinish rules
        // as a removal, then rebinds without moving any views.
        initCardGroup();
        refreshData();
        notifyDataSetChange();
    }

    /**
     * Changes only the like button's icon.
     */
    public void setBtnImage(int resId) {
        mLikeBtn.getImageView().setImageResource(resId);
    }

    /**
     * Takes effect at the next setData and doDisplayAni.
     */
    public void setShowSayhi(boolean isShoSayHi) {
        isShowSayHi = isShoSayHi;
    }

    /**
     * When false, swipes and buttons report OnCardRecovery instead of removing cards.
     */
    public void setAllowMatch(boolean allowMatch) {
        this.allowMatch = allowMatch;

    }

    public boolean getAllowMatch() {
        return allowMatch;
    }

    public boolean checkDataIsNull() {
        // Also true when the first entry is a placeholder with an empty userId.
        return mAllCardData == null || mAllCardData.size() <= 0 || TextUtils.isEmpty(mAllCardData.get(0).userId);
    }

    public void doDisplayAni() {
        if (mTopCard != null) {
            final LinearLayout llBottomContain = (LinearLayout) mTopCard.findViewById(R.id.llBottomContain);
            final LinearLayout llTopContainer = (LinearLayout) mTopCard.findViewById(R.id.llTopContainer);
            final RelativeLayout rlSayHi = (RelativeLayout) mTopCard.findViewById(R.id.rlSayHi);
            // One AlphaAnimation is shared by all overlays, and its end listener makes them
            // visible; say-hi joins only when isShowSayHi is set.
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(400);
            animation.setInterpolator(new LinearInterpolator());
            llBottomContain.startAnimation(animation);
            llTopContainer.startAnimation(animation);
            if (isShowSayHi) {
                rlSayHi.startAnimation(animation);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llBottomContain.setVisibility(VISIBLE);
                    llTopContainer.setVisibility(VISIBLE);
                    if (isShowSayHi) rlSayHi.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
