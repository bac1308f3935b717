/*
 * A full-screen page that introduces a master filter: a square top image, a round head image,
 * name, detail and intro texts, and a web view that loads the author's page. SetData decodes the
 * two images on a worker thread, then fills the views on the UI thread and matches the author id
 * against the lock resources in LockResMgr. When the page is locked, a bottom share bar is shown;
 * a finished share sets a tag and clears the lock. onBack hands filter_id and the lock state to
 * the site, and onClose releases the web view and both bitmaps.
 */
package cn.garmevio.beautify;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.beautify.site.MasterFilterIntroPageSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.share.SendWXAPI;
import cn.garmevio.share.SharePage;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.MyWebView;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.ImageUtil;
import cn.garmevio.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The constructor builds the whole view tree through initUI, so the views exist before SetData
 * runs and can be filled from its UI-thread runnable.
 */
public class MasterFilterIntroPage extends IPage
{
    /**
     * The author id from the params is appended directly after "t=" to form the web view address.
     */
    public static final String URL = "http://api.example/mtmpfile/API/dashi_list_wap/index.php?t=";

    protected MasterFilterIntroPageSite m_site;

    protected LinearLayout m_viewFr;
    protected ScrollView m_scrollView;
    protected ImageView m_topImg;
    protected Bitmap m_topBmp;
    protected ImageView m_closeBtn;
    protected ImageView m_backBtn;
    protected ImageView m_headImg;
    protected Bitmap m_headBmp;
    protected TextView m_name;
    protected TextView m_detail;
    protected TextView m_introText;
    protected LinearLayout m_bottomBar;
    protected MyWebView m_webView;


    protected LinearLayout m_friendBtn;

    /**
     * Stays -1 unless SetData receives a "filter_id" entry, and is passed back to the site as-is
     * by onBack.
     */
    protected int filter_id = -1;
    /**
     * Set from the "lock" param and cleared only after a share call finishes with a result other
     * than -2; onBack reports its current value.
     */
    protected boolean m_lock = false;
    protected int m_authorId;
    /**
     * The first lock resource in LockResMgr.m_filterLockArr that matches m_authorId, or null. A
     * null value makes the share bar show the failure toast.
     */
    protected LockRes m_res;

    /**
     * Created once and reused, so repeated taps call show() on the same Toast instead of queuing
     * new ones.
     */
    protected Toast m_toast;


    /**
     * The site must be a MasterFilterIntroPageSite, or the cast throws. The layer is switched to
     * software before any child view is added.
     */
    public MasterFilterIntroPage(Context context, BaseSite site)
    {
        super(context, site);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        m_site = (MasterFilterIntroPageSite)site;

        initUI();
    }

