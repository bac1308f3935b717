/*
 * Builds a theme list card entirely in code and fills it from a ThemeItem. The owner first sets
 * the cover, icon and overlay sizes on the public fields, then calls initViews, which reads those
 * sizes once while creating the children. bindData must come after initViews because it uses the
 * views that initViews creates. bindData chooses which labels and text to show from the item type,
 * and sets up the price badge from the item's prices and the user's membership. onMeasure forces
 * the card to the overlay height and the cover to its fixed size, and onOffsetChanged shifts the
 * cover vertically for a parallax effect.
 */
package cn.garmevio.MaterialMgr2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.payment.ThemePrice;
import app.vip.VipManager;

import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.camera2.ui.DrawableUtils;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 描述：customView实现的Item，不是布局文件
 */
public class ThemeItemView extends FrameLayout implements OffsetChangeListener {
    public FrameLayout priceContainer;

    private ImageView lockIcon;

    private TextView priceText;
    public ImageView coverImage;
    private LinearLayout textContainer;
    public ImageView iconImage;
    private TextView titleView;
    private TextView subtitleView;

    private ImageView videoLabel;

    /**
     * Changing these sizes after initViews has effect only through onMeasure, which reads
     * coverWidth, coverHeight and overlayHeight; the icon and overlay-width values are used only
     * when initViews builds the layout params.
     */
    public int coverWidth;
    public int coverHeight;
    public int iconWidth;
    public int iconHeight;

    public int overlayWidth;
    public int overlayHeight;
    /**
     * Refreshed at the start of every bindData and read by updatePriceDisplay.
     */
    private boolean isPurchased;

    public ThemeItemView(Context context) {
        super(context);
    }

    public void initViews(){
        this.setPadding(0,0,0, 2);
        // Child order matters: onMeasure treats child 0 as the cover, so coverImage must be the
        // first view added.
        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.FIT_END);
        LayoutParams params1 = new LayoutParams(coverWidth, coverHeight);
        params1.gravity = Gravity.CENTER;
        coverImage.setLayoutParams(params1);
        this.addView(coverImage);

        // Translucent black layer sized overlayWidth by overlayHeight, placed with the frame's
        // default gravity.
        ImageView bgImage = new ImageView(getContext());
        bgImage.setBackgroundColor(0x33000000);
        FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(overlayWidth, overlayHeight);
        bgImage.setLayoutParams(bgLayoutParams);
        this.addView(bgImage);

        // Stays hidden until bindData reaches one of the video-label types.
        videoLabel = new ImageView(getContext());
        videoLabel.setImageResource(R.drawable.theme_video_label);
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vlp.gravity = Gravity.LEFT;
        videoLabel.setVisibility(GONE);
        videoLabel.setLayoutParams(vlp);
        this.addView(videoLabel);

