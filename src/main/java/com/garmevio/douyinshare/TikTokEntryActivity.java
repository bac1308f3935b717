/*
 * Receives the SDK's callback intent, decodes it through handleIntent, and relays the outcome to
 * DouYinActivity by starting it with a "result" extra before finishing. An error intent relays -1,
 * and a response of type 4 relays the errorCode of its Share.Response.
 */
package com.garmevio.douyinshare;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class TikTokEntryActivity extends AppCompatActivity implements TikTokApiEventHandler {
    TiktokOpenApi api;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = TikTokOpenApiFactory.create(this,1);
        // handleIntent calls back into onResp or onErrorIntent on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Intent data = new Intent();
        data.putExtra("result",-1);
        // The explicit component targets DouYinActivity in this package, which reads the extra in
        // onNewIntent.
        data.setComponent(new ComponentName(this.getPackageName(), DouYinActivity.class.getName()));
        startActivity(data);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type are ignored and relay nothing.
        if(baseResp.getType() == 4) {
            Share.Response resp = (Share.Response)baseResp;
            Intent data = new Intent();
            data.putExtra("result", resp.errorCode);
            data.setComponent(new ComponentName(this.getPackageName(), DouYinActivity.class.getName()));
            startActivity(data);
            finish();
        }
    }
}
