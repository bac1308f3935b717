/*
 * Binds a list of window goods to RecyclerView rows and reports two kinds of taps to listeners set
 * by the caller. Each bind reads the item at the row's position and sets the add button from
 * GoodsConstant.goodsId. It then loads the picture with Glide and fills title, sales, profit and
 * price. A button tap flips the button between its add and cancel looks and passes the item with
 * ExecuteAction.Add or Cancel to actionListener; a row tap passes it to itemClickListener.
 * appendGoods and setGoods change the held list and notify the adapter so rows redraw.
 */
package com.elnenor.beautymall.goods.adapter;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.ColorRes;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.adapters.ItemViewHolder;
import com.elnenor.beautymall.goods.bean.WindowGoodsBean;
import com.elnenor.beautymall.goods.utils.DecimalsUtils;
import com.elnenor.beautymall.goods.utils.GoodsConstant;
import com.elnenor.beautymall.goods.views.RoundImageTransform;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 橱窗商品列表Adapter
 */

public class WindowGoodsAdapter extends BaseRecyclerAdapter2<ItemViewHolder> {
    public static final String TAG = "WindowGoodsAdapter";
    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null after construction; when one is given it is the caller's own list, so changes
     * made through appendGoods or setGoods show in that list too.
     */
    private List<WindowGoodsBean.DataBeanX.DataBean> goodsList;
    private ActionListener actionListener;
    private ItemClickListener itemClickListener;
    /**
     * Only stored and returned; nothing in this adapter reads it.
     */
    private int totalCount;

