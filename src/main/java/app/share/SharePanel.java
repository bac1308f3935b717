/*
 * Builds a share page entirely in code: a title over a horizontally scrolling row of four icon
 * buttons, each with a label underneath. A tap on a button checks the network, then hands the
 * stored image path and a numeric target code to the SharePanel2 client, which queues the share.
 * Two of the buttons also offer, on long press, a dialog that clears stored account data. Tapping
 * the panel outside the buttons asks the client to return. Call setImage before any button is
 * tapped, and call release when the panel is discarded.
 */
package app.share;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingFragment;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.tianutils.ScreenUtils2;

public class SharePanel extends FrameLayout {
    /**
     * the context who call this View.
     */
    private Context context;
    /**
     * Set by the constructor before init runs. Every share and the background tap go through it,
     * and only the background tap checks it for null.
     */
    private SharePanel2 apiClient;
    /* UI views */
    private ImageView sinaButton;
    private ImageView qzoneButton;
    private ImageView weixinButton;
    private ImageView wxFriendsButton;

    /* Data */
    public Bitmap background;

    /**
     * Never drawn by the panel; release recycles it if it is set and not yet recycled, then clears
     * the field.
     */
    public Bitmap cachedBitmap;

    /* Share image path. */
    private String shareUrl;

    /**
     * Each branch opens a confirm dialog only when the matching token getter returns non-null.
     * Confirming clears data through SettingFragment, and the negative button only closes the
     * dialog. The listener returns false in every branch, so a long press is never reported as
     * consumed.
     */
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (v == sinaButton) {
                SettingManager sm = SettingManager.getInstance(context);
                if (sm.getSinaToken() == null) {
                    return false;
                }

                AlertDialog dlg = new AlertDialog.Builder(context).create();
                dlg.setTitle(getResources().getString(R.string.tip));
                dlg.setMessage("是否要取消绑定新浪微博吗?");
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                SettingFragment.clearUserData(context);
                            }
                        });
                // Both context.getResources() here and the view's getResources() above resolve
                // through the same context, the one passed to the constructor.
                dlg.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.no),
                        (DialogInterface.OnClickListener) null);
                dlg.show();
            } else if (v == qzoneButton) {
                SettingManager sm = SettingManager.getInstance(context);
                // This branch tests getQzoneToken, while the click listener tests getQqAccessToken
                // before it decides to authorize.
                if (sm.getQzoneToken() == null) {
                    return false;
                }
                AlertDialog dlg = new AlertDialog.Builder(context).create();
                dlg.setTitle(getResources().getString(R.string.tip));
                dlg.setMessage(getResources().getString(R.string.confirmTounlinkQQ));
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                SettingFragment.clearTokens(context);
                            }
                        });
                dlg.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.no),
                        (DialogInterface.OnClickListener) null);
                dlg.show();
            }

            return false;
        }
    };

    /**
     * Every branch checks the network first and shows a long toast when it is unavailable.
     * Otherwise it sets the image path, with a title string only for qzoneButton, and then calls
     * enqueueShare with that button's own code, always after the path is set.
     */
    protected View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == sinaButton) {
                if (ScreenUtils.isNetworkAvailable(context)) {
                    apiClient.setImagePath(null, shareUrl);
                    apiClient.enqueueShare(2);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.networkError), Toast.LENGTH_LONG).show();
                }
            } else if (v == qzoneButton) {
                if (ScreenUtils.isNetworkAvailable(context)) {
                    // With no stored access token the share waits: authorizeQZone runs first, and
                    // the same setImagePath and enqueueShare pair runs in onSuccess. onFailure is
                    // empty, so a failed authorization ends without any message.
                    if (TextUtils.isEmpty(SettingManager.getInstance(context).getQqAccessToken())) {
                        apiClient.authorizeQZone(new SharePanel2.ShareCallback() {

                            @Override
                            public void onSuccess() {
                                // shareUrl is read when the callback runs, not at tap time, so a
                                // setImage call in between changes what gets shared.
                                apiClient.setImagePath(getResources().getString(R.string.FromInterphoto), shareUrl);
                                apiClient.enqueueShare(10004);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    } else {
                        apiClient.setImagePath(getResources().getString(R.string.FromInterphoto), shareUrl);
                        apiClient.enqueueShare(10004);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.networkError), Toast.LENGTH_LONG).show();
                }
            } else if (v == weixinButton) {
                if (ScreenUtils.isNetworkAvailable(context)) {
                    apiClient.setImagePath(null, shareUrl);
                    apiClient.enqueueShare(10000);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.networkError), Toast.LENGTH_LONG).show();
                }
            } else if (v == wxFriendsButton) {
                if (ScreenUtils.isNetworkAvailable(context)) {
                    apiClient.setImagePath(null, shareUrl);
                    apiClient.enqueueShare(10001);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.networkError), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * The client is assigned before init builds the views and attaches the listeners that use it.
     */
    public SharePanel(Context context, SharePanel2 client) {
        super(context);
        this.apiClient = client;
        init(context);
    }

    /**
     * Detaches the listeners from sinaButton and qzoneButton, recycles cachedBitmap, removes every
     * child view, then posts a keyboard hide. The other two buttons keep their listeners but leave
     * the view tree through removeAllViews.
     */
    public void release() {
        sinaButton.setOnClickListener(null);
        qzoneButton.setOnClickListener(null);
        sinaButton.setOnLongClickListener(null);
        qzoneButton.setOnLongClickListener(null);

        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        removeAllViews();
        hideKeyboard();
    }

    /**
     * Called once from the constructor. It adds the title, then the scroll view, then four cells
     * from left to right: wxFriendsButton, weixinButton, sinaButton, qzoneButton.
     */
    protected void init(Context context) {
        this.context = context;
        this.setBackgroundColor(0xff84f1f3);
        // Taps on the buttons go to their own listeners and do not reach this one; other taps on
        // the panel ask the client to return.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apiClient != null) {
                    apiClient.returnToSite();
                }
            }
        });
        // Screen size comes from static fields of ScreenUtils2, and only the width is used below.
        int screenWidth = ScreenUtils2.screenWidth, screenHeight = ScreenUtils2.screenHeight;
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The column fills the width and is centred vertically, so its content height sets where
        // the title and row appear.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        this.addView(frame, lp);

        // 分享至 文本
        TextView tipTitle = new TextView(context);
        tipTitle.setText("分享至");
        tipTitle.setTextColor(0xff999999);
        tipTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        frame.addView(tipTitle, params);

        // 分享 菜单
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Gap between the title and the row of buttons, scaled through ScreenUtils2.
        params.topMargin = ScreenUtils2.scaleSize(72);
        frame.addView(scrollView, params);

        LinearLayout menuGroup = new LinearLayout(context);
        menuGroup.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        l.gravity = Gravity.TOP | Gravity.LEFT;
        // The row is wrap_content inside the scroll view, so it can grow wider than the screen and
        // then scrolls.
        scrollView.addView(menuGroup, l);

        int btn_x_margin = 0;
        // Reserves 92 scaled units per button and splits what is left into five gaps, with a floor
        // of 20. Assuming scaleSize returns its argument, a width of 720 gives 720 - 368 = 352 and
        // a margin of 70. A width of 400 gives 32 / 5 = 6, which is raised to 20, making the row
        // 448 wide, so it scrolls.
        int freeWidth = screenWidth - ScreenUtils2.scaleSize(92) * 4;
        btn_x_margin = freeWidth / 5;
        if (btn_x_margin < ScreenUtils2.scaleSize(20)) {
            btn_x_margin = ScreenUtils2.scaleSize(20);
        }

        //朋友圈
        wxFriendsButton = new ImageView(context);
        wxFriendsButton.setImageResource(R.drawable.sharepage_wxfriends);
        wxFriendsButton.setScaleType(ScaleType.CENTER_INSIDE);
        wxFriendsButton.setOnClickListener(clickListener);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = btn_x_margin;
        // Each cell gets only a left margin, so there is no gap after the last cell inside the
        // row.
        menuGroup.addView(labelled(wxFriendsButton, R.string.share_panel_moments), params);

        //微信
        weixinButton = new ImageView(context);
        weixinButton.setImageResource(R.drawable.sharepage_weixin);
        weixinButton.setScaleType(ScaleType.CENTER_INSIDE);
        weixinButton.setOnClickListener(clickListener);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = btn_x_margin;
        menuGroup.addView(labelled(weixinButton, R.string.Wechat), params);

        //新浪微博
        sinaButton = new ImageView(context);
        sinaButton.setImageResource(R.drawable.sharepage_sina);
        sinaButton.setScaleType(ScaleType.CENTER_INSIDE);
        sinaButton.setOnClickListener(clickListener);
        // Only sinaButton and qzoneButton take the long-press listener.
        sinaButton.setOnLongClickListener(longClickListener);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = btn_x_margin;
        menuGroup.addView(labelled(sinaButton, R.string.share_panel_weibo), params);
        //qzone
        qzoneButton = new ImageView(context);
        qzoneButton.setImageResource(R.drawable.sharepage_qzone);
        qzoneButton.setScaleType(ScaleType.CENTER_INSIDE);
        qzoneButton.setOnClickListener(clickListener);
        qzoneButton.setOnLongClickListener(longClickListener);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = btn_x_margin;
        menuGroup.addView(labelled(qzoneButton, R.string.QQZone), params);
    }


    /** The button over its word: one cell of the share menu. */
    private View labelled(ImageView button, int label) {
        // Each call makes a new cell around the given button; a button already inside a parent
        // cannot be added again, because a view may have only one parent.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.addView(button);
        TextView word = new TextView(context);
        // setText(int) looks label up as a string resource id.
        word.setText(label);
        word.setTextColor(0xff333333);
        word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        cell.addView(word);
        return cell;
    }

    /**
     * 设置容器背景
     */
    public void setBackgroundBitmap(Bitmap bitmap) {

        // A null or recycled bitmap is ignored, and the previous background stays in place.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.background = bitmap;
        // The drawable draws from this bitmap, which the field also keeps, so it must not be
        // recycled while it is the background.
        BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), this.background);
        this.setBackgroundDrawable(bmpDrawable);
    }

    public void hideKeyboard() {
        // Posted to the view's queue, so it runs on the UI thread after the current message, using
        // whatever window token the panel has at that moment.
        this.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        });
    }

    /**
     * Stores the path that every button branch reads at tap time; until this is called, shareUrl
     * is null.
     */
    public void setImage(String imagePath) {
        this.shareUrl = imagePath;
    }

}
