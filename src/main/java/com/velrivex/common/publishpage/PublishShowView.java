/*
 * Builds a publish form in code as a RelativeLayout: a title bar with back and publish buttons
 * sits above a scroll view holding an inflated form with image thumbnails, a text box, an activity
 * row, a location row and two topic tag grids. Callers fill it after construction through setData,
 * setActivityInfo, setTopic, setExtraInfo and setIsNoClip. The constructor attaches a
 * PublishPresenter, which returns recommended topics through onRecommendTopics. On publish, the
 * click handler checks the input, builds a PostOpusInfo and a list of upload files, then passes
 * both to doPublish. For photo posts the images are prepared on a worker thread, and the result is
 * posted back through handler before doPublish runs.
 */
package com.velrivex.common.publishpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.communitylib.R;
import cn.garmevio.utils.BitmapDecoder;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.AliyunUploadPhotoResultInfo;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.bean.topic.RecommendTopicData;
import com.velrivex.common.gaode.LocationHelper;
import com.velrivex.common.navigation.ActivityLauncher;
import com.velrivex.common.permission.PermissionHelper;
import com.velrivex.common.publishpage.presenter.PublishContract;
import com.velrivex.common.publishpage.presenter.PublishPresenter;
import com.velrivex.common.share.ShareData;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.utils.DisplayUtils;
import com.velrivex.utils.ImageUtils;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.statistics.CircleShenCeStat;
import com.garnefen.circle.PermissionChecker;
import com.garnefen.circle.UserSession;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the view side of PublishContract; the presenter reaches the page only through
 * onRecommendTopics, showToast, onPageShown and onPageHidden.
 */
public class PublishShowView extends RelativeLayout implements PublishContract.View {
    /**
     * Static, so every instance shares it; doPublish sets it back to 2 after each publish.
     */
    public static int sPublishType = 2;
    private Context context;
    private ScrollView scrollView;
    private LinearLayout rootLayout;
    private ProgressDialog progressDialog;
    private RelativeLayout titleBar;
    private ImageView backButton;
    private ContinueView nextButton;
    private TextView titleText;

    private LinearLayout imageContainer;
    private EditText contentEdit;
    private LinearLayout activityLayout;
    private TextView activityText;
    private ImageView activityIcon;
    private TextView locationText;
    private TagFlowLayout recommendTagLayout;//推荐标签
    private TagFlowLayout checkedTagLayout;//已选标签
    private LinearLayout locationLayout;
    private ImageView locationIcon;
    private LinearLayout addTopicLayout;
    private ImageView topicIcon;
    private TextView recommendTitle;

    /**
     * Copied into info.width and info.hight when a post is built.
     */
    private int imgWidth = 0;
    private int imgHeight = 0;
    private String unusedContent = null;
    private String content = null;
    /**
     * Set to true once a publish tap passes validation, and nothing in this class sets it back;
     * later taps on the publish button then return early.
     */
    private boolean submitting = false;
    /**
     * True only after automatic location finds a non-empty place name; it chooses between the
     * found place and the fallback coordinates at publish time.
     */
    private boolean hasLocation = false;
    private boolean isVideo = false;
    /**
     * When true, pressing back asks for confirmation before closing instead of closing at once.
     */
    private boolean noClip = false;
    private ShareData.ShareExtraInfo extraInfo;
    /**
     * Holds only the entries setData accepts, so entries of type 2 never enter through setData;
     * publishing needs a non-empty clipImagePath on the first entry.
     */
    private List<EditImageInfo> selectedImages = new ArrayList<>();
    /**
     * The same list object is shared with both tag adapters and handed to the topic page, so
     * changes must be made in place; initAdapters replaces this initial list before anything uses
     * it.
     */
    private List<String> checkedTopics = new ArrayList<>();//已选话题标签
    private List<String> recommendTopics;//推荐话题标签
    private TopicTagAdapter checkedAdapter;
    private TopicTagAdapter recommendAdapter;

    /**
     * Told about each post after doPublish hands it off.
     */
    OnPublishListener publishListener;
    OnPageCloseListener pageCloseListener;
    /**
     * Copied into info.needShowLoc; set to false when location permission is denied or no place
     * name is found.
     */
    private boolean needShowLocation = true;
    private String locationLat;
    private String locationLon;
    private String locationName;
    private String locationDetail;

