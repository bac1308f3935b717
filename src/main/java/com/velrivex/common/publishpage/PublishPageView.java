/*
 * A full-screen editor where a user builds a post from images or a single video, text, a title, a
 * topic or activity tag, and a location, then sends it through PostOpusManagerV2. The host feeds
 * it through setImages or setVideo and the optional setters. The host must also forward
 * onActivityResult, so that results from the image, location, topic, cover and image-browser
 * screens update imageList and the tag and location fields. Sending runs tryPublish and then
 * doPublish, which build a PostOpusInfo and a MultiUploadData. Videos go straight to
 * attachUploadData, while images first pass through ImageCompressTask. release sets exitConfirmed,
 * which many handlers and posted callbacks check before touching views.
 */
package com.velrivex.common.publishpage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import cn.garmevio.imagecore.ImageProcessJni;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.DeviceUtils;
import cn.garmevio.utils.VideoUtils;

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
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.LatLng;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.gaode.LocationBean;
import com.velrivex.common.gaode.LocationHelper;
import com.velrivex.common.iamgeclip.VideoFrameClipActivity;
import com.velrivex.common.listener.SelectionListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.permission.PermissionHelper;
import com.velrivex.common.publishpage.helper.MyItemDecoration;
import com.velrivex.common.publishpage.helper.MyItemTouchCallback;
import com.velrivex.common.publishpage.helper.OnRecyclerItemClickListener;
import com.velrivex.common.publishpage.imagebrowser.PublishImageBrowserActivity;
import com.velrivex.common.publishpage.presenter.PublishPresenter;
import com.velrivex.common.publishpage.presenter.PublishPresenterView;
import com.velrivex.common.publishpage.tagpage.TagActivity;
import com.velrivex.common.share.ShareData;
import com.velrivex.common.upload.MultiUploadData;
import com.velrivex.common.upload.UploadInfo;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.ctrls.linkify.TextLinkifier;
import com.velrivex.ctrls.linktextview1.view.REditText;
import com.velrivex.framework.EventBus2;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.FileUtils2;
import com.velrivex.utils.KeyboardAdjuster;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements PublishPresenterView so that PublishPresenter can report text through showMessage.
 * showLoading and hideLoading do nothing here.
 */
public class PublishPageView extends FrameLayout implements PublishPresenterView {

    /**
     * Request codes that onActivityResult dispatches on. The host activity must pass results back
     * with these same codes for the page to react.
     */
    private static final int RC_SELECT_IMAGES = 500;
    private static final int RC_PICK_LOCATION = 501;
    private static final int RC_PICK_TOPIC = 502;
    private static final int RC_THEME_SELECT = 503;
    private static final int RC_REQUEST_IMAGE = 504;
    private static final int RC_EDIT_THUMBNAIL = 505;
    private static final int RC_IMAGE_BROWSER = 507;

    private Context context;
    private RecyclerAdapter adapter;
    private RecyclerView recyclerView;

    private View topBar;
    private REditText contentInput;
    private EditText titleInput;

    private ImageView backButton;
    private TextView sendButton;

    private FrameLayout thumbnailContainer;
    private LinearLayout locationLayout;
    private TextView locationText;
    private FrameLayout saveSection;

    private TextView saveAndSendButton;
    private TextView justSaveButton;
    private TextView sendNowButton;

    private TextView previewText;
    private TextView shareText;

    /**
     * Holds the entries the page shows and publishes. Type 1 is a picked image, type 2 is the add
     * placeholder tile that setImages and showImageGrid append at the end, and type 3 is the video
     * entry from setVideo. release sets this list to null.
     */
    private List<EditImageInfo> imageList = new ArrayList<>();
    /**
     * Set by setActivityInfo. While set, the tag row refuses topics, and doPublish attaches this
     * activity to the post.
     */
    private ActivityInfo activityInfo;
    /**
     * The topic chosen in TagActivity. topic_type -1 means nothing is selected, 1 is a plain
     * topic, and 2 is an activity topic.
     */
    private SearchTopicData topicData;
    /**
     * A topic preset through setTopic. While it is non-empty, the tag row ignores clicks, and
     * doPublish sends it as a type-1 tag.
     */
    private String topic;

    private LinearLayout tagLayout;
    private TextView tagTips;
    private TextView tagText;

    /**
     * The location is kept as strings. pickLocation parses latitude and longitude back with
     * Double.valueOf, and doPublish copies them into the post as they are.
     */
    private String locationName;
    private String detailedAddress;
    private String latitude;
    private String longitude;

    private KeyboardAdjuster keyboardHelper;
    /**
     * True when setSaveMode switched the page to the save-and-share layout. doPublish uses it to
     * pick the message shown when the video file is missing.
     */
    private boolean saveMode;
    /**
     * Set when a location is chosen, auto-detected or fixed by setLocation. While it is true,
     * doPublish sends the held location and a type-2 tag. Otherwise doPublish only attaches
     * fallback coordinates.
     */
    private boolean hasLocation;
    private boolean isVideo;
    /**
     * Set only by release. Click handlers and posted runnables that check it stop once the page is
     * torn down.
     */
    private boolean exitConfirmed;
    /**
     * Set by setBackHasDialog. When it is false, handleBack returns false and the caller finishes
     * the activity without asking.
     */
    private boolean hasBackDialog = false;

    private Bitmap previewBitmap;
    /**
     * True while the slide-in started by showBottomBar is running. Click handlers and handleBack
     * ignore input during that time.
     */
    private boolean bottomAnimating;

    /**
     * The post last passed to attachUploadData or setUploadData. An RC_THEME_SELECT result
     * publishes it again.
     */
    private PostOpusManagerV2.PostOpusInfo uploadData;

    private CommunityVideoPlayerView videoPlayerView;

    private String channel;

    private TextView setCoverText;
    private View tagLine;

    /**
     * Copied into the post as needShowLoc. It is cleared whenever the location is cleared.
     */
    private boolean locationNeedShow = true;
    /**
     * Set by setLocation. The location row then ignores clicks, and onReset leaves the tag row
     * hidden.
     */
    private boolean locationFixed = false;
    private ShareData.ShareExtraInfo extraInfo;

    /**
     * Makes each keyboard open and close animate only once, because KeyboardAdjuster may report
     * the same state more than once.
     */
    private boolean keyboardShown = false;

    private boolean exitPending;
    /**
     * Set after a new cover frame is applied. The next resumeVideo then clears it instead of
     * resuming the player that was just rebuilt.
     */
    private boolean skipResume;
    long lastClickTime;

    /**
     * setVideo's duration probe sets videoChecking while it runs, and leaves it set when the video
     * is too long. The send handlers clear videoChecking once videoCheckDone is true. While
     * videoChecking is set, setSendButtonVisibility fades the send button only to 0.2 alpha.
     */
    private boolean videoCheckDone = false;
    private boolean videoChecking;
    /**
     * Package-private so that PostCompressCallback can dismiss it after compression. release
     * dismisses it too.
     */
    ProgressDialog progressDialog;

    private LinearLayout bottomAnimeLayout;
    private View bottomBg;
    /**
     * Set the first time the multi-image grid shrinks the layout, so that the resize in setImages
     * happens only once. It also makes showBottomBar use its shorter bar height.
     */
    private boolean compactLayout = false;

    private PublishPresenter mPublishPresenter;

    private PublishListener publishListener;
    private String goods;

    /**
     * Created on the thread that constructs the view. release removes every pending callback from
     * it.
     */
    private Handler handler = new Handler();

    /**
     * The context must be an Activity, because init casts it to reach android.R.id.content for the
     * keyboard helper.
     */
    public PublishPageView(@NonNull Context context) {
        super(context);
        init(context);
    }


    // Returns true when called again within two seconds of the last accepted click.
    /** The stage of the post this page shows, as PostOpusManagerForService reports it: 1 compressing, 2 uploading. */
    int publishStage;

    public void setProgress(int stage) {
        publishStage = stage;
    }

