/*
 * Full-screen viewer that makes an ImageBroser the entire content view and hands it the image list
 * and starting index from the intent.
 */
package com.elnenor.socialitylib.ImageBrowse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.ui.widget.photoview.ImageBroser;

public class ImageBrowseActivity extends BaseActivityV2
{

    ImageBroser imageBroser;
    public static final String KEY_IMGS = "imgs";
    public static final String KEY_INDEX = "index";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        imageBroser = new ImageBroser(this);
        setContentView(imageBroser);
        Intent intent = getIntent();
        if (intent != null)
        {
            // getStringArrayExtra yields null when KEY_IMGS is absent, and that null goes to
            // setImages unchanged; the index defaults to 0.
            String[] imgs = intent.getStringArrayExtra(KEY_IMGS);
            int index = intent.getIntExtra(KEY_INDEX, 0);
            imageBroser.setImages(imgs, index);
        }
    }

    /**
     * Left empty; all setup happens in onCreate.
     */
    @Override
    public void initPresenter()
    {

    }

    @Override
    public void initView()
    {

    }

    @Override
    public void initListener()
    {

    }
}
