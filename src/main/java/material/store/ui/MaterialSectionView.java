/*
 * Builds one titled section of a material store screen: a clickable header row with the title on
 * the left and a "more" label with an arrow on the right, a divider line, and a horizontally
 * scrolling list of theme cards. All child views are created once in the constructor, and setData
 * can then be called again to rebind the same section to another typed list. setData chooses the
 * title from the list's ResType and builds a fresh ThemeAdapter. Item clicks are turned into a
 * parameter map for actionHost.openSelectPage, and header clicks go to the registered
 * OnMoreClickListener.
 */
package material.store.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

import app.payment.site.PaymentSite;
import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.MaterialMgr2.TypedList;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.ResType;
import cn.garmevio.store.adapter.ThemeAdapter;
import cn.garmevio.store.utils.LinearItemDecoration;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.HashMap;

@SuppressLint("ClickableViewAccessibility")
public class MaterialSectionView extends LinearLayout {

    /**
     * Used to build every child view and passed on to openSelectPage when an item is clicked.
     */
    @NonNull
    private final Context context;
    /**
     * Receives every item click through openSelectPage; set once in the constructor.
     */
    @NonNull
    private final PaymentSite actionHost;

    private TextView titleText;
    private FrameLayout moreContainer;

    private LinearLayout moreRow;

    private RecyclerView recyclerView;

    /**
     * Replaced on each setData call; null when the bound list has no items.
     */
    @Nullable
    private ThemeAdapter themeAdapter;
    /**
     * Stays null until setOnClickMoreListener is called; header clicks do nothing while it is
     * null.
     */
    @Nullable
    private OnMoreClickListener moreClickListener;

    /**
     * Children are built before the constructor returns, so setData and the listener setter can be
     * called right after construction.
     */
    public MaterialSectionView(@NonNull Context context, @NonNull PaymentSite payer) {
        super(context);
        this.context = context;
        this.actionHost = payer;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // One margin value is shared by the header's left margin, the divider's left margin and
        // the list's side padding, so the title, the line and the first card start at the same x
        // offset.
        int margin = ScreenUtils2.toPx(40);
        moreContainer = new FrameLayout(context);
        // The whole header frame is the click target, including the title, not just the "more"
        // text. The section itself is passed on, so one listener can tell several sections apart.
        moreContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != moreClickListener) {
                    moreClickListener.onMoreClick(MaterialSectionView.this);
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(72));
        params.leftMargin = margin;
        addView(moreContainer, params);

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setIncludeFontPadding(false);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;
        moreContainer.addView(titleText, params2);

        moreRow = new LinearLayout(context);
        moreRow.setOrientation(HORIZONTAL);
        moreRow.setPadding(ScreenUtils2.toPx(12), 0, ScreenUtils2.toPx(12), 0);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // END plus CENTER_VERTICAL pins the "more" row to the right edge of the same frame that
        // holds the title on the left.
        mParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        moreContainer.addView(moreRow, mParams);



        TextView moreText = new TextView(context);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        moreText.setTextColor(0xff666666);
        moreText.setIncludeFontPadding(false);
        moreText.setText(R.string.more);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.CENTER_VERTICAL;
        moreRow.addView(moreText, params3);



        ImageView moreArrow = new ImageView(context);
        moreArrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        moreArrow.setImageResource(R.drawable.ic_arrow_gray);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ScreenUtils2.toPx(20), ScreenUtils2.toPx(20));
        params4.gravity = Gravity.CENTER_VERTICAL;
        params4.leftMargin = ScreenUtils2.toPx(6);
        moreRow.addView(moreArrow, params4);

        View line = new View(context);
        line.setBackgroundColor(0x1affffff);
        // The divider height is 2 raw pixels and is not passed through ScreenUtils2.toPx like the
        // other sizes.
        LayoutParams iParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        iParams.leftMargin = margin;
        addView(line, iParams);

        recyclerView = new RecyclerView(context);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // With clipping off, cards scroll into the side padding, while the first and last cards
        // still rest inset by margin when the list is at either end.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(margin, 0, margin, 0);
        recyclerView.addItemDecoration(new LinearItemDecoration(ScreenUtils2.toPx(20)));
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(338));
        addView(recyclerView, params1);
    }

    /**
     * Scrolling back to position 0 first keeps a reused section from showing the scroll offset of
     * its previous data. Example: a list whose resType is FILTER_MASTER gets the
     * material_store_filter title. A type outside the listed groups leaves the title text
     * unchanged from before.
     */
    public void setData(@NonNull TypedList<ThemeItem> ems, boolean netOn) {
        recyclerView.scrollToPosition(0);
        ResType type = ems.resType;
        if (type == ResType.FILTER || type == ResType.FILTER_INTERPLUS || type == ResType.FILTER_MASTER) {
            titleText.setText(R.string.material_store_filter);
        } else if (type == ResType.TEXT_WATERMARK || type == ResType.TEXT_ATTITUTE) {
            titleText.setText(R.string.material_store_image_watermark);
        } else if (type == ResType.VIEDO_WATERMARK || type == ResType.VIEDO_ORIGINALITY) {
            titleText.setText(R.string.material_store_video_watermark);
        } else if (type == ResType.LIGHT_EFFECT) {
            titleText.setText(R.string.material_store_light_effect);
        } else if (type == ResType.VIDEO_HEAD || type == ResType.VIDEO_TAIL) {
            titleText.setText(R.string.video_film_title);
        }

        // A null item list clears the section by setting a null adapter below.
        if (null == ems.items) {
            themeAdapter = null;
        } else {
            themeAdapter = new ThemeAdapter(ems.items);
            themeAdapter.setListener(new ThemeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull View view, int pos, @NonNull ThemeItem item) {
                    // A new map is built for every click, holding the clicked item under "data"
                    // and false under "downExist".
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("data", item);
                    params.put("downExist", false);
                    actionHost.openSelectPage(context, params);
                }
            });
            // The netOn flag is forwarded unchanged as the adapter's select mode.
            themeAdapter.setSelectMode(netOn);
        }
        // Always replaces the previous adapter, including with null.
        recyclerView.setAdapter(themeAdapter);
    }

    /**
     * Replaces any earlier listener; passing null turns header clicks off.
     */
    public void setOnClickMoreListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    public interface OnMoreClickListener {
        void onMoreClick(@NonNull View section);
    }
}
