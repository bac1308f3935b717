/*
 * Final publish screen for a photo set or a single video. It shows thumbnails or a player, a title
 * and body input, and pickers for location, tag or activity, and goods. It then packs everything
 * into a PostOpusManagerV2.PostOpusInfo and hands it to PostOpusManagerV2. The host activity calls
 * setData or setVideoData and the optional setters, then forwards onActivityResult,
 * handleBackPressed, suspendPlayer and resumePlayer, and calls release last. Pickers are started
 * for result with request codes 500 to 507, and onActivityResult folds each answer back into the
 * shared fields that doPublish reads. Photo posts pass through ImageCompressTask on a worker
 * thread before upload, while video posts go straight to startUpload.
 */
package com.velrivex.common.publishpage;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.imagecore.ImageProcessJni;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.VideoInfoUtils;

import com.elnenor.beautymall.goods.bean.WindowGoodsBean;
import com.elnenor.beautymall.goods.ui.WindowGoodsActivity;
import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.PlayerType;
import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.elnenor.communityplayer.controller.PublishPlayerController;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.AliyunUploadPhotoResultInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.LatLng;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.gaode.LocationBean;
import com.velrivex.common.gaode.LocationHelper;
import com.velrivex.common.iamgeclip.VideoFrameClipActivity;
import com.velrivex.common.listener.OnKeyboardListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.permission.PermissionUtils;
import com.velrivex.common.publishpage.contract.PublishPresenter;
import com.velrivex.common.publishpage.contract.PublishPresenterImpl;
import com.velrivex.common.publishpage.contract.PublishView;
import com.velrivex.common.publishpage.helper.MyItemDecoration;
import com.velrivex.common.publishpage.helper.MyItemTouchCallback;
import com.velrivex.common.publishpage.helper.OnRecyclerItemClickListener;
import com.velrivex.common.publishpage.imagebrowser.PublishImageBrowserActivity;
import com.velrivex.common.publishpage.tagpage.TagActivity;
import com.velrivex.common.share.ShareData;
import com.velrivex.ctrls.ActionSheetDialog;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.ctrls.linktextview1.view.REditText;
import com.velrivex.ctrls.text.TopicTextUtils;
import com.velrivex.framework.EventCenter;
import com.velrivex.framework.EventId;
import com.velrivex.utils.FileUtils;
import com.velrivex.utils.ImageRectUtils;
import com.velrivex.utils.KeyboardWatcher;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.ViewUtils;
import com.velrivex.utils.dialog.CircleDialog;
import com.velrivex.utils.image.ImageRequest;
import com.google.gson.Gson;
import com.garnefen.circle.LoginChecker;
import com.garnefen.circle.StoragePaths;
import com.garnefen.circle.UserUtils;

