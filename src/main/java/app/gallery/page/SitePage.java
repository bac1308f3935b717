/*
 * Builds the About page entirely in code. A white vertical column, centred horizontally, holds a
 * title row, the app name and the client version from ThemeColors.getClientVersion. The page
 * ignores any data it is given. Back calls the site's initFramework with this page's context.
 */
package app.gallery.page;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.site.MediaSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;

import java.util.HashMap;

/**
 * The settings' About page (MediaSite): its title, the app's name and version. Back leaves
 * through the site.
 */
public class SitePage extends KeyHandlingPage {
    /**
     * Stored as MediaSite so onBack can reach initFramework. The cast in the constructor throws
     * ClassCastException for any other BaseSite.
     */
    private final MediaSite site;

    public SitePage(Context context, BaseSite site) {
        super(context, site);
        this.site = (MediaSite) site;
        setBackgroundColor(Color.WHITE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView title = new TextView(context);
        title.setText(R.string.homepage_About);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setTextColor(0xff333333);
        title.setGravity(Gravity.CENTER);
        // The title row is 48 dp tall, converted by the display density. On a density-3 screen
        // that is 144 px, and the int cast truncates fractions.
        content.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));

        TextView name = new TextView(context);
        name.setText(R.string.app_name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        name.setTextColor(0xff333333);
        content.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView version = new TextView(context);
        // The version text comes from the platform helper, not from a resource, so it follows the
        // installed build.
        version.setText(ThemeColors.getClientVersion(context));
        version.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        version.setTextColor(0xff999999);
        content.addView(version, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Takes no parameters: the page shows the same content however it is opened.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    @Override
    public void onBack() {
        site.initFramework(getContext());
    }
}
