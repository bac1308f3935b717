/*
 * Builds a single theme card: a square cover image with a status badge in its bottom-right corner,
 * and the theme name below it. bindTheme loads the cover with Glide, picks which text field to
 * show as the name, and works out a price that decides the badge's color, icon and label. The
 * badge is hidden at the start of each bind and is shown again only by glideListener once the
 * cover bitmap is ready, so it never sits over an empty cover. Taps on the cover go to the
 * registered OnCoverClickListener.
 */
package material.store.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.payment.ThemePrice;
import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.camera2.ui.DrawableUtils;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;

@SuppressLint("ClickableViewAccessibility")
public class MaterialThemeItemView extends LinearLayout {
    /**
     * Used to build the child views and as the Glide request context.
     */
    @NonNull
    private final Context context;
    private ImageView coverImage;
    private FrameLayout lockBadge;
    private ImageView lockIcon;
    private TextView statusText;
    private TextView nameText;
    /**
     * Stays null until setOnCoverClickListener is called; cover taps do nothing while it is null.
     */
    @Nullable
    private OnCoverClickListener coverClickListener;

    public MaterialThemeItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Only the top gets padding, which spaces each card below the section divider.
        int vPadding = ScreenUtils2.toPx(30);
        setPadding(0, vPadding, 0, 0);

