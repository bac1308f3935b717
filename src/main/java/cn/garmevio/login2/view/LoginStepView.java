package cn.garmevio.login2.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.util.LoginInfo;
import cn.garmevio.tianutils.KeyboardHelper;

/**
 * One step of the phone login page, built on one of the login views (BaseLoginView): it shows
 * the view in the page's container and turns the view's results into the page's "next step".
 */
public abstract class LoginStepView {
    /** Told when the step is done (with what the next step needs) or its input moved. */
    public interface Listener {
        void onNext(Object info);

        void onFocusChanged(int index);
    }

    protected final Context context;
    protected final ViewGroup container;
    protected final BaseLoginView inner;
    protected Listener listener;
    private boolean released;

    protected LoginStepView(Context context, ViewGroup container, BaseLoginView inner) {
        this.context = context;
        this.container = container;
        this.inner = inner;
        inner.setResultListener(new BaseLoginView.ResultListener() {
            @Override
            public void onResult(Object value) {
                if (!released) {
                    onStepResult(value);
                }
            }

            @Override
            public void onResult(int height) {
                if (!released && listener != null) {
                    listener.onFocusChanged(0);
                }
            }
        });
    }

    /** A result of the login view; by default it ends the step with that result. */
    protected void onStepResult(Object value) {
        next(value);
    }

    protected void next(Object info) {
        if (listener != null) {
            listener.onNext(info);
        }
    }

    public View getView() {
        return inner.getRootView();
    }

    /** The view the page keeps above the keyboard: the step's "next" button. */
    public View getAnchorView() {
        View next = getView().findViewById(R.id.next);
        return next != null ? next : getView();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLoginInfo(LoginInfo info) {
        inner.setLoginInfo(info);
    }

    public void onKeyboardShow(KeyboardHelper helper) {
        if (listener != null) {
            listener.onFocusChanged(0);
        }
    }

    public void onKeyboardHide(KeyboardHelper helper) {
    }

    /** Stops what the step runs (its loading state). */
    public void cancel() {
        inner.refresh();
    }

    /** The step is left: its results are no longer passed on, and its view leaves the container once faded. */
    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
