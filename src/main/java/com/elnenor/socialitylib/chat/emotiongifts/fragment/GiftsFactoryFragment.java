/*
 * Shows a three-column grid of gifts read from the arguments and keeps the selected position in
 * step with the adapter's highlight. A tap only selects a gift. A long press selects the gift and
 * previews it through the hosting IMChatActivity: it plays at once if GiftExistJudge finds its
 * file, and otherwise a popup appears above the cell while the gift downloads. Download callbacks
 * post runnables to a shared static Handler; these close the popup and either play the gift or
 * show a toast, and onDestroy removes any still pending. The host reads the selection through
 * getCheckGifts and the visibility through isCheckVisible.
 */
package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.chat.IMChatActivity;
import com.elnenor.socialitylib.chat.emotiongifts.adapter.GiftsFactoryAdapter;
import com.elnenor.socialitylib.chat.emotiongifts.listener.OnEmotionClickItemListener;
import com.elnenor.socialitylib.chat.playgift.GiftExistJudge;
import com.elnenor.socialitylib.chat.playgift.OnLongClickDownLoadGift;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.PopupWindowUtils;
import com.elnenor.socialitylib.util.ToastUtils;

import java.util.ArrayList;

public class GiftsFactoryFragment extends BaseFragment {

    private RecyclerView rvGifts;
    private ArrayList<IMChatGiftsModel.GiftDetail> mData;
    private GiftsFactoryAdapter mGiftsFactoryAdapter;
    private boolean mIsVisible = false;//是否在页面上可见（选中状态下才能正常的进行礼物的发送）
    /**
     * Index into mData, shared with the adapter and read by getCheckGifts and downLoadGiftRunble;
     * starting at 0 makes the first gift selected by default.
     */
    private int mCheckedItemGifts = 0;

    private PopupWindow mChatGiftLongClickPW;
    /**
     * Static, so every instance shares it; onDestroy removes only this instance's runnables.
     */
    private static Handler mHandler = new Handler();
    /**
     * These three fields record the latest long-press download, and each new long press overwrites
     * them.
     */
    private int downLoadGiftPosition;
    private String downLoadGiftId;
    private String downLoadGiftUrl;
    /**
     * 长按下载的礼物下载完成后播放
     */
    private Runnable downLoadGiftRunble = new Runnable() {
        @Override
        public void run() {
            // Plays only if the popup is still shown and nothing else was selected since; for
            // example, a long press on 2 followed by a tap on 5 leaves 5 != 2, so gift 2 is not
            // played.
            if (mChatGiftLongClickPW.isShowing() && downLoadGiftPosition == mCheckedItemGifts) {
                mChatGiftLongClickPW.dismiss();
                ((IMChatActivity) getActivity()).playFrameGift(downLoadGiftId, downLoadGiftUrl);
            }
        }
    };