import circle.app.res.EventType;
import circle.app.res.R;
import circle.app.stat.StatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishShowViewV3 extends FrameLayout implements PublishView {
    /**
     * Thumbnail entries. Type 1 is a photo, type 2 is the "add more" placeholder appended at the
     * end, and type 3 is the single video entry built by setVideoData. release sets this to null,
     * so late callbacks check destroyed before touching it.
     */
    private List<EditImageInfo> imageList = new ArrayList<>();
    private RecyclerView thumbRecycler;
    private REditText contentInput;
    private ImageView backButton;
    private TextView sendButton;
    private FrameLayout thumbLayout;
    private TextView shareText;
    private LinearLayout locationLayout;
    private TextView locationText;
    private FrameLayout saveFrame;
    private TextView tipsText;
    private LinearLayout tagLayout;
    private TextView tagTips;
    private TextView tagText;
    private View tagLine;
    private TextView setCoverButton;
    private TextView saveAndSendButton;
    private TextView justSaveButton;
    private TextView sendNowButton;
    private LinearLayout bottomAnimLayout;
    private View bottomBg;
    private RecyclerAdapter thumbAdapter;
    public LinearLayout permissionLayout;
    private TextView goodsText;
    private EditText titleInput;
    private String goodsJson;
    private int goodsId;
    private CommunityVideoPlayerView videoPlayerView;
    private View topBar;
    private ActivityInfo activityInfo;
    /**
     * Last post passed to startUpload or setUploadData. A 503 result republishes this same object
     * with the theme the user chose.
     */
    private PostOpusManagerV2.PostOpusInfo uploadData;
    /**
     * Receives onPublish and onSaveOnly notifications. It is cleared in release.
     */
    private FabVisibilityAnimator publishListener;
    private PublishPresenter presenter;

    public PublishShowViewV3(@NonNull Context context) {
        super(context);
        init(context);
    }

    private ShareData.ShareExtraInfo extraInfo;
    private String topicName;
    private Context context;
    ProgressDialog progressDialog;
    private String channel;
    /**
     * True while the location fields below describe a chosen place. doPublish then copies them
     * into the post and adds a location tag.
     */
    private boolean hasLocation = false;
    private boolean isVideo = false;
    private Bitmap backgroundBitmap;
    private String locationCity;
    private String locationAddress;
    /**
     * Latitude and longitude are kept as strings. requestLocationAndPick turns them back into
     * Double values for the picker.
     */
    private String locationLat;
    private String locationLng;
    private boolean exitConfirmed;
    /**
     * When true, the back button asks for confirmation before the page closes. This is set through
     * setBackHasDialog.
     */
    private boolean hasBackDialog = false;
    private boolean isSaveMode;
    /**
     * Set after a new cover is chosen (result 505) so that the next resumePlayer call is skipped
     * once instead of resuming the old player.
     */
    private boolean resumeSkipped;
    /**
     * Copied into needShowLoc of the post. Every path that clears the location also sets this to
     * false.
     */
    private boolean locationNeedShow = true;
    /**
     * Records whether the keyboard layout is active. The watcher callbacks use it so that a
     * repeated shown or hidden event does not replay the animations.
     */
    private boolean thumbCollapsed = false;
    /**
     * Set first in release. Buttons, timers, worker-thread posts and geocode callbacks check it
     * and return early afterwards.
     */
    private boolean destroyed = false;
    private SearchTopicData selectedTopic;
    private KeyboardWatcher keyboardHelper;
    /**
     * True while showBottomPanel slides the panel in. Back and most buttons ignore input during
     * that time.
     */
    private boolean isAnimating = false;
    /**
     * True while setVideoData's worker thread reads the video duration in save mode. The send and
     * save-and-send clicks are ignored and the send button is drawn at 0.2 alpha.
     */
    private boolean isLoadingVideoInfo = false;
    /**
     * Set once the duration check passes. The click handlers use it to clear isLoadingVideoInfo.
     */
    private boolean videoDurationOk = false;
    /**
     * Ensures the non-save-mode layout shrink in setData runs once. It also picks the shorter
     * slide distance in showBottomPanel.
     */
    private boolean thumbResized = false;
    /**
     * Runs the delayed restore after the keyboard hides. release removes everything still queued
     * on it.
     */
    private Handler handler = new Handler();

    private void init(Context context) {
        this.presenter = new PublishPresenterImpl(context);
        this.presenter.attachView(this);
        this.context = context;
        // The watcher is attached to the activity's content view, so the context must be an
        // Activity. initView must run before bindListeners because the listeners are set on views
        // found there.
        keyboardHelper = new KeyboardWatcher();
        keyboardHelper.attach(((Activity) context).findViewById(android.R.id.content));// 监听输入法弹出，隐藏
        initView(context);
        bindListeners(context);
    }

    private void initView(Context context) {
        setBackgroundColor(0xff000000);
        View root = LayoutInflater.from(context).inflate(R.layout.publish_show_view_v3, null);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.START | Gravity.TOP;
        // Shifts the inflated layout below the status bar unless the window is full screen.
        // showBottomPanel repeats the same calculation.
        rootParams.topMargin = ScreenUtils.isFullScreen(context) ? 0 : StatusBarUtils.getStatusBarHeight(context);
        addView(root, rootParams);

        topBar = root.findViewById(R.id.top_bar);
        permissionLayout = (LinearLayout) root.findViewById(R.id.publish_page_goods_permission);
        goodsText = (TextView) root.findViewById(R.id.publish_page_goods_text);
        contentInput = (REditText) root.findViewById(R.id.input);
        contentInput.setColor(0x663271A8, 0xFF3271A8);
        titleInput = (EditText) root.findViewById(R.id.publish_title_input);
        backButton = (ImageView) root.findViewById(R.id.back);
        sendButton = (TextView) root.findViewById(R.id.send);
        ViewUtils.applyThemeColor(sendButton, ViewUtils.getThemeColor());
        // All action buttons start hidden. setSaveMode and the keyboard callbacks decide which of
        // them appear.
        sendButton.setVisibility(GONE);
        thumbLayout = (FrameLayout) root.findViewById(R.id.thumb_layout);
        locationLayout = (LinearLayout) root.findViewById(R.id.publish_page_location_layout);
        locationText = (TextView) root.findViewById(R.id.publish_page_location_text);
        saveFrame = (FrameLayout) root.findViewById(R.id.save_frame);
        saveAndSendButton = (TextView) root.findViewById(R.id.save_and_send);
        saveAndSendButton.setVisibility(GONE);
        justSaveButton = (TextView) root.findViewById(R.id.just_save);
        justSaveButton.setVisibility(GONE);
        sendNowButton = (TextView) root.findViewById(R.id.send_now);
        sendNowButton.setVisibility(GONE);
        tipsText = (TextView) root.findViewById(R.id.tips);
        tipsText.setVisibility(GONE);
        shareText = (TextView) root.findViewById(R.id.share_text);
        shareText.getPaint().setFakeBoldText(true);
        shareText.setVisibility(GONE);
        bottomAnimLayout = (LinearLayout) root.findViewById(R.id.bottom_anime_layout);
        bottomAnimLayout.setVisibility(GONE);
        bottomBg = root.findViewById(R.id.bottom_bg);
        bottomBg.setVisibility(GONE);

        tagLayout = root.findViewById(R.id.publish_page_tag_layout);
        tagTips = root.findViewById(R.id.publish_page_tag_tips);
        tagText = root.findViewById(R.id.publish_page_tag_text);
        tagLine = root.findViewById(R.id.publish_page_tag_line);

        tagTips.setText(UserUtils.getTagTips(context));
        // Shows the "new" badge beside the tag hint until the tag page is opened once. The tag
        // click calls setTagNew(false) when that happens.
        if (UserUtils.isTagNew(context)) {
            Drawable drawableEnd = context.getResources().getDrawable(
                    R.drawable.icon_publish_page_new);
            drawableEnd.setBounds(0, 0, drawableEnd.getMinimumWidth(),
                    drawableEnd.getMinimumHeight());
            tagTips.setCompoundDrawables(drawableEnd, null, null, null);
        }
        // The goods row appears only when goods are enabled globally and the user's goods
        // permission equals 1.
        updatePermissionVisibility(getContext(), true);
    }

    /**
     * In save mode it shows the share text, save-and-send, just-save and tips views and uses the
     * back icon. Otherwise it shows send-now, relabels the header send button, and uses the close
     * icon. Views are only made visible here, never hidden.
     */
    private void setSaveMode(boolean isSaveMode) {
        this.isSaveMode = isSaveMode;
        if (isSaveMode) {
            shareText.setVisibility(VISIBLE);
            saveAndSendButton.setText(getResources().getString(R.string.publish_save));
            saveAndSendButton.setVisibility(VISIBLE);
            justSaveButton.setVisibility(VISIBLE);
            tipsText.setVisibility(VISIBLE);
            backButton.setImageResource(R.drawable.publish_page_back);
        } else {
            sendNowButton.setVisibility(VISIBLE);
            sendButton.setText(R.string.publish_send_now);
            backButton.setImageResource(R.drawable.publish_page_close);
        }
    }

    /**
     * Removes every type 2 placeholder in place. Lists that are null or empty are left untouched.
     */
    private void removeAddPlaceholders(List<EditImageInfo> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).type == 2) {
                    data.remove(i);
                    // Steps back so the element that moved into slot i is checked too. For
                    // example, [photo, ph, ph] becomes [photo] instead of leaving the second
                    // placeholder.
                    i--;
                }
            }
        }
    }

    /**
     * All clickable actions share isRapidClick, so any two accepted taps anywhere on the page are
     * at least two seconds apart.
     */
    private void bindListeners(final Context mContext) {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed || isAnimating) {
                    return;
                }
                if (isRapidClick()) {
                    return;
                }
                // If handleBackPressed consumed the press (full-screen exit, animation or confirm
                // dialog), the page stays open. Otherwise it finishes with RESULT_CANCELED.
                if (handleBackPressed()) {
                    return;
                }
                finishPage();
            }
        });
        //选取地址
        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location row is locked when the location came from an article through
                // setLocation.
                if (!destroyed && !isAnimating && !locationFromArticle) {
                    if (isRapidClick()) {
                        return;
                    }
                    StatUtils.onEvent(getContext(), R.string.发布_发布最终页_点击添加地点);
                    requestLocationAndPick();
                }
            }
        });
        //标签
        tagLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed || isAnimating) {
                    return;
                }
                if (isRapidClick()) {
                    return;
                }
                //选中活动标签就不能选其他的了
                if (activityInfo != null) {
                    ToastUtils.showTip(getContext(), getContext().getString(R.string.publish_activity_no_topic), 0, 0);
                    return;
                }
                //选中话题标签就不能选活动标签
                if (!TextUtils.isEmpty(topicName)) {
                    // No toast here, unlike the activity case above.
                    return;
                }
                StatUtils.onEvent(getContext(), R.string.发布_发布最终页_点击标签);
                ViewUtils.hideKeyboard(context);
                UserUtils.setTagNew(context, false);
                // The result comes back as request 502. The flag is true when a topic is already
                // chosen and its topic_type is not -1.
                TagActivity.startForResult(context, 502, selectedTopic != null && selectedTopic.topic_type != -1);
            }
        });
        contentInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //保存并发布
        saveAndSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed || isAnimating) {
                    return;
                }
                // Once setVideoData has confirmed the duration, any leftover loading state is
                // cleared so that the tap goes through.
                if (videoDurationOk) {
                    isLoadingVideoInfo = false;
                }
                if (isLoadingVideoInfo) {
                    return;
                }
                if (isRapidClick()) {
                    return;
                }
                if (isVideo) {
                    StatUtils.onEvent(getContext(), R.string.发布_发布最终页_视频保存并发布);
                } else {
                    StatUtils.onEvent(getContext(), R.string.发布_发布最终页_照片保存并发布);
                }
                checkAndPublish();
            }
        });
        //直接发布
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed || isAnimating) {
                    return;
                }
                if (videoDurationOk) {
                    isLoadingVideoInfo = false;
                }
                if (isLoadingVideoInfo) {
                    return;
                }
                if (isRapidClick()) {
                    return;
                }
                checkAndPublish();
            }
        });
        //仅保存
        justSaveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed || isAnimating) {
                    return;
                }
                if (isRapidClick()) {
                    return;
                }
                if (isVideo) {
                    StatUtils.onEvent(getContext(), R.string.发布_发布最终页_视频仅保存到本地);
                } else {
                    StatUtils.onEvent(getContext(), R.string.发布_发布最终页_照片仅保存到本地);
                }
                // Only notifies the listener and then always shows the success toast. No file work
                // happens in this view.
                if (publishListener != null) {
                    publishListener.onSaveOnly();
                }
                Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
        //立即发送
        sendNowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed || isAnimating) {
                    return;
                }
                if (isRapidClick()) {
                    return;
                }
                checkAndPublish();
            }
        });

        keyboardHelper.setListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                if (destroyed) {
                    return;
                }
                // Restores only if the shown callback collapsed the layout.
                if (!thumbCollapsed) return;
                thumbCollapsed = false;
                expandThumbLayout();
                // The other rows reappear 200 ms later, after the 150 ms expand animation has
                // finished.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveFrame.setVisibility(VISIBLE);
                        setSendButtonVisibility(false);
                        // With an article location, the tag row stays hidden, matching
                        // setLocation.
                        if (!locationFromArticle)
                            tagLayout.setVisibility(VISIBLE);
                        locationLayout.setVisibility(VISIBLE);
                        updatePermissionVisibility(getContext(), true);
                    }
                }, 200);
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (destroyed) {
                    return;
                }
                if (thumbCollapsed) return;
                thumbCollapsed = true;
                saveFrame.setVisibility(GONE);
                tagLayout.setVisibility(GONE);
                setSendButtonVisibility(true);
                locationLayout.setVisibility(GONE);
                // While typing, the thumbnails shrink away and the floating send button replaces
                // the bottom rows.
                updatePermissionVisibility(getContext(), false);
                collapseThumbLayout();
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the page closes the keyboard. Returning false lets children still
                // receive the event.
                ViewUtils.hideKeyboard(getContext());
                return false;
            }
        });

        permissionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ViewUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(getContext(), "网络异常");
                    return;
                }
                ViewUtils.closeKeyboard((Activity) getContext());
                if (!LoginChecker.checkLogin(getContext(), EventType.好朋友_发布照片_右上角icon)) {
                    return;
                }
                StatUtils.onEvent(getContext(), R.string.发布_发布最终页_点击添加商品);
                Intent intent = new Intent(getContext(), WindowGoodsActivity.class);
                intent.putExtra("userId", UserUtils.getUserId(getContext()));
                // The current goodsId (0 when none) is passed so the goods page can mark it. The
                // answer arrives as request 506 with result code 101.
                intent.putExtra("goodsId", goodsId);
                ((Activity) getContext()).startActivityForResult(intent, 506);
            }
        });

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns on every change once the title reaches 22 characters or more. The text
                // itself is not cut.
                if (s.length() >= 22) {
                    showMessage("标题最多输入22个字");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    private void collapseThumbLayout() {
        // Animates the thumbnail area height from 312dp to 0 over 150 ms, writing the layout
        // params and requesting layout on each frame.
        final ValueAnimator animator = ValueAnimator.ofInt(ViewUtils.dpToPx(312), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                thumbLayout.getLayoutParams().height = value;
                thumbLayout.requestLayout();
            }
        });
        animator.setDuration(150);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void expandThumbLayout() {
        // This is the reverse of collapseThumbLayout, from 0 back to a fixed 312dp.
        final ValueAnimator animator = ValueAnimator.ofInt(0, ViewUtils.dpToPx(312));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                thumbLayout.getLayoutParams().height = value;
                thumbLayout.requestLayout();
            }
        });
        animator.setDuration(150);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void setupThumbRecycler(boolean addPlaceholder) {
        // With no entries, the list becomes a lone placeholder and the adapter is forced into
        // placeholder mode.
        if (imageList == null || imageList.size() <= 0) {
            imageList = new ArrayList<>();
            EditImageInfo info = new EditImageInfo();
            info.type = 2;
            imageList.add(info);
            addPlaceholder = true;
        }

        // The recycler, adapter, decoration and drag helper are rebuilt from scratch on each call.
        // Any view already in thumbLayout is dropped first.
        thumbLayout.removeAllViews();
        thumbAdapter = new RecyclerAdapter(imageList, ViewUtils.dpToPx(226), addPlaceholder);
        thumbRecycler = new RecyclerView(getContext());
        thumbRecycler.setHasFixedSize(true);
        thumbRecycler.setAdapter(thumbAdapter);
        LinearLayoutManager imageLinearLayoutManager = new LinearLayoutManager(getContext());
        imageLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbRecycler.setLayoutManager(imageLinearLayoutManager);
        // The decoration receives the item count at build time, which is another reason this
        // method is rerun whenever the list changes size.
        thumbRecycler.addItemDecoration(
                new MyItemDecoration(ViewUtils.dpToPx(16), imageList.size(), ViewUtils.dpToPx(40), ViewUtils.dpToPx(32)));
        LayoutParams thumbRecyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumbRecyclerParams.gravity = Gravity.START | Gravity.TOP;
        thumbLayout.addView(thumbRecycler, thumbRecyclerParams);
        // Long-press drag reordering goes through MyItemTouchCallback, which works on the same
        // adapter and list.
        final ItemTouchHelper touchHelper = new ItemTouchHelper(new MyItemTouchCallback(thumbAdapter));
        touchHelper.attachToRecyclerView(thumbRecycler);
        thumbRecycler.addOnItemTouchListener(
                new OnRecyclerItemClickListener(thumbRecycler) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder vh) {
                        if (destroyed) {
                            return;
                        }
                        if (vh == null || imageList == null) return;
                        if (isRapidClick()) return;
                        ViewUtils.hideKeyboard(getContext());
                        // Layout position indexes imageList directly, because the adapter is built
                        // on that list.
                        int position = vh.getLayoutPosition();
                        if (imageList.get(position).type == 2) {
                            if (destroyed) {
                                return;
                            }
                            ViewUtils.hideKeyboard(getContext());
                            //选择图片/照相
                            HashMap<String, Object> param = new HashMap<>();
                            // Photos still allowed: with 4 photos plus the placeholder (size 5), 9
                            // - 5 + 1 = 5 more may be picked. The result returns as request 500.
                            param.put("choose_max_key", 9 - imageList.size() + 1);
                            param.put("choose_video_key", false);// 是否同时显示视频
                            param.put("isContinue", false);// 连拍
                            param.put("isDialogAtQuite", false);
                            param.put("isLimit", false);
                            ActivityLoader.openPageWithMode(getContext(),
                                    "1280021111", param, 500, 2);
                        } else if (imageList.get(position).type == 1) {
                            int count = imageList.size();
                            List<String> temp = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                if (imageList.get(i).type == 1) {
                                    temp.add(imageList.get(i).imgPath);
                                }
                            }
                            PublishImageBrowserActivity.startForResult(getContext(),
                                    temp, position, 507, null);
                        }
                    }

                    @Override
                    public void onItemLongClick(RecyclerView.ViewHolder vh) {
                        if (imageList == null) return;
                        // Dragging needs at least two entries, and the trailing placeholder can
                        // never be picked up.
                        if (imageList.size() <= 1) return;
                        if (imageList.get(imageList.size() - 1).type == 2
                                && vh.getLayoutPosition() == imageList.size() - 1) {
                            return;
                        }
                        touchHelper.startDrag(vh);
                    }
                }
        );
    }

    /**
     * Width over height of an image file, read from its header only because inJustDecodeBounds
     * skips pixel decoding. Returns 0 for a null, empty or missing path.
     */
    private float getImageAspectRatio(String clipPath) {
        if (clipPath == null || clipPath.length() <= 0 || !new File(clipPath).exists()) {
            return 0;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(clipPath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        return (float) w / (float) h;
    }

    private void showSingleThumb() {
        if (imageList == null || imageList.size() == 0)
            return;
        // Fits the save-mode thumbnail into a 256dp box, using the full height and a width from
        // the aspect ratio.
        int[] size = new int[]{0, 0};
        size[0] += ViewUtils.dpToPx(256);
        size[1] += ViewUtils.dpToPx(256);

        float curRatio = getImageAspectRatio(imageList.get(0).clipImagePath);
        int imageWidth;
        int imageHeight = size[1];

        // Ratios at or above 16:9 are capped at 256 × 16/9 ≈ 455dp wide, and ratios at or below
        // 9:16 get 144dp. For example, a 4:3 image gets 256 × 1.333 ≈ 341dp. A missing file gives
        // ratio 0 and falls into the 144dp case.
        if (curRatio >= 1.7777778f) {
            imageWidth = (int) (size[0] / 9f * 16f);
        } else if (curRatio <= 0.5625f) {
            imageWidth = (int) (size[0] / 16f * 9f);
        } else {
            imageWidth = (int) (imageHeight * curRatio);
        }

        thumbLayout.removeAllViews();
        RoundedImageView image = new RoundedImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setCornerRadius(ViewUtils.dpToPx(8));
        LayoutParams imageParams = new LayoutParams(imageWidth, imageHeight);
        imageParams.gravity = Gravity.CENTER;
        thumbLayout.addView(image, imageParams);
        File f = new File(imageList.get(0).clipImagePath);
        ImageRequest request = ImageRequest.with(getContext());
        request.load(f);
        request.into(image);

        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) {
                    return;
                }
                if (isRapidClick()) {
                    return;
                }
                ViewUtils.hideKeyboard(getContext());
                // A copy is made so that removing placeholders does not change imageList. The
                // viewer gets clip paths and always starts at position 0.
                List<EditImageInfo> temp = new ArrayList<>();
                temp.addAll(imageList);
                removeAddPlaceholders(temp);
                HashMap<String, Object> param = new HashMap<>();
                String[] pathArray = new String[temp.size()];
                for (int i = 0; i < temp.size(); i++) {
                    pathArray[i] = temp.get(i).clipImagePath;
                }
                param.put("IMAGE_LIST", pathArray);
                param.put("POSITION", 0);
                ActivityLoader.openPage(getContext(),
                        "1000001", param);
            }
        });
    }

    private void showVideoThumb() {
        int[] size = new int[]{0, 0};

        size[0] += ViewUtils.dpToPx(280);
        size[1] += ViewUtils.dpToPx(280);

        // The base box is 280dp. Ratios of 10:7 or wider take 400dp width and derive the height,
        // so 16:9 gives 400 × 225dp. Narrower ratios take 280dp height and derive the width, so
        // 9:16 gives about 157 × 280dp.
        float curRatio = getImageAspectRatio(imageList.get(0).clipImagePath);
        int thumbnailImageWidth;
        int thumbnailImageHeight;
        int max = size[0];
        if (curRatio >= 1.4285715f) {
            thumbnailImageWidth = (int) (max * 10f / 7f);
            thumbnailImageHeight = (int) (thumbnailImageWidth / curRatio);
        } else {
            int flag = 0;
            if (curRatio > 0.5625f) {
                flag = 1;
            } else if (curRatio < 0.5625f) {
                flag = -1;
            }
            // size[0] and size[1] are both 280dp, so max is 280dp whichever flag is set.
            if (flag != 0) {
                max = size[1];
            }
            thumbnailImageHeight = max;
            thumbnailImageWidth = (int) (thumbnailImageHeight * curRatio);
        }

        videoPlayerView = new CommunityVideoPlayerView(getContext());
        // The page ID ties this player to the manager calls in release, suspendPlayer and
        // resumePlayer, which all use hashCode().
        videoPlayerView.setPageID(this.hashCode());
        videoPlayerView.setPlayerType(PlayerType.Native);
        LayoutParams thumbRecyclerParams = new LayoutParams(thumbnailImageWidth, thumbnailImageHeight);
        thumbRecyclerParams.gravity = Gravity.CENTER;
        thumbLayout.addView(videoPlayerView, thumbRecyclerParams);

        RelativeLayout coverLayout = new RelativeLayout(getContext());
        LayoutParams coverParams = new LayoutParams(thumbnailImageWidth, thumbnailImageHeight);
        coverParams.gravity = Gravity.CENTER;
        coverLayout.setBackgroundResource(R.drawable.publish_video_frame_setting_bg);
        thumbLayout.addView(coverLayout, coverParams);

        setCoverButton = new TextView(getContext());
        setCoverButton.setText("设置封面");
        setCoverButton.setGravity(Gravity.CENTER);
        setCoverButton.setBackgroundColor(0x66000000);
        setCoverButton.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams coverButtonParams =
                new RelativeLayout.LayoutParams(thumbnailImageWidth, ViewUtils.dpToPx(64));
        coverButtonParams.bottomMargin = ViewUtils.dpToPx(4);
        coverButtonParams.rightMargin = ViewUtils.dpToPx(4);
        coverButtonParams.leftMargin = ViewUtils.dpToPx(4);
        coverButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        coverLayout.addView(setCoverButton, coverButtonParams);

        // Registered only when a video thumbnail exists. release removes it only when
        // videoPlayerView is not null.
        EventCenter.addListener(eventListener);

        videoPlayerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayerView != null) {
                    // Tapping the player starts playback and then enters full screen.
                    // handleBackPressed and eventListener are the two ways out.
                    videoPlayerView.start(true);
                    videoPlayerView.enterFullScreen(false);
                }
            }
        });

        setCoverButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatUtils.onEvent(v.getContext(), R.string.发布_发布最终页_点击设置封面);
                        showCoverDialog();
                    }
                }
        );
    }

    /**
     * Leaves full screen when a CLOSE_VIDEOPLAY event arrives while a player exists.
     */
    EventCenter.EventListener eventListener = new EventCenter.EventListener() {
        @Override
        public void onEvent(EventId id, Object[] pars) {
            if (id == EventId.CLOSE_VIDEOPLAY && videoPlayerView != null) {
                videoPlayerView.exitFullScreen();
            }
        }
    };

    /**
     * Asks for fine and coarse location, then opens the place picker as request 501. On denial it
     * only shows a toast.
     */
    private void requestLocationAndPick() {
        String[] PERMISSION_LOCATION = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        PermissionUtils.requestPermissions(getContext(), PERMISSION_LOCATION, new PermissionUtils.PermissionCallback() {
            @Override
            public void onDenied(int requestCode, @NonNull List<String> deniedList) {
                Toast.makeText(getContext(), "获取位置权限失败，请在设置中手动打开位置权限后重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGranted(int requestCode, @NonNull List<String> grantedList) {
                HashMap<String, Object> param = new HashMap<>();
                // The current choice is sent so that the picker can show it. These strings come
                // from a picker result, an article or automatic location, so they parse as
                // numbers.
                if (hasLocation) {
                    param.put("LATITUDE", Double.valueOf(locationLat));
                    param.put("LONGITUDE", Double.valueOf(locationLng));
                    param.put("ADDRESS_NAME", locationCity);
                    param.put("ADDRESS_DETAIL", locationAddress);
                }
                ActivityLoader.openPageForResult(getContext(),
                        "1280010001", param, 501);
            }
        });

    }

    /**
     * show is false while the keyboard is up. Even when show is true, the row also needs the
     * global goods switch and a permission value of 1.
     */
    public void updatePermissionVisibility(Context context, boolean show) {
        if (StoragePaths.goodsEnabled && show && UserUtils.getGoodsPermission(context) == 1) {
            permissionLayout.setVisibility(VISIBLE);
        } else {
            permissionLayout.setVisibility(GONE);
        }
    }

    /**
     * Auto-fills the location when the user's saved setting allows it. After permission, it takes
     * the first LocationHelper result and then tries EXIF geocoding of the photos.
     */
    private void getLocationPermissionAuto() {
        if (!UserUtils.isLocationEnabled(getContext())) {
            locationText.setText(R.string.pulish_location_uncheck);
            locationText.setSelected(false);
            return;
        }
        String[] PERMISSION_LOCATION = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        PermissionUtils.requestPermissions(getContext(), PERMISSION_LOCATION, new PermissionUtils.PermissionCallback() {
            @Override
            public void onDenied(int requestCode, @NonNull List<String> deniedList) {
                hasLocation = false;
                locationNeedShow = false;
                locationText.setText(R.string.pulish_location_uncheck);
                locationText.setSelected(false);
                locationLat = null;
                locationLng = null;
                locationCity = null;
                locationAddress = null;
            }

            @Override
            public void onGranted(int requestCode, @NonNull List<String> grantedList) {
                LocationHelper helper = new LocationHelper();
                helper.startLocation(getContext(), new LocationHelper.OnLocationListener() {
                    @Override
                    public void onLocationResult(List<LocationBean> locationInfo, int position) {
                        // No result leaves the old location fields unchanged and only resets the
                        // label.
                        if (locationInfo == null || locationInfo.size() <= 0) {
                            locationText.setText(R.string.pulish_location_uncheck);
                            locationText.setSelected(false);
                            return;
                        }

                        hasLocation = true;
                        locationNeedShow = true;
                        String city = locationInfo.get(0).locationName;
                        locationLat = String.valueOf(locationInfo.get(0).latitude);
                        locationLng = String.valueOf(locationInfo.get(0).longitude);

                        if (TextUtils.isEmpty(city)) {
                            hasLocation = false;
                            locationNeedShow = false;
                            locationLat = null;
                            locationLng = null;
                            locationCity = null;
                            locationAddress = null;
                            return;
                        }
                        locationAddress = locationInfo.get(0).detailedAddress;
                        locationLayout.setVisibility(VISIBLE);

                        // The city is preferred as the label when it differs from the place name.
                        // Otherwise the place name is used.
                        if (locationInfo.get(0).city != null && !locationInfo.get(0).city.equals(city)) {
                            locationCity = locationInfo.get(0).city;
                        } else {
                            locationCity = city;
                        }
                        locationText.setText(locationCity);
                        locationText.setSelected(true);
                        geocodeFirstImage();
                    }
                });
            }
        });
    }

    /**
     * Set by setLocation. It locks the location picker and keeps the tag row hidden.
     */
    private boolean locationFromArticle = false;
    /**
     * Reads the four EXIF GPS tags and converts each pair. Returns null if a tag is missing, the
     * file is absent, or parsing throws.
     */
    private LatLng readExifLatLng(String path) {
        if (path == null || path.length() <= 0 || !new File(path).exists()) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            String latStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String lngStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String lngRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if (latStr == null || latRef == null || lngStr == null || lngRef == null) {
                return null;
            }
            double lat = parseGpsCoordinate(latStr, latRef);
            double lng = parseGpsCoordinate(lngStr, lngRef);
            return new LatLng(lat, lng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // EXIF "d/1,m/1,s/100" rationals to signed decimal degrees
    private double parseGpsCoordinate(String coordinate, String direction) {
        // The value needs three comma-separated parts, each written as numerator/denominator.
        // Fewer parts throws, which readExifLatLng catches.
        String[] parts = coordinate.split(",");
        String[] deg = parts[0].split("/");
        double latitudeDegrees = Double.parseDouble(deg[0].trim()) / Double.parseDouble(deg[1].trim());
        String[] min = parts[1].split("/");
        double latitudeMinutes = Double.parseDouble(min[0].trim()) / Double.parseDouble(min[1].trim());
        String[] sec = parts[2].split("/");
        double latitudeSeconds = Double.parseDouble(sec[0].trim()) / Double.parseDouble(sec[1].trim());
        // For example, "40/1,26/1,4608/100" gives 40 + 26/60 + 46.08/3600 ≈ 40.44613.
        double latitude = latitudeDegrees + (latitudeMinutes / 60) + (latitudeSeconds / 3600);
        // South latitudes and west longitudes become negative, so the same code serves both axes.
        if (direction.equals("S") || direction.equals("W")) {
            latitude = -latitude;
        }
        return latitude;
    }

    /**
     * Only the label text changes here. The location fields that doPublish sends stay as set by
     * the automatic location.
     */
    private void geocodeFirstImage() {
        if (imageList == null || imageList.size() <= 0) {
            return;
        }
        for (EditImageInfo info : imageList) {
            if (info.type == 1) {
                // The original path is preferred over the clip path, which may not carry the EXIF
                // block.
                String path = info.imgPath != null ? info.imgPath : info.clipImagePath;
                final LatLng location = readExifLatLng(path);
                if (location == null) {
                    continue;
                }
                // The reverse lookup runs asynchronously and the callback is ignored once the page
                // is destroyed.
                LocationHelper.regeocode(getContext(), location.latitude, location.longitude, new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                    }

                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        if (destroyed) {
                            return;
                        }
                        if (result == null || result.getRegeocodeAddress() == null) {
                            return;
                        }
                        LocationBean bean = new LocationBean();
                        bean.latitude = location.latitude;
                        bean.longitude = location.longitude;
                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                        bean.city = regeocodeAddress.getCity();
                        bean.detailedAddress = regeocodeAddress.getDistrict();
                        // The building name is used if present, otherwise the formatted address.
                        String name = regeocodeAddress.getBuilding();
                        if (name == null || name.length() <= 0) {
                            name = regeocodeAddress.getFormatAddress();
                        }
                        bean.locationName = name;
                        locationText.setText(name);
                        locationText.setSelected(true);
                    }
                });
                // Stops at the first photo whose EXIF has coordinates. Photos without them are
                // skipped.
                break;
            }
        }
    }

    /**
     * Applies the place picker's answer and stores the choice in the user's location setting. A
     * null bean, code -100 or a null name clears all fields and turns the setting off.
     */
    public void applyLocationBean(LocationBean bean) {
        if (bean == null || bean.code == -100 || bean.locationName == null) {
            hasLocation = false;
            locationText.setText(R.string.pulish_location_uncheck);
            locationText.setSelected(false);
            UserUtils.setLocationEnabled(getContext(), false);
            locationNeedShow = false;
            locationLat = null;
            locationLng = null;
            locationCity = null;
            locationAddress = null;
            return;
        }
        locationNeedShow = true;
        hasLocation = true;
        locationLat = String.valueOf(bean.latitude);
        locationLng = String.valueOf(bean.longitude);
        locationCity = bean.locationName;
        // With no detailed address, the address falls back to the place name.
        locationAddress = TextUtils.isEmpty(bean.detailedAddress) ? locationCity : bean.detailedAddress;
        if (!ViewUtils.isEmptyText(locationCity)) {
            String cityStr = "";
            // The label becomes "city·name" only when the city differs. For example, city
            // "Hangzhou" with name "West Lake" shows "Hangzhou·West Lake".
            if (bean.city != null && !bean.city.equals(locationCity)) {
                cityStr = bean.city + "·";
            }
            String text;
            text = cityStr + locationCity;
            locationText.setText(text);
            locationText.setSelected(true);
            UserUtils.setLocationEnabled(getContext(), true);
        } else {
            locationNeedShow = true;
            locationText.setText(R.string.pulish_location_uncheck);
            locationText.setSelected(false);
            UserUtils.setLocationEnabled(getContext(), false);
            locationNeedShow = false;
            locationLat = null;
            locationLng = null;
            locationCity = null;
            locationAddress = null;
        }
    }

    /**
     * Builds the tag string sent with the post. For example, buildTag("Cats", 1) gives
     * "#[1]Cats#". Type 1 marks a topic and type 2 a location.
     */
    private String buildTag(String title, int markType) {
        return new StringBuffer().append("#[").append(markType)
                .append("]")
                .append(title)
                .append("#")
                .toString();
    }

    /**
     * Returns true if the previous accepted tap was at most 2000 ms ago. Only accepted taps update
     * the timestamp, so repeated fast taps never extend the lock.
     */
    public boolean isRapidClick() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        // A negative gap, for example after the clock moves back, counts as not rapid and resets
        // the timestamp.
        if (0 <= elapsedTime && elapsedTime <= 2000) { //判断是否为两次快速点击
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    /**
     * Shared by every button on the page, not one timer per button.
     */
    long lastClickTime = 0;

    private void setSendButtonVisibility(boolean becomeVisible) {
        if (destroyed) {
            return;
        }
        // While video info is loading, clickability is left unchanged and the fade stops at 0.2
        // alpha to show the button as inactive.
        if (!isLoadingVideoInfo) {
            sendButton.setClickable(becomeVisible);
        }
        float maxAlpha = isLoadingVideoInfo ? 0.2f : 1;
        if (becomeVisible) {
            sendButton.setVisibility(VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(sendButton, "alpha", 0, maxAlpha);
            animator.setDuration(200);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(sendButton, "alpha", maxAlpha, 0);
            animator.setDuration(200);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    sendButton.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * These checks run before anything is built. They are network, login, the video length limit,
     * and a one-time phone-binding prompt, and doPublish runs once all pass.
     */
    private void checkAndPublish() {
        if (destroyed) {
            return;
        }
        if (!ViewUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), "网络异常");
            return;
        }
        ViewUtils.closeKeyboard((Activity) getContext());
        if (!LoginChecker.checkLogin(getContext(), EventType.好朋友_发布照片_右上角icon)) {
            return;
        }
        if (isVideo && imageList.size() > 0 && FileUtils.isFileExist(imageList.get(0).videoPath)) {
            AVInfo info = new AVInfo();
            AVUtils.avInfo(imageList.get(0).videoPath, info, false);
            // The limit is 307000, in the unit that is divided by 1000 for video_time below. It is
            // slightly above the 300000 used in setVideoData.
            if (info.duration > 307000) {
                showMessage("暂时不支持发布5分钟以上的视频~");
                return;
            }
        }

        // Publishes straight away when the phone is bound, when doPublish has already set
        // publish_bind_phone, or when cmt_check_bind_phone is not set. Otherwise it sets that flag
        // and shows the binding dialog, whose button publishes.
        if (UserUtils.isPhoneBound(getContext())
                || UserUtils.getFlag(getContext(), "publish_bind_phone")
                || !UserUtils.getFlag(getContext(), "cmt_check_bind_phone")) {
            doPublish();
        } else {
            UserUtils.setFlag(getContext(), "cmt_check_bind_phone");
            ToastUtils.showBindPhoneDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPublish();
                }
            });
        }
    }

    private void doPublish() {
        UserUtils.setFlag(getContext(), "publish_bind_phone");//标记 绑定弹窗只弹一次
        StatUtils.onEvent(getContext(), R.string.发布_发布最终页_点击发布);
        String content = contentInput.getText().toString();
        if (isVideo) {
            String videoPath = imageList.get(0).videoPath;
            // Video posts stop here if the file is gone. The message differs between save mode and
            // direct publish.
            if (!new File(videoPath).exists()) {
                if (isSaveMode) {
                    ToastUtils.showTip(getContext(), getContext().getString(R.string.publish_page_video_save_fail), 0, 0);
                } else {
                    ToastUtils.showTip(getContext(), getContext().getString(R.string.publish_page_video_not_exist), 0, 0);
                }
                return;
            }
        }
        if (imageList == null || imageList.size() < 1 || TextUtils.isEmpty(imageList.get(0).clipImagePath)) {
            ToastUtils.showTip(getContext(), getContext().getString(R.string.publish_page_no_image_tips), 0, 0);
            return;
        }
        // Body text over 1000 characters is rejected. The title has no limit here.
        if (contentInput.getText().length() > 1000) {
            ToastUtils.showTip(getContext(), getContext().getString(R.string.publish_page_content_too_long_tips), 0, 0);
            return;
        }
        // Blocks a second send. The button is re-enabled only when a 503 result comes back
        // cancelled.
        sendButton.setClickable(false);
        // The post gets a copy with placeholders removed, so later edits to imageList do not
        // affect it.
        List<EditImageInfo> temp = new ArrayList<>();
        temp.addAll(imageList);
        removeAddPlaceholders(temp);
        PostOpusManagerV2.PostOpusInfo info = new PostOpusManagerV2.PostOpusInfo();
        // The current time in milliseconds serves as the post id.
        info.id = System.currentTimeMillis();
        info.content = content;
        info.title = titleInput.getText().toString().trim();
        info.imgPath = temp.get(0).clipImagePath;
        info.width = 0;
        info.hight = 0;
        info.imgs = temp;
        info.theme_name = this.channel;
        // The explicit channel wins. The topic's category is used only when no channel was set.
        if (selectedTopic != null && TextUtils.isEmpty(info.theme_name)) {
            info.theme_name = selectedTopic.cate;
        }
        // Only one of these applies, in this order: an activity (passed in, or a topic of type 2),
        // a topic name from setTopic, or a picked topic of type 1, which adds a "#[1]…#" tag.
        if (activityInfo != null || (selectedTopic != null && selectedTopic.topic_type == 2)) {
            info.activityInfo = new ActivityInfo();
            if (activityInfo != null) {
                info.activityInfo.activityID = activityInfo.activityID;
                info.activityInfo.activityLabel = activityInfo.activityLabel;
            } else {
                info.activityInfo.activityID = String.valueOf(selectedTopic.topic_id);
                info.activityInfo.activityLabel = selectedTopic.title;
            }
        } else if (!TextUtils.isEmpty(topicName)) {
            if (info.tags == null) {
                info.tags = new ArrayList<>();
            }
            info.tags.add(buildTag(topicName, 1));
        } else if (selectedTopic != null && selectedTopic.topic_type == 1) {
            if (info.tags == null) {
                info.tags = new ArrayList<>();
            }
            info.tags.add(buildTag(selectedTopic.title, 1));
        }
        // Business activities turn off the card.
        if (activityInfo != null) {
            info.needShowCard = !activityInfo.isBusiness;
        }
        info.extraInfo = this.extraInfo;
        info.goods = this.goodsJson;
        if (hasLocation) {
            info.isLocation = true;
            info.locAddress = locationAddress;
            info.locLat = locationLat;
            info.locLon = locationLng;
            // The visible label is the name sent, unless it still shows the "no location" text, in
            // which case the stored city is used.
            if (locationText != null && !locationText.getText().toString().equals(getResources().getString(R.string.pulish_location_uncheck))) {
                info.locName = locationText.getText().toString();
            } else {
                info.locName = locationCity;
            }
            info.needShowLoc = locationNeedShow;
            if (info.tags == null) {
                info.tags = new ArrayList<>();
            }
            info.tags.add(buildTag(info.locName, 2));
        } else if (!TextUtils.isEmpty(UserUtils.getLatitude(getContext())) && !TextUtils.isEmpty(UserUtils.getLongitude(getContext()))) {
            info.locLat = UserUtils.getLatitude(getContext());
            info.locLon = UserUtils.getLongitude(getContext());
        } else {
            LatLng latLng = ViewUtils.getImageLatLng(info.imgPath);
            if (latLng != null) {
                info.locLat = String.valueOf(latLng.latitude);
                info.locLon = String.valueOf(latLng.longitude);
            }
        }
        AliyunUploadManager.MultiUploadData uploadData = new AliyunUploadManager.MultiUploadData();
        uploadData.files = new ArrayList<>();
        // A video upload is two files, the cover (type 1) followed by the video (type 2), and both
        // carry the same rect.
        if (isVideo) {
            info.type = 2;
            AliyunUploadPhotoResultInfo videoImageUploadInfo = new AliyunUploadPhotoResultInfo();
            videoImageUploadInfo.imgPath = info.imgs.get(0).clipImagePath;
            // The rect is measured from the cover when setVideoData did not provide one.
            if (info.imgs.get(0).rect == null) {
                info.imgs.get(0).rect = ImageRectUtils.getImageRect(videoImageUploadInfo.imgPath);
            }
            videoImageUploadInfo.extObject = info.imgs.get(0).rect;
            videoImageUploadInfo.type = 1;
            uploadData.files.add(videoImageUploadInfo);
            AVInfo avInfo = VideoInfoUtils.getAVInfo(info.imgs.get(0).videoPath, false);
            if (avInfo != null) {
                // Rounds to whole seconds. For example, 12499 gives 12 and 12500 gives 13.
                info.video_time = (avInfo.duration + 500) / 1000;
            }
            AliyunUploadPhotoResultInfo videoUploadInfo = new AliyunUploadPhotoResultInfo();
            videoUploadInfo.imgPath = info.imgs.get(0).videoPath;
            videoUploadInfo.extObject = info.imgs.get(0).rect;
            videoUploadInfo.type = 2;
            File videoFile = new File(videoUploadInfo.imgPath);
            // Files larger than 5 × 1024 × 1024 = 5242880 bytes are flagged for resumable upload.
            if (videoFile.exists() && videoFile.length() > 5 * 1024 * 1024) {
                videoUploadInfo.resuambleSupport = true;
            }
            uploadData.files.add(videoUploadInfo);
            startUpload(info, uploadData);
        } else {
            // The dialog cannot be cancelled. UploadStartTask dismisses it when ImageCompressTask
            // finishes.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIcon(R.drawable.progressbar_anim_dark);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            info.type = 1;
            new Thread(new ImageCompressTask(this, info, uploadData)).start();
        }
    }

    /**
     * Attaches the upload list to the post and keeps the post in uploadData so that a later theme
     * choice (503) can republish it. It then publishes without a channel.
     */
    void startUpload(PostOpusManagerV2.PostOpusInfo info, AliyunUploadManager.MultiUploadData data) {
        if (info == null) {
            return;
        }
        info.uploadData = data;
        uploadData = info;
        publishOpus(info ,null);
    }

    /**
     * Opens the picker for exactly one still photo as request 504, to be used as the video cover.
     */
    private void openAlbumPicker() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("choose_max_key", 1);
        param.put("choose_video_key", false);
        param.put("isContinue", false);                                   // 连拍
        param.put("isDialogAtQuite", false);
        param.put("isLimit", false);
        param.put("is_back_icon_close",true);
        param.put("choose_model_key", 0);
        ActivityLoader.openPageWithMode(getContext(),
                "1280021111", param, 504, 1);

    }

    /**
     * Routes each picker result by request code, and does nothing after release.
     */
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (destroyed) {
            return;
        }
        if (requestCode == 500) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                // Only photo results are used. setData appends them, and its placeholder and
                // 9-item rules apply again.
                boolean isVideo = data.getBooleanExtra("IS_VIDEO", false);
                if (!isVideo) {
                    String[] array = data.getStringArrayExtra("path");
                    if (array == null || array.length <= 0) {
                        return;
                    }
                    ArrayList<EditImageInfo> temp = new ArrayList<>();
                    for (String path : array) {
                        EditImageInfo imageInfo = new EditImageInfo();
                        imageInfo.clipImagePath = path;
                        imageInfo.imgPath = path;
                        imageInfo.type = 1;
                        temp.add(imageInfo);
                    }
                    setData(temp, false, false);
                }
            }
        } else if (requestCode == 501) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                applyLocationBean((LocationBean) data.getSerializableExtra("location"));
            }
        } else if (requestCode == 502) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                selectedTopic = (SearchTopicData) data.getSerializableExtra("RESULT_KEY");
                if (selectedTopic != null) {
                    // A topic_type of -2 is stored as 1, so doPublish later sends it as a topic
                    // tag.
                    if (selectedTopic.topic_type == -2)
                        selectedTopic.topic_type = 1;
                    setTag(selectedTopic.title, selectedTopic.topic_type);
                }
            }
            // The keyboard reopens after returning from the tag page, whatever the result.
            ViewUtils.showKeyboard(contentInput);
        } else if (requestCode == 503) {
            String publishChannel;
            if (data != null && resultCode == Activity.RESULT_OK) {
                publishChannel = data.getStringExtra("chosenTheme");
                publishOpus(uploadData ,publishChannel);
            } else {
                sendButton.setClickable(true);
            }
        } else if (requestCode == 1005
                || requestCode == 1006) {
            if (UserUtils.isPhoneVerified(getContext())) {
                if (!UserUtils.isAutoPublish(getContext())) {
                    saveAndSendButton.setText(getResources().getString(R.string.publish_save));
                }
            }
        } else if (requestCode == 504) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                String[] list = data.getStringArrayExtra("path");
                // The picked photo goes to the frame crop page at the video's size. The cropped
                // cover returns as 505.
                VideoFrameClipActivity.startForResult(getContext(), list[0],
                        imageList.get(0).rect.width, imageList.get(0).rect.height, 505);
            }
        } else if (requestCode == 505) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                // Prevents the next resumePlayer from resuming the old player, which is replaced
                // below.
                resumeSkipped = true;
                if (data.hasExtra("IMAGE_RESULT_KEY")) {
                    String avLatePath = data.getStringExtra("IMAGE_RESULT_KEY");
                    imageList.get(0).imgPath = avLatePath;
                    imageList.get(0).clipImagePath = avLatePath;
                    // The player is released and rebuilt with the new cover image, with the play
                    // icon shown instead of starting playback.
                    videoPlayerView.release();
                    CommunityVideoPlayerManager.instance().getPauseSparseArray().put(hashCode(), false);
                    VideoPlayInfo playInfo = new VideoPlayInfo(imageList.get(0).videoPath, imageList.get(0).imgPath,
                            imageList.get(0).rect.width, imageList.get(0).rect.height, false);
                    videoPlayerView.setVideoPlayInfo(playInfo);
                    videoPlayerView.setPlayerType(PlayerType.Native);
                    PublishPlayerController controller = new PublishPlayerController(getContext());
                    controller.setPlayIcon(R.drawable.publish_video_icon);
                    videoPlayerView.setController(controller);
                    controller.setPlayIconVisible(true);
                } else if (data.hasExtra("RESULT_OPEN_PHOTO_PICKER_KEY")) {
                    openAlbumPicker();
                }
            } else {
                resumeSkipped = false;
            }
        } else if (requestCode == 506) {//添加商品返回
            if (data != null && resultCode == 101) {
                WindowGoodsBean.DataBeanX.DataBean bean = (WindowGoodsBean.DataBeanX.DataBean) data.getSerializableExtra("windowGoods");
                if (bean != null) {
                    // A goods id of 0 from the goods page clears the selection.
                    if (bean.getGoodsId() == 0) {
                        goodsId = 0;
                        goodsText.setText(getResources().getText(R.string.publish_page_add_goods_text));
                        goodsText.setSelected(false);
                        goodsJson = "";
                    } else {
                        goodsId = bean.getGoodsId();
                        goodsText.setText(bean.getGoodsName());
                        goodsText.setSelected(true);
                        goodsJson = new Gson().toJson(bean);
                        showMessage("添加商品成功");
                    }
                }
            }
        } else if (requestCode == 507) {//画廊模式删除返回
            if (resultCode == Activity.RESULT_OK && data != null) {
                int index = 0;
                boolean hasAddPlaceHolder = false;
                // size is taken before removal. With 9 photos and no placeholder, a deletion
                // leaves 8, so a placeholder is appended and the whole list is refreshed.
                // Otherwise only the removed row is reported.
                int size = imageList.size();
                for (int i = 0; i < size; i++) {
                    if (imageList.get(i).type == 2) {
                        hasAddPlaceHolder = true;
                        break;
                    }
                }
                index = data.getIntExtra("delete_index_key", 0);
                imageList.remove(index);
                if (size == 9 && !hasAddPlaceHolder) {
                    EditImageInfo imageInfo = new EditImageInfo();
                    imageInfo.type = 2;
                    imageList.add(imageInfo);
                    thumbRecycler.getAdapter().notifyDataSetChanged();
                } else {
                    thumbRecycler.getAdapter().notifyItemRangeRemoved(index, 1);
                }
            }
        }
    }
    /**
     * A non-empty channel replaces the theme. Type 2 goes through publishVideo and everything else
     * through publishImage, and the listener is told afterwards.
     */
    public void publishOpus(PostOpusManagerV2.PostOpusInfo info, String channel) {
        if (!TextUtils.isEmpty(channel)) {
            info.theme_name = channel;
        }
        if (info.type == 2) {
            PostOpusManagerV2.getInstance(getContext().getApplicationContext()).publishVideo(getContext(), info);
        } else {
            PostOpusManagerV2.getInstance(getContext().getApplicationContext()).publishImage(info);
        }
        if (publishListener != null) {
            publishListener.onPublish(info);
        }
    }

    /**
     * Always closes with RESULT_CANCELED. Publishing itself does not close the page here.
     */
    public void finishPage() {
        ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
        ((Activity) getContext()).finish();
    }

    /**
     * Returns true when the press was consumed, by leaving full screen, by the slide-in animation
     * running, or by showing the exit confirmation. False tells the caller to close.
     */
    public boolean handleBackPressed() {
        if (videoPlayerView != null && videoPlayerView.isFullScreen()) {
            videoPlayerView.exitFullScreen();
            return true;
        }
        if (isAnimating) {
            return true;
        }
        StatUtils.onEvent(getContext(), R.string.发布_发布最终页_点击取消发布);
        if (hasBackDialog) {
            ToastUtils.showDialog(getContext(),
                    "",
                    getResources().getString(R.string.publish_send_dialog_text),
                    getResources().getString(R.string.publish_send_dialog_exit),
                    getResources().getString(R.string.publish_send_dialog_ok),
                    true, new CircleDialog.CircleDialogListener() {
                        @Override
                        public void onLeftClick(CircleDialog dialog) {
                            dialog.dismiss();
                            StatUtils.onEvent(getContext(), R.string.发布_发布最终页_取消发布_点击是);
                            exitConfirmed = false;
                            ViewUtils.hideKeyboard(getContext());
                            finishPage();
                        }

                        @Override
                        public void onRightClick(CircleDialog dialog) {
                            dialog.dismiss();
                            StatUtils.onEvent(getContext(), R.string.发布_发布最终页_取消发布_点击否);

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Tears everything down once. Setting destroyed first makes pending posts, timers and async
     * callbacks stop early.
     */
    public void release() {
        destroyed = true;
        ViewUtils.hideKeyboard(getContext());
        if (keyboardHelper != null) {
            keyboardHelper.release();
            keyboardHelper = null;
        }
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (thumbAdapter != null) {
            thumbAdapter.release();
            thumbRecycler = null;
            thumbAdapter = null;
        }
        publishListener = null;
        presenter.detachView();
        if (videoPlayerView != null) {
            if (eventListener != null) {
                EventCenter.removeListener(eventListener);
            }
            // The manager is addressed by this view's hashCode, the same page ID the player was
            // given.
            CommunityVideoPlayerManager.instance().setPageID(this.hashCode()).releaseVideoPlayer();
            videoPlayerView = null;
        }
        // Drops the delayed keyboard-restore runnable so it cannot touch views after release.
        handler.removeCallbacksAndMessages(null);
        System.gc();
    }

    protected void suspendPlayer() {
        CommunityVideoPlayerManager.instance().setPageID(this.hashCode())
                .suspendVideoPlayer();
    }

    /**
     * Resumes the page's player, except for the single call right after a cover change, which only
     * clears the flag.
     */
    protected void resumePlayer() {
        if (!resumeSkipped) {
            CommunityVideoPlayerManager.instance().setPageID(this.hashCode())
                    .resumeVideoPlayer();
        } else {
            resumeSkipped = false;
        }
    }

    public PostOpusManagerV2.PostOpusInfo getUploadData() {
        return uploadData;
    }

    @Override
    public void showMessage(final String s) {
        ToastUtils.showToast(getContext(), s);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    /**
     * After 50 ms, the bottom panel slides up over 350 ms. isAnimating blocks input until the
     * animation ends.
     */
    public void showBottomPanel() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed || isAnimating) {
                    return;
                }
                isAnimating = true;
                bottomAnimLayout.setVisibility(VISIBLE);
                int topBarHeight = ScreenUtils.isFullScreen(context) ? 0 : StatusBarUtils.getStatusBarHeight(context);
                // The start offset is the screen height minus the status bar and 448dp, or 394dp
                // after the thumbnail shrink. For example, with a 2340 px screen, a 72 px status
                // bar and 448dp = 1344 px, the panel starts 924 px down.
                int translateHeight = topBarHeight + ViewUtils.dpToPx(448);
                if (thumbResized) {
                    translateHeight = topBarHeight + ViewUtils.dpToPx(394);
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomAnimLayout, "translationY", ViewUtils.getScreenHeight() - translateHeight, 0);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // isAnimating is cleared before the destroyed check, so it never stays
                        // stuck.
                        isAnimating = false;
                        if (destroyed) {
                            return;
                        }
                        bottomBg.setVisibility(VISIBLE);
                        if (videoPlayerView != null) {
                            // Play info is built on a worker thread. It is set, and the
                            // controller and playback start, back on the UI thread.
                            final EditImageInfo first = imageList != null && imageList.size() > 0 ? imageList.get(0) : null;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (first != null) {
                                        final VideoPlayInfo temp = new VideoPlayInfo(first.videoPath,
                                                first.imgPath, first.rect.width, first.rect.height,
                                                false);
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                if (videoPlayerView != null) {
                                                    videoPlayerView.setVideoPlayInfo(temp);
                                                    videoPlayerView.setPlayerType(PlayerType.Native);
                                                    PublishPlayerController controller =
                                                            new PublishPlayerController(getContext());
                                                    videoPlayerView.setController(controller);
                                                    videoPlayerView.start(true);
                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.setDuration(350).start();
            }
        }, 50);
    }

    /**
     * Binds the post to an activity. The tag row shows the activity label, business activities
     * hide just-save and force channel "Vlog", and current photos and the video are marked as
     * activity work.
     */
    public void setActivityInfo(ActivityInfo info) {
        if (info == null) {
            return;
        }
        this.activityInfo = info;
        tagTips.setText(activityInfo.activityLabel);
        setTag(activityInfo.activityLabel, 2);
        if (activityInfo.isBusiness) {
            justSaveButton.setVisibility(GONE);
            setChannel("Vlog");
        }

        // Only entries already present are marked. Photos added later by setData are not.
        if (imageList != null && imageList.size() > 0) {
            for (EditImageInfo imageInfo : imageList) {
                if (imageInfo.type != 2) {
                    imageInfo.activityWork = true;
                }
            }
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Uses an article's saved location as fixed. The picker is locked, the tag row and its divider
     * are hidden, and the coordinates are copied as given.
     */
    public void setLocation(ArticleDetailInfo.LocationInfoBean locationInfo) {
        locationFromArticle = true;
        hasLocation = true;
        locationAddress = locationInfo.loca_description;
        locationCity = locationInfo.loca_summary;
        locationLat=locationInfo.latitude;
        locationLng=locationInfo.longitude;
        locationText.setText(locationCity);
        locationText.setSelected(true);
        tagLayout.setVisibility(GONE);
        tagLine.setVisibility(GONE);
    }

    /**
     * Adds the type 1 entries from data to the current list. Other types and null entries are
     * dropped.
     */
    public void setData(final List<EditImageInfo> data,
                        boolean isSaveMode, boolean noJustSave) {
        if (data != null && data.size() > 0) {

            // The old placeholder is removed first so that new photos are not placed after it. A
            // new one is appended below only while the list holds fewer than 9 entries.
            removeAddPlaceholders(imageList);
            for (EditImageInfo info : data) {
                if (info != null && info.type == 1) {
                    imageList.add(info);
                }
            }

            boolean hasAddPlaceHolder = false;
            if (imageList.size() < 9) {
                hasAddPlaceHolder = true;
                EditImageInfo temp = new EditImageInfo();
                temp.type = 2;
                imageList.add(temp);
            }

            setSaveMode(isSaveMode);
            if (isSaveMode) {
                if (noJustSave) {
                    justSaveButton.setAlpha(0.2f);
                    justSaveButton.setEnabled(false);
                }
                showSingleThumb();
            } else {
                // The first non-save-mode call resizes the header, thumbnails (minus 46dp) and
                // save frame once.
                if (!thumbResized) {
                    thumbResized = true;
                    topBar.getLayoutParams().height = ViewUtils.dpToPx(128);
                    thumbLayout.getLayoutParams().height -= ViewUtils.dpToPx(46);
                    saveFrame.getLayoutParams().height = ViewUtils.dpToPx(260);
                }
                setupThumbRecycler(hasAddPlaceHolder);
            }
            // Otherwise the page background is built on a worker thread from the first entry, at
            // an eighth of the screen size, passed through ImageProcessJni.fakeGlass, and then set
            // on the UI thread.
            if (imageList.size() == 0) {
                setBackgroundColor(0xFF000000);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap fakeBm = BitmapUtils.decodeSampled(getContext(),
                                imageList.get(0).clipImagePath, 0, -1f,
                                ViewUtils.getScreenWidth() / 8,
                                ViewUtils.getScreenHeight() / 8,
                                Bitmap.Config.ARGB_8888
                        );
                        fakeBm = BitmapUtils.placeBitmap(fakeBm, 0, 0, 512,
                                ViewUtils.getScreenWidth() / 8,
                                ViewUtils.getScreenHeight() / 8,
                                Bitmap.Config.ARGB_8888);
                        fakeBm = ImageProcessJni.fakeGlass(fakeBm, 0xCD000000);
                        final BitmapDrawable drawable = new BitmapDrawable(getResources(), fakeBm);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setBackground(drawable);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Sets up a single-video post. Empty paths or a missing video file cause an early return. The
     * cover's rect is measured now and reused by the player, the cover crop and doPublish.
     */
    public void setVideoData(final String videoPath, final String cover,
                             boolean isSaveMode, boolean noJustSave) {
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(cover)) {
            return;
        }
        if (!FileUtils.isFileExist(videoPath)) {
            return;
        }
        ImageRect rect = ImageRectUtils.getImageRect(cover);
        EditImageInfo imageInfo = new EditImageInfo();
        imageInfo.type = 3;
        imageInfo.clipImagePath = cover;
        imageInfo.imgPath = cover;
        imageInfo.videoPath = videoPath;
        imageInfo.rect = rect;
        isVideo = true;
        imageList.add(imageInfo);
        showVideoThumb();
        setSaveMode(isSaveMode);
        if (noJustSave) {
            justSaveButton.setAlpha(0.2f);
            justSaveButton.setEnabled(false);
        }
        // In save mode the duration is read off the UI thread. Over 300000, save-and-send is
        // disabled and relabelled; otherwise it is released.
        if (isSaveMode) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!FileUtils.isFileExist(videoPath)) {
                        return;
                    }
                    isLoadingVideoInfo = true;
                    AVInfo info = new AVInfo();
                    AVUtils.avInfo(videoPath, info, false);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) {
                                return;
                            }
                            if (info.duration > 300000) {
                                saveAndSendButton.setText(getResources().getString(R.string.publish_video_time_maximum));
                                saveAndSendButton.setAlpha(0.2f);
                                saveAndSendButton.setEnabled(false);
                            } else {
                                isLoadingVideoInfo = false;
                                videoDurationOk = true;
                            }
                        }
                    });
                }
            }).start();
        }
        // Builds the same blurred background as setData, from the cover image. Unlike setData,
        // this one skips setting it after release.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap fakeBm = BitmapUtils.decodeSampled(getContext(),
                        cover, 0, -1f,
                        ViewUtils.getScreenWidth() / 8,
                        ViewUtils.getScreenHeight() / 8,
                        Bitmap.Config.ARGB_8888
                );
                fakeBm = BitmapUtils.placeBitmap(fakeBm, 0, 0, 512,
                        ViewUtils.getScreenWidth() / 8,
                        ViewUtils.getScreenHeight() / 8,
                        Bitmap.Config.ARGB_8888);
                fakeBm = ImageProcessJni.fakeGlass(fakeBm, 0xCD000000);
                final BitmapDrawable drawable = new BitmapDrawable(getResources(), fakeBm);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        setBackground(drawable);
                    }
                });
            }
        }).start();
    }

    public void setExtraInfo(ShareData.ShareExtraInfo info) {
        this.extraInfo = info;
    }

    /**
     * The name is wrapped in '#' and passed through TopicTextUtils.extractTopic. The tag row
     * changes only if a topic comes back.
     */
    public void setTopic(String topicName) {
        this.topicName = TopicTextUtils.extractTopic("#" + topicName + "#");
        if (!TextUtils.isEmpty(this.topicName)) {
            setTag(this.topicName, 1);
        }
    }

    /**
     * -1 resets the row to the default hint and clears the picked topic. 1 or -2 show the topic
     * icon and 2 the activity icon. Any other type leaves the row unchanged.
     */
    public void setTag(String title, int type) {
        if (type == -1) {
            selectedTopic = null;
            tagTips.setText(R.string.publish_tag_default_text);
            tagTips.setTextColor(0xB3999999);
            tagTips.setCompoundDrawables(null, null, null, null);
            tagText.setText(R.string.pulish_tag_title_text);
            Drawable drawableStart = context.getResources().getDrawable(
                    R.drawable.icon_publish_tag_normal);
            drawableStart.setBounds(0, 0, drawableStart.getMinimumWidth(),
                    drawableStart.getMinimumHeight());
            tagText.setCompoundDrawables(drawableStart, null, null, null);
        } else if (type == 1 || type == -2) {
            tagTips.setText("");
            tagTips.setCompoundDrawables(null, null, null, null);
            tagText.setText(title);
            Drawable drawableStart = context.getResources().getDrawable(
                    R.drawable.icon_publish_tag_topic_selected);
            drawableStart.setBounds(0, 0, drawableStart.getMinimumWidth(),
                    drawableStart.getMinimumHeight());
            tagText.setCompoundDrawables(drawableStart, null, null, null);
        } else if (type == 2) {
            tagTips.setText("");
            tagTips.setCompoundDrawables(null, null, null, null);
            tagText.setText(title);
            Drawable drawableStart = context.getResources().getDrawable(
                    R.drawable.icon_publish_tag_actity_selected);
            drawableStart.setBounds(0, 0, drawableStart.getMinimumWidth(),
                    drawableStart.getMinimumHeight());
            tagText.setCompoundDrawables(drawableStart, null, null, null);
        }
    }

    public void setIsNoClip(boolean isNoClip) {
    }

    public void setUploadData(PostOpusManagerV2.PostOpusInfo uploadData) {
        this.uploadData = uploadData;
    }

    public void setPublishListener(FabVisibilityAnimator publishListener) {
        this.publishListener = publishListener;
    }

    public void setBackHasDialog(boolean backHasDialog) {
        hasBackDialog = backHasDialog;
    }

    /**
     * The cover sheet has one option, which opens the one-photo album picker (request 504).
     */
    private void showCoverDialog() {
        ActionSheetDialog sheet = new ActionSheetDialog(getContext());
        sheet.addItem("从相册选取封面", false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatUtils.onEvent(v.getContext(), R.string.发布_发布最终页_点击从相册选取封面);
                sheet.close();
                PublishShowViewV3.this.openAlbumPicker();
            }
        });
        sheet.showAt(this);
    }

}
