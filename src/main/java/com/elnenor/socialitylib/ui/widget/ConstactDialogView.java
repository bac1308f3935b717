/*
 * Builds the body of a dialog with two switches that save contact-access preferences through
 * Configure and request READ_CONTACTS and READ_CALL_LOG when a switch is turned on. The
 * constructor calls initView, initListener and initData in that order. Views must exist before
 * listeners attach, and initData loads the stored switch states last. Dismissal goes to an
 * OnDialogDismissListener supplied by the host. The setters return this, so the host can chain
 * changes to the confirm button, cancel button and title.
 */
package com.elnenor.socialitylib.ui.widget;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.custominterface.ViewActionCallBack;
import com.elnenor.socialitylib.permission.PermissionsUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.Utils;

/**
 *
 * Description:  同意好友访问通讯录dialog view
 */

public class ConstactDialogView extends RelativeLayout implements ViewActionCallBack, View.OnClickListener {

    /**
     * Set in the constructor before the init methods run, because the listeners and initData pass
     * it to Configure and PermissionsUtils.
     */
    Context mContext;
    LayoutInflater mInflater;
    OnDialogDismissListener mListener;
    View baseLayout;
    RelativeLayout  rlConfirm, rlCancel;
    LinearLayout llDialog;
    TextView tvConfirmText,tvTitle;
    SwitchView svConstact, svSameConstact;


    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent and then added with MATCH_PARENT, so it fills
        // this view and its empty area can act as a tap-outside target.
        baseLayout = mInflater.inflate(R.layout.constact_dialog_main, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(baseLayout, params);
        //确定
        rlConfirm= (RelativeLayout) baseLayout.findViewById(R.id.rlConfirm);
        //取消
        rlCancel = (RelativeLayout) baseLayout.findViewById(R.id.rlCancel);

        llDialog = (LinearLayout) baseLayout.findViewById(R.id.llDialog);
        tvConfirmText=(TextView) baseLayout.findViewById(R.id.tvConfirmText);
        tvTitle=(TextView) baseLayout.findViewById(R.id.tvTitle);
        svConstact = (SwitchView) baseLayout.findViewById(R.id.svConstact);
        // Both switches are drawn at 90%. Scaling changes only how they look, not the space the
        // layout gives them.
        svConstact.setScaleX(0.9f);
        svConstact.setScaleY(0.9f);
        svSameConstact = (SwitchView) baseLayout.findViewById(R.id.svSameConstact);
        svSameConstact.setScaleX(0.9f);
        svSameConstact.setScaleY(0.9f);
    }

    private void initListener() {
        // A tap on the background dismisses the dialog. llDialog also gets this listener but has
        // no branch in onClick, so taps on the card itself are consumed and never reach
        // baseLayout.
        baseLayout.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        rlConfirm.setOnClickListener(this);
        llDialog.setOnClickListener(this);
        // The touch listeners only add press feedback; the click handling is registered separately
        // above.
        rlCancel.setOnTouchListener(Utils.getAlphaTouchListener());
        rlConfirm.setOnTouchListener(Utils.getScaleTouchListener());
        svSameConstact.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onChange(final boolean isOn) {
                // The new state is saved at once, before any permission result. On a grant, the
                // same value is written again. On a refusal, the switch goes back off and false is
                // stored. Turning the switch off saves false and requests nothing.
                Configure.setSameConstactState(mContext, isOn);
                if (isOn) {
                    PermissionsUtils.requestPermission(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, mContext, new PermissionsUtils.OnGrantListener() {
                        @Override
                        public void onGrantedSuccess() {
                            Configure.setSameConstactState(mContext, isOn);
                        }

                        @Override
                        public void onGrantedFailed() {
                            svSameConstact.turnOff(false);
                            Configure.setSameConstactState(mContext, false);
                        }
                    });
                }

            }
        });
        svConstact.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onChange(final boolean isOn) {
                // Same flow as the other switch, stored through setConstactState.
                Configure.setConstactState(mContext, isOn);
                if (isOn) {
                    PermissionsUtils.requestPermission(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, mContext, new PermissionsUtils.OnGrantListener() {
                        @Override
                        public void onGrantedSuccess() {
                            Configure.setConstactState(mContext, isOn);
                        }

                        @Override
                        public void onGrantedFailed() {
                            svConstact.turnOff(false);
                            Configure.setConstactState(mContext, false);
                        }
                    });
                }

            }
        });
    }

    private void initData() {
        // Restores both switches from the values saved by the change listeners.
        svConstact.setSwitchState(Configure.getConstactState(mContext));
        svSameConstact.setSwitchState(Configure.getSameConstactState(mContext));
    }

    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel, confirm and background taps all dismiss the dialog in the same way. With no
        // listener set, a tap does nothing.
        if (v == rlCancel) {
            if (mListener != null) {
                mListener.onDismiss();
            }
        } else if (v == rlConfirm) {
            if (mListener != null) {
                mListener.onDismiss();
            }
        } else if (v == baseLayout) {
            if (mListener != null) {
                mListener.onDismiss();
            }
        }
    }

    public ConstactDialogView(Context context) {
        super(context);
        mContext = context;
        initView();
        initListener();
        initData();
    }

    /**
     * 设置dialog主操作按钮背景色
     *
     * @param color
     * @return
     */
    public ConstactDialogView setConfirmButtonBgk(int color) {
        // Requires the confirm button's background from the layout to be a GradientDrawable,
        // otherwise the cast throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) rlConfirm.getBackground();
        drawable.setColor(color);
        return this;
    }


    /**
     * 设置dialog主操作按钮文字
     *
     * @param string
     * @param listener
     * @return
     */
    public ConstactDialogView setPositiveButton(String string, OnClickListener listener) {
        // Null or empty text keeps the label from the layout.
        if (!TextUtils.isEmpty(string)) {
            tvConfirmText.setText(string);
        }
        // Replaces this view as the confirm button's click listener, so a confirm tap no longer
        // reaches onClick or mListener. Passing null leaves the button with no click handler.
        rlConfirm.setOnClickListener(listener);
        return this;

    }


    /**
     * 设置取消按钮点击事件(为空时，隐藏取消按钮)
     *
     * @param listener
     * @return
     */
    public ConstactDialogView setNegativeButton(OnClickListener listener) {
        // A non-null listener replaces the default dismiss handling on the cancel button.
        if (listener != null) {
            rlCancel.setOnClickListener(listener);
        } else {
            // With no listener, the cancel button is removed and the confirm button gets a 48
            // bottom margin to keep the card's spacing. This cast assumes the confirm button sits
            // inside a LinearLayout.
            rlCancel.setVisibility(GONE);
            ((LinearLayout.LayoutParams) rlConfirm.getLayoutParams()).bottomMargin= Utils.getRealPixel(48);
        }
        return this;
    }

    public ConstactDialogView setTitle(String text) {
        // Null or empty text keeps the title from the layout.
        if(!TextUtils.isEmpty(text)){
            tvTitle.setText(text);
        }
        return this;
    }
}