    private String activityId;
    private String activityLabel;
    /**
     * Zero means a new post, and publishing then uses the current time in milliseconds as the id;
     * a non-zero value is reused as the post id and causes the draft to be deleted when the user
     * abandons the page.
     */
    private long opusId;
    private String compressedVideoPath;

    private PublishContract.Presenter presenter;
    /**
     * Created on the thread that builds the view, and used by the image-preparation thread to hand
     * its result back to that thread.
     */
    Handler handler = new Handler();
    /**
     * Only the value 1, together with a non-null compressedVideoPath, makes a video post upload
     * the compressed file.
     */
    private int compState = 0;
    ActivityInfo activityInfo;

    /**
     * Set to true after doPublish and to false whenever handleBack runs.
     */
    Boolean published = false;
    private String defaultTopic;

    public PublishShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All setup runs here, so the public setters below can rely on the views and adapters
        // already existing.
        init(context);
    }

    public void setData(List<EditImageInfo> data) {
        // A null or empty list returns before any view is touched.
        if (data == null || data.size() <= 0) {
            return;
        }
        // Skips null entries and entries of type 2; for example, [type 1, type 2, type 1] adds two
        // entries and shows two thumbnails.
        for (EditImageInfo info : data) {
            if (info != null && info.type != 2)
                selectedImages.add(info);
        }
        addImages();
    }

    public void setActivityInfo(ActivityInfo info) {
        // A null info leaves the page as it is.
        if (info == null) {
            return;
        }
        // The id and label are stored so that the publish handler can copy them into a fresh
        // ActivityInfo on the post.
        this.activityInfo = info;
        this.activityId = activityInfo.activityID;
        this.activityLabel = activityInfo.activityLabel;
        activityLayout.setVisibility(View.VISIBLE);
        activityText.setText(activityInfo.activityLabel);
        // Once an activity is set, the user can no longer add topics from here or pick from the
        // recommendations.
        addTopicLayout.setVisibility(GONE);//隐藏添加话题
        recommendTitle.setVisibility(GONE);//隐藏推荐话题
        recommendTagLayout.setVisibility(GONE);
    }

    /**
     * 设置额外信息
     */
    public void setExtraInfo(ShareData.ShareExtraInfo info) {
        this.extraInfo = info;
    }

    public void setIsNoClip(boolean isNoClip) {
        noClip = isNoClip;
    }

    /**
     * 设置默认话题
     *
     * @param topicName
     */
    public void setTopic(String topicName) {
        // The name is also stored so the topic page can be told which topic is the default one.
        defaultTopic = topicName;
        if (!TextUtils.isEmpty(topicName)) {
            setTopicCheck(true);
            // Index 0 puts the default topic first among the chosen tags; an empty name only
            // switches the topic row to its unchecked look.
            checkedTopics.add(0, topicName);
            checkedAdapter.setDefaultTopic(topicName);
            checkedAdapter.refresh();
        } else {
            setTopicCheck(false);
        }
    }

    private void init(Context context) {
        // The presenter is attached before the views are built, but it is first asked for data in
        // initAdapters.
        presenter = new PublishPresenter(context);
        presenter.attachView(this);
        this.context = context;
        // buildLayout has to run first, because initAdapters and bindListeners use the views it
        // finds; bindListeners comes after initAdapters because it registers listeners on both
        // adapters.
        buildLayout(context);
        initAdapters(context);
        bindListeners(context);
        getLocationPermissionAuto();
    }

    private void buildLayout(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.white));
        LayoutInflater inflater = LayoutInflater.from(context);

        // The dialog cannot be cancelled; it stays up while photo files are prepared on the worker
        // thread.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIcon(R.drawable.progressbar_anim_dark);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");

        RelativeLayout.LayoutParams lp;

        // Build the root layout.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The vertical root stacks the title bar on top and the scroll view below it.
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(lp);

        // Build the title bar.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.custom_titlebar_height));
        titleBar = new RelativeLayout(context);
        titleBar.setBackgroundResource(R.drawable.framework_top_bar_bg);
        titleBar.setLayoutParams(lp);

        // 标题
        titleText = new TextView(context);
        titleText.setText(R.string.publish_show_title_text);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(0xff666666);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, lp);

        // 返回键
        backButton = new ImageView(context);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButton.setImageResource(R.drawable.framework_back_btn);
        DisplayUtils.applySkinColor(context, backButton);
        titleBar.addView(backButton, lp);

        //发布按钮
        nextButton = new ContinueView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // getRealPixel scales the 24 design units into screen pixels, in the same way as the other
        // sizes on this page.
        layoutParams.rightMargin = DisplayUtils.getRealPixel(24);
        nextButton.setTextStyle(-1, 14);
        nextButton.setText(getContext().getString(R.string.publish_btn_text));
        nextButton.setImage(R.drawable.publish_continue_btn);
        nextButton.setOnTouchListener(DisplayUtils.getAlphaTouchListener());
        titleBar.addView(nextButton, layoutParams);
        rootLayout.addView(titleBar);

        // Build the inner layout.
        scrollView = new ScrollView(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                if (h > oldh) {
                    Log.i("onSizeChanged", "");
                } else if (h < oldh) {
                    Log.i("onSizeChanged", "");
                }
            }
        };

        // Inflated with no parent, so the scroll view applies scrollParams when the form is added
        // to it.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.page_pulish, null);

        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        scrollView.addView(layout, scrollParams);

        // The form's child views are looked up by id here; later code assumes each of them exists.
        contentEdit = (EditText) layout.findViewById(R.id.et_cmt);
        DisplayUtils.setupEditText(contentEdit);
        imageContainer = (LinearLayout) layout.findViewById(R.id.ll_img_container);
        activityText = (TextView) layout.findViewById(R.id.tv_active);
        activityLayout = (LinearLayout) layout.findViewById(R.id.ll_active);
        activityIcon = (ImageView) layout.findViewById(R.id.iv_active_icon);
        checkedTagLayout = (TagFlowLayout) layout.findViewById(R.id.tag_checked);
        locationText = (TextView) layout.findViewById(R.id.tv_location);
        recommendTitle = (TextView) layout.findViewById(R.id.tv_recommend);
        recommendTagLayout = (TagFlowLayout) layout.findViewById(R.id.tag_recommend);
        locationLayout = (LinearLayout) layout.findViewById(R.id.rl_location);
        addTopicLayout = (LinearLayout) layout.findViewById(R.id.rl_add_topic);
        topicIcon = (ImageView) layout.findViewById(R.id.iv_topic_icon);
        locationIcon = (ImageView) layout.findViewById(R.id.iv_location_icon);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the scroll view take all the height left below the title bar.
        lp2.weight = 1;
        rootLayout.addView(scrollView, lp2);

        addView(rootLayout);

        // Runs last, after every view it recolours has been created.
        applyTheme();
    }

    //应用样式
    private void applyTheme() {
        // A skin color of 0 means no skin color is applied, so the activity icon keeps its own
        // color.
        if (DisplayUtils.getSkinColor() != 0) {
            DisplayUtils.applySkinColor(context, activityIcon);
        }
        // A custom title bar replaces the drawable background set above with a plain color and
        // recolours the title and back icon.
        if (DisplayUtils.isCustomTitleBar()) {
            titleBar.setBackgroundColor(DisplayUtils.getTitleBarColor());
            titleText.setTextColor(DisplayUtils.getTitleTextColor());
            DisplayUtils.applyTitleIconColor(getContext(), backButton);
        }
    }

    private void initAdapters(Context context) {
        // Both lists are created before the presenter is asked for data, so onRecommendTopics
        // always has a list to fill.
        checkedTopics = new ArrayList<>();
        recommendTopics = new ArrayList<>();
        presenter.loadRecommendTopics();
        checkedAdapter = new TopicTagAdapter(context, checkedTopics, true);
        checkedTagLayout.setAdapter(checkedAdapter);
        recommendAdapter = new TopicTagAdapter(context, recommendTopics, false);
        recommendTagLayout.setAdapter(recommendAdapter);
        // The recommendation adapter gets a reference to the chosen list, so it can tell which
        // recommendations are already picked.
        recommendAdapter.setCheckedTopics(checkedTopics);
    }

    @Override
    public void onRecommendTopics(RecommendTopicData data) {
        // A null response, or one with no topic list, leaves the current recommendations
        // unchanged.
        if (data == null || data.recommend_topic == null) {
            return;
        }
        // The list is refilled in place rather than replaced, because recommendAdapter holds this
        // same list object.
        recommendTopics.clear();
        recommendTopics.addAll(data.recommend_topic);
        recommendAdapter.refresh();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(getContext(), message);
    }

    private void addImages() {
        // The paths array lines up with selectedImages by index; entries that are not of type 1
        // stay null, so the viewer receives the same positions as the grid.
        int count = selectedImages.size();
        final String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            if (selectedImages.get(i).type == 1) {
                paths[i] = selectedImages.get(i).clipImagePath;
            }
        }

        // Thumbnails go into rows of three: indexes 0 to 2 go to line1, 3 to 5 to line3, and every
        // index from 6 up to line2; for example, 5 images give a row of 3 and a row of 2.
        LinearLayout line1 = null;//1~3
        LinearLayout line3 = null;//4~6
        LinearLayout line2 = null;//7~9
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Each thumbnail is a 216 by 216 square with an 8-unit gap on its right; rows after
            // the first also get an 8-unit top margin.
            LinearLayout.LayoutParams lp21 = new LinearLayout.LayoutParams(DisplayUtils.getRealPixel(216), DisplayUtils.getRealPixel(216));
            lp21.rightMargin = DisplayUtils.getRealPixel(8);

            if (i < 3) {
                if (line1 == null) {
                    line1 = new LinearLayout(getContext());
                    line1.setOrientation(LinearLayout.HORIZONTAL);
                    imageContainer.addView(line1);
                }
                line1.addView(img, lp21);
            } else if (i >= 3 && i < 6) {
                if (line3 == null) {
                    line3 = new LinearLayout(getContext());
                    line3.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams lp22 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp22.topMargin = DisplayUtils.getRealPixel(8);
                    imageContainer.addView(line3, lp22);
                }
                line3.addView(img, lp21);
            } else {
                if (line2 == null) {
                    line2 = new LinearLayout(getContext());
                    line2.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams lp22 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp22.topMargin = DisplayUtils.getRealPixel(8);
                    imageContainer.addView(line2, lp22);
                }
                line2.addView(img, lp21);
            }
            // Only type 1 entries get a bitmap, decoded as a thumbnail sized for 200 units; other
            // entries keep an empty ImageView.
            if (selectedImages.get(i).type == 1) {
                img.setImageBitmap(ImageUtils.decodeThumbnail(paths[i], DisplayUtils.getRealPixel(200)));
            }

            // The loop index is copied to a final local so the click listener can use it to open
            // the viewer at this image.
            final int index = i;
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedImages.get(index).type == 1) {
                        CircleShenCeStat.onEventById(getContext(), R.string.秀发布_发布页面_点击查看图片);
                        DisplayUtils.hideKeyboard(getContext());
                        // The keyboard is hidden first, and the viewer opens 300 ms later with the
                        // full path array and this image's position.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("IMAGE_LIST", paths);
                                params.put("POSITION", index);
                                ActivityLauncher.open(getContext(), "", params);
                            }
                        }, 300);
                    }
                }
            });

        }
    }

    //打开地址选择页
    private void openLocationPicker() {
        // Nothing happens if the permission is denied; once it is granted, the picker opens.
        PermissionHelper.request(getContext(), Permission.LOCATION, new PermissionListener() {
            @Override
            public void onSucceed(int i, @NonNull List<String> list) {
                CircleShenCeStat.onEventById(getContext(), R.string.秀发布_发布页面_点击添加地理位置);
                HashMap<String, Object> params = new HashMap<>();
                // A place that is already known is passed to the picker as its starting point;
                // otherwise the params stay empty.
                if (hasLocation) {
                    params.put("LATITUDE", Double.valueOf(locationLat));
                    params.put("LONGITUDE", Double.valueOf(locationLon));
                    params.put("ADDRESS_NAME", locationName);
                    params.put("ADDRESS_DETAIL", locationDetail);
                }
                // Request code 257 marks the picker's result when it comes back to the hosting
                // activity.
                ActivityLauncher.openForResult(getContext(), "", params, 257);
            }

            @Override
            public void onFailed(int i, @NonNull List<String> list) {
            }
        });
    }

    //获取完权限后自动获取定位
    private void getLocationPermissionAuto() {
        // Runs only when the user's session allows location use; otherwise the location row stays
        // as the layout defines it.
        if (!UserSession.isLocationAllowed(getContext())) {
            return;
        }
        PermissionHelper.request(getContext(), Permission.LOCATION, new PermissionListener() {
            @Override
            public void onSucceed(int i, @NonNull List<String> list) {
                LocationHelper locationHelper = new LocationHelper();
                locationHelper.requestLocation(getContext(), new LocationHelper.OnLocationListener() {
                    @Override
                    public void onLocation(double lng, double lat, String name, int errorCode, AMapLocation aMapLocation) {
                        // A null location object leaves every location field unchanged.
                        if (aMapLocation == null) {
                            return;
                        }
                        hasLocation = true;
                        needShowLocation = true;
                        String nearName = aMapLocation.getPoiName();
                        locationLat = String.valueOf(lat);
                        locationLon = String.valueOf(lng);
                        // A null name, or one that equals the POI name, falls back to the POI
                        // name; for example, name "A" with POI "B" gives "A", while a null name
                        // with POI "B" gives "B".
                        if (name == null || name.equals(nearName)) {
                            locationName = nearName;
                        } else {
                            locationName = name;
                        }
                        // An empty place name clears the found-location state and returns before
                        // the row is shown, so publishing takes the fallback coordinates.
                        if (TextUtils.isEmpty(locationName)) {
                            hasLocation = false;
                            needShowLocation = false;
                            locationLat = "";
                            locationLat = "";
                            return;
                        }
                        locationDetail = aMapLocation.getAddress();
                        // The row is shown only here, after a non-empty name has been found.
                        locationLayout.setVisibility(VISIBLE);
                        locationText.setText(locationName);
                        if (DisplayUtils.getSkinColor() != 0) {
                            DisplayUtils.applySkinColor(context, locationIcon);
                        }

                    }
                });
            }

            @Override
            public void onFailed(int i, @NonNull List<String> list) {
                // A denied permission keeps hasLocation false and marks the location as not to be
                // shown.
                needShowLocation = false;
                return;
            }
        });
    }


    private void bindListeners(Context context) {
        // Stops the enclosing parent from taking over touches, so the text box can scroll its own
        // text; returning false lets the EditText still handle the event.
        contentEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Touching outside the text box hides the keyboard; each of these listeners returns false,
        // so normal touch handling still runs.
        imageContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayUtils.hideKeyboard(getContext());
                return false;
            }
        });

        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayUtils.hideKeyboard(getContext());
                return false;
            }
        });

        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayUtils.hideKeyboard(context);
                return false;
            }
        });

        // Validation runs in order (permission check, at least one image, length, number of #
        // marks), and only then does the submitting guard engage, so a tap that fails validation
        // can be retried.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the view's context to be an Activity.
                DisplayUtils.hideSoftInput((Activity) getContext());
                // If the permission check fails, the handler stops before any statistics are
                // recorded.
                if (!PermissionChecker.check(getContext(), R.integer.好朋友_发布照片_右上角icon)) {
                    return;
                }
                CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_点击下一步);
                if (isVideo) {
                    CircleShenCeStat.onEventById(getContext(), R.string.秀发布_发布页面_点击发布_视频);
                } else {
                    CircleShenCeStat.onEventById(getContext(), R.string.秀发布_发布页面_点击发布_图片);
                }
                String cmt = contentEdit.getText().toString().trim();
                content = cmt;
                // A post needs a first image with a clip path; otherwise a tip is shown and
                // nothing is sent.
                if (selectedImages == null || selectedImages.size() < 1 || TextUtils.isEmpty(selectedImages.get(0).clipImagePath)) {
                    ToastUtils.showTip(getContext(), getContext().getString(R.string.publish_page_no_image_tips), 0, 0);
                    return;
                }
                // The limit is checked on the untrimmed text, so leading and trailing spaces count
                // towards the 1000 characters.
                if (contentEdit.getText().length() > 1000) {
                    ToastUtils.showTip(getContext(), getContext().getString(R.string.publish_page_content_too_long_tips), 0, 0);
                    return;
                }

                //检查是否有过多话题标识超过30
                int i = 0;
                int count = 0;
                while (i < content.length()) {
                    if ("#".equals(content.substring(i, i + 1))) {
                        count = count + 1;
                    }
                    i++;
                }
                if (count > 30) {
                    ToastUtils.showTip(getContext(), getContext().getString(R.string.publish_page_topic_count_too_much_tips), 0, 0);
                    return;
                }

                if (submitting) {
                    return;
                }
                submitting = true;
                // The button is also made unclickable, which together with submitting stops a
                // second submission.
                nextButton.setClickable(false);
                // 去掉标签占位图片
                for (int i1 = 0; i1 < selectedImages.size(); i1++) {
                    if (selectedImages.get(i1).type == 2) {
                        selectedImages.remove(i1);
                    }
                }
                final PostOpusManagerV2.PostOpusInfo info = new PostOpusManagerV2.PostOpusInfo();
                // The id falls back to the current time in milliseconds for a new post; for a
                // known draft it keeps opusId.
                if (opusId == 0) {
                    info.id = System.currentTimeMillis();
                } else {
                    info.id = opusId;
                }
                info.content = content;
                info.imgPath = selectedImages.get(0).clipImagePath;
                info.width = imgWidth;
                info.hight = imgHeight;
                info.imgs = selectedImages;
                info.activityInfo = new ActivityInfo();
                info.activityInfo.activityID = activityId;
                info.activityInfo.activityLabel = activityLabel;

                // info.tags is assigned only when at least one topic is chosen; otherwise it keeps
                // whatever PostOpusInfo starts with.
                String tags[] = new String[checkedTopics.size()];
                info.extraInfo = extraInfo;
                if (checkedTopics.size() > 0) {
                    for (int i1 = 0; i1 < checkedTopics.size(); i1++)
                        tags[i1] = checkedTopics.get(i1);
                    info.tags = tags;
                }
                // Only a place found automatically sends a name and address; without one, the
                // session's stored coordinates are used, and failing those, the coordinates read
                // from the first image.
                if (hasLocation) {
                    info.isLocation = true;
                    info.locAddress = locationDetail;
                    info.locLat = locationLat;
                    info.locLon = locationLon;
                    info.locName = locationName;
                    info.needShowLoc = needShowLocation;
                } else {
                    if (!TextUtils.isEmpty(UserSession.getLatitude(getContext())) && !TextUtils.isEmpty(UserSession.getLongitude(getContext()))) {
                        info.locLat = UserSession.getLatitude(getContext());
                        info.locLon = UserSession.getLongitude(getContext());
                    } else {
                        LatLng latLng = DisplayUtils.getImageLatLng(info.imgPath);
                        if (latLng != null) {
                            info.locLat = String.valueOf(latLng.latitude);
                            info.locLon = String.valueOf(latLng.longitude);
                        }
                    }
                }
                // The upload list is filled differently for video and photo posts and is attached
                // to info in doPublish.
                final AliyunUploadManager.MultiUploadData b = new AliyunUploadManager.MultiUploadData();
                b.files = new ArrayList<>();
                if (isVideo) {

                    // For a video post, the first entry supplies both a cover photo (type 1) and
                    // the video (type 2); both share the same rect.
                    info.type = 2;
                    AliyunUploadPhotoResultInfo photoResultInfo = new AliyunUploadPhotoResultInfo();
                    photoResultInfo.imgPath = info.imgs.get(0).clipImagePath;
                    // The rect is measured from the file only when the entry does not already
                    // carry one.
                    if (info.imgs.get(0).rect == null) {
                        info.imgs.get(0).rect = ImageUtils.getImageRect(photoResultInfo.imgPath);
                    }
                    photoResultInfo.extObject = info.imgs.get(0).rect;
                    photoResultInfo.type = 1;
                    b.files.add(photoResultInfo);

                    AliyunUploadPhotoResultInfo videoResultInfo = new AliyunUploadPhotoResultInfo();
                    if (compState == 1 && compressedVideoPath != null) {
                        // info.compState is set only when the compressed file is used; otherwise
                        // the original videoPath is uploaded.
                        info.compState = compState;
                        videoResultInfo.imgPath = compressedVideoPath;
                    } else {
                        videoResultInfo.imgPath = info.imgs.get(0).videoPath;
                    }
                    videoResultInfo.extObject = info.imgs.get(0).rect;
                    videoResultInfo.type = 2;
                    File autoFile = new File(videoResultInfo.imgPath);
                    // Files over 5 * 1024 * 1024 = 5,242,880 bytes are marked for resumable
                    // upload; a missing file fails the exists check and stays unmarked.
                    if (autoFile.exists() && autoFile.length() > 5 * 1024 * 1024) {
                        videoResultInfo.resuambleSupport = true;
                    }
                    b.files.add(videoResultInfo);
                    // A video post is handed off at once on the current thread, without the
                    // progress dialog.
                    doPublish(info, b);
                } else {
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    info.type = 1;
                    // Photo posts decode and may re-save every image, which is done off the main
                    // thread while the dialog blocks the page.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            for (int i = 0; i < info.imgs.size(); ++i) {
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                // Decoding only the bounds reads the MIME type without loading
                                // pixels.
                                opt.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(info.imgs.get(i).clipImagePath, opt);
                                int type = -1;
                                //检测是否是png jpg gif
                                if (opt.outMimeType == null || opt.outMimeType.equals("image/jpeg") || opt.outMimeType.equals("image/png") || opt.outMimeType.equals("image/gif")) {
                                    type = 1;
                                }
                                if (info.imgs.get(i).rect == null) {
                                    info.imgs.get(i).rect = ImageUtils.getImageRect(info.imgs.get(i).clipImagePath);
                                }
                                // Type 1 images, and any image larger than 2500 * 2500 = 6,250,000
                                // pixels, are decoded to fit within 2500 by 2500 and saved to a
                                // temp file; the entry's path and rect are then replaced with the
                                // new file's.
                                if (info.imgs.get(i).rect.width * info.imgs.get(i).rect.height > 2500 * 2500 || type == 1) {
                                    Bitmap bmp = BitmapDecoder.decodeFile(getContext(), info.imgs.get(i).clipImagePath, 2500, 2500);
                                    // If decoding returns null, the entry keeps its original path
                                    // and rect.
                                    if (bmp != null) {
                                        info.imgs.get(i).clipImagePath = DisplayUtils.saveTempBitmap(bmp);
                                        info.imgs.get(i).rect = new ImageRect();
                                        info.imgs.get(i).rect.width = bmp.getWidth();
                                        info.imgs.get(i).rect.height = bmp.getHeight();
                                        // The bitmap is recycled right after its size is read and
                                        // its file is saved, so only one decoded image is held at
                                        // a time.
                                        bmp.recycle();
                                    }
                                }
                                AliyunUploadPhotoResultInfo photoResultInfo = new AliyunUploadPhotoResultInfo();
                                photoResultInfo.imgPath = info.imgs.get(i).clipImagePath;
                                photoResultInfo.extObject = info.imgs.get(i).rect;
                                photoResultInfo.type = 1;
                                b.files.add(photoResultInfo);
                            }
                            // The dialog is dismissed and doPublish runs through handler, on the
                            // thread that created the view.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    doPublish(info, b);
                                }
                            });

                        }
                    }).start();


                }
            }
        });
        // Tapping the location row opens the picker, which asks for permission first.
        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationPicker();
            }
        });
        // The back button goes through the same path as the system back key.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                handleBack();
            }
        });
        // The topic page receives the live chosen-topics list and the default topic.
        addTopicLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayUtils.hideKeyboard(v.getContext());
                CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_点击标签);
                HashMap<String, Object> params = new HashMap<>();
                params.put("checkedTopics", checkedTopics);
                params.put("defaultTopic", defaultTopic);
                ActivityLauncher.openPage(getContext(), "", params, 1, 2);
            }
        });
        //推荐话题标签点击事件
        recommendAdapter.setOnTopicClickListener(new TopicTagAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(String tag) {

                // A topic that is already chosen only shows a notice.
                if (checkedTopics.contains(tag)) {
                    ToastUtils.showNotice(context, getContext().getString(R.string.publish_topic_save_tips), 0);
                } else {
                    // At most 6 topics can be added this way; with 6 already chosen, a seventh tap
                    // shows a notice instead.
                    if (checkedTopics.size() < 6) {
                        CircleShenCeStat.onEventById(getContext(), R.string.秀发布_发布页面_添加推荐话题);
                        setTopicCheck(true);
                        checkedTopics.add(tag);
                        checkedAdapter.refresh();
                        recommendAdapter.setCheckedTopics(checkedTopics);
                        recommendAdapter.refresh();
                    } else {
                        ToastUtils.showNotice(context, getContext().getString(R.string.publish_page_add_topic_count_tips), 0);
                    }
                }

            }

        });
        //已选标签点击事件
        checkedAdapter.setOnTopicRemoveListener(new TopicTagAdapter.OnTopicRemoveListener() {
            @Override
            public void onTopicRemove(int position) {
                // The guard skips removal when no topic is chosen.
                if (checkedTopics.size() > 0) {
                    CircleShenCeStat.onEventById(getContext(), R.string.秀发布_发布页面_点击删除话题标签);
                    // The recommendation grid is refreshed only when the removed tag is one of the
                    // recommendations, since only then does its checked state change.
                    if (recommendTopics.contains(checkedTopics.get(position))) {
                        checkedTopics.remove(position);
                        checkedAdapter.refresh();
                        recommendAdapter.setCheckedTopics(checkedTopics);
                        recommendAdapter.refresh();
                    } else {
                        checkedTopics.remove(position);
                        checkedAdapter.refresh();

                    }
                    // Removing the last topic switches the topic row back to its unchecked look.
                    if (checkedTopics.size() == 0) {
                        setTopicCheck(false);
                    }
                }
            }
        });


    }

    private void setTopicCheck(boolean checked) {
        // When checked, the icon is recoloured with the skin color if one is set; when unchecked,
        // the tag grid becomes INVISIBLE and so still keeps its space.
        if (checked) {
            topicIcon.setImageResource(R.drawable.pulish_topic_checked);
            checkedTagLayout.setVisibility(VISIBLE);
            if (DisplayUtils.getSkinColor() != 0) {
                DisplayUtils.applySkinColor(context, topicIcon);
            }
        } else {
            checkedTagLayout.setVisibility(INVISIBLE);
            topicIcon.setImageResource(R.drawable.pulish_topic_uncheck);
        }

    }


    private void doPublish(PostOpusManagerV2.PostOpusInfo info, AliyunUploadManager.MultiUploadData b) {
        // The upload list is attached to info before the manager gets it.
        info.uploadData = b;
        // Type 2 posts go to postVideoOpus together with the current context; every other type
        // goes to postOpus.
        if (info.type == 2) {
            PostOpusManagerV2.getInstance(getContext().getApplicationContext()).postVideoOpus(getContext(), info);
        } else {
            PostOpusManagerV2.getInstance(getContext().getApplicationContext()).postOpus(info);
        }
        published = true;
        CircleShenCeStat.onEventById(getContext(), R.string.作品发布_描述页面_点击下一步);
        sPublishType = 2;
        // The listener is optional; the post is handed off whether or not one is set.
        if (publishListener != null) {
            publishListener.onPublish(info);
        }
    }

    public void setPublishListener(OnPublishListener listener) {
        publishListener = listener;
    }

    public void setOnPageCloseListener(OnPageCloseListener listener) {
        pageCloseListener = listener;
    }

    /**
     * Needs the view's context to be an Activity, as the publish click does.
     */
    public void close() {
        ((Activity) getContext()).finish();
    }

    public boolean handleBack() {
        // Clears the published flag before deciding how to leave the page.
        published = false;

        // When the flag is set, a confirm dialog is shown, and only its confirm action deletes a
        // non-zero draft id, clears the flag and closes; the method returns true on both paths,
        // marking the back press as handled.
        if (noClip) {
            ToastUtils.showConfirmDialog(getContext(), "", "真的要放弃发布秀吗?", "", null, "", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opusId != 0) {
                        DisplayUtils.deleteOpusDraft(getContext(), opusId);
                    }
                    noClip = false;
                    DisplayUtils.hideKeyboard(getContext());
                    close();
                }
            });
            return true;
        } else {
            DisplayUtils.hideKeyboard(getContext());
            close();
            return true;
        }

    }

    /**
     * Page show and hide callbacks from the contract do nothing on this page.
     */
    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

}
