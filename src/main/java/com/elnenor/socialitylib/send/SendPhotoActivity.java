/*
 * Full-screen preview of photo paths passed in the "pic" string-array extra, shown as swipeable
 * pages with a burn-after-viewing toggle and a send button. onCreate runs initData, initView and
 * initListener in that order. initData sets m_noPhoto, which initView reads before filling the
 * pager, and initListener attaches to views that initView creates. Send posts a
 * SendPictureReadDestroyEvent with the flag and paths on the default EventBus, then finishes.
 * onDestroy detaches the adapter and empties its view list.
 */
package com.elnenor.socialitylib.send;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.chatmodel.SendPictureReadDestroyEvent;
import com.elnenor.socialitylib.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SendPhotoActivity extends BaseActivityV2 implements View.OnClickListener
{

    private FrameLayout m_mainFrame;

    private ImageView m_back;
    private LinearLayout m_destoryAfterSeenFrame;
    private ImageView m_destoryAfterSeenIcon;
    private ViewPager m_viewpager;
    private FrameLayout m_send;

    /**
     * Starts false, matching the unselected icon set in initView. onClick toggles it, and it goes
     * into the send event.
     */
    private boolean m_destoryAfterSeen;
    /**
     * Whenever m_noPhoto is false, this is non-null and non-empty, and every entry names an
     * existing file.
     */
    private String[] m_picPathList;
    private MyPagerAdapter m_adapter;

    /**
     * Set when the extra is missing or empty, or when any path is empty or not found. It stops
     * both pager filling and sending.
     */
    private boolean m_noPhoto = false;

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        m_mainFrame = new FrameLayout(this);
        m_mainFrame.setBackgroundColor(0xff000000);
        setContentView(m_mainFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        initData();
        initView();
        initListener();

    }

    /**
     * Returns early only when every path exists. Otherwise it falls through, marks the screen as
     * having no photo and shows a toast. One bad path rejects the whole list.
     */
    private void initData()
    {
        Utils.init(SendPhotoActivity.this);
        if(getIntent() != null)
        {
            m_picPathList = getIntent().getStringArrayExtra("pic");
            if(m_picPathList != null && m_picPathList.length > 0)
            {
                boolean isExists = checkAllPhotoExists(m_picPathList);
                if(isExists)
                {
                    return;
                }
            }
        }

        //这会是空数据了
        m_noPhoto = true;
        Toast.makeText(SendPhotoActivity.this, getResources().getString(R.string.send_photo_no_photo), Toast.LENGTH_SHORT).show();

    }

    /**
     * Treats a null or empty path as missing and stops at the first failure. For example,
     * ["a.jpg", ""] returns false on the second entry, and a zero-length array returns true.
     */
    private boolean checkAllPhotoExists(String[] picPathList)
    {
        for(int i = 0; i < picPathList.length; i++)
        {
            String path = picPathList[i];
            if(path != null && path.length() > 0)
            {
                File file = new File(path);
                if(!file.exists())
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        // Compares by reference against the three clickable views created in initView.
        if(v == m_back)
        {
            finish();
        }
        else if(v == m_destoryAfterSeenFrame)
        {
            // Flips the flag and swaps the icon in the same step, so the icon always shows the
            // current state.
            if(m_destoryAfterSeen)
            {
                m_destoryAfterSeen = false;
                if(m_destoryAfterSeenIcon != null)
                {
                    m_destoryAfterSeenIcon.setImageResource(R.drawable.send_photo_destory_unselected);
                }
            }
            else
            {
                m_destoryAfterSeen = true;
                if(m_destoryAfterSeenIcon != null)
                {
                    m_destoryAfterSeenIcon.setImageResource(R.drawable.send_photo_destory_selected);
                }
            }

        }
        else if(v == m_send)
        {
            // With no valid photos, send does nothing and the screen stays open.
            if(m_noPhoto)
            {
                return;
            }

            // The event carries the current flag and the path array. It is posted before finish,
            // so it goes out even as the screen closes.
            SendPictureReadDestroyEvent event = new SendPictureReadDestroyEvent(m_destoryAfterSeen, m_picPathList);
            EventBus.getDefault().post(event);

            finish();
        }
    }

    /**
     * Builds a vertical stack: a title bar with a height from Utils.getRealPixel(90), the pager,
     * and a bottom bar with a height from Utils.getRealPixel(110).
     */
    @Override
    public void initView()
    {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START | Gravity.TOP;
        m_mainFrame.addView(root, params);

        //上面的标题
        FrameLayout linearLayout_3 = new FrameLayout(this);
        linearLayout_3.setBackgroundColor(0xff000000);
        LinearLayout.LayoutParams params_3 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel(90));
        params_3.gravity = Gravity.START | Gravity.TOP;
        params_3.weight = 0;
        root.addView(linearLayout_3, params_3);
        {
            //返回键
            m_back = new ImageView(SendPhotoActivity.this);
            m_back.setImageResource(R.drawable.white_back_icon);
            FrameLayout.LayoutParams params_ = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params_.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            linearLayout_3.addView(m_back, params_);

            //标题
            TextView title = new TextView(SendPhotoActivity.this);
            title.setText(getResources().getString(R.string.send_photo_title));
            title.setTextColor(0xffffffff);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            FrameLayout.LayoutParams params_2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params_2.gravity = Gravity.CENTER;
            linearLayout_3.addView(title, params_2);
        }

        //中间的view pager
        m_viewpager = new ViewPager(SendPhotoActivity.this);
        LinearLayout.LayoutParams params_4 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params_4.gravity = Gravity.START | Gravity.TOP;
        // The two bars have weight 0 and this has weight 1, so the pager fills the height left
        // between them.
        params_4.weight = 1;
        root.addView(m_viewpager, params_4);




        // Relies on initData having run. When this is false, m_picPathList is non-null and
        // non-empty.
        if(!m_noPhoto)
        {
            //填充view pager
            ArrayList<PreviewView> tmp = new ArrayList<>();
            for(int i = 0; i < m_picPathList.length; i++)
            {
                String picPath = m_picPathList[i];
                // Every page view is built up front, one per path, and handed to the adapter as a
                // fixed list.
                PreviewView pv = new PreviewView(SendPhotoActivity.this);
                pv.padding = 0;
                pv.setSource(picPath);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.START | Gravity.TOP;
                pv.setLayoutParams(lp);
                tmp.add(pv);
            }
            // Keeps up to two pages on each side of the current one attached.
            m_viewpager.setOffscreenPageLimit(2);
            m_adapter = new MyPagerAdapter(tmp);
            m_viewpager.setAdapter(m_adapter);
            m_viewpager.addOnPageChangeListener(new OnMyPageChangeListener());
            m_adapter.notifyDataSetChanged();
        }

        //下面的操作栏
        FrameLayout linearLayout_4 = new FrameLayout(this);
        linearLayout_4.setBackgroundColor(0xff000000);
        LinearLayout.LayoutParams params_5 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel(110));
        params_5.gravity = Gravity.START | Gravity.BOTTOM;
        params_5.weight = 0;
        root.addView(linearLayout_4, params_5);
        {
            //看后即焚
            m_destoryAfterSeenFrame = new LinearLayout(SendPhotoActivity.this);
            m_destoryAfterSeenFrame.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams params_ = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params_.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            params_.leftMargin = Utils.getRealPixel(34);
            linearLayout_4.addView(m_destoryAfterSeenFrame, params_);
            {
                m_destoryAfterSeenIcon = new ImageView(SendPhotoActivity.this);
                // Starts unselected to match the initial false value of m_destoryAfterSeen.
                m_destoryAfterSeenIcon.setImageResource(R.drawable.send_photo_destory_unselected);
                LinearLayout.LayoutParams params_c_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_c_1.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                m_destoryAfterSeenFrame.addView(m_destoryAfterSeenIcon, params_c_1);

                ImageView hotFlameIcon = new ImageView(SendPhotoActivity.this);
                hotFlameIcon.setImageResource(R.drawable.send_photo_destory_burn);
                LinearLayout.LayoutParams params_c = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_c.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                params_c.leftMargin = Utils.getRealPixel(26);
                m_destoryAfterSeenFrame.addView(hotFlameIcon, params_c);

                TextView destoryText = new TextView(this);
                destoryText.setText(getResources().getString(R.string.send_photo_destory_text));
                destoryText.setTextColor(0xffffffff);
                destoryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                LinearLayout.LayoutParams params_c_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_c_2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                params_c_2.leftMargin = Utils.getRealPixel(10);
                m_destoryAfterSeenFrame.addView(destoryText, params_c_2);
            }

            //发送
            m_send = new FrameLayout(SendPhotoActivity.this);
            m_send.setBackgroundResource(R.drawable.chat_give_gifts_bg);
            FrameLayout.LayoutParams params_send = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_send.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            params_send.rightMargin = Utils.getRealPixel(16);
            linearLayout_4.addView(m_send, params_send);
            {
                TextView sendText = new TextView(this);
                sendText.setText(getResources().getString(R.string.send_photo_send_text));
                sendText.setTextColor(0xffffffff);
                sendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                sendText.getPaint().setFakeBoldText(true);
                FrameLayout.LayoutParams params_send_text = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params_send_text.gravity = Gravity.CENTER;
                m_send.addView(sendText, params_send_text);
            }
        }

    }

    @Override
    public void initListener()
    {
        // The null checks cover views that initView did not create. All three views are created
        // whenever initView has run.
        if(m_back != null)
        {
            m_back.setOnClickListener(this);
        }
        if(m_destoryAfterSeenFrame != null)
        {
            m_destoryAfterSeenFrame.setOnClickListener(this);
        }
        if(m_send != null)
        {
            m_send.setOnClickListener(this);
        }
    }

    /**
     * Every callback is empty, so page changes trigger no action.
     */
    private class OnMyPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {

        }
    }

    /**
     * The pages are the prebuilt views themselves, so each page's key object is its own view and
     * isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter
    {
        private ArrayList<PreviewView> m_previewList;

        public MyPagerAdapter(ArrayList<PreviewView> m_previewList)
        {
            this.m_previewList = m_previewList;
        }

        @Override
        public int getCount()
        {
            if(m_previewList != null)
            {
                return m_previewList.size();
            }
            else
            {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o)
        {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            // Attaches the prebuilt view for this position and returns it as the page key. It
            // returns null once clean has emptied or dropped the list.
            if(m_previewList != null && m_previewList.size() > 0)
            {
                container.addView(m_previewList.get(position));
                return m_previewList.get(position);
            }
            return null;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            // Detaches the view but leaves it in the list, so instantiateItem can add the same
            // view back when the page returns. The size check covers a list emptied by clean.
            if(m_previewList != null && m_previewList.size() > position)
            {
                container.removeView(m_previewList.get(position));
            }
        }

        /**
         * After this, the list is null and getCount returns 0.
         */
        public void clean()
        {
            if(m_previewList != null)
            {
                m_previewList.clear();
                m_previewList = null;
            }
        }

    }

    @Override
    protected void onDestroy()
    {
        // The adapter is detached before clean runs, so the pager no longer calls into the list
        // being emptied.
        if(m_viewpager != null)
        {
            m_viewpager.setAdapter(null);
            m_viewpager.removeOnPageChangeListener(null);
        }
        if(m_adapter != null)
        {
            m_adapter.clean();
            m_adapter = null;
        }

        super.onDestroy();
    }
}