        int coverSize = ScreenUtils2.toPx(248);
        FrameLayout coverContainer = new FrameLayout(context);
        // Only the cover area is clickable, not the name text. The whole card view is passed to
        // the listener.
        coverContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != coverClickListener) {
                    coverClickListener.onClick(MaterialThemeItemView.this);
                }
            }
        });
        // Width and height both use coverSize, so the cover is always square.
        LinearLayout.LayoutParams params = new LayoutParams(coverSize, coverSize);
        addView(coverContainer, params);

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverContainer.addView(coverImage, params1);

        // The badge is a fixed 100 by 48 box, inset by the same margin from the cover's right and
        // bottom edges.
        int lWidth = ScreenUtils2.toPx(100);
        int lHeight = ScreenUtils2.toPx(48);
        int margin = ScreenUtils2.toPx(8);
        lockBadge = new FrameLayout(context);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(lWidth, lHeight);
        params2.gravity = Gravity.END | Gravity.BOTTOM;
        params2.rightMargin = params2.bottomMargin = margin;
        coverContainer.addView(lockBadge, params2);

        // This row is centered inside the badge and holds the optional lock icon followed by the
        // status text.
        LinearLayout lockRow = new LinearLayout(context);
        lockRow.setOrientation(HORIZONTAL);
        FrameLayout.LayoutParams lockRowParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lockRowParams.gravity = Gravity.CENTER;
        lockBadge.addView(lockRow, lockRowParams);

        lockIcon = new ImageView(context);
        lockIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lockIcon.setImageResource(R.drawable.ic_theme_lock);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ScreenUtils2.toPx(20), ScreenUtils2.toPx(20));
        params3.gravity = Gravity.CENTER_VERTICAL;
        params3.rightMargin = margin;
        lockRow.addView(lockIcon, params3);
        // Starts hidden; only the locked branch of bindTheme shows it.
        lockIcon.setVisibility(GONE);

        statusText = new TextView(context);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        statusText.setIncludeFontPadding(false);
        LinearLayout.LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.CENTER_VERTICAL;
        lockRow.addView(statusText, params4);

        nameText = new TextView(context);
        nameText.setTextColor(0xffaaaaaa);
        nameText.setIncludeFontPadding(false);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The name is one line, cut with an ellipsis, and its width matches the cover.
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams params5 = new LayoutParams(coverSize, LayoutParams.WRAP_CONTENT);
        params5.topMargin = ScreenUtils2.toPx(30);
        addView(nameText, params5);
    }

    /**
     * When item.res is null nothing is changed, so the card keeps whatever the previous bind
     * showed.
     */
    public void bindTheme(@NonNull ThemeItem item, boolean netOn) {
        ThemeRes res = item.res;
        if (null != res) {
            // INVISIBLE rather than GONE keeps the badge's layout space while the cover loads.
            lockBadge.setVisibility(INVISIBLE);
            ScreenUtils2.toPx(248);
            // The image source prefers the local m_icon and falls back to url_icon when it is
            // null. The bitmap is given rounded corners with radius toPx(2).
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap()
                    .load(ImageLoader.toLoadModel(null != item.res.m_icon ? item.res.m_icon : item.res.url_icon))
                    .transform(new ImageLoader.RoundedCornerTransform(context, ScreenUtils2.toPx(2)));
            requestBuilder.listener(glideListener)
                    .into(coverImage);
            // The three filter types show m_subTitle; every other type shows m_name.
            if (item.type == ResType.FILTER
                    || item.type == ResType.FILTER_MASTER
                    || item.type == ResType.FILTER_INTERPLUS) {
                nameText.setText(item.res.m_subTitle);
            } else {
                nameText.setText(item.res.m_name);
            }

            float price = ThemePrice.getPrice(getContext(), item.res);
            float vipPrice = ThemePrice.getVipPrice(getContext(), item.res);
            // When netOn is true the regular price is dropped for the VIP price, and zero is used
            // if that is not positive. Example: vipPrice 3 gives price 3, and vipPrice 0 gives 0.
            // When netOn is false the regular price is used.
            if (netOn) {
                price = vipPrice > 0 ? vipPrice : 0;
            }
            // True for any positive price, and also for NaN, since NaN <= 0 is false.
            if (!(price <= 0)) {
                ViewCompat.setBackground(lockBadge, DrawableUtils.createRoundRect(0xebdcb86e, ScreenUtils2.toPx(2)));
                lockIcon.setVisibility(GONE);
                statusText.setTextColor(Color.WHITE);
                // The float price is formatted through the material_store_price string resource.
                statusText.setText(getResources().getString(R.string.material_store_price, price));
            } else {
                // This branch is reached only when price is not positive. A locked item shows the
                // unlock label with the lock icon, but only when netOn is false. Otherwise status
                // 201 gives the light badge with dark "use" text, and any other status gives the
                // download label.
                if (item.locked && !netOn) {
                    ViewCompat.setBackground(lockBadge, DrawableUtils.createRoundRect(0xebdcb86e, ScreenUtils2.toPx(2)));
                    lockIcon.setVisibility(VISIBLE);
                    statusText.setTextColor(Color.WHITE);
                    statusText.setText(R.string.unlock);
                } else if (item.status == 201) {
                    ViewCompat.setBackground(lockBadge, DrawableUtils.createRoundRect(0xcff0f0f0, ScreenUtils2.toPx(2)));
                    lockIcon.setVisibility(GONE);
                    statusText.setTextColor(0xff333333);
                    statusText.setText(R.string.theme_use);
                } else {
                    ViewCompat.setBackground(lockBadge, DrawableUtils.createRoundRect(0xebdcb86e, ScreenUtils2.toPx(2)));
                    lockIcon.setVisibility(GONE);
                    statusText.setTextColor(Color.WHITE);
                    statusText.setText(R.string.theme_download);
                }
            }

        }
    }

    public void setOnCoverClickListener(OnCoverClickListener listener) {
        this.coverClickListener = listener;
    }

    /**
     * Both callbacks return false, so Glide still places the bitmap into coverImage itself. After
     * a failed load the badge stays invisible.
     */
    private RequestListener<Bitmap> glideListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource,
                                       boolean isFirstResource) {
            // The badge becomes visible again only after a successful load.
            lockBadge.setVisibility(VISIBLE);
            return false;
        }
    };

    /**
     * Receives the whole card view when its cover is tapped.
     */
    public interface OnCoverClickListener {
        void onClick(View v);
    }

}
