/*
 * Builds in code a page for writing a photo or video post. The page has a thumbnail strip, a text
 * field that holds topic objects, an activity label row, a location row with suggested places, and
 * a bottom toolbar with topic and emoji buttons above an emoji panel. The host activity supplies
 * images, video, topics and activity data through public setters, and passes activity results to
 * handleActivityResult, which dispatches on request codes 500 to 503. Publish validates input,
 * copies imageList without placeholders into a PostOpusInfo and prepares upload entries (on a
 * worker thread for photos), then opens the theme page; the 503 result calls publishWithTheme,
 * which records topic history and hands the post to PostOpusManagerV2. The flags keyboardShown,
 * keyboardOpened and emojiPanelOpen decide which of spacerView, maskView, emojiPanel and
 * smileyView are visible, and the destroyed flag set by destroy() is checked by many listeners and
 * posted tasks before they touch views.
 */
package com.velrivex.common.publishpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.communitylib.R;
import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.utils.BitmapDecoder;
import cn.garmevio.utils.VideoUtils;

import com.elnenor.media.AVInfo;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.AliyunUploadPhotoResultInfo;
import com.velrivex.common.bean.HistoryTag;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.bean.topic.RecommendTopicData;
import com.velrivex.common.gaode.LocationBean;
import com.velrivex.common.gaode.LocationHelper;
import com.velrivex.common.imagetag.db.HistoryTagStore;
import com.velrivex.common.launcher.ActivityLauncher;
import com.velrivex.common.listener.OnKeyboardListener;
import com.velrivex.common.permission.PermissionRequester;
import com.velrivex.common.publishpage.presenter.PublishShowContract;
import com.velrivex.common.publishpage.presenter.PublishShowPresenter;
import com.velrivex.common.share.ShareData;
import com.velrivex.common.smiley.OnEmojiChooseListener;
import com.velrivex.common.smiley.SmileyView1;
import com.velrivex.common.smiley.emoji.EmojiItem;
import com.velrivex.common.smiley.emoji.SmileyParser;
import com.velrivex.common.smiley.model.SmileyData;
import com.velrivex.common.smiley.model.SmileyGroup;
import com.velrivex.ctrls.ActionDialog;
import com.velrivex.ctrls.linktextview1.LinkTextBuilder;
import com.velrivex.ctrls.linktextview1.view.REditText;
import com.velrivex.ctrls.linktextview1.view.TopicObject;
import com.velrivex.utils.DisplayUtils;
import com.velrivex.utils.ImageFileUtils;
import com.velrivex.utils.KeyboardWatcher;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.statistics.CircleShenCeStat;
import com.garnefen.circle.PermissionChecker;
import com.garnefen.circle.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布秀作品页：图片/视频缩略图、正文输入、话题、表情面板与地理位置选择。
 */
