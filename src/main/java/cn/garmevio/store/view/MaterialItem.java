/*
 * Builds one store section: a tappable header row with a section title and a "more" label with an
 * arrow, a thin divider, and a horizontal list of items. The view tree is built once in the
 * constructor. bind can then be called again and again to fill the same view with another group.
 * Each bind sets the title from the group's resource type and swaps in a fresh ThemeAdapter. Taps
 * on the header go to the registered OnMoreClickListener, and taps on a list item open the detail
 * page through the StoreSite passed in.
 */
package cn.garmevio.store.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.MaterialMgr2.MaterialGroup;
import cn.garmevio.MaterialMgr2.MaterialInfo;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.ResType;
import cn.garmevio.store.adapter.ThemeAdapter;
import cn.garmevio.store.site.StoreSite;
import cn.garmevio.store.utils.LinearItemDecoration;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 材料库分组视图
 */
@SuppressLint("ClickableViewAccessibility")
public class MaterialItem extends LinearLayout {
    /**
     * Kept so the views built in initViews and the item click handler created in bind use the same
     * context.
     */
    @NonNull
    private final Context context;
    /**
     * Target for item taps: the listener set up in bind calls openThemeDetail on it.
     */
    @NonNull
    private final StoreSite themeListener;

    private FrameLayout container;
    private TextView titleView;
    private LinearLayout moreContainer;
    private RecyclerView recyclerView;

    /**
     * Null until the first bind, and set back to null when a group has no item list.
     */
    @Nullable
    private ThemeAdapter adapter;

    public MaterialItem(@NonNull Context context, @NonNull StoreSite themeListener) {
        super(context);
        this.context = context;
        this.themeListener = themeListener;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        int titleMargin = ScreenUtils.toPixel(40);

        // 标题区域
        container = new FrameLayout(context);
        // The whole header row reacts to taps, not just the more label; with no listener
        // registered a tap does nothing.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    // Passes this section view rather than the tapped header, so one listener can
                    // tell which section was tapped.
                    moreListener.onMoreClick(MaterialItem.this);
                }
            }
        });
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.toPixel(72));
        // Shared left inset: the header margin, the divider margin and the list padding all use
        // titleMargin, so their left edges line up.
        containerParams.leftMargin = titleMargin;
        addView(container, containerParams);

        // 标题
        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        titleView.setIncludeFontPadding(false);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(titleView, titleParams);

        // 显示更多区域
        moreContainer = new LinearLayout(context);
        moreContainer.setOrientation(LinearLayout.HORIZONTAL);
        moreContainer.setPadding(ScreenUtils.toPixel(12), 0, ScreenUtils.toPixel(12), 0);
        FrameLayout.LayoutParams moreParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        moreParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        container.addView(moreContainer, moreParams);

        TextView moreView = new TextView(context);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        moreView.setTextColor(0xff666666);
        moreView.setIncludeFontPadding(false);
        moreView.setText(R.string.more);
        LayoutParams moreTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreTextParams.gravity = Gravity.CENTER_VERTICAL;
        moreContainer.addView(moreView, moreTextParams);

        ImageView moreIconView = new ImageView(context);
        moreIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        moreIconView.setImageResource(R.drawable.ic_arrow_gray);
        LayoutParams arrowParams = new LayoutParams(ScreenUtils.toPixel(20), ScreenUtils.toPixel(20));
        arrowParams.gravity = Gravity.CENTER_VERTICAL;
        arrowParams.leftMargin = ScreenUtils.toPixel(6);
        moreContainer.addView(moreIconView, arrowParams);

        // 分隔线
        View divide = new View(context);
        divide.setBackgroundColor(0x1affffff);
        // The divider height of 2 is used as given, while the other sizes here go through
        // ScreenUtils.toPixel.
        LayoutParams divideParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        divideParams.leftMargin = titleMargin;
        addView(divide, divideParams);

        // 列表
        recyclerView = new RecyclerView(context);
        recyclerView.setFocusable(false);
        // A fixed size fits here because the list height is a constant set below and does not
        // depend on the items.
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // With clipping off, the horizontal padding only offsets the first and last items, so
        // items scroll through the padded edges instead of being cut at them.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(titleMargin, 0, titleMargin, 0);

        LinearItemDecoration decoration = new LinearItemDecoration(ScreenUtils.toPixel(20));
        recyclerView.addItemDecoration(decoration);

        LayoutParams recyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.toPixel(338));
        addView(recyclerView, recyclerParams);
    }

    /**
     * 绑定数据
     *
     * @param group       数据
     * @param isDownloaded 是否已下载
     */
    public void bind(@NonNull MaterialGroup<MaterialInfo> group, boolean isDownloaded) {
        // Scroll resets first so a reused section does not keep the previous group's offset.
        recyclerView.scrollToPosition(0);
        // Several types share one title. A type not listed here leaves the title unchanged, which
        // on a reused view is the previous group's title.
        if (group.type == ResType.FILTER || group.type == ResType.FILTER_INTERPLUS || group.type == ResType.FILTER_MASTER) {
            titleView.setText(R.string.material_store_filter);
        } else if (group.type == ResType.TEXT_WATERMARK || group.type == ResType.TEXT_ATTITUTE) {
            titleView.setText(R.string.material_store_image_watermark);
        } else if (group.type == ResType.VIEDO_WATERMARK || group.type == ResType.VIEDO_ORIGINALITY) {
            titleView.setText(R.string.material_store_video_watermark);
        } else if (group.type == ResType.LIGHT_EFFECT) {
            titleView.setText(R.string.material_store_light_effect);
        } else if (group.type == ResType.VIDEO_HEAD || group.type == ResType.VIDEO_TAIL) {
            titleView.setText(R.string.video_film_title);
        }

        ArrayList<MaterialInfo> list = group.items;
        // A group without an item list clears the adapter, so the list shows nothing instead of
        // the previous group's items.
        if (list == null) {
            adapter = null;
        } else {
            // A new adapter is made on every bind instead of updating the old one.
            adapter = new ThemeAdapter(list);
            adapter.setOnItemClickListener(new ThemeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull View view, int position, @NonNull MaterialInfo item) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("data", item);
                    // downExist is always sent as false from here, whatever isDownloaded is.
                    params.put("downExist", false);
                    themeListener.openThemeDetail(context, params);
                }
            });
            adapter.setDownloaded(isDownloaded);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Read only when the header is tapped, so it can be set or replaced at any time after
     * construction; null makes header taps do nothing.
     */
    @Nullable
    private OnMoreClickListener moreListener;

    public void setOnClickMoreListener(OnMoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * 点击事件监听
     */
    public interface OnMoreClickListener {
        /**
         * Receives the MaterialItem whose header was tapped.
         */
        void onMoreClick(@NonNull View view);
    }
}
