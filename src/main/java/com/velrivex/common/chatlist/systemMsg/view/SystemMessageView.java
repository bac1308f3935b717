/*
 * Builds a white system-message card in code and fills it from a SystemMsgInfo. The constructor
 * creates the whole view tree once through buildLayout. setInfo then sets the texts, shows or
 * hides the action button, content image and description, and linkifies the comment and
 * description. A tap on the action button or content image opens the message's template through
 * LinkOpener, and a tap on a link opens the matched text. In each case the optional ClickListener
 * is notified afterwards.
 */
package com.velrivex.common.chatlist.systemMsg.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.DrawableIds;
import app.res2.StringRes2;
import app.res2.ViewIds;

import cn.garmevio.tianutils.ScreenUtils2;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.systemMsg.SystemMsgInfo;
import com.velrivex.common.listener.ViewTextListener;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.ctrls.linkify.TextLinkifier;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;

public class SystemMessageView extends FrameLayout {
    private CircularImageView avatarView;
    private TextView titleView;
    private RoundedImageView contentImage;
    private TextView commentView;
    private TextView descriptionView;
    private TextView timeView;
    private TextView actionButton;

    /**
     * Vertical column inside this frame that holds, from top to bottom, the header, the comment
     * row, the description and the time.
     */
    private LinearLayout contentLayout;
    private RelativeLayout contentRow;
    /**
     * Header row: a frame 134 units high holding the avatar at the left, the title, and the action
     * button at the right.
     */
    private FrameLayout imageContainer;

    /**
     * The message last given to setInfo; it is null before the first bind, which the click handler
     * checks.
     */
    private SystemMsgInfo info;

    private Context context;

    /**
     * Optional; every callback checks it for null before use.
     */
    private ClickListener listener;

    /**
     * Each callback fires after LinkOpener.openUrl has been called. onActionClick receives the
     * template that was passed to it, and the other two report which text block held the tapped
     * link.
     */
    public interface ClickListener {
        void onActionClick(String target);

        void onDescriptionLinkClick();

        void onCommentLinkClick();
    }

    /**
     * Shared by the action button and the content image, so both open the same info.template; taps
     * before setInfo do nothing.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == actionButton || v == contentImage) {
                if (info == null){
                    return;
                }
                LinkOpener.getInstance().openUrl(context, info.template);
                if (listener != null) {
                    listener.onActionClick(info.template);
                }
            }
        }
    };


    public SystemMessageView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Used when inflated from XML, and by the one-argument constructor: sets context and builds
     * the children.
     */
    public SystemMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        ScreenUtils2.initScreenInfo(context);
        // context is stored before buildLayout, which creates every child from this.context. The
        // screen info is set up before the layout sizes anything with ScreenUtils2.scalePx.
        this.context = context;
        this.setBackgroundColor(0xFFFFFFFF);

