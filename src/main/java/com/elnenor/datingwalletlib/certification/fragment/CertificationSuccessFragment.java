/*
 * Shows the certification success screen. onActivityCreated first looks up the views, then fills
 * the name and ID text views, then attaches the back listener. Each step uses fields set by the
 * step before it. Pressing back replaces this screen with WalletSettingFragment through
 * replaceWithSlide rather than popping the stack.
 */
package com.elnenor.datingwalletlib.certification.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletSettingFragment;

import res.wallet.gen.LayoutIds;
import res.wallet.gen.ResourceIds;

@Deprecated
public class CertificationSuccessFragment extends HallBaseFragment implements View.OnClickListener {
    private View rootView9;
    private ImageView backButton;
    private TextView nameText, idCardText;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView9 = inflater.inflate(LayoutIds.fragment_certification_success, container, false);

        return rootView9;
    }

    /**
     * 在这个生命周期中，去初始化一些控件或者数据
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化布局，展示姓名身份证号码，设置监听

        stopLoadingAnimation();

        captureDecorView();
        startLoadingAnimation();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // iv_back is the only id registered with this listener; clicks from other views do
        // nothing.
        if (id == ResourceIds.iv_back) {
            //返回钱包设置
            replaceWithSlide(new WalletSettingFragment());

        }
    }

    protected void captureDecorView() {
        // Writes fixed literal strings. CertificationFragment creates this fragment with no
        // arguments, so no submitted values reach it.
        nameText.setText("张三");
        idCardText.setText("123456789012345678");

    }

    protected void startLoadingAnimation() {
        //直接设置监听
        backButton.setOnClickListener(this);

    }

    /**
     * Must run before captureDecorView and startLoadingAnimation, which dereference the fields
     * assigned here.
     */
    protected void stopLoadingAnimation() {
//初始化布局
        backButton = rootView9.findViewById(ResourceIds.iv_back);
        nameText = rootView9.findViewById(ResourceIds.tv_name_success);
        idCardText = rootView9.findViewById(ResourceIds.tv_idCard_success);

    }
}