    /**
     * Bitmaps are decoded off the UI thread, and every view update is posted back with
     * runOnUiThread, which requires the context to be an Activity. A null params map leaves the
     * page empty, with filter_id at -1.
     */
    @Override
    public void SetData(final HashMap<String, Object> params)
    {
        if(params != null)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    //top
                    Object top = params.get("top_img");
                    if(top != null) {
                        // The top image is capped at screenWidth by screenWidth, the same square
                        // size initUI gives m_topImg.
                        m_topBmp = CreateShowBmp(top, ShareData.m_screenWidth, ShareData.m_screenWidth);
                    }
                    //head
                    Object head = params.get("head_img");
                    if(head != null)
                    {
                        // Passing -1 for both limits leaves the head image unbounded here.
                        // makeRoundBmp may return a new bitmap, and the unrounded source is
                        // recycled only when it does.
                        Bitmap temp = CreateShowBmp(head, -1, -1);
                        m_headBmp = ImageUtil.makeRoundBmp(temp, 3, 0xffffffff);
                        if(temp != m_headBmp) {
                            temp.recycle();
                        }
                    }

                    ((Activity)getContext()).runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Assigning a null bitmap simply clears the ImageView, which happens
                            // when the top or head param was missing.
                            m_topImg.setImageBitmap(m_topBmp);
                            m_headImg.setImageBitmap(m_headBmp);

                            //name
                            Object o = params.get("name");
                            if(o != null) {
                                m_name.setText((String)o);
                            }
                            //detail
                            o = params.get("detail");
                            if(o != null) {
                                m_detail.setText((String)o);
                            }
                            //lock
                            o = params.get("lock");
                            if(o != null) {
                                m_lock = (Boolean) o;
                            }
                            // The share bar starts GONE in initUI and is only ever shown here. A
                            // false or missing "lock" leaves it hidden.
                            if(m_lock) {
                                m_friendBtn.setVisibility(VISIBLE);
                            }
                            //filter id
                            o = params.get("filter_id");
                            // The casts assume "filter_id" and "author_id" hold Integer values and
                            // "lock" holds a Boolean; any other type throws ClassCastException on
                            // the UI thread.
                            if(o != null) {
                                filter_id = (Integer)o;
                            }
                            //theme text
                            o = params.get("intro");
                            if(o != null) {
                                m_introText.setText((String)o);
                            }
                            //author id
                            o = params.get("author_id");
                            if(o != null) {
                                m_authorId = (Integer)o;
                                if(LockResMgr.m_filterLockArr != null)
                                {
                                    int len = LockResMgr.m_filterLockArr.size();
                                    for(int j = 0; j < len; j++)
                                    {
                                        // A resource is taken only when its m_id equals the author
                                        // id and TagMgr.CheckTag reports the tag
                                        // "filter_id_<authorId>". The loop stops at the first such
                                        // match.
                                        if(m_authorId == LockResMgr.m_filterLockArr.get(j).m_id  && TagMgr.CheckTag(getContext(), "filter_id_" + m_authorId))
                                        {
                                            m_res = LockResMgr.m_filterLockArr.get(j);
                                            break;
                                        }
                                    }
                                }
                                // A type-4 resource is loaded with no listener. The share-bar
                                // click treats type 4 the same as having no resource.
                                if(m_res != null && m_res.m_type == 4)
                                {
                                    ResourceConfig.getInstance().loadWithListener(m_res, null);
                                }

                                // For example, an author id of 12 loads URL + "12". The null check
                                // covers the case where onClose has already released the web view.
                                String url = URL + o;
                                if(m_webView != null) {
                                    m_webView.loadUrl(url);
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Turns a path or any other object that Utils.DecodeImage accepts into an ARGB_8888 bitmap
     * limited to maxWidth by maxHeight. Non-positive limits are passed through unchanged.
     */
    protected Bitmap CreateShowBmp(Object obj, int maxWidth, int maxHeight)
    {
        if(obj instanceof String)
        {
            File f = new File((String)obj);
            // A string naming no file on disk is retried as an asset path, and the asset's bytes
            // replace obj. If the asset cannot be opened, the exception is only printed and the
            // original string goes on to DecodeImage.
            if(!f.exists())
            {
                try
                {
                    InputStream strem  = this.getContext().getAssets().open((String)obj);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] b = new byte[1024];
                    int count;
                    while((count = strem.read(b)) != -1)
                    {
                        bos.write(b, 0, count);
                    }
                    byte[] _obj = bos.toByteArray();
                    bos.close();
                    strem.close();
                    obj = _obj;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // DecodeImage produces an intermediate bitmap, and MakeBmpV2 then fits it into the limits.
        // The intermediate is recycled only when MakeBmpV2 returned a different object, so the
        // returned bitmap is never freed here.
        Bitmap temp = Utils.DecodeImage(getContext(), obj, 0, -1, maxWidth, maxHeight);
        Bitmap out = MakeBmpV2.CreateBitmapV2(temp, 0, 0, -1, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        if(temp != null) {
            if(temp != out) {
                temp.recycle();
            }
        }
        return out;
    }

    /**
     * The close button, the back button and a long downward pull all end here. The site receives
     * the current filter id and lock flag, including a lock just cleared by a share.
     */
    @Override
    public void onBack()
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("filter_id", filter_id);
        params.put("lock", m_lock);
        m_site.OnClose(params);
    }

    /**
     * The web view is closed and nulled so that a late SetData runnable skips loadUrl. Both
     * bitmaps are recycled and nulled so that onClose can run twice without a second recycle.
     */
    @Override
    public void onClose()
    {
        super.onClose();
        if(m_webView != null) {
            m_webView.onClose();
            m_webView = null;
        }
        if(m_topBmp != null)
        {
            m_topBmp.recycle();
            m_topBmp = null;
        }
        if(m_headBmp != null)
        {
            m_headBmp.recycle();
            m_headBmp = null;
        }
    }

    /**
     * One listener serves the close button, the back button and the share bar, and tells them
     * apart by view identity.
     */
    protected OnClickListener m_btnListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v == m_closeBtn || v == m_backBtn)
            {
                onBack();
            }
            else if(v == m_friendBtn)
            {
                // Only a non-null resource whose type is not 4 starts the share. Its share content
                // is passed as both the title and the description.
                if(m_res != null && m_res.m_type != 4)
                {
                    SharePage.unlockResourceByWeiXin(getContext(), m_res.m_shareContent, m_res.m_shareContent, m_res.m_shareLink, RecomDisplayMgr.MakeWXLogo(m_res.m_shareImg), false, new SendWXAPI.WXCallListener()
                    {
                        @Override
                        public void onCallFinish(int result)
                        {
                            // -2: WeChat call could not be made
                            if(result != -2)
                            {
                                {
                                    // Any result other than -2 counts as success. The tag is
                                    // written for filter_id rather than for the author id, the
                                    // lock is cleared, and the bar is hidden for the rest of the
                                    // page's life.
                                    TagMgr.SetTag(PocoCamera.main, "filter_id_" + filter_id);
                                    m_lock = false;
                                    m_friendBtn.setVisibility(GONE);
                                    Toast.makeText(getContext(), "解锁成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
                else
                {
                    // A null resource or a type-4 resource falls through to this failure toast.
                    if(m_toast == null)
                    {
                        m_toast = Toast.makeText(getContext(), "解锁失败", Toast.LENGTH_SHORT);
                    }
                    m_toast.show();
                }
            }
        }
    };

    /**
     * The scroll view is added at index 0, and the back button, close button and share bar are
     * added to the page afterwards, so they float above the scrolling content. The share bar is
     * anchored to the bottom.
     */
    protected void initUI()
    {
        m_scrollView = new ScrollView(getContext());
        // The gesture is tracked only while the scroll view sits at its top. m_downY is recorded
        // on ACTION_DOWN; ACTION_MOVE fades the page, and ACTION_UP either closes it or restores
        // full opacity.
        m_scrollView.setOnTouchListener(new OnTouchListener()
        {
            private float m_downY;
            private final float m_max = 200;
            private final int m_maxAlpha = ShareData.m_screenHeight / 2;
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // pulling down at the top fades the page and closes it past a threshold
                if(m_scrollView.getScrollY() == 0) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            m_downY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float y = event.getY();
                            // A release more than 200 px below the down point closes the page. A
                            // shorter pull resets the alpha to 1.
                            if(y - m_downY > m_max) {
                                onBack();
                            } else {
                                setAlpha(1f);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            y = event.getY();
                            if(y - m_downY > 0) {
                                // With a screen height of 1920, m_maxAlpha is 960. A 240 px pull
                                // gives |960 - 240| / 960 = 0.75, and a 1200 px pull gives |960 -
                                // 1200| / 960 = 0.25.
                                float alpha = Math.abs(m_maxAlpha-y+m_downY)/(float)m_maxAlpha;
                                setAlpha(alpha);
                            }
                            break;
                    }
                }
                // Returning false leaves the ScrollView free to scroll normally on the same
                // events.
                return false;
            }
        });
        m_scrollView.setBackgroundColor(0xFF0E0E0E);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        m_scrollView.setLayoutParams(params);
        addView(m_scrollView, 0);

        m_viewFr = new LinearLayout(getContext());
        m_viewFr.setOrientation(LinearLayout.VERTICAL);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        m_viewFr.setLayoutParams(params);
        m_scrollView.addView(m_viewFr);


        FrameLayout fr = new FrameLayout(getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        fr.setLayoutParams(params1);
        m_viewFr.addView(fr);

        //background
        m_topImg = new ImageView(getContext());
        m_topImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // The square size matches the limits CreateShowBmp uses for the top image, so FIT_XY does
        // not stretch it.
        params = new LayoutParams(ShareData.m_screenWidth, ShareData.m_screenWidth);
        m_topImg.setLayoutParams(params);
        fr.addView(m_topImg);

        //closeBtn
        m_closeBtn = new ImageView(getContext());
        m_closeBtn.setImageResource(R.drawable.beauty_master_filter_tip_close_btn);
        m_closeBtn.setVisibility(View.GONE);
        m_closeBtn.setOnClickListener(m_btnListener);
        {
            LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.TOP | Gravity.RIGHT;
            params2.topMargin = ShareData.PxToDpi_xhdpi(30);
            params2.rightMargin = params2.topMargin;
            m_closeBtn.setLayoutParams(params2);
        }
        addView(m_closeBtn);

        //backBtn
        m_backBtn = new ImageView(getContext());
        m_backBtn.setImageResource(R.drawable.beauty_master_filter_tip_back_btn);
        m_backBtn.setOnClickListener(m_btnListener);
        {
            LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.TOP | Gravity.LEFT;
            params2.topMargin = ShareData.PxToDpi_xhdpi(30);
            params2.leftMargin = params2.topMargin;
            m_backBtn.setLayoutParams(params2);
        }
        addView(m_backBtn);

        // The negative top margin of half the head size pulls the head image up, so that it
        // overlaps the bottom edge of the top image by half its height.
        final int viewSize = ShareData.PxToDpi_xhdpi(160);

        //head
        m_headImg = new ImageView(getContext());
        m_headImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        params1 = new LinearLayout.LayoutParams(viewSize, viewSize);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        params1.topMargin = -viewSize/2;
        m_headImg.setLayoutParams(params1);
        m_viewFr.addView(m_headImg);

        //name
        m_name = new TextView(getContext());
        m_name.setTextColor(0xFFFFFFFF);
        m_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.topMargin = ShareData.PxToDpi_xhdpi(20);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        m_name.setLayoutParams(params1);
        m_viewFr.addView(m_name);

        final int textOffset = ShareData.PxToDpi_xhdpi(40);
        // This is the screen width minus the side inset on each side. With a 1080 px screen and a
        // 40 px inset, the result is 1000 px, the width used by the intro text and the bottom bar.
        final int len = ShareData.m_screenWidth - textOffset * 2;

        //detail
        m_detail = new TextView(getContext());
        m_detail.setTextColor(0xff666666);
        m_detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The detail text uses horizontal padding rather than a fixed width, so it is centred but
        // its text keeps the same side insets.
        m_detail.setPadding(textOffset, 0, textOffset, 0);
        params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.topMargin = ShareData.PxToDpi_xhdpi(15);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        m_detail.setLayoutParams(params1);
        m_viewFr.addView(m_detail);
        //intro text
        m_introText = new TextView(getContext());
        m_introText.setTextColor(0xffaaaaaa);
        m_introText.setLineSpacing(1, 1.3f);
        m_introText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        params1 = new LinearLayout.LayoutParams(len, LayoutParams.WRAP_CONTENT);
        params1.topMargin = ShareData.PxToDpi_xhdpi(70);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        m_introText.setLayoutParams(params1);
        m_viewFr.addView(m_introText);

        //bottom bar
        m_bottomBar = new LinearLayout(getContext());
        m_bottomBar.setOrientation(LinearLayout.VERTICAL);
        m_bottomBar.setPadding(0, 0, 0, ShareData.PxToDpi_xhdpi(60));
        params1 = new LinearLayout.LayoutParams(len, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        params1.topMargin = ShareData.PxToDpi_xhdpi(50);
        m_bottomBar.setLayoutParams(params1);
        m_viewFr.addView(m_bottomBar);

        //webview
        m_webView = new MyWebView(getContext(), null);
        m_webView.setBackgroundColor(0xff0e0e0e);
        m_webView.m_webView.setBackgroundColor(0xff0e0e0e);
        m_webView.setWebViewClient(new MyWebView.MyWebViewClient());
        params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        params1.topMargin = ShareData.PxToDpi_xhdpi(50);
        // The bottom margin keeps the end of the web page clear of the share bar, which overlays
        // the bottom of the page when it is visible.
        params1.bottomMargin = ShareData.PxToDpi_xhdpi(60);
        m_webView.setLayoutParams(params1);
        m_viewFr.addView(m_webView);


        // The bar is created GONE. It is shown by SetData when "lock" is true, and hidden again
        // after a share call finishes.
        m_friendBtn = new LinearLayout(getContext());
        m_friendBtn.setVisibility(GONE);
        m_friendBtn.setGravity(Gravity.CENTER);
        m_friendBtn.setBackgroundColor(0xffffc433);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(98));
        params.gravity = Gravity.BOTTOM;
        m_friendBtn.setLayoutParams(params);
        m_friendBtn.setOnClickListener(m_btnListener);
        addView(m_friendBtn);
        //分享图标
        {
            ImageView levelImg = new ImageView(getContext());
            levelImg.setImageResource(R.drawable.master_share_friend);
            params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            levelImg.setLayoutParams(params1);
            m_friendBtn.addView(levelImg);
        }
        //text
        {
            TextView t = new TextView(getContext());
            t.setTextColor(0xffffffff);
            t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            t.getPaint().setFakeBoldText(true);
            t.setText("分享到朋友圈，即可解锁使用大师滤镜");
            params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.leftMargin = ShareData.PxToDpi_xhdpi(20);
            t.setLayoutParams(params1);
            m_friendBtn.addView(t);
        }
    }
}
