package cn.garmevio.appmarket;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import cn.garmevio.appmarket.site.MarketSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;

/**
 * The app market page: opens this app's page in the device's app market (to rate or update it).
 */
public class MarketView extends KeyHandlingPage {
    private final MarketSite site;

    public MarketView(Context context, MarketSite site) {
        super(context, site);
        this.site = site;
        setBackgroundColor(0xffffffff);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tip = new TextView(context);
        tip.setText(R.string.market_tip);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tip.setGravity(Gravity.CENTER);
        root.addView(tip);
        TextView open = new TextView(context);
        open.setId(R.id.market_open);
        open.setText(R.string.market_open);
        open.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        open.setTextColor(0xff2e7d32);
        open.setGravity(Gravity.CENTER);
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(getContext());
            }
        });
        // A 56 dp tall touch target, e.g. 168 px at density 3.
        root.addView(open, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * getResources().getDisplayMetrics().density)));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The market's intent for this app's page. */
    public static Intent marketIntent(Context context) {
        // The package name comes from the running context, so the link follows whatever package is
        // installed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Opens the market; false (with a message) when the device has none. */
    public static boolean openMarket(Context context) {
        try {
            context.startActivity(marketIntent(context));
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.market_none, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    @Override
    public void onBack() {
        site.launch(getContext());
    }
}
