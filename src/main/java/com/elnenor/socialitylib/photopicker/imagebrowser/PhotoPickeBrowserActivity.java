/*
 * Full-screen activity that shows picked media in an ImageBrowserLayout and hands the checked
 * selection back to its caller. Its inputs arrive through the DataTransferHelper singleton rather
 * than through the launching Intent. The result Intent reuses the KEY_CHECK_IMGS and
 * KEY_DESTORY_AFTER_READ keys. Back returns RESULT_OK, send returns result code 546, and onDestroy
 * clears the shared data when the activity is finishing.
 */
package com.elnenor.socialitylib.photopicker.imagebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.util.DataTransferHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPickeBrowserActivity extends BaseActivityV2 {
    /**
     * These keys are used both for the shared input map and for the result Intent extras.
     */
    public static final String KEY_IMGS = "imgs";
    public static final String KEY_CHECK_IMGS = "check_imgs";
    public static final String KEY_INDEX = "index";
    public static final String KEY_DESTORY_AFTER_READ = "destory_after_read";

    ImageBrowserLayout imageBroser;

    @Override
    public void initPresenter() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws. The window is
        // then made full-screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageBroser = new ImageBrowserLayout(this);
        setContentView(imageBroser);
        // The caller must store a map holding all four keys before launching. A missing map, index
        // or flag throws NullPointerException here or when unboxed, and the list casts are
        // unchecked.
        HashMap<String,Object> param = (HashMap<String, Object>) DataTransferHelper.getInstance().getData();
        ArrayList<Media> imgs = (ArrayList<Media>) param.get(KEY_IMGS);
        ArrayList<Media> check = (ArrayList<Media>) param.get(KEY_CHECK_IMGS);
        int index = (Integer) param.get(KEY_INDEX);
        boolean destoryAfterRead = (boolean) param.get(KEY_DESTORY_AFTER_READ);
        imageBroser.setImages(imgs,check,index,destoryAfterRead);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back always returns RESULT_OK with the layout's current selection and flag, so leaving
        // by back still delivers the edited selection.
        intent.putExtra(KEY_CHECK_IMGS,imageBroser.checkImages);
        intent.putExtra(KEY_DESTORY_AFTER_READ,imageBroser.isDestoryAfterRead);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared data once the screen is finishing, so a later launch does not read this
        // screen's lists; a screen recreated after a configuration change reads them again.
        if (isFinishing()) {
            DataTransferHelper.getInstance().clearData();
        }
        super.onDestroy();
    }

    public void send(ArrayList<Media> checkImages, boolean destoryAfterRead) {
        Intent intent = new Intent();
        intent.putExtra(KEY_CHECK_IMGS,checkImages);
        intent.putExtra(KEY_DESTORY_AFTER_READ,destoryAfterRead);
        // 546 separates this exit from back's RESULT_OK, so the caller's onActivityResult has to
        // check for this code to tell the two exits apart.
        setResult(546,intent);
        finish();
    }


}
