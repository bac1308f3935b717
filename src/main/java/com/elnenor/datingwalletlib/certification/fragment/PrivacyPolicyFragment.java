/*
 * Displays the privacy policy layout, whose only interactive view is a back button that calls
 * popBackStack2. onActivityCreated finds the button, calls captureDecorView, which does nothing
 * here, and then attaches the click listener. The listener step depends on the lookup having
 * already run.
 */
package com.elnenor.datingwalletlib.certification.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;

import res.wallet.gen.LayoutIds;
import res.wallet.gen.ResourceIds;

@Deprecated
public class PrivacyPolicyFragment extends HallBaseFragment implements View.OnClickListener {
    private View rootView10;
    private ImageView backButton;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView10 = inflater.inflate(LayoutIds.fragment_privacy_policy, container, false);

        return rootView10;
    }

    /**
     * 在这个生命周期中，去初始化一些控件或者数据
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stopLoadingAnimation();
        captureDecorView();
        startLoadingAnimation();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.iv_back) {
            // Goes back through the back stack rather than replacing the fragment, unlike the
            // success screen's back button.
            popBackStack2();

        }
    }

    protected void captureDecorView() {

    }

    protected void startLoadingAnimation() {
        //直接设置监听
        backButton.setOnClickListener(this);
    }

    /**
     * Assigns backButton, which startLoadingAnimation dereferences. Calling them in the opposite
     * order would throw NullPointerException.
     */
    protected void stopLoadingAnimation() {
//初始化布局
        backButton = rootView10.findViewById(ResourceIds.iv_back);

    }
}
