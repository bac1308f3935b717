/*
 * Shows the address list from its own copy of the caller's list, and runs the base adapter's
 * item-click setup before binding each row from one DataBean. Checking a non-default row's box
 * reports that row to OnDefaultChooseListener. Edit and delete taps both go to the one page-level
 * OnClickListener, which must tell them apart by view id and then read the tag. setData replaces
 * the whole list and reports a change of empty state only when it actually flips.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.bean.placeorder.AddressList;

import java.util.ArrayList;
import java.util.List;

import cn.garmevio.interphoto2.R;

/**
 * 收货地址库：每行是联系人、电话和地址，一个“默认地址”勾选（勾上交给 OnDefaultChooseListener），
 * 编辑（tag 是这条地址）和删除（tag 是地址 id）两个按钮交给页面的 OnClickListener；
 * 列表空与不空变化时通知 OnEmptyStateListener
 */
public class AddressAdapter extends BaseRecyclerAdapter2<RowHolder> {

    public interface OnDefaultChooseListener {
        void onDefaultChooseChanged(int position, AddressList.DataBean data);
    }

    public interface OnEmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    private final Context context;
    private final View.OnClickListener clickListener;
    /**
     * Own copy of the rows; the constructor and setData copy the passed list into it, so later
     * changes to the caller's list show only after the next setData.
     */
    private final List<AddressList.DataBean> addresses = new ArrayList<>();
    private OnDefaultChooseListener defaultChooseListener;
    private OnEmptyStateListener emptyStateListener;

    public AddressAdapter(Context context, List<AddressList.DataBean> list, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        if (list != null) {
            addresses.addAll(list);
        }
    }

    public void setOnDefaultChooseListener(OnDefaultChooseListener listener) {
        this.defaultChooseListener = listener;
    }

    public void setOnEmptyStateListener(OnEmptyStateListener listener) {
        this.emptyStateListener = listener;
    }

    public void setData(List<AddressList.DataBean> list) {
        // Captured before clearing so only a real flip is reported: going from 0 to 3 rows fires
        // onEmptyStateChanged(false), while going from 3 to 5 rows fires nothing.
        boolean wasEmpty = addresses.isEmpty();
        addresses.clear();
        if (list != null) {
            addresses.addAll(list);
        }
        notifyDataSetChanged();
        if (emptyStateListener != null && wasEmpty != addresses.isEmpty()) {
            emptyStateListener.onEmptyStateChanged(addresses.isEmpty());
        }
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final AddressList.DataBean address = addresses.get(position);
        holder.title.setText(address.getContactUser() + "  " + address.getContactPhone());
        holder.desc.setText(address.getProvinceName() + address.getCityName() + address.getDistrictName() + address.getAddress());
        // Clears the listener left by the row this recycled holder showed before, so setChecked
        // below does not report a change against the wrong address.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(address.getDefaultFlag());
        // 已是默认的地址不能取消默认
        holder.check.setEnabled(!address.getDefaultFlag());
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking reports; because a default row's box is disabled, the page hears
                // of a new default and never of an unset one.
                if (isChecked && defaultChooseListener != null) {
                    defaultChooseListener.onDefaultChooseChanged(holder.getAdapterPosition(), address);
                }
            }
        });
        View edit = holder.itemView.findViewById(R.id.img_address_libs_edit);
        View delete = holder.itemView.findViewById(R.id.img_address_libs_delete);
        edit.setTag(address);
        delete.setTag(address.getId());
        edit.setOnClickListener(clickListener);
        delete.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }
}
