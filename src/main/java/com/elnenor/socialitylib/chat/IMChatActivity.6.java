package com.elnenor.socialitylib.chat;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.bean.chatmodel.ProlongTimeModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.GiftsFragment;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.BottomPopuWindow;
import com.elnenor.socialitylib.ui.widget.CustomDialogView;
import com.elnenor.socialitylib.ui.widget.CustomPopupWindow;
import com.elnenor.socialitylib.ui.widget.swipemenurecyclerview.SwipeAnimationUtils;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chat screen for one conversation. It implements the view side of IMChatContract, and all network
 * work goes through mIMChatPresenter.
 */
public class IMChatActivity extends BaseActivity implements IMChatContract.IMChatView, View.OnClickListener,
WalletHallCallBack.OnWalletBudsCountChangeClickListener
{

    /**
     * Static, so runnables posted here can run after this activity is destroyed. Every delayed
     * runnable checks mIsDestory first.
     */
    private static Handler mHandler = new Handler();
    private TextView tvNikeName, tvSurplusTime,tvDescription,tvMatchEfficiency,tvProTimeDescription,tvWaitEngagementPrompt;
    private ImageView imgChatWEExplainIssues;
    private LinearLayout llProlongTime,llWaitMatchPrompt;
    private RelativeLayout rlRoot;
    public IMChatPresenter mIMChatPresenter;
    private ChatAdapter mChatAdapter;
    /**
     * removeReportPosition stays -1 unless a single message is being reported. Any other value is
     * an index into mChatList.
     */
    private int removeReportPosition = -1, mExpireTime, mMySex, mReceiveSex, mOfficial;
    private String mReceiveId;
    ArrayList<MQTTChatMsgVerS> mChatList = new ArrayList<>();
    private boolean mIsDestory, mShenceIsReport, mIsItemHotTopic, mWaitSend, mWaitReceive, mWaitEngagement, mSenderValidate;
    private CountDownTimer mCountDownTimer;
    private EditText editChatMsg;
    private View promptDelayView;

    public void ibMore(View v) {
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_点击更多选项);
        Utils.hideInput(this);
        final BottomPopuWindow ibMoreWindow = new BottomPopuWindow(this);
        ibMoreWindow.addCustomBtn("查看个人主页", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_更多选项页_查看个人主页);
                ibMoreWindow.dismiss();
                HashMap<String, Object> map = new HashMap<>();
                map.put("user_id", mReceiveId);
                ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_TaZone, map);
            }
        });
        // Reporting and unmatching are offered only when mOfficial is 0.
        if (mOfficial==0){
            ibMoreWindow.addCustomBtn("举报", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_更多选项页_举报);
                    ibMoreWindow.dismiss();
                    // Resetting to -1 makes getReportSuccess show the full reason list instead of
                    // auto-posting reason index 4.
                    removeReportPosition = -1;
                    mIMChatPresenter.getReport();
                }
            });
            ibMoreWindow.addCustomBtn("解除匹配", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_更多选项页_解除匹配);
                    mIMChatPresenter.getDropReasons();
                    ibMoreWindow.dismiss();
                }
            });
        }
        ibMoreWindow.show(rlRoot);
    }

    @Override
    public void getReportSuccess(final ArrayList<ReportData> result) {
        if (result == null || result.size() == 0) {
            return;
        }
        // When a message is being reported, reason index 4 is posted directly without a menu. With
        // 4 or fewer reasons it falls through to the normal menu.
        if (removeReportPosition != -1 && result.size() > 4) {
            result.get(4).reportUserId = mReceiveId;
            mIMChatPresenter.postReport(result.get(4));
            return;
        }
        final BottomPopuWindow popuWindow = new BottomPopuWindow(this);
        for (int i = 0; i < result.size(); i++) {
            final int index=i;
            popuWindow.addCustomBtn(result.get(i).content, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuWindow.dismiss();
                    result.get(index).reportUserId = mReceiveId;
                    mIMChatPresenter.postReport(result.get(index));
                }
            });
        }
        popuWindow.show(rlRoot);
    }

    @Override
    public void getReportFailure(ArrayList<ReportData> results, int errorCode, String hintMessage) {
        ToastUtils.showToast(this, hintMessage, 0, 0);
    }

    @Override
    public void postReportSuccess(BaseModel baseModel) {
        mShenceIsReport = true;
        ToastUtils.showToast(this, "举报成功", 0, 1);
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_举报页_举报);
        // The row is removed from mChatList even when the activity is already destroyed. Only the
        // UI updates are skipped.
        if (removeReportPosition != -1) {
            mChatList.remove(removeReportPosition);
            if (mIsDestory) return;
            mIMChatPresenter.cancelReport();
            // Adapter positions include header views, so the list index is shifted by
            // getHeadViewCount().
            mChatAdapter.notifyItemRemoved(removeReportPosition + getHeadViewCount());
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void postReportFailure(Object o, int errorCode, String hintMessage) {
        ToastUtils.showToast(this, hintMessage, 0, 0);
    }

    @Override
    public void getDropReasonsSuccess(ArrayList<EngagementDropReasons> list) {
        if (list == null || list.size() == 0) return;
        final BottomPopuWindow popuWindow = new BottomPopuWindow(this);
        for (int i = 0; i < list.size(); i++) {
            final EngagementDropReasons engagementDropReasons = list.get(i);
            popuWindow.addCustomBtn(engagementDropReasons.drop_reason, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuWindow.dismiss();
                    // mOfficial is checked again at tap time, not only when the menu was built.
                    if (mOfficial==0){
                        mIMChatPresenter.relieveEngagementist(mReceiveId,engagementDropReasons.drop_id,engagementDropReasons.drop_reason);
                    }
                }
            });
        }
        popuWindow.show(tvNikeName);
    }

    @Override
    public void getDropReasonsFailure(ArrayList<EngagementDropReasons> engagementistBeans, int errorCode, String hintMessage) {
        ToastUtils.showToast(this, hintMessage, 0, 0);
    }

    @Override
    public void relieveEngagementSuccess(boolean state) {
        // A false state leaves the screen open with no message.
        if (state) {
            setIntentResultData();
            finish();
        }
    }

    @Override
    public void relieveEngagementFailure(int errorCode, String hintMessage) {
        ToastUtils.showToast(this, hintMessage, 0, 0);
    }

    /**
     * 匹配成功页面变化
     */
    private void EngagementSuccess() {
        if (mIsDestory) return;
        waitEngagementChatRule();
        // The match counts as complete only when both mWaitReceive and mWaitSend are set and the
        // prompt row still exists. The null check also stops the animation running twice.
        if (mWaitReceive && mWaitSend && promptDelayView!=null){
            llWaitMatchPrompt.setVisibility(View.GONE);
            setHintSize("请输入内容");
            tvWaitEngagementPrompt.setVisibility(View.GONE);
            imgChatWEExplainIssues.setVisibility(View.GONE);
            setCanClick(true, true, true);
            mWaitEngagement = false;
            if (mCountDownTimer!=null){
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            // The slide and the fade both last 800 ms. The row is removed by the 800 ms runnable
            // below, after they finish.
            SwipeAnimationUtils.setTranslateAnimator(promptDelayView,0,promptDelayView.getWidth(),800);
            SwipeAnimationUtils.setAlpha(promptDelayView,1.0f,0.0f,800);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsDestory)return;
                    promptDelayView = null;
                    mChatAdapter.removePromptDelayView();
                    if (mMySex == 1 && mReceiveSex == 2) {
                        mIsItemHotTopic = true;
                        mIMChatPresenter.getUserHotTopic(mReceiveId);
                    }
                }
            },800L);
        }
    }


    /**
     * This covers the three waiting states where at least one flag is false. The both-true case is
     * handled by EngagementSuccess.
     */
    private void waitEngagementChatRule(){
        if (!mWaitEngagement){
            return;
        }
        imgChatWEExplainIssues.setVisibility(View.VISIBLE);
        if (!mWaitSend && mWaitReceive){
            setCanClick(true, true, true);
            if (mMySex == 1 && mReceiveSex == 2){
                setHintSize("良好的沟通是成功交友的开始");
                tvWaitEngagementPrompt.setVisibility(View.GONE);
                llWaitMatchPrompt.setVisibility(View.VISIBLE);
            }else if (mMySex == 2 && mReceiveSex == 1){
                setHintSize("迈出第一步，开始聊天吧");
                displayWaitEngamentPrompt(true);
            }else if (mMySex == mReceiveSex){
                setHintSize("迈出第一步，开始聊天吧");
                tvWaitEngagementPrompt.setVisibility(View.GONE);
            }
        }else if (mWaitSend && !mWaitReceive){
            if (mMySex == 1 && mReceiveSex == 2){
                setHintSize("发个礼物可能会有效哦");
                displayWaitEngamentPrompt(false);
                // Only the first "heart" message matters: it may start a validation on a
                // background thread, then disables input after 500 ms, and the return ends the
                // scan. Without a heart message the inputs stay as they were.
                for (int i = 0; i < mChatList.size(); i++) {
                    if (mChatList.get(i).type.equals("heart")){
                        if (mSenderValidate){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mIMChatPresenter.senderValidate(0);
                                }
                            }).start();
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsDestory)return;
                                setCanClick(false, true, false);
                            }
                        },500L);
                        return;
                    }
                }
            }else if (mMySex == 2 && mReceiveSex == 1){
                setHintSize("良好的沟通是成功交友的开始");
                tvWaitEngagementPrompt.setVisibility(View.GONE);
            }else if (mMySex == mReceiveSex){
                setHintSize("良好的沟通是成功交友的开始");
                tvWaitEngagementPrompt.setVisibility(View.GONE);
            }
        }else if (!mWaitSend && !mWaitReceive){
            if (mMySex == 1 && mReceiveSex == 2){
                setHintSize("发个礼物可能会有效哦");
                displayWaitEngamentPrompt(false);
            }else if (mMySex == 2 && mReceiveSex == 1){
                setHintSize("迈出第一步，开始聊天吧");
                displayWaitEngamentPrompt(true);
            }else if (mMySex == mReceiveSex){
                setHintSize("迈出第一步，开始聊天吧");
                tvWaitEngagementPrompt.setVisibility(View.GONE);
            }
        }
    }

    private void displayWaitEngamentPrompt(boolean grilPrompt){
        tvWaitEngagementPrompt.setVisibility(View.VISIBLE);
        tvWaitEngagementPrompt.setText(grilPrompt?"男生只能等待你开始聊天后\n才可与你对话":"女生向你打招呼后\n即可开始聊天");
        Drawable drawable = getResources().getDrawable(grilPrompt ?R.drawable.we_prompt_girl:R.drawable.we_prompt_boy);
        if (grilPrompt){
            // setCompoundDrawables uses the drawable's own bounds, so they must be set here or
            // nothing is drawn. The two icons use 22x22 dp and 21x24 dp.
            drawable.setBounds(0, 0, Utils.Dp2Px(this, 22.0f), Utils.Dp2Px(this, 22.0f));
        }else {
            drawable.setBounds(0, 0, Utils.Dp2Px(this, 21.0f), Utils.Dp2Px(this, 24.0f));
        }
        tvWaitEngagementPrompt.setCompoundDrawables(null, drawable, null, null);
    }

    private void setHintSize(String hint) {
        SpannableString ss = new SpannableString(hint);
        // The true flag makes 13 a dp size, so the hint stays 13 dp whatever the EditText's text
        // size is.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editChatMsg.setHint(new SpannedString(ss));
    }

    @Override
    public void loadIMChatGiftsSuccess(ArrayList<IMChatGiftsModel> giftsModels) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // getFragments() may return null when no fragment is attached. Every attached
        // GiftsFragment receives the list.
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof GiftsFragment) {
                    ((GiftsFragment) fragment).loadIMChatGiftsSuccess(giftsModels);
                }
            }
        }
    }

    @Override
    public void loadIMChatGiftsFailure(ArrayList<IMChatGiftsModel> giftsModels, int errorCode, String hintMessage) {
        ToastUtils.showToast(this, hintMessage, 0, 0);
    }


    /**
     * 功 能:延长匹配时间点击调用点击接口
     */
    private void prolongTime() {
        mIMChatPresenter.loadProlongTime(mReceiveId);
        // The button is dimmed and disabled to block repeat requests while one is pending.
        // loadProTimeFailure restores it.
        llProlongTime.setAlpha(0.5f);
        llProlongTime.setEnabled(false);
    }

    public void showPromptRaiseVIPDialog(View view) {
        final CustomPopupWindow window = new CustomPopupWindow(this);
        window.show(view, new CustomDialogView(this).setTitle("今日次数已用完，\n成为VIP2可对所有人使用此功能").setPositiveButton("了解更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_Level, null);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        }), R.style.dialog_anim_style);
    }


    @Override
    public void loadProTimeSuccess(ProlongTimeModel prolongTimeModel) {
        String leave_time = prolongTimeModel.leave_time;
        // Only a positive leave_time counts as success. Otherwise the button stays dimmed and
        // disabled.
        if (!TextUtils.isEmpty(leave_time) && Long.valueOf(leave_time)>0){
            llProlongTime.setEnabled(false);
            // The extension adds 86400 s (24 h). For example, 3600 s shown as remaining becomes a
            // 90000 s countdown.
            mExpireTime +=  60 * 60 * 24 ;
            // The new countdown starts from the time currently displayed, not from mExpireTime.
            long second = Utils.formatTurnSecond(tvSurplusTime.getText().toString());
            // The old timer is cancelled first so two timers never write to tvSurplusTime.
            if (mCountDownTimer != null) mCountDownTimer.cancel();
            countDownExpireTime((int) (second + 60 * 60 * 24));
            tvDescription.setVisibility(View.INVISIBLE);
            tvProTimeDescription.setVisibility(View.VISIBLE);
            tvMatchEfficiency.setText("继续加油！");
        }
    }

    @Override
    public void loadProTimeFailure(ProlongTimeModel prolongTimeModel, int resultCode, String message) {
        llProlongTime.setAlpha(1f);
        llProlongTime.setEnabled(true);
        // Result code 22012 opens the VIP prompt instead of a toast.
        if (resultCode==22012){
            showPromptRaiseVIPDialog(tvNikeName);
        }else {
            ToastUtils.showToast(this, message, 0, 0);
        }
    }


    /**
     * 点击重复发送按钮
     */
    private void clickRepeatSend(View view, final int position) {
        Utils.hideInput(this);
        final BottomPopuWindow bottomPopuWindow = new BottomPopuWindow(this);
        bottomPopuWindow.addCustomBtn("重发", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopuWindow.dismiss();
                // position was captured when the popup opened. The message is taken out of that
                // slot and marked with sendStatus 2 before it is resent.
                MQTTChatMsgVerS msg = mChatList.get(position);
                mChatList.remove(position);
                mChatAdapter.notifyDataSetChanged();
                msg.sendStatus = 2;
                sendMsg(msg, true);
            }
        });
        bottomPopuWindow.show(view);
    }

}
