package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.chat.emotiongifts.adapter.EmotionGiftsFragmentAdapter;

import java.util.ArrayList;

/**
 * The gifts page of the chat's panel: one page of gifts per group the server sends, each a
 * GiftsFactoryFragment. The groups come in through loadIMChatGiftsSuccess.
 */
public class GiftsFragment extends BaseFragment {

    private ViewPager mViewPager;
    private ArrayList<IMChatGiftsModel> mGifts;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewPager = new ViewPager(getActivity());
        mViewPager.setId(View.generateViewId());
        if (mGifts != null) {
            showGifts();
        }
        return mViewPager;
    }

    public void loadIMChatGiftsSuccess(ArrayList<IMChatGiftsModel> giftsModels) {
        mGifts = giftsModels;
        if (mViewPager != null && isAdded()) {
            showGifts();
        }
    }

    private void showGifts() {
        ArrayList<Fragment> pages = new ArrayList<>();
        for (IMChatGiftsModel group : mGifts) {
            if (group == null || group.list == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("imchatgifts", group.list);
            pages.add(BaseFragment.newInstance(GiftsFactoryFragment.class, bundle));
        }
        mViewPager.setAdapter(new EmotionGiftsFragmentAdapter(getChildFragmentManager(), pages));
    }
}
