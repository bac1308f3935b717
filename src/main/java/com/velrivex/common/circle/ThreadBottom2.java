/*
 * Shows a simpler footer for a circle topic: a row inflated from a layout that holds a view count
 * and a share icon. setData stores the topic and shows its view count. Tapping the share icon
 * copies the topic's share fields into a share page and pops it up, using the same checks and
 * steps as the main-post share in ThreadBottom.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.friendbytag.ShareMorePage;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.ViewOnClickAction;

public class ThreadBottom2 extends RelativeLayout {


    /**
     * Short names for the layout size constants used when adding the inflated row.
     */
    private static int MP = LayoutParams.MATCH_PARENT;
    private static int WC = LayoutParams.WRAP_CONTENT;

    private TextView viewCount;
    private ImageView shareIcon;
    private DnImg mDnImg = new DnImg();
    private String mThreadId = null;
    private Bitmap mainFirstPic = null;
    private CircleInfo.CircleTopicInfo mainInfo = null;

    private ShareMorePage sharePage;
    String pathUrl = "";


    public ThreadBottom2(Context context) {
        super(context);
        init(context);
    }

    public ThreadBottom2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThreadBottom2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(0xffFFFFFF);
        // Inflated with no parent, so the params passed to addView below set its size and its 16
        // design-pixel bottom margin.
        RelativeLayout containLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.thread_bottom_layout, null);
        LayoutParams params = new LayoutParams(MP, WC);
        params.bottomMargin = Utils.getRealPixel2(16);
        addView(containLayout, params);

        viewCount = (TextView) containLayout.findViewById(R.id.view_count);
        shareIcon = (ImageView) containLayout.findViewById(R.id.share_icon);
        shareIcon.setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == shareIcon) {
                shareToSns();
            }
        }
    };

    private void shareToSns() {
        Utils.hideInput(CommunityLayout.sContext);
        if (!ViewOnClickAction.viewOnClick(R.integer.好朋友_详情页_点分享)) {
            return;
        }
        // Does nothing until setData has stored a topic.
        if (mainInfo == null) {
            return;
        }
        // The default share icon is saved to a temp file once and reused while pathUrl is not
        // empty.
        if (TextUtils.isEmpty(pathUrl)) {
            pathUrl = Utils.saveTempImageDefault(BitmapFactory.decodeResource(this.getResources(), R.drawable.circle_share_icon));
        }
        sharePage = (ShareMorePage) PageLoader.loadPage(1280187, getContext());
        sharePage.setPageIn(9);
        sharePage.setInfo(convertShareInfo());
        CommunityLayout.main.popupPage(sharePage, false, false);
    }

    private void getimage(String url, final int imgtype) {
        if (!TextUtils.isEmpty(url)) {
            mDnImg.dnImg(url, 150, new DnImg.OnDnImgListener() {
                @Override
                public void onProgress(String url, int cur, int total) {
                }

                @Override
                public void onFinish(String url, String filePath, Bitmap bmp) {
                    // Only imgtype 2 stores the bitmap; other values drop it.
                    if (imgtype == 2) {
                        mainFirstPic = bmp;
                    }
                }
            });
        }
    }

    private PageDataInfo.ShareInfo2 convertShareInfo() {
        PageDataInfo.ShareInfo2 info = new PageDataInfo.ShareInfo2();

        info.type = mainInfo.oTInfo.ot_type;
        info.title = mainInfo.oTInfo.ot_title;
        info.content = mainInfo.oTInfo.ot_content;
        info.share_url = mainInfo.oTInfo.ot_share_url;
        info.share_img_url = mainInfo.oTInfo.ot_share_img_url;
        info.other_text = mainInfo.oTInfo.ot_other_text;
        info.other_title = mainInfo.oTInfo.ot_other_title;

        return info;
    }

    /**
     * mainInfo must not be null, because its view count is read without a check. An empty count
     * leaves the earlier text in place.
     */
    public void setData(String threadId, CircleInfo.CircleTopicInfo mainInfo) {
        this.mThreadId = threadId;
        this.mainInfo = mainInfo;
        if (!TextUtils.isEmpty(mainInfo.topic_view_num)) {
            viewCount.setText(mainInfo.topic_view_num);
        }
    }

    /**
     * 清除bitmap
     */
    public void clearBitmap() {
        if (mainFirstPic != null) {
            mainFirstPic.recycle();
            mainFirstPic = null;
        }
    }
}
