/*
 * Shows the signed-in user's saved delivery addresses inside the place-order screen, and lets the
 * user pick one for the order, mark one as default, edit, delete or add an address. onCreateView
 * runs initView, initData and initListener in that order, and onStart posts a delayed fetch that
 * fills the adapter and switches between the empty layout and the add button. Picking a row copies
 * its fields into the static DeliverUser fields and navigates back. Deleting keeps the chosen id
 * in pendingAddressId between the icon tap and the dialog confirmation. One
 * DeliveryAddressFragment instance serves both add and edit, and its arguments bundle tells the
 * two apart.
 */
package com.elnenor.beautymall.ui.fragments.placeAnOrder;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.R;
import com.elnenor.beautymall.adapters.AddressAdapter;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.bean.HttpBean;
import com.elnenor.beautymall.bean.placeorder.AddressList;
import com.elnenor.beautymall.bean.placeorder.DeliverUser;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.shopbag.PlaceOrderActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.NetWorkUtils;
import com.elnenor.beautymall.utils.httphelper.PlaceOrderHttpHelper;
import com.elnenor.beautymall.views.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for its own views, for both dialogs and for the adapter, which
 * receives this fragment in its constructor, so every tap is routed through onClick by view id.
 */
public class AddressLibraryFragment extends BeautyMallBaseFragment implements View.OnClickListener, AddressAdapter.OnDefaultChooseListener, BaseRecyclerAdapter2.OnItemClickListener, AddressAdapter.OnEmptyStateListener {
    public static final String TAG10 = AddressLibraryFragment.class.getSimpleName();
    private TextView titleView;
    private ImageView backButton;
    /**
     * 新增收货地址
     */
    private TextView addAddressButton;
    private RecyclerView addressRecyclerView;
    private LinearLayout emptyLayout;
    private TextView addAddressTextView;
    private AddressAdapter addressAdapter;
    /**
     * Both dialogs are built once per view creation in initDeleteDialog, and onActivityBackPress
     * closes whichever is open before back navigation is allowed.
     */
    private CommonDialog deleteDialog, enoughDialog;
    /**
     * 取消、确定删除
     */
    private TextView cancelDeleteButton, confirmDeleteButton, confirmEnoughButton;
    /**
     * Replaced by the server list after each successful load, and starts empty so the size check
     * in onClick works before the first response arrives. onItemClick indexes it by adapter
     * position, which holds because the adapter is given this same list.
     */
    private List<AddressList.DataBean> addressList;
    /**
     * Set from the delete icon's tag and read later by deleteAddress once the user confirms; it
     * stays null until a delete icon has been tapped.
     */
    private Long pendingAddressId;
    /**
     * Created once in initData and reused for every add and edit, with the mode chosen by the
     * arguments set just before each replaceFragment call.
     */
    private DeliveryAddressFragment deliveryAddressFragment;

    /**
     * Must run after initView because it writes to titleView.
     */
    protected void initData() {
        addressList = new ArrayList<>();
        deliveryAddressFragment = new DeliveryAddressFragment();
        titleView.setText("收货地址管理");
    }

