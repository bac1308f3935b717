package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.chat.IMChatActivity;
import com.elnenor.socialitylib.chat.emotiongifts.adapter.EmotionGiftsFragmentAdapter;

import java.util.ArrayList;

/**
 * The gifts page of the chat's panel: one page of gifts per group the server sends, each a
 * GiftsFactoryFragment, and the give button under them. The page asks the chat for the gift list
 * when it is built; the groups come in through loadIMChatGiftsSuccess. The give button gives the
 * gift checked on the page in view (GiftsFactoryFragment.isCheckVisible/getCheckGifts) through the
 * chat's gradualGifts.
 */
public class GiftsFragment extends BaseFragment {

    private ViewPager mViewPager;
    private ArrayList<IMChatGiftsModel> mGifts;
    private ArrayList<Fragment> mPages = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_gifts_fragment, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_chatGifts);
        view.findViewById(R.id.tv_giveGift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giveGift();
            }
        });
        if (mGifts != null) {
            showGifts();
        } else {
            ((IMChatActivity) getActivity()).mIMChatPresenter.loadChatGifts();
        }
        return view;
    }

    public void loadIMChatGiftsSuccess(ArrayList<IMChatGiftsModel> giftsModels) {
        mGifts = giftsModels;
        if (mViewPager != null && isAdded()) {
            showGifts();
        }
    }

    private void giveGift() {
        for (Fragment page : mPages) {
            if (page instanceof GiftsFactoryFragment && ((GiftsFactoryFragment) page).isCheckVisible()) {
                IMChatGiftsModel.GiftDetail gift = ((GiftsFactoryFragment) page).getCheckGifts();
                if (gift != null) {
                    ((IMChatActivity) getActivity()).gradualGifts(gift);
                }
                return;
            }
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
        mPages = pages;
        mViewPager.setAdapter(new EmotionGiftsFragmentAdapter(getChildFragmentManager(), pages));
    }
}
