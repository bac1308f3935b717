/*
 * Builds a looping on-screen tutorial animation inside a FrameLayout: a background image, a
 * selection overlay, a white dot (Crular) that leaves fading rings (SpreadCrular), a flashing
 * white rectangle, and picture frames drawn with corner button bitmaps. Only the one-argument
 * constructor creates the children and animators, through initViews, and it starts the top-level
 * set phaseSet7 right away. The phase sets are chained with AnimatorSet before/after, so each
 * phase waits for the one before it to finish, while listeners toggle child visibility and add a
 * new SpreadCrular whenever a dot fade-out starts. When the last fade-out ends, restartAnimation
 * replays the return slide and then phaseSet7 after 3000 ms, and stopAnimation cancels the sets
 * and clears the listeners.
 */
package cn.garmevio.beautify.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.interphoto2.R;

import java.util.ArrayList;
import java.util.List;

public class TextAnim4 extends FrameLayout {
    //背景
    ImageView bgView;
    /**
     * Fixed 580 x 480 dp box, centred, holding the background image.
     */
    FrameLayout.LayoutParams bgLayoutParams;

    //选中效果背景
    ImageView selectedView;

    //动画元素1
    Crular circleView;
    /**
     * These children are drawn by the inner View classes below, and they become visible or hidden
     * only through the animator listeners.
     */
    RectView rectView;
    RectBm rectBmView;
    SmallCrular smallCircleView;

    /**
     * One params object shared by rectView, rectBmView and smallCircleView, so a change to it
     * moves or resizes all three: 200 x 180 dp, centred, with a 40 dp bottom margin.
     */
    FrameLayout.LayoutParams rectLayoutParams;

    //动画元素2
    ImageView criularImage;
    ImageView interphotoImage;
    RectBmBig rectBmBigView;
    /**
     * Taller box for rectBmBigView: 200 x 700 dp, centred, with a 35 dp bottom margin, which
     * stretches its drawn frame vertically.
     */
    FrameLayout.LayoutParams bigRectLayoutParams;

    //动画控制
    ObjectAnimator circleFadeOut, circleMoveLeft, circleMoveDown;
    AnimatorSet circleMoveSet;
    AnimatorSet phaseSet1;

    /**
     * Phase 2 fades the dot again; circleReturnSet slides it back to its origin and opens phase 4.
     */
    ObjectAnimator circleFadeOut2, circleMoveRight, circleMoveUp;
    AnimatorSet circleReturnSet;
    AnimatorSet phaseSet2;

    /**
     * Phase 3 fades the overlay out and then flashes rectView.
     */
    ObjectAnimator selectedFadeIn, selectedFadeOut;
    ObjectAnimator rectFlash;
    AnimatorSet phaseSet3;

    /**
     * circleMoveLeft2 and circleMoveDown2 move the dot by (-200, 280) before the final fade in
     * phaseSet6.
     */
    ObjectAnimator circleFadeOut3, circleMoveLeft2, circleMoveDown2;
    AnimatorSet phaseSet4;

    /**
     * Phase 5 slides the picture frame, the logo image and the small dot 180 px down together.
     */
    ObjectAnimator rectSlideDown, interphotoSlideDown, smallCircleSlideDown;
    AnimatorSet rectSlideSet;
    AnimatorSet phaseSet5;

    ObjectAnimator circleFadeOut4;
    AnimatorSet phaseSet6;
    /**
     * phaseSet7 and slideSet are the only sets started directly; every other set here is nested
     * inside phaseSet7 through the before/after chain.
     */
    AnimatorSet phaseSet7;

    /**
     * Return slide played by restartAnimation: the dot goes from (200, 300) to 0 over 1000 ms, and
     * the frame and logo image go from 200 to 0 over 300 ms.
     */
    ObjectAnimator slideXAnim, slideYAnim;
    ObjectAnimator interphotoSlideAnim;
    AnimatorSet slideSet;

    /**
     * Builds the children and animators and starts the animation loop at once.
     */
    public TextAnim4(Context fCtx) {
        super(fCtx);
        initViews(fCtx);
    }

