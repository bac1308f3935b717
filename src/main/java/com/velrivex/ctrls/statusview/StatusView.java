/*
 * Overlays an empty, loading or error placeholder (an image above a text) on a data view. While a
 * placeholder shows, the data view is hidden; on COMPLETE the data view is shown again.
 * setCurrentStatus picks the StatusParams for a Status and hands them to applyParams, which sets
 * visibility, content, layout params and the loading animation. In the error state with a retry
 * listener, a click or a call to setOnClickListener switches to LOADING and calls onRetry. Params
 * replaced through setEmptyView and the like take effect only at the next setCurrentStatus call.
 */
package com.velrivex.ctrls.statusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.res2.AnimResources;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;

public class StatusView extends RelativeLayout {
    /**
     * Its visibility is toggled opposite to this view; while null, only this view's visibility
     * changes.
     */
    private View dataView;

    private StatusParams emptyParams;
    private StatusParams loadingParams;
    private StatusParams errorParams;

    /**
     * Starts as LOADING, so a setDataView call before any setCurrentStatus shows the loading
     * placeholder.
     */
    private Status currentStatus = Status.LOADING;
    /**
     * Null both before the first setCurrentStatus and for COMPLETE; applyParams treats null as
     * "hide the placeholder".
     */
    private StatusParams currentParams;

    private ImageView statusImageView;
    private TextView statusTextView;
    private ErrorClickListener errorClickListener;
    /**
     * Loaded once in init and restarted on the image each time a LOADING state is applied.
     */
    Animation loadingAnimation;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true adds the layout's children to this view, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(LayoutRes.view_status, this, true);
        statusImageView = (ImageView) findViewById(ViewIds.status_image_view);
        statusTextView = (TextView) findViewById(ViewIds.status_text_view);
        // The text sits 8 below the image for the empty state and 24 for the error state, both
        // passed through scaleByDensity.
        emptyParams = new StatusParams().setImageResource(DrawableIds.ic_cmt_null)
                .setText(context.getString(StringRes2.cmt_empty))
                .setTextTopMargin(CommonUtils.scaleByDensity(8));
        errorParams = new StatusParams().setImageResource(DrawableIds.ic_status_load_failed)
                .setText(context.getString(StringRes2.status_load_failed))
                .setTextTopMargin(CommonUtils.scaleByDensity(24));
        // Loading uses every StatusParams default: the default loading image and empty text.
        loadingParams = new StatusParams();

        loadingAnimation = AnimationUtils.loadAnimation(context, AnimResources.anim_loading_more);

