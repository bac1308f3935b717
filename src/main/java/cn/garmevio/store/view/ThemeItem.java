/*
 * Builds one store card: a square cover image with an action badge in its lower-right corner, and
 * a single-line title below it. bind loads the cover through Glide. It picks the title and the
 * badge text, colors and lock icon from the item's type, price, lock flag, state and the
 * downloaded flag. The badge is hidden at the start of each bind and shown again only from the
 * Glide listener once a cover bitmap is ready. Taps on the cover are reported to the
 * OnCoverClickListener.
 */
package cn.garmevio.store.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import cn.garmevio.MaterialMgr2.MaterialInfo;
import cn.garmevio.camera2.utils.BackgroundFactory;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeRes;
import app.payment.ThemePrice;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.AvatarLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 材料库子项视图
 */
@SuppressLint("ClickableViewAccessibility")
public class ThemeItem extends LinearLayout {
    @NonNull
    private final Context context;

    private ImageView coverView;
    private FrameLayout lockContainer;
    private ImageView lockIcon;
    private TextView actionText;
    private TextView titleText;

    public ThemeItem(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * 初始化视图样式
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, ScreenUtils.toPixel(30), 0, 0);

        // One size serves as the cover's width and height and as the title's width, so a long
        // title is cut at the cover's edge.
        int coverSize = ScreenUtils.toPixel(248);

