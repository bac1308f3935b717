/*
 * Builds a full-screen media browser entirely in code: a white backdrop, a swipeable pager fed by
 * NetPhotoAdapter, a top bar with back button, page counter and selection badge, a bottom bar with
 * a view-once toggle and a send button, and a tip strip that slides in. setImages supplies the
 * pages and the selection list, and every page switch runs updateNumber, which rebuilds the
 * counter, badge and tip from checkImages. Badge taps add or remove the current item in that same
 * list object, which the caller also holds. Send hands the list to the hosting
 * PhotoPickeBrowserActivity. Tapping a page either plays its video or toggles both bars.
 */
package com.elnenor.socialitylib.photopicker.imagebrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.albumlibs.model.Media;
import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotosViewPager;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.photopicker.LocationInfo;
import com.elnenor.socialitylib.photopicker.MediaPickState;
import com.elnenor.socialitylib.ui.widget.ContinueView;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserLayout extends RelativeLayout implements View.OnClickListener
{

    /**
     * Most items checkImages may hold; a badge tap beyond this shows a dialog instead of adding.
     */
    private static final int MAX_CHOOSE = 9;

    private final NetPhotoAdapter mAdapter;
    private TextView mBgView;
    private PhotosViewPager mPhotosViewPager;
    /**
     * Page total shown after the slash in the title; set by setImages or setBitmap.
     */
    private int mImageCount = 0;
    private TextView mTxNumber;
    /**
     * Page the adapter last reported as primary; only this page gets the tap listener attached.
     */
    private AbsPhotoPage mCurItem;
    RelativeLayout rlTitleBar;
    RelativeLayout rlBottomBar;
    private boolean isCloseAnim = true;
    /**
     * Set once onBack starts its fade and never cleared, so later onBack calls return false.
     */
    boolean isfinish = false;
    ContinueView cvCheck;
    TextView tvSend;
    TextView mTips;

    /**
     * Selection in pick order, the very list passed to setImages as paths; badge and send taps
     * change it in place, and an item's badge number is its index plus one.
     */
    public ArrayList<Media> checkImages;
    ArrayList<Media> allImages;
    /**
     * Page last passed to updateNumber; the page tap listener and onClick read the current item
     * through it.
     */
    int curIndex = 0;
    ImageView ivBack;
    ImageView ivDestoryAfterRead;
    TextView tvDestoryAfterRead;
    LinearLayout llDestoryLayout;

    /**
     * True while both bars are hidden; page taps flip it to choose hide or show.
     */
    private boolean ishide = false;

    /**
     * Guards doTisAni so the tip slides in once per run of conflicting pages; updateNumber clears
     * it when a page has no conflict.
     */
    boolean isShowTips = false;

    /**
     * View-once flag passed to send; set by setImages and flipped by the bottom-bar toggle.
     */
    public boolean isDestoryAfterRead = false;

    public ImageBrowserLayout(@NonNull Context context)
    {
        super(context);
        // Children are added back to front, so the bars and the tip strip draw above the pager.
        RelativeLayout.LayoutParams bgl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //增加背景遮罩层
        mBgView = new TextView(context);
        mBgView.setBackgroundColor(Color.WHITE);
        addView(mBgView, bgl);

        //增加viewpager
        mPhotosViewPager = new PhotosViewPager(getContext());
        addView(mPhotosViewPager, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Adapter is sized to the screen dimensions held in ShareData.
        mAdapter = new NetPhotoAdapter(mPhotosViewPager, ShareData.m_screenWidth, ShareData.m_screenHeight);
        mAdapter.setSwitchListener(new NetPhotoAdapter.SwitchListener()
        {
            @Override
            public void onTotalSwitch(Object o, int i)
            {

            }

            @Override
            public void onSwitch(Object o, int i)
            {
                // Keeps curIndex, the counter and the badge in step with the page shown.
                updateNumber(i);
            }

            @Override
            public void onPrimaryItem(AbsPhotoPage absPhotoPage, Object o, int i)
            {
                mCurItem = absPhotoPage;
                // The adapter can report a null page, so the listener is attached only when one
                // exists.
                if (mCurItem != null)
                    mCurItem.setOnClickListener(mItemOnClickListener);
            }
        });

        mPhotosViewPager.setAdapter(mAdapter);

        //titlebar
        rlTitleBar = new RelativeLayout(context);
        // The tip strip is placed BELOW this id, so the id must be set before the tip's layout
        // rule resolves.
        rlTitleBar.setId(R.id.previewpage_topbar);
        rlTitleBar.setBackgroundColor(0xf0ffffff);
        rlTitleBar.setClickable(true);
        // This 86 height is the same distance hideTitleBar and showTitleBar slide the bar.
        RelativeLayout.LayoutParams titl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(86));
        addView(rlTitleBar, titl);

        ivBack = new ImageView(context);
        ivBack.setImageResource(R.drawable.mine_edit_back_icon);
        RelativeLayout.LayoutParams il = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        il.addRule(CENTER_VERTICAL);
        ivBack.setOnClickListener(this);
        ivBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        rlTitleBar.addView(ivBack, il);

        //标题
        RelativeLayout.LayoutParams tl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tl.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTxNumber = new TextView(context);
        mTxNumber.setText("");
        mTxNumber.setTextColor(0xff000000);
        mTxNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        rlTitleBar.addView(mTxNumber, tl);

        //选择按钮
        RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cl.addRule(ALIGN_PARENT_RIGHT);
        cl.addRule(CENTER_VERTICAL);
        cl.rightMargin = Utils.getRealPixel2(32);
        cvCheck = new ContinueView(context);
        cvCheck.setBackground(R.drawable.preview_uncheck_icon);
        cvCheck.setTextStyle(0xffffffff, 15);
        cvCheck.setOnClickListener(this);
        cvCheck.setOnTouchListener(Utils.getScaleTouchListener());
        rlTitleBar.addView(cvCheck, cl);

        //button
        rlBottomBar = new RelativeLayout(context);
        rlBottomBar.setBackgroundColor(0xf0ffffff);
        rlBottomBar.setClickable(true);
        // This 100 height matches the slide distance used for the bottom bar.
        RelativeLayout.LayoutParams bl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(100));
        bl.addRule(ALIGN_PARENT_BOTTOM);
        addView(rlBottomBar, bl);
        //阅后即焚按钮
        llDestoryLayout = new LinearLayout(context);
        llDestoryLayout.setGravity(Gravity.CENTER_VERTICAL);
        llDestoryLayout.setOrientation(LinearLayout.HORIZONTAL);
        llDestoryLayout.setOnClickListener(this);
        llDestoryLayout.setOnTouchListener(Utils.getTouchBackListener(0.9f));
        RelativeLayout.LayoutParams dell = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dell.addRule(CENTER_VERTICAL);
        rlBottomBar.addView(llDestoryLayout, dell);

        ivDestoryAfterRead = new ImageView(context);
        ivDestoryAfterRead.setImageResource(R.drawable.destroy_after_read_uncheck);
        ivDestoryAfterRead.setPadding(Utils.getRealPixel2(32), Utils.getRealPixel2(16), Utils.getRealPixel2(16), Utils.getRealPixel2(16));
        LinearLayout.LayoutParams desl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llDestoryLayout.addView(ivDestoryAfterRead, desl);

        tvDestoryAfterRead = new TextView(context);
        tvDestoryAfterRead.setText("查看一次后销毁");
        tvDestoryAfterRead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        tvDestoryAfterRead.setTextColor(0xff000000);
        LinearLayout.LayoutParams dets = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llDestoryLayout.addView(tvDestoryAfterRead, dets);

        tvSend = new TextView(context);
        RelativeLayout.LayoutParams sl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sl.addRule(ALIGN_PARENT_RIGHT);
        sl.addRule(CENTER_VERTICAL);
        sl.rightMargin = Utils.getRealPixel2(32);
        tvSend.setBackgroundResource(R.drawable.shape_dialog_confirm_bgk);
        tvSend.setGravity(Gravity.CENTER);
        tvSend.setText("发送");
        tvSend.setTextColor(0xffffffff);
        tvSend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        tvSend.getPaint().setFakeBoldText(true);
        tvSend.setOnClickListener(this);
        tvSend.setOnTouchListener(Utils.getScaleTouchListener());
        tvSend.setPadding(Utils.getRealPixel2(28), Utils.getRealPixel2(12), Utils.getRealPixel2(28), Utils.getRealPixel2(12));
        rlBottomBar.addView(tvSend, sl);

        //提示语
        RelativeLayout.LayoutParams rlTips = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(88));
        rlTips.addRule(BELOW, R.id.previewpage_topbar);

        mTips = new TextView(context);
        mTips.setBackgroundColor(0xf0ffffff);
        mTips.setGravity(Gravity.CENTER_VERTICAL);
        mTips.setTextColor(0xff000000);
        mTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        mTips.setPadding(Utils.getRealPixel2(26), 0, 0, 0);
        mTips.setText("选择照片时不能选择视频");
        // Starts hidden; it appears only when updateNumber finds a pick conflict.
        mTips.setVisibility(View.INVISIBLE);
        addView(mTips, rlTips);
    }

    /**
     * Slides the tip strip down by 88 scaled pixels over 200 ms and makes it visible. setAnimation
     * attaches the animation so it plays when the view next draws, which the visibility change
     * triggers. The early return stops the slide from restarting on each further conflicting page.
     */
    private void doTisAni()
    {
        if (isShowTips)
        {
            return;
        }
        isShowTips = true;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -Utils.getRealPixel2(88), 0);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(false);
        mTips.setAnimation(translateAnimation);
        mTips.setVisibility(VISIBLE);
    }

    /**
     * Shows files as pages starting at index and treats paths as the live selection. allImages
     * must be assigned before updateNumber runs, since updateNumber reads it to set the badge and
     * the tip. A false flag leaves the icon as the constructor set it. The send label counts the
     * picks, e.g. three images give a count of 3, while a lone video shows no count; an empty
     * paths list leaves the label untouched.
     */
    public void setImages(ArrayList<Media> files, ArrayList<Media> paths, int index, boolean isDestoryAfterRead)
    {
        this.isDestoryAfterRead = isDestoryAfterRead;
        if (this.isDestoryAfterRead)
            ivDestoryAfterRead.setImageResource(R.drawable.destroy_after_read_check);
        mImageCount = files.size();
        // The adapter takes a list of Object, so the Media items are copied into one.
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < files.size(); i++)
        {
            list.add(files.get(i));
        }
        this.allImages = files;
        this.checkImages = paths;
        mAdapter.setData(list);
        mPhotosViewPager.setCurrentItem(index);
        updateNumber(index);
        if (paths.size() > 0)
        {
            if (paths.size() == 1 && paths.get(0).isVideo())
            {
                tvSend.setText("发送");
            } else
            {
                tvSend.setText("发送(" + paths.size() + ")");
            }
        }
    }

    /**
     * Single-bitmap mode: allImages is not set here, so updateNumber only writes the 1/1 counter
     * and the badge keeps its last state.
     */
    public void setBitmap(Bitmap bm)
    {
        List<Object> list = new ArrayList<Object>();
        list.add(bm);
        mImageCount = list.size();
        mAdapter.setData(list);
        mPhotosViewPager.setCurrentItem(0);
        updateNumber(0);
    }

    public void setBgColor(int color)
    {
        mBgView.setBackgroundColor(color);
    }

    /**
     * The first call fades the whole layout to alpha 0 over 300 ms, then calls onBackPressed on
     * the hosting Activity and returns true. Every later call returns false because isfinish stays
     * set.
     */
    public boolean onBack()
    {
        if (!isCloseAnim || isfinish)
            return false;
        else
        {
            isfinish = true;
            animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    ((Activity) getContext()).onBackPressed();
                }
            }).start();
            return true;
        }
    }

    /**
     * Tap on a page: a video item opens playback through Utils.openVideoPlay, while any other item
     * toggles the bars based on ishide.
     */
    protected View.OnClickListener mItemOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (allImages.get(curIndex).isVideo())
            {
                Utils.openVideoPlay(getContext(), allImages.get(curIndex).path, null);
            } else
            {
                if (!ishide)
                {
                    hideTitleBar();
                } else
                {
                    showTitleBar();
                }
            }

        }
    };

    /**
     * Slides the title bar up 86 and the bottom bar down 100 scaled pixels over 200 ms. Fill-after
     * is off, so the views snap back when the slide ends, and the listener hides both bars at that
     * moment to keep them off screen. The listener sits on the title animation only, which shares
     * the bottom bar's duration. ishide flips at once, not when the slide ends.
     */
    private void hideTitleBar()
    {
        TranslateAnimation tl = new TranslateAnimation(0, 0, 0, -Utils.getRealPixel2(86));
        tl.setDuration(200);
        tl.setFillAfter(false);
        rlTitleBar.startAnimation(tl);

        TranslateAnimation bl = new TranslateAnimation(0, 0, 0, Utils.getRealPixel2(100));
        bl.setDuration(200);
        bl.setFillAfter(false);
        rlBottomBar.startAnimation(bl);

        tl.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                rlTitleBar.setVisibility(GONE);
                rlBottomBar.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        ishide = true;
    }

    private void showTitleBar()
    {
        // Both bars are made VISIBLE at once so their slide in from off screen can be seen.
        TranslateAnimation tl = new TranslateAnimation(0, 0, -Utils.getRealPixel2(86), 0);
        tl.setDuration(200);
        tl.setFillAfter(false);
        rlTitleBar.startAnimation(tl);
        rlTitleBar.setVisibility(VISIBLE);

        TranslateAnimation bl = new TranslateAnimation(0, 0, Utils.getRealPixel2(100), 0);
        bl.setDuration(200);
        bl.setFillAfter(false);
        rlBottomBar.startAnimation(bl);
        rlBottomBar.setVisibility(VISIBLE);

        ishide = false;
    }

    /**
     * Passes closing on to the adapter.
     */
    public void onClose()
    {
        if (mAdapter != null)
            mAdapter.onClose();
    }

    /**
     * Refreshes the title, the check badge and the tip for the page at index. Without allImages
     * only the title is refreshed.
     */
    private void updateNumber(int index)
    {
        curIndex = index;
        // Counter is one-based, e.g. index 2 of 5 pages shows 3/5.
        mTxNumber.setText((index + 1) + "/" + mImageCount);
        if (allImages == null)
            return;
        // A checked image shows its one-based pick order on the badge; a checked video shows a
        // fixed icon with no number.
        LocationInfo location = checkIsChecked(allImages.get(index));
        if (location.isCheck)
        {
            if (allImages.get(index).isImage())
            {
                cvCheck.setText(location.position + "");
                cvCheck.setImage(R.drawable.shape_photo_check_bgk);
            } else
            {
                cvCheck.setText("");
                cvCheck.setImage(R.drawable.destroy_after_read_check);
            }
        } else
        {
            cvCheck.setText("");
            cvCheck.setImage(0);
        }

        // Conflict rules: in image mode a video page hides the badge; in video mode an image page,
        // or any video other than the picked one, hides it. Each case shows its own tip. With no
        // conflict, the tip is reset so the next conflict animates again.
        int type = checkIsPickedPhoto();
        if (type == MediaPickState.PICK_IMAGE && allImages.get(index).isVideo())
        {
            cvCheck.setVisibility(INVISIBLE);
            mTips.setText("选择照片时不能选择视频");
            doTisAni();
        } else if (type == MediaPickState.PICK_VIDEO && allImages.get(index).isImage())
        {
            cvCheck.setVisibility(INVISIBLE);
            mTips.setText("选择视频时不能选择图片");
            doTisAni();
        } else if (type == MediaPickState.PICK_VIDEO && !location.isCheck)
        {
            cvCheck.setVisibility(INVISIBLE);
            mTips.setText("只能选择一个视频");
            doTisAni();
        } else
        {
            isShowTips = false;
            mTips.setVisibility(INVISIBLE);
            cvCheck.setVisibility(VISIBLE);
        }
    }

    /**
     * Matches first with contains, then by path string, so a different Media object for the same
     * file still counts as checked. Position is one-based, e.g. a selection [a, b] and an item
     * whose path equals b's gives position 2. With an empty selection or no match, the
     * LocationInfo is returned as its constructor leaves it.
     */
    private LocationInfo checkIsChecked(Media path)
    {
        LocationInfo location = new LocationInfo();
        if (checkImages.contains(path))
        {
            location.isCheck = true;
            location.position = checkImages.indexOf(path) + 1;
        } else
        {
            for (int i = 0; i < checkImages.size(); i++)
            {
                if (path.path.equals(checkImages.get(i).path))
                {
                    location.isCheck = true;
                    location.position = i + 1;
                    return location;
                }
            }
        }
        return location;
    }

    /**
     * More than one pick always means image mode, whatever the item types. A single pick sets the
     * mode by its type, and no picks give PICK_NONE.
     */
    private int checkIsPickedPhoto()
    {
        if (checkImages.size() > 1)
        {
            return MediaPickState.PICK_IMAGE;
        } else if (checkImages.size() == 1)
        {
            if (checkImages.get(0).isVideo())
            {
                return MediaPickState.PICK_VIDEO;
            } else
            {
                return MediaPickState.PICK_IMAGE;
            }
        } else
        {
            return MediaPickState.PICK_NONE;
        }
    }

    public void setCanSaveImg(boolean canSave)
    {
        mAdapter.setCanSaveImg(canSave);
    }

    /**
     * Dispatches by which child was tapped: badge, send, view-once toggle or back.
     */
    @Override
    public void onClick(View v)
    {
        if (v == cvCheck)
        {
            Media path = allImages.get(curIndex);
            if (path.isVideo())
            {
                // AVUtils.avInfo fills av for the file; durations are in milliseconds, so only
                // videos from 2000 to 300000 ms, i.e. 2 s to 5 min, can be picked.
                AVInfo av = new AVInfo();
                AVUtils.avInfo(path.path, av, false);
                if (av.duration < 2000)
                {
                    ToastUtils.showToast(getContext(), "不能选择小于2s的视频哦", Toast.LENGTH_SHORT);
                    return;
                } else if (av.duration > 5 * 60 * 1000)
                {
                    ToastUtils.showToast(getContext(), "不能选择超过5分钟的视频哦", Toast.LENGTH_SHORT);
                    return;
                }
            }
            LocationInfo location = checkIsChecked(path);
            if (location.isCheck)
            {
                // Removing by index shifts later picks down one. Their badges show the new numbers
                // only when updateNumber next runs for their pages.
                checkImages.remove(location.position - 1);
                cvCheck.setText("");
                cvCheck.setImage(0);
            } else
            {
                if (checkImages.size() >= MAX_CHOOSE)
                {
                    DialogUtils.showChooseMaxTipsDialog(getContext(), v);
                    return;
                }
                checkImages.add(path);
                if (path.isImage())
                {
                    // The new pick is last, so its number is the new size, e.g. the third pick
                    // shows 3.
                    cvCheck.setText(checkImages.size() + "");
                    cvCheck.setImage(R.drawable.shape_photo_check_bgk);
                } else
                {
                    cvCheck.setText("");
                    cvCheck.setImage(R.drawable.destroy_after_read_check);
                }
            }
            // Same send-label rule as setImages, except an empty selection resets the label to the
            // bare text.
            if (checkImages.size() > 0)
            {
                if (checkImages.size() == 1 && checkImages.get(0).isVideo())
                {
                    tvSend.setText("发送");
                } else
                {
                    tvSend.setText("发送(" + checkImages.size() + ")");
                }
            } else
            {
                tvSend.setText("发送");
            }
        } else if (v == tvSend)
        {
            // With nothing picked, the current item is added to checkImages, after the same video
            // length check, so send always gets at least one item.
            if (checkImages.size() <= 0)
            {
                Media path = allImages.get(curIndex);
                if (path.isVideo())
                {
                    AVInfo av = new AVInfo();
                    AVUtils.avInfo(path.path, av, false);
                    if (av.duration < 2000)
                    {
                        ToastUtils.showToast(getContext(), "不能选择小于2s的视频哦", Toast.LENGTH_SHORT);
                        return;
                    } else if (av.duration > 5 * 60 * 1000)
                    {
                        ToastUtils.showToast(getContext(), "不能选择超过5分钟的视频哦", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                checkImages.add(path);
            }
            ((PhotoPickeBrowserActivity) getContext()).send(checkImages, isDestoryAfterRead);
        } else if (v == llDestoryLayout)
        {
            isDestoryAfterRead = !isDestoryAfterRead;
            if (isDestoryAfterRead)
                ivDestoryAfterRead.setImageResource(R.drawable.destroy_after_read_check);
            else
                ivDestoryAfterRead.setImageResource(R.drawable.destroy_after_read_uncheck);
        } else if (v == ivBack)
        {
            ((Activity) getContext()).onBackPressed();
        }
    }
}