        // This goes through the override below; currentStatus is already LOADING here, so the call
        // reaches super and installs this handler.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks outside the error state, or with no retry listener, do nothing.
                if (currentStatus == Status.ERROR && errorClickListener != null) {
                    // The status switches before onRetry, so a listener that sets another status
                    // synchronously has the final say.
                    setCurrentStatus(Status.LOADING);
                    errorClickListener.onRetry();
                }
            }
        });
    }

    /**
     * Non-null params show the placeholder and hide the data view; null hides this view, stops the
     * animation and shows the data view.
     */
    private void applyParams(StatusParams params) {
        if (params != null) {
            setVisibility(VISIBLE);
            if (dataView != null) {
                dataView.setVisibility(GONE);
            }
            statusImageView.setImageResource(params.getImageResource());
            statusTextView.setText(params.getText());
            statusTextView.setTextSize(params.getTextSize());
            statusTextView.setTextColor(params.getTextColor());

            // The new params are always WRAP_CONTENT and their type follows the parent's params
            // type, so the view shrinks to its content whatever size was declared. A parent whose
            // params are none of the four types below gets no new params; the view keeps its own.
            ViewGroup.MarginLayoutParams layoutParams = null;
            RelativeLayout.LayoutParams relativeLayoutParams;
            LinearLayout.LayoutParams linearLayoutParams;
            FrameLayout.LayoutParams frameLayoutParams;
            CoordinatorLayout.LayoutParams coordinatorParams;

            // The centered branch ignores containerTopMargin. For a LinearLayout parent it also
            // sets the parent's own gravity to CENTER, which moves every child of that parent.
            if (params.isCentered()) {
                if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams = relativeLayoutParams;
                    relativeLayoutParams.addRule(CENTER_IN_PARENT);
                } else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout) getParent()).setGravity(Gravity.CENTER);
                    linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams = linearLayoutParams;
                    linearLayoutParams.gravity = Gravity.CENTER;
                } else if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams = frameLayoutParams;
                    frameLayoutParams.gravity = Gravity.CENTER;
                } else if (getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    coordinatorParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams = coordinatorParams;
                    coordinatorParams.gravity = Gravity.CENTER;
                }
            } else {
                // In this branch the view is centered only horizontally and is pushed down by
                // containerTopMargin.
                if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams = relativeLayoutParams;
                    relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams = linearLayoutParams;
                    linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                } else if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams = frameLayoutParams;
                    frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                } else if (getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    coordinatorParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams = coordinatorParams;
                    coordinatorParams.gravity = Gravity.CENTER_HORIZONTAL;
                }
                if (layoutParams != null) {
                    layoutParams.topMargin = params.getContainerTopMargin();
                }
            }
            // Fresh params replace the old ones, so any margins or rules set earlier on this view,
            // for example from XML, are dropped.
            if (layoutParams != null) {
                setLayoutParams(layoutParams);
            }

            // Rebuilt each time so the text margin follows the current state; BELOW keeps the text
            // under the image inside this RelativeLayout.
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = params.getTextTopMargin();
            textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textParams.addRule(RelativeLayout.BELOW, ViewIds.status_image_view);
            statusTextView.setLayoutParams(textParams);

            // Reads the field rather than the params, so it relies on setCurrentStatus having set
            // currentStatus before this call.
            if (currentStatus == Status.LOADING) {
                statusImageView.startAnimation(loadingAnimation);
            } else {
                statusImageView.clearAnimation();
            }
        } else {
            setVisibility(GONE);
            // Stops the loading animation so it does not keep running on the hidden view.
            statusImageView.clearAnimation();
            if (dataView != null) {
                dataView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * These getters return the live objects, so setters chained on them change what the next
     * setCurrentStatus shows.
     */
    public StatusParams getEmptyParams() {
        return emptyParams;
    }

    public StatusParams getErrorParams() {
        return errorParams;
    }

    public StatusParams getLoadingParams() {
        return loadingParams;
    }

    /**
     * A null status matches no branch: currentParams keeps its previous value and is reapplied
     * without the loading animation.
     */
    public void setCurrentStatus(Status status) {
        currentStatus = status;
        if (status == Status.LOADING) {
            currentParams = loadingParams;
        } else if (status == Status.EMPTY) {
            currentParams = emptyParams;
        } else if (status == Status.ERROR) {
            currentParams = errorParams;
        } else if (status == Status.COMPLETE) {
            currentParams = null;
        }
        applyParams(currentParams);
    }

    /**
     * Reapplies the current status so the new data view gets the right visibility at once.
     */
    public void setDataView(View dataView) {
        this.dataView = dataView;
        setCurrentStatus(currentStatus);
    }

    /**
     * Null is ignored and the previous params stay. The error and loading setters below follow the
     * same rule.
     */
    public void setEmptyView(StatusParams params) {
        if (params != null) {
            this.emptyParams = params;
        }
    }

    public void setErrorView(StatusParams params) {
        if (params != null) {
            this.errorParams = params;
        }
    }

    public void setLoadingView(StatusParams params) {
        if (params != null) {
            this.loadingParams = params;
        }
    }

    // While an error is shown with a retry listener, this triggers a retry instead of replacing the listener.
    @Override
    public void setOnClickListener(OnClickListener l) {
        // In this case the listener passed in is discarded and the existing click handler stays.
        if (currentStatus == Status.ERROR && errorClickListener != null) {
            setCurrentStatus(Status.LOADING);
            errorClickListener.onRetry();
        } else {
            // Outside the error state, a caller's listener replaces the retry handler installed in
            // init, so clicks then no longer trigger retries.
            super.setOnClickListener(l);
        }
    }

    /**
     * With no listener set, clicks in the error state are ignored.
     */
    public void setOnErrorClickListener(ErrorClickListener errorClickListener) {
        this.errorClickListener = errorClickListener;
    }

    /**
     * Called from a click on the main thread, after the view has already switched to LOADING.
     */
    public interface ErrorClickListener {
        void onRetry();
    }
}