        // 封面
        FrameLayout cover = new FrameLayout(context);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coverListener != null) {
                    coverListener.onClick(ThemeItem.this);
                }
            }
        });
        // Only the cover area carries the tap listener; the title below it is outside it.
        addView(cover, new LayoutParams(coverSize, coverSize));

        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cover.addView(coverView, coverParams);

        // 锁容器
        lockContainer = new FrameLayout(context);
        // Fixed-size badge pinned to the cover's bottom-right corner with equal right and bottom
        // margins; its content row is centered inside it.
        FrameLayout.LayoutParams lockContainerParams = new FrameLayout.LayoutParams(ScreenUtils.toPixel(100), ScreenUtils.toPixel(48));
        lockContainerParams.gravity = Gravity.END | Gravity.BOTTOM;
        lockContainerParams.rightMargin = lockContainerParams.bottomMargin = ScreenUtils.toPixel(8);
        cover.addView(lockContainer, lockContainerParams);

        // 锁内容容器
        LinearLayout lockContent = new LinearLayout(context);
        lockContent.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lockContentParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lockContentParams.gravity = Gravity.CENTER;
        lockContainer.addView(lockContent, lockContentParams);

        // 锁头
        lockIcon = new ImageView(context);
        lockIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lockIcon.setImageResource(R.drawable.ic_theme_lock);
        LayoutParams lockIconParams = new LayoutParams(ScreenUtils.toPixel(20), ScreenUtils.toPixel(20));
        lockIconParams.gravity = Gravity.CENTER_VERTICAL;
        lockIconParams.rightMargin = ScreenUtils.toPixel(8);
        lockContent.addView(lockIcon, lockIconParams);
        // The lock icon starts hidden; bind shows it only in the unlock case.
        lockIcon.setVisibility(View.GONE);

        // 操作文字
        actionText = new TextView(context);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        actionText.setIncludeFontPadding(false);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionParams.gravity = Gravity.CENTER_VERTICAL;
        lockContent.addView(actionText, actionParams);

        // 标题
        titleText = new TextView(context);
        titleText.setTextColor(0xffaaaaaa);
        titleText.setIncludeFontPadding(false);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // A single line with an end ellipsis keeps every card the same height whatever the title
        // length.
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(coverSize, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ScreenUtils.toPixel(30);
        addView(titleText, titleParams);
    }

    /**
     * 绑定数据
     *
     * @param item       数据
     * @param isDownload 是否已下载
     */
    public void bind(@NonNull MaterialInfo item, boolean isDownload) {
        ThemeRes data = item.themeRes;
        // Without theme data the card is left exactly as it was, including the cover and badge
        // from any earlier bind.
        if (data == null) {
            return;
        }
        // The badge stays hidden until Glide reports a ready cover; see glideListener.
        lockContainer.setVisibility(View.INVISIBLE);
        ScreenUtils.toPixel(248);
        // The cover source is m_icon, falling back to url_icon when m_icon is null, with
        // AvatarLoader's round-corner transform applied before display.
        Glide.with(context)
                .asBitmap()
                .load(AvatarLoader.getLoadModel(data.m_icon == null ? data.url_icon : data.m_icon))
                .transform(new AvatarLoader.RoundCornerTransform(context, ScreenUtils.toPixel(2)))
                .listener(glideListener)
                .into(coverView);
        // Filter types show the subtitle as the card title; all other types show the name.
        if (item.type == ResType.FILTER || item.type == ResType.FILTER_MASTER || item.type == ResType.FILTER_INTERPLUS) {
            titleText.setText(data.m_subTitle);
        } else {
            titleText.setText(data.m_name);
        }

        // Both prices are read first, and the downloaded flag then decides which one counts.
        float price = ThemePrice.getPrice(getContext(), item.themeRes);
        float discountPrice = ThemePrice.getVipPrice(getContext(), item.themeRes);
        // For downloaded items the VIP price replaces the normal price, and a VIP price of zero or
        // less makes the item free. Example: price 6 and VIP price 3 with isDownload true gives 3;
        // a VIP price of 0 gives 0, so the free branch below runs. When not downloaded the normal
        // price stays.
        if (isDownload) {
            if (discountPrice > 0.f) {
                price = discountPrice;
            } else {
                price = 0.f;
            }
        }

        // Zero or negative prices take the free branch, where the badge depends on the lock flag,
        // the downloaded flag and the state.
        if (price <= 0.f) {
            // 无价格：按锁定状态和素材状态显示按钮
            if (item.locked && !isDownload) {
                ViewCompat.setBackground(lockContainer, BackgroundFactory.createRoundRect(0xebdcb86e, ScreenUtils.toPixel(2)));
                lockIcon.setVisibility(View.VISIBLE);
                actionText.setTextColor(0xffffffff);
                actionText.setText(R.string.unlock);
            } else {
                // State 203 shows the use label on a lighter badge with dark text; any other state
                // shows the download label.
                if (item.state == 203) {
                    ViewCompat.setBackground(lockContainer, BackgroundFactory.createRoundRect(0xcff0f0f0, ScreenUtils.toPixel(2)));
                    lockIcon.setVisibility(View.GONE);
                    actionText.setTextColor(0xff333333);
                    actionText.setText(R.string.theme_use);
                } else {
                    ViewCompat.setBackground(lockContainer, BackgroundFactory.createRoundRect(0xebdcb86e, ScreenUtils.toPixel(2)));
                    lockIcon.setVisibility(View.GONE);
                    actionText.setTextColor(0xffffffff);
                    actionText.setText(R.string.theme_download);
                }
            }
        } else {
            // 价格
            ViewCompat.setBackground(lockContainer, BackgroundFactory.createRoundRect(0xebdcb86e, ScreenUtils.toPixel(2)));
            lockIcon.setVisibility(View.GONE);
            actionText.setTextColor(0xffffffff);
            // The price float is the format argument of the material_store_price string.
            actionText.setText(getResources().getString(R.string.material_store_price, price));
        }
    }

    @Nullable
    private OnCoverClickListener coverListener;

    /**
     * Read at tap time, so setting it after bind takes effect at once; null makes cover taps do
     * nothing.
     */
    public void setOnCoverClickListener(OnCoverClickListener coverListener) {
        this.coverListener = coverListener;
    }

    /**
     * 点击事件监听
     */
    public interface OnCoverClickListener {
        void onClick(View view);
    }

    /**
     * 封面加载监听
     */
    private RequestListener<Bitmap> glideListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
            // Returning false lets Glide handle the failure as usual; the badge stays hidden
            // because only onResourceReady shows it.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
            // Shows the badge that bind hid, once the cover bitmap is ready; returning false still
            // lets Glide put the bitmap into coverView.
            lockContainer.setVisibility(View.VISIBLE);
            return false;
        }
    };
}
