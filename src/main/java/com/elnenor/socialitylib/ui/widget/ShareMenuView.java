/*
 * Lays out the share_menu_main panel inside this view and routes clicks on the backdrop, the
 * cancel button and five channel buttons to one onClick. The caller supplies a ShareInfo through
 * setShareInfo and a dismiss listener through setOnViewActionCallBack. A channel click writes a
 * channel number into that ShareInfo and posts it, together with the context, to the SocialHandler
 * singleton. setShareInfo has to run before any click reaches the posting step, because that step
 * writes to shareInfo.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.levelinfo.ShareInfo;
import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.custominterface.ViewActionCallBack;
import com.elnenor.socialitylib.socialcenter.MessageEvent;
import com.elnenor.socialitylib.socialcenter.SocialHandler;
import com.elnenor.socialitylib.util.Utils;

import java.util.HashMap;

/**
 * Share panel with five channel buttons. A click dismisses the panel through the callback when one
 * is set, and a channel button click posts a share event.
 */
public class ShareMenuView extends RelativeLayout implements ViewActionCallBack,View.OnClickListener{
    RelativeLayout mContainer;
    LayoutInflater mInflater;
    Context mContext;
    TextView bottom_dialog__cancel,tvQQFriend,tvFriendCircle,tvWXFriend,tvWeibo,tvQQZone;
    ShareInfo shareInfo;

    OnDialogDismissListener mListener;
    public ShareMenuView(Context context) {
        super(context);
        mContext = context;
        initView(context);
        initListener();
    }



    public ShareMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initView(context);
        initListener();
    }

    public ShareMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        initListener();
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflated without a parent and added as this view's only child, so the findViewById calls
        // below search this layout.
        mContainer = (RelativeLayout) mInflater.inflate(R.layout.share_menu_main,null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(mContainer,layoutParams);
        bottom_dialog__cancel = (TextView) findViewById(R.id.bottom_dialog__cancel);
        tvQQFriend = (TextView) findViewById(R.id.tvQQFriend);
        tvFriendCircle = (TextView) findViewById(R.id.tvFriendCircle);
        tvWXFriend = (TextView) findViewById(R.id.tvWXFriend);
        tvWeibo = (TextView) findViewById(R.id.tvWeibo);
        tvQQZone = (TextView) findViewById(R.id.tvQQZone);
    }

    private void initListener() {
        // A click that lands on the container rather than on a button counts as a backdrop click
        // in onClick.
        mContainer.setOnClickListener(this);
        bottom_dialog__cancel.setOnClickListener(this);
        tvWeibo.setOnClickListener(this);
        tvWXFriend.setOnClickListener(this);
        tvFriendCircle.setOnClickListener(this);
        tvQQZone.setOnClickListener(this);
        tvQQFriend.setOnClickListener(this);
        tvQQZone.setOnTouchListener(Utils.getAlphaTouchListener());
        tvFriendCircle.setOnTouchListener(Utils.getAlphaTouchListener());
        tvWXFriend.setOnTouchListener(Utils.getAlphaTouchListener());
        tvWeibo.setOnTouchListener(Utils.getAlphaTouchListener());
        tvQQFriend.setOnTouchListener(Utils.getAlphaTouchListener());
    }

    /**
     * Stores the caller's ShareInfo object itself, so the share_channel writes in onClick are
     * visible to the caller.
     */
    public void setShareInfo(ShareInfo info){
        shareInfo = info;
    }
    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // While a dismiss listener is set, every click dismisses the panel; only the cancel button
        // and the backdrop stop there without posting a share.
        if (mListener != null){
            mListener.onDismiss();
            if (v == bottom_dialog__cancel || v == mContainer) {
                return;
            }
        }
        // The event map carries the view's context under "context" and the ShareInfo under
        // "shareinfo".
        HashMap<String,Object> map = new HashMap<>();
        map.put("context", getContext());
        // Channel numbers run from 1 to 5 for tvWeibo, tvFriendCircle, tvQQFriend, tvQQZone and
        // tvWXFriend; any other view leaves share_channel at its previous value.
        if(v == tvWeibo){
            shareInfo.share_channel = 1;
        }else if(v == tvFriendCircle){
            shareInfo.share_channel = 2;
        }else if(v == tvQQFriend){
            shareInfo.share_channel = 3;
        }else if(v == tvQQZone){
            shareInfo.share_channel = 4;
        }else if(v == tvWXFriend){
            shareInfo.share_channel = 5;
        }
        map.put("shareinfo",shareInfo);
        // Posted to the SocialHandler singleton as a MessageEvent with code 1001.
        SocialHandler.getInstance().postToSocialMessage(new MessageEvent<HashMap>(map,1001));
    }
}
