/*
 * Hosts the bill record list in a single fragment and keeps the userId passed in the launching
 * intent so that callers can read it.
 */
package com.elnenor.datingwalletlib.accountbill.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.accountbill.fragment.BillRecordFragment;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;

import walletlib.res.ids.LayoutIds;
import walletlib.res.ids.ResourceIds;

public class BillRecordActivity extends BaseWalletAppCompatActivity {
    /**
     * Set only when this activity adds the fragment itself; after a restore it stays null, because
     * the existing fragment is reused.
     */
    private BillRecordFragment billRecordFragment;
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_bill_record);
        // userId is read before the fragment transaction is committed.
        readIntentParams(getIntent());
        requestFeatureNoTitle();
    }
    private void requestFeatureNoTitle() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // a restored fragment is already attached and must not be added again
        if (fragmentManager.findFragmentByTag("BillRecordFragment") == null) {
            billRecordFragment = new BillRecordFragment();
            transaction.add(ResourceIds.container_bill_record, billRecordFragment, "BillRecordFragment").commit();
        }
    }

    private void readIntentParams(Intent intent) {
        if (intent != null) {
            Bundle dataBundle = intent.getBundleExtra("data");
            // A missing or empty bundle leaves userId null.
            if (dataBundle != null && dataBundle.size() > 0) {
                userId = dataBundle.getString("userId");
            }
        }
    }

    /**
     * Returns the userId read from the intent bundle, or null when none was passed.
     */
    public String captureScreen() {
        return userId;
    }
}
