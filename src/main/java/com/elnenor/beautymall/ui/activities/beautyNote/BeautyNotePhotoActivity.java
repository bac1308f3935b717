/*
 * Shows a swipeable pager of the image URLs passed in the launching intent, opening at the tapped
 * picture through a shared element transition. On API 21 and up the enter transition is postponed
 * before super.onCreate and started once the pager has posted its first layout. currentPosition
 * follows page swipes and survives recreation. On exit, finishAfterTransition raises
 * exitingTransition and returns the start and current positions as a result. sharedCallback then
 * points the shared element at the image on the current page, or drops it when that page has no
 * image view, so the caller can animate back to the matching thumbnail.
 */
package com.elnenor.beautymall.ui.activities.beautyNote;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.adapters.beautynote.PhotoPagerAdapter2;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.views.PhotoViewPager;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点击的时候采用共享元素转场到Photo页面，
 */
public class BeautyNotePhotoActivity extends BeautyMallBaseActivity {

    /**
     * imageUrls is replaced by the intent's list in readIntent; getStringArrayListExtra returns
     * null when the "imgs" extra is absent.
     */
    private PhotoViewPager viewPager;
    private List<String> imageUrls = new ArrayList<>();
    private PageIndicatorView pageIndicator;
    private PhotoPagerAdapter2 adapter;
    private int currentPosition;
    private int startPosition;
    /**
     * Set only in finishAfterTransition, so the mapping callback leaves the enter transition
     * untouched and changes only the return mapping.
     */
    private boolean exitingTransition;

    private void readIntent() {
        Intent intent = getIntent();
        //获取图片路径集合
        imageUrls = intent.getStringArrayListExtra("imgs");
        //获取点击ImageView的位置下标
        startPosition = intent.getIntExtra("picPosition", 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void prepareSharedTransition() {

        postponeEnterTransition();

        setEnterSharedElementCallback(sharedCallback);

    }

    /**
     * Registered as the enter callback, but it also runs for the return transition. It uses the
     * exitingTransition flag to act only then.
     */
    SharedElementCallback sharedCallback = new SharedElementCallback() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (exitingTransition) {
                //滑动后改变共享元素
                ImageView sharedElement = adapter.getImageView(currentPosition);
                // No image view exists for the current page, so clearing both the names and the
                // map means nothing animates back.
                if (sharedElement == null) {
                    //不显示共享元素
                    names.clear();
                    sharedElements.clear();
                } else if (startPosition != currentPosition) {
                    // getLocalVisibleRect overwrites rect and returns true when any part of the
                    // view is on screen. If it returns false, the mapping from entry is kept.
                    Rect rect = new Rect();
                    getWindow().getDecorView().getHitRect(rect);
                    //判断当前显示的imageView是否可见
                    if (sharedElement.getLocalVisibleRect(rect)) {
                        names.clear();
                        names.add(sharedElement.getTransitionName());
                        sharedElements.clear();
                        sharedElements.put(sharedElement.getTransitionName(), sharedElement);
                    }
                }
            }
        }
    };

    @Override
    public void finishAfterTransition() {
        //开始退出转场
        exitingTransition = true;
        // These keys match the ones GoodsNoteActivity reads in its exit callback. The result must
        // be set before super finishes, so it arrives in the caller's onActivityReenter.
        Intent intent = new Intent();
        intent.putExtra("extra_start_position", startPosition);
        intent.putExtra("extra_current_position", currentPosition);
        setResult(RESULT_OK, intent);
        super.finishAfterTransition();
    }

    @Override
    protected void initData() {
        adapter = new PhotoPagerAdapter2(imageUrls, this);
        viewPager.setAdapter(adapter);
        // The current item is selected before the indicator is attached, so both start on the
        // tapped picture instead of page 0.
        viewPager.setCurrentItem(startPosition);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setSelected(startPosition);
        // The enter transition postponed in onCreate starts once the pager has laid out the
        // tapped page, which carries the shared element's name.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                supportStartPostponedEnterTransition();
            }
        });
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected page feeds the result extras, the exit mapping in sharedCallback
                // and the transition name set before finishing.
                currentPosition = position;
            }
        });
        adapter.setOnImageReadyListener(new PhotoPagerAdapter2.OnImageReadyListener() {
            @Override
            public void onImageReady(int position, View sharedElement, Drawable drawable) {
                // The URL of the visible page becomes the pager's transition name, the same string
                // GoodsNoteActivity uses as a shared element name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewPager.setTransitionName(imageUrls.get(currentPosition));
                }
                supportFinishAfterTransition();
            }
        });
    }

    @Override
    protected void initView() {
        setActivityContentView(LayoutRes2.activity_beauty_note_photo);
        viewPager = findViewById(IdRes2.vp_photos_banner);
        pageIndicator = findViewById(IdRes2.pager_indicator_photo_banner);
        readIntent();
    }

    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager.setTransitionName(imageUrls.get(currentPosition));
        }
        supportFinishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            prepareSharedTransition();
        }
        super.onCreate(savedInstanceState);
        // A fresh launch starts on the tapped picture; a recreated activity returns to the page
        // that was showing when state was saved.
        if (savedInstanceState == null) {
            currentPosition = startPosition;
        } else {
            currentPosition = savedInstanceState.getInt("extra_current_position");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // The position is saved under the same key that onCreate reads back.
        outState.putInt("extra_current_position", currentPosition);
    }

}
