/*
 * Drives phone login, registration and password recovery as a small state machine over step views
 * that share one LoginInfo and are swapped inside pageContainer with a cross-fade. Each view
 * reports progress through viewListener into switchStep, and back presses go through handleBack;
 * both branch on stepState. A successful login asks FollowChannelPresenter2 for the user's
 * followed channels. A non-empty result goes straight to the site's login success, while an empty
 * result or the presenter's loading callbacks call routeLogin, which sends users not yet marked as
 * past the interest step to the interest page. A KeyboardHelper keeps the focused step view
 * visible above the soft keyboard.
 */
package cn.garmevio.login2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import cn.garmevio.login2.site.LoginSite;
import cn.garmevio.login2.util.LoginInfo;
import cn.garmevio.login2.util.ViewShaker;
import cn.garmevio.login2.view.CodeView;
import cn.garmevio.login2.view.ConflictView;
import cn.garmevio.login2.view.LoginStepView;
import cn.garmevio.login2.view.LoginView;
import cn.garmevio.login2.view.LoginViewPager;
import cn.garmevio.login2.view.PasswordView;
import cn.garmevio.login2.view.ViewPagerIndicator;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserInfo2;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.system.SystemHelper;
import cn.garmevio.tianutils.KeyboardHelper;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.ViewClickListener;

import com.velrivex.common.bean.FollowChannelBean;
import com.velrivex.common.minepage.follow.channel.FollowChannelPresenter2;
import com.velrivex.common.minepage.follow.channel.FollowChannelView;

import lib.core.login.bean.LoginResult;
import data.account.http.bean.RegisterCodeRequest;

import java.util.HashMap;
import java.util.List;

public class LoginMobilePage extends IPage implements FollowChannelView {
    protected ImageView backButton;
    protected LoginViewPager viewPager;
    protected FrameLayout bannerContainer, pageContainer;
    protected ViewPagerIndicator pageIndicator;
    private LoginStepView currentView;
    private LoginView loginView;
    private ConflictView conflictView;
    private CodeView codeView;
    private PasswordView passwordView;
    private boolean fromBindConflict;
    private FollowChannelPresenter2 channelManager;
    /**
     * Whether the soft keyboard is showing, as last reported by KeyboardHelper; onFocusChanged
     * reuses it when the focused field changes.
     */
    private boolean permissionGranted = false;
    // state
    protected int stepState = 1;
    /**
     * Passed to every new step view. SetData and onPageResult copy fields into this object rather
     * than replacing it.
     */
    private LoginInfo loginInfo = new LoginInfo();
    private LoginSite site;
    protected View rootView;
    private KeyboardHelper loginHelper;


    private LoginView.LoginViewListener loginViewListener = new LoginView.LoginViewListener() {
        @Override
        public void onNextStep(String phone) {
            // Passing true makes switchStep leave step 1 for the conflict view at step 2 rather
            // than the register code view.
            switchStep(true);
        }

        @Override
        public void onLoginSuccess() {
            // A direct login skips the remaining steps and goes to the followed-channel check.
            requestFollowChannels();
        }

        @Override
        public void onOpenAreaCode() {
            BitmapUtils2.hideKeyboard(LoginMobilePage.this);
            site.openAreaCodePage(getContext());
        }
    };

    public LoginMobilePage(Context context, BaseSite site) {
        super(context, site);
        MyBeautyStat.onPageStartByRes(context, R.string.手机登录页);
        this.site = (LoginSite) site;
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.login_mobile_layout, this, true);
        bindViews(rootView);

