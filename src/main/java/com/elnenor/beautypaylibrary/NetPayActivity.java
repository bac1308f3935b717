/*
 * Hosts a WebView payment page: it POSTs the signed parameter from the launching intent to a URL
 * taken from BeautyPayConstant, or from saved state, and reports the outcome through the listener
 * held by the BeautyPayCallBack singleton. onCreate must resolve the URL and run initView before
 * initData and initListener, because those later steps use the found views and the URL. Both the
 * toolbar back button and the hardware back key are routed by substrings of the current page URL.
 * A press either steps back in web history, is swallowed, or calls quitYWT. quitYWT toggles a
 * lazily built confirm dialog, and its confirm button reports a cancel and finishes the activity.
 */
package com.elnenor.beautypaylibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.beautypaylibrary.callback.BeautyPayCallBack;
import com.elnenor.beautypaylibrary.views.BCDialog;
import com.elnenor.beautypaylibrary.views.BasePayDialog;
import com.elnenor.beautypaylibrary.views.JaneDialog;

/**
 * 易网通界面
 */
public class NetPayActivity extends AppCompatActivity {
  /**
   * 外部传入的url
   */
  private String url;
  /**
   * 签名的参数
   */
  private String signedParam;
  private WebView mWebView;
  private RelativeLayout mRlRoot;
  private RelativeLayout mLayoutBar;
  private TextView mTvTitle;
  private ImageView mIvBack;
  /**
   * Built lazily on the first quit and then reused, so whichever style appSourceCode selected at
   * that moment is the one shown later.
   */
  private BasePayDialog mBasePayDialog;
  /**
   * 美妆的标志位
   */
  private static final String BEAUTY_CAMERA = "beauty_camera";
  /**
   * jane的标志位
   */
  private static final String JANE = "jane";
  /**
   * Holds the root view of the most recently wired dialog; it is read only inside
   * initDialogListener.
   */
  private View mDialogView;
  /**
   * 测试的tag标志
   */
  private static final String TAG = "NetPayActivity";


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_net_pay);
    // A non-null constant URL wins over saved state, and debugModel then swaps in the debug URL;
    // the saved URL is used only when sNetPayUrl is null, and if neither exists url stays null.
    if (BeautyPayConstant.sNetPayUrl != null) {
      url = BeautyPayConstant.debugModel ? BeautyPayConstant.sDebugNetPayUrl : BeautyPayConstant.sNetPayUrl;
    } else if (savedInstanceState != null) {
      url = savedInstanceState.getString("netPayUrl");
    }
    initView();
    initData();
    initListener();
  }

  protected void initView() {
    mWebView = (WebView) this.findViewById(R.id.webview_net_pay);
    mRlRoot = (RelativeLayout) this.findViewById(R.id.rl_root_ywt);
    mLayoutBar = (RelativeLayout) this.findViewById(R.id.pay_toolbar_layout);
    mTvTitle = (TextView) this.findViewById(R.id.txt_mall_toolbar_title);
    mIvBack = (ImageView) this.findViewById(R.id.img_mall_toolbar_back);
  }

  protected void initData() {
    mTvTitle.setText("招行一网通");
    // Must be read before initWebView, which builds the POST body from it.
    signedParam = getIntent().getStringExtra("signedParam");
    initWebView();
    // Any value other than the two flags falls to the default branch, which applies the same
    // styling as the jane case.
    switch (String.valueOf(BeautyPayConstant.appSourceCode)) {
      //美妆
      case BEAUTY_CAMERA:
        mLayoutBar.setBackgroundColor(Color.WHITE);
        mIvBack.setBackgroundResource(R.drawable.bm_nav_ic_back);
        mTvTitle.setTextColor(this.getResources().getColor(R.color.bm_color_333333));
        break;
      case JANE:
        mLayoutBar.setBackgroundResource(R.drawable.android_bg_90);
        mIvBack.setBackgroundResource(R.drawable.jane_nav_ic_back);
        mTvTitle.setTextColor(this.getResources().getColor(R.color.bp_color_ffffff));
        break;
      default:
        mLayoutBar.setBackgroundResource(R.drawable.android_bg_90);
        mIvBack.setBackgroundResource(R.drawable.jane_nav_ic_back);
        mTvTitle.setTextColor(this.getResources().getColor(R.color.bp_color_ffffff));
        break;
    }
  }

  private void initWebView() {
    WebSettings settings = mWebView.getSettings();

    settings.setJavaScriptEnabled(true);
    settings.setSaveFormData(false);
    settings.setSavePassword(false);
    settings.setSupportZoom(false);

    // The body is not URL-encoded; string concatenation turns a null signedParam into
    // "jsonRequestData=null".
    String postData = "jsonRequestData=" + signedParam;

    mWebView.postUrl(url, postData.getBytes());
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Reaching the fixed return address reports success and finishes; the super result is
        // still returned, so the WebView goes on with its default handling.
        if (url.equals("http://pay-return.example/pay/return.do")) {
          BeautyPayCallBack.getInstance().mNetPayListener.netPaySuccess();
          exitFinish();
        }
        return super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // On the success page the toolbar back button is hidden, and onKeyDown also swallows the
        // back key there, so the user cannot leave that page from either control.
        if (url.contains("MB_EUserP_PayOK")) {
          mIvBack.setVisibility(View.GONE);
        }
      }
    });
  }

  protected void initListener() {
    //外部返回走到Dialog，内部返回走到webview内。
    mIvBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // On the error page, back opens the quit dialog instead of walking web history.
        if (mWebView.getUrl() != null && mWebView.getUrl().contains("MB_EUserP_PayError")) {
          quitYWT();
        } else if (mWebView.canGoBack()) {
          mWebView.goBack();
        } else {
          quitYWT();
        }
      }
    });
  }

  /**
   * 退出易网通界面
   */
  private void quitYWT() {
    // Toggles the dialog: a press while it is showing only dismisses it, otherwise it is shown in
    // the style chosen by appSourceCode.
    if (mBasePayDialog != null && mBasePayDialog.isShowing()) {
      mBasePayDialog.dismiss();
    } else {
      switch (String.valueOf(BeautyPayConstant.appSourceCode)) {
        //美妆
        case BEAUTY_CAMERA:
          showBCDialog();
          break;
        //JANE
        case JANE:
          showJaneDialog();
          break;
        default:
          showJaneDialog();
          break;
      }
    }
  }

  /**
   * 显示美妆的Dialog
   */
  private void showBCDialog() {
    // Built only when no dialog exists yet; if the Jane dialog was built first, that instance is
    // the one shown here.
    if (mBasePayDialog == null) {
      initBCDialog();
    }
    mBasePayDialog.showDialog();
  }

  /**
   * 初始化美妆的Dialog
   */
  private void initBCDialog() {
    mBasePayDialog = new BCDialog.Builder().context(this).resId(R.layout.dialog_quit_ywt_bm)
            .rectResId(R.id.layout_quit_netpay_rect).containor(mRlRoot).build();
    initDialogListener(mBasePayDialog);
  }


  /**
   * 显示JANE的Dialog
   */
  private void showJaneDialog() {
    if (mBasePayDialog == null) {
      initJaneDialog();
    }
    mBasePayDialog.showDialog(this);
  }

  /**
   * 初始化Jane的Dialog
   */
  private void initJaneDialog() {
    mBasePayDialog = new JaneDialog.Builder().context(this).resId(R.layout.dialog_quit_ywt_jane)
            .rectResId(R.id.layout_quit_netpay_rect).containor(mRlRoot).build();
    initDialogListener(mBasePayDialog);
  }

  /**
   * 初始化Dialog的按钮监听
   */
  private void initDialogListener(final BasePayDialog dialog) {
    // Confirm reports a cancel to the listener, if one is set, and then exits; the cancel button
    // only dismisses the dialog it was wired for.
    mDialogView = dialog.getDialog();
    TextView view = (TextView) mDialogView.findViewById(R.id.txt_confirm_dialog);
    final TextView cancelView = (TextView) mDialogView.findViewById(R.id.txt_cancel_dialog);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (BeautyPayCallBack.getInstance().mNetPayListener != null) {
          BeautyPayCallBack.getInstance().mNetPayListener.netPayCancel();
        }
        exitFinish();
      }
    });

    cancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A null URL becomes empty so the contains checks cannot fail; with an empty URL only the
    // final no-history check can match.
    String url = mWebView.getUrl();
    if (url == null) {
      url = "";
    }

    // Branch order decides the result: for a URL containing NP_BindCard, a back press with history
    // goes back here, and one without history is caught by the quit branch below.
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && url.contains("NP_BindCard") && mWebView.canGoBack()) {
      //主要是绑定卡那边。该项目的返回监听走两边，一有外部dialog，二有内部的返回
      mWebView.goBack();
      return true;
    }
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && url.contains("MB_EUserP_PayOK")) {
      return true;
    }

    // A back press on a page whose URL contains MB_EUserPay opens the quit dialog even when web
    // history exists.
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && url.contains("MB_EUserPay")) {
      quitYWT();
      return true;
    }
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && url.contains("NP_BindCard") && !mWebView.canGoBack()) {
      quitYWT();
      return true;
    }

    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && url.contains("NP_PayPwdSign.aspx") && mWebView.canGoBack()) {
      mWebView.goBack();
      return true;
    }

    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && url.contains("MB_EUserP_PayError")) {
      quitYWT();
      return true;
    }
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && url.contains("NP_BindCard")) {
      quitYWT();
      return true;
    }
    // For other pages, back with no history quits, while back with history passes to the default
    // key handling.
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && !mWebView.canGoBack()) {
      quitYWT();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Keeps the URL so a recreated activity can reload it when sNetPayUrl is null.
    outState.putString("netPayUrl", url);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * 正常退出
   */
  public void exitFinish() {
    // Clears the singleton's listener before finishing, so it no longer holds this payment's
    // callbacks.
    BeautyPayCallBack.getInstance().setNetPayListener(null);
    this.finish();
  }

}