    /** Shows this page over the one that started the post (PostOpusManagerForService). */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Only an accepted click updates lastClickTime, so quick repeated taps do not extend the
     * window. A clock that moved backwards gives a negative diff, and that click is accepted.
     * Every handler that calls this shares the same timestamp, so a tap on one control also blocks
     * the others for the window.
     */
    public boolean isRapidClick() {
        long now = System.currentTimeMillis();
        long diff = now - lastClickTime;
        if (diff >= 0 && diff <= 2000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * type -1 resets the row to its default prompt and clears topicData. Types 1 and -2 show the
     * topic icon, and type 2 shows the activity icon. Any other value changes nothing. Each
     * drawable gets setBounds first, because setCompoundDrawables draws using bounds that are
     * already set.
     */
    public void setTagDisplay(String tagName, int type) {
        if (type == -1) {
            topicData = null;
            tagTips.setText(StringRes2.publish_tag_default_text);
            tagTips.setTextColor(0xB3999999);
            tagTips.setCompoundDrawables(null, null, null, null);
            tagText.setText(StringRes2.pulish_tag_title_text);
            Drawable iconDrawable = context.getResources().getDrawable(DrawableIds.icon_publish_tag_normal);
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
            tagText.setCompoundDrawables(iconDrawable, null, null, null);
        } else if (type == 1 || type == -2) {
            tagTips.setText("");
            tagTips.setCompoundDrawables(null, null, null, null);
            tagText.setText(tagName);
            Drawable topicDrawable = context.getResources().getDrawable(DrawableIds.icon_publish_tag_topic_selected);
            topicDrawable.setBounds(0, 0, topicDrawable.getMinimumWidth(), topicDrawable.getMinimumHeight());
            tagText.setCompoundDrawables(topicDrawable, null, null, null);
        } else if (type == 2) {
            tagTips.setText("");
            tagTips.setCompoundDrawables(null, null, null, null);
            tagText.setText(tagName);
            Drawable actityDrawable = context.getResources().getDrawable(DrawableIds.icon_publish_tag_actity_selected);
            actityDrawable.setBounds(0, 0, actityDrawable.getMinimumWidth(), actityDrawable.getMinimumHeight());
            tagText.setCompoundDrawables(actityDrawable, null, null, null);
        }
    }

    /**
     * Adds the inflated layout under a top margin equal to the status bar height, or with no
     * margin when DeviceUtils reports a tall screen. The send, save, preview, share and bottom
     * views start hidden until setSaveMode, the keyboard callback or showBottomBar shows them.
     */
    private void initViews(Context context) {
        setBackgroundColor(0xFF000000);
        View rootView = LayoutInflater.from(context).inflate(LayoutRes.publish_show_view_v3, null);
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.TOP | Gravity.START;
        rootParams.topMargin = DeviceUtils.isTallScreen(context) ? 0 : StatusBarUtils.getStatusBarHeight(context);
        addView(rootView, rootParams);

        topBar = rootView.findViewById(ViewIds.top_bar);
        contentInput = rootView.findViewById(ViewIds.input);
        contentInput.setForegroundColor(0x663271A8, 0xFF3271A8);
        titleInput = rootView.findViewById(ViewIds.publish_title_input);
        backButton = rootView.findViewById(ViewIds.back);
        sendButton = rootView.findViewById(ViewIds.send);
        CommonUtils.tintViewBackgroundWithColor(sendButton, CommonUtils.getThemeColor());
        sendButton.setVisibility(GONE);
        thumbnailContainer = rootView.findViewById(ViewIds.thumb_layout);
        locationLayout = rootView.findViewById(ViewIds.publish_page_location_layout);
        locationText = rootView.findViewById(ViewIds.publish_page_location_text);
        saveSection = rootView.findViewById(ViewIds.save_frame);
        saveAndSendButton = rootView.findViewById(ViewIds.save_and_send);
        saveAndSendButton.setVisibility(GONE);
        justSaveButton = rootView.findViewById(ViewIds.just_save);
        justSaveButton.setVisibility(GONE);
        sendNowButton = rootView.findViewById(ViewIds.send_now);
        sendNowButton.setVisibility(GONE);
        previewText = rootView.findViewById(ViewIds.tips);
        previewText.setVisibility(GONE);
        shareText = rootView.findViewById(ViewIds.share_text);
        shareText.getPaint().setFakeBoldText(true);
        shareText.setVisibility(GONE);
        bottomAnimeLayout = rootView.findViewById(ViewIds.bottom_anime_layout);
        bottomAnimeLayout.setVisibility(GONE);
        bottomBg = rootView.findViewById(ViewIds.bottom_bg);
        bottomBg.setVisibility(GONE);
        tagLayout = rootView.findViewById(ViewIds.publish_page_tag_layout);
        tagTips = rootView.findViewById(ViewIds.publish_page_tag_tips);
        tagText = rootView.findViewById(ViewIds.publish_page_tag_text);
        tagLine = rootView.findViewById(ViewIds.publish_page_tag_line);
        // The tag hint text and the new-item badge come from UserPrefs. Clicking the tag row turns
        // the badge off for later visits.
        tagTips.setText(UserPrefs.getCreatePageTagText(context));
        if (UserPrefs.isCreatePageTagNewIconVisible(context)) {
            Drawable newIcon = this.context.getResources().getDrawable(DrawableIds.icon_publish_page_new);
            newIcon.setBounds(0, 0, newIcon.getMinimumWidth(), newIcon.getMinimumHeight());
            tagTips.setCompoundDrawables(newIcon, null, null, null);
        }
    }

    /**
     * Must run after initViews and after keyboardHelper is created, because it dereferences the
     * views and the helper.
     */
    private void bindClickListeners(Context context) {
        // close button
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitConfirmed) return;
                if (bottomAnimating) return;
                if (isRapidClick()) return;
                // handleBack returns false when it neither left fullscreen nor showed a confirm
                // dialog, and in that case the activity is finished here.
                if (!handleBack()) {
                    finishActivity();
                }
            }
        });

        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitConfirmed) return;
                if (bottomAnimating) return;
                if (locationFixed) return;
                if (isRapidClick()) return;
                Analytics.startPageById(getContext(), StringRes2.发布_发布最终页_点击添加地点);
                pickLocation();
            }
        });

        tagLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitConfirmed) return;
                if (bottomAnimating) return;
                if (isRapidClick()) return;
                // An activity post cannot also take a topic. A topic preset by setTopic locks the
                // row silently.
                if (activityInfo != null) {
                    ToastDialogs.showToastAt(getContext(), getContext().getString(StringRes2.publish_activity_no_topic), 0, 0);
                    return;
                }
                if (!TextUtils.isEmpty(topic)) return;
                Analytics.startPageById(getContext(), StringRes2.发布_发布最终页_点击标签);
                CommonUtils.hideKeyboardFromContext(PublishPageView.this.context);
                UserPrefs.setCreatePageTagNewIconVisibility(PublishPageView.this.context, false);
                // Tells TagActivity whether a topic is already chosen. A topic_type of -1 counts
                // as no choice.
                boolean hasSelection = topicData != null && topicData.topic_type != -1;
                TagActivity.start(PublishPageView.this.context, RC_PICK_TOPIC, hasSelection);
            }
        });

        contentInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        saveAndSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitConfirmed) return;
                if (bottomAnimating) return;
                // Once setVideo's probe has finished within the limit, videoCheckDone lifts the
                // block. Until then, or when the video is too long, presses are ignored.
                if (videoCheckDone) {
                    videoChecking = false;
                }
                if (videoChecking) {
                    return;
                }
                if (isRapidClick()) return;
                Context ctx = getContext();
                int eventId = isVideo ? StringRes2.发布_发布最终页_视频保存并发布 : StringRes2.发布_发布最终页_照片保存并发布;
                Analytics.startPageById(ctx, eventId);
                tryPublish();
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitConfirmed) return;
                if (bottomAnimating) return;
                if (videoCheckDone) {
                    videoChecking = false;
                }
                if (videoChecking) {
                    return;
                }
                if (isRapidClick()) return;
                tryPublish();
            }
        });

        justSaveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitConfirmed) return;
                if (bottomAnimating) return;
                if (isRapidClick()) return;
                Context ctx = getContext();
                int eventId = isVideo ? StringRes2.发布_发布最终页_视频仅保存到本地 : StringRes2.发布_发布最终页_照片仅保存到本地;
                Analytics.startPageById(ctx, eventId);
                // Saving itself is left to the listener. The success toast shows whether or not a
                // listener is set.
                if (publishListener != null) {
                    publishListener.onSaved();
                }
                Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
            }
        });

        sendNowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitConfirmed) return;
                if (bottomAnimating) return;
                if (isRapidClick()) return;
                tryPublish();
            }
        });

        // onSelect hides the save, tag and location rows, shows the send button and collapses the
        // thumbnail area. onReset reverses this. keyboardShown stops either transition from
        // running twice in a row.
        keyboardHelper.setCallback(new SelectionListener() {
            @Override
            public void onReset() {
                if (exitConfirmed) return;
                if (!keyboardShown) return;
                keyboardShown = false;
                expandThumb();
                // The rows return 200 ms after the 150 ms expand starts, so they appear once the
                // thumbnails are back to full height. The tag row stays hidden when setLocation
                // has fixed the location.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveSection.setVisibility(VISIBLE);
                        setSendButtonVisibility(false);
                        if (!locationFixed) {
                            tagLayout.setVisibility(VISIBLE);
                        }
                        locationLayout.setVisibility(VISIBLE);
                    }
                }, 200L);
            }

            @Override
            public void onSelect(int keyboardHeight) {
                if (exitConfirmed) return;
                if (keyboardShown) return;
                keyboardShown = true;
                saveSection.setVisibility(GONE);
                tagLayout.setVisibility(GONE);
                setSendButtonVisibility(true);
                locationLayout.setVisibility(GONE);
                collapseThumb();
            }
        });

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to child views after the keyboard is
                // hidden.
                CommonUtils.hideKeyboardFromContext(getContext());
                return false;
            }
        });

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the warning on every change while the title has 22 or more characters. It
                // does not block further input.
                if (s.length() >= 22) {
                    showMessage("标题最多输入22个字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Removes type-2 placeholder entries in place. The i-- makes the loop check the same index
     * again after a removal, so two placeholders next to each other are both removed. Callers that
     * must keep imageList intact pass a copy instead.
     */
    private void removeEmptyImages(List<EditImageInfo> images) {
        if (images == null || images.size() <= 0) return;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).type == 2) {
                images.remove(i);
                i--;
            }
        }
    }

    /**
     * The presenter and keyboard helper are created before the views are built, because
     * bindClickListeners registers the keyboard callback on the helper.
     */
    private void init(Context context) {
        mPublishPresenter = new PublishPresenter(context);
        mPublishPresenter.setLoadingView(this);
        this.context = context;
        keyboardHelper = new KeyboardAdjuster();
        Activity activity = (Activity) context;
        View contentView = activity.findViewById(android.R.id.content);
        keyboardHelper.attach(contentView);

        initViews(context);
        bindClickListeners(context);
    }

    /**
     * Reads only the image header and returns width divided by height. It returns 0 for a null,
     * empty or missing path, and callers then size the thumbnail through their non-clamped branch.
     */
    private float getImageAspectRatio(String path) {
        if (path == null || path.length() <= 0) return 0.0f;
        File file = new File(path);
        if (!file.exists()) return 0.0f;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return ((float) options.outWidth) / ((float) options.outHeight);
    }

    /**
     * With save set to true, the page shows the share label, the save-and-send button relabelled
     * as save, the just-save button and the preview tips, with a back arrow. With false, it shows
     * the send-now button and a close icon. No views are hidden, so a later call with the other
     * value leaves the first call's views visible.
     */
    private void setSaveMode(boolean save) {
        this.saveMode = save;
        if (save) {
            shareText.setVisibility(VISIBLE);
            saveAndSendButton.setText(getResources().getString(StringRes2.publish_save));
            saveAndSendButton.setVisibility(VISIBLE);
            justSaveButton.setVisibility(VISIBLE);
            previewText.setVisibility(VISIBLE);
            backButton.setImageResource(DrawableIds.publish_page_back);
        } else {
            sendNowButton.setVisibility(VISIBLE);
            sendButton.setText(StringRes2.publish_send_now);
            backButton.setImageResource(DrawableIds.publish_page_close);
        }
    }

    // Converts an EXIF rational "deg/1,min/1,sec/100" value into signed decimal degrees.
    private double parseGpsCoordinate(String gpsValue, String ref) {
        String[] parts = gpsValue.split(",");
        String degPart = parts[0];
        String[] degParts = degPart.split("/");
        double degree = Double.parseDouble(degParts[0].trim()) / Double.parseDouble(degParts[1].trim());
        String minPart = parts[1];
        String[] minParts = minPart.split("/");
        double minute = Double.parseDouble(minParts[0].trim()) / Double.parseDouble(minParts[1].trim());
        String secPart = parts[2];
        String[] secParts = secPart.split("/");
        double second = Double.parseDouble(secParts[0].trim()) / Double.parseDouble(secParts[1].trim());
        double result = degree + minute / 60.0 + second / 3600.0;
        if (ref.equals("S") || ref.equals("W")) {
            result = -result;
        }
        return result;
    }

    /**
     * Runs only when auto-location is turned on in UserPrefs. Once permission is granted, it takes
     * the first POI. An empty POI name clears every location field. Otherwise the label shows the
     * POI's city when that differs from its name, and locateFromImage may then replace the label
     * with a place read from an image. A denied permission clears the location.
     */
    private void getLocationPermissionAuto() {
        boolean isAutoLocation = UserPrefs.isAutoLocation(getContext());
        if (!isAutoLocation) {
            locationText.setText(StringRes2.pulish_location_uncheck);
            locationText.setSelected(false);
            return;
        }
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        PermissionHelper.requestPermissions(getContext(), permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                LocationHelper locationHelper = new LocationHelper();
                locationHelper.requestPoi(getContext(), new LocationHelper.PoiResultCallback() {
                    @Override
                    public void onPoiResult(List<LocationBean> poiList, int errorCode) {
                        if (poiList != null && poiList.size() > 0) {
                            hasLocation = true;
                            locationNeedShow = true;
                            String cityName = poiList.get(0).locationName;
                            latitude = String.valueOf(poiList.get(0).latitude);
                            longitude = String.valueOf(poiList.get(0).longitude);
                            if (TextUtils.isEmpty(cityName)) {
                                hasLocation = false;
                                locationNeedShow = false;
                                latitude = null;
                                longitude = null;
                                locationName = null;
                                detailedAddress = null;
                                return;
                            }
                            detailedAddress = poiList.get(0).detailedAddress;
                            locationLayout.setVisibility(VISIBLE);
                            // When the POI has a city that differs from its name, the city is
                            // stored as locationName and shown, instead of the POI name.
                            if (poiList.get(0).city != null && !poiList.get(0).city.equals(cityName)) {
                                locationName = poiList.get(0).city;
                            } else {
                                locationName = cityName;
                            }
                            locationText.setText(locationName);
                            locationText.setSelected(true);
                            locateFromImage();
                        } else {
                            locationText.setText(StringRes2.pulish_location_uncheck);
                            locationText.setSelected(false);
                        }
                    }
                });
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                hasLocation = false;
                locationNeedShow = false;
                locationText.setText(StringRes2.pulish_location_uncheck);
                locationText.setSelected(false);
                latitude = null;
                longitude = null;
                locationName = null;
                detailedAddress = null;
            }
        });
    }

    // Reverse-geocodes the first image that carries EXIF GPS data.
    private void locateFromImage() {
        if (imageList == null || imageList.size() <= 0) return;
        for (final EditImageInfo imageInfo : imageList) {
            if (imageInfo.type == 1) {
                // Prefers imgPath and falls back to clipImagePath when imgPath is null.
                String thumbnailPath = imageInfo.imgPath == null ? imageInfo.clipImagePath : imageInfo.imgPath;
                final LatLng latLng = readImageLatLng(thumbnailPath);
                if (latLng != null) {
                    LocationHelper.reverseGeocode(getContext(), latLng.latitude, latLng.longitude, new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                        }

                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                            if (exitConfirmed) return;
                            if (regeocodeResult == null) return;
                            if (regeocodeResult.getRegeocodeAddress() == null) return;
                            LocationBean locationBean = new LocationBean();
                            locationBean.latitude = latLng.latitude;
                            locationBean.longitude = latLng.longitude;
                            RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                            locationBean.city = address.getCity();
                            locationBean.detailedAddress = address.getDistrict();
                            String building = address.getBuilding();
                            if (building == null || building.length() <= 0) {
                                building = address.getFormatAddress();
                            }
                            locationBean.locationName = building;
                            locationText.setText(building);
                            locationText.setSelected(true);
                        }
                    });
                    return;
                }
            }
        }
    }

    /**
     * Each call builds a new adapter, layout manager, item decoration and drag helper, replacing
     * whatever thumbnailContainer held. An empty or null list is replaced by a list holding only
     * the placeholder, which forces hasPlaceholder to true.
     */
    private void showImageGrid(boolean hasPlaceholder) {
        if (imageList == null || imageList.size() <= 0) {
            imageList = new ArrayList<>();
            EditImageInfo placeholder = new EditImageInfo();
            placeholder.type = 2;
            imageList.add(placeholder);
            hasPlaceholder = true;
        }
        thumbnailContainer.removeAllViews();
        adapter = new RecyclerAdapter(imageList, CommonUtils.scaleByDensity(226), hasPlaceholder);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        MyItemDecoration decoration = new MyItemDecoration(
                CommonUtils.scaleByDensity(16),
                imageList.size(),
                CommonUtils.scaleByDensity(40),
                CommonUtils.scaleByDensity(32));
        recyclerView.addItemDecoration(decoration);
        LayoutParams recyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerParams.gravity = Gravity.TOP | Gravity.START;
        thumbnailContainer.addView(recyclerView, recyclerParams);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                if (exitConfirmed) return;
                if (vh == null || imageList == null) return;
                if (isRapidClick()) return;
                CommonUtils.hideKeyboardFromContext(getContext());
                // position indexes imageList, but imagePaths holds only type-1 entries. The two
                // indexes agree for images as long as the placeholder stays last.
                int position = vh.getLayoutPosition();
                if (imageList.get(position).type == 1) {
                    int imageCount = imageList.size();
                    List<String> imagePaths = new ArrayList<>();
                    for (int i = 0; i < imageCount; i++) {
                        if (imageList.get(i).type == 1) {
                            imagePaths.add(imageList.get(i).imgPath);
                        }
                    }
                    PublishImageBrowserActivity.start(getContext(), imagePaths, position, RC_IMAGE_BROWSER, null);
                } else if (imageList.get(position).type == 2) {
                    if (exitConfirmed) return;
                    CommonUtils.hideKeyboardFromContext(getContext());
                    // Counts the placeholder as a free slot. For example, 4 images plus the
                    // placeholder give a size of 5, so 9 - 5 + 1 = 5 more images may be picked.
                    // The pick returns as RC_SELECT_IMAGES.
                    int maxChoose = 9 - imageList.size() + 1;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("choose_max_key", maxChoose);
                    params.put("choose_video_key", false);
                    params.put("isContinue", false);
                    params.put("isDialogAtQuite", false);
                    params.put("isLimit", false);
                    ActivityLoader.startActivityFrom(getContext(), "1280021111", params, RC_SELECT_IMAGES, 2);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // No drag starts when the list has one entry or fewer, and the trailing
                // placeholder is never dragged. Reordering itself is done by MyItemTouchCallback
                // on the shared adapter.
                if (imageList == null || imageList.size() <= 1) return;
                int lastIndex = imageList.size() - 1;
                boolean isLastPlaceholder = imageList.get(lastIndex).type == 2
                        && vh.getLayoutPosition() == imageList.size() - 1;
                if (!isLastPlaceholder) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
    }

    /**
     * The thumbnail is 256 scaled tall, with its width taken from the first image's ratio and
     * clamped between 9:16 and 16:9. For example, if 256 scales to 256 px, a ratio of 2.0 gives
     * 256/9×16 = 455, a ratio of 0.4 gives 256/16×9 = 144, and a ratio of 1.0 gives 256.
     */
    private void showSingleImageThumb() {
        if (imageList == null || imageList.size() == 0) return;
        int shortEdge = CommonUtils.scaleByDensity(256) + 0;
        int longEdge = CommonUtils.scaleByDensity(256) + 0;
        String imagePath = imageList.get(0).clipImagePath;
        float aspectRatio = getImageAspectRatio(imagePath);
        int viewWidth;
        if (aspectRatio >= 1.7777778f) {
            viewWidth = (int) (shortEdge / 9.0f * 16.0f);
        } else if (aspectRatio <= 0.5625f) {
            viewWidth = (int) (shortEdge / 16.0f * 9.0f);
        } else {
            viewWidth = (int) (longEdge * aspectRatio);
        }
        thumbnailContainer.removeAllViews();
        RoundedImageView imageView = new RoundedImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(CommonUtils.scaleByDensity(8));
        LayoutParams imgParams = new LayoutParams(viewWidth, longEdge);
        imgParams.gravity = Gravity.CENTER;
        thumbnailContainer.addView(imageView, imgParams);
        File imageFile = new File(imageList.get(0).clipImagePath);
        ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
        builder.load2(imageFile);
        builder.into(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitConfirmed) return;
                if (isRapidClick()) return;
                CommonUtils.hideKeyboardFromContext(getContext());
                List<EditImageInfo> filtered = new ArrayList<>();
                filtered.addAll(imageList);
                // The placeholder entries are removed from a copy, so the viewer gets only real
                // paths and imageList keeps its placeholder.
                removeEmptyImages(filtered);
                HashMap<String, Object> params = new HashMap<>();
                String[] paths = new String[filtered.size()];
                for (int i = 0; i < filtered.size(); i++) {
                    paths[i] = filtered.get(i).clipImagePath;
                }
                params.put("IMAGE_LIST", paths);
                params.put("POSITION", 0);
                ActivityLoader.startActivity(getContext(), "1000001", params);
            }
        });
    }

    /**
     * With a scaled side S, ratios at or above 10:7 give a width of S×10/7 and a height of
     * width/ratio. Any other ratio gives a width of S×ratio and a height of S. For example, with S
     * = 280, a 16:9 ratio gives 400×225 and a 0.5 ratio gives 140×280. The player is added first
     * and the cover overlay above it, both centred.
     */
    private void showVideoThumb() {
        CommonUtils.scaleByDensity(280);
        int shortEdge = CommonUtils.scaleByDensity(280) + 0;
        String imagePath = imageList.get(0).clipImagePath;
        float aspectRatio = getImageAspectRatio(imagePath);
        int viewWidth;
        int viewHeight;
        if (aspectRatio >= 1.4285715f) {
            viewWidth = (int) (shortEdge * 10.0f / 7.0f);
            viewHeight = (int) (viewWidth / aspectRatio);
        } else if (aspectRatio <= 0.5625f) {
            viewWidth = (int) (shortEdge * aspectRatio);
            viewHeight = shortEdge;
        } else {
            viewWidth = (int) (shortEdge * aspectRatio);
            viewHeight = shortEdge;
        }
        videoPlayerView = new CommunityVideoPlayerView(getContext());
        // Ties the player to this page's hashCode. suspendVideo, resumeVideo and release address
        // the shared player manager with the same id.
        videoPlayerView.setPageID(this.hashCode());
        videoPlayerView.setPlayerType(PlayerType.Native);
        LayoutParams playerParams = new LayoutParams(viewWidth, viewHeight);
        playerParams.gravity = Gravity.CENTER;
        thumbnailContainer.addView(videoPlayerView, playerParams);
        RelativeLayout overlayLayout = new RelativeLayout(getContext());
        LayoutParams overlayParams = new LayoutParams(viewWidth, viewHeight);
        overlayParams.gravity = Gravity.CENTER;
        overlayLayout.setBackgroundResource(DrawableIds.publish_video_frame_setting_bg);
        thumbnailContainer.addView(overlayLayout, overlayParams);
        setCoverText = new TextView(getContext());
        setCoverText.setText("设置封面");
        setCoverText.setGravity(Gravity.CENTER);
        setCoverText.setBackgroundColor(0x66000000);
        setCoverText.setTextColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(viewWidth, CommonUtils.scaleByDensity(64));
        coverParams.bottomMargin = CommonUtils.scaleByDensity(4);
        coverParams.rightMargin = CommonUtils.scaleByDensity(4);
        coverParams.leftMargin = CommonUtils.scaleByDensity(4);
        // The label sits along the bottom of the cover.
        coverParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        overlayLayout.addView(setCoverText, coverParams);
        // Registered only here. release therefore unregisters it only when a video player exists.
        EventBus2.register(eventListener);
        videoPlayerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayerView != null) {
                    videoPlayerView.start(true);
                    videoPlayerView.enterFullScreen(false);
                }
            }
        });
        setCoverText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = v.getContext();
                Analytics.startPageById(ctx, StringRes2.发布_发布最终页_点击设置封面);
                showCoverPicker();
            }
        });
    }

    /**
     * Leaves fullscreen when a CLOSE_VIDEOPLAY event arrives, so the inline player comes back
     * after fullscreen playback closes.
     */
    EventBus2.EventListener eventListener = new EventBus2.EventListener() {
        @Override
        public void onEvent(EventId id, Object[] parser) {
            if (id == EventId.CLOSE_VIDEOPLAY) {
                if (videoPlayerView != null) {
                    videoPlayerView.exitFullScreen();
                }
            }
        }
    };

    /**
     * Offers one option, which opens the album picker for a single cover image.
     */
    private void showCoverPicker() {
        BottomDialog dialog = new BottomDialog(getContext());
        dialog.addItem("从相册选取封面", false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = v.getContext();
                Analytics.startPageById(ctx, StringRes2.发布_发布最终页_点击从相册选取封面);
                dialog.dismiss();
                openAlbumPicker();
            }
        });
        dialog.show(this);
    }

    /**
     * Needs all four GPS tags, and returns null when any is missing. An EXIF read or parse failure
     * is printed and also returns null.
     */
    private LatLng readImageLatLng(String path) {
        if (path == null || path.length() <= 0) return null;
        File file = new File(path);
        if (!file.exists()) return null;

        try {
            ExifInterface exif = new ExifInterface(path);
            String latStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String lngStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String lngRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if (latStr != null && latRef != null && lngStr != null && lngRef != null) {
                double lat = parseGpsCoordinate(latStr, latRef);
                double lng = parseGpsCoordinate(lngStr, lngRef);
                return new LatLng(lat, lng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Once permission is granted, opens the location picker, seeded with the current point and
     * names when hasLocation is set. The choice returns as RC_PICK_LOCATION and goes to
     * applyLocation.
     */
    private void pickLocation() {
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        PermissionHelper.requestPermissions(getContext(), permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                HashMap<String, Object> params = new HashMap<>();
                if (hasLocation) {
                    params.put("LATITUDE", Double.valueOf(latitude));
                    params.put("LONGITUDE", Double.valueOf(longitude));
                    params.put("ADDRESS_NAME", locationName);
                    params.put("ADDRESS_DETAIL", detailedAddress);
                }
                ActivityLoader.startActivityFrom(getContext(), "1280010001", params, RC_PICK_LOCATION);
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                Toast.makeText(getContext(), "获取位置权限失败，请在设置中手动打开位置权限后重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fades the send button between 0 and a target alpha over 200 ms. The target is 0.2 while
     * videoChecking is set, and clickability is then left as it was. When hiding, GONE is applied
     * only when the fade ends, so the button stays drawn while it fades.
     */
    private void setSendButtonVisibility(boolean show) {
        if (exitConfirmed) return;
        if (!videoChecking) {
            sendButton.setClickable(show);
        }
        float targetAlpha;
        if (videoChecking) {
            targetAlpha = 0.2f;
        } else {
            targetAlpha = 1.0f;
        }
        ObjectAnimator anim;
        if (show) {
            sendButton.setVisibility(View.VISIBLE);
            anim = ObjectAnimator.ofFloat(sendButton, "alpha", 0.0f, targetAlpha);
            anim.setDuration(200L);
        } else {
            anim = ObjectAnimator.ofFloat(sendButton, "alpha", targetAlpha, 0.0f);
            anim.setDuration(200L);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    sendButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        anim.start();
    }

    /**
     * Checks before doPublish run in order: a torn-down page, no network, a failed
     * CirclePermission check, and then for videos an AVUtils duration over 307000. A visitor who
     * has not passed the publish_bind_phone guide but has seen cmt_check_bind_phone gets the
     * bind-phone dialog, whose click publishes. Everyone else publishes directly.
     */
    private void tryPublish() {
        if (exitConfirmed) return;
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            ToastDialogs.showToastText(getContext(), "网络异常");
            return;
        }
        CommonUtils.hideKeyboard((Activity) getContext());
        boolean permitted = CirclePermission.isPermitted(getContext(), EventIds.好朋友_发布照片_右上角icon);
        if (!permitted) return;

        // Checked again here because setVideo probes the duration only when hasCoverOption is set.
        if (isVideo && imageList.size() > 0 && FileUtils2.isFileNonEmpty(imageList.get(0).videoPath)) {
            AVInfo info = new AVInfo();
            AVUtils.avInfo(imageList.get(0).videoPath, info, false);
            if (info.duration > 307000) {
                showMessage("暂时不支持发布5分钟以上的视频~");
                return;
            }
        }

        if (!UserPrefs.isLoggedIn(getContext()) && !UserPrefs.isGuideShown(getContext(), "publish_bind_phone")) {
            boolean bindPhoneShown = UserPrefs.isGuideShown(getContext(), "cmt_check_bind_phone");
            if (bindPhoneShown) {
                UserPrefs.addGuideStatus(getContext(), "cmt_check_bind_phone");
                ToastDialogs.showBindPhoneDialog(getContext(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPublish();
                    }
                });
                return;
            }
        }
        doPublish();
    }

    /**
     * Animates the container height from 312 scaled down to 0 over 150 ms, linearly, writing the
     * layout params and requesting layout on every frame.
     */
    private void collapseThumb() {
        ValueAnimator anim = ValueAnimator.ofInt(CommonUtils.scaleByDensity(312), 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                thumbnailContainer.getLayoutParams().height = height;
                thumbnailContainer.requestLayout();
            }
        });
        anim.setDuration(150L);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    /**
     * Animates the container height from 0 up to 312 scaled, in the same way collapseThumb does in
     * reverse.
     */
    private void expandThumb() {
        ValueAnimator anim = ValueAnimator.ofInt(0, CommonUtils.scaleByDensity(312));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                thumbnailContainer.getLayoutParams().height = height;
                thumbnailContainer.requestLayout();
            }
        });
        anim.setDuration(150L);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    /**
     * Requests exactly one image. The result arrives as RC_REQUEST_IMAGE and is sent on to
     * VideoFrameClipActivity at the video cover's rect size.
     */
    private void openAlbumPicker() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("choose_max_key", 1);
        params.put("choose_video_key", false);
        params.put("isContinue", false);
        params.put("isDialogAtQuite", false);
        params.put("isLimit", false);
        params.put("is_back_icon_close", true);
        params.put("choose_model_key", 0);
        ActivityLoader.startActivityFrom(getContext(), "1280021111", params, RC_REQUEST_IMAGE, 1);
    }

    private void doPublish() {
        // Marks the guide so that tryPublish skips the bind-phone dialog next time.
        UserPrefs.addGuideStatus(getContext(), "publish_bind_phone");
        Context ctx = getContext();
        Analytics.startPageById(ctx, StringRes2.发布_发布最终页_点击发布);
        String contentText = contentInput.getText().toString();

        if (isVideo && !new File(imageList.get(0).videoPath).exists()) {
            int toastMsg = saveMode ? StringRes2.publish_page_video_save_fail : StringRes2.publish_page_video_not_exist;
            ToastDialogs.showToastAt(getContext(), getContext().getString(toastMsg), 0, 0);
            return;
        }

        // Requires a first entry with a non-empty clip path. Otherwise the no-image tip is shown
        // and nothing is sent.
        if (imageList == null || imageList.size() < 1 || TextUtils.isEmpty(imageList.get(0).clipImagePath)) {
            Context errCtx = getContext();
            int errMsg = StringRes2.publish_page_no_image_tips;
            ToastDialogs.showToastAt(errCtx, errCtx.getString(errMsg), 0, 0);
            return;
        }

        if (contentInput.getText().length() > 1000) {
            Context errCtx = getContext();
            int errMsg = StringRes2.publish_page_content_too_long_tips;
            ToastDialogs.showToastAt(errCtx, errCtx.getString(errMsg), 0, 0);
            return;
        }

        // Stops a second send. setSendButtonVisibility or a cancelled RC_THEME_SELECT result make
        // the button clickable again.
        sendButton.setClickable(false);

        List<EditImageInfo> filtered = new ArrayList<>();
        filtered.addAll(imageList);
        removeEmptyImages(filtered);

        final PostOpusManagerV2.PostOpusInfo postInfo = new PostOpusManagerV2.PostOpusInfo();
        // The current time in milliseconds serves as the post id.
        postInfo.id = System.currentTimeMillis();
        postInfo.content = contentText;
        postInfo.title = titleInput.getText().toString().trim();
        postInfo.imgPath = filtered.get(0).clipImagePath;
        postInfo.width = 0;
        postInfo.hight = 0;
        postInfo.imgs = filtered;
        postInfo.theme_name = channel;

        // The channel from setChannel takes precedence, and the topic's category fills the theme
        // only when no channel is set.
        if (topicData != null && TextUtils.isEmpty(postInfo.theme_name)) {
            postInfo.theme_name = topicData.cate;
        }

        // An activity is attached when setActivityInfo supplied one or the chosen topic has type
        // 2, and its id and label are taken from whichever is present. Otherwise a preset topic
        // string becomes a "#[1]...#" tag, or failing that a type-1 topicData does.
        if (!(activityInfo == null && (topicData == null || topicData.topic_type != 2))) {
            postInfo.activityInfo = new ActivityInfo();
            if (activityInfo != null) {
                postInfo.activityInfo.activityID = activityInfo.activityID;
                postInfo.activityInfo.activityLabel = activityInfo.activityLabel;
            } else {
                postInfo.activityInfo.activityID = String.valueOf(topicData.topic_id);
                postInfo.activityInfo.activityLabel = topicData.title;
            }
        } else if (!TextUtils.isEmpty(topic)) {
            if (postInfo.tags == null) {
                postInfo.tags = new ArrayList<>();
            }
            postInfo.tags.add(buildTagMarkup(topic, 1));
        } else if (topicData != null && topicData.topic_type == 1) {
            if (postInfo.tags == null) {
                postInfo.tags = new ArrayList<>();
            }
            postInfo.tags.add(buildTagMarkup(topicData.title, 1));
        }

        if (activityInfo != null) {
            // A business activity turns needShowCard off, and any other activity turns it on.
            // Without an activity the field is left at its default.
            postInfo.needShowCard = !activityInfo.isBusiness;
        }
        postInfo.extraInfo = extraInfo;
        postInfo.goods = goods;

        if (hasLocation) {
            postInfo.isLocation = true;
            postInfo.locAddress = detailedAddress;
            postInfo.locLat = latitude;
            postInfo.locLon = longitude;
            String locText = null;
            // locName prefers the visible label, which locateFromImage may have changed, over
            // locationName. The exception is when the label still shows the unchecked prompt. The
            // name is also added as a "#[2]<name>#" tag.
            if (locationText != null && !locationText.getText().toString().equals(getResources().getString(StringRes2.pulish_location_uncheck))) {
                locText = locationText.getText().toString();
            } else {
                locText = locationName;
            }
            postInfo.locName = locText;
            postInfo.needShowLoc = locationNeedShow;
            if (postInfo.tags == null) {
                postInfo.tags = new ArrayList<>();
            }
            postInfo.tags.add(buildTagMarkup(postInfo.locName, 2));
        } else {
            // Without a chosen location, the post still carries coordinates. The stored UserPrefs
            // pair is used when both values are non-empty, otherwise the first image's EXIF.
            // isLocation stays unset.
            boolean hasLngLat = !TextUtils.isEmpty(UserPrefs.getLatitude(getContext()))
                    && !TextUtils.isEmpty(UserPrefs.getLongitude(getContext()));
            if (hasLngLat) {
                postInfo.locLat = UserPrefs.getLatitude(getContext());
                postInfo.locLon = UserPrefs.getLongitude(getContext());
            } else {
                LatLng exifLatLng = CommonUtils.readExifLatLng(postInfo.imgPath);
                if (exifLatLng != null) {
                    postInfo.locLat = String.valueOf(exifLatLng.latitude);
                    postInfo.locLon = String.valueOf(exifLatLng.longitude);
                }
            }
        }

        final MultiUploadData multiUploadData = new MultiUploadData(new ArrayList<UploadInfo>());
        // A video post uploads the cover image as type 1 and then the video file as type 2, both
        // tagged with the cover rect. It skips compression and publishes right away.
        if (isVideo) {
            postInfo.type = 2;
            UploadInfo videoInfo = new UploadInfo(postInfo.imgs.get(0).clipImagePath);
            if (postInfo.imgs.get(0).rect == null) {
                postInfo.imgs.get(0).rect = ShareCardRenderer.getImageSize(videoInfo.imgPath);
            }
            videoInfo.tag = postInfo.imgs.get(0).rect;
            videoInfo.type = 1;
            multiUploadData.files.add(videoInfo);
            AVInfo avInfo = VideoUtils.probeInfo(postInfo.imgs.get(0).videoPath, false);
            if (avInfo != null) {
                // When probing fails, video_time is left unset.
                postInfo.video_time = (avInfo.duration + 500) / 1000;
            }
            UploadInfo videoFileInfo = new UploadInfo(postInfo.imgs.get(0).videoPath);
            videoFileInfo.tag = postInfo.imgs.get(0).rect;
            videoFileInfo.type = 2;
            multiUploadData.files.add(videoFileInfo);
            attachUploadData(postInfo, multiUploadData);
        } else {
            // A modal, non-cancelable wait dialog. PostCompressCallback dismisses it when
            // compression finishes, and release dismisses it on teardown.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIcon(DrawableIds.progressbar_anim_dark);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(StringRes2.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            postInfo.type = 1;
            // Decoding and re-saving large images runs off the UI thread. ImageCompressTask posts
            // back to continue with attachUploadData.
            new Thread(new ImageCompressTask(this, postInfo, multiUploadData)).start();
        }
    }

    // Builds the "#[type]text#" tag markup.
    private String buildTagMarkup(String text, int type) {
        // For example, ("travel", 1) gives "#[1]travel#". A null text is appended as the word
        // null.
        StringBuffer buf = new StringBuffer();
        buf.append("#[");
        buf.append(type);
        buf.append("]");
        buf.append(text);
        buf.append("#");
        return buf.toString();
    }

    /**
     * Ignores every result after release. Unknown request codes fall through without effect.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (exitConfirmed) return;
        if (requestCode == RC_SELECT_IMAGES) {
            if (data == null) return;
            if (resultCode != Activity.RESULT_OK) return;
            // A video result from the image picker is ignored, so a post never mixes images and a
            // video.
            boolean isVideoResult = data.getBooleanExtra("IS_VIDEO", false);
            if (isVideoResult) return;
            String[] clipPaths = data.getStringArrayExtra("path");
            if (clipPaths == null || clipPaths.length <= 0) return;
            List<EditImageInfo> newImages = new ArrayList<>();
            for (String path : clipPaths) {
                EditImageInfo imgInfo = new EditImageInfo();
                imgInfo.clipImagePath = path;
                imgInfo.imgPath = path;
                imgInfo.type = 1;
                newImages.add(imgInfo);
            }
            // Appends the picks through setImages, which removes the old placeholder, adds a new
            // one while there are fewer than 9 entries, and rebuilds the grid.
            setImages(newImages, false, false);
        } else if (requestCode == RC_PICK_LOCATION) {
            if (data == null) return;
            if (resultCode != Activity.RESULT_OK) return;
            LocationBean locationBean = (LocationBean) data.getSerializableExtra("location");
            applyLocation(locationBean);
        } else if (requestCode == RC_PICK_TOPIC) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                topicData = (SearchTopicData) data.getSerializableExtra("RESULT_KEY");
                if (topicData != null) {
                    // A topic_type of -2 is changed to 1 before display, so doPublish sends it as
                    // a plain topic tag.
                    if (topicData.topic_type == -2) {
                        topicData.topic_type = 1;
                    }
                    setTagDisplay(topicData.title, topicData.topic_type);
                }
            }
            // Reopens the keyboard on the content input whether or not a topic was picked.
            CommonUtils.showKeyboardFor(contentInput);
        } else if (requestCode == RC_THEME_SELECT) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                String selectedTheme = data.getStringExtra("chosenTheme");
                // Publishes the stored post again. A cancelled pick only makes the send button
                // clickable again.
                publishPost(uploadData, selectedTheme);
            } else {
                sendButton.setClickable(true);
            }
        } else if (requestCode == 1005 || requestCode == 1006) {
            // These codes only relabel the save-and-send button as save, for a visitor who is not
            // a new user.
            if (UserPrefs.isVisitor(getContext()) && !UserPrefs.isNewUser(getContext())) {
                saveAndSendButton.setText(getResources().getString(StringRes2.publish_save));
            }
        } else if (requestCode == RC_REQUEST_IMAGE) {
            if (data == null) return;
            if (resultCode != Activity.RESULT_OK) return;
            String[] pickedPaths = data.getStringArrayExtra("path");
            // Opens frame clipping for the first picked path at the size of the video cover's
            // rect. The edited frame returns as RC_EDIT_THUMBNAIL.
            VideoFrameClipActivity.start(getContext(), pickedPaths[0], imageList.get(0).rect.width, imageList.get(0).rect.height, RC_EDIT_THUMBNAIL);
        } else if (requestCode == RC_EDIT_THUMBNAIL) {
            if (data == null) {
                skipResume = false;
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                // The new cover replaces both paths of the first entry, and the player is released
                // and rebuilt with a new play info and controller. skipResume stops the next
                // resumeVideo from resuming it.
                skipResume = true;
                if (data.hasExtra("IMAGE_RESULT_KEY")) {
                    String clippedPath = data.getStringExtra("IMAGE_RESULT_KEY");
                    imageList.get(0).imgPath = clippedPath;
                    imageList.get(0).clipImagePath = clippedPath;
                    videoPlayerView.release();
                    CommunityVideoPlayerManager.instance().getPauseSparseArray().put(this.hashCode(), false);
                    VideoPlayInfo playInfo = new VideoPlayInfo(
                            imageList.get(0).videoPath,
                            imageList.get(0).imgPath,
                            imageList.get(0).rect.width,
                            imageList.get(0).rect.height,
                            false);
                    videoPlayerView.setVideoPlayInfo(playInfo);
                    videoPlayerView.setPlayerType(PlayerType.Native);
                    PublishPlayerController controller = new PublishPlayerController(getContext());
                    controller.setPlayIcon(DrawableIds.publish_video_icon);
                    videoPlayerView.setController(controller);
                    controller.setPlayIconVisible(true);
                } else if (data.hasExtra("RESULT_OPEN_PHOTO_PICKER_KEY")) {
                    openAlbumPicker();
                }
            } else {
                skipResume = false;
            }
        } else if (requestCode == RC_IMAGE_BROWSER) {
            if (data == null) return;
            if (resultCode != Activity.RESULT_OK) return;
            // The placeholder check and totalCount are taken before the removal. A full grid of 9
            // images with no placeholder drops to 8, gains a new trailing placeholder and is fully
            // redrawn. In every other case only the removed row is animated out.
            int totalCount = imageList.size();
            boolean hasPlaceholder = false;
            for (int i = 0; i < totalCount; i++) {
                if (imageList.get(i).type == 2) {
                    hasPlaceholder = true;
                    break;
                }
            }
            // A missing delete_index_key removes the entry at index 0.
            int deleteIndex = data.getIntExtra("delete_index_key", 0);
            imageList.remove(deleteIndex);
            if (totalCount != 9 || hasPlaceholder) {
                recyclerView.getAdapter().notifyItemRangeRemoved(deleteIndex, 1);
            } else {
                EditImageInfo newPlaceholder = new EditImageInfo();
                newPlaceholder.type = 2;
                imageList.add(newPlaceholder);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * A null bean, a code of -100 or a null name clears the location and turns auto-location off
     * in UserPrefs. Otherwise the label reads "city·name" when the city differs, for example city
     * A and name B show "A·B", and auto-location is turned on. detailedAddress falls back to the
     * name when it is empty.
     */
    public void applyLocation(LocationBean locationBean) {
        if (locationBean == null || locationBean.code == -100 || locationBean.locationName == null) {
            hasLocation = false;
            locationText.setText(StringRes2.pulish_location_uncheck);
            locationText.setSelected(false);
            UserPrefs.setAutoLocation(getContext(), false);
            locationNeedShow = false;
            latitude = null;
            longitude = null;
            locationName = null;
            detailedAddress = null;
            return;
        }
        locationNeedShow = true;
        hasLocation = true;
        latitude = String.valueOf(locationBean.latitude);
        longitude = String.valueOf(locationBean.longitude);
        locationName = locationBean.locationName;
        detailedAddress = TextUtils.isEmpty(locationBean.detailedAddress)
                ? locationName : locationBean.detailedAddress;
        boolean hasLocationName = !CommonUtils.isEmptyOrNullString(locationName);
        if (hasLocationName) {
            StringBuilder sb = new StringBuilder();
            if (locationBean.city != null && !locationBean.city.equals(locationName)) {
                sb.append(locationBean.city);
                sb.append("·");
            }
            sb.append(locationName);
            locationText.setText(sb.toString());
            locationText.setSelected(true);
            UserPrefs.setAutoLocation(getContext(), true);
        } else {
            locationNeedShow = true;
            locationText.setText(StringRes2.pulish_location_uncheck);
            locationText.setSelected(false);
            UserPrefs.setAutoLocation(getContext(), false);
            locationNeedShow = false;
            latitude = null;
            longitude = null;
            locationName = null;
            detailedAddress = null;
        }
    }

    /**
     * A video post starts right away through startPost, and an image post is queued with addTask.
     * The listener is told in both cases.
     */
    public void publishPost(PostOpusManagerV2.PostOpusInfo postInfo, String channel) {
        if (postInfo.type == 2) {
            PostOpusManagerV2.getInstance(getContext().getApplicationContext())
                    .startPost(getContext(), postInfo);
        } else {
            PostOpusManagerV2 mgr = PostOpusManagerV2.getInstance(getContext().getApplicationContext());
            mgr.addTask(postInfo);
        }
        if (publishListener != null) {
            publishListener.onPublished(postInfo);
        }
    }

    /**
     * Does nothing unless both paths are non-empty and the video file is non-empty. Otherwise it
     * adds a type-3 entry sized from the thumbnail, shows the player thumbnail and applies save
     * mode from hasCoverOption. With hasCoverOption set, a worker probes the duration: over 300000
     * disables the save-and-send button, and anything else clears videoChecking and sets
     * videoCheckDone. A second worker builds the blurred background.
     */
    public void setVideo(final String videoPath, final String thumbnailPath, final boolean hasCoverOption, boolean disableSaveButton) {
        if (TextUtils.isEmpty(videoPath)
                || TextUtils.isEmpty(thumbnailPath)
                || !FileUtils2.isFileNonEmpty(videoPath)) {
            return;
        }
        ImageRect imgRect = ShareCardRenderer.getImageSize(thumbnailPath);
        EditImageInfo videoImg = new EditImageInfo();
        videoImg.type = 3;
        videoImg.clipImagePath = thumbnailPath;
        videoImg.imgPath = thumbnailPath;
        videoImg.videoPath = videoPath;
        videoImg.rect = imgRect;
        isVideo = true;
        imageList.add(videoImg);
        showVideoThumb();
        setSaveMode(hasCoverOption);
        if (disableSaveButton) {
            justSaveButton.setAlpha(0.2f);
            justSaveButton.setEnabled(false);
        }
        if (hasCoverOption) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!FileUtils2.isFileNonEmpty(videoPath)) {
                        return;
                    }
                    // Set on the worker thread before probing, so the send handlers stay blocked
                    // until the posted result clears it.
                    videoChecking = true;
                    final AVInfo avInfo = new AVInfo();
                    AVUtils.avInfo(videoPath, avInfo, false);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (exitConfirmed) return;
                            if (avInfo.duration > 300000) {
                                saveAndSendButton.setText(PublishPageView.this.getResources().getString(StringRes2.publish_video_time_maximum));
                                saveAndSendButton.setAlpha(0.2f);
                                saveAndSendButton.setEnabled(false);
                            } else {
                                videoChecking = false;
                                videoCheckDone = true;
                            }
                        }
                    });
                }
            }).start();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decodes the thumbnail at an eighth of the screen size, since >> 3 divides by 8.
                // For example, 1080×2340 becomes 135×292. The image is then placed, passed through
                // ImageProcessJni.fakeGlass with 0xCD000000 and posted to the UI thread as the
                // background.
                Bitmap bmp = BitmapUtils.decodeSampled(getContext(), thumbnailPath, 0, -1.0f,
                        CommonUtils.getScreenShortSide() >> 3,
                        CommonUtils.getScreenLongSide() >> 3,
                        Bitmap.Config.ARGB_8888);
                bmp = BitmapUtils.placeBitmap(bmp, 0, 0, 512,
                        CommonUtils.getScreenShortSide() >> 3,
                        CommonUtils.getScreenLongSide() >> 3,
                        Bitmap.Config.ARGB_8888);
                bmp = ImageProcessJni.fakeGlass(bmp, 0xCD000000);
                final BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (exitConfirmed) return;
                        setBackground(drawable);
                    }
                });
            }
        }).start();
    }

    /**
     * Ignores a null or empty list. Only type-1 entries are added. Existing placeholders are
     * removed first, and one is appended again when there are fewer than 9 entries. For example, 3
     * existing plus 4 new gives 7, and the placeholder makes 8, while 5 plus 4 gives 9 and no
     * placeholder.
     */
    public void setImages(List<EditImageInfo> newImages, boolean isPreview, boolean disableSaveButton) {
        if (newImages == null || newImages.size() <= 0) return;

        removeEmptyImages(imageList);
        for (EditImageInfo imgInfo : newImages) {
            if (imgInfo != null && imgInfo.type == 1) {
                imageList.add(imgInfo);
            }
        }

        boolean hasPlaceholder = false;
        if (imageList.size() < 9) {
            EditImageInfo placeholderInfo = new EditImageInfo();
            placeholderInfo.type = 2;
            imageList.add(placeholderInfo);
            hasPlaceholder = true;
        }

        // A preview shows one large thumbnail of the first image in save mode. Otherwise the page
        // shows the reorderable grid with send-now.
        setSaveMode(isPreview);

        if (isPreview) {
            if (disableSaveButton) {
                justSaveButton.setAlpha(0.2f);
                justSaveButton.setEnabled(false);
            }
            showSingleImageThumb();
        } else {
            // The first grid call makes the top bar 128 scaled tall, trims 46 scaled from the
            // thumbnail height and sets the save section to 260 scaled. compactLayout keeps this
            // from being applied twice.
            if (!compactLayout) {
                compactLayout = true;
                topBar.getLayoutParams().height = CommonUtils.scaleByDensity(128);
                thumbnailContainer.getLayoutParams().height -= CommonUtils.scaleByDensity(46);
                saveSection.getLayoutParams().height = CommonUtils.scaleByDensity(260);
            }
            showImageGrid(hasPlaceholder);
        }

        if (imageList.size() == 0) {
            setBackgroundColor(0xFF000000);
        } else {
            // The blurred background is built from the first entry, using the same sampling and
            // fakeGlass steps as setVideo, and is set on the UI thread.
            final String backgroundPath = imageList.get(0).clipImagePath;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = BitmapUtils.decodeSampled(getContext(),
                            backgroundPath, 0, -1.0f,
                            CommonUtils.getScreenShortSide() >> 3,
                            CommonUtils.getScreenLongSide() >> 3,
                            Bitmap.Config.ARGB_8888);
                    bmp = BitmapUtils.placeBitmap(bmp, 0, 0, 512,
                            CommonUtils.getScreenShortSide() >> 3,
                            CommonUtils.getScreenLongSide() >> 3,
                            Bitmap.Config.ARGB_8888);
                    bmp = ImageProcessJni.fakeGlass(bmp, 0xCD000000);
                    final BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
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


    /**
     * The host always receives RESULT_CANCELED from this path, whether the user closed the page or
     * confirmed exit.
     */
    public void finishActivity() {
        ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
        ((Activity) getContext()).finish();
    }

    /**
     * Returns true when it handled back itself: it left fullscreen video, an animation was
     * running, or it showed the confirm dialog because setBackHasDialog(true) was called. In the
     * dialog, the left button finishes the activity and the right button only closes the dialog.
     * Otherwise it returns false and the caller finishes.
     */
    public boolean handleBack() {
        if (videoPlayerView != null && videoPlayerView.isFullScreen()) {
            videoPlayerView.exitFullScreen();
            return true;
        }
        if (bottomAnimating) return true;
        Context ctx = getContext();
        Analytics.startPageById(ctx, StringRes2.发布_发布最终页_点击取消发布);
        if (!hasBackDialog) return false;

        String title = "";
        String msg = getResources().getString(StringRes2.publish_send_dialog_text);
        String leftTxt = getResources().getString(StringRes2.publish_send_dialog_exit);
        String rightTxt = getResources().getString(StringRes2.publish_send_dialog_ok);
        ToastDialogs.showDialogWithCallback(getContext(), title, msg, leftTxt, rightTxt, true, new TextDialog.ClickListener() {
            @Override
            public void onLeftClick(TextDialog dialog) {
                dialog.dismiss();
                Context leftCtx = getContext();
                Analytics.startPageById(leftCtx, StringRes2.发布_发布最终页_取消发布_点击是);
                exitPending = false;
                CommonUtils.hideKeyboardFromContext(getContext());
                finishActivity();
            }

            @Override
            public void onRightClick(TextDialog dialog) {
                dialog.dismiss();
                Context rightCtx = getContext();
                Analytics.startPageById(rightCtx, StringRes2.发布_发布最终页_取消发布_点击否);
            }

            @Override
            public void onDismiss() {
            }
        });
        return true;
    }


    /**
     * Sets exitConfirmed first, so posted callbacks that check it stop. It then detaches the
     * keyboard helper, drops imageList, the dialog, the adapter, the listener and the presenter,
     * releases the shared video player for this page id and clears pending handler callbacks.
     * Afterwards imageList is null, so methods that read it must not be called.
     */
    public void release() {
        exitConfirmed = true;
        CommonUtils.hideKeyboardFromContext(getContext());
        if (keyboardHelper != null) {
            keyboardHelper.detach();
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
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (adapter != null) {
            adapter.clearImages();
            recyclerView = null;
            adapter = null;
        }
        publishListener = null;
        mPublishPresenter.dispose();
        if (videoPlayerView != null) {
            // eventListener is registered only in showVideoThumb, so unregistering is tied to a
            // video player existing.
            if (eventListener != null) {
                EventBus2.unregister(eventListener);
            }
            CommunityVideoPlayerManager.instance().setPageID(this.hashCode()).releaseVideoPlayer();
            videoPlayerView = null;
        }
        handler.removeCallbacksAndMessages(null);
        System.gc();
    }

    public PostOpusManagerV2.PostOpusInfo getUploadData() {
        return uploadData;
    }

    /**
     * Called by doPublish for videos and by PostCompressCallback for images. It links the upload
     * data to the post and keeps the post for a later RC_THEME_SELECT result before publishing it.
     */
    void attachUploadData(PostOpusManagerV2.PostOpusInfo postInfo, MultiUploadData uploadData) {
        if (postInfo == null) return;
        postInfo.uploadData = uploadData;
        this.uploadData = postInfo;
        publishPost(postInfo, null);
    }

    /**
     * Suspends the shared player through the manager, using this page's hashCode, the same id the
     * player was given in showVideoThumb.
     */
    protected void suspendVideo() {
        CommunityVideoPlayerManager.instance().setPageID(this.hashCode()).suspendVideoPlayer();
    }

    /**
     * Skips the resume only once after a cover change, because the player was just rebuilt in
     * onActivityResult.
     */
    protected void resumeVideo() {
        if (!skipResume) {
            CommunityVideoPlayerManager.instance().setPageID(this.hashCode()).resumeVideoPlayer();
        } else {
            skipResume = false;
        }
    }

    /**
     * After 50 ms, slides bottomAnimeLayout from a start offset up to 0 over 350 ms. The offset is
     * the screen's long side minus the bar height, which is the status bar plus 448 scaled, or 394
     * scaled in the compact layout. For example, 2340 - (0 + 448) starts it 1892 px down. When the
     * slide ends, it shows bottomBg and, on a video page, starts playback of the first entry.
     */
    public void showBottomBar() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exitConfirmed) return;
                if (bottomAnimating) return;
                bottomAnimating = true;
                bottomAnimeLayout.setVisibility(VISIBLE);
                int statusBarHeight = DeviceUtils.isTallScreen(PublishPageView.this.context)
                        ? 0
                        : StatusBarUtils.getStatusBarHeight(PublishPageView.this.context);
                int barHeight = statusBarHeight + CommonUtils.scaleByDensity(448);
                if (compactLayout) {
                    barHeight = statusBarHeight + CommonUtils.scaleByDensity(394);
                }
                ObjectAnimator anim = ObjectAnimator.ofFloat(bottomAnimeLayout, "translationY",
                        CommonUtils.getScreenLongSide() - barHeight, 0.0f);
                anim.setInterpolator(new LinearInterpolator());
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleared before the exit check, so input is no longer blocked even when
                        // the page was torn down during the slide.
                        bottomAnimating = false;
                        if (exitConfirmed) return;
                        bottomBg.setVisibility(VISIBLE);
                        if (videoPlayerView == null) return;
                        if (imageList == null || imageList.size() <= 0) return;
                        final EditImageInfo first = imageList.get(0);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (first == null) return;
                                final VideoPlayInfo playInfo = new VideoPlayInfo(
                                        first.videoPath,
                                        first.imgPath,
                                        first.rect.width,
                                        first.rect.height,
                                        false);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (exitConfirmed) return;
                                        if (videoPlayerView == null) return;
                                        videoPlayerView.setVideoPlayInfo(playInfo);
                                        videoPlayerView.setPlayerType(PlayerType.Native);
                                        PublishPlayerController controller = new PublishPlayerController(getContext());
                                        videoPlayerView.setController(controller);
                                        videoPlayerView.start(true);
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                anim.setDuration(350L).start();
            }
        }, 50L);
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    @Override
    public void showLoading() {
    }

    /**
     * Ignores null. Shows the activity label as the tag. A business activity also hides just-save
     * and sets the channel to Vlog. Only entries already in imageList that are not placeholders
     * get activityWork set.
     */
    public void setActivityInfo(ActivityInfo info) {
        if (info == null) return;
        activityInfo = info;
        tagTips.setText(activityInfo.activityLabel);
        setTagDisplay(activityInfo.activityLabel, 2);
        if (activityInfo.isBusiness) {
            justSaveButton.setVisibility(GONE);
            setChannel("Vlog");
        }
        if (imageList != null && imageList.size() > 0) {
            for (EditImageInfo item : imageList) {
                if (item.type != 2) {
                    item.activityWork = true;
                }
            }
        }
    }

    public void setBackHasDialog(boolean hasDialog) {
        hasBackDialog = hasDialog;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExtraInfo(ShareData.ShareExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIsNoClip(boolean noClip) {
    }

    /**
     * Fixes the location from an article. The location row stops opening the picker, and the tag
     * row and its divider are hidden.
     */
    public void setLocation(ArticleDetailInfo.LocationInfoBean locationInfo) {
        locationFixed = true;
        hasLocation = true;
        detailedAddress = locationInfo.loca_description;
        locationName = locationInfo.loca_summary;
        latitude = locationInfo.latitude;
        longitude = locationInfo.longitude;
        locationText.setText(locationName);
        locationText.setSelected(true);
        tagLayout.setVisibility(GONE);
        tagLine.setVisibility(GONE);
    }

    public void setPublishListener(PublishListener publishListener) {
        this.publishListener = publishListener;
    }

    public void setTopic(String topic) {
        // Wraps the topic in # markers and strips the markup with TextLinkifier. A non-empty
        // result is stored as the preset topic, which locks the tag row and is later sent as a
        // "#[1]...#" tag.
        if (!TextUtils.isEmpty(this.topic = TextLinkifier.stripMarkup("#" + topic + "#"))) {
            setTagDisplay(this.topic, 1);
        }
    }

    public void setUploadData(PostOpusManagerV2.PostOpusInfo uploadData) {
        this.uploadData = uploadData;
    }

    @Override
    public void hideLoading() {
    }
}
