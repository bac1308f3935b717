/*
 * Shows a swipeable set of photos over a black background, using a NetPhotoAdapter on a
 * PhotosViewPager. setImages or setBitmap loads the data, jumps to the start index and calls
 * updateNumber to draw the position indicator. The adapter's switch callbacks keep that indicator
 * current and attach the close listener to each page that becomes primary. A tap on the photo or
 * on the page calls onBack, which fades the page out and then calls onBackPressed on the hosting
 * Activity. The status bar is hidden in onResume and shown again on close unless
 * isKeepStatebarStation is set.
 */
package com.velrivex.common.friendpage.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;
import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotosViewPager;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.socialitylib.ui.widget.photoview.NetPhotoAdapter;
import com.velrivex.ctrls.BottomPopuWindow;
import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageBroser extends BasePage {
    private PhotosViewPager mPhotosViewPager;
    /**
     * Page most recently reported as primary by the adapter.
     */
    private AbsPhotoPage mCurItem;
    private final NetPhotoAdapter mAdapter;
    private TextView mTxNumber;
    private BottomPopuWindow dialog;
    private LinearLayout mDotNumber;
    private TextView mBgView;
    /**
     * Set by setImages or setBitmap; updateNumber uses it to choose between dots, text and no
     * indicator.
     */
    private int mImageCount = 0;
    private boolean isCloseAnim = true;
    /**
     * When true, the status bar is left as it is in both onResume and onBack.
     */
    private boolean isKeepStatebarStation = false;
    /**
     * Set on the first animated onBack so the fade starts only once. Later calls take the other
     * branch, which restores the status bar and returns false.
     */
    boolean isfinish = false;

    public ImageBroser(@NonNull Context context) {
        super(context);
        // Added first so it sits under the pager; this black view is what the open and close alpha
        // animations act on.
        RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mBgView = new TextView(context);
        mBgView.setBackgroundColor(Color.BLACK);
        addView(mBgView, fl);

        mPhotosViewPager = new PhotosViewPager(getContext());
        fl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mPhotosViewPager, fl);

        // The adapter is sized to the screen dimensions held in ShareData, and image saving is
        // turned off.
        mAdapter = new NetPhotoAdapter(mPhotosViewPager, ShareData.m_screenWidth, ShareData.m_screenHeight);
        mAdapter.setCanSaveImg(false);
        mAdapter.setSwitchListener(new NetPhotoAdapter.SwitchListener() {
            @Override
            public void onTotalSwitch(Object o, int i) {

            }

            @Override
            public void onPrimaryItem(AbsPhotoPage absPhotoPage, Object o, int i) {
                // The listener is attached each time a page becomes primary, so a tap on any photo
                // closes the browser.
                mCurItem = absPhotoPage;
                if (mCurItem != null) {
                    mCurItem.setOnClickListener(mItemOnClickListener);
                }
            }

            @Override
            public void onSwitch(Object o, int i) {
                // Moves the indicator highlight to the page just swiped to.
                updateNumber(i);
            }
        });

        mPhotosViewPager.setAdapter(mAdapter);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The text counter and the dot row share the same bottom-centre spot, 30 scaled pixels up,
        // and updateNumber shows at most one of them.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = Utils.getRealPixel2(30);
        mTxNumber = new TextView(context);
        mTxNumber.setVisibility(View.GONE);
        mTxNumber.setText("");
        mTxNumber.setTextColor(Color.WHITE);
        mTxNumber.setTextSize(14);
        addView(mTxNumber, params);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = Utils.getRealPixel2(30);
        mDotNumber = new LinearLayout(context);
        mDotNumber.setOrientation(LinearLayout.HORIZONTAL);
        addView(mDotNumber, params);
        doStartAnim();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    private void doStartAnim() {
        // The background fades in over 200 ms. The close fade runs 100 ms without fill-after, so
        // the view returns to full opacity when it ends.
        AlphaAnimation ra = new AlphaAnimation(0.0f, 1.0f);
        ra.setDuration(200);
        mBgView.startAnimation(ra);
    }

    private void doCloseAnim() {
        AlphaAnimation ra = new AlphaAnimation(1.0f, 0.0f);
        ra.setDuration(100);
        ra.setFillAfter(false);
        mBgView.startAnimation(ra);

    }

    public void setCanSaveImg(boolean can) {

    }

    public void setImages(String[] urls, int index) {
        // Each URL becomes one page. The current item is set before updateNumber so the indicator
        // matches the page first shown.
        mImageCount = urls.length;
        List list = new ArrayList<>();
        for (int i = 0; i < urls.length; ++i) {
            list.add(urls[i]);
        }
        mAdapter.setData(list);
        mPhotosViewPager.setCurrentItem(index);
        updateNumber(index);
    }

    /**
     * Each String[] is one page item, passed to the adapter as it is; the page count is the list
     * size.
     */
    public void setImages(ArrayList<String[]> urls, int index) {
        mImageCount = urls.size();
        List list = new ArrayList<Object>();
        for (int i = 0; i < urls.size(); ++i) {
            list.add(urls.get(i));
        }
        mAdapter.setData(list);
        mPhotosViewPager.setCurrentItem(index);
        updateNumber(index);
    }

    public void setBitmap(Bitmap bitmap) {
        // A count of 1 makes updateNumber hide both indicators.
        mImageCount = 1;
        List list = new ArrayList<Object>();
        list.add(bitmap);
        mAdapter.setData(list);
        mPhotosViewPager.setCurrentItem(0);
        updateNumber(0);
    }

    public void setBgColor(int color) {
        mBgView.setBackgroundColor(color);
    }

    public void setKeepStatebarStation(boolean keep){
        isKeepStatebarStation = keep;
    }

    public void setCloseAnimEnable(boolean enable){
        isCloseAnim = enable;
    }

    /**
     * Builds a .jpg path under the sdcard path plus Constant.PATH_WEBIMGSAVE, creating the
     * directory first if needed. The file name comes from Utils.createFileNameByUrl.
     */
    private String getFileName(String url) {
        final String path = Utils.getSdcardPath() + Constant.PATH_WEBIMGSAVE;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + "/" + Utils.createFileNameByUrl(url) + ".jpg";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar is hidden only when CommunityLayout.main exists.
        if(CommunityLayout.main != null && !isKeepStatebarStation){
            CommunityLayout.main.hideStateBar();
        }
    }

    @Override
    public boolean onBack() {
        // On the first call with the close animation enabled, the whole page fades to alpha 0 over
        // 300 ms and then calls onBackPressed on the context. The context must therefore be an
        // Activity. Returning true consumes this back press.
        if (isCloseAnim && !isfinish) {
            isfinish = true;
            animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((Activity) getContext()).onBackPressed();
                }
            }).start();
            return true;
        }else{
            if(CommunityLayout.main != null && !isKeepStatebarStation){
                CommunityLayout.main.showStateBar();
            }
        }
        return false;
    }

    @Override
    public void onClose() {
        super.onClose();
        if (mAdapter != null) {
            // Lets the adapter release its pages when this page closes.
            mAdapter.onClose();
        }
    }

    protected OnClickListener mItemOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onBack();
        }
    };

    private void updateNumber(int index) {
        // With 5 images and index 2, five dots are shown with the third lit. With 12 images it
        // shows the text "3/12", and with 1 image neither indicator is shown.
        if (mImageCount > 1) {
            if (mImageCount <= 9) {
                mDotNumber.setVisibility(View.VISIBLE);
                mTxNumber.setVisibility(View.GONE);
                // Dots are rebuilt only when the image count changed. Otherwise the existing dots
                // are recoloured, and an index outside their range leaves them unchanged.
                if (mDotNumber.getChildCount() != mImageCount) {
                    mDotNumber.removeAllViews();
                    for (int i = 0; i < mImageCount; ++i) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        if (i != 0) {
                            params.leftMargin = Utils.getRealPixel2(10);
                        }
                        ImageView iamgeView = new ImageView(getContext());
                        if (i != index) {
                            iamgeView.setImageResource(R.drawable.framework_dot_gray2);
                        } else {
                            iamgeView.setImageResource(R.drawable.framework_dot_light2);
                        }
                        mDotNumber.addView(iamgeView, params);
                    }
                } else {
                    int count = mDotNumber.getChildCount();
                    if (index >= 0 && index < count) {
                        for (int i = 0; i < count; ++i) {
                            ImageView view = (ImageView) mDotNumber.getChildAt(i);
                            if (i != index) {
                                view.setImageResource(R.drawable.framework_dot_gray2);
                            } else {
                                view.setImageResource(R.drawable.framework_dot_light2);
                            }
                        }
                    }
                }
            } else {
                mDotNumber.setVisibility(View.GONE);
                mTxNumber.setVisibility(View.VISIBLE);
                // Java evaluates index + 1 as an integer before joining the strings, so the
                // zero-based index 2 shows as "3/12".
                mTxNumber.setText(index + 1 + "/" + mImageCount);
            }
        } else {
            mDotNumber.setVisibility(View.GONE);
            mTxNumber.setVisibility(View.GONE);
        }
    }
}
