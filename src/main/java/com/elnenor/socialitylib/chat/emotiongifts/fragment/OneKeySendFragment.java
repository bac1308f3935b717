/*
 * Shows a chat panel where the user can set or edit a greeting (opening line) and then send it
 * with one tap. The greeting is kept in Configure storage, which is cleared each time the view is
 * created. It is re-read in onActivityCreated and whenever the page becomes visible, and when it
 * is empty the host activity's presenter is asked for one. The set and edit buttons open the topic
 * editor with request code 10002, and on return the panel switches between the setting prompt and
 * the message bubble. Sending passes the cached text to the host, so the host must be an
 * IMChatActivity.
 */
package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.chat.IMChatActivity;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.linktextview.ClickSpanBuilder;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.Utils;

import java.util.HashMap;

public class OneKeySendFragment extends Fragment {
    private LinearLayout llOnekeySendSetting;
    private TextView tvOnekeySendSetting;
    private RelativeLayout rlOnekeySendMsg;
    private ScrollView svOnekeySendMsg;
    private TextView tvOnekeySendMsg;
    private TextView tvOnekeySendMsgModify;
    private TextView tvOnekeySend;
    /**
     * Greeting last shown in the bubble and sent by the send button; it is only assigned in
     * hasIntroduceText, so it stays null until a non-empty greeting has been read.
     */
    private String mIntroduceText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clearing the stored greeting below means the first getIntroduceText call after creation
        // always finds it empty and asks the presenter for a greeting.
        View inflate = inflater.inflate(R.layout.chat_onekey_send_fragment, container, false);
        llOnekeySendSetting = inflate.findViewById(R.id.ll_onekeySendSetting);
        tvOnekeySendSetting = inflate.findViewById(R.id.tv_onekeySendSetting);
        rlOnekeySendMsg = inflate.findViewById(R.id.rl_onekeySendMsg);
        svOnekeySendMsg = inflate.findViewById(R.id.sv_onekeySendMsg);
        tvOnekeySendMsg = inflate.findViewById(R.id.tv_onekeySendMsg);
        tvOnekeySendMsgModify = inflate.findViewById(R.id.tv_onekeySendMsgModify);
        tvOnekeySend = inflate.findViewById(R.id.tv_onekeySend);
        //清空本地保存的开场白
        Configure.setIntroduceText(getActivity(), "");
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getIntroduceText();
        // The first-time setting button sends no DEFAULT, so the editor opens blank.
        tvOnekeySendSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("INTRODUCE", true);
                params.put("PAGETITLE", getString(R.string.chat_sayhello_title));
                params.put("HINT", getString(R.string.chat_sayhello_hint));
                params.put("INTRODUCE", true);
                ActivityStartUtils.startActivityForResult(getActivity(), ActivityTables.Acticity_ChatTopic, params, 10002);
            }
        });
        // The edit button passes the current greeting as DEFAULT, so the editor opens with the
        // existing text to change.
        tvOnekeySendMsgModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialityShenCeStat.onClickByRes(getActivity(), R.string.社交模块_聊天_聊天窗口页_聊天页_修改开场白);
                HashMap<String, Object> params = new HashMap<>();
                params.put("DEFAULT", mIntroduceText);
                params.put("PAGETITLE", getString(R.string.chat_sayhello_title));
                params.put("HINT", getString(R.string.chat_sayhello_hint));
                params.put("INTRODUCE", true);
                ActivityStartUtils.startActivityForResult(getActivity(), ActivityTables.Acticity_ChatTopic, params, 10002);
            }
        });
        tvOnekeySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while no greeting is cached. Otherwise the untrimmed text goes
                // to the host activity, and the cast requires the host to be an IMChatActivity.
                if (!TextUtils.isEmpty(mIntroduceText)) {
                    SocialityShenCeStat.onClickByRes(getActivity(), R.string.社交模块_聊天_聊天窗口页_聊天页_发送开场白);
                    ((IMChatActivity) getActivity()).sendTextMsg(mIntroduceText);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited text is read back from Configure storage, not from the result Intent. Any
        // result other than RESULT_OK for 10002 leaves the panel unchanged.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            String introduceText = Configure.getIntroduceText(getActivity());
            if (TextUtils.isEmpty(introduceText)) {
                notIntroduceText();
            } else {
                SocialityShenCeStat.onClickByRes(getActivity(), R.string.社交模块_聊天_聊天窗口页_聊天页_完成开场白修改);
                hasIntroduceText(introduceText);
            }
        }
    }

    private void hasIntroduceText(String introduceText) {
        mIntroduceText = introduceText;
        // A single-character greeting gets a fixed 55x44 dp box with no padding. Longer text wraps
        // its content inside 16 dp side and 14 dp top/bottom padding. The length is measured
        // before trimming, so " a" counts as 2 and takes the padded layout.
        if (mIntroduceText.length() == 1) {
            svOnekeySendMsg.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) svOnekeySendMsg.getLayoutParams();
            params.width = Utils.Dp2Px(getActivity(), 55);
            params.height = Utils.Dp2Px(getActivity(), 44);
            svOnekeySendMsg.setLayoutParams(params);
        } else {
            svOnekeySendMsg.setPadding(Utils.Dp2Px(getActivity(), 16), Utils.Dp2Px(getActivity(), 14), Utils.Dp2Px(getActivity(), 16), Utils.Dp2Px(getActivity(), 14));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) svOnekeySendMsg.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            svOnekeySendMsg.setLayoutParams(params);
        }
        tvOnekeySendMsg.setText(mIntroduceText.trim());
        // Applies the span builder with emoji enabled to the text now shown in the bubble.
        ClickSpanBuilder.getInstance().setIsEmoji(true).build(tvOnekeySendMsg);
        // Showing the bubble and hiding the setting prompt keeps exactly one of the two views
        // visible. notIntroduceText does the reverse.
        rlOnekeySendMsg.setVisibility(View.VISIBLE);
        llOnekeySendSetting.setVisibility(View.GONE);
    }

    private void notIntroduceText() {
        llOnekeySendSetting.setVisibility(View.VISIBLE);
        rlOnekeySendMsg.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView has bound the views. The null check on
        // rlOnekeySendMsg skips the refresh until the views exist, because getIntroduceText
        // touches them.
        if (isVisibleToUser) {
            if (rlOnekeySendMsg != null) {
                getIntroduceText();
            }
        }
    }

    public void getIntroduceText() {
        // The stored value is trimmed before the empty check, so whitespace-only text counts as no
        // greeting. The call on trim expects Configure to return non-null.
        String introduceText = Configure.getIntroduceText(getActivity()).trim();
        if (TextUtils.isEmpty(introduceText)) {
            // With no greeting, the setting prompt is shown and the presenter is asked for the
            // user's greeting.
            notIntroduceText();
            ((IMChatActivity) getActivity()).mIMChatPresenter.getUserGreetMsg();
        } else {
            hasIntroduceText(introduceText);
        }
    }

}
