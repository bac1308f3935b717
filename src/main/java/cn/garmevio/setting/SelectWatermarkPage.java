/*
 * Builds a white page with a fixed title over a scrolling list. The list has one row for no
 * watermark and one row per built-in logo, and each row is tagged with the index it stands for.
 * Tapping a row stores that index through SettingManager, writes the settings at once and
 * recolours the rows. The constructor marks the stored choice when the page opens.
 */
package cn.garmevio.setting;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.site.WatermarkSelectSite;

/**
 * Picks the watermark that photos and videos carry: none, or one of the built-in logos. The choice
 * is kept in the settings (SettingManager.setWatermark: "-1" for none, else the logo's index).
 */
public class SelectWatermarkPage extends KeyHandlingPage {
    /** Built-in logos (indexes 0..LOGO_COUNT-1), as the recorder and savers read them. */
    public static final int LOGO_COUNT = 7;
    /**
     * Index of the first row; SettingInfo.isWatermarkEnabled is false for any negative logo index.
     */
    public static final int NO_LOGO = -1;

    private final WatermarkSelectSite site;
    /**
     * Rows in list order; showSelected walks only these, so every row must be added through
     * addItem.
     */
    private final ArrayList<TextView> items = new ArrayList<>();

    public SelectWatermarkPage(Context context, WatermarkSelectSite site) {
        super(context, site);
        this.site = site;
        setBackgroundColor(0xffffffff);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText(R.string.watermark_select_title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setTextColor(0xff333333);
        root.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        ScrollView scroll = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // Height 0 with weight 1 gives the scroll view all the height left under the 48dp title.
        root.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        addItem(list, NO_LOGO, context.getString(R.string.watermark_none));
        for (int i = 0; i < LOGO_COUNT; i++) {
            // Labels count from 1 while stored indexes count from 0, so logo index 0 is shown as
            // number 1.
            addItem(list, i, context.getString(R.string.watermark_logo_n, i + 1));
        }
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs after all rows exist, since showSelected only recolours rows already in items.
        showSelected(getSelected(context));
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, dp(16) = 44 + 0.5 = 44.5, truncated to 44.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void addItem(LinearLayout list, final int index, String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTag(index);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(dp(16), 0, dp(16), 0);
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        list.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(52)));
        items.add(item);
    }

    /** The chosen logo: NO_LOGO, or a built-in logo's index (the first when nothing was chosen). */
    public static int getSelected(Context context) {
        return SettingManager.getInstance(context).getLogoIndex(0);
    }

    public void select(int index) {
        SettingManager sm = SettingManager.getInstance(getContext());
        // Stored as decimal text; commit writes the whole settings map to storage right away.
        sm.setWatermark(String.valueOf(index));
        sm.commit();
        showSelected(index);
    }

    private void showSelected(int index) {
        for (TextView item : items) {
            // Unboxes the Integer tag; an index with no matching row leaves every row unmarked.
            boolean on = ((Integer) item.getTag()) == index;
            item.setSelected(on);
            item.setTextColor(on ? 0xff2e7d32 : 0xff333333);
            item.setBackgroundColor(on ? 0xffe8f5e9 : 0);
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    @Override
    public void onBack() {
        site.goBack(getContext());
    }
}
