package cn.garmevio.shareActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sends a picture (or video, "type" 3) with its text to the Weibo app and answers the caller:
 * result RESULT_OK with "errCode" 0 when Weibo took it, 1 when the user came back without
 * sharing, 2 when it could not be sent (no Weibo app, no file).
 */
public class SinaRequestActivity extends Activity {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;
    private static final int REQUEST_SEND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent in = getIntent();
        String pic = in.getStringExtra("pic");
        String video = in.getStringExtra("video");
        String content = in.getStringExtra("content");
        String path = video != null ? video : pic;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(WEIBO_PACKAGE);
        if (content != null) {
            send.putExtra(Intent.EXTRA_TEXT, content);
        }
        if (path != null && new File(path).exists()) {
            send.setType(video != null || in.getIntExtra("type", 2) == 3 ? "video/*" : "image/*");
            // a file link may not leave the app from N on: a video goes as a content link Weibo may read (the share provider's)
            send.putExtra(Intent.EXTRA_STREAM, video != null ? FileProvider.getUriForFile(this, getPackageName() + ".wechatShare", new File(path)) : Uri.fromFile(new File(path)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (content != null) {
            send.setType("text/plain");
        } else {
            answer(ERR_FAIL);
            return;
        }
        try {
            startActivityForResult(send, REQUEST_SEND);
        } catch (ActivityNotFoundException e) {
            answer(ERR_FAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEND) {
            answer(resultCode == RESULT_OK ? ERR_OK : ERR_CANCEL);
        }
    }

    private void answer(int errCode) {
        Intent data = new Intent();
        data.putExtra("errCode", errCode);
        setResult(RESULT_OK, data);
        finish();
    }
}
