/*
 * Three-step flow that binds a phone number to the logged-in account: phone entry (step 1),
 * verification code (step 2) and name (step 3), with site.onComplete after step 3 moves on. Each
 * step view is created inside pageContainer and receives the shared switchListener and loginInfo.
 * A step moves forward through onNext and showNextStep, and goes back through goBackStep, with a
 * 350 ms crossfade during which touches are dropped. Keyboard show and hide events move the
 * current input through ViewShaker. SetData can show a tip dialog before the phone step starts.
 */
package cn.garmevio.login2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.LoginInfo2;
import cn.garmevio.login.helper.LoginHelper;
import cn.garmevio.login2.site.BindMobilePageSite;
import cn.garmevio.login2.util.LoginInfo;
import cn.garmevio.login2.util.ViewShaker;
import cn.garmevio.login2.view.BindStepView;
import cn.garmevio.login2.view.CodeStepView;
import cn.garmevio.login2.view.LoginViewPager;
import cn.garmevio.login2.view.NameStepView;
import cn.garmevio.login2.view.PhoneStepView;
import cn.garmevio.login2.view.ViewPagerIndicator;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.KeyboardHelper;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.ViewClickListener;

import com.velrivex.ctrls.dialogview.BindTipDialog;

import java.util.HashMap;

public class BindMobilePage extends IPage {

    private BindMobilePageSite site;
    protected LoginViewPager viewPager;
    protected FrameLayout bannerContainer;
    protected FrameLayout pageContainer;
    protected ViewPagerIndicator indicator;
    protected View rootView;
    protected BindStepView currentView;

    protected PhoneStepView phoneStep;
    protected CodeStepView codeStep;
    protected NameStepView nameStep;

    /**
     * One object is shared by every step view and filled in as the flow advances; it is also
     * passed on to the conflict page.
     */
    private LoginInfo loginInfo = new LoginInfo();

    /**
     * 1, 2 or 3; exactly one step field matches the current step, and the field of a step that has
     * been left is set to null.
     */
    protected int step = 1;
    /**
     * True from the start to the end of the outgoing fade; dispatchTouchEvent drops every touch
     * while it is set.
     */
    protected boolean animating = false;

    /**
     * Whether the keyboard is showing; ViewShaker uses it to decide how to move the input.
     */
    private boolean selected = false;
    private KeyboardHelper swipeHelper;
    private boolean isNew = true;

    public BindMobilePage(Context context, BaseSite site) {
        super(context, site);
        // Page-start statistic, paired with the page-end call in onClose.
        MyBeautyStat.onPageStartByRes(context, R.string.微信登录绑定手机);
        this.site = (BindMobilePageSite) site;
        // When not logged in, site.onBack is called, but construction carries on and the views are
        // still built.
        if (LoginHelper.checkLogin(getContext(), null)) {
            loginInfo.userId = SettingManager.getSettingInfo(getContext()).getUserId(false);
        } else {
            this.site.onBack(getContext());
        }
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.login_bind_layout, this, true);
        bindViews(rootView);

