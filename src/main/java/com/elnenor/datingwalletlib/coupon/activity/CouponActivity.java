/*
 * Shows the coupon screen. On creation it inflates the activity layout, paints the status bar
 * white and reads the user id from the launching intent. It then mounts a single
 * CouponBasicFragment in the coupon container.
 */
package com.elnenor.datingwalletlib.coupon.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.coupon.fragment.CouponBasicFragment;
import com.elnenor.datingwalletlib.frame.activity.BaseAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;

import lib.wallet.res.LayoutIds;
import lib.wallet.res.ResourceIds;

public class CouponActivity extends BaseAppCompatActivity {

	/**
	 * Assigned in captureScreen to either the restored or a freshly created fragment instance.
	 */
	private CouponBasicFragment basicFragment;
	private String userId;

	/**
	 * Looks the fragment up by the tag "CouponBasicFragment" so a restored instance is reused
	 * after the activity is recreated, instead of a second one being added. replace then installs
	 * it in fl_coupon_container under the same tag, so the next lookup finds it.
	 */
	private void captureScreen() {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = supportFragmentManager
				.beginTransaction();
		Fragment findFragmentByTag = supportFragmentManager
				.findFragmentByTag("CouponBasicFragment");
		if (findFragmentByTag == null) {
			basicFragment = new CouponBasicFragment();
		} else {
			basicFragment = (CouponBasicFragment) findFragmentByTag;
		}
		transaction.replace(ResourceIds.fl_coupon_container, basicFragment, "CouponBasicFragment");
		transaction.commit();
	}

	/**
	 * Expects the extras to carry a Bundle under "data" that holds a "userId" string. A null
	 * intent leaves userId as it was.
	 */
	private void parseIntentData(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("data");
			userId = bundle.getString("userId");
			Logger.debug("coupon", "getIntentData: " + userId);
			setUserId(userId);
		}
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_coupon);
		StatusBarUtils.setStatusBarColor(this, Color.WHITE);
		parseIntentData(getIntent());
		captureScreen();
	}
}