    /**
     * Depends on initView having already created addressAdapter. Each cast selects which listener
     * interface the adapter receives, since the fragment implements several of them.
     */
    protected void initListener() {
        backButton.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);
        addAddressTextView.setOnClickListener(this);
        addressAdapter.setOnDefaultChooseListener((AddressAdapter.OnDefaultChooseListener) this);
        addressAdapter.setOnItemClickListener((BaseRecyclerAdapter2.OnItemClickListener) this);
        addressAdapter.setOnEmptyStateListener((AddressAdapter.OnEmptyStateListener) this);
    }

    /**
     * The add button starts hidden and only a load that returns at least one address shows it. The
     * adapter starts with no data until loadAddressList supplies it.
     */
    protected void initView() {
        backButton = rootView.findViewById(R.id.img_mall_toolbar_back);
        addressRecyclerView = rootView.findViewById(R.id.recycle_address_library);
        titleView = rootView.findViewById(R.id.txt_mall_toolbar_title);
        addAddressButton = rootView.findViewById(R.id.txt_add_address);
        addAddressButton.setVisibility(View.GONE);
        emptyLayout = rootView.findViewById(R.id.layout_address_empty);
        addAddressTextView = rootView.findViewById(R.id.txt_address_libs_add);
        addressAdapter = new AddressAdapter(getActivity(), null, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addressRecyclerView.setLayoutManager(linearLayoutManager);
        addressRecyclerView.setAdapter(addressAdapter);
        initDeleteDialog();
    }

    /**
     * Builds the two dialogs over rootView: a delete confirmation with confirm and cancel buttons,
     * and a notice with a single confirm button that is shown when the 20-address limit is
     * reached.
     */
    private void initDeleteDialog() {
        //删除地址
        CommonDialog.ConfirmDialogBuilder confirmDialogBuilder = new CommonDialog.ConfirmDialogBuilder();
        confirmDialogBuilder.setContext(getActivity());
        confirmDialogBuilder.setLayoutId(R.layout.dialog_delete_address_bm);
        confirmDialogBuilder.setContentId(R.id.layout_dialog_delete_address);
        confirmDialogBuilder.setParentView((ViewGroup) rootView);
        deleteDialog = confirmDialogBuilder.build();
        View view = deleteDialog.getContentView();
        confirmDeleteButton = view.findViewById(R.id.txt_confirm_dialog_delete_address);
        cancelDeleteButton = view.findViewById(R.id.txt_cancel_dialog_delete_address);
        confirmDeleteButton.setOnClickListener(this);
        cancelDeleteButton.setOnClickListener(this);
        //地址列表满20
        CommonDialog.ConfirmDialogBuilder confirmDialogBuilder1 = new CommonDialog.ConfirmDialogBuilder();
        confirmDialogBuilder1.setContext(getActivity());
        confirmDialogBuilder1.setLayoutId(R.layout.dialog_address_enough_bm);
        confirmDialogBuilder1.setContentId(R.id.layout_dialog_address_enough);
        confirmDialogBuilder1.setParentView((ViewGroup) rootView);
        enoughDialog = confirmDialogBuilder1.build();
        View view1 = enoughDialog.getContentView();
        confirmEnoughButton = view1.findViewById(R.id.txt_confirm_dialog_address_enough);
        confirmEnoughButton.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is inflated only once and reused if the view is recreated, but the init methods
        // run every time, so the adapter, dialogs and listeners are rebuilt against the existing
        // views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_address_library, container, false);
        }
        initView();
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initErrorView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A Handler created without a looper binds to the current thread's looper, here the main
        // thread. The list is refetched 400 ms after every onStart, so it refreshes each time the
        // fragment is started again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAddressList();
            }
        }, 400);
    }

    /**
     * If any required field is missing (id or province or city of 0, or a null contact, phone or
     * address), no request is sent and the list is simply reloaded so the rows show the server
     * state again. Otherwise the full address is resent with the owner's user id, and both the
     * network error path and a successful response reload the list.
     */
    @Override
    public void onDefaultChooseChanged(int position, AddressList.DataBean data) {
        showWaitDialog();
        Log.i(TAG10, "onDefaultChooseChanged: " + data);
        if (0 == data.getId() || null == data.getContactUser() || null == data.getContactPhone() || 0 == data.getProvince() || 0 == data.getCity() || null == data.getAddress()) {
            loadAddressList();
            Log.i(TAG10, "onDefaultChooseChanged: return");
        } else {
            new PlaceOrderHttpHelper().addressDefaultHelper(data.getId(), data.getContactUser(), data.getContactPhone(), data.getProvince(), data.getCity(), data.getDistrict(), 123456, data.getAddress(), Long.parseLong(BeautyUser.userId), new PlaceOrderHttpHelper.ShopBagCallBack<HttpBean>() {
                @Override
                public void onError(Call<HttpBean> call, Throwable t) {
                    loadAddressList();
                    handleHttpResult(HttpResult.NONINTERNETMOVE);
                }

                @Override
                public void success(Call<HttpBean> call, Response<HttpBean> response) {
                    Log.i(TAG10, "success: " + response.code());
                    HttpBean body = response.body();
                    // Only HTTP 200 with body code 200 reloads the list; any other result shows
                    // a failure toast and keeps the current rows.
                    if (response.code() == 200 && body.getCode() == 200) {
                        loadAddressList();
                    } else {
                        dismissWaitDialog();
                        handleHttpResult(HttpResult.LOADINGFAILEDTOAST);
                    }
                }
            });
        }
    }

    /**
     * 选中地址作为收货地址并返回
     */
    @Override
    public void onItemClick(View view, int position) {
        // The cast requires the host to be PlaceOrderActivity; the flag is set on it before
        // navigating back.
        PlaceOrderActivity activity = (PlaceOrderActivity) getActivity();
        if (activity != null) {
            activity.fromPasswordSet = true;
        }
        // Position comes from the adapter, which holds this same list, so the index lines up with
        // the row that was tapped.
        AddressList.DataBean dataBean = addressList.get(position);
        fillDeliverUser(dataBean);
        backFragment();
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        if (isEmpty) {
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                emptyLayout.setVisibility(View.VISIBLE);
                addAddressButton.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                addAddressButton.setVisibility(View.GONE);
                handleHttpResult(HttpResult.NOINTERNET);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            addAddressButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityBackPress(boolean isBack) {
        // Only one open dialog is closed per back press; the base handling runs only when neither
        // dialog is showing.
        if (deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        } else if (enoughDialog.isShowing()) {
            enoughDialog.dismiss();
        } else {
            super.onActivityBackPress(isBack);
        }
    }

    @Override
    public void onClick(View v) {
        // With 19 saved addresses the form opens; with 20 or more the limit notice is shown
        // instead.
        if (v.getId() == R.id.txt_add_address) {
            if (addressList.size() < 20) {
                // A fresh empty bundle clears any "AddressEdit" argument left on the shared
                // instance by an earlier edit, so the form opens in add mode.
                deliveryAddressFragment.setArguments(new Bundle());
                replaceFragment(R.id.container_place_order, deliveryAddressFragment, DeliveryAddressFragment.TAG11);
            } else {
                enoughDialog.show();
            }
        } else if (v.getId() == R.id.txt_address_libs_add) {
            // This add path performs no 20-address check.
            deliveryAddressFragment.setArguments(new Bundle());
            replaceFragment(R.id.container_place_order, deliveryAddressFragment, DeliveryAddressFragment.TAG11);
        } else if (v.getId() == R.id.img_mall_toolbar_back) {
            backFragment();
        } else if (v.getId() == R.id.img_address_libs_edit) {
            // The edit icon's tag carries the whole row object, which is passed to the form under
            // "AddressEdit"; the delete icon's tag carries only the Long id.
            AddressList.DataBean tag = (AddressList.DataBean) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putSerializable("AddressEdit", tag);
            deliveryAddressFragment.setArguments(bundle);
            replaceFragment(R.id.container_place_order, deliveryAddressFragment, DeliveryAddressFragment.TAG11);
        } else if (v.getId() == R.id.img_address_libs_delete) {
            pendingAddressId = (Long) v.getTag();
            deleteDialog.show();
        } else if (v.getId() == R.id.txt_confirm_dialog_delete_address) {
            // The wait dialog is closed by deleteAddress's callbacks, not here, while the
            // confirmation dialog is closed at once.
            showWaitDialog();
            deleteAddress();
            deleteDialog.dismiss();
        } else if (v.getId() == R.id.txt_cancel_dialog_delete_address) {
            deleteDialog.dismiss();
        } else if (v.getId() == R.id.txt_confirm_dialog_address_enough) {
            enoughDialog.dismiss();
        }
    }


    /**
     * Shows waitDialog directly, and every callback path dismisses it. On a network error, rows
     * already on screen keep them visible behind a toast-style result, while an empty list
     * switches to the no-internet state with the empty layout hidden so the two do not overlap. An
     * HTTP 200 whose body code is not 200 changes nothing beyond dismissing the dialog.
     */
    private void loadAddressList() {
        waitDialog.show();
        new PlaceOrderHttpHelper().getAddressList(Long.parseLong(BeautyUser.userId), new PlaceOrderHttpHelper.ShopBagCallBack<AddressList>() {
            @Override
            public void onError(Call<AddressList> call, Throwable t) {
                dismissWaitDialog();
                if (addressAdapter.getItemCount() > 0) {
                    handleHttpResult(HttpResult.NONINTERNETMOVE);
                } else {
                    handleHttpResult(HttpResult.NOINTERNET);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void success(Call<AddressList> call, Response<AddressList> response) {
                dismissWaitDialog();
                if (response.code() == 200) {
                    if (response.body().getCode() == 200) {
                        handleHttpResult(HttpResult.SUCCESSED);
                        AddressList body = response.body();
                        addressList = body.getData();
                        addAddressButton.setVisibility(addressList.size() > 0 ? View.VISIBLE : View.GONE);
                        addressAdapter.setData(addressList);
                        // The adapter's count decides the final visibility and overrides the value
                        // set just above. For example, 3 rows hide the empty layout and show the
                        // add button, and 0 rows do the reverse.
                        if (addressAdapter.getItemCount() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            addAddressButton.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            addAddressButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (response.code() != 200) {
                    // A failed HTTP status shows only a toast when rows are already on screen;
                    // with no rows it shows the full load-failed state and hides the empty layout.
                    if (addressAdapter.getItemCount() > 0) {
                        handleHttpResult(HttpResult.LOADINGFAILEDTOAST);
                    } else {
                        handleHttpResult(HttpResult.LOADINGFAILED);
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 删除地址
     */
    private void deleteAddress() {
        // Sends the user id together with pendingAddressId. A response with HTTP 200 and body code
        // 200 triggers a reload, while an HTTP error shows a failure toast.
        new PlaceOrderHttpHelper().deliverAddressDelete(Long.parseLong(BeautyUser.userId), pendingAddressId, new PlaceOrderHttpHelper.ShopBagCallBack<HttpBean>() {
            @Override
            public void onError(Call<HttpBean> call, Throwable t) {
                dismissWaitDialog();
                handleHttpResult(HttpResult.NONINTERNETMOVE);
            }

            @Override
            public void success(Call<HttpBean> call, Response<HttpBean> response) {
                dismissWaitDialog();
                if (response.code() == 200) {
                    HttpBean body = response.body();
                    if (body.getCode() == 200) {
                        loadAddressList();
                        // If the deleted address is the one currently chosen for the order, the
                        // selection is cleared. For example, with DeliverUser.addressId of 42 and
                        // 42 deleted, addressId becomes 0 and the host's flag is set.
                        if (pendingAddressId.longValue() == DeliverUser.addressId) {//删除当前地址
                            DeliverUser.addressId = 0L;
                            PlaceOrderActivity activity = (PlaceOrderActivity) getActivity();
                            if (activity != null) {
                                activity.fromPasswordSet = true;
                            }
                        }
                    }
                } else if (response.code() != 200) {
                    handleHttpResult(HttpResult.LOADINGFAILEDTOAST);
                }
            }
        });
    }

    /**
     * Copies the row into the static DeliverUser fields that the order screen reads. Only the id,
     * the contact details, the province, city and district names, the street address and the label
     * are stored; the results of the region id getters are discarded.
     */
    private void fillDeliverUser(AddressList.DataBean mAddressListBean) {
        long mDeliverUserId = mAddressListBean.getId();    //收货地址id
        String mDeliverUserName = mAddressListBean.getContactUser();    //收货人姓名
        String mDeliverUserPhone = mAddressListBean.getContactPhone();  //收货人手机号
        String mDeliverProvienceName = mAddressListBean.getProvinceName();     //省名
        mAddressListBean.getProvince();           //省id
        String mDeliverCityName = mAddressListBean.getCityName();         //市名
        mAddressListBean.getCity();               //市id
        String mDeliverDisticName = mAddressListBean.getDistrictName();     //区名
        mAddressListBean.getDistrict();           //区id
        String mDeliverDetailsAddress = mAddressListBean.getAddress();  //详细地址
        String mLable = mAddressListBean.getLabel();    //地址标签
        DeliverUser.addressId = mDeliverUserId;
        DeliverUser.mDeliverUserName = mDeliverUserName;
        DeliverUser.mDeliverUserPhone = mDeliverUserPhone;
        DeliverUser.mDeliverProvienceName = mDeliverProvienceName;
        DeliverUser.mDeliverCityName = mDeliverCityName;
        DeliverUser.mDeliverDisticName = mDeliverDisticName;
        DeliverUser.mDeliverDetailsAddress = mDeliverDetailsAddress;
        DeliverUser.mLable = mLable;
    }
}
