/*
 * Shows the state of one pending post from PostOpusManagerV2: a thumbnail, a progress bar, a state
 * label and cancel and resend buttons. setSendData binds a PostOpusInfo and picks the starting
 * state; updateProgress and showProgress move the bar; showSending and showResend swap buttons and
 * label, with canResend gating resend taps between them. Cancel asks for confirmation, then
 * cancels the post, hides the block and removes the task from the manager; reset clears the bound
 * post.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.listener.VarargsClickListener;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;

public class OpusProgressBar extends RelativeLayout {

    public RelativeLayout progressLayout;
    private LayoutInflater inflater;
    private RoundedImageView imageView;

    public HorizontalProgressBar progressBar;
    private TextView stateText;
    private ImageView cancelButton;
    private ImageView resendButton;
    private ImageView videoPlayIcon;
    private int viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    VarargsClickListener cancelListener;
    VarargsClickListener resendListener;
    /**
     * True only while resend is offered: set by showResend and by setSendData for state 3, cleared
     * by a resend tap and by setSendData for state 5.
     */
    private boolean canResend = false;
    private PostOpusManagerV2.PostOpusInfo sendData;

    /**
     * The latest cancel confirmation, kept so dismissDialog and reset can close it.
     */
    private TextDialog dialog;

    public OpusProgressBar(Context context) {
        this(context, null);
    }

    public OpusProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run first, because setupListeners attaches handlers to buttons that initViews
     * looks up.
     */
    public OpusProgressBar(final Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        initViews(ctx);
        setupListeners(ctx);
    }

    private void setupListeners(final Context ctx) {

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vvv) {

                if (!canResend) {
                    return;
                }

                // The network check comes before canResend is cleared, so an offline tap only
                // shows a toast and resend stays available.
                if (!CommonUtils.isNetworkAvailable(ctx)) {
                    ToastDialogs.showToastText(ctx, ctx.getString(StringRes2.network_dead_try_again));
                    return;
                }

                // Cleared before posting so later taps are ignored until showResend or setSendData
                // enables it again; with no bound post the flag is still cleared and nothing is
                // sent.
                canResend = false;
                if (sendData != null) {
                    PostOpusManagerV2.getInstance(ctx.getApplicationContext()).startPost(getContext(), sendData);
                    showSending();

                    if (resendListener != null) {
                        resendListener.onClick(vvv);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vvv) {

                // With no bound post the tap does nothing and no dialog opens.
                if (sendData != null) {
                    dialog = ToastDialogs.showDialogWithCallback(getContext(),
                            "",
                            getContext().getString(StringRes2.opus_progress_bar_delete_tips),
                            getContext().getString(StringRes2.cancel),
                            getContext().getString(StringRes2.ensure), true,
                            new TextDialog.ClickListener() {
                                @Override
                                public void onLeftClick(TextDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRightClick(TextDialog textDialog) {

                                    textDialog.dismiss();

                                    // sendData is read again on confirm, since reset or
                                    // setSendData can change it while the dialog is open.
                                    if (sendData == null) {
                                        return;
                                    }

                                    sendData.cancel(getContext().getApplicationContext());

                                    progressLayout.setVisibility(View.GONE);
                                    PostOpusManagerV2.getInstance(getContext().getApplicationContext()).removeTask(sendData.id);

                                    if (cancelListener != null) {
                                        // vvv is the cancel button from the outer handler, passed
                                        // on to the caller's listener.
                                        cancelListener.onClick(vvv);
                                    }
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                }
            }
        });
    }

    private void initViews(Context ctx) {
        inflater = LayoutInflater.from(ctx);

        View hrlineView = new View(ctx);
        LayoutParams llp = new LayoutParams(viewWidth, 1);
        hrlineView.setBackgroundColor(0xffffff);
        addView(hrlineView, llp);

        View progressbar = inflater.inflate(LayoutRes.opus_upload_progress_bar, null);
        addView(progressbar, new LayoutParams(viewWidth, viewHeight));

        progressLayout = progressbar.findViewById(ViewIds.progress_layout_opus);
        stateText = progressbar.findViewById(ViewIds.progress_state_opus);
        imageView = progressbar.findViewById(ViewIds.progress_imageview01_opus);
        videoPlayIcon = progressbar.findViewById(ViewIds.progress_video_play_icon);
        resendButton = progressbar.findViewById(ViewIds.progress_re_release_opus);
        cancelButton = progressbar.findViewById(ViewIds.progress_cancel_opus);
        progressBar = progressbar.findViewById(ViewIds.upload_progressbar_opus);
        progressBar.setArcColor(0xfff0f0f0);
        progressBar.setRadius(CommonUtils.scaleByDensity(16));
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing until setSendData has bound a post. The denominator is total + 10, so 100 sent
     * of 100 shows 100/110, about 91 percent; a zero total is taken as 1, giving 0/11.
     */
    public void updateProgress(int sent, int total) {

        if (sendData == null) {
            return;
        }

        if (total == 0) {
            total = 1;
        }

        videoPlayIcon.setVisibility(sendData.type == 2 ? View.VISIBLE : View.GONE);

        if (sendData != null && sendData.type == 1) {
            int current = sendData.imgs.size() * sent / total;
            int max = sendData.imgs.size();
        }

        progressBar.setProgressRatio(sent, total + 10);
        stateText.setText("正在发布...");
    }

    /**
     * Shows this view and the block in the resend state with an empty bar, not in a sending state.
     */
    public void showProgressBar() {
        setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        showResend();
    }

    /**
     * Shows the block, then behaves as updateProgress, so with no bound post only the visibility
     * changes.
     */
    public void showProgress(int current, int max) {
        progressLayout.setVisibility(View.VISIBLE);
        updateProgress(current, max);
    }

    public void showSending() {
        cancelButton.setVisibility(View.INVISIBLE);
        resendButton.setVisibility(View.GONE);
        stateText.setText("正在发送...");
    }

    /**
     * Hides the block and closes any open confirmation; afterwards updateProgress and cancel taps
     * do nothing until setSendData runs again.
     */
    public void reset() {
        progressLayout.setVisibility(View.GONE);
        dismissDialog();
        sendData = null;
    }

    public void showResend() {
        canResend = true;
        cancelButton.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.VISIBLE);
        stateText.setText("重新发布");
        progressBar.setProgress(0.0F);
    }

    public void setOnCancelClick(VarargsClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOnResendClick(VarargsClickListener listener) {
        this.resendListener = listener;
    }

    /**
     * Changes visibility only; canResend is untouched, so a button shown this way still ignores
     * taps unless resend is enabled.
     */
    public void setResendVisiable(int visiable) {
        resendButton.setVisibility(visiable);
    }

    /**
     * sendData must be non-null, since its fields are read directly. Both buttons start hidden
     * with the bar at 0 of 10; state 5 keeps them hidden and disables resend, state 3 shows both
     * and enables it, and any other state keeps them hidden and leaves canResend as it was.
     */
    public void setSendData(PostOpusManagerV2.PostOpusInfo sendData) {
        progressLayout.setVisibility(View.VISIBLE);
        this.sendData = sendData;
        cancelButton.setVisibility(View.INVISIBLE);
        resendButton.setVisibility(View.GONE);
        progressBar.setProgressRatio(0.0F, 10.0F);

        if (sendData.mState == 5) {
            canResend = false;
            stateText.setText("正在发布");
        } else if (sendData.mState == 3) {
            cancelButton.setVisibility(View.VISIBLE);
            resendButton.setVisibility(View.VISIBLE);
            canResend = true;
            stateText.setText("重新发布");
        }

        // The thumbnail is decoded from imgPath at a size of 76 scaled by density.
        Bitmap bitmap = ShareCardRenderer.loadScaledBitmap(sendData.imgPath, CommonUtils.scaleByDensity(76));
        imageView.setImageBitmap(bitmap);

        // Type 2 shows the play icon over the thumbnail; every other type hides it.
        if (this.sendData.type == 2) {
            videoPlayIcon.setVisibility(View.VISIBLE);
        } else {
            videoPlayIcon.setVisibility(View.GONE);
        }
    }
}
