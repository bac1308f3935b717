/*
 * Hosts the bottom panel for adding caption, watermark, creative and smart text overlays to one
 * video segment. Tabs pick a resource type and the list shows resources of that type. Picking one
 * parses it into a WaterMarkInfo, adds it to the shared VideoTextView, and loops a ValueAnimator
 * over its time span so it plays as a preview. For type 4, setTextRes may first fill in a date, an
 * address from the shot location or a live fix, and weather before selectTextItem runs, showing a
 * wait dialog during the asynchronous lookups. Manage, store, theme-intro and location screens
 * open one at a time as subPage, and their callbacks close it and feed a result code back through
 * onPageResult. Finish turns the first item shown at the segment start into a VideoTextInfo for
 * the editor, and Cancel resets the preview and calls editor.onBack.
 */
package cn.garmevio.video.videotext;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.MaterialMgr2.ManagePage;
import cn.garmevio.MaterialMgr2.ThemeIntroPage;
import cn.garmevio.MaterialMgr2.ThemePage;
import cn.garmevio.MaterialMgr2.callback.ManagePageCallback;
import cn.garmevio.MaterialMgr2.callback.ThemeIntroPageCallback;
import cn.garmevio.MaterialMgr2.callback.ThemePageCallback;
import cn.garmevio.character.videotext.VideoTextView;
import cn.garmevio.character.videotext.WaterMarkInfo;
import cn.garmevio.character.videotext.WaterMarkItem;
import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadItem;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.VideoTextRes;
import cn.garmevio.resource.VideoTextResMgr;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.DisplayUtils;
import cn.garmevio.utils.TouchClickListener;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.page.VideoPage2;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videotext.callback.LocationResultListener;
import cn.garmevio.video.videotext.callback.VideoTextEditor;
import cn.garmevio.video.videotext.weather.WeatherInfo;
import cn.garmevio.video.view.BaseBottomView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends VideoPage so the editor can host it as a page, while keeping its own VideoPage2
 * reference for the action bar, playback state and layout. While a child page is open, lifecycle
 * calls are routed to it.
 */
public class VideoTextListPage extends VideoPage {
    // UI
    private LinearLayout bottomLayout;
    /**
     * Bottom resource list; selecting or clearing in it also writes the outer watermarkId field,
     * so the list highlight and the applied id move together.
     */
    private TextListView listView;
    private TextView captionTab; // 字幕
    private TextView watermarkTab; // 水印
    private TextView ideaTab; // 创意
    private TextView intelligenceTab; // 智能
    private TextView cancelButton;
    private TextView finishButton;

    private ImageView manageButton; // 管理
    private ImageView shopButton; // 下载更多

    // 字幕进度与播放同步
    private ValueAnimator timeAnimator; // 时间同步

    /**
     * Created once and shown around location, address and weather lookups; each path that shows it
     * dismisses it once the matching lookup callback arrives.
     */
    private final cn.garmevio.beautify.WaitDialog waitDialog; // 等待弹窗

    // 编辑
    private VideoPage2 editPage;
    /**
     * Receives finish, back, delete, edit and removal notices; while its isAnimating() is true,
     * list and tab clicks are ignored.
     */
    private VideoTextEditor editor;
    /**
     * Shared overlay taken from editPage.videoTextView; items added here are what the preview
     * draws and what Finish reads back.
     */
    private VideoTextView textView;
    /**
     * At most one child page at a time; while it is set, back, pause, resume, activity results and
     * page results are forwarded to it instead of being handled here.
     */
    private IPage subPage;
    /**
     * Read once in the constructor and handed back to editPage.resetLayout when certain page
     * results arrive.
     */
    private float totalDuration;
    // 当前的资源类型
    private int currentResType;
    // 正在编辑的资源类型
    public int selectedResType;
    // 使用的水印的资源id
    public int watermarkId;
    // 时间范围
    private long[] timeRange = new long[2];
    // 时间段与资源的对应关系，包含编辑过的资源id与对应的WaterMarkItem
    public HashMap<Integer, WaterMarkItem> textMap = new HashMap<>();
    // 正在编辑的位置
    private int selectedIndex = -1;

    // 日期标识
    private long dateToken;

    // 拍摄时的位置
    private LatLonPoint location = new LatLonPoint(0D, 0D);
    private boolean locationPending = false;
    /**
     * Reverse-geocode results per point, so picking another type 4 resource at the same shot
     * location reuses the address instead of searching again.
     */
    private HashMap<LatLonPoint, RegeocodeAddress> addressCache = new HashMap<>();
    // 当前编辑的资源id与统计id
    private int currentResId;
    /**
     * Statistics id of the resource last passed to setTextRes, reported when Finish is pressed.
     */
    private int currentTjId;