        //textContainer
        textContainer = new LinearLayout(getContext());
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setGravity(Gravity.CENTER);
        // Starts as a fixed toPx(100) by toPx(48) box at the bottom-right; resetTextLayout later
        // replaces these params with a centered wrap-content box.
        FrameLayout.LayoutParams textContainerParams = new FrameLayout.LayoutParams(ScreenUtils2.toPx(100), ScreenUtils2.toPx(48));
        textContainerParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        textContainer.setLayoutParams(textContainerParams);
        this.addView(textContainer);
        //icon
        iconImage = new ImageView(getContext());
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        iconLayoutParams.bottomMargin = ScreenUtils2.toPx(20);
        iconImage.setLayoutParams(iconLayoutParams);
        textContainer.addView(iconImage);
        //title
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleViewParams);
        textContainer.addView(titleView);
        //subtitle
        subtitleView = new TextView(getContext());
        subtitleView.setTextColor(0xFFEEEEEE);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams subtitleViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleViewParams.topMargin = ScreenUtils2.toPx(20);
        subtitleView.setLayoutParams(subtitleViewParams);
        textContainer.addView(subtitleView);
        // Price badge box at the bottom-end with toPx(8) right and bottom margins; its background
        // is not set here but on each bind by one of the badge setters.
        priceContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams pctParams = new FrameLayout.LayoutParams(ScreenUtils2.toPx(100), ScreenUtils2.toPx(48));
        pctParams.gravity = Gravity.END | Gravity.BOTTOM;
        pctParams.rightMargin = pctParams.bottomMargin = ScreenUtils2.toPx(8);
        this.addView(priceContainer, pctParams);
        LinearLayout priceLL = new LinearLayout(getContext());
        priceLL.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pllParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pllParams.gravity = Gravity.CENTER;
        priceContainer.addView(priceLL, pllParams);
        // The lock icon starts hidden; only updateUIForVipRequired makes it visible.
        lockIcon = new ImageView(getContext());
        lockIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lockIcon.setImageResource(R.drawable.ic_theme_lock);
        LinearLayout.LayoutParams lockIconParams = new LinearLayout.LayoutParams(ScreenUtils2.toPx(20), ScreenUtils2.toPx(20));
        lockIconParams.gravity = Gravity.CENTER_VERTICAL;
        lockIconParams.rightMargin = ScreenUtils2.toPx(8);
        priceLL.addView(lockIcon, lockIconParams);
        lockIcon.setVisibility(GONE);
        priceText = new TextView(getContext());
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        priceText.setIncludeFontPadding(false);
        LinearLayout.LayoutParams priceViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceViewParams.gravity = Gravity.CENTER_VERTICAL;
        priceLL.addView(priceText, priceViewParams);
    }

    @Override
    public void onOffsetChanged(float centerItemY, float startY) {
        // The cover moves by 0.09 times (centerItemY - startY - half the height). For centerItemY
        // 600, startY 100 and height 400 that is (600 - 100 - 200) * 0.09 = 27 pixels down, and an
        // item whose center sits half a height below startY gets no shift. getHeight() / 2 is
        // integer division, so a height of 401 also subtracts 200.
        float ratio = 0.09f;
        //封面图的位移 = (距离开始位置的距离 - view高度的一半) * 系数
        float moveDistance = (centerItemY - startY - getHeight() / 2) * ratio;
        this.coverImage.setTranslationY(moveDistance);
    }

    /**
     * Membership is read fresh on every bind. The badge is refreshed only when item.res is
     * non-null, and a null item changes nothing. In those cases, and for types that fall to the
     * default branch, the views keep whatever an earlier bind set.
     */
    public void bindData(ThemeItem item, int position) {
        isPurchased = VipManager.getInstance(getContext()).isMember();
        if (item != null) {
            if (item.res != null) {
                updatePriceDisplay(item);
            }
            switch (item.type) {
                case LIGHT_EFFECT:
                    // 光效不显示标签，显示标题和副标题
                    videoLabel.setVisibility(View.GONE);
                    textContainer.setVisibility(View.VISIBLE);
                    // Replaces the bottom-right params from initViews with centered wrap-content
                    // ones.
                    resetTextLayout();
                    iconImage.setVisibility(View.GONE);
                    subtitleView.setVisibility(View.VISIBLE);
                    if (item.res != null) {
                        titleView.setText(item.res.m_name);
                        subtitleView.setText(item.res.m_subTitle);
                    }
                    break;

                case TEXT:
                case TEXT_WATERMARK:
                case TEXT_ATTITUTE:
                case VIDEO_TAIL:
                case VIDEO_HEAD:
                case VIDEO_HEAD_TAIL:
                    // 文字类不显示标签，文字区域隐藏
                    videoLabel.setVisibility(View.GONE);
                    // INVISIBLE keeps the container measured and laid out but not drawn. This
                    // branch skips resetTextLayout, so the container keeps whatever params it
                    // already had.
                    textContainer.setVisibility(INVISIBLE);
                    iconImage.setVisibility(View.GONE);
                    subtitleView.setVisibility(View.VISIBLE);
                    if (item.res != null) {
                        titleView.setText(item.res.m_name);
                        subtitleView.setText(item.res.m_subTitle);
                    }
                    break;

                case FILTER:
                case FILTER_MASTER:
                case FILTER_INTERPLUS:
                    // 滤镜类不显示标签，显示图标和标题
                    videoLabel.setVisibility(View.GONE);
                    textContainer.setVisibility(View.VISIBLE);
                    resetTextLayout();
                    iconImage.setVisibility(View.VISIBLE);
                    subtitleView.setVisibility(View.GONE);
                    if (item.res != null) {
                        titleView.setText(item.res.m_name);
                    }
                    break;

                // The video label is shown and the text container is hidden, so no text from a
                // previous binding on this view stays visible.
                case AUDIO_TEXT:
                case VIEDO_WATERMARK:
                case VIEDO_ORIGINALITY:
                    // 显示视频标签
                    videoLabel.setVisibility(View.VISIBLE);
                    textContainer.setVisibility(INVISIBLE);
                    break;

                default:
                    break;
            }
        }

    }
    /**
     * Called by the light-effect and filter branches before their text is shown.
     */
    public void resetTextLayout(){
        textContainer.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams textContainerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textContainerParams.gravity = Gravity.CENTER;
        textContainer.setLayoutParams(textContainerParams);
    }

    /**
     * Picks one of four badge states in this priority: a positive price, then VIP-only for
     * non-members, then status 203, then download. A member pays the VIP price when it is positive
     * and 0 otherwise. For example, price 5 with VIP price 2 shows 2 to a member, while a VIP
     * price of 0 lets a member fall through to the later branches. A non-member with price 3 on a
     * VIP-only item still sees the price, because that check comes first.
     */
    private void updatePriceDisplay(ThemeItem item) {
        // 获取价格（根据会员状态）
        float price = ThemePrice.getPrice(getContext(), item.res);
        float vipPrice = ThemePrice.getVipPrice(getContext(), item.res);

        // 会员使用会员价
        if (isPurchased) {
            price = vipPrice > 0
                    ? vipPrice
                    : 0;
        }

        // 根据条件设置状态
        if (price > 0) {
            // 付费项
            updateUIForPriceRequired(price);
        } else if (item.vipOnly && !isPurchased) {
            // 会员限定
            updateUIForVipRequired();
        } else if (item.status == 203) {
            updateUIForTextWatermark();
        } else {
            updateUIForDownload();
        }
    }
    /**
     * Each of the four badge setters writes the background, lock visibility, text color and text,
     * so a reused view carries nothing over from its previous badge state.
     */
    private void updateUIForPriceRequired(float price) {
        ViewCompat.setBackground(priceContainer, DrawableUtils.createRoundRect(0xEBDCB86E, 0));
        lockIcon.setVisibility(GONE);
        priceText.setTextColor(Color.WHITE);
        priceText.setText(
                getResources().getString(R.string.material_store_price, price)
        );
    }

    private void updateUIForVipRequired() {
        ViewCompat.setBackground(priceContainer, DrawableUtils.createRoundRect(0xEBDCB86E, 0));
        lockIcon.setVisibility(VISIBLE);
        priceText.setTextColor(Color.WHITE);
        priceText.setText(R.string.unlock);
    }

    /**
     * The only state with a light background and dark text.
     */
    private void updateUIForTextWatermark() {
        ViewCompat.setBackground(priceContainer, DrawableUtils.createRoundRect(0xCFF0F0F0, 0));
        lockIcon.setVisibility(GONE);
        priceText.setTextColor(0xFF333333);
        priceText.setText(R.string.theme_use);
    }

    private void updateUIForDownload() {
        ViewCompat.setBackground(priceContainer, DrawableUtils.createRoundRect(0xEBDCB86E, 0));
        lockIcon.setVisibility(GONE);
        priceText.setTextColor(Color.WHITE);
        priceText.setText(R.string.theme_download);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly overlayHeight whatever the parent asks, while the parent's
        // width spec passes through unchanged.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(overlayHeight, MeasureSpec.EXACTLY);
        int newWidthMeasureSpec = widthMeasureSpec;
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec + 2);

        // After the normal pass, child 0 (coverImage) is measured again to exactly coverWidth by
        // coverHeight, which overrides the size the frame gave it.
        View childOne = getChildAt(0);
        if(null != childOne){
            int newChildHeightMeasureSpec = MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY);
            int newChildWidthMeasureSpec = MeasureSpec.makeMeasureSpec(coverWidth, MeasureSpec.EXACTLY);
            childOne.measure(newChildWidthMeasureSpec, newChildHeightMeasureSpec);
        }
    }
}