        buildLayout();
    }

    /**
     * Needs actionButton and contentImage to exist already, so buildLayout calls it last.
     */
    private void setClickListeners() {
        actionButton.setOnClickListener(clickListener);
        contentImage.setOnClickListener(clickListener);
    }

    /**
     * Creates the children and their layout params once; message data is set later by setInfo.
     */
    private void buildLayout() {
        contentLayout = new LinearLayout(this.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // No top padding; 32 units on each side and 30 at the bottom, scaled by density.
        contentLayout.setPadding(CommonUtils.scaleByDensity(32), 0, CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(30));

        FrameLayout.LayoutParams contentLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayoutParam);

        this.addView(contentLayout);

        imageContainer = new FrameLayout(this.context);

        FrameLayout.LayoutParams imageContainerParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(134));

        imageContainer.setLayoutParams(imageContainerParam);

        contentLayout.addView(imageContainer);

        // 头像
        avatarView = new CircularImageView(this.context);
        avatarView.setImageResource(DrawableIds.chat_page_new_message_icon_pre);
        avatarView.setBorderColor(0xFFF5F5F5);
        avatarView.setBorderWidth(ScreenUtils2.scalePx(1));

        // A 70 by 70 avatar, placed at the left and centred vertically in the 134-unit header.
        FrameLayout.LayoutParams avatarViewParam = new LayoutParams(ScreenUtils2.scalePx(70), ScreenUtils2.scalePx(70), Gravity.LEFT | Gravity.CENTER_VERTICAL);

        avatarView.setLayoutParams(avatarViewParam);

        imageContainer.addView(avatarView);

        // 标题
        titleView = new TextView(this.context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(0xFF000000);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        FrameLayout.LayoutParams titleViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);

        // The left margin of 111 clears the 70-wide avatar; the right margin is set in setInfo.
        titleViewParam.leftMargin = ScreenUtils2.scalePx(111);

        titleView.setLayoutParams(titleViewParam);

        imageContainer.addView(titleView);


        // 查看按钮
        actionButton = new TextView(this.context);
        actionButton.setBackgroundResource(DrawableIds.album_next_button_bg);
        actionButton.setGravity(Gravity.CENTER);
        // Default label, replaced by button_text whenever setInfo shows the button.
        actionButton.setText(getResources().getString(StringRes2.publish_show_btn_text));
        actionButton.setTextColor(0xFFFFFFFF);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        actionButton.getPaint().setFakeBoldText(true);
        actionButton.setPadding(
                ScreenUtils2.scalePx(41),
                ScreenUtils2.scalePx(13),
                ScreenUtils2.scalePx(41),
                ScreenUtils2.scalePx(13)
        );
        ((GradientDrawable)actionButton.getBackground()).setColor((0 != CommonUtils.getPrimaryColor()) ? CommonUtils.getPrimaryColor() : 0xFF000000);

        FrameLayout.LayoutParams actionButtonParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        actionButton.setLayoutParams(actionButtonParam);

        imageContainer.addView(actionButton);

        // 消息内容

        contentRow = new RelativeLayout(this.context);

        LinearLayout.LayoutParams contentRowParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        contentRow.setLayoutParams(contentRowParam);

        contentLayout.addView(contentRow);

        contentImage = new RoundedImageView(this.context);
        contentImage.setCornerRadius(CommonUtils.scaleByDensity(8));
        // The id lets commentView be placed LEFT_OF this image.
        contentImage.setId(ViewIds.system_content_img);

        RelativeLayout.LayoutParams contentImageParam = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(130), CommonUtils.scaleByDensity(130));

        // -1 is RelativeLayout.TRUE, which pins the image to the row's right edge.
        contentImageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        contentImage.setLayoutParams(contentImageParam);

        contentRow.addView(contentImage);

        commentView = new TextView(this.context);
        commentView.setLineSpacing(ScreenUtils2.scalePx(10), 1.0f);
        commentView.setId(ViewIds.system_content_message);
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        commentView.setTextColor(0xFF333333);

        RelativeLayout.LayoutParams commentViewParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commentViewParam.rightMargin = CommonUtils.scaleByDensity(14);
        // Sits to the left of the content image, 14 units away, and is centred vertically in the
        // row.
        commentViewParam.addRule(RelativeLayout.LEFT_OF, ViewIds.system_content_img);
        commentViewParam.addRule(RelativeLayout.CENTER_VERTICAL);

        commentView.setLayoutParams(commentViewParam);

        contentRow.addView(commentView);

        // 底部说明文字
        descriptionView = new TextView(this.context);

        descriptionView.setLineSpacing(ScreenUtils2.scalePx(10), 1.0f);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        descriptionView.setTextColor(0xFF333333);

        LinearLayout.LayoutParams descriptionViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriptionViewParam.topMargin = ScreenUtils2.scalePx(28);

        descriptionView.setLayoutParams(descriptionViewParam);

        contentLayout.addView(descriptionView);

        // 底部时间
        timeView = new TextView(this.context);

        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        timeView.setTextColor(0xFF999999);


        LinearLayout.LayoutParams timeViewParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeViewParam.topMargin = CommonUtils.scaleByDensity(32);

        timeView.setLayoutParams(timeViewParam);

        contentLayout.addView(timeView);

        setClickListeners();
    }

    /**
     * info, info.extra_data and info.extra_data.main must be non-null, because they are read
     * without checks. Every optional part sets its visibility in both branches, so binding the
     * same view to another message resets what the previous one showed.
     */
    public void setInfo(SystemMsgInfo info) {
        this.info = info;
        titleView.setText(info.title);
        // The button shows only when there is both a template to open and a label; for example, a
        // template with an empty button_text hides it.
        if (TextUtils.isEmpty(info.template) || TextUtils.isEmpty(info.button_text)) {
            actionButton.setVisibility(GONE);
        } else {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(info.button_text);
        }
        // the title stops short of the button where one shows, rather than running under it
        ((FrameLayout.LayoutParams) titleView.getLayoutParams()).rightMargin = actionButton.getVisibility() == VISIBLE ? ScreenUtils2.scalePx(200) : 0;

        // With an empty URL the image is hidden and so cannot be tapped; otherwise Glide loads it
        // asynchronously.
        if (TextUtils.isEmpty(info.extra_data.main.img)) {
            contentImage.setVisibility(GONE);
        } else {
            contentImage.setVisibility(VISIBLE);
            Glide.with(context).load(info.extra_data.main.img).into(contentImage);
        }
        commentView.setText(info.extra_data.comment);
        // A new linkifier is made on each bind. Link and pressed colors are taken from the theme
        // only when the primary color is non-zero; otherwise they are not set here.
        TextLinkifier create = TextLinkifier.create();
        if (0 != CommonUtils.getPrimaryColor()) {
            create.setLinkColor(CommonUtils.getSecondaryColor());
            create.setPressedColor(CommonUtils.getTranslucentPrimaryColor());
        }
        create.linkify(commentView);
        // A tapped link in the comment opens the matched text through LinkOpener, then reports
        // onCommentLinkClick.
        create.setClickListener(new ViewTextListener() {
            @Override
            public void onPrimary(View v, String match) {
                LinkOpener.getInstance().openUrl(context, match);
                if (listener != null) {
                    listener.onCommentLinkClick();
                }
            }

            @Override
            public void onSecondary(View v, String match) {
            }
        });

        // An empty description hides the block and skips linkifying. Otherwise it is linkified
        // like the comment and reports onDescriptionLinkClick.
        if (TextUtils.isEmpty(info.description)) {
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setVisibility(VISIBLE);
            descriptionView.setText(info.description);
            TextLinkifier create1 = TextLinkifier.create();
            if (0 != CommonUtils.getPrimaryColor()) {
                create1.setLinkColor(CommonUtils.getSecondaryColor());
                create1.setPressedColor(CommonUtils.getTranslucentPrimaryColor());
            }
            create1.linkify(descriptionView);
            create1.setClickListener(new ViewTextListener() {
                @Override
                public void onPrimary(View v, String match) {
                    LinkOpener.getInstance().openUrl(context, match);
                    if (listener != null) {
                        listener.onDescriptionLinkClick();
                    }
                }

                @Override
                public void onSecondary(View v, String match) {
                }
            });


        }

        // add_time is shown as given, with no formatting here.
        timeView.setText(info.add_time);
    }

    /**
     * Replaces any previous listener; with null the callbacks stop, but links and the template
     * still open.
     */
    public void setOnMessageViewClickListener(ClickListener listener) {
        this.listener = listener;
    }
}
