// Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.sdk): only what the app calls.
package cn.com.chinatelecom.account.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the privacy agreement of the intent ("privacyProtocolUrl", "privacyProtocolTitle"). */
public class PrivacyWebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("privacyProtocolTitle"));
        WebView web = new WebView(this);
        setContentView(web);
        String url = getIntent().getStringExtra("privacyProtocolUrl");
        if (url != null) {
            web.loadUrl(url);
        }
    }
}
