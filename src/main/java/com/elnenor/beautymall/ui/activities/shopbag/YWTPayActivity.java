/*
 * Runs a bank web payment inside a WebView. The signed parameters from the launch intent are
 * posted as a form body to a fixed payment URL. After that, the page's current URL decides what
 * back presses do. Loading the merchant return address reports success through the shared
 * MallCallBack listener. Confirming the exit dialog reports cancellation, finishes the screen and
 * clears that listener. initData and initListener use views that initView looks up, so they depend
 * on it having run first.
 */
package com.elnenor.beautymall.ui.activities.shopbag;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.goods.BeautyMallHomePageActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.views.CommonDialog;

    public class YWTPayActivity extends BeautyMallBaseActivity{


    private WebView webView;
    private TextView titleView;
    private ImageView backButton;
    private RelativeLayout rootLayout;
    //-----------------------传递过来的值
    //签名后的支付参数
    private String signedParam;
    private String payUrl = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay";
    //---------------------------------

    private CommonDialog confirmDialog;
    private View dialogView;

    @Override
    protected void initData() {
        titleView.setText("招行一网通");
        // A missing extra leaves signedParam null, and the posted body then carries the text null
        // after the equals sign.
        signedParam = getIntent().getStringExtra("signedParam");

        loadPayPage();

    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a payment-error page the web history is skipped and the exit dialog is shown
                // directly. Elsewhere the toolbar arrow steps back through the web history and
                // only offers to quit once no history is left.
                String url = webView.getUrl();
                BLog.d("无边无际","点击事件url"+url);
                if (url != null && url.contains("MB_EUserP_PayError")) {
                    showExitDialog();
                }else{
                    if(webView.canGoBack()){
                        webView.goBack();
                    }else{
                        showExitDialog();
                    }

                }
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_ywtpay_bm);

        webView = ((WebView) findViewById(IdRes2.webview_ywt));
        titleView = (TextView) findViewById(IdRes2.txt_mall_toolbar_title);
        backButton = (ImageView) findViewById(IdRes2.img_mall_toolbar_back);
        rootLayout = (RelativeLayout) findViewById(IdRes2.rl_root_ywt);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getUrl can return null before any page has loaded. Using an empty string instead keeps
        // the contains checks below from throwing and lets such presses fall through to the
        // default handling.
        String url = webView.getUrl();
        BLog.d("无边无际","onKeyBack---------"+url);
        if (url == null) {
            url = "";
        }
        // Branches are tried in order and each one consumes the event. For example, a back press
        // on a URL containing NP_BindCard goes back when there is history; the same URL with no
        // history reaches the fourth branch and shows the exit dialog. Keys other than back never
        // match and go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("NP_BindCard") && webView.canGoBack()) {
            webView.goBack();
            return true;
        }else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("MB_EUserP_PayOK")){

            // On the success page, back leads to the mall home screen instead of returning to the
            // payment pages.
            goToActivity(BeautyMallHomePageActivity.class,new Bundle());
            return true;
        }else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("MB_EUserPay")) {
            showExitDialog();
            return true;
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("NP_BindCard") && !webView.canGoBack()){
            showExitDialog();
            return true;
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("NP_PayPwdSign.aspx") && webView.canGoBack()){
            webView.goBack();
            return true;
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("MB_EUserP_PayError")) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadPayPage() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);
        // The form field name jsonRequestData is prepended here, and getBytes encodes the body
        // with the platform default charset.
        String mPostParams = "jsonRequestData=" + signedParam;
        webView.postUrl(payUrl, mPostParams.getBytes());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BLog.d("无边无际",url);
                // Hiding the toolbar arrow on the success page leaves the hardware back key, which
                // onKeyDown sends to the home screen, as the only way out.
                if(url.contains("MB_EUserP_PayOK")){
                    //隐藏左上角退出按钮
                    backButton.setVisibility(View.GONE);
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only an exact match on the return address triggers the success callback. The
                // super call still lets the WebView load that page itself.
                if(url.equals("http://www.shop.example/pay/return.do")){
                    MallCallBack.getInstance().mNetPayLinstener.netPaySuccess();//通知支付成功
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void showExitDialog(){
        // Calling this while the dialog is open only closes it, so a second back press acts as a
        // toggle; otherwise a new dialog is built each time.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            return;
        }

        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(this);
        builder.setLayoutId(LayoutRes2.dialog_confirm_notsame_bm);
        builder.setContentId(IdRes2.layout_dialog_password_not_same);
        builder.setParentView(rootLayout);
        confirmDialog = builder.build();
        dialogView = confirmDialog.getContentView();


        TextView confirmTextView = (TextView) dialogView.findViewById(IdRes2.txt_confirm_dialog_confirm_goods);
        TextView cancelTextView = (TextView) dialogView.findViewById(IdRes2.txt_cancel_dialog_confirm_goods);
        TextView questionTextView = (TextView) dialogView.findViewById(IdRes2.txt_question_dialog_place_order);

        questionTextView.setText(StringRes2.bm_quit_ywt_or_not);
        confirmTextView.setText(StringRes2.bm_confirm_departure);
        cancelTextView.setText(StringRes2.bm_let_me_think);

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told about the cancel before the screen closes. It is cleared
                // afterwards so that no later payment event reaches it.
                if(MallCallBack.getInstance().mNetPayLinstener!=null){
                    MallCallBack.getInstance().mNetPayLinstener.netPayCancel();//通知支付取消
                }
                exitFinish();
                MallCallBack.getInstance().setNetPayLinstener(null);
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();

    }
}
