/*
 * Crop page for an avatar image. The path from the "clip_path" extra is decoded on a worker thread
 * and handed to an ImageClipViewV2 on the UI thread, with a spinner turning until then. Confirm is
 * ignored until that bitmap arrives. It then takes the cropped bitmap, saves it to a temporary
 * file and returns the file's path under "out_path" with RESULT_OK. onDestroy clears and nulls the
 * UI handler so a late decode result is dropped.
 */
package com.elnenor.socialitylib.toolspage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.imagedecode.MyBitmapFactoryV2;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.clipview.ImageClipViewV2;
import com.elnenor.socialitylib.util.Utils;

public class ImageClipAvtivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys for the input path extra and the output path result extra, shared with callers.
     */
    public static String InputPath = "clip_path";
    public static String OutputPath = "out_path";

    ImageClipViewV2 icvClip;
    TextView ivCancel,ivConfirm;
    ImageView ivLoading;
    Handler mUIHandler = new Handler();

    boolean isLoadImage = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.clip_main);
        icvClip = (ImageClipViewV2) findViewById(R.id.icvClip);
        // This is called before the buttons and spinner are found. That order works because the
        // decode result is applied only through a posted runnable, which cannot run until onCreate
        // returns.
        praseIntent(getIntent());
        ivCancel = (TextView) findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(this);
        ivCancel.getPaint().setFakeBoldText(true);
        ivCancel.setOnTouchListener(Utils.getAlphaTouchListener());
        ivConfirm = (TextView) findViewById(R.id.ivConfirm);

        ivConfirm.setOnClickListener(this);
        ivConfirm.getPaint().setFakeBoldText(true);
        ivConfirm.setOnTouchListener(Utils.getAlphaTouchListener());
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        starLoading();
    }

    private void praseIntent(final Intent intent)
    {
        if(intent != null)
        {
            final String path = intent.getStringExtra(InputPath);
            // An empty or missing path starts no decode. The spinner then keeps turning and
            // confirm does nothing.
            if(!TextUtils.isEmpty(path))
            {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Decodes off the UI thread, passing 2048 for both size arguments.
                        final Bitmap bmp= MyBitmapFactoryV2.decodeLargeBitmap(ImageClipAvtivity.this,path,2048,2048);
                        // the handler is cleared in onDestroy, the page may already be closed
                        Handler handler = mUIHandler;
                        if(handler == null)
                        {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread because onDestroy may have run
                                // after the post. This keeps finishLoading and icvClip from being
                                // used on a destroyed page.
                                if(mUIHandler == null)
                                {
                                    return;
                                }
                                finishLoading();
                                isLoadImage = true;
                                icvClip.setImageBitmap(bmp);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    private void finishLoading()
    {
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.INVISIBLE);
    }

    private void starLoading()
    {
        ivLoading.setVisibility(View.VISIBLE);
        RotateAnimation ra = Utils.doRotateAnimation();
        ivLoading.startAnimation(ra);
    }

    @Override
    protected void onDestroy() {
        // Removing callbacks first drops any pending result runnable. Nulling the field then stops
        // the worker from posting a new one.
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler = null;
        ivLoading.setImageBitmap(null);
        if(icvClip != null)
        {
            icvClip.releaseMem();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v == ivCancel)
        {
            onBackPressed();
        }
        else if(v == ivConfirm)
        {
            // isLoadImage is set only after the bitmap reaches icvClip, so a tap before that does
            // nothing.
            if(isLoadImage)
            {
                SocialityShenCeStat.onClickByRes(this, R.string.社交模块_注册登陆_补全信息页_头像剪裁页_裁剪头像);
                // The crop is requested with 2048. A null bitmap leaves the page open with no
                // result set.
                Bitmap bmp = icvClip.getProfileBmp(2048);
                if(bmp != null)
                {
                    String path = Utils.saveTempImage(bmp);
                    // The bitmap is recycled right after saving, since only the saved path is
                    // returned.
                    bmp.recycle();
                    Intent intent = new Intent();
                    intent.putExtra(OutputPath,path);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }


        }
    }

    @Override
    public void onBackPressed() {
        // The exit event is reported after super. It is also reported when the cancel button
        // routes here.
        super.onBackPressed();
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_注册登陆_补全信息页_头像剪裁页_退出头像裁剪页);
    }
}
