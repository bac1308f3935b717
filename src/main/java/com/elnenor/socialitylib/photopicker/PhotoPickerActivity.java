/*
 * Hosts a PhotoPickerLayout that lists local media, configured from the launching intent with a
 * mode (chat or avatar) and a MIME-style type filter that defaults to all media. The layout
 * reports back, check-toggle and send actions through a listener. Sending returns the chosen Media
 * list and a destroy-after-read flag as the activity result. Results from the browser and clip
 * screens either update the layout's selection or are passed straight back to the caller. On
 * destroy the layout is cleared, an exit statistics event is recorded and Glide's memory cache is
 * emptied.
 */
package com.elnenor.socialitylib.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoPickerActivity extends BaseActivity
{
    PhotoPickerLayout plPicker;
    boolean isCheck = false;
    /**
     * Picker mode, CHAT_MODE or AVATAR_MODE, read from KEY_PICKER_MODE with CHAT_MODE as the
     * default.
     */
    int Mode = CHAT_MODE;
    String mType = ALL_TYPE;
    public static final String KEY_PICKER_MODE = "KEY_PICKER_MODE";
    public static final int CHAT_MODE = 0;
    public static final int AVATAR_MODE = 1;
    public static final String KEY_PICKER_TYPE = "KEY_PICKER_TYPE";


    public static final String IMAGE_TYPE = "image/*";
    public static final String VIDEO_TYPE = "video/*";
    public static final String ALL_TYPE = "media/*";
    /**
     * Request codes matched in onActivityResult; CODE_SEND is also accepted as a result code
     * coming back from the browser request.
     */
    static final int CODE_REQUEST_BROWSER=0x111;
    public static final int CODE_CLIP_IMAGE = 0x333;
    public static final int CODE_CLIP_VIDEO = 0x444;
    public static final int CODE_SEND = 0x222;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker_main);
        StatusBarUtil.setSocialityStatusBar(this);
        Intent intent = getIntent();
        if (intent != null) {
            Mode = intent.getIntExtra(KEY_PICKER_MODE, CHAT_MODE);
            String mType = intent.getStringExtra(KEY_PICKER_TYPE);
            if(!TextUtils.isEmpty(mType)){
                this.mType = mType;
            }
        }
        plPicker = (PhotoPickerLayout) findViewById(R.id.plPicker);
        plPicker.setMode(Mode);
        plPicker.setPickType(mType);
        plPicker.loadImage();
        plPicker.setOnPhotoActionListener(new PhotoPickerLayout.OnPhotoAction()
        {
            @Override
            public void onClickBack()
            {
                finish();
            }

            @Override
            public void onClickCheck(boolean check)
            {
                // Mirrors the layout's check state; a browser result also overwrites it.
                isCheck = check;
            }

            @Override
            public void onClickSend(ArrayList<Media> checkImgs, boolean destoryAfterRead)
            {
                // An empty selection shows a toast asking for at least one image or one video and
                // keeps the picker open.
                if(checkImgs.size() <= 0){
                    ToastUtils.showToast(PhotoPickerActivity.this, "请至少选择一张图片或一个视频",Toast.LENGTH_SHORT);
                }else {
                    Intent intent = new Intent();
                    // The list travels as a Serializable extra under check_imgs, the same key the
                    // browser result is read back from.
                    intent.putExtra("check_imgs", checkImgs);
                    intent.putExtra("destory_after_read", destoryAfterRead);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        plPicker.clear();
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_注册登陆_补全信息页_相册选图页_退出相册选图);
        // Glide.get returns the app-wide instance, so this empties Glide's memory cache for the
        // whole app, not only this screen's requests.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onBackPressed()
    {
        // The layout handles back first; the activity finishes only when onBack returns true.
        if(plPicker.onBack()) {
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CODE_REQUEST_BROWSER:{
                if(data != null && resultCode == Activity.RESULT_OK) {
                    // The browser returns its edited selection and flag, which are pushed back
                    // into the layout while the picker stays open.
                    ArrayList<Media> checkImgs = (ArrayList<Media>)data.getSerializableExtra("check_imgs");
                    isCheck = data.getBooleanExtra("destory_after_read", false);
                    plPicker.updateCheckInfo(checkImgs, isCheck);
                }else if(data != null && resultCode == CODE_SEND){
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }break;
            // A clip result is forwarded as-is only on RESULT_OK; a cancel or a null intent leaves
            // the picker open.
            case CODE_CLIP_IMAGE:{
                if(data != null && resultCode == Activity.RESULT_OK){
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }break;
            case CODE_CLIP_VIDEO:{
                if(data != null && resultCode == Activity.RESULT_OK){
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }break;
        }
    }

}