    public TextAnim4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextAnim4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating: at density 1.5,
     * 35 dp gives 52.5 + 0.5 = 53 px.
     */
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5);
    }

    /**
     * 初始化布局及动画
     */
    private void initViews(final Context context) {
        //画面占比 lay width=580 height=480
        //背景
        bgLayoutParams = new FrameLayout.LayoutParams(dpToPx(580), dpToPx(480));
        bgLayoutParams.gravity = Gravity.CENTER;
        bgView = new ImageView(context);
        bgView.setImageResource(R.drawable.bg);
        bgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(bgView, bgLayoutParams);

        // Shared by selectedView, criularImage and interphotoImage, so all three are centred with
        // the 40 dp bottom margin set just below.
        FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        //初始选中时浮层
        selectedView = new ImageView(context);
        selectedView.setImageResource(R.drawable.anim_text_is_selected);
        centerLayoutParams.gravity = Gravity.CENTER;
        centerLayoutParams.setMargins(0, 0, 0, dpToPx(40));
        selectedView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        selectedView.setVisibility(View.INVISIBLE);
        addView(selectedView, centerLayoutParams);


        criularImage = new ImageView(context);
        criularImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        criularImage.setImageResource(R.drawable.anim_text_criular);
        addView(criularImage, centerLayoutParams);

        interphotoImage = new ImageView(context);
        interphotoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        interphotoImage.setImageResource(R.drawable.anim_text_interphoto);
        addView(interphotoImage, centerLayoutParams);


        //线圈
        FrameLayout.LayoutParams mCircleParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // A plain View with WRAP_CONTENT takes all the space offered, so the 21 px dot is drawn
        // centred horizontally, in the middle of the area above the 80 dp bottom margin.
        mCircleParam.gravity = Gravity.CENTER_HORIZONTAL;
        mCircleParam.setMargins(0, 0, 0, dpToPx(80));
        circleView = new Crular(context);
        addView(circleView, mCircleParam);

        //线圈扩张效果
        FrameLayout.LayoutParams spreadCircleParam = new FrameLayout.LayoutParams(300, 300);
        spreadCircleParam.gravity = Gravity.CENTER;
        // This first ring view starts expanding as soon as it is constructed and removes itself
        // once it has faded.
        SpreadCrular spreadView = new SpreadCrular(context);
        // circleView is not laid out yet, so getY() and getX() return only its translations (0);
        // the ring therefore gets translationY -120 and translationX 0, measured from its own
        // centred position.
        spreadView.setY(circleView.getY() - 120);
        spreadView.setX(circleView.getX());
        addView(spreadView, spreadCircleParam);


        //线圈长方形1
        rectLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rectView = new RectView(context);
        rectLayoutParams.gravity = Gravity.CENTER;
        rectLayoutParams.setMargins(0, 0, 0, dpToPx(40));
        rectLayoutParams.height = dpToPx(180);
        rectLayoutParams.width = dpToPx(200);
        rectView.setVisibility(View.INVISIBLE);
        addView(rectView, rectLayoutParams);

        rectBmView = new RectBm(context);
        // The parent has no size during construction, so getHeight() is 0 here and this sets a Y
        // of 0.
        rectBmView.setY(getHeight() / 2 + getHeight() / 6);
        rectBmView.setLayoutParams(rectLayoutParams);
        rectBmView.setVisibility(View.INVISIBLE);
        addView(rectBmView, rectLayoutParams);

        // Shares rectLayoutParams, so the 20 px dot is drawn in the middle of the same 200 x 180
        // dp box.
        smallCircleView = new SmallCrular(context);
        smallCircleView.setVisibility(View.INVISIBLE);
        addView(smallCircleView, rectLayoutParams);

        //拼接大长方形
        bigRectLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rectBmBigView = new RectBmBig(context);
        bigRectLayoutParams.gravity = Gravity.CENTER;
        bigRectLayoutParams.setMargins(0, 0, 0, dpToPx(35));
        bigRectLayoutParams.height = dpToPx(700);
        bigRectLayoutParams.width = dpToPx(200);
        rectBmBigView.setVisibility(View.INVISIBLE);
        addView(rectBmBigView, bigRectLayoutParams);

        //第一组：线圈渐变消失，选中文字浮层渐显，线圈向左下移动
        circleFadeOut = ObjectAnimator.ofFloat(circleView, "Alpha", 1f, 0f).setDuration(2200);

        circleMoveLeft = ObjectAnimator.ofFloat(circleView, "translationX", 0, -190).setDuration(100);

        circleMoveDown = ObjectAnimator.ofFloat(circleView, "translationY", 0, 170).setDuration(100);

        circleMoveSet = new AnimatorSet();
        // Both 100 ms moves run together, so the dot jumps diagonally.
        circleMoveSet.play(circleMoveLeft).with(circleMoveDown);

        selectedFadeIn = ObjectAnimator.ofFloat(selectedView, "Alpha", 0f, 1f).setDuration(300);

        phaseSet1 = new AnimatorSet();
        // Order: circleFadeOut (2200 ms), then selectedFadeIn (300 ms), then circleMoveSet (100
        // ms).
        phaseSet1.play(selectedFadeIn).after(circleFadeOut).before(circleMoveSet);

        //第二组：线圈再次渐变消失，选中文字浮层渐隐消失，白色长方形闪烁
        circleFadeOut2 = ObjectAnimator.ofFloat(circleView, "Alpha", 1f, 0f).setDuration(2200);

        circleMoveRight = ObjectAnimator.ofFloat(circleView, "translationX", 210, 0).setDuration(100);

        circleMoveUp = ObjectAnimator.ofFloat(circleView, "translationY", 170, 0).setDuration(100);

        phaseSet2 = new AnimatorSet();
        circleReturnSet = new AnimatorSet();
        circleReturnSet.play(circleMoveRight).with(circleMoveUp);

        // circleFadeOut2 begins only after the whole of phaseSet1 has ended.
        phaseSet2.play(phaseSet1).before(circleFadeOut2);

        selectedFadeOut = ObjectAnimator.ofFloat(selectedView, "Alpha", 1f, 0f).setDuration(300);

        // Keyframes 0, 1, 0, 1, 0 over 900 ms give two flashes, about 225 ms per step, and leave
        // rectView fully transparent.
        rectFlash = ObjectAnimator.ofFloat(rectView, "Alpha", 0f,
                1f, 0f, 1f, 0f).setDuration(900);

        phaseSet3 = new AnimatorSet();
        // selectedFadeOut waits for phaseSet2, and rectFlash follows it.
        phaseSet3.play(selectedFadeOut).before(rectFlash).after(phaseSet2);

        //第三组动画开始
        circleFadeOut3 = ObjectAnimator.ofFloat(circleView, "Alpha", 1f, 0f).setDuration(2200);
        circleMoveLeft2 = ObjectAnimator.ofFloat(circleView, "translationX", 0, -200).setDuration(100);
        circleMoveDown2 = ObjectAnimator.ofFloat(circleView, "translationY", 0, 280).setDuration(100);

        phaseSet4 = new AnimatorSet();
        // circleReturnSet plays first and circleFadeOut3 after it; circleReturnSet appears in no
        // other set, so it runs only through phaseSet4.
        phaseSet4.play(circleFadeOut3).after(circleReturnSet);


        //第四组动画开始
        rectSlideSet = new AnimatorSet();
        rectSlideDown = ObjectAnimator.ofFloat(rectBmView, "translationY", 0, 180).setDuration(300);
        interphotoSlideDown = ObjectAnimator.ofFloat(interphotoImage, "translationY", 0, 180).setDuration(300);
        smallCircleSlideDown = ObjectAnimator.ofFloat(smallCircleView, "translationY", 0, 180).setDuration(300);
        // The three 180 px slides run together, after phaseSet4 ends.
        rectSlideSet.play(rectSlideDown).with(interphotoSlideDown).with(smallCircleSlideDown).after(phaseSet4);

        phaseSet5 = new AnimatorSet();
        phaseSet5.play(rectSlideSet).after(phaseSet3);


        //第五组：线圈渐变消失后切换为拼接大长方形，线圈及图片恢复位置
        circleFadeOut4 = ObjectAnimator.ofFloat(circleView, "Alpha", 1f, 0f).setDuration(2200);

        slideXAnim = ObjectAnimator.ofFloat(circleView, "translationX", 200, 0).setDuration(1000);
        slideYAnim = ObjectAnimator.ofFloat(circleView, "translationY", 300, 0).setDuration(1000);
        interphotoSlideAnim = ObjectAnimator.ofFloat(interphotoImage, "translationY", 200, 0).setDuration(300);
        // This reassigns the rectSlideDown field: rectSlideSet still holds the earlier down slide,
        // and from here on the field refers only to this return slide used in slideSet.
        rectSlideDown = ObjectAnimator.ofFloat(rectBmView, "translationY", 200, 0).setDuration(300);
        slideSet = new AnimatorSet();
        // The logo image waits 900 ms and then slides for 300 ms, so it finishes about 200 ms
        // after the 1000 ms dot slide.
        interphotoSlideAnim.setStartDelay(900);
        slideSet.play(slideXAnim).with(slideYAnim).with(interphotoSlideAnim).with(rectSlideDown);

        phaseSet6 = new AnimatorSet();
        // The dot moves by (-200, 280) in 100 ms, then fades for 2200 ms.
        phaseSet6.play(circleMoveLeft2).with(circleMoveDown2).before(circleFadeOut4);


        phaseSet7 = new AnimatorSet();
        // phaseSet6 waits for the whole phaseSet5 chain.
        phaseSet7.play(phaseSet6).after(phaseSet5);
        // The first pass starts with no delay; restartAnimation sets 3000 ms for later passes.
        phaseSet7.start();

        //监听在动画启动后才添加
        circleFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each time the dot starts fading, a new ring view is added at the dot's current
                // position; the position is set before the new view is laid out, so it acts as an
                // offset from the ring's centred place.
                FrameLayout.LayoutParams mSpreadCircleParam = new FrameLayout.LayoutParams(300, 300);
                mSpreadCircleParam.gravity = Gravity.CENTER;
                SpreadCrular spreadView = new SpreadCrular(context);
                spreadView.setY(circleView.getY() - 120);
                spreadView.setX(circleView.getX());
                addView(spreadView, mSpreadCircleParam);

                // Undoes the hiding done by slideSet on a later pass, so the dot is shown again
                // for the next round.
                circleView.setVisibility(View.VISIBLE);
            }
        });

        circleFadeOut2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                circleView.setVisibility(View.VISIBLE);

                FrameLayout.LayoutParams mSpreadCircleParam = new FrameLayout.LayoutParams(300, 300);
                mSpreadCircleParam.gravity = Gravity.CENTER;
                // Unlike the first fade, these rings use an 80 px lift and a 40 px bottom margin.
                mSpreadCircleParam.setMargins(0, 0, 0, 40);
                SpreadCrular spreadView = new SpreadCrular(context);
                spreadView.setY(circleView.getY() - 80);
                spreadView.setX(circleView.getX());
                addView(spreadView, mSpreadCircleParam);
            }
        });

        circleFadeOut3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                circleView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams mSpreadCircleParam = new FrameLayout.LayoutParams(300, 300);
                mSpreadCircleParam.gravity = Gravity.CENTER;
                mSpreadCircleParam.setMargins(0, 0, 0, 40);
                SpreadCrular spreadView = new SpreadCrular(context);
                spreadView.setY(circleView.getY() - 80);
                spreadView.setX(circleView.getX());
                addView(spreadView, mSpreadCircleParam);
            }
        });

        circleFadeOut4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                circleView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams mSpreadCircleParam = new FrameLayout.LayoutParams(300, 300);
                mSpreadCircleParam.gravity = Gravity.CENTER;
                mSpreadCircleParam.setMargins(0, 0, 0, 40);
                SpreadCrular spreadView = new SpreadCrular(context);
                spreadView.setY(circleView.getY() - 80);
                spreadView.setX(circleView.getX());
                addView(spreadView, mSpreadCircleParam);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the final fade ends, the small frame is swapped for the tall one and the
                // loop restarts.
                rectBmView.setVisibility(View.INVISIBLE);
                rectBmBigView.setVisibility(View.VISIBLE);
                restartAnimation();
            }
        });

        // The overlay starts INVISIBLE, so it must be made visible before its alpha change shows.
        selectedFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                selectedView.setVisibility(View.VISIBLE);
            }
        });

        rectFlash.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                rectView.setVisibility(View.VISIBLE);
            }
        });

        rectFlash.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The picture frame appears once the flashing ends, in the same box as the flashed
                // outline.
                rectBmView.setVisibility(View.VISIBLE);
            }
        });

        // Hides the dot while it snaps back so the jump is not seen; circleFadeOut3 shows it
        // again.
        circleReturnSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                circleView.setVisibility(View.INVISIBLE);
            }
        });

        // The small dot is shown only for its 300 ms slide; the end listener below hides it again.
        smallCircleSlideDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                smallCircleView.setVisibility(View.VISIBLE);
            }
        });

        smallCircleSlideDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                smallCircleView.setVisibility(View.INVISIBLE);
            }
        });

        // Hides the dot during its 100 ms move; circleFadeOut4 shows it again.
        circleMoveLeft2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                circleView.setVisibility(View.INVISIBLE);
            }
        });

        // Hides the logo image and the tall frame as this slide starts, then shows the image again
        // at its end, at translation 0.
        interphotoSlideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                interphotoImage.setVisibility(View.INVISIBLE);
                rectBmBigView.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                interphotoImage.setVisibility(View.VISIBLE);
            }
        });

        // Hides the dot and the small frame for the whole return slide; circleFadeOut's start and
        // rectFlash's end make them visible again on the next pass.
        slideSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                circleView.setVisibility(View.INVISIBLE);
                rectBmView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * White 2 px outline paint, used by Crular, RectView, RectBm and RectBmBig.
     */
    private void setupStrokePaint(Paint fillPaint) {
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeWidth(2);
        fillPaint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Draws a filled white dot of radius 21 px at the centre of its bounds.
     */
    public class Crular extends View {
        Paint fillPaint = new Paint();
        Paint ringPaint = new Paint();
        Paint strokePaint = new Paint();

        public Crular(Context context) {
            super(context);
            setupFillPaints(fillPaint, ringPaint);
            setupStrokePaint(strokePaint);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, 21, fillPaint);
        }
    }

    /**
     * 线圈扩张效果
     */
    public class SpreadCrular extends View {
        /**
         * Starting alpha; each 100 ms tick lowers it by 15 and grows the radius by 5.
         */
        private int initialAlpha = 170;
        private List<Ring> rings;

        /**
         * Starts with one ring at radius 0 and immediately queues the first tick.
         */
        public SpreadCrular(Context context) {
            super(context);
            Ring mRing = new Ring();
            mRing.radius = 0;
            mRing.alpha = initialAlpha;
            mRing.strokeWidth = 30f;
            mRing.paint = createRingPaint(mRing.alpha, mRing.strokeWidth);
            rings = new ArrayList<>();
            rings.add(mRing);
            // frameHandler is a field initializer, so it is already assigned before this
            // constructor body runs.
            frameHandler.sendEmptyMessage(0);
        }

        /**
         * Bound to the Looper of the constructing thread. Each message 0 advances the rings,
         * redraws, and reschedules itself 100 ms later until no ring is left, then removes this
         * view from TextAnim4. Trace: alpha 170 falls to 5 at tick 11, clamps to 0 at tick 12
         * (radius 60, stroke 15), and the ring is dropped at tick 13, about 1.2 s after creation.
         */
        private Handler frameHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    advanceRings();
                    invalidate();
                    if (rings != null && rings.size() != 0)/*无数的的圈，太多也卡爆*/{
                        frameHandler.sendEmptyMessageDelayed(0, 100);
                    } else {
                        TextAnim4.this.removeView(SpreadCrular.this);
                    }
                }
            }
        };

        /**
         * Builds a white stroke paint for one ring; advanceRings rewrites its alpha and stroke
         * width on every tick.
         */
        private Paint createRingPaint(int alpha, float strokeWidth) {
            Paint mPaint = new Paint();
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAlpha(alpha);
            mPaint.setColor(Color.WHITE);
            return mPaint;
        }

        /**
         * Grows each ring by 5 px and fades it by 15, keeping the stroke width at a quarter of the
         * radius; a ring already at alpha 0 is removed and its paint released instead.
         */
        private void advanceRings() {
            for (int i = 0; i < rings.size(); i++) {
                Ring mRing = rings.get(i);
                //完全透明后移除
                if (mRing.alpha <= 0) {
                    rings.remove(i);
                    mRing.paint = null;
                    continue;
                }
                mRing.radius += 5;
                mRing.alpha -= 15;
                // Clamped so the next tick sees exactly 0 and removes the ring.
                if (mRing.alpha < 0) {
                    mRing.alpha = 0;
                }
                mRing.strokeWidth = mRing.radius / 4;
                mRing.paint.setAlpha(mRing.alpha);
                mRing.paint.setStrokeWidth(mRing.strokeWidth);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws every ring centred in this view's bounds, which the callers set to 300 x 300
            // px.
            for (int i = 0; i < rings.size(); i++) {
                Ring mRing = rings.get(i);
                canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, mRing.radius, mRing.paint);
            }
        }

        class Ring {
            float radius;
            int alpha;
            float strokeWidth;
            Paint paint;
        }
    }

    /**
     * fillPaint becomes anti-aliased solid white; ringPaint becomes a 20 px white outline.
     */
    private void setupFillPaints(Paint fillPaint, Paint ringPaint) {
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);

        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(20);//线圈宽度
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws a solid white dot of radius 20 px at the centre of its bounds.
     */
    public class SmallCrular extends View {
        Paint circlePaint;

        public SmallCrular(Context context) {
            super(context);
            circlePaint = new Paint();
            circlePaint.setColor(Color.WHITE);
            circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, 20, circlePaint);
        }
    }

    //白色矩形
    public class RectView extends View {
        /**
         * fillPaint becomes a 2 px white outline, and strokePaint a translucent white fill drawn
         * over it.
         */
        Paint fillPaint = new Paint();
        Paint strokePaint = new Paint();

        public RectView(Context context) {
            super(context);
            setupStrokePaint(fillPaint);
            setupStrokePaint(fillPaint);

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth(3);
            // setAlpha comes after setColor because setColor(Color.WHITE) also sets alpha to 255.
            strokePaint.setAlpha(80);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Integer maths gives left = W/5, top = H/5, right = W - W/5 and bottom = H - H/5; for
            // W = 500 and H = 400 that is 100, 80, 400 and 320, with the rectangle starting 10 px
            // lower at 90.
            int left = getWidth() - (getWidth() - getWidth() / 5);
            int top = getHeight() - (getHeight() - getHeight() / 5);
            int right = getWidth() - getWidth() / 5;
            int bottom = getHeight() - getHeight() / 5;
            canvas.drawRect(left, top + 10, right, bottom, fillPaint);
            //白色半透明覆盖
            canvas.drawRect(left, top + 10, right, bottom, strokePaint);
            // Inner rect: x runs from W/10 to W - W/10, and y from about H/2.5 + 20 to H - H/2.5 +
            // 50; for W = 500 and H = 400 that is 50..450 and 180..290.
            int left2 = getWidth() - (getWidth() - getWidth() / 10);
            int top2 = (int) (getHeight() - (getHeight() - getHeight() / 2.5f));
            int right2 = getWidth() - getWidth() / 10;
            int bottom2 = (int) (getHeight() - getHeight() / 2.5);
            canvas.drawRect(left2, top2 + 20, right2, bottom2 + 50, fillPaint);
            canvas.drawRect(left2, top2 + 20, right2, bottom2 + 50, strokePaint);
        }
    }

    //图片长方形
    public class RectBm extends View {
        /**
         * The four button bitmaps are decoded once, in the constructor, and reused by every
         * onDraw.
         */
        Paint paint;
        Bitmap delBitmap, mergeBitmap, scaleBitmap, saveBitmap;

        public RectBm(Context context) {
            super(context);
            paint = new Paint();
            setupStrokePaint(paint);

            Resources res = getResources();
            delBitmap = BitmapFactory.decodeResource(res, R.drawable.photofactory_pendant_del_btn);
            mergeBitmap = BitmapFactory.decodeResource(res, R.drawable.photofactory_pendant_merge_btn);
            saveBitmap = BitmapFactory.decodeResource(res, R.drawable.photofactory_pendant_save_btn);
            scaleBitmap = BitmapFactory.decodeResource(res, R.drawable.photofactory_pendant_scale_btn);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);


            // Same frame rect as RectView's inner one, with the button bitmaps placed over its
            // corners.
            int left = getWidth() - (getWidth() - getWidth() / 10);
            int top = (int) (getHeight() - (getHeight() - getHeight() / 2.5f));
            int right = getWidth() - getWidth() / 10;
            int bottom = (int) (getHeight() - getHeight() / 2.5);
            // All button offsets use delBitmap's size: for a 60 px wide bitmap, the left buttons
            // start at left - 20, save at right - 40 and scale at right - 30; the top buttons sit
            // a quarter height above top, the bottom ones a quarter height above bottom + 30.
            canvas.drawRect(left, top + 20, right, bottom + 50, paint);
            //删除按钮
            canvas.drawBitmap(delBitmap, left - (delBitmap.getWidth() / 2 - delBitmap.getWidth() / 6), top - delBitmap.getHeight() / 4, paint);
            //保存按钮
            canvas.drawBitmap(saveBitmap, right - delBitmap.getWidth() + delBitmap.getWidth() / 2 - delBitmap.getWidth() / 6, top - delBitmap.getHeight() / 4, paint);
            //合并按钮
            canvas.drawBitmap(mergeBitmap, left - (delBitmap.getWidth() / 2 - delBitmap.getWidth() / 6), bottom - delBitmap.getHeight() / 4 + 30, paint);
            //拉伸按钮
            canvas.drawBitmap(scaleBitmap, right - delBitmap.getWidth() / 2, bottom - delBitmap.getHeight() / 4 + 30, paint);

        }
    }

    //图片拼接长方形
    public class RectBmBig extends View {
        /**
         * Draws like RectBm but with the divide button in the lower-left corner; at density 2 its
         * 1400 px tall box gives a frame from y 580 to 890, against 164 to 266 for RectBm's 360 px
         * box.
         */
        Paint paint;
        Bitmap delBitmap, divideBitmap, scaleBitmap, saveBitmap;

        public RectBmBig(Context context) {
            super(context);
            paint = new Paint();
            setupStrokePaint(paint);

            Resources res = getResources();
            delBitmap = BitmapFactory.decodeResource(res, R.drawable.photofactory_pendant_del_btn);
            divideBitmap = BitmapFactory.decodeResource(res, R.drawable.photofactory_pendant_divide_btn);
            saveBitmap = BitmapFactory.decodeResource(res, R.drawable.photofactory_pendant_save_btn);
            scaleBitmap = BitmapFactory.decodeResource(res, R.drawable.photofactory_pendant_scale_btn);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int left = getWidth() - (getWidth() - getWidth() / 10);
            int top = (int) (getHeight() - (getHeight() - getHeight() / 2.5f));
            int right = getWidth() - getWidth() / 10;
            int bottom = (int) (getHeight() - getHeight() / 2.5);
            canvas.drawRect(left, top + 20, right, bottom + 50, paint);
            canvas.drawBitmap(delBitmap, left - (delBitmap.getWidth() / 2 - delBitmap.getWidth() / 6), top - delBitmap.getHeight() / 4, paint);
            canvas.drawBitmap(saveBitmap, right - delBitmap.getWidth() + delBitmap.getWidth() / 2 - delBitmap.getWidth() / 6, top - delBitmap.getHeight() / 4, paint);
            canvas.drawBitmap(divideBitmap, left - (delBitmap.getWidth() / 2 - delBitmap.getWidth() / 6), bottom - delBitmap.getHeight() / 4 + 30, paint);
            canvas.drawBitmap(scaleBitmap, right - delBitmap.getWidth() / 2, bottom - delBitmap.getHeight() / 4 + 30, paint);

        }
    }


    /**
     * Called when circleFadeOut4 ends: starts the return slide now and phaseSet7 after 3000 ms.
     * The delay stays set, so every later pass also waits 3000 ms.
     */
    private void restartAnimation() {
        slideSet.start();
        phaseSet7.setStartDelay(3000);
        phaseSet7.start();
    }

    /**
     * Cancels the two top-level sets, then detaches the listeners through clearListeners. Ring
     * views already added are not touched; each one removes itself once faded.
     */
    public void stopAnimation() {
        slideSet.cancel();
        phaseSet7.cancel();
        clearListeners();
    }

    /**
     * Covers every animator that initViews gave a listener, plus phaseSet7.
     */
    public void clearListeners() {

        circleFadeOut.removeAllListeners();
        circleFadeOut2.removeAllListeners();
        selectedFadeIn.removeAllListeners();

        rectFlash.removeAllListeners();
        circleReturnSet.removeAllListeners();
        circleFadeOut3.removeAllListeners();
        smallCircleSlideDown.removeAllListeners();

        circleMoveLeft2.removeAllListeners();

        circleFadeOut4.removeAllListeners();
        interphotoSlideAnim.removeAllListeners();
        slideSet.removeAllListeners();
        phaseSet7.removeAllListeners();

    }

}