    /**
     * 长按下载的礼物下载失败后关闭弹窗
     */
    private Runnable downLoadGiftFailureRunble = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the popup was never created or was already dismissed.
            if (mChatGiftLongClickPW != null && mChatGiftLongClickPW.isShowing()) {
                mChatGiftLongClickPW.dismiss();
                ToastUtils.showToast(getActivity(), "下载失败", 0, 0);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.factory_emotion_gifts_fragment, container, false);
        rvGifts = (RecyclerView) view.findViewById(R.id.rv_emotionGifts);
        setEmotionDatas();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //展示赠送礼物的内容
    private void setEmotionDatas() {
        // args comes from BaseFragment.onCreate, which runs before onCreateView, and the key must
        // match the one used when the fragment is built.
        mData = (ArrayList<IMChatGiftsModel.GiftDetail>) args.getSerializable("imchatgifts");
        mGiftsFactoryAdapter = new GiftsFactoryAdapter(getActivity(), mData, mCheckedItemGifts);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rvGifts.setLayoutManager(layoutManager);
        rvGifts.setAdapter(mGiftsFactoryAdapter);
        mGiftsFactoryAdapter.setOnEmotionClickItemListener(new OnEmotionClickItemListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                // Only moves the highlight; the gift to send is read later through getCheckGifts.
                mCheckedItemGifts = position;
                mGiftsFactoryAdapter.setCheckedItemGifts(mCheckedItemGifts);
                SocialityShenCeStat.onClickByRes(getActivity(), R.string.社交模块_聊天_聊天窗口页_礼物列表_选择礼物);
            }

            @Override
            public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                // A long press also selects, which is what lets downLoadGiftRunble's position
                // check pass.
                mCheckedItemGifts = position;
                mGiftsFactoryAdapter.setCheckedItemGifts(mCheckedItemGifts);
                SocialityShenCeStat.onClickByRes(getActivity(), R.string.社交模块_聊天_聊天窗口页_礼物列表_选择礼物);

                IMChatGiftsModel.GiftDetail giftDetail = mData.get(position);
                String id = giftDetail.id;
                String zip_url = giftDetail.zip_url;
                // A gift whose file is already present plays at once with no popup or download.
                if (GiftExistJudge.isGiftFileExist(id, zip_url)) {
                    ((IMChatActivity) getActivity()).playFrameGift(id, zip_url);
                    SocialityShenCeStat.onClickByRes(getActivity(), R.string.社交模块_聊天_聊天窗口页_礼物列表_长按查看礼物效果);
                } else {
                    longClickLoadGift(view, giftDetail, position);
                }
            }
        });
    }

    /**
     * 长按下载礼物
     * @param targetView
     * @param giftDetail 获取到当前的礼物
     */
    private void longClickLoadGift(View targetView, IMChatGiftsModel.GiftDetail giftDetail, int position) {
        downLoadGiftPosition = position;
        downLoadGiftId = giftDetail.id;
        downLoadGiftUrl = giftDetail.zip_url;
        int[] autusedLocations = new int[2];
        targetView.getLocationOnScreen(autusedLocations);
        // Created on the first download and reused for later long presses.
        if (mChatGiftLongClickPW == null) {
            mChatGiftLongClickPW = PopupWindowUtils.getNormalPopupWindow(getActivity(), R.layout.long_click_download_gift, true, android.R.style.Animation_Dialog, null);
        }
        // Measuring with unspecified specs gives the content's natural size before the popup is
        // shown.
        mChatGiftLongClickPW.getContentView().measure(0, 0);
        int tWidth = targetView.getWidth();
        int tHeight = targetView.getHeight();
        int pwWidth = mChatGiftLongClickPW.getContentView().getMeasuredWidth();
        int pwHeight = mChatGiftLongClickPW.getContentView().getMeasuredHeight();

        // A drop-down anchors at the cell's bottom-left; for a 200x240 cell and a 160x80 popup, x
        // = 20 centres it and y = -320 places its bottom at the cell's top.
        PopupWindowUtils.showAsDropDown(getActivity(), mChatGiftLongClickPW, targetView, 1f, (tWidth - pwWidth) / 2, -tHeight - pwHeight);
        // -tHeight是把整个下拉菜单和item的高同时包含进去作为判断条件
        GiftExistJudge.downloadNotExistGift(giftDetail, position, new OnLongClickDownLoadGift() {
            @Override
            public void downLoadGiftSuccess(int position) {
                // No position check here; the runnable compares the latest download with the
                // current selection instead.
                mHandler.post(downLoadGiftRunble);
            }

            @Override
            public void downLoadGiftFailure(Exception e) {
                // Only the latest long press owns the popup; an older gift's failure leaves it.
                if (position == downLoadGiftPosition) {
                    mHandler.post(downLoadGiftFailureRunble);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.mIsVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    public boolean isCheckVisible() {
        return mIsVisible;
    }

    public IMChatGiftsModel.GiftDetail getCheckGifts() {
        // Returns null for an empty list; mData must already have been loaded in onCreateView.
        if (mData.size() > 0) {
            return mData.get(mCheckedItemGifts);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static Handler outlives this fragment, so pending runnables are removed to keep them
        // from touching the popup or activity after destroy.
        mHandler.removeCallbacks(downLoadGiftRunble);
        mHandler.removeCallbacks(downLoadGiftFailureRunble);
    }
}
