package cn.garmevio.login2.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One step of binding a phone (BindMobilePage), built like the login steps on a login view.
 */
public abstract class BindStepView extends LoginStepView {
    /** Told when the step is done (with what the next step needs) or its layout moved. */
    public interface StepListener {
        void onLayoutChange(int flag);

        void onNext(Object obj);
    }

    protected BindStepView(Context context, ViewGroup container, BaseLoginView inner) {
        super(context, container, inner);
    }

    public void setStepListener(final StepListener stepListener) {
        setListener(stepListener == null ? null : new Listener() {
            @Override
            public void onNext(Object info) {
                stepListener.onNext(info);
            }

            @Override
            public void onFocusChanged(int index) {
                stepListener.onLayoutChange(index);
            }
        });
    }

    /** The view the page keeps above the keyboard. */
    public View getInputView() {
        return getAnchorView();
    }

    public void stop() {
        cancel();
    }
}