public class PublishShowViewV2 extends FrameLayout implements
        PublishShowContract.PublishView {
    /**
     * 地点名称
     */
    private String locationName;
    /**
     * 详细地址
     */
    private String detailedAddress;
    /**
     * Coordinates of the selected place, stored as the String.valueOf text of doubles.
     * openLocationPicker parses them back with Double.valueOf when hasLocation is true, so while a
     * place is selected they must hold numeric text or null.
     */
    private String latitudeText;
    private String longitudeText;
    /**
     * Set only by setActivityInfo with a non-null value. While set, the topic button and the text
     * field's input trigger show a toast instead of opening the topic picker, and publish copies
     * its id and label into the post.
     */
    private ActivityInfo activityInfo;
    /**
     * Passed unchanged into post.extraInfo by publish.
     */
    private ShareData.ShareExtraInfo extraInfo;
    /**
     * Created inside a runnable posted from bindListeners, so it stays null until that runnable
     * runs; destroy() releases it and clears it.
     */
    private KeyboardWatcher keyboardHelper;
    /**
     * Topic given to setTopic, sent as "defaultTopic" every time the topic picker (request 502) is
     * opened.
     */
    private String defaultTopic;
    /**
     * Loading dialog shown only while photo files are processed on the worker thread in publish;
     * it is dismissed in the posted completion runnable or in destroy().
     */
    private ProgressDialog progressDialog;

    /**
     * 发布回调，destroy() 时置 null。
     */
    private OnPublishListener publishListener;

    /**
     * 待上传的作品数据，选择主题（request 503）返回后继续发布。
     */
    private PostOpusManagerV2.PostOpusInfo uploadData;

    /**
     * 上次点击时间，用于 2000ms 防抖
     */
    long lastClickTime;

    /**
     * Constructor context, assigned in initView before any view is built; listeners use it to hide
     * the keyboard and to create LocationImageView chips, and publish uses it for the progress
     * dialog.
     */
    private Context context;
    /**
     * Presenter created and attached in initView and detached in destroy(); the view side of its
     * callbacks is implemented at the end of the class.
     */
    private PublishShowContract.Presenter presenter;

    /**
     * 顶部占位 View，键盘或表情面板展开时隐藏。
     */
    private View spacerView;
    private LinearLayout contentLayout;
    private REditText contentEditText;
    private SmileyView1 smileyView;
    private ImageView closeButton;
    private TextView submitButton;
    private HorizontalScrollView thumbScrollView;
    private LinearLayout thumbContainer;

    /**
     * 推荐地点水平滚动容器，默认隐藏。
     */
    private HorizontalScrollView addressScrollView;
    private LinearLayout locationContainer;
    private LinearLayout topicButton;
    private LinearLayout phizButton;
    private ImageView phizIcon;
    private TextView phizText;
    private LinearLayout activityContainer;
    private FrameLayout activityLayout;
    private TextView activityLabel;
    private LinearLayout locationButton;
    private TextView locationText;
    private ImageView locationIcon;

    /**
     * 与键盘等高的占位 View，键盘弹出时显示。
     */
    private View maskView;

    /**
     * 底部工具栏（话题 + 表情按钮）。
     */
    private LinearLayout emojiPanel;
    private FrameLayout topicContainer;

    /**
     * True while a place counts as selected. publish sends the address, name and display flag only
     * in that case, and otherwise falls back to session or EXIF coordinates.
     */
    private boolean hasLocation = false;
    /**
     * Set by addVideoInfo. publish uses it to choose between the video path (type 2, cover plus
     * video file) and the photo path (type 1, images processed on a worker thread).
     */
    private boolean isVideo = false;
    private boolean noClip = false;
    /**
     * Copied into post.needShowLoc only when hasLocation is true; the location callbacks clear it
     * together with the coordinates.
     */
    private boolean needShowLoc = true;

    /**
     * 上传图片的数据
     */
    private List<EditImageInfo> imageList = new ArrayList<>();
    /**
     * Mirrors the keyboard state reported by KeyboardWatcher. It changes only on transitions, so
     * repeated show or hide reports are ignored.
     */
    private boolean keyboardShown = false;
    /**
     * Becomes true the first time the keyboard appears and is never reset. After that,
     * onKeyboardShown no longer adjusts the layout, and the touch handler, toggleEmojiPanel and
     * the 502 result set the toolbar and mask visibility themselves.
     */
    private boolean keyboardOpened = false;
    /**
     * Set once by destroy(); guarded callbacks return early so they do not touch views or fields
     * after teardown.
     */
    private boolean destroyed = false;

    /**
     * 表情面板展开标志。
     */
    private boolean emojiPanelOpen = false;

    /**
     * The only constructor takes just a Context, with no AttributeSet variant, so the page is
     * created in code and all children come from initView.
     */
    public PublishShowViewV2(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * The order matters: the presenter is attached and asked to load before the views exist,
     * createViews must run before bindListeners because the listeners reference the created
     * fields, and getLocationPermissionAuto runs last because it writes to locationText and
     * locationContainer.
     */
    private void initView(Context context) {
        presenter = new PublishShowPresenter(context);
        presenter.attachView(this);
        presenter.loadData();

        this.context = context;

        createViews(context);
        bindListeners(context);

        getLocationPermissionAuto();
    }

    /**
     * 以代码方式构建所有子 View。
     */
    private void createViews(Context context) {
        // DisplayUtils.getPageBgColor() returning 0 is treated as "no page color" and replaced by
        // opaque white. A real fully transparent color therefore cannot be used here.
        this.setBackgroundColor(DisplayUtils.getPageBgColor() != 0 ? DisplayUtils.getPageBgColor() : 0xFFFFFFFF);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // contentLayout fills the frame. The nav bar is added afterwards as a second child of this
        // FrameLayout, so it draws on top of the content.
        LayoutParams contentLayoutLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayoutLayoutParams.gravity = Gravity.TOP | Gravity.START;
        this.addView(contentLayout, contentLayoutLayoutParams);

        spacerView = new View(context);
        // spacerView is 100 scaled pixels tall, the same height as the nav bar added later, so it
        // keeps the thumbnails below the bar. When it is hidden for the keyboard or emoji panel,
        // the content moves up under the translucent bar.
        LinearLayout.LayoutParams spacerViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(100));
        spacerViewLayoutParams.gravity = Gravity.TOP | Gravity.START;
        spacerViewLayoutParams.weight = 0;
        contentLayout.addView(spacerView, spacerViewLayoutParams);

        thumbScrollView = new HorizontalScrollView(context);
        thumbScrollView.setHorizontalScrollBarEnabled(false);
        thumbScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The strip is 126 scaled pixels tall, matching the 126-pixel square tiles that
        // refreshThumbs and addVideoThumb add.
        LinearLayout.LayoutParams thumbScrollViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(126));
        thumbScrollViewLayoutParams.gravity = Gravity.TOP | Gravity.START;
        thumbScrollViewLayoutParams.topMargin = DisplayUtils.getRealPixel(15);
        thumbScrollViewLayoutParams.weight = 0;
        contentLayout.addView(thumbScrollView, thumbScrollViewLayoutParams);
        thumbContainer = new LinearLayout(context);
        // thumbContainer holds one tile per imageList entry. Its right padding of 36 leaves space
        // after the last tile when the strip is scrolled to the end.
        thumbContainer.setClickable(true);
        thumbContainer.setOrientation(LinearLayout.HORIZONTAL);
        thumbContainer.setPadding(0, 0, DisplayUtils.getRealPixel(36), 0);
        LayoutParams thumbContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumbContainerLayoutParams.gravity = Gravity.TOP | Gravity.START;
        thumbContainerLayoutParams.leftMargin = DisplayUtils.getRealPixel(20);
        thumbScrollView.addView(thumbContainer, thumbContainerLayoutParams);

        contentEditText = new REditText(context);
        contentEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        contentEditText.setHint(this.getResources().getString(R.string.publish_input_hint));
        contentEditText.setBackground(null);
        contentEditText.setCursorVisible(true);
        contentEditText.setTextColor(0xFF333333);
        contentEditText.setHintTextColor(0xFFCCCCCC);
        contentEditText.setGravity(Gravity.TOP | Gravity.START);
        // Link colors apply to topic objects inserted with setObject, such as the "#topic#" text
        // built by setTopic and addTopics.
        contentEditText.setLinkColors(0x66327EA8, 0xFF327EA8);
        // The text field is the only child with weight 1, so it takes all vertical space left by
        // the fixed rows. It shrinks when emojiPanel, maskView or smileyView become visible below
        // it.
        LinearLayout.LayoutParams contentEditTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentEditTextLayoutParams.gravity = Gravity.TOP | Gravity.START;
        contentEditTextLayoutParams.topMargin = DisplayUtils.getRealPixel(16);
        contentEditTextLayoutParams.leftMargin = DisplayUtils.getRealPixel(30);
        contentEditTextLayoutParams.rightMargin = DisplayUtils.getRealPixel(30);
        contentEditTextLayoutParams.weight = 1;
        contentLayout.addView(contentEditText, contentEditTextLayoutParams);

        // ======================== 作品绑定活动标签行（默认 GONE） ========================

        activityLayout = new FrameLayout(context);
        // Hidden until setActivityInfo receives an activity. It then shows the icon and the
        // activity label in a 62-pixel row above the location row.
        activityLayout.setVisibility(GONE);
        LinearLayout.LayoutParams activityLayoutLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(62));
        activityLayoutLayoutParams.gravity = Gravity.TOP | Gravity.START;
        activityLayoutLayoutParams.weight = 0;
        contentLayout.addView(activityLayout, activityLayoutLayoutParams);
        activityContainer = new LinearLayout(context);
        activityContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams activityContainerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        activityContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        activityContainerLayoutParams.leftMargin = DisplayUtils.getRealPixel(20);
        activityLayout.addView(activityContainer, activityContainerLayoutParams);
        ImageView activityIcon = new ImageView(context);
        activityIcon.setImageResource(R.drawable.publish_page_activity_icon);
        LinearLayout.LayoutParams activityIconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        activityIconLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        activityContainer.addView(activityIcon, activityIconLayoutParams);
        activityLabel = new TextView(context);
        activityLabel.setTextColor(0xFFCCCCCC);
        activityLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        LinearLayout.LayoutParams activityLabelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        activityLabelLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        activityLabelLayoutParams.leftMargin = DisplayUtils.getRealPixel(2);
        activityContainer.addView(activityLabel, activityLabelLayoutParams);
        // Fixed 62-pixel row that holds only the location button. It stays visible even when no
        // place is selected, showing the "unchecked" text.
        FrameLayout bottomLayout = new FrameLayout(context);
        LinearLayout.LayoutParams bottomLayoutLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(62));
        bottomLayoutLayoutParams.gravity = Gravity.TOP | Gravity.START;
        bottomLayoutLayoutParams.weight = 0;
        contentLayout.addView(bottomLayout, bottomLayoutLayoutParams);

        // ======================== 地点选择行 ========================

        locationButton = new LinearLayout(context);
        locationButton.setOrientation(LinearLayout.HORIZONTAL);
        locationButton.setPadding(0, DisplayUtils.getRealPixel(10), 0, DisplayUtils.getRealPixel(10));
        LayoutParams locationButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        locationButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        locationButtonLayoutParams.leftMargin = DisplayUtils.getRealPixel(20);
        bottomLayout.addView(locationButton, locationButtonLayoutParams);
        locationIcon = new ImageView(context);
        locationIcon.setImageResource(R.drawable.publish_page_location_icon);
        LinearLayout.LayoutParams locationIconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        locationIconLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        locationButton.addView(locationIcon, locationIconLayoutParams);
        locationText = new TextView(context);
        // The label shows either the unchecked resource text or a place name. publish compares it
        // with that resource text to decide whether the label or locationName becomes
        // post.locName.
        locationText.setTextColor(0xFF5782D9);
        locationText.setText(R.string.pulish_location_uncheck);
        locationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        locationText.setSingleLine();
        // TruncateAt.valueOf("END") resolves to TruncateAt.END, so a long place name is cut with
        // an ellipsis on its single line.
        locationText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        LinearLayout.LayoutParams locationTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        locationTextLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        locationTextLayoutParams.leftMargin = DisplayUtils.getRealPixel(2);
        locationTextLayoutParams.rightMargin = DisplayUtils.getRealPixel(10);
        locationButton.addView(locationText, locationTextLayoutParams);

        // ======================== 推荐地点列表 ========================

        addressScrollView = new HorizontalScrollView(context);
        // Suggested places appear here as a row of pill bitmaps. It is shown only after a location
        // lookup or reverse geocode adds chips, and hidden again once a chip is picked or
        // setAddress clears the place.
        addressScrollView.setBackgroundResource(R.drawable.publish_page_address_background);
        addressScrollView.setHorizontalScrollBarEnabled(false);
        addressScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addressScrollView.setVisibility(GONE);
        LinearLayout.LayoutParams addressScrollViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(100));
        addressScrollViewLayoutParams.gravity = Gravity.TOP | Gravity.START;
        addressScrollViewLayoutParams.topMargin = DisplayUtils.getRealPixel(3);
        addressScrollViewLayoutParams.weight = 0;
        contentLayout.addView(addressScrollView, addressScrollViewLayoutParams);
        locationContainer = new LinearLayout(context);
        locationContainer.setOrientation(LinearLayout.HORIZONTAL);
        // locationContainer holds the LocationImageView chips. Chips from the location lookup are
        // appended in order, and a chip from photo GPS is inserted at index 0.
        locationContainer.setPadding(0, 0, DisplayUtils.getRealPixel(28), 0);
        LayoutParams hSvLocationContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hSvLocationContainerLayoutParams.gravity = Gravity.TOP | Gravity.START;
        hSvLocationContainerLayoutParams.leftMargin = DisplayUtils.getRealPixel(22);
        addressScrollView.addView(locationContainer, hSvLocationContainerLayoutParams);

        // ======================== 底部工具栏（默认 GONE） ========================

        emojiPanel = new LinearLayout(context);
        // Toolbar block, hidden at first. Its 89-unit height holds a 1 raw-pixel divider and an
        // 88-unit toolbar. The keyboard callbacks, the touch handler and toggleEmojiPanel show or
        // hide it.
        emojiPanel.setOrientation(LinearLayout.VERTICAL);
        emojiPanel.setVisibility(GONE);
        LinearLayout.LayoutParams emojiPanelLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(89));
        emojiPanelLayoutParams.gravity = Gravity.TOP | Gravity.START;
        emojiPanelLayoutParams.weight = 0;
        contentLayout.addView(emojiPanel, emojiPanelLayoutParams);

        View emojiPanelDivider = new View(context);
        emojiPanelDivider.setBackgroundColor(0xFFEEEEEE);
        LinearLayout.LayoutParams emojiPanelDividerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        emojiPanelDividerLayoutParams.gravity = Gravity.TOP | Gravity.START;
        emojiPanelDividerLayoutParams.weight = 0;
        emojiPanel.addView(emojiPanelDivider, emojiPanelDividerLayoutParams);
        LinearLayout emojiPanelToolbar = new LinearLayout(context);
        emojiPanelToolbar.setOrientation(LinearLayout.HORIZONTAL);
        emojiPanelToolbar.setBackgroundColor(0xFFFAFAFA);
        LinearLayout.LayoutParams emojiPanelToolbarLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(88));
        emojiPanelToolbarLayoutParams.gravity = Gravity.TOP | Gravity.START;
        emojiPanelToolbarLayoutParams.weight = 0;
        emojiPanel.addView(emojiPanelToolbar, emojiPanelToolbarLayoutParams);

        // The topic and emoji containers both use weight 1, so they split the toolbar width
        // equally. setActivityInfo hides topicContainer, which leaves the emoji half as the only
        // laid-out child.
        topicContainer = new FrameLayout(context);
        LinearLayout.LayoutParams topicContainerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        topicContainerLayoutParams.gravity = Gravity.TOP | Gravity.START;
        topicContainerLayoutParams.weight = 1;
        emojiPanelToolbar.addView(topicContainer, topicContainerLayoutParams);
        topicButton = new LinearLayout(context);
        topicButton.setOrientation(LinearLayout.HORIZONTAL);
        // The padding widens the touch area of each toolbar button beyond its icon and text.
        topicButton.setPadding(DisplayUtils.getRealPixel(30), DisplayUtils.getRealPixel(10), DisplayUtils.getRealPixel(30), DisplayUtils.getRealPixel(10));
        FrameLayout.LayoutParams topicButtonLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topicButtonLayoutParams.gravity = Gravity.CENTER;
        topicContainer.addView(topicButton, topicButtonLayoutParams);
        ImageView topicIcon = new ImageView(context);
        topicIcon.setImageResource(R.drawable.publish_page_topic_icon);
        LinearLayout.LayoutParams topicIconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topicIconLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        topicButton.addView(topicIcon, topicIconLayoutParams);
        TextView topicText = new TextView(context);
        topicText.setTextColor(0x99333333);
        topicText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        topicText.setText(R.string.publish_bottom_topic);
        LinearLayout.LayoutParams topicTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topicTextLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        topicTextLayoutParams.leftMargin = DisplayUtils.getRealPixel(14);
        topicButton.addView(topicText, topicTextLayoutParams);
        FrameLayout phizContainer = new FrameLayout(context);
        LinearLayout.LayoutParams phizContainerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        phizContainerLayoutParams.gravity = Gravity.TOP | Gravity.START;
        phizContainerLayoutParams.weight = 1;
        emojiPanelToolbar.addView(phizContainer, phizContainerLayoutParams);
        phizButton = new LinearLayout(context);
        phizButton.setOrientation(LinearLayout.HORIZONTAL);
        phizButton.setPadding(DisplayUtils.getRealPixel(30), DisplayUtils.getRealPixel(10), DisplayUtils.getRealPixel(30), DisplayUtils.getRealPixel(10));
        FrameLayout.LayoutParams phizButtonLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        phizButtonLayoutParams.gravity = Gravity.CENTER;
        phizContainer.addView(phizButton, phizButtonLayoutParams);
        phizIcon = new ImageView(context);
        phizIcon.setImageResource(R.drawable.publish_page_phiz_icon);
        LinearLayout.LayoutParams phizIconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        phizIconLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        phizButton.addView(phizIcon, phizIconLayoutParams);
        phizText = new TextView(context);
        phizText.setTextColor(0x99333333);
        phizText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        phizText.setText(R.string.publish_bottom_phiz);
        LinearLayout.LayoutParams phizTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        phizTextLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        phizTextLayoutParams.leftMargin = DisplayUtils.getRealPixel(14);
        phizButton.addView(phizText, phizTextLayoutParams);
        // inputLayout stacks maskView and smileyView in one FrameLayout. Its wrap_content height
        // follows whichever of them is visible, and that height is what pushes the text field up.
        FrameLayout inputLayout = new FrameLayout(context);
        LinearLayout.LayoutParams inputLayoutLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputLayoutLayoutParams.gravity = Gravity.TOP | Gravity.START;
        inputLayoutLayoutParams.weight = 0;
        contentLayout.addView(inputLayout, inputLayoutLayoutParams);

        // maskView：键盘弹出时高度设为键盘高度

        maskView = new View(context);
        // maskView starts 1 pixel high and gone. The first onKeyboardShown sets its height to the
        // reported keyboard height, and later code only toggles its visibility, so it keeps that
        // first height.
        maskView.setVisibility(GONE);
        FrameLayout.LayoutParams maskViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        maskViewLayoutParams.gravity = Gravity.TOP | Gravity.START;
        inputLayout.addView(maskView, maskViewLayoutParams);

        // ======================== 表情面板（默认 GONE） ========================
        smileyView = new SmileyView1(context);
        smileyView.setVisibility(GONE);
        FrameLayout.LayoutParams smileyViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        smileyViewLayoutParams.gravity = Gravity.TOP | Gravity.START;
        inputLayout.addView(smileyView, smileyViewLayoutParams);
        // The emoji panel gets a single group whose only set field is a tab icon, and its bottom
        // bar is hidden, so no group tabs are visible.
        SmileyData smileyData = new SmileyData();
        smileyData.groups = new ArrayList<>();
        SmileyGroup smileyTab = new SmileyGroup();
        smileyTab.iconRes = R.drawable.chat_page_emoji_choose_btn;
        smileyData.groups.add(smileyTab);
        smileyView.setData(smileyData);
        smileyView.setBottomBarVisibility(GONE);

        // ======================== 顶部栏（关闭按钮 / 发布按钮） ========================

        FrameLayout navBarContainer = new FrameLayout(context);
        // The bar uses the page color at 0.9 alpha, or 0xE6FFFFFF as a fallback. 0xE6 is 230 of
        // 255, about 90 percent opaque white, matching the 0.9 factor.
        navBarContainer.setBackgroundColor(DisplayUtils.getPageBgColor() != 0
                ? DisplayUtils.applyAlpha(DisplayUtils.getPageBgColor(), 0.9f) : 0xE6FFFFFF);
        LayoutParams navBarContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(100));
        navBarContainerLayoutParams.gravity = Gravity.TOP | Gravity.START;
        addView(navBarContainer, navBarContainerLayoutParams);

        // 返回按钮（×）
        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.framework_close_normal);
        // Tints the close icon through DisplayUtils; the call receives both the context and the
        // ImageView.
        DisplayUtils.applyIconTint(context, closeButton);
        FrameLayout.LayoutParams closeButtonLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeButtonLp.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        navBarContainer.addView(closeButton, closeButtonLp);

        // 发布按钮
        submitButton = new TextView(context);
        submitButton.setBackgroundResource(R.drawable.album_next_button_bg);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setText(this.getResources().getString(R.string.publish_show_btn_text));
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        submitButton.getPaint().setFakeBoldText(true);
        submitButton.setPadding(DisplayUtils.getScaledPixel(28), DisplayUtils.getScaledPixel(12), DisplayUtils.getScaledPixel(28), DisplayUtils.getScaledPixel(12));
        // The cast requires album_next_button_bg to inflate as a GradientDrawable; any other
        // drawable type throws ClassCastException here. Its fill becomes the theme color, or black
        // when getThemeColor() returns 0.
        GradientDrawable albumBg = (GradientDrawable) submitButton.getBackground();
        albumBg.setColor(DisplayUtils.getThemeColor() != 0 ? DisplayUtils.getThemeColor() : 0xFF000000);
        FrameLayout.LayoutParams submitButtonLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        submitButtonLp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        submitButtonLp.rightMargin = DisplayUtils.getRealPixel(20);
        navBarContainer.addView(submitButton, submitButtonLp);

    }

    /**
     * The listener receives each post after publishWithTheme hands it to PostOpusManagerV2.
     * destroy() clears it, and publishWithTheme checks for null.
     */
    public void setPublishListener(OnPublishListener listener) {
        publishListener = listener;
    }

    /**
     * Returns the post that startUpload saved while the theme page (request 503) is open; it is
     * null before the first publish reaches startUpload.
     */
    public PostOpusManagerV2.PostOpusInfo getUploadData() {
        return uploadData;
    }

    /**
     * Replaces the saved post. The 503 result passes this value to publishWithTheme, so it must be
     * non-null whenever a successful theme result arrives.
     */
    public void setUploadData(PostOpusManagerV2.PostOpusInfo info) {
        uploadData = info;
    }

    /**
     * 保存上传数据并打开主题选择页（request 503）。
     */
    private void startUpload(PostOpusManagerV2.PostOpusInfo info, AliyunUploadManager.MultiUploadData data) {
        // The upload descriptor is attached to the post, and the post is stored in uploadData,
        // before the theme page opens. The 503 result carries only the theme name, so the post is
        // recovered from this field.
        CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_点击下一步);
        info.uploadData = data;
        uploadData = info;
        ActivityLauncher.openPageForResult(getContext(), "", null, 503, 2);
    }

    /**
     * 选定主题后保存话题历史并提交发布。
     */
    public void publishWithTheme(PostOpusManagerV2.PostOpusInfo info, String themeName) {
        // An empty theme re-enables the submit button that publish disabled, so the user can try
        // again. info must be non-null because theme_name is written into it; from the 503 result
        // it is the uploadData saved by startUpload.
        if (TextUtils.isEmpty(themeName)) {
            ToastUtils.show(getContext(), getContext().getString(R.string.publish_show_page_theme_null_tips));
            submitButton.setClickable(true);
            return;
        }
        info.theme_name = themeName;
        // Each topic's text goes through LinkTextBuilder.parseLinks and the first result is used.
        // extractBracketText takes the key between the first brackets, and the tag text is
        // everything after key length plus 2 characters for the brackets. For example,
        // "[12]travel" gives key "12" and text "travel". Tags already in the store are skipped.
        HistoryTagStore tagStore = new HistoryTagStore(getContext());
        List<TopicObject> topics = contentEditText.getObjects();
        for (int i = 0; i < topics.size(); i++) {
            String topic = (String) LinkTextBuilder.getInstance().parseLinks(topics.get(i).getText()).get(0);
            String tagKey = extractBracketText(topic);
            if (tagKey != null) {
                String tagText = topic.substring(tagKey.length() + 2);
                HistoryTag tag = new HistoryTag(tagText, tagKey);
                if (!tagStore.contains(tag)) {
                    tagStore.add(tag);
                }
            }
        }
        // The history store is closed before the post is submitted, once every topic has been
        // processed.
        tagStore.close();
        // Type 2 is set by publish for video. Video goes through postVideoOpus with the page
        // context, and photos through postOpus; both use the manager obtained from the application
        // context.
        if (info.type == 2) {
            PostOpusManagerV2.getInstance(getContext().getApplicationContext()).postVideoOpus(getContext(), info);
        } else {
            PostOpusManagerV2.getInstance(getContext().getApplicationContext()).postOpus(info);
        }
        if (publishListener != null) {
            publishListener.onPublish(info);
        }
    }

    /**
     * 注册所有 UI 监听器和键盘监听。
     */
    private void bindListeners(Context context) {
        // The close button checks destroyed and the shared 2000 ms debounce, then calls
        // onCancelPublish, which either collapses the emoji panel or shows the exit dialog.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) return;
                if (isRapidClick()) return;
                if (onCancelPublish()) {
                    return;
                }
                finishActivity();
            }
        });

        // The submit click only guards and forwards to publish; publish disables the button itself
        // once validation passes.
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) return;
                if (isRapidClick()) return;
                publish();
            }
        });

        // Opens the location picker after the same guards. openLocationPicker requests permission
        // first and launches request 501 from the permission callback.
        locationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) return;
                if (isRapidClick()) return;
                openLocationPicker();

            }
        });

        // All click handlers share lastClickTime through isRapidClick, so a tap on any control
        // within 2000 ms of an accepted tap on another control is dropped.
        topicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) return;
                if (isRapidClick()) return;
                // While an activity is bound, topics cannot be added; only a toast appears.
                if (activityInfo != null) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.publish_activity_no_topic), Toast.LENGTH_SHORT, 0);
                    return;
                }
                CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_点击标签);

                DisplayUtils.hideKeyboard(context);
                // The picker receives the topics already in the text (as parsed link texts) and
                // the default topic, and the 502 result appends what the user picks through
                // addTopics.
                HashMap<String, Object> topicParams = new HashMap<>();
                List<String> mSelectedTopics = getTopicTexts(contentEditText.getObjects());
                topicParams.put("checkedTopics", mSelectedTopics);
                topicParams.put("defaultTopic", defaultTopic);
                ActivityLauncher.openPageForResult(getContext(), "", topicParams, 502, -1);
            }
        });

        phizButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) return;
                if (isRapidClick()) return;
                CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_工具条_点击表情);
                toggleEmojiPanel();
            }
        });

        // 输入框获焦时关闭表情面板
        contentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (destroyed) return;
                if (isRapidClick()) return;
                if (hasFocus) {
                    hideEmojiPanelIfShown();
                }
            }
        });

        // Fires from REditText's input callback and opens the same topic picker as the toolbar
        // button, with the same activity check and parameters, but without the statistics event.
        contentEditText.setOnInputListener(new REditText.OnInputListener() {
            @Override
            public void onInput(String inputString) {
                if (destroyed) return;
                if (isRapidClick()) return;
                if (activityInfo != null) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.publish_activity_no_topic), Toast.LENGTH_SHORT, 0);
                    return;
                }
                DisplayUtils.hideKeyboard(context);

                HashMap<String, Object> topicParams = new HashMap<>();
                List<String> mSelectedTopics = getTopicTexts(contentEditText.getObjects());
                topicParams.put("checkedTopics", mSelectedTopics);
                topicParams.put("defaultTopic", defaultTopic);
                ActivityLauncher.openPageForResult(getContext(), "", topicParams, 502, -1);
            }
        });

        // Acts only while the keyboard is hidden, and only on ACTION_UP or ACTION_CANCEL. It
        // always returns false so the EditText still handles the touch itself, placing the cursor
        // and showing the input method.
        contentEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (destroyed) return false;
                if (!keyboardShown) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Once the keyboard has appeared once, onKeyboardShown no longer changes
                        // the layout, so this branch closes the emoji panel, shows the toolbar and
                        // mask, hides the spacer and opens the keyboard directly.
                        if (keyboardOpened) {
                            // 键盘曾弹出过：收起表情面板，显示工具栏并主动弹出键盘
                            if (smileyView.getVisibility() == VISIBLE) {
                                emojiPanelOpen = false;
                                smileyView.setVisibility(GONE);
                                phizIcon.setImageResource(R.drawable.publish_page_phiz_icon);
                                phizText.setTextColor(0x99333333);
                            }
                            emojiPanel.setVisibility(VISIBLE);
                            maskView.setVisibility(VISIBLE);
                            spacerView.setVisibility(GONE);
                            DisplayUtils.showKeyboard(contentEditText);
                            return false;
                        }
                        // First touch before any keyboard has appeared: the mask and spacer are
                        // switched and focus is requested, and the first onKeyboardShown then
                        // sizes the mask to the keyboard.
                        maskView.setVisibility(VISIBLE);
                        spacerView.setVisibility(GONE);
                        v.requestFocus();
                    }
                }
                return false;
            }
        });

        smileyView.setOnEmojiChooseListener(new OnEmojiChooseListener() {
            @Override
            public void onEmojiChoose(EmojiItem smileyItem) {
                // The chosen emoji is converted by SmileyParser into a spannable and inserted at
                // the current selection start, so it appears where the cursor is rather than at
                // the end.
                if (destroyed) return;
                // 插入 emoji 到光标位置
                int cursorPos = contentEditText.getSelectionStart();
                Editable editable = contentEditText.getText();
                if (editable != null) {
                    editable.insert(cursorPos, new SmileyParser(getContext()).toSpannable(smileyItem.text, 34));
                }
            }

            @Override
            public void onDelete() {
                // Deletion is done by sending a KEYCODE_DEL key-down to the field, so it goes
                // through the same key handling as the keyboard's backspace. An empty field does
                // nothing.
                if (destroyed) return;
                // 删除光标前的字符
                String inputString = contentEditText.getText() != null ? contentEditText.getText().toString() : "";
                if (inputString.length() > 0) {
                    contentEditText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }

            }
        });

        // ======================== 键盘监听器 ========================

        post(new Runnable() {
            @Override
            public void run() {
                // Runs through post, so the watcher is attached to this view only after
                // construction has finished, once the view is attached to a window. destroyed is
                // checked first because destroy() may already have run.
                if (destroyed) {
                    return;
                }
                keyboardHelper = new KeyboardWatcher();
                keyboardHelper.attach(PublishShowViewV2.this);
                keyboardHelper.setListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardShown(int keyboardHeight) {
                        if (destroyed) {
                            return;
                        }
                        if (!keyboardShown) {
                            keyboardShown = true;
                            if (keyboardOpened) return;
                            keyboardOpened = true;
                            // 键盘弹出：关闭表情面板
                            if (smileyView.getVisibility() == VISIBLE) {
                                emojiPanelOpen = false;
                                smileyView.setVisibility(GONE);
                                phizIcon.setImageResource(R.drawable.publish_page_phiz_icon);
                                phizText.setTextColor(0x99333333);
                            }
                            emojiPanel.setVisibility(VISIBLE);
                            // The mask takes the keyboard's height, so the toolbar and text field
                            // sit directly above the keyboard. The emoji panel, which replaces the
                            // mask later, starts from this layout.
                            maskView.getLayoutParams().height = keyboardHeight;
                            maskView.setVisibility(VISIBLE);
                            spacerView.setVisibility(GONE);
                            return;
                        }
                    }

                    @Override
                    public void onKeyboardHidden() {
                        if (destroyed) {
                            return;
                        }
                        if (keyboardShown) {
                            keyboardShown = false;
                            if (!emojiPanelOpen) {
                                emojiPanel.setVisibility(GONE);
                                spacerView.setVisibility(VISIBLE);
                            }
                            maskView.setVisibility(GONE);
                            return;
                        }
                    }
                });
            }
        });

        // Opens the keyboard 500 ms after the listeners are bound, unless the page has been
        // destroyed by then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                DisplayUtils.showKeyboard(contentEditText);
            }
        }, 500);
    }

    /**
     * 将输入框中的话题对象转换为文本列表。
     */
    private List<String> getTopicTexts(List<TopicObject> objects) {
        List<String> result = new ArrayList<>();
        if (objects != null && objects.size() > 0) {
            for (TopicObject obj : objects) {
                List<String> text = LinkTextBuilder.getInstance().parseLinks(obj.getText());
                result.add(text.get(0));
            }
        }
        return result;
    }

    /**
     * 点击发布：校验内容，整理图片/视频上传数据后进入主题选择。
     */
    private void publish() {
        // getContext() is cast to Activity, so the view must be hosted directly in an Activity
        // context. The permission check and statistics run before any validation; a failed check
        // returns without any message from this method.
        if (destroyed) return;
        DisplayUtils.hideSoftInput((Activity) getContext());
        if (!PermissionChecker.check(getContext(), R.integer.好朋友_发布照片_右上角icon)) {
            return;
        }
        CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_点击下一步);
        if (isVideo) {
            CircleShenCeStat.onEventById(getContext(), R.string.秀发布_发布页面_点击发布_视频);
        } else {
            CircleShenCeStat.onEventById(getContext(), R.string.秀发布_发布页面_点击发布_图片);
        }

        // 获取编辑文字
        List<TopicObject> topicList = null;
        topicList = contentEditText.getObjects();
        String text = contentEditText.getText().toString();
        // A real image must come first. setData always appends the add placeholder (type 2, with
        // no clipImagePath) at the end, so a list holding only the placeholder fails here with the
        // "no image" toast.
        if (imageList == null || imageList.size() < 1 || TextUtils.isEmpty(imageList.get(0).clipImagePath)) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.publish_page_no_image_tips), Toast.LENGTH_SHORT, 0);
            return;
        }
        int topicCount = topicList.size();
        // Limits: more than 1000 characters, or more than 15 topic objects, aborts with a toast.
        // The submit button is disabled only after these checks pass.
        if (contentEditText.getText().length() > 1000) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.publish_page_content_too_long_tips), Toast.LENGTH_SHORT, 0);
            return;
        }
        if (topicCount > 15) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.publish_page_topic_count_too_much_tips), Toast.LENGTH_SHORT, 0);
            return;
        }
        // From here the button stays disabled. The code below re-enables it only for an empty
        // theme or for a 503 result that is not OK or has no data.
        submitButton.setClickable(false);

        // The local list copies only references, so removing placeholders does not change the
        // strip. The EditImageInfo objects are shared, though, so the worker thread's new
        // clipImagePath and rect values also appear in this.imageList.
        final List<EditImageInfo> imageList = new ArrayList<>();
        imageList.addAll(this.imageList);
        removePlaceholders(imageList);
        final PostOpusManagerV2.PostOpusInfo post = new PostOpusManagerV2.PostOpusInfo();
        // The post id is the current time in milliseconds. The cover size is sent as zero here,
        // and each image's size travels in its rect instead.
        post.id = System.currentTimeMillis();
        post.content = text;
        post.imgPath = imageList.get(0).clipImagePath;
        post.width = 0;
        post.hight = 0;
        post.imgs = imageList;
        // A new ActivityInfo is always attached; its id and label are null when no activity is
        // bound.
        post.activityInfo = new ActivityInfo();
        post.activityInfo.activityID = activityInfo != null ? activityInfo.activityID : null;
        post.activityInfo.activityLabel = activityInfo != null ? activityInfo.activityLabel : null;
        post.extraInfo = extraInfo;

        // Tags carry each topic object's raw text, unlike the parsed texts that getTopicTexts
        // sends to the picker. post.tags stays unset when there are no topics.
        final List<TopicObject> topics = contentEditText.getObjects();
        if (topics != null && topics.size() > 0) {
            String[] array = new String[topics.size()];
            for (int j = 0; j < topics.size(); j++) {
                array[j] = topics.get(j).getText();
            }
            post.tags = array;
        }

        if (hasLocation) {
            post.isLocation = true;
            post.locAddress = detailedAddress;
            post.locLat = latitudeText;
            post.locLon = longitudeText;

            // The visible label, which may be the city followed by the name, becomes the place
            // name unless it still shows the unchecked text; in that case locationName is used.
            if (locationText != null && !locationText.getText().toString().equals(this.getResources().getString(R.string.pulish_location_uncheck))) {
                post.locName = locationText.getText().toString();
            } else {
                post.locName = locationName;
            }
            post.needShowLoc = needShowLoc;
        } else {
            // 没选位置：使用已保存的坐标，否则取图片 EXIF 中的坐标
            if (!TextUtils.isEmpty(UserSession.getLatitude(getContext())) && !TextUtils.isEmpty(UserSession.getLongitude(getContext()))) {
                post.locLat = UserSession.getLatitude(getContext());
                post.locLon = UserSession.getLongitude(getContext());
            } else {
                LatLng imgLatLng = DisplayUtils.getImageLatLng(post.imgPath);
                if (imgLatLng != null) {
                    post.locLat = String.valueOf(imgLatLng.latitude);
                    post.locLon = String.valueOf(imgLatLng.longitude);
                }
            }
        }

        final AliyunUploadManager.MultiUploadData data = new AliyunUploadManager.MultiUploadData();
        data.files = new ArrayList<>();
        if (isVideo) {
            // The video upload has two entries: the cover (type 1) and the video file (type 2).
            // Both carry the cover rect, which is computed from the cover file when it is missing.
            post.type = 2;
            AliyunUploadPhotoResultInfo fileInfo0 = new AliyunUploadPhotoResultInfo();
            fileInfo0.imgPath = post.imgs.get(0).clipImagePath;
            if (post.imgs.get(0).rect == null) {
                post.imgs.get(0).rect = ImageFileUtils.getImageRect(fileInfo0.imgPath);
            }
            fileInfo0.extObject = post.imgs.get(0).rect;
            fileInfo0.type = 1;
            data.files.add(fileInfo0);

            AVInfo info = VideoUtils.getVideoInfo(post.imgs.get(0).videoPath, false);
            if (info != null) {
                // video_time is the AVInfo duration divided by 1000; it keeps its default when
                // getVideoInfo returns null.
                post.video_time = info.duration / 1000;
            }
            AliyunUploadPhotoResultInfo fileInfo1 = new AliyunUploadPhotoResultInfo();
            fileInfo1.imgPath = post.imgs.get(0).videoPath;
            fileInfo1.extObject = post.imgs.get(0).rect;
            fileInfo1.type = 2;

            // 大于 5MB 的视频启用断点续传
            File file = new File(fileInfo1.imgPath);
            // Resumable upload is enabled only for a file strictly larger than 5 * 1024 * 1024 =
            // 5,242,880 bytes; a missing file keeps the default flag.
            if (file.exists() && file.length() > 5 * 1024 * 1024) {
                fileInfo1.resuambleSupport = true;
            }
            data.files.add(fileInfo1);

            // 视频：直接上传
            startUpload(post, data);

        } else {
            // 照片：显示 loading
            progressDialog = new ProgressDialog(context);
            progressDialog.setIcon(R.drawable.progressbar_anim_dark);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(this.getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            post.type = 1;

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The bounds-only decode reads each file's MIME type without loading pixels. A
                    // null type leaves isFormatSupported true; otherwise it is true only for
                    // image/jpeg, image/png and image/gif.
                    for (int i = 0; i < post.imgs.size(); i++) {
                        BitmapFactory.Options compressOptions1 = new BitmapFactory.Options();
                        compressOptions1.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(post.imgs.get(i).clipImagePath, compressOptions1);
                        boolean isFormatSupported = true;
                        if (compressOptions1.outMimeType != null) {
                            isFormatSupported = compressOptions1.outMimeType.equals("image/jpeg")
                                    || compressOptions1.outMimeType.equals("image/png")
                                    || compressOptions1.outMimeType.equals("image/gif");
                        }

                        if (post.imgs.get(i).rect == null) {
                            post.imgs.get(i).rect = ImageFileUtils.getImageRect(post.imgs.get(i).clipImagePath);
                        }
                        // An image is decoded to fit 2500 by 2500 and saved as a new file when its
                        // area is above 2500 * 2500 = 6,250,000 pixels or the flag is true. For
                        // example, 4000 by 3000 = 12,000,000 qualifies. A successful decode
                        // replaces the path and rect with the saved bitmap's values and recycles
                        // the bitmap; a null decode keeps the original path and rect.
                        if (post.imgs.get(i).rect.width * post.imgs.get(i).rect.height > 2500 * 2500 || isFormatSupported) {
                            String subPath = post.imgs.get(i).clipImagePath;
                            Bitmap srcBitmap = BitmapDecoder.decodeScaled(getContext(), subPath, 2500, 2500);
                            if (srcBitmap != null) {
                                post.imgs.get(i).clipImagePath = DisplayUtils.saveBitmap(srcBitmap);
                                post.imgs.get(i).rect = new ImageRect();
                                post.imgs.get(i).rect.width = srcBitmap.getWidth();
                                post.imgs.get(i).rect.height = srcBitmap.getHeight();
                                srcBitmap.recycle();
                            }
                        }
                        // Every image, re-encoded or not, becomes a type 1 upload entry in list
                        // order. data.files is filled only on this worker thread before the
                        // completion runnable is posted.
                        AliyunUploadPhotoResultInfo fileInfo0 = new AliyunUploadPhotoResultInfo();
                        fileInfo0.imgPath = post.imgs.get(i).clipImagePath;
                        fileInfo0.extObject = post.imgs.get(i).rect;
                        fileInfo0.type = 1;
                        data.files.add(fileInfo0);
                    }
                    // Posting back through this view moves the dialog dismissal and startUpload
                    // onto the UI thread, because startUpload launches a page.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            startUpload(post, data);
                        }
                    });


                }
            }).start();

        }

    }

    /**
     * 提取话题文本中方括号内的内容。
     *
     * @param content 话题文本
     * @return 方括号内的内容，提取失败返回 null
     */
    private String extractBracketText(String content) {
        // Returns the text between the first '[' and the first ']'. For example, "[abc]x" gives
        // "abc". Null input or a missing bracket gives null. If the first ']' comes before the
        // first '[', substring throws StringIndexOutOfBoundsException.
        if (content == null) {
            return null;
        }
        if (!content.contains("[")) return null;
        if (!content.contains("]")) return null;
        return content.substring(content.indexOf("[") + 1, content.indexOf("]"));
    }

    /**
     * 申请定位权限后打开位置选择界面（request 501）
     */
    private void openLocationPicker() {
        // Permission is requested through PermissionRequester with the constant and callback
        // shown. The override a logs the event and opens the picker. The override b is empty, so
        // nothing happens on that path.
        PermissionRequester.request(getContext(), com.yanzhenjie.permission.c.d, new com.yanzhenjie.permission.d() {
            @Override
            public void a(int requestCode, @NonNull List<String> grantedPermissions) {
                CircleShenCeStat.onEventById(getContext(), R.string.秀发布_发布页面_点击添加地理位置);
                HashMap<String, Object> params = new HashMap<>();
                // The picker starts at the current place only when hasLocation is true and both
                // coordinates are non-null; otherwise the params map is sent empty.
                if (hasLocation && latitudeText != null && longitudeText != null) {
                    params.put("LATITUDE", Double.valueOf(latitudeText));
                    params.put("LONGITUDE", Double.valueOf(longitudeText));
                    params.put("ADDRESS_NAME", locationName);
                    params.put("ADDRESS_DETAIL", detailedAddress);
                }
                ActivityLauncher.startPageForResult(getContext(), "", params, 501);
            }

            @Override
            public void b(int requestCode, @NonNull List<String> deniedPermissions) {

            }
        });
    }

    /**
     * 位置选择结果（request 501）。
     *
     * @param location LocationBean，可能为 null（取消选择）
     */
    public void setAddress(LocationBean location) {
        // A null bean, code -100 or a null name means nothing was chosen. The suggestion row is
        // hidden, the place values and coordinates are cleared, and showLocation is written as
        // false into UserSession.
        if (location == null || location.code == -100 || location.locationName == null) {
            addressScrollView.setVisibility(GONE);
            hasLocation = false;
            locationText.setText(R.string.pulish_location_uncheck);
            UserSession.setShowLocation(this.getContext(), false);
            needShowLoc = false;
            latitudeText = null;
            longitudeText = null;
            locationName = null;
            detailedAddress = null;
            return;
        }

        needShowLoc = true;
        hasLocation = true;
        latitudeText = String.valueOf(location.latitude);
        longitudeText = String.valueOf(location.longitude);
        locationName = location.locationName;
        // An empty detailed address falls back to the place name, so post.locAddress is not empty
        // for a chosen place.
        detailedAddress = TextUtils.isEmpty(location.detailedAddress) ? locationName : location.detailedAddress;
        if (!DisplayUtils.isInvalidLocation(locationName)) {
            String tipsText = "";
            // The label joins the city and the name without a separator when they differ. For
            // example, city "Hangzhou" and name "West Lake" give "HangzhouWest Lake"; if they are
            // equal, only the name is shown.
            if (location.city != null && !location.city.equals(locationName)) {
                tipsText = location.city + "";
            }
            tipsText += locationName;
            locationText.setText(tipsText);
            UserSession.setShowLocation(this.getContext(), true);
        } else {
            // When DisplayUtils reports the name as invalid, the label goes back to the unchecked
            // text, showLocation is stored as false, and the coordinates and place strings are
            // cleared.
            needShowLoc = true;
            locationText.setText(R.string.pulish_location_uncheck);
            UserSession.setShowLocation(this.getContext(), false);
            needShowLoc = false;
            latitudeText = null;
            longitudeText = null;
            locationName = null;
            detailedAddress = null;
        }
    }

    /**
     * 允许自动定位时申请定位权限，成功后显示当前位置和周边推荐地点。
     */
    private void getLocationPermissionAuto() {
        // Runs only when UserSession allows automatic location; otherwise the label keeps the
        // unchecked text and no permission is requested.
        if (!UserSession.isAutoLocation(this.getContext())) {
            locationText.setText(R.string.pulish_location_uncheck);
            return;
        }
        PermissionRequester.request(getContext(), com.yanzhenjie.permission.c.d, new com.yanzhenjie.permission.d() {
            @Override
            public void a(int requestCode, @NonNull List<String> grantedPermissions) {
                LocationHelper locatController = new LocationHelper();
                locatController.requestLocation(getContext(), new LocationHelper.OnLocationListener() {
                    @Override
                    public void onLocationResult(List<LocationBean> data, int status) {
                        // The first bean is the current position. A null or empty result list only
                        // resets the label, and leaves the flags and coordinates as they were.
                        if (data != null && data.size() > 0) {
                            hasLocation = true;
                            needShowLoc = true;
                            final LocationBean singleLocationBean = data.get(0);
                            String tip = singleLocationBean.locationName;
                            latitudeText = String.valueOf(data.get(0).latitude);
                            longitudeText = String.valueOf(data.get(0).longitude);
                            // An empty name for the first bean clears every place field and
                            // returns before any chips are built.
                            if (TextUtils.isEmpty(tip)) {
                                hasLocation = false;
                                needShowLoc = false;
                                latitudeText = null;
                                longitudeText = null;
                                locationName = null;
                                detailedAddress = null;
                                return;
                            }

                            detailedAddress = data.get(0).detailedAddress;
                            locationButton.setVisibility(View.VISIBLE);
                            // When the city differs from the first bean's name, locationName and
                            // the label hold only the city; otherwise they hold the name itself.
                            if (data.get(0).city != null && !data.get(0).city.equals(tip)) {
                                locationName = data.get(0).city;
                            } else {
                                locationName = tip;
                            }

                            locationText.setText(locationName);
                            // Chips are rebuilt from scratch, one per returned bean, including the
                            // first. A bean with an empty name gets a null bitmap from
                            // createLocationBitmap, so its chip shows no image.
                            locationContainer.removeAllViews();
                            for (int i = 0; i < data.size(); i++) {
                                final LocationBean bean = data.get(i);
                                final LocationImageView imageView = new LocationImageView(context);
                                imageView.setImageBitmap(createLocationBitmap(bean.locationName));
                                imageView.setLocationBean(bean);

                                LinearLayout.LayoutParams spacerViewLayoutParams = new LinearLayout
                                        .LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                spacerViewLayoutParams.gravity = Gravity.TOP | Gravity.START;
                                spacerViewLayoutParams.topMargin = DisplayUtils.getRealPixel(32);
                                spacerViewLayoutParams.leftMargin = DisplayUtils.getRealPixel(6);
                                locationContainer.addView(imageView, spacerViewLayoutParams);

                                imageView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CircleShenCeStat.onEventById(getContext(), R.string.作品发布_发布页面_点击添加推荐地理位置);
                                        // Tapping a chip copies its coordinates and name into the
                                        // fields. An empty name clears the two flags and returns
                                        // without changing the label.
                                        String mTipName = imageView.getLocationBean().locationName;
                                        latitudeText = String.valueOf(imageView.getLocationBean().latitude);
                                        longitudeText = String.valueOf(imageView.getLocationBean().longitude);
                                        locationName = mTipName;
                                        if (TextUtils.isEmpty(locationName)) {
                                            hasLocation = false;
                                            needShowLoc = false;
                                            latitudeText = "";
                                            latitudeText = "";
                                            return;
                                        }
                                        detailedAddress = imageView.getLocationBean().detailedAddress;
                                        locationButton.setVisibility(View.VISIBLE);
                                        // A chip with a name updates detailedAddress and the
                                        // label, using the same city-plus-name rule as setAddress,
                                        // then hides the suggestion row.
                                        String tipsText = "";
                                        if (imageView.getLocationBean().city != null &&
                                                !imageView.getLocationBean().city.equals(locationName)) {
                                            tipsText = imageView.getLocationBean().city + "";
                                        }
                                        tipsText += locationName;
                                        locationText.setText(tipsText);
                                        addressScrollView.setVisibility(GONE);
                                    }
                                });
                            }
                            // The row is shown only if at least one chip was added, before photo
                            // GPS may insert another chip in front.
                            if (locationContainer.getChildCount() > 0) {
                                addressScrollView.setVisibility(VISIBLE);
                            } else {
                                addressScrollView.setVisibility(GONE);
                            }

                            // 逆地理编码已选图片的 EXIF GPS 坐标，在推荐列表开头追加地点
                            reverseGeocodeImages();
                        } else {
                            locationText.setText(R.string.pulish_location_uncheck);
                        }
                    }

                });
            }

            @Override
            public void b(int requestCode, @NonNull List<String> deniedPermissions) {
                // The override b resets every place field and the label to the unchecked state.
                hasLocation = false;
                needShowLoc = false;
                locationText.setText(R.string.pulish_location_uncheck);
                latitudeText = null;
                longitudeText = null;
                locationName = null;
                detailedAddress = null;
            }
        });
    }

    /**
     * 读取第一张带 EXIF GPS 信息的图片，逆地理编码后将地点插入推荐列表开头。
     */
    private void reverseGeocodeImages() {
        // Only type 1 photos are checked, in list order. The original imgPath is preferred over
        // clipImagePath, since clipImagePath may point to a re-encoded copy.
        if (imageList == null || imageList.size() <= 0) return;
        for (final EditImageInfo info : imageList) {
            if (info.type != 1) continue;
            String filePath = info.imgPath != null ? info.imgPath : info.clipImagePath;
            final LatLng latLng = readExifLatLng(filePath);
            if (latLng == null) continue;
            // The reverse geocode is asynchronous. The loop breaks right after starting it, so
            // only the first photo with readable EXIF GPS is used, even if that lookup later
            // returns nothing.
            LocationHelper.reverseGeocode(getContext(), latLng.latitude, latLng.longitude,
                    new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult result, int code) {
                            if (destroyed) return;
                            // A null result or address adds no chip. Otherwise the chip's name is
                            // the building when it is non-empty, else the formatted address, and
                            // its detailed address is the district.
                            if (result == null || result.getRegeocodeAddress() == null) return;
                            LocationBean locationBean = new LocationBean();
                            locationBean.latitude = latLng.latitude;
                            locationBean.longitude = latLng.longitude;
                            RegeocodeAddress address = result.getRegeocodeAddress();
                            locationBean.city = address.getCity();
                            locationBean.detailedAddress = address.getDistrict();
                            String building = address.getBuilding();
                            locationBean.locationName = (building != null && building.length() > 0) ? building : address.getFormatAddress();

                            // 创建文字图片并追加到列表开头
                            final LocationImageView textImageView = new LocationImageView(context);
                            textImageView.setImageBitmap(createLocationBitmap(locationBean.locationName));
                            textImageView.setLocationBean(locationBean);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.TOP | Gravity.START;
                            lp.topMargin = DisplayUtils.getRealPixel(32);
                            lp.leftMargin = DisplayUtils.getRealPixel(6);
                            // The photo's place is inserted at index 0, ahead of the lookup
                            // suggestions, and the row is shown unconditionally.
                            locationContainer.addView(textImageView, 0, lp);
                            textImageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CircleShenCeStat.onEventById(getContext(), R.string.作品发布_发布页面_点击添加推荐地理位置);
                                    // Unlike the lookup chips, this handler also sets hasLocation
                                    // and needShowLoc to true before checking the name. An empty
                                    // name clears every place field.
                                    hasLocation = true;
                                    needShowLoc = true;
                                    String mTipName = textImageView.getLocationBean().locationName;
                                    latitudeText = String.valueOf(textImageView.getLocationBean().latitude);
                                    longitudeText = String.valueOf(textImageView.getLocationBean().longitude);
                                    locationName = mTipName;
                                    if (TextUtils.isEmpty(locationName)) {
                                        hasLocation = false;
                                        needShowLoc = false;
                                        latitudeText = null;
                                        longitudeText = null;
                                        locationName = null;
                                        detailedAddress = null;
                                        return;
                                    }
                                    detailedAddress = textImageView.getLocationBean().detailedAddress;
                                    locationButton.setVisibility(View.VISIBLE);
                                    String tipsText = "";
                                    if (textImageView.getLocationBean().city != null &&
                                            !textImageView.getLocationBean().city.equals(locationName)) {
                                        tipsText = textImageView.getLocationBean().city + "";
                                    }
                                    tipsText += locationName;
                                    locationText.setText(tipsText);
                                    addressScrollView.setVisibility(GONE);
                                }
                            });

                            addressScrollView.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult result, int code) {
                        }
                    });

            // 只处理第一张有 GPS 的照片
            break;
        }
    }

    /**
     * 从 EXIF 读取图片的 GPS 经纬度
     */
    private LatLng readExifLatLng(String imgName) {
        // Returns null for a null, empty or missing path, for any of the four GPS tags missing,
        // and for any exception while reading or parsing. The catch covers ExifInterface I/O
        // errors as well as number and index errors from parseDmsToDegrees.
        if (imgName == null || imgName.length() <= 0 || !new File(imgName).exists()) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(imgName);
            String latStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String lonStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String lonRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if (latStr == null || latRef == null || lonStr == null || lonRef == null) {
                return null;
            }
            double lat = parseDmsToDegrees(latStr, latRef);
            double lng = parseDmsToDegrees(lonStr, lonRef);
            return new LatLng(lat, lng);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 将 EXIF DMS 坐标字符串转换为十进制度数
     */
    private double parseDmsToDegrees(String dms, String ref) {
        // Expects three comma-separated rationals: degrees, minutes and seconds. For example,
        // "30/1,15/1,3000/100" gives 30 + 15/60 + 30/3600 = 30.258333. Fewer than three parts, or
        // a part with no '/', throws an index exception. A zero denominator produces Infinity or
        // NaN, because the division is done in double.
        String[] parts = dms.split(",");
        String[] degPart = parts[0].split("/");
        double degrees = Double.parseDouble(degPart[0].trim()) / Double.parseDouble(degPart[1].trim());
        String[] minPart = parts[1].split("/");
        double minutes = Double.parseDouble(minPart[0].trim()) / Double.parseDouble(minPart[1].trim());
        String[] secPart = parts[2].split("/");
        double seconds = Double.parseDouble(secPart[0].trim()) / Double.parseDouble(secPart[1].trim());
        double decimal = degrees + minutes / 60.0 + seconds / 3600.0;
        if (ref.equals("") || ref.equals("")) {
            decimal = -decimal;
        }
        return decimal;
    }

    /**
     * 根据地点名称生成胶囊标签 Bitmap：文字左右共留 48 单位宽，
     * 字号 22，颜色 #666666，白色圆角背景，文字居中。
     */
    private Bitmap createLocationBitmap(String mTipName) {
        // Returns null for an empty name. The pill's height is fixed by createRoundedBitmap at 2 *
        // 24 = 48 scaled pixels, whatever the text height, and its width is the measured text
        // width plus 48, so the text sits 24 pixels from each side.
        if (mTipName == null || mTipName.length() <= 0) {
            return null;
        }
        Point pt = measureText(mTipName);
        int w = pt.x + DisplayUtils.getRealPixel(48);
        int h = pt.y;
        Bitmap bg = createRoundedBitmap(DisplayUtils.getRealPixel(24), w, Color.WHITE);
        if (bg == null || bg.isRecycled()) return null;
        Canvas canvas = new Canvas(bg);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtils.getRealPixel(22));
        paint.setColor(0xFF666666);
        // drawY is the bitmap height minus the text height, halved, plus the text height. For a
        // 48-pixel pill and 16-pixel text this gives (48 - 16) / 2 + 16 = 32, so the baseline sits
        // at the bottom of a vertically centered text box. The paint uses size 22, the same as
        // measureText, so the measured width matches the drawn text.
        int drawX = (bg.getWidth() - pt.x) / 2;
        int drawY = (bg.getHeight() - pt.y) / 2 + h;
        canvas.drawText(mTipName, drawX, drawY, paint);
        return bg;
    }

    /**
     * 测量文字的宽高
     */
    private Point measureText(String locationName) {
        // getTextBounds returns the tight box around the glyphs, not the advance width, so the
        // pill fits the visible ink of the text.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtils.getRealPixel(22));
        Rect bounds = new Rect();
        paint.getTextBounds(locationName, 0, locationName.length(), bounds);
        int w = bounds.width();
        int h = bounds.height();
        return new Point(w, h);
    }

    /**
     * 创建圆角矩形 Bitmap，四角半径为 radius px，宽 width px，高 2*radius px，填充 color。
     */
    private Bitmap createRoundedBitmap(int radius, int width, int color) {
        // A zero radius or width returns null. The height is twice the radius, so both ends are
        // full half-circles. The eight radii are the x and y radius of each of the four corners.
        if (radius == 0 || width == 0) {
            return null;
        }
        int height = radius * 2;
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        RectF rect = new RectF(0, 0, width, height);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * A null activity is ignored. A non-null one shows the label row, hides the topic button, and
     * marks every non-placeholder entry present at this moment as activityWork, which the delete
     * action then refuses to remove. Entries added later are not marked.
     */
    public void setActivityInfo(ActivityInfo info) {
        if (info == null) {
            return;
        }
        activityInfo = info;
        activityLayout.setVisibility(VISIBLE);
        activityLabel.setText(activityInfo.activityLabel);
        topicContainer.setVisibility(GONE);
        if (imageList != null && imageList.size() > 0) {
            for (EditImageInfo edit : imageList) {
                if (edit.type != 2) {
                    edit.activityWork = true;
                }
            }
        }
    }

    /**
     * 添加待发布的视频及其封面。
     *
     * @param videoPath 视频路径
     * @param imgPath   封面图路径
     */
    public void addVideoInfo(String videoPath, String imgPath) {
        // Both paths must be non-empty or nothing happens. The entry uses type 3, with the cover
        // serving as both clip and original path, and its rect is read from the cover file.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(imgPath)) {
            return;
        }
        ImageRect imageRect = ImageFileUtils.getImageRect(imgPath);
        EditImageInfo info = new EditImageInfo();
        info.type = 3;
        info.clipImagePath = imgPath;
        info.imgPath = imgPath;
        info.videoPath = videoPath;
        info.rect = imageRect;
        isVideo = true;
        // addVideoThumb reads imageList.get(0), so the video is expected to be the first entry,
        // meaning this is called on an empty list. refreshThumbs draws any non-type-1 entry as the
        // add tile, so the strip is not rebuilt here.
        imageList.add(info);
        addVideoThumb();
    }

    /**
     * 在缩略图列表中添加视频缩略图（带播放按钮），点击播放视频。
     */
    private void addVideoThumb() {
        ImageView iv = new ImageView(this.getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.getRealPixel(126), DisplayUtils.getRealPixel(126));
        contentLayoutParams.gravity = Gravity.TOP | Gravity.START;
        contentLayoutParams.leftMargin = DisplayUtils.getRealPixel(16);
        thumbContainer.addView(iv, contentLayoutParams);

        // The cover is decoded to a 126-pixel thumbnail, scaled through
        // ImageUtils.createScaledBitmap with the arguments shown, and used as the tile's
        // background. The play icon is drawn on top as the image, centered without scaling.
        Bitmap resideBitmap = ImageUtils.createScaledBitmap(
                ImageFileUtils.decodeThumbnail(imageList.get(0).clipImagePath, DisplayUtils.getRealPixel(126)),
                0, 0, 512, DisplayUtils.getRealPixel(126), DisplayUtils.getRealPixel(126), Config.ARGB_8888);
        iv.setBackground(new BitmapDrawable(this.getResources(), resideBitmap));

        iv.setImageResource(R.drawable.video_play_icon_selector);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler checks only the debounce, not destroyed. It plays the first entry's
                // video using that entry's rect for the video size.
                if (isRapidClick()) return;
                CircleShenCeStat.onEventById(getContext(), R.string.秀发布_发布页面_点击查看视频);
                DisplayUtils.playVideo(getContext(), imageList.get(0).videoPath, DisplayUtils.getVideoThumbPath(imageList.get(0).videoPath), imageList.get(0).rect.width, imageList.get(0).rect.height, false);
            }
        });

    }

    // =========================================================
    // 图片列表
    // =========================================================

    public void setData(List<EditImageInfo> imageObjects) {
        // A null or empty input is ignored. Only non-null type 1 items are appended, with no
        // duplicate check, after the old placeholder is removed. A new placeholder is added only
        // while fewer than 9 entries remain; for example, 3 existing plus 4 new gives 7, so 8
        // tiles are shown.
        if (imageObjects == null || imageObjects.size() <= 0) {
            return;
        }
        removePlaceholders(imageList);
        for (EditImageInfo object : imageObjects) {
            if (object != null && object.type == 1) {
                imageList.add(object);
            }
        }
        if (imageList.size() < 9) {
            EditImageInfo edit = new EditImageInfo();
            edit.type = 2;
            imageList.add(edit);
        }
        refreshThumbs();
    }

    /**
     * A null or empty list is replaced by a new list holding just the placeholder. destroy() nulls
     * imageList, so this also recreates it. Every tile view and listener is rebuilt on each call.
     */
    private void refreshThumbs() {
        if (imageList == null || imageList.size() <= 0) {
            imageList = new ArrayList<>();
            EditImageInfo edit = new EditImageInfo();
            edit.type = 2;
            imageList.add(edit);
        }
        thumbContainer.removeAllViews();
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).type == 1) {
                ImageView iv = new ImageView(this.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.getRealPixel(126), DisplayUtils.getRealPixel(126));
                contentLayoutParams.gravity = Gravity.TOP | Gravity.START;
                contentLayoutParams.leftMargin = DisplayUtils.getRealPixel(16);
                thumbContainer.addView(iv, contentLayoutParams);
                iv.setImageBitmap(ImageFileUtils.decodeCropThumbnail(imageList.get(i).clipImagePath, DisplayUtils.getRealPixel(126)));


                // The position is fixed when the tile is built. Deleting and setData both rebuild
                // the strip, so positions stay aligned with imageList after those changes.
                final int position = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (destroyed) return;
                        if (isRapidClick()) return;
                        DisplayUtils.hideKeyboard(getContext());
                        if (imageList.get(position).type == 1) {
                            final ActionDialog dialog = new ActionDialog(getContext());
                            dialog.addItem(PublishShowViewV2.this.getResources().getString(R.string.publish_thumb_view_photo), false, new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                    if (destroyed) return;
                                    CircleShenCeStat.onEventById(getContext(), R.string.秀发布_发布页面_点击查看图片);
                                    DisplayUtils.hideKeyboard(getContext());

                                    // The preview gets only real image paths. The placeholder is
                                    // always last, so POSITION, which is an index into the full
                                    // list, still points to the same image in the filtered array.
                                    final List<EditImageInfo> imageList = new ArrayList<>();
                                    imageList.addAll(PublishShowViewV2.this.imageList);
                                    removePlaceholders(imageList);
                                    HashMap<String, Object> params = new HashMap<>();
                                    String[] array = new String[imageList.size()];
                                    for (int j = 0; j < imageList.size(); j++) {
                                        array[j] = imageList.get(j).clipImagePath;
                                    }
                                    params.put("IMAGE_LIST", array);
                                    params.put("POSITION", position);
                                    ActivityLauncher.openPage(getContext(), "", params);
                                }
                            });
                            dialog.addItem(PublishShowViewV2.this.getResources().getString(R.string.community_delete), true, new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // The bounds check guards against a list that changed while
                                    // the dialog was open. Images bound to an activity cannot be
                                    // deleted; the user only sees a toast.
                                    if (destroyed || position >= imageList.size() || position < 0)
                                        return;
                                    if (imageList.get(position).activityWork) {
                                        ToastUtils.showToast(getContext(), getContext().getString(R.string.publish_activity_cannot_delete_work), Toast.LENGTH_SHORT, 0);
                                        return;
                                    }

                                    imageList.remove(position);
                                    // After a removal, a placeholder is re-added when 1 to 8
                                    // entries remain and the last is not already one. For example,
                                    // deleting from 9 full images leaves 8 and brings the add tile
                                    // back. An empty list is handled by refreshThumbs creating the
                                    // placeholder.
                                    if (imageList.size() > 0 && imageList.size() < 9 && imageList.get(imageList.size() - 1).type != 2) {
                                        EditImageInfo edit = new EditImageInfo();
                                        edit.type = 2;
                                        imageList.add(edit);
                                    }
                                    refreshThumbs();
                                }
                            });
                            dialog.show(PublishShowViewV2.this);
                        } else if (imageList.get(position).type == 2) {
                            // 打开相册选择图片
                            if (destroyed) return;

                            CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_点击添加图片);
                            DisplayUtils.hideKeyboard(getContext());
                            HashMap<String, Object> params = new HashMap<>();
                            // imageList.size() includes the placeholder, hence the +1. For
                            // example, 3 images plus the placeholder give 9 - 4 + 1 = 6, exactly
                            // the 9 - 3 free slots.
                            params.put("choose_max_key", 9 - imageList.size() + 1);
                            params.put("choose_video_key", false);
                            params.put("isContinue", false);
                            params.put("isDialogAtQuite", false);
                            params.put("isLimit", false);
                            ActivityLauncher.openPageForResult(getContext(), "", params, 500, 0);
                        }
                    }
                });

            } else {
                // Every entry that is not type 1 is drawn as a grey add tile that opens the album
                // picker (request 500) with the same remaining-slot count.
                ImageView iv = new ImageView(this.getContext());
                iv.setBackgroundColor(0xFFF2F2F2);
                iv.setScaleType(ImageView.ScaleType.CENTER);
                iv.setImageResource(R.drawable.publish_page_thumblist_add);
                LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.getRealPixel(126), DisplayUtils.getRealPixel(126));
                contentLayoutParams.gravity = Gravity.TOP | Gravity.START;
                contentLayoutParams.leftMargin = DisplayUtils.getRealPixel(16);
                thumbContainer.addView(iv, contentLayoutParams);

                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (destroyed) return;
                        if (isRapidClick()) return;

                        CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_点击添加图片);
                        DisplayUtils.hideKeyboard(getContext());
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("choose_max_key", 9 - imageList.size() + 1);
                        params.put("choose_video_key", false);
                        params.put("isContinue", false);
                        params.put("isDialogAtQuite", false);
                        params.put("isLimit", false);
                        ActivityLauncher.openPageForResult(getContext(), "", params, 500, 0);
                    }
                });

            }
        }
    }

    /**
     * 移除列表中的"添加图片"占位项（type == 2）。
     */
    private void removePlaceholders(List<EditImageInfo> imageList) {
        // Removes type 2 entries in place. Stepping i back after each removal rechecks the element
        // that shifted into the same index, so adjacent placeholders are all removed. A null or
        // empty list is left alone.
        if (imageList == null || imageList.size() <= 0) {
            return;
        }
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).type == 2) {
                imageList.remove(i);
                i--;
            }
        }
    }

    public void setExtraInfo(ShareData.ShareExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIsNoClip(boolean noClip) {
        this.noClip = noClip;
    }

    /**
     * 设置默认话题，非空时插入输入框。
     *
     * @param topic 话题名称（不含 # 符号）
     */
    public void setTopic(String topic) {
        // The default topic is stored even when empty, so the picker always receives it. Only a
        // non-empty name is inserted into the text, wrapped as "#name#".
        defaultTopic = topic;
        if (!TextUtils.isEmpty(topic)) {
            TopicObject topicObject = new TopicObject();
            topicObject.setText("#" + topic + "#");
            contentEditText.setObject(topicObject);
        }
    }

    /**
     * 追加话题（话题选择页返回后调用），已有 15 个及以上话题时只提示。
     *
     * @param topicList 追加的话题名称列表
     */
    public void addTopics(ArrayList<String> topicList) {
        // The 15-topic check runs once before the loop, so a batch added when 14 topics exist can
        // raise the count past 15; publish then rejects the post.
        if (topicList == null || topicList.size() == 0) {
            return;
        }
        if (contentEditText.getObjects().size() >= 15) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.publish_page_add_topic_count_tips), Toast.LENGTH_SHORT, 0);
            return;
        }
        for (String str : topicList) {
            if (TextUtils.isEmpty(str)) continue;
            TopicObject topicObject = new TopicObject();
            topicObject.setText("#" + str + "#");
            contentEditText.setObject(topicObject);
        }
    }

    /**
     * 切换表情面板：已展开则收起并重新弹出键盘；否则收起键盘后展开表情面板。
     */
    private void toggleEmojiPanel() {
        if (destroyed) return;
        // Closing the panel shows the mask, which keeps the keyboard height from the first show.
        // The keyboard is opened 150 ms later, so it rises into space the layout has already
        // reserved.
        if (emojiPanelOpen) {
            emojiPanelOpen = false;
            phizIcon.setImageResource(R.drawable.publish_page_phiz_icon);
            phizText.setTextColor(0x99333333);
            smileyView.setVisibility(GONE);
            maskView.setVisibility(VISIBLE);
            spacerView.setVisibility(GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    DisplayUtils.showKeyboard(contentEditText);
                }
            }, 150);
        } else {
            // requestFocus runs while emojiPanelOpen is still false, so the focus listener's
            // hideEmojiPanelIfShown does nothing. The flag is set before the keyboard is hidden,
            // so onKeyboardHidden keeps the toolbar visible. The panel appears 200 ms later, after
            // the keyboard has been asked to close.
            contentEditText.requestFocus();
            emojiPanelOpen = true;
            DisplayUtils.hideKeyboard(context);
            phizIcon.setImageResource(R.drawable.publish_page_phiz_icon_open);
            phizText.setTextColor(0xFF333333);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    emojiPanel.setVisibility(VISIBLE);
                    smileyView.setVisibility(VISIBLE);
                    spacerView.setVisibility(GONE);
                }
            }, 200);
        }
    }

    /**
     * 如果表情面板已展开，收起它并隐藏键盘。
     *
     * @return true 若收起了表情面板
     */
    private boolean hideEmojiPanelIfShown() {
        // Returns false at once when the flag is clear. If the flag is set but the smiley view is
        // not visible yet (during toggleEmojiPanel's 200 ms delay), the flag stays set and false
        // is returned. The keyboard is hidden whenever the flag was set.
        if (!emojiPanelOpen) return false;
        boolean hidden = false;
        if (smileyView.getVisibility() == VISIBLE) {
            emojiPanelOpen = false;
            smileyView.setVisibility(GONE);
            phizIcon.setImageResource(R.drawable.publish_page_phiz_icon);
            phizText.setTextColor(0x99333333);
            // The toolbar stays visible when the keyboard is up, because it sits above the
            // keyboard in that state.
            if (!keyboardShown) {
                emojiPanel.setVisibility(GONE);
                spacerView.setVisibility(VISIBLE);
            }
            hidden = true;
        }
        DisplayUtils.hideKeyboard(context);
        return hidden;
    }

    /**
     * 防重复点击：距上次点击 2000ms 内视为重复。
     */
    public boolean isRapidClick() {
        // Only an accepted click moves lastClickTime. For example, with an accepted click at
        // 10,000 ms, a click at 11,500 is rejected and one at 12,001 is accepted. A negative gap,
        // from the clock moving backwards, counts as accepted.
        long nowTime = System.currentTimeMillis();
        long delta = nowTime - lastClickTime;
        if (delta < 0 || delta > 2000) {
            lastClickTime = nowTime;
            return false;
        }
        return true;
    }

    @Override
    public void showToast(String text) {
        // Presenter-facing toast; it uses ToastUtils.show with this view's context.
        ToastUtils.show(this.getContext(), text);
    }

    /**
     * 取消发布：表情面板展开时先收起，否则弹出确认退出对话框。
     */
    public boolean onCancelPublish() {
        // Always returns true. With the emoji panel open, the first back or close action only
        // collapses it; otherwise the exit dialog is shown, and only its exit button finishes the
        // activity.
        if (hideEmojiPanelIfShown()) {
            return true;
        }
        CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_点击取消发布);
        ToastUtils.showDialog(this.getContext(), "", this.getResources().getString(R.string.publish_send_dialog_text),
                this.getResources().getString(R.string.publish_send_dialog_ok), new
                        OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The first button only records a statistics event; the page stays
                                // open.
                                CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_取消发布页面_点击否);
                            }
                        }, this.getResources().getString(R.string.publish_send_dialog_exit), new OnClickListener
                        () {
                    @Override
                    public void onClick(View view) {
                        CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_取消发布页面_点击是);
                        // Confirming the exit clears noClip, hides the keyboard and finishes the
                        // host activity.
                        noClip = false;
                        DisplayUtils.hideKeyboard(getContext());
                        finishActivity();
                    }
                });
        return true;
    }

    /**
     * 关闭所在的 Activity
     */
    public void finishActivity() {
        ((Activity) getContext()).finish();
    }

    /**
     * 销毁清理资源：键盘监听、图片列表、进度框、发布回调与 presenter。
     */
    public void destroy() {
        // destroyed is set first, so guarded callbacks and runnables that run later return early.
        // The watcher is released, the image list is cleared and nulled, the dialog is dismissed,
        // the listener is dropped, the presenter is detached, and a garbage collection is
        // requested.
        destroyed = true;
        DisplayUtils.hideKeyboard(getContext());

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

        publishListener = null;
        presenter.detachView();
        System.gc();
    }

    /**
     * 分发 Activity 返回结果。
     * <p>
     * - 500：相册选图
     * - 501：位置选择
     * - 502：话题选择
     * - 503：主题选择
     *
     * @param requestCode 请求码
     * @param resultCode  返回结果码
     * @param data        返回数据（可为 null）
     */
    protected void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results arriving after destroy() are ignored. A 500 result marked IS_VIDEO, or one
        // without paths, changes nothing; otherwise each path becomes a type 1 entry whose clip
        // and original paths are the same file, and setData appends them.
        if (destroyed) return;
        if (requestCode == 500) {
            // 选择图片返回
            if (data != null && resultCode == Activity.RESULT_OK) {
                boolean isVideo = data.getBooleanExtra("IS_VIDEO", false);
                if (isVideo) {
                    return;
                }
                final String paths[] = data.getStringArrayExtra("path");
                if (paths == null || paths.length <= 0) {
                    return;
                }

                ArrayList<EditImageInfo> allImages = new ArrayList<>();
                for (String path : paths) {
                    EditImageInfo info = new EditImageInfo();
                    info.clipImagePath = path;
                    info.imgPath = path;
                    info.type = 1;
                    allImages.add(info);

                }
                setData(allImages);
            }
        } else if (requestCode == 501) {
            // 选择地址返回
            if (data != null && resultCode == Activity.RESULT_OK) {
                // The "location" extra is cast to LocationBean. A null value goes to setAddress,
                // which treats it as no place chosen.
                LocationBean bean = (LocationBean) data.getSerializableExtra("location");
                setAddress(bean);
            }
        } else if (requestCode == 502) {
            // 选择话题返回
            if (data != null && resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = data.getStringArrayListExtra("result");
                addTopics(list);
            }
            // 表情面板未展开时，重新弹出键盘
            if (!emojiPanelOpen) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        emojiPanel.setVisibility(VISIBLE);

                        maskView.setVisibility(VISIBLE);
                        spacerView.setVisibility(GONE);
                        DisplayUtils.showKeyboard(contentEditText);
                    }
                }, 100);
            }
        } else if (requestCode == 503) {
            // 选择主题返回
            if (data != null && resultCode == Activity.RESULT_OK) {
                // Only an OK result with data continues the publish, using the post saved in
                // uploadData; every other 503 result re-enables the submit button so the user can
                // publish again.
                String theme = data.getStringExtra("chosenTheme");
                publishWithTheme(uploadData, theme);
            } else {
                submitButton.setClickable(true);
            }
        }
    }

    @Override
    public void onRecommendTopicLoaded(RecommendTopicData result) {
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Inner ImageView used for suggestion chips. It keeps the LocationBean it was built from, so
     * click handlers read the coordinates and names back from the tapped view. Being a non-static
     * inner class, it holds a reference to the enclosing page.
     */
    public class LocationImageView extends AppCompatImageView {
        private LocationBean locationBean;

        public LocationImageView(Context context) {
            super(context);
        }

        public void setLocationBean(LocationBean bean) {
            this.locationBean = bean;
        }

        public LocationBean getLocationBean() {
            return locationBean;
        }
    }

}
