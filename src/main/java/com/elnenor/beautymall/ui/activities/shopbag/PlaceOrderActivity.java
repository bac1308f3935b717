/*
 * Opens the order-placement screen. It reads a goods list and an address string from one of two
 * launch-intent bundles, then passes them to a single PlaceOrderFragment in the container layout.
 * initView sets the layout first, reads the intent second and adds the fragment last, because the
 * fragment's arguments are built from the fields that the read fills in. onNewIntent refreshes
 * fromPasswordSet when a running instance is reused.
 */
package com.elnenor.beautymall.ui.activities.shopbag;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.bean.shopbag.GoodsInShopBag;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.fragments.placeAnOrder.PlaceOrderFragment;

import java.util.ArrayList;

public class PlaceOrderActivity extends BeautyMallBaseActivity {

    //----------------------宿主页面传递过来的值
    private String shopBagAddress;
    public ArrayList<GoodsInShopBag> goodsList;
    //传递进来的值 -------------------

    public boolean fromPasswordSet;


    private PlaceOrderFragment placeOrderFragment;
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_place_order_bm);

        FrameLayout container = ((FrameLayout) findViewById(IdRes2.container_place_order));

        readIntentData();

        addPlaceOrderFragment();

    }

    /**
     *   创建 下单项  fragment
     */
    private void addPlaceOrderFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(PlaceOrderFragment.TAG12);
        // The fragment manager restores a tagged fragment after the activity is recreated, so a
        // new fragment is added only when none with TAG12 exists; this keeps a second order
        // fragment from stacking over the restored one.
        if(fragment==null){
            placeOrderFragment = new PlaceOrderFragment();
            placeOrderFragment.setArguments(getIntent().getBundleExtra("data"));
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment reads the goods under placeOrderGoods and the address under
            // shopBagAddress; either may be null when readIntentData found no matching key.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("placeOrderGoods",goodsList);
            bundle.putString("shopBagAddress",shopBagAddress);
            placeOrderFragment.setArguments(bundle);
            fragmentTransaction.add(IdRes2.container_place_order,placeOrderFragment,PlaceOrderFragment.TAG12).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent delivered to an already running instance sets this flag, and a missing
        // extra yields false.
        fromPasswordSet = intent.getBooleanExtra("PasswordSetActivity", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The shopping-bag bundle is checked first, and the goods-detail bundle only when it is
     * absent. With neither extra, or with a missing key, the fields keep their earlier values,
     * which are null on the first run.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if(intent.hasExtra("ShoppingBagActivity")){
            Bundle bundle = intent.getBundleExtra("ShoppingBagActivity");
            if(bundle.containsKey("shopBagAddress")){
                shopBagAddress = bundle.getString("shopBagAddress");
            }
            if(bundle.containsKey("shopBagGoods")){
                goodsList = bundle.getParcelableArrayList("shopBagGoods");
            }
        }else if(intent.hasExtra("GoodsDetailFragment")){
            Bundle bundle = intent.getBundleExtra("GoodsDetailFragment");
            if(bundle.containsKey("goodsDetailGoods_local")){
                goodsList = bundle.getParcelableArrayList("goodsDetailGoods_local");
            }
            // On this path the address field is filled from the goodsDetailGoods_net key, so the
            // fragment receives that string as shopBagAddress.
            if(bundle.containsKey("goodsDetailGoods_net")){
                shopBagAddress = bundle.getString("goodsDetailGoods_net");
            }
        }
    }

    public void onAddressChanged(String addressId){

    }

    public void onRemarkChanged(String orderRemark){

    }

    public void onCouponChanged(String couponId){

    }

    public void onPayStatusChanged(String payStatusId){

    }
}