    /**
     * currentResType is restored from editPage.currentTextInfo, which onClose writes back, so the
     * tab last used reopens. editor, editPage and textView are set before initViews, because the
     * listeners created there read them.
     */
    public VideoTextListPage(@NonNull Context context, VideoTextEditor editor, VideoPage2 page) {
        super(context, null);
        this.editor = editor;
        this.editPage = page;
        this.textView = page.videoTextView;
        totalDuration = editPage.getTotalDuration();
        this.currentResType = editPage.currentTextInfo.mResType;

        waitDialog = new cn.garmevio.beautify.WaitDialog(getContext(), R.style.waitDialog);
        waitDialog.setText(getResources().getString(R.string.getting));

        // Registered here and removed in onClose; see pageEventListener for the events handled.
        cn.garmevio.framework.EventCenter.addListener(pageEventListener);

        // 初始化高德定位
        LocationHelper.getInstance(getContext()).init();

        // 文字按进度出现并消失由该动画控制
        timeAnimator = new ValueAnimator();
        // Each frame passes the animated time value to textView, so overlays appear and disappear
        // in step with the looping preview.
        timeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int progress = (int) valueAnimator.getAnimatedValue();
                textView.setCurTime(progress);
            }
        });
        // Looping restarts from the item's start value on each pass. The values are only set in
        // selectTextItem, so the animator is not started before an item is chosen.
        timeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        timeAnimator.setRepeatMode(ValueAnimator.RESTART);

        // Taps, selection, deletion and visibility changes on the overlay come back through
        // controlCallback.
        textView.setControlCallBack(controlCallback);

        initViews();

        // No item is selected yet (selectedIndex is -1), so this leaves the overlay non-clickable.
        updateClickable();
    }

    /**
     * Reads optional keys videoText (the map of edited items), watermark_id and range. With no
     * range, the zero-filled default array puts the segment start at time 0. The segment start
     * selects the VideoInfo whose date token and shot coordinates feed type 4 text, and setResType
     * then loads the list for the restored tab.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        if(params != null) {
            Object obj;

            obj = params.get("videoText");
            if(obj != null) {
                // The caller's map is kept by reference, so items that selectTextItem puts in it
                // are visible to whoever passed it.
                textMap = (HashMap<Integer, WaterMarkItem>) obj;
            }

            if(params.containsKey("watermark_id")) {
                watermarkId = (int) params.get("watermark_id");
            }

            if(params.containsKey("range")) {
                timeRange = (long[]) params.get("range");
            }
        }

        // When no VideoInfo is found the point stays (0, 0), which setTextRes treats as having no
        // shot location.
        VideoInfo videoInfo = editPage.getVideoInfo(timeRange[0]);
        if(videoInfo != null) {
            dateToken = videoInfo.mDateToken;
            location.setLatitude(videoInfo.mLatitude);
            location.setLongitude(videoInfo.mLongitude);
        }

        setResType(currentResType);
    }

    /**
     * 添加子模块页面
     * @param page  页面
     * @return  被添加的页面
     */
    private IPage addSubPage(IPage page, HashMap<String, Object> params) {
        // subPage is set before SetData and addView, so lifecycle calls forwarded during setup
        // already reach the new page. Making it clickable keeps touches from falling through to
        // the panel underneath.
        subPage = page;
        subPage.setClickable(true);
        subPage.SetData(params);
        addView(subPage);
        return subPage;
    }

    /**
     * 应用水印
     * @param resId 资源id
     */
    private void applyResId(int resId) {
        // Tells the editor the resource id was removed, then stops any preview. Called after a
        // list item is deleted and when the applied resource is gone after a refresh.
        editor.onResRemoved(resId);
        resetEditing();
    }

    // 停止正在编辑的动态文字
    private void resetEditing() {
        // clearSelection also zeroes watermarkId, so after a reset no resource counts as applied.
        listView.clearSelection();
        timeAnimator.cancel();
        selectedIndex = -1;
        // The overlay is left showing whatever sits at the segment start, as a still frame.
        textView.showItemsAt(timeRange[0]);
        updateClickable();
    }

    /**
     * 选择新动态文字
     * @param resId     资源id
     * @param waterMarkInfo    对应ui信息
     */
    private void selectTextItem(int resId, WaterMarkInfo waterMarkInfo) {
        // Resetting first cancels the previous preview loop and selection before the new item is
        // added.
        resetEditing();

        // Remembers which tab the item came from: Finish stores it as mResType, and type 2 items
        // skip editor.onEdit.
        selectedResType = currentResType;

        // Also sets watermarkId when the id is in the current list; Finish later stores that value
        // as mUri.
        listView.selectPosition(resId);

        // addWaterMark returns the new item's index; a value above -1 in selectedIndex marks
        // editing as active for updateClickable and onResume.
        selectedIndex = textView.addWaterMark(waterMarkInfo);
        WaterMarkItem item = textView.getItem(selectedIndex);

        // If this resource was edited earlier in the session, its text and transform are copied
        // onto the fresh item, so picking it again keeps the user's changes.
        if(textMap.get(resId) != null) {
            WaterMarkItem old = textMap.get(resId);
            // 拷贝编辑的文字内容
            if(currentResType != 4 && old.getWaterMarkInfo().texts != null) {
                // Text copying is skipped for type 4, whose texts were just filled from date,
                // address and weather. The loop walks the old text count and indexes the new list
                // with it, so both parses must yield at least as many texts in the new list.
                for(int i = 0; i < old.getWaterMarkInfo().texts.size(); i ++) {
                    waterMarkInfo.texts.get(i).text = old.getWaterMarkInfo().texts.get(i).text;
                }
            }
            item.offsetX = old.offsetX;
            item.offsetY = old.offsetY;
            item.scale = old.scale;
            item.mirror = old.mirror;
            item.degree = old.degree;
        }
        // Replaces any earlier entry, keeping one item per resource id.
        textMap.put(resId, item);
        item.setStartTime(timeRange[0]);
        // The item runs for its own duration but is clipped to the segment end. Example: range
        // 2000 to 5000 with a 4000 duration gives start 2000 and end 5000, not 6000.
        item.setEndTime(Math.min(timeRange[0] + item.getDuration(), timeRange[1]));

        long offset;
        // With captions on, the animated times are shifted by the caption clip time, while the
        // item's stored start and end stay unshifted. Example: start 2000, end 5000 and clip 500
        // animate from 2500 to 5500.
        if(editPage.captionInfo.mIsCaptionOn) {
            offset = (int) editPage.captionInfo.getClipTime();
        } else {
            offset = 0;
        }

        int start = (int) (item.getStartTime() + offset);
        int end = (int) (item.getEndTime() + offset);

        textView.selectItem(selectedIndex);

        timeAnimator.cancel();
        timeAnimator.setIntValues(start, end);
        // Duration is the span between end and start, so the value advances one unit per
        // millisecond. In the example, 2500 to 5500 takes 3000 ms.
        timeAnimator.setDuration(item.getEndTime() - item.getStartTime());
        timeAnimator.start();

        // With selectedIndex now set, this makes the overlay clickable.
        updateClickable();
    }

    /**
     * 获取到定位信息后，获取天气信息，然后应用
     * @param waterMarkInfo 编辑的资源对应的ui信息
     * @param location  位置
     * @param countryName   国家
     * @param cityName  城市
     * @param title 标题
     */
    private void applyWeatherInfo(final WaterMarkInfo waterMarkInfo, LatLonPoint location, String countryName, String cityName, String title) {
        // 使用定位结果更新地址
        WaterMarkHelper.setAddress(waterMarkInfo, countryName, cityName, title);

        // Only resources whose layout asks for weather trigger a lookup; the others are applied
        // right away after the address is set.
        if(WaterMarkHelper.needWeather(waterMarkInfo)) {
            // Without a city no weather request is made; a fixed fallback WeatherInfo is applied
            // instead.
            if(TextUtils.isEmpty(cityName)) {
                waitDialog.dismiss();

                WeatherInfo weather = new WeatherInfo();
                weather.temperature = "18";
                weather.description = "";
                weather.week = "Sunday";

                WaterMarkHelper.setWeather(waterMarkInfo, weather);

                selectTextItem(currentResId, waterMarkInfo);
            } else {
                // Asynchronous: the item is applied and the dialog closed only when the callback
                // arrives.
                WeatherHelper.getWeather(getContext(), location, cityName, new WeatherHelper.WeatherCallback() {

                    @Override
                    public void onResult(String key, WeatherInfo weather) {
                        // A failed lookup shows a toast and uses the same fixed values as the
                        // no-city branch, so the resource is still applied.
                        if(weather == null) {
                            Toast.makeText(getContext(), R.string.video_text_get_weather_error, Toast.LENGTH_SHORT).show();
                            weather = new WeatherInfo();
                            weather.temperature = "18";
                            weather.description = "";
                            weather.week = "Sunday";
                        }
                        WaterMarkHelper.setWeather(waterMarkInfo, weather);

                        selectTextItem(currentResId, waterMarkInfo);

                        waitDialog.dismiss();
                    }
                });
            }
        } else {
            waitDialog.dismiss();
            selectTextItem(currentResId, waterMarkInfo);
        }
    }

    /**
     * 准备编辑所需的内容，直接编辑或者选择位置或者获取定位
     * @param waterMarkInfo     需要设置的资源
     * @param isCurrent     true: 获取到当前位置  false: 使用图片信息
     * @param success   是否拿到当前位置
     */
    private void prepareTextInfo(final WaterMarkInfo waterMarkInfo, boolean isCurrent, boolean success) {
        // Resources that need a user-chosen place open the location page first. It gets the shot
        // point, whether weather is needed and the info to fill, and its answer returns as page
        // result 57, which applies the item.
        if(WaterMarkHelper.needChooseLocation(waterMarkInfo)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("latLonPoint", location);
            params.put("isNeedWeather", WaterMarkHelper.needWeather(waterMarkInfo));
            params.put("waterMarkInfo", waterMarkInfo);
            showLocationPage(params);
        } else {
            // isCurrent true means the shot location was (0, 0) and a live fix is wanted; success
            // says whether location permission was granted.
            if (isCurrent) {
                if(success) {
                    waitDialog.show();
                    // 有权限，获取当前位置
                    LocationHelper.getInstance(getContext()).startLocation(new AMapLocationListener() {

                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            // A null fix dismisses the dialog and toasts without calling
                            // selectTextItem, so no item is applied on that path.
                            if(aMapLocation != null) {
                                // 使用当前的位置
                                applyWeatherInfo(waterMarkInfo, new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude())
                                        , aMapLocation.getCountry(), aMapLocation.getCity(), aMapLocation.getPoiName());
                            } else {
                                waitDialog.dismiss();
                                Toast.makeText(getContext(), R.string.video_text_get_location_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Permission refused: the item is applied without any location-based text
                    // being set here.
                    selectTextItem(currentResId, waterMarkInfo);
                }
            } else {
                waitDialog.show();
                // 直接使用图片的位置
                if(addressCache.containsKey(location)) {
                    // Cache hit: the stored address supplies country, city and formatted address
                    // with no new search.
                    RegeocodeAddress address = addressCache.get(location);
                    applyWeatherInfo(waterMarkInfo, location, address.getCountry(), address.getCity(), address.getFormatAddress());
                } else {
                    // Reverse-geocodes the shot point; only the reverse callback does any work.
                    LocationHelper.getInstance(getContext())
                            .searchAddress(location, new GeocodeSearch.OnGeocodeSearchListener() {

                                @Override
                                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                                }

                                @Override
                                public void onRegeocodeSearched(RegeocodeResult address, int rCode) {
                                    // The branch accepts only rCode 1000 with a non-null address
                                    // as success. Anything else shows a toast and applies the item
                                    // without an address.
                                    if(rCode == 1000 && address != null && address.getRegeocodeAddress() != null) {
                                        RegeocodeAddress regeocodeAddress = address.getRegeocodeAddress();
                                        // Cached under the point, so the next resource at this
                                        // location skips the search.
                                        addressCache.put(location, regeocodeAddress);
                                        applyWeatherInfo(waterMarkInfo, location, regeocodeAddress.getCountry(), regeocodeAddress.getCity(), regeocodeAddress.getFormatAddress());
                                    } else {
                                        waitDialog.dismiss();
                                        Toast.makeText(getContext(), R.string.video_text_get_location_error, Toast.LENGTH_SHORT).show();
                                        selectTextItem(currentResId, waterMarkInfo);
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * 展示地点选择页面
     * @param params    地点信息
     */
    private void showLocationPage(HashMap<String, Object> params) {
        editPage.updateViewState();
        addSubPage(new VideoTextLocationPage(getContext(), locationPageListener), params);
    }

    private void initViews() {
        // The download listener added here reloads the list when a matching group finishes;
        // onClose removes it.
        cn.garmevio.resource.DownloadMgr.getInstance().addListener(resListener);

        // Tabs sit in one row anchored to the bottom and lifted by the bottom margin; the manage
        // and shop buttons hang off its right end.
        RelativeLayout tabLayout = new RelativeLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = DisplayUtils.scale(439);
        addView(tabLayout, params);

        int tabSpace = DisplayUtils.scale(30);
        int tabSpace2 = DisplayUtils.scale(25);

        // Left to right the tabs run caption, watermark, intelligence, idea, each placed RIGHT_OF
        // the previous tab's id, so every tab needs the id it is given here.
        captionTab = new MyTextView(getContext());
        captionTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        captionTab.setText(R.string.video_text_caption);
        captionTab.setId(R.id.video_text_caption);
        captionTab.setOnTouchListener(tabClickListener);
        captionTab.setPadding(tabSpace2, tabSpace, tabSpace2, tabSpace);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        tabLayout.addView(captionTab, params1);

        watermarkTab = new MyTextView(getContext());
        watermarkTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        watermarkTab.setId(R.id.video_text_watermark);
        watermarkTab.setText(R.string.video_text_watermark);
        watermarkTab.setOnTouchListener(tabClickListener);
        watermarkTab.setPadding(tabSpace2, tabSpace, tabSpace2, tabSpace);
        params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.RIGHT_OF, R.id.video_text_caption);
        tabLayout.addView(watermarkTab, params1);

        intelligenceTab = new MyTextView(getContext());
        intelligenceTab.setId(R.id.video_text_intelligence);
        intelligenceTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        intelligenceTab.setText(R.string.video_text_intelligence);
        intelligenceTab.setOnTouchListener(tabClickListener);
        intelligenceTab.setPadding(tabSpace2, tabSpace, tabSpace2, tabSpace);
        params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.RIGHT_OF, R.id.video_text_watermark);
        tabLayout.addView(intelligenceTab, params1);

        ideaTab = new MyTextView(getContext());
        ideaTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        ideaTab.setId(R.id.video_text_idea);
        ideaTab.setText(R.string.video_text_idea);
        ideaTab.setOnTouchListener(tabClickListener);
        // The idea tab gets a wider left pad than the other tabs.
        ideaTab.setPadding(DisplayUtils.scale(46), tabSpace, tabSpace2, tabSpace);
        params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.RIGHT_OF, R.id.video_text_intelligence);
        tabLayout.addView(ideaTab, params1);

        int tabSpace3 = DisplayUtils.scale(20);
        int tabSpace4 = DisplayUtils.scale(43);
        manageButton = new ImageView(getContext());
        manageButton.setOnTouchListener(tabClickListener);
        manageButton.setId(R.id.video_text_manage);
        manageButton.setImageResource(R.drawable.video_filter_management);
        manageButton.setPadding(tabSpace3, tabSpace, tabSpace4, tabSpace);
        params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tabLayout.addView(manageButton, params1);

        // tabSpace4 is reused with a larger value for the shop button's right pad; that button is
        // placed left of the manage button.
        tabSpace4 = DisplayUtils.scale(60);
        shopButton = new ImageView(getContext());
        shopButton.setImageResource(R.drawable.video_filter_shop);
        shopButton.setOnTouchListener(tabClickListener);
        shopButton.setPadding(tabSpace3, 0, tabSpace4, 0);
        params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.LEFT_OF, R.id.video_text_manage);
        tabLayout.addView(shopButton, params1);

        // 列表
        listView = new TextListView(getContext());
        // Side padding with clipToPadding off lets list items scroll through the padded edges
        // instead of being cut at them.
        listView.getRecycleView().setPadding(DisplayUtils.scale(27), 0, DisplayUtils.scale(27), 0);
        listView.getRecycleView().setClipToPadding(false);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(listView, params2);

        // A one-pixel translucent line marks the top edge of the bottom bar, both 150 scaled units
        // from the bottom.
        View line = new View(getContext());
        line.setBackgroundColor(0x1AFFFFFF);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM);
        params.bottomMargin = DisplayUtils.scale(150);
        addView(line, params);

        bottomLayout = new LinearLayout(getContext());
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.scale(150));
        params.gravity = Gravity.BOTTOM;

        // Cancel and Finish split the bar equally through weight 1 and both go through
        // tabClickListener.
        cancelButton = new TextView(getContext());
        cancelButton.setText(R.string.Cancel);
        cancelButton.getPaint().setFakeBoldText(true);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setGravity(Gravity.CENTER);
        // Cancel is drawn at 40% opacity, setting it apart from Finish.
        cancelButton.setAlpha(0.4f);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        cancelButton.setOnTouchListener(tabClickListener);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params3.weight = 1;
        params3.gravity = Gravity.CENTER;
        bottomLayout.addView(cancelButton, params3);

        finishButton = new TextView(getContext());
        finishButton.setText(R.string.finish);
        finishButton.setGravity(Gravity.CENTER);
        finishButton.setTextColor(Color.WHITE);
        finishButton.getPaint().setFakeBoldText(true);
        finishButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        finishButton.setOnTouchListener(tabClickListener);
        params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params3.weight = 1;
        params3.gravity = Gravity.CENTER;
        bottomLayout.addView(finishButton, params3);
        addView(bottomLayout, params);
    }

    /**
     * 底部列表
     */
    public class TextListView extends BaseBottomView {

        /**
         * initView and initData come from BaseBottomView; dragging is turned off on the adapter
         * after they run.
         */
        public TextListView(@NonNull Context context) {
            super(context);
            initView();
            initData();

            adapter.setDragEnabled(false);
        }

        /**
         * Maps the two list positions to indices in the saved order for the current type, moves
         * the id there and saves, then mirrors the move in itemInfos. A null info keeps the raw
         * position as its index. Example: order [5, 8, 9] with the item holding id 9 moved onto id
         * 5 uses indices 2 and 0.
         */
        @Override
        protected void onItemMoved(int fromPosition, int toPosition) {
            ArrayList<Integer> ids = (ArrayList<Integer>) VideoTextResMgr.getInstance().getOrderMap().get(currentResType);
            DragListItemInfo info = itemInfos.get(fromPosition);
            int fromIndex = fromPosition;
            if(info != null) {
                fromIndex = cn.garmevio.resource.ResourceUtils.indexOf(ids, info.id);
            }
            info = itemInfos.get(toPosition);
            int toIndex = toPosition;
            if(info != null) {
                toIndex = cn.garmevio.resource.ResourceUtils.indexOf(ids, info.id);
            }

            cn.garmevio.resource.ResourceUtils.moveItem(ids, fromIndex, toIndex);
            VideoTextResMgr.getInstance().saveOrder();

            // The in-memory list is only moved when both positions are in range.
            if(itemInfos != null && itemInfos.size() > fromPosition && itemInfos.size() > toPosition) {
                info = itemInfos.remove(fromPosition);
                itemInfos.add(toPosition, info);
            }

        }

        /**
         * Ignored while the editor animates. Ids -238 and -4 act as the cancel and store entries;
         * every other item is handled by its download status.
         */
        @Override
        protected void onItemClick(final View v, final DragListItemInfo info, final int pos) {
            if(editor.isAnimating()) {
                return;
            }

            // 取消当前编辑
            if(info.id == -238) {
                resetEditing();
                return;
            }

            // 打开商店
            if(info.id == -4) {
                openThemeStore();
                return;
            }

            switch (info.status) {
                case NORMAL:
                case NEW:
                    // Tapping a different resource applies it. Tapping the one already applied
                    // opens the editor, unless the last selected item came from type 2.
                    if(watermarkId != info.id) {
                        if(info.res instanceof VideoTextRes) {
                            selectItemAt(info.id, true);
                        }
                    } else {
                        if(selectedResType != 2) {
                            editor.onEdit();
                        }
                    }
                    break;
                // A theme entry that still needs downloading opens the intro page with the tapped
                // view's screen position and size, so the page can animate out from it.
                case NEED_DOWNLOAD:
                    if(info.res instanceof ThemeRes) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("data", cn.garmevio.MaterialMgr2.MaterialUtils.getThemeData(getContext(), ((ThemeRes) info.res).m_id, ResType.AUDIO_TEXT));
                        if (v != null) {
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            params.put("hasAnim", true);
                            params.put("centerX", location[0]);
                            params.put("centerY", location[1]);
                            params.put("viewH", v.getHeight());
                            params.put("viewW", v.getWidth());
                        }
                        showThemeIntro(params);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 选择新创意或水印
         * @param id    资源id
         * @param set   是否需要设置
         */
        public void selectItemAt(int id, boolean set) {
            // With set true the resource is parsed and applied through setTextRes; otherwise, or
            // for items that are not VideoTextRes, only the highlight moves. Unknown ids do
            // nothing.
            DragListItemInfo info = getItemInfo(id);
            if(info != null) {
                if(info.res instanceof VideoTextRes && set) {
                    setTextRes((VideoTextRes) info.res);
                } else {
                    listView.selectPosition(id);
                }
            }
        }

        /**
         * Items whose resource m_type is 1 cannot be dragged; the cast expects every item's res to
         * be a BaseRes.
         */
        @Override
        protected boolean canDragItem(int pos) {
            DragListItemInfo info = itemInfos.get(pos);
            if(info != null && ((BaseRes)info.res).m_type != 1) {
                return true;
            }
            return false;
        }

        /**
         * Only VideoTextRes items with m_type other than 1 can be deleted, and statistics are sent
         * for types 1 and 2 only.
         */
        @Override
        protected void onItemDelete(int pos) {
            DragListItemInfo info = itemInfos.get(pos);
            if(info != null && info.res instanceof VideoTextRes) {
                VideoTextRes res = (VideoTextRes) info.res;
                if(res.m_type != 1) {
                    if(currentResType == 1) {
                        MyBeautyStat.onDeleteMaterial(res.m_tjId + "", R.string.视频水印);
                        MyBeautyStat.onClickByRes(R.string.视频水印_删除水印);
                    } else if(currentResType == 2) {
                        MyBeautyStat.onDeleteMaterial(res.m_tjId + "", R.string.视频创意);
                        MyBeautyStat.onClickByRes(R.string.视频创意_删除创意);
                    }

                    // The row is removed and the editor told through applyResId, which also resets
                    // the preview, before the resource is deleted from storage.
                    itemInfos.remove(pos);
                    adapter.notifyDataSetChanged();

                    // 当前应用的资源已被删除，则重置列表
                    if(watermarkId  == res.m_id) {
                        // clearSelection zeroes watermarkId, so the applied id no longer names the
                        // deleted resource.
                        clearSelection();
                    }

                    applyResId(res.m_id);

                    VideoTextResMgr.getInstance().deleteRes(getContext(), res);
                }
            }
        }

        @Override
        protected void onItemLongClick(View v, DragListItemInfo info, int pos) {
            super.onItemLongClick(v, info, pos);
        }

        /**
         * Loads for the current tab, so setResType updates currentResType before calling
         * setData(getDataList()).
         */
        @Override
        protected List<DragListItemInfo> getDataList() {
            return loadDataList(currentResType);
        }

        protected List<DragListItemInfo> loadDataList(int resType) {
            return VideoResMgr.getVideoTextList(getContext(), resType);
        }

        /**
         * Returns the adapter position or -1. A found id becomes watermarkId and is scrolled to
         * the centre; an unknown id leaves watermarkId unchanged and scrolls back to the top.
         */
        protected int selectPosition(int id) {
            int pos = -1;
            if(itemInfos != null) {
                pos = adapter.getPositionById(id);
            }
            if(pos >= 0) {
                // 设置当前选中的资源id
                watermarkId = id;
                // 更新ui
                adapter.setSelectedId(id);
                // 控制列表移动位置
                if(dragListView != null) {
                    dragListView.scrollToCenter(pos);
                }
            } else if(dragListView != null) {
                dragListView.getRecyclerView().scrollToPosition(0);
            }
            return pos;
        }

        /**
         * Looks the id up through the adapter and returns null when it is not in the list.
         */
        protected DragListItemInfo getItemInfo(int id) {
            DragListItemInfo info = null;
            int index = -1;
            if(itemInfos != null) {
                index = adapter.getPositionById(id);
            }
            if(index >= 0) {
                info = itemInfos.get(index);
            }

            return info;
        }

        /**
         * Clears the adapter highlight and marks no resource as applied by setting watermarkId to
         * 0.
         */
        protected void clearSelection() {
            if(adapter != null) {
                adapter.setSelectedPosition(-1);
            }
            watermarkId = 0;
        }

        /**
         * After each reload the applied resource is highlighted again without being reapplied,
         * since set is false.
         */
        @Override
        public void setData(List<DragListItemInfo> data) {
            super.setData(data);
            selectItemAt(watermarkId, false);
        }
    }

    // 资源下载回调
    private cn.garmevio.resource.download.DownloadListener resListener = new cn.garmevio.resource.download.DownloadListener() {

        // Reloads the list when a completed group's first item has m_type 2 and the big type is
        // AUDIO_TEXT; other completions are ignored.
        @Override
        public void onGroupComplete(int bigType, int smallType, DownloadItem[] arr) {
            if(arr != null && ((BaseRes) arr[0]).m_type == 2 && bigType == ResType.AUDIO_TEXT.getValue()) {
                listView.setData(listView.getDataList());
            }
        }

        @Override
        public void onComplete(int bigType, int smallType, DownloadItem res) {
        }
    };

    @Override
    protected void onLoad() {
    }

    /**
     * Saves the current tab for the next open, then releases the shared helpers and unregisters
     * the listeners added in the constructor and initViews. The overlay is left clickable and the
     * cover view not clickable for editPage.
     */
    @Override
    public void onClose() {
        // 记住关闭时选择的类型
        editPage.currentTextInfo.mResType = currentResType;
        cn.garmevio.camera2.support.ResourceHolder.getInstance().release();
        LocationHelper.getInstance(getContext()).release();
        cn.garmevio.resource.DownloadMgr.getInstance().removeListener(resListener);
        cn.garmevio.framework.EventCenter.removeListener(pageEventListener);
        editPage.coverView.setClickable(false);
        textView.setClickable(true);
        listView.release();
        timeAnimator.removeAllListeners();
        timeAnimator.removeAllUpdateListeners();
        timeAnimator.cancel();
        controlCallback = null;
    }

    /**
     * Code 22 comes from the manage page, 23 from the theme intro page, 24 from the store and 57
     * from the location page. Layout is reset on the next frame for 23, 24, 27 and 59. While a
     * child page is open the result goes to it instead.
     */
    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        if(type == 27 || type == 23 || type == 24 || type == 59) {
            post(new Runnable() {
                @Override
                public void run() {
                    editPage.resetLayout(totalDuration, true, true);
                }
            });
        }

        if(subPage != null) {
            subPage.onPageResult(type, params);
        } else {
            // A download reported through need_refresh, or any return from the manage page,
            // reloads the list. An applied id other than -1 is then highlighted and applied.
            if (type == 22 || type == 24 || type == 23) {
                if (params != null) {
                    int appliedId = -1;
                    if (params.containsKey("")) {
                        appliedId = (int) params.get("");
                    }

                    boolean downloadComplete = false;
                    if (params.containsKey("need_refresh")) {
                        downloadComplete = (boolean) params.get("need_refresh");
                    }
                    if (downloadComplete || (type == 22)) {
                        refreshAfterChange();
                    }

                    if (appliedId != -1) {
                        refreshListItem(appliedId, true);
                    }
                }
            } else if (type == 57) {
                // The location page returns the filled WaterMarkInfo, which is applied for the
                // resource chosen earlier in setTextRes.
                if (params != null) {
                    WaterMarkInfo waterMarkInfo = null;
                    Object obj = params.get("waterMarkInfo");
                    if (obj != null) {
                        waterMarkInfo = (WaterMarkInfo) obj;
                    }
                    selectTextItem(currentResId, waterMarkInfo);
                }
            }
        }
    }

    /**
     * Only a child page handles activity results; otherwise false reports the result as unhandled.
     */
    @Override
    public boolean onActivityResult_2(int type, int resultCode, Intent data) {
        if(subPage != null) {
            return subPage.onActivityResult_2(type, resultCode, data);
        }
        return false;
    }

    /**
     * With no child page, stops the preview and lets the editor leave. After the update listener
     * is removed, the animator no longer drives textView.
     */
    @Override
    public void onBack() {
        if(subPage != null) {
            subPage.onBack();
        } else {
            timeAnimator.removeAllListeners();
            timeAnimator.removeAllUpdateListeners();
            timeAnimator.cancel();
            resetEditing();
            editor.onBack(getContext());
        }
    }

    /**
     * Pause and resume go to the child page when one is open, otherwise to editPage's playback.
     */
    @Override
    public void onPause() {
        if(subPage != null) {
            subPage.onPause();
        } else {
            editPage.onPagePause();
        }
    }

    @Override
    public void onResume() {
        if(subPage != null) {
            subPage.onResume();
        } else {
            editPage.onPageResume();
        }

        // The preview loop restarts on resume while an item is selected; start begins again from
        // the item's start value.
        if(selectedIndex > -1) {
            timeAnimator.start();
        }
    }

    /**
     * 切换资源类型
     * @param type  资源类型
     */
    public void setResType(int type) {
        // All four tabs are cleared before the chosen one is set, and MyTextView recolours each
        // one as it changes.
        ideaTab.setSelected(false);
        watermarkTab.setSelected(false);
        captionTab.setSelected(false);
        intelligenceTab.setSelected(false);

        // Also written to editPage.currentTextInfo, the value the constructor restores from.
        currentResType = type;
        editPage.currentTextInfo.mResType = type;

        // Types 1 and 2 show the manage and shop buttons; 3 and 4 hide them but keep their space.
        // Any other value selects no tab.
        switch (type) {
            case 1:
                manageButton.setVisibility(VISIBLE);
                shopButton.setVisibility(VISIBLE);
                watermarkTab.setSelected(true);
                break;
            case 2:
                manageButton.setVisibility(VISIBLE);
                shopButton.setVisibility(VISIBLE);
                ideaTab.setSelected(true);
                break;
            case 3:
                manageButton.setVisibility(INVISIBLE);
                shopButton.setVisibility(INVISIBLE);
                captionTab.setSelected(true);
                break;
            case 4:
                manageButton.setVisibility(INVISIBLE);
                shopButton.setVisibility(INVISIBLE);
                intelligenceTab.setSelected(true);
                break;
        }

        // Reloads the list for the new type; TextListView.setData then re-highlights watermarkId
        // if that id is in the new list.
        listView.setData(listView.getDataList());
    }

    // 切换资源到编辑状态
    public void setTextRes(VideoTextRes res) {
        // Resources without m_res are ignored. The statistics branch counts every type other than
        // 1 as creative.
        if(res.m_res != null) {
            if(currentResType == 1) {
                MyBeautyStat.onChooseMaterial(String.valueOf(res.m_id), R.string.视频水印);
                MyBeautyStat.onClickByRes(R.string.视频水印_选择视频水印);
            } else {
                MyBeautyStat.onChooseMaterial(String.valueOf(res.m_id), R.string.视频创意);
                MyBeautyStat.onClickByRes(R.string.视频创意_选择视频创意);
            }

            // A fresh WaterMarkInfo is parsed on each pick, so earlier edits carry over only
            // through textMap in selectTextItem.
            final WaterMarkInfo waterMarkInfo = cn.garmevio.video.parser.WaterMarkParser.parse(getContext(), res.m_res);

            // Kept in fields so the asynchronous callbacks and the location page result apply the
            // right resource after this call returns.
            currentResId = res.m_id;
            currentTjId = res.m_tjId;
            // Only type 4 fills in date, location and weather; other types are applied directly.
            if(currentResType == 4) {
                WaterMarkHelper.setDate(waterMarkInfo, dateToken);
                if (WaterMarkHelper.needLocation(waterMarkInfo)) {
                    // (0, 0) means the video had no shot location, so a live fix is requested
                    // after asking for location permission; otherwise the shot point is
                    // reverse-geocoded.
                    if(location.getLatitude() == 0 && location.getLongitude() == 0) {
                        String[] permissions = {"", ""};
                        // The result counts as granted only when both fine and coarse location are
                        // in the granted results; either outcome calls prepareTextInfo with
                        // isCurrent true.
                        cn.garmevio.framework.PermissionHelper.request(getContext(), permissions, new cn.garmevio.framework.PermissionCallbacks.OnResultListener() {

                            @Override
                            public void onResult(@NonNull Activity activity, @NonNull String[] permission, @NonNull int[] grantResults) {
                                if (cn.garmevio.framework2.permission.PermissionUtils.isAllGranted(permission, grantResults,
                                        new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
                                    //用户同意权限
                                    prepareTextInfo(waterMarkInfo, true, true);
                                } else {
                                    //用户拒绝权限
                                    prepareTextInfo(waterMarkInfo, true, false);
                                }
                            }
                        });
                    } else {
                        //使用视频的拍摄位置，所以不需要当前定位权限
                        prepareTextInfo(waterMarkInfo, false, false);
                    }
                } else {
                    selectTextItem(res.m_id, waterMarkInfo);
                }
            } else {
                selectTextItem(res.m_id, waterMarkInfo);
            }
        }
    }

    /**
     * Used after child page results to highlight the given id and, with set true, apply it.
     */
    public void refreshListItem(int id, boolean set) {
        listView.selectItemAt(id, set);
    }

    /**
     * Statistics count any type other than 1 as creative.
     */
    protected void showThemeIntro(HashMap<String, Object> params) {
        if(currentResType == 1) {
            MyBeautyStat.onClickByRes(R.string.视频水印_打开推荐位);
        } else {
            MyBeautyStat.onClickByRes(R.string.视频创意_打开推荐位);
        }
        editPage.updateViewState();
        addSubPage(new ThemeIntroPage(getContext(), themeIntroListener), params);
    }

    /**
     * 下载完成后刷新列表内容
     */
    public void refreshAfterChange() {
        // Reloads the list, then checks whether the applied id still resolves to a resource; if
        // not, the editor is told it was removed.
        listView.updateData();
        // 如果原来的资源已经被删除，则重置选择
        if(VideoResMgr.getVideoTextRes(getContext(), watermarkId) == null) {
            // applyResId's resetEditing clears the list's selection.
            applyResId(watermarkId);
            // Set after the reset so it replaces the 0 that clearSelection wrote.
            watermarkId = -1;
        }
    }

    /**
     * Hides both image buttons and drops any title click handler left by an earlier page.
     */
    @Override
    public void initActionBar() {
        editPage.actionBar.reset();
        editPage.actionBar.setLeftImageBtnVisibility(View.GONE);
        editPage.actionBar.setRightImageBtnVisibility(View.GONE);
        editPage.actionBar.setTitle(getContext().getString(R.string.video_text_add_title), 0xffffffff, 16);
        editPage.actionBar.setActionbarTitleClickListener(null);
    }

    // 跳转水印或创意管理页面
    protected void openManage() {
        // Maps the current tab to a ResType for the manage page; an unknown type keeps the
        // watermark default.
        HashMap<String, Object> params = new HashMap<>();
        params.put("typeOnly", true);
        // 选择打开对应子类型的管理页面
        ResType type = ResType.VIEDO_WATERMARK;
        switch (currentResType) {
            case 1:
                type = ResType.VIEDO_WATERMARK;
                break;
            case 2:
                type = ResType.VIEDO_ORIGINALITY;
                break;
            case 3:
                type = ResType.VIEDO_CAPTION;
                break;
            case 4:
                type = ResType.VIEDO_INTELLIGENCE;
                break;
        }
        params.put("type", type);
        addSubPage(new ManagePage(getContext(), manageListener), params);
    }

    // 跳转商店
    protected void openThemeStore() {
        // Starts from AUDIO_TEXT and overrides it per tab. Types 3 and 4 open the creative store
        // like type 2, and any other type keeps AUDIO_TEXT with no textType.
        HashMap<String, Object> params = new HashMap<>();
        params.put("hideManageBtn", true);
        params.put("typeOnly", true);
        params.put("type", ResType.AUDIO_TEXT);
        // 选择打开对应子类型的创意或水印商店
        switch (currentResType) {
            case 1:
                params.put("type", ResType.VIEDO_WATERMARK);
                params.put("textType", "watermark");
                MyBeautyStat.onClickByRes(R.string.视频水印_点击更多);
                break;
            case 2:
                params.put("type", ResType.VIEDO_ORIGINALITY);
                params.put("textType", "originality");
                MyBeautyStat.onClickByRes(R.string.视频创意_点击更多);
                break;
            case 3:
                params.put("type", ResType.VIEDO_ORIGINALITY);
                params.put("textType", "originality");
                break;
            case 4:
                params.put("type", ResType.VIEDO_ORIGINALITY);
                params.put("textType", "originality");
                break;
        }
        editPage.updateViewState();
        addSubPage(new ThemePage(getContext(), themePageListener), params);
    }

    // 字幕播放回调，界面交互
    private TextControlCallback controlCallback = new TextControlCallback() {

        // Same rule as the list: items from type 2 are not opened in the editor.
        @Override
        public void onEdit() {
            if(selectedResType != 2) {
                editor.onEdit();
            }
        }

        // Recomputes selectedIndex from the item at the segment start, and reselects that item
        // when the view reports a different index.
        @Override
        public void onSelected(int newIndex) {
            selectedIndex = textView.getIndexAt(timeRange[0]);
            if(newIndex >= 0 && newIndex != selectedIndex) {
                textView.selectItem(selectedIndex);
            }
        }

        // Stops the preview before the editor removes the item at that index.
        @Override
        public void onDelete(int index) {
            resetEditing();
            editor.onDelete(index);
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            // 如果有文字正在播放，则不能进行编辑操作
            if(!editPage.isPlaying()) {
                updateClickable();
            }
        }
    };

    // 跳转管理页面
    private ManagePageCallback manageListener = new ManagePageCallback() {

        // Each child page callback closes the child first, so onPageResult handles the code itself
        // instead of forwarding it to the closed page.
        @Override
        public void onBack(HashMap<String, Object> params, Context context) {
            closeSubPage();
            onPageResult(22, params);
        }
    };

    // 跳转创意或水印商店页面页面
    private ThemePageCallback themePageListener = new ThemePageCallback() {

        // A store return reports 24: the layout is reset, and the list reloads when need_refresh
        // is set.
        @Override
        public void onBack(HashMap<String, Object> params, Context context) {
            closeSubPage();
            onPageResult(24, params);
        }
    };

    /**
     * 创意水印推荐位回调
     */
    private ThemeIntroPageCallback themeIntroListener = new ThemeIntroPageCallback() {

        // Back and finish from the intro page both report 23.
        @Override
        public void onBack(HashMap<String, Object> params, Context context) {
            closeSubPage();
            // 刷新资源
            onPageResult(23, params);
        }

        @Override
        public void onFinish(HashMap<String, Object> params, Context context) {
            closeSubPage();
            // 刷新资源
            onPageResult(23, params);
        }
    };

    // 定位选择页面
    private LocationResultListener locationPageListener = new LocationResultListener() {
        // Reports 57 with the filled WaterMarkInfo in params.
        @Override
        public void onResult(Context context, HashMap<String, Object> params) {
            closeSubPage();
            onPageResult(57, params);
        }
    };

    /**
     * Event 17 refreshes overlay clickability; event 18 clears editPage's playing flag.
     */
    private cn.garmevio.framework.EventCenter.OnEventListener pageEventListener = new cn.garmevio.framework.EventCenter.OnEventListener() {
        @Override
        public void onEvent(int event, Object[] params) {
            if(event == 17) {
                updateClickable();
            } else if(event == 18) {
                editPage.setPlaying(false);
            }
        }
    };

    /**
     * Removes the view only if it is still attached here, then calls onClose and clears the field;
     * returns false when no child was open.
     */
    private boolean closeSubPage() {
        if(subPage != null) {
            if(subPage.getParent() == this) {
                removeView(subPage);
            }
            subPage.onClose();
            subPage = null;
            return true;
        }
        return false;
    }

    /**
     * 更新界面点击事件
     */
    private void updateClickable() {
        // The overlay takes touches only while an item is being edited, that is while
        // selectedIndex is above -1.
        editPage.updateViewState();

        if(selectedIndex > -1) {
            textView.setClickable(true);
        } else {
            textView.setClickable(false);
        }
    }

    /**
     * Tab label that switches between selectedColor and normalColor as its selected state changes;
     * initViews replaces the 12dp size set here with 14dp.
     */
    class MyTextView extends TextView {
        private int selectedColor = 0xffffc433;
        private int normalColor = 0xffffffff;

        public MyTextView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            getPaint().setFakeBoldText(true);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if(selected) {
                setTextColor(selectedColor);
            } else {
                setTextColor(normalColor);
            }
        }
    }

    /**
     * Ignored entirely while the editor animates. A tab click acts only when it switches to a
     * different type.
     */
    private TouchClickListener tabClickListener = new TouchClickListener() {
        @Override
        public void onClick(View v) {
            if(!editor.isAnimating()) {
                if (v == watermarkTab) {
                    if (currentResType != 1) {
                        cn.garmevio.statistics.StatUtils.track(getContext(), R.integer.选择水印);
                        MyBeautyStat.onClickByRes(R.string.视频文字_切换至水印);
                        setResType(1);
                    }
                } else if (v == ideaTab) {
                    if (currentResType != 2) {
                        cn.garmevio.statistics.StatUtils.track(getContext(), R.integer.创意);
                        MyBeautyStat.onClickByRes(R.string.视频文字_切换至创意);
                        setResType(2);
                    }
                } else if (v == captionTab) {
                    if (currentResType != 3) {
                        MyBeautyStat.onClickByRes(R.string.视频文字_切换至字幕);
                        setResType(3);
                    }
                } else if (v == intelligenceTab) {
                    if (currentResType != 4) {
                        MyBeautyStat.onClickByRes(R.string.视频文字_切换至智能);
                        setResType(4);
                    }
                } else if (v == cancelButton) {
                    MyBeautyStat.onClickByRes(R.string.视频文字_取消);
                    onBack();
                } else if (v == finishButton) {
                    MyBeautyStat.onClickByRes(R.string.视频文字_完成);
                    // Finish reads the first item shown at the segment start, which need not be
                    // the selected one, and copies its transform, times and texts into a
                    // VideoTextInfo; mUri is the applied watermarkId.
                    int index = 0;
                    ArrayList<WaterMarkItem> data = textView.getItemsAt(timeRange[0]);
                    WaterMarkItem mWaterMarkItem = null;
                    if (data != null && data.size() > 0) {
                        mWaterMarkItem = data.get(index);
                    }
                    // With nothing at the segment start, Finish behaves like Cancel.
                    if (mWaterMarkItem != null) {
                        VideoTextInfo videoTextInfo = new VideoTextInfo();
                        videoTextInfo.mUri = watermarkId;
                        videoTextInfo.mResType = selectedResType;
                        videoTextInfo.mDegree = mWaterMarkItem.degree;
                        videoTextInfo.mStartTime = mWaterMarkItem.getStartTime();
                        videoTextInfo.mEndTime = mWaterMarkItem.getEndTime();
                        videoTextInfo.mOffX = mWaterMarkItem.offsetX;
                        videoTextInfo.mOffY = mWaterMarkItem.offsetY;
                        videoTextInfo.mScale = mWaterMarkItem.scale;
                        // mTextList is cleared first, then filled with the texts in their order.
                        videoTextInfo.mTextList.clear();
                        if (mWaterMarkItem.getWaterMarkInfo().texts != null) {
                            for (index = 0; index < mWaterMarkItem.getWaterMarkInfo().texts.size(); index++) {
                                videoTextInfo.mTextList.add(mWaterMarkItem.getWaterMarkInfo().texts.get(index).text);
                            }
                        }

                        String tongji = "";
                        switch (selectedResType) {
                            case 1:
                                break;
                            case 2:
                                break;
                            case 3:
                                break;
                            case 4:
                                break;
                        }
                        // Reports the statistics id saved by setTextRes.
                        MyBeautyStat.onUseRes(currentTjId + "", tongji);

                        // Cleared before handing off, so a later onResume does not restart the
                        // preview.
                        selectedIndex = -1;

                        editor.onFinish(getContext(), videoTextInfo);
                    } else {
                        onBack();
                    }
                } else if (v == manageButton) {
                    openManage();
                } else if (v == shopButton) {
                    openThemeStore();
                }
            }
        }
    };
}