    public WindowGoodsAdapter(Context context, List<WindowGoodsBean.DataBeanX.DataBean> goodsList) {
        this.context = context;
        if (goodsList == null)
            this.goodsList = new ArrayList<>();
        else
            this.goodsList = goodsList;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = inflater.inflate(LayoutRes2.layout_window_goods_item, viewGroup, false);

        return ItemViewHolder.create(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final ImageView picView = (ImageView) holder.getView(IdRes2.item_pic);
        final TextView titleView = (TextView) holder.getView(IdRes2.item_title);
        TextView saleCountView = (TextView) holder.getView(IdRes2.item_sale_count);
        TextView incomeView = (TextView) holder.getView(IdRes2.item_income);
        TextView priceView = (TextView) holder.getView(IdRes2.item_price);
        final TextView joinButton = (TextView) holder.getView(IdRes2.join_window);
        if (goodsList == null || 0 == goodsList.size())
            return;

        final WindowGoodsBean.DataBeanX.DataBean bean = goodsList.get(position);
        // Only the item whose id equals a positive GoodsConstant.goodsId starts in the cancel
        // look, so at most one id is marked at a time; a value of zero or less marks none.
        if (GoodsConstant.goodsId > 0 && bean.getGoodsId() == GoodsConstant.goodsId) {
            joinButton.setText("取消添加");
            joinButton.setBackgroundResource(DrawableRes2.add_goods_not_shape);
            joinButton.setTextColor(context.getResources().getColor(ColorRes.bm_color_999999));
        } else {
            joinButton.setText("添加");
            joinButton.setBackgroundResource(DrawableRes2.add_goods_selector);
            joinButton.setTextColor(context.getResources().getColor(ColorRes.bm_color_ffffff));
        }
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: " + position);
                if (actionListener != null) {
                    // The button's own text is the toggle state, so the text set here and in the
                    // bind branches must stay exactly "添加" and "取消添加"; with no actionListener a
                    // tap changes nothing.
                    if (joinButton.getText().equals("添加")) {
                        joinButton.setText("取消添加");
                        joinButton.setBackgroundResource(DrawableRes2.add_goods_not_shape);
                        joinButton.setTextColor(context.getResources().getColor(ColorRes.bm_color_999999));
                        actionListener.onExecuteAction(position, bean, ExecuteAction.Add);
                    } else {
                        joinButton.setText("添加");
                        joinButton.setBackgroundResource(DrawableRes2.add_goods_selector);
                        joinButton.setTextColor(context.getResources().getColor(ColorRes.bm_color_ffffff));
                        actionListener.onExecuteAction(position, bean, ExecuteAction.Cancel);
                        Application mApplication = BeautyMallConfig.mApplication;
                        // The cancel toast is shown from the application context, moved up by the
                        // x24 dimension through the negative y offset.
                        ToastUtil.singleToastLongMove(mApplication, "取消成功", 0, (int) -mApplication.getResources().getDimension(DimenRes2.x24));

                    }

                }

            }
        });
        // With an empty URL no load is started and picView shows the placeholder.
        if (!TextUtils.isEmpty(bean.getGoodsIconUrl())) {
            Glide.with(context).load(bean.getGoodsIconUrl())
                    .placeholder(DrawableRes2.image_shape)
                    .transform(new RoundImageTransform(context, 5))
                    .into(picView);
        } else {
            // Clearing cancels any load still pending from the item this recycled view showed
            // before, so that image cannot land over the placeholder.
            Glide.with(context).clear(picView);
            picView.setImageResource(DrawableRes2.image_shape);
        }
        if (!TextUtils.isEmpty(bean.getGoodsName())) {
            // goodsSource 0 shows the bare name. Any other value prefixes two spaces, and the span
            // over index 0 to 1 draws the icon in place of the first space, leaving the second as
            // a gap. With an empty name the title keeps its previous text.
            if (bean.getGoodsSource() == 0) {
                titleView.setText(bean.getGoodsName());
            } else {
                SpannableString text = new SpannableString("  " + bean.getGoodsName());
                Drawable drawable = context.getResources().getDrawable(DrawableRes2.bm_icon_tb);
                // An ImageSpan drawable needs bounds or it draws at zero size; here it takes its
                // intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                text.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(text);
            }
        }

        // Zero or negative sales blank the field so a recycled row shows no earlier count.
        if (bean.getSales() > 0) {
            saleCountView.setText(DecimalsUtils.dealSalse(bean.getSales()));
        } else {
            saleCountView.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(bean.getProfit()))) {
            // The double is turned into text first, for example 12.0 becomes "12.0", and is then
            // given to subZeroAndDot; only positive profit is shown.
            if (bean.getProfit() > 0) {
                incomeView.setText("每笔赚 ¥ " + DecimalsUtils.subZeroAndDot(String.valueOf(bean.getProfit())));
            } else
                incomeView.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(bean.getGoodsPrice())))
            priceView.setText(
                    DecimalsUtils.subZeroAndDot(String.valueOf(bean.getGoodsPrice()))
            );
        /*条目点击*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, bean);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }


    /**
     * 切换状态
     *
     * @param actionListener
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 点击条目
     *
     * @param itemClickListener
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void appendGoods(List<WindowGoodsBean.DataBeanX.DataBean> goodsList) {
        // The argument must be non-null. Adding to a non-empty list notifies just the new range:
        // 20 held plus 10 new gives notifyItemRangeInserted(20, 10). An empty start or an empty
        // batch falls back to a full refresh.
        int start = this.goodsList.size();
        int count = goodsList.size();
        this.goodsList.addAll(goodsList);
        if (start > 0 && count > 0)
            this.notifyItemRangeInserted(start, count);
        else
            this.notifyDataSetChanged();
    }

    public void setGoods(List<WindowGoodsBean.DataBeanX.DataBean> goodsList) {
        // A null argument is ignored and the old rows stay. The argument must not be this
        // adapter's own list, since clearing it first would leave nothing to copy.
        if (goodsList != null) {
            this.goodsList.clear();
            this.goodsList.addAll(goodsList);
            this.notifyDataSetChanged();
        }
    }

    /*操作*/
    public interface ActionListener {
        /**
         * action is Add when the button showed "添加" before the tap, and Cancel otherwise.
         */
        void onExecuteAction(int position, WindowGoodsBean.DataBeanX.DataBean goodsBean, ExecuteAction action);
    }

    /*条目点击*/
    public interface ItemClickListener {
        void onItemClick(int position, WindowGoodsBean.DataBeanX.DataBean goodsBean);
    }


    public enum ExecuteAction {
        Cancel,
        Add
    }


    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