        swipeHelper = new KeyboardHelper((Activity) getContext(), this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShow(KeyboardHelper helper) {
                selected = true;
                // Records the keyboard state and then lets ViewShaker reposition the current
                // step's input before the step itself reacts.
                ViewShaker.adjust(BindMobilePage.this, currentView.getInputView(), swipeHelper, selected);
                if (currentView != null) {
                    currentView.onKeyboardShow(helper);
                }
            }

            @Override
            public void onKeyboardHide(KeyboardHelper helper) {
                selected = false;
                ViewShaker.adjust(BindMobilePage.this, currentView.getInputView(), swipeHelper, selected);
                if (currentView != null) {
                    currentView.onKeyboardHide(helper);
                }
            }
        });
    }

    protected ImageView backBtn;
    private void bindViews(View root) {
        backBtn = root.findViewById(R.id.back);
        viewPager = root.findViewById(R.id.viewpager);
        bannerContainer = root.findViewById(R.id.bannerFr);
        pageContainer = root.findViewById(R.id.pageContainer);
        indicator = root.findViewById(R.id.indicator);
        pageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtils2.hideKeyboard(BindMobilePage.this);
            }
        });
        // The first step is built here with the shared loginInfo and both listeners; its flow
        // waits for SetData to call start.
        phoneStep = new PhoneStepView(getContext(), pageContainer, true);
        currentView = phoneStep;
        phoneStep.setStepListener(switchListener);
        phoneStep.setPhoneStepListener(phoneStepListener);
        phoneStep.setLoginInfo(loginInfo);
        // The back button walks one step back and leaves the page only from step 1.
        backBtn.setOnTouchListener(new ViewClickListener() {
            @Override
            public void onTouchClick(View v) {
                goBackStep();
            }
        });
        // The indicator shows one dot per pager entry and follows the selected page.
        indicator.setCount(viewPager.getResLength());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            // Non-null params must carry a Boolean under "isNew", since unboxing a missing value
            // throws a NullPointerException.
            isNew = (boolean) params.get("isNew");
        }
        // For an existing user the phone step starts only after the tip dialog is confirmed.
        if (!isNew) {
            BindTipDialog tipDialog = new BindTipDialog(getContext());
            tipDialog.setOnConfirmListener(new BindTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    phoneStep.start();
                }
            });
            tipDialog.show();
        } else {
            phoneStep.start();
        }
    }

    private PhoneStepView.PhoneStepListener phoneStepListener = new PhoneStepView.PhoneStepListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onMobileRegistered(String mobile) {
            // The number is already registered, so the keyboard is hidden and the conflict page
            // opens with the loginInfo and mobile keys that its SetData reads.
            BitmapUtils2.hideKeyboard(BindMobilePage.this);
            HashMap<String, Object> params = new HashMap<>();
            params.put("loginInfo", loginInfo);
            params.put("mobile", mobile);
            site.toBindConflict(getContext(), params);
        }

        @Override
        public void onSkip() {
            BitmapUtils2.hideKeyboard(BindMobilePage.this);
            site.onSkip(getContext());
        }
    };

    public void switchView(final View newView, final View lastView) {
        // Crossfade: the new view fades from 0 to 1 and the old one from 1 to 0, each over 350 ms.
        newView.setAlpha(0);
        lastView.setAlpha(1);
        newView.animate().alpha(1f).setDuration(350).start();
        lastView.animate().alpha(0f).setDuration(350).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The old view stays in the container until its fade ends, then is removed and
                // touches are allowed again.
                pageContainer.removeView(lastView);
                animating = false;
            }
        }).start();
    }

    public void showNextStep(Object obj) {
        switch (step) {
            case 1:
                codeStep = new CodeStepView(getContext(), pageContainer, "bind_mobile");
                currentView = codeStep;
                // An Integer from onNext sets the countdown, e.g. onNext(45) counts from 45;
                // anything else uses 60.
                if (obj != null && obj instanceof Integer) {
                    codeStep.startCountDown((int) obj);
                } else {
                    codeStep.startCountDown(60);
                }
                switchView(codeStep.getView(), phoneStep.getView());
                // The phone step is stopped and released right after its fade starts; its view is
                // removed only when that fade ends.
                phoneStep.stop();
                phoneStep.release();
                step = 2;
                phoneStep = null;
                break;
            case 2:
                nameStep = new NameStepView(getContext(), pageContainer, "bind_mobile");
                currentView = nameStep;
                switchView(nameStep.getView(), codeStep.getView());
                step = 3;
                codeStep.stop();
                codeStep.release();
                codeStep = null;
                break;
            case 3:
                // Finishing step 3 does not change step, so currentView stays the name step and
                // gets its listener and info again below.
                site.onComplete(getContext());
                break;
        }
        // Done for every case so that whichever view is now current reports to this page and
        // shares loginInfo.
        currentView.setStepListener(switchListener);
        currentView.setLoginInfo(loginInfo);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (animating) {
            // Returning false drops every touch during a transition, so a double tap cannot start
            // two switches at once.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void goBackStep() {
        // The step being left is stopped and released before any new view is created.
        currentView.stop();
        currentView.release();
        switch (step) {
            case 1:
                site.onBack(getContext());
                break;
            case 2:
                phoneStep = new PhoneStepView(getContext(), pageContainer, true);
                currentView = phoneStep;
                phoneStep.setPhoneStepListener(phoneStepListener);
                switchView(phoneStep.getView(), codeStep.getView());
                step = 1;
                codeStep = null;
                // Going back to phone entry clears the verification code so the next attempt does
                // not reuse it.
                loginInfo.verifyCode = null;
                break;
            case 3:
                // Going back to the code step builds a fresh view without calling startCountDown,
                // unlike moving forward from step 1.
                codeStep = new CodeStepView(getContext(), pageContainer, "bind_mobile");
                currentView = codeStep;
                switchView(codeStep.getView(), nameStep.getView());
                step = 2;
                nameStep = null;
                break;
        }
        currentView.setStepListener(switchListener);
        currentView.setLoginInfo(loginInfo);
    }

    @Override
    public void onBack() {
        goBackStep();
    }

    /**
     * onLayoutChange repositions the current input for the keyboard, and onNext advances the flow.
     */
    private BindStepView.StepListener switchListener = new BindStepView.StepListener() {
        @Override
        public void onLayoutChange(int flag) {
            ViewShaker.adjust(BindMobilePage.this, currentView.getInputView(), swipeHelper, selected);
        }

        @Override
        public void onNext(Object obj) {
            showNextStep(obj);
        }
    };

    @Override
    public void onClose() {
        MyBeautyStat.onPageEndByRes(getContext(), R.string.微信登录绑定手机);
        // Releases whichever step views still exist, then the keyboard helper and the pager, and
        // hides the keyboard.
        if (phoneStep != null) {
            phoneStep.release();
        }
        if (codeStep != null) {
            codeStep.release();
        }
        if (nameStep != null) {
            nameStep.release();
        }
        swipeHelper.release();
        viewPager.reset();
        BitmapUtils2.hideKeyboard(this);
    }

    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        super.onPageResult(type, params);
        // A result of type 28 carrying a LoginInfo2 under "key_info" copies its area code into
        // loginInfo, applied only while the phone step is showing.
        if (type == 28) {
            if (params != null) {
                Object obj = params.get("key_info");
                if (obj != null) {
                    LoginInfo2 loginInfo2 = (LoginInfo2) obj;
                    if (phoneStep != null) {
                        loginInfo.areaCode = loginInfo2.areaCode;
                        phoneStep.setLoginInfo(loginInfo);
                    }
                }
            }
        }
    }
}