        // The context must be an Activity for this cast; the listener records the keyboard state
        // and repositions around the current view's anchor.
        loginHelper = new KeyboardHelper((Activity) getContext(), this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShow(KeyboardHelper helper) {
                permissionGranted = true;
                ViewShaker.adjust(LoginMobilePage.this, currentView.getAnchorView(), loginHelper, permissionGranted);
                if (currentView != null) {
                    currentView.onKeyboardShow(helper);
                }
            }

            @Override
            public void onKeyboardHide(KeyboardHelper helper) {
                permissionGranted = false;
                ViewShaker.adjust(LoginMobilePage.this, currentView.getAnchorView(), loginHelper, permissionGranted);
                if (currentView != null) {
                    currentView.onKeyboardHide(helper);
                }
            }
        });
    }

    private void bindViews(View rootView){
        backButton = (ImageView) rootView.findViewById(R.id.back);
        viewPager = (LoginViewPager) rootView.findViewById(R.id.viewpager);
        bannerContainer = (FrameLayout) rootView.findViewById(R.id.bannerFr);
        pageContainer = (FrameLayout) rootView.findViewById(R.id.pageContainer);
        pageIndicator = (ViewPagerIndicator) rootView.findViewById(R.id.indicator);

        // A tap on the container's empty area dismisses the keyboard.
        pageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtils2.hideKeyboard(LoginMobilePage.this);
            }
        });

        // The back arrow takes the same step-aware route as the system back key.
        backButton.setOnTouchListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                handleBack();
            }
        });

        // The indicator shows one dot per pager resource and moves to each newly selected page.
        pageIndicator.setCount(viewPager.getResLength());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                pageIndicator.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Reads a per-user flag that defaults to "0". InterestUserPage writes "1" under the same key
     * when its skip finishes, so until then each login routes to the interest page.
     */
    private void routeLogin(){
        UserInfo2 userInfo = SettingManager.getUserInfo(getContext());
        String uid = userInfo.getUserId(false);
        // "0": this user has not passed the interest step yet
        String val = EventStatHelper.getString(getContext(), SystemHelper.buildKey(uid), "0");
        if ( "0".equals(val) ) {
            site.toInterestPage(getContext(), null);
        } else {
            navigateToSite();
        }
    }

    private void requestFollowChannels() {
        BitmapUtils2.hideKeyboard(this);
        // The presenter is created once and reused for later calls.
        if (channelManager == null) {
            channelManager = new FollowChannelPresenter2(this.getContext());
            channelManager.setLoadingView(this);
        }
        // With no user id there is nothing to query, so the channel check is skipped and login
        // completes at once.
        String uid = SettingManager.getUserInfo(getContext()).getUserId(false);
        if (!TextUtils.isEmpty(uid)) {
            channelManager.loadChannels(uid, 1);
        } else {
            navigateToSite();
        }
    }

    private void navigateToSite() {
        site.onLoginSuccess(getContext());
    }

    @Override
    public void showLoading() {
        // Both presenter loading callbacks route the login, as does onChannelsLoaded when the list
        // comes back empty.
        routeLogin();
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // Only the area code and phone are copied from the passed info; the rest of this page's
        // LoginInfo is kept.
        if (params != null) {
            Object data = params.get("loginInfo");
            if (data != null) {
                LoginInfo loginInfoData = (LoginInfo) data;
                loginInfo.areaCode = loginInfoData.areaCode;
                loginInfo.phone = loginInfoData.phone;
                if (currentView != null) {
                    currentView.setLoginInfo(loginInfo);
                }
            }
            data = params.get("fromBindConflict");
            if (data != null) {
                fromBindConflict = (Boolean) data;
            }
        }
        // A bind conflict opens directly on the conflict view at step 2; otherwise the login view
        // starts at the default step 1.
        if (fromBindConflict) {
            conflictView = new ConflictView(getContext(), pageContainer);
            currentView = conflictView;
            currentView.setListener(viewListener);
            currentView.setLoginInfo(loginInfo);
            stepState = 2;
        } else {
            loginView = new LoginView(getContext(), pageContainer, false);
            currentView = loginView;
            currentView.setListener(viewListener);
            currentView.setLoginInfo(loginInfo);
            loginView.setLoginViewListener(loginViewListener);
        }
    }

    /**
     * True while a cross-fade runs; dispatchTouchEvent drops every touch in that time, so a step
     * cannot change mid-animation.
     */
    protected boolean animating = false;
    /**
     * Shows both views, then over 350 ms fades the incoming view from 0 to 1 and the outgoing view
     * from 1 to 0; the outgoing view is set GONE only when its animation ends.
     */
    public void crossFade(final View to, final View from) {
        to.setVisibility(View.VISIBLE);
        from.setVisibility(View.VISIBLE);
        to.setAlpha(0f);
        from.setAlpha(1f);
        to.animate().alpha(1f).setDuration(350).start();
        from.animate().alpha(0f).setDuration(350).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                from.setVisibility(View.GONE);
                animating = false;
            }
        }).start();
    }

    /**
     * Releases the current view and moves forward from stepState according to the value the view
     * passed. A Boolean true leads to the conflict view at step 1 and to the channel check at step
     * 2, an Integer sets the code countdown in seconds, a RegisterCodeRequest at step 4 opens the
     * register info page, and a LoginResult at step 5 goes to the channel check.
     */
    public void switchStep(Object object) {
        currentView.release();
        switch (stepState) {
            case 1:
                if (object != null && object instanceof Boolean && (boolean) object) {
                    conflictView = new ConflictView(getContext(), pageContainer);
                    currentView = conflictView;
                    stepState = 2;
                } else {
                    codeView = new CodeView(getContext(), pageContainer, "register");
                    currentView = codeView;
                    // An Integer such as 45 starts a 45-second countdown; any other value starts
                    // the default 60 seconds.
                    if (object != null && object instanceof Integer) {
                        codeView.startCountDown((int) object);
                    } else {
                        codeView.startCountDown(60);
                    }
                    stepState = 3;
                }
                crossFade(currentView.getView(), loginView.getView());
                // The login view is dropped, so onActivityResult_2 and onPageResult stop reaching
                // it until handleBack rebuilds it.
                loginView = null;
                break;
            case 2:
                if (object != null && object instanceof Boolean && (boolean) object) {
                    // No new view is made here: the released conflict view stays current while the
                    // channels load.
                    requestFollowChannels();
                } else {
                    codeView = new CodeView(getContext(), pageContainer, "find");
                    currentView = codeView;
                    if (object != null && object instanceof Integer) {
                        codeView.startCountDown((int) object);
                    } else {
                        codeView.startCountDown(60);
                    }
                    crossFade(currentView.getView(), conflictView.getView());
                    stepState = 6;
                    conflictView = null;
                }
                break;
            case 3:
                passwordView = new PasswordView(getContext(), pageContainer, "register");
                currentView = passwordView;
                crossFade(currentView.getView(), codeView.getView());
                stepState = 4;
                codeView = null;
                break;
            case 4:
                // Step 4 keeps its view and opens the register info page, passing the request
                // under "loginInfo"; any other value does nothing.
                if (object instanceof RegisterCodeRequest) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("loginInfo", object);
                    site.toRegisterInfoPage(getContext(), params);
                }
                break;
            case 5:
                if (object != null && object instanceof LoginResult) {
                    requestFollowChannels();
                } else {
                    conflictView = new ConflictView(getContext(), pageContainer);
                    currentView = conflictView;
                    // The verification code is cleared on the way back to the conflict view, as
                    // handleBack also does for step 2.
                    loginInfo.verifyCode = null;
                    stepState = 2;
                    crossFade(currentView.getView(), passwordView.getView());
                    passwordView = null;
                }
                break;
            case 6:
                passwordView = new PasswordView(getContext(), pageContainer, "find");
                currentView = passwordView;
                crossFade(currentView.getView(), codeView.getView());
                stepState = 5;
                codeView = null;
                break;
        }
        // Every branch, including those that keep the same view, re-attaches the listener and the
        // shared LoginInfo to whatever view is now current.
        currentView.setListener(viewListener);
        currentView.setLoginInfo(loginInfo);
    }

    private LoginStepView.Listener viewListener = new LoginStepView.Listener() {
        @Override
        public void onNext(Object info) {
            switchStep(info);
        }

        @Override
        public void onFocusChanged(int index) {
            // Re-positions around the newly focused field using the last known keyboard state.
            ViewShaker.adjust(LoginMobilePage.this, currentView.getAnchorView(), loginHelper, permissionGranted);
        }
    };

    @Override
    public void onFollowSuccess(String errorMsg) {

    }

    @Override
    public void onUnfollowSuccess(String errorMsg) {

    }

    @Override
    public void showToast(String errorMsg) {

    }

    @Override
    public void onChannelsLoaded(List<FollowChannelBean.ListBean> data) {
        // Users who already follow channels finish login directly; an empty or null list falls
        // back to the interest-step check.
        if(data != null && data.size() > 0){
            navigateToSite();
        } else {
            routeLogin();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false consumes no events, so children get no touches while a cross-fade runs.
        if (animating) return false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showTip(String errorMsg) {

    }

    /**
     * Cancels and releases the current view, then steps back. From step 1 it leaves the page. From
     * steps 2 and 3 it goes to login, except step 2 after a bind conflict, which leaves and
     * returns early. From step 4 it goes to a code view at step 3, from step 5 to one at step 6, and from step 6 to the
     * conflict view at step 2.
     */
    public void handleBack() {
        // The current view is cancelled before it is released, so any work it has pending is
        // stopped before the view is replaced.
        currentView.cancel();
        currentView.release();
        switch (stepState) {
            case 1:
                site.onBack(getContext());
                break;
            case 2:
            case 3:
                if (stepState == 2 && fromBindConflict) {
                    site.onBack(getContext());
                    return;
                } else {
                    loginView = new LoginView(getContext(), pageContainer, false);
                    currentView = loginView;
                    loginView.setLoginViewListener(loginViewListener);
                    View from = null;
                    // The view fading out is the conflict view at step 2 and the code view at step
                    // 3.
                    if (stepState == 2) {
                        from = conflictView.getView();
                    } else {
                        from = codeView.getView();
                    }
                    crossFade(currentView.getView(), from);
                    stepState = 1;
                    conflictView = null;
                    codeView = null;
                    loginInfo.verifyCode = null;
                }
                break;
            case 4:
            case 5:
                // Step 5 rebuilds the code view in "find" mode and continues at step 6, step 4 in
                // "register" mode and continues at step 3.
                String mode = stepState == 5 ? "find" : "register";
                codeView = new CodeView(getContext(), pageContainer, mode);
                currentView = codeView;
                crossFade(currentView.getView(), passwordView.getView());
                stepState = "find".equals(mode) ? 6 : 3;
                passwordView = null;
                break;
            case 6:
                conflictView = new ConflictView(getContext(), pageContainer);
                currentView = conflictView;
                crossFade(currentView.getView(), codeView.getView());
                stepState = 2;
                codeView = null;
                loginInfo.verifyCode = null;
                break;
        }
        currentView.setListener(viewListener);
        currentView.setLoginInfo(loginInfo);
    }

    @Override
    public void showMessage(String errorMsg) {

    }

    @Override
    public void hideLoading() {
        routeLogin();
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Only the login view takes activity results, and it exists only at step 1.
        if (loginView != null) {
            loginView.onActivityResult(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        handleBack();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Releases whichever step views are still held; views dropped by earlier transitions are
        // already null and skipped.
        if (loginView != null) {
            loginView.release();
        }
        if (codeView != null) {
            codeView.release();
        }
        if (passwordView != null) {
            passwordView.release();
        }
        if (conflictView != null) {
            conflictView.release();
        }
        if(channelManager != null){
            channelManager.dispose();
        }
        // Keyboard tracking and the banner pager are released before the keyboard is hidden and
        // the page statistic ends.
        loginHelper.release();
        viewPager.reset();

        BitmapUtils2.hideKeyboard(this);
        MyBeautyStat.onPageEndByRes(getContext(), R.string.手机登录页);
    }

    @Override
    public void onPageResult(int siteId, HashMap<String, Object> params) {
        super.onPageResult(siteId, params);
        // For a result from site 28 that carries "key_info", only the area code is taken, and it
        // reaches the screen only while the login view exists.
        if (siteId == 28) {
            if (params != null) {
                Object data =  params.get("key_info");
                if (data != null) {
                    LoginInfo2 loginInfo2 = (LoginInfo2) data;
                    if (loginView != null) {
                        loginInfo.areaCode = loginInfo2.areaCode;
                        loginView.setLoginInfo(loginInfo);
                    }
                }
            }
        }
    }
}
