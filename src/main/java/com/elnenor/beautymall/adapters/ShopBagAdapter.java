/*
 * Backs a swipeable shopping-bag list: each onBindViewHolder looks up the row's views into adapter
 * fields, attaches listeners that capture the bound position, then fills price, quantity, image
 * and validity state into those fields. Checkbox state lives in two places chosen by mode: in
 * NORMAL mode it is read from and written to the global ShopBagCheckState.checkSatates keyed by
 * cart id, in EDIT mode to the adapter's own checkedMap. Add and reduce taps go to the click
 * listener passed in, with the row position as the view tag. The empty, check and item-click
 * listeners are called without null checks, so they must be set before data is set, items are
 * removed or rows are tapped.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.R;
import com.elnenor.beautymall.bean.shopbag.GoodsInShopBag;
import com.elnenor.beautymall.bean.shopbag.ShopBagCheckState;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.beautymall.views.swiprecyclerview.SwipeRecyclerAdapter;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopBagAdapter extends SwipeRecyclerAdapter<ItemViewHolder> {
	public static final String TAG;
	private final LayoutInflater inflater;
	private final Context context;
	private final View.OnClickListener clickListener;
	private List<GoodsInShopBag> goods;
	/**
	 * Decides which store bindData reads and the checkbox listener writes; switched only by
	 * enterEditMode and exitEditMode.
	 */
	private Action mode = Action.NORMAL;
	/**
	 * Edit-mode selection keyed by cart id. It is filled with false for every row on entering edit
	 * mode and emptied on exit, and it is not read in NORMAL mode.
	 */
	private Map<Long, Boolean> checkedMap;
	private ShopBagaState state;
	private OnEmptyChangedListener emptyListener;
	private OnCheckChangedListener checkListener;
	private OnItemClickListener itemClickListener;
	public boolean editMode;

	static {
		TAG = "ShopBagAdapter";
	}

	/**
	 * A non-null list is kept by reference, so setData and removeItem change the caller's list
	 * too.
	 */
	public ShopBagAdapter(List<GoodsInShopBag> goods, Context context, View.OnClickListener clickListener) {
		if (goods == null) {
			this.goods = new ArrayList<>();
		} else {
			this.goods = goods;
		}
		checkedMap = new HashMap<>();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}

	/**
	 * These hold the views of the row bound most recently and are overwritten on every bind, so
	 * they are only valid inside onBindViewHolder.
	 */
	private AlphaImageView addButton;
	private AlphaImageView reduceButton;
	private TextView bagLoseEffectText;
	private View loseEffectEditView;
	private CheckBox checkBox;
	private ImageView goodsImage;
	private TextView nameText;
	private TextView priceText;
	private TextView creditText;
	private TextView formatText;
	private TextView numText;
	private TextView loseEffectText;
	private LinearLayout bujinLayout;
	private View priceLayout;
	private View remainingLayout;
	private TextView remainingNumText;

	/**
	 * 初始化库存，以及最小数量，再购物车去获取根据数字判断
	 */
	private void updateStock(int position, int num) {
		int stockNumber = goods.get(position).getStockNumber();
		if (stockNumber <= 5) {//库存不大于5则显示，否则不显示
			remainingLayout.setVisibility(View.VISIBLE);
			remainingNumText.setVisibility(View.VISIBLE);
			remainingNumText.setText("仅剩" + stockNumber + "件");
		} else {
			remainingLayout.setVisibility(View.GONE);
			remainingNumText.setVisibility(View.GONE);
		}
		if (num >= stockNumber) {//数字大于或者等于库存
			addButton.setEnabled(false);
			if (num == 1) {//数字等于1
				reduceButton.setEnabled(false);
			} else {
				reduceButton.setEnabled(true);
			}
		} else if (num < stockNumber) {//数字小于库存
			addButton.setEnabled(true);
			if (num > 1) {//数字大于1
				reduceButton.setEnabled(true);
			} else {//数字等于1
				reduceButton.setEnabled(false);
			}
		}
	}

	/**
	 * 绑定数据
	 * 需要判定商品是否失效 商品是否勾选
	 * 价格；积分和积分如果存在同时两者都显示
	 * 商品图片通过Glide加载
	 */
	private void bindData(ItemViewHolder holder, int position) {
		GoodsInShopBag g = goods.get(position);
		if (g == null) {
			return;
		}
		long cartId = g.getCartId();
		switch (mode) {
			case NORMAL://正常浏览模式
				if (ShopBagCheckState.checkSatates.containsKey(cartId)) {
					ShopBagCheckState.Cart cart = ShopBagCheckState.checkSatates.get(cartId);
					checkBox.setChecked(cart.isChecked());
				}
				BLog.d(TAG, "initData: " + ShopBagCheckState.checkSatates);
				break;
			case EDIT://编辑模式
				if (checkedMap.containsKey(cartId)) {
					checkBox.setChecked(checkedMap.get(cartId));
				}
				break;
		}
		nameText.setText(g.getGoodsName() + "");
		// At least one integer digit and exactly two decimals: 12.5 becomes "12.50" and 0.3
		// becomes "0.30".
		String str = "######0.00";
		DecimalFormat df = new DecimalFormat(str);
		String financialMoney = df.format(g.getCostMoney());
		int costType = g.getCostType();
		//0：积分；1：金额；2：积分+金额
		switch (costType) {
			case 0:
				priceText.setText(g.getCostCredit() + "积分");
				priceText.setVisibility(View.VISIBLE);
				creditText.setVisibility(View.GONE);
				break;
			case 1:
				priceText.setText("¥" + financialMoney);
				priceText.setVisibility(View.VISIBLE);
				creditText.setVisibility(View.GONE);
				break;
			case 2:
				priceText.setText("¥" + financialMoney);
				creditText.setVisibility(View.VISIBLE);
				creditText.setText("+" + g.getCostCredit() + "积分");
				break;
		}
		formatText.setText(g.getSkuSpec() + "");
		int num = g.getQuantity();//数量
		numText.setText(String.valueOf(num));

		// Loading through the application context ties the request to the application lifecycle
		// rather than to an activity.
		if (BeautyMallConfig.mApplication != null && g.getGoodsIconUrl() != null) {
			Glide.with(BeautyMallConfig.mApplication)
					.load(g.getGoodsIconUrl())
					.fitCenter()
					.into(goodsImage);
		}
		// Order matters: updateItemState hides remainingLayout for invalid items after updateStock
		// may have shown it.
		updateStock(position, num);
		updateItemState(position);
	}

	/**
	 * 更新购物车状态
	 */
	private void updateItemState(int position) {
		GoodsInShopBag g = goods.get(position);
		boolean isUpshelf = g.isIsUpshelf();
		if ((!isUpshelf) || (g.getStockNumber() == 0)) {
			//下架
			checkBox.setVisibility(mode == Action.NORMAL ? View.GONE : View.VISIBLE);
			bujinLayout.setVisibility(View.GONE);//补进
			formatText.setVisibility(View.GONE);
			loseEffectText.setVisibility(mode == Action.NORMAL ? View.VISIBLE : View.GONE);
			bagLoseEffectText.setVisibility(View.VISIBLE);
			nameText.setTextColor(context.getResources().getColor(R.color.bm_color_999999));
			priceLayout.setVisibility(View.GONE);
			remainingLayout.setVisibility(View.GONE);
			loseEffectEditView.setVisibility(mode == Action.NORMAL ? View.GONE : View.VISIBLE);
		} else {
			//正常
			checkBox.setVisibility(View.VISIBLE);
			bujinLayout.setVisibility(View.VISIBLE);//补进
			formatText.setVisibility(View.VISIBLE);
			loseEffectText.setVisibility(View.GONE);
			bagLoseEffectText.setVisibility(View.GONE);
			nameText.setTextColor(context.getResources().getColor(R.color.bm_color_333333));
			loseEffectEditView.setVisibility(View.GONE);
		}
	}


	/**
	 * Resetting the checkbox and lapsed labels here keeps a recycled row from showing the previous
	 * item's state. The item click listener captures the position passed in, so it goes stale
	 * until the row is rebound.
	 */
	private void bindViews(ItemViewHolder holder, final int position) {
		checkBox = (CheckBox) holder.findViewById(R.id.cbox_shopping_check);
		goodsImage = (ImageView) holder.findViewById(R.id.pic_shopping_check);

		nameText = (TextView) holder.findViewById(R.id.txt_goods_name);
		formatText = (TextView) holder.findViewById(R.id.txt_goods_format);
		priceText = (TextView) holder.findViewById(R.id.txt_goods_price);
		creditText = (TextView) holder.findViewById(R.id.txt_goods_credit);

		remainingNumText = (TextView) holder.findViewById(R.id.txt_goods_remaining_num);

		numText = (TextView) holder.findViewById(R.id.txt_shop_num);
		addButton = (AlphaImageView) holder.findViewById(R.id.btn_shop_add);
		reduceButton = (AlphaImageView) holder.findViewById(R.id.btn_shop_reduce);

		loseEffectText = (TextView) holder.findViewById(R.id.txt_shopping_lose_effect);
		bagLoseEffectText = (TextView) holder.findViewById(R.id.txt_shop_bag_lose_effect);
		bujinLayout = (LinearLayout) holder.findViewById(R.id.layout_shop_bujin);
		priceLayout = holder.findViewById(R.id.layout_goods_price);
		priceLayout.setVisibility(View.VISIBLE);
		remainingLayout = holder.findViewById(R.id.rl_goods_remaining_num);

		loseEffectEditView = holder.findViewById(R.id.txt_shopping_lose_effect_edit);

		checkBox.setChecked(false);
		checkBox.setVisibility(View.VISIBLE);
		loseEffectText.setVisibility(View.GONE);
		bagLoseEffectText.setVisibility(View.GONE);
		final View itemView = holder.getItemView();
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(position, itemView);
			}
		});
		// Enlarges the checkbox's touch area by the x100 dimension so the small box is easier to
		// hit.
		final int expandSize = (int) context.getResources().getDimension(R.dimen.x100);
		ClickUtils.expandViewTouchDelegate(checkBox, 0, 0, expandSize, 0);
	}


	/**
	 * 商品选中未选中，以及加减按钮事件监听
	 */
	private void bindListeners(final int position) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// bindViews calls setChecked(false) while the previous bind's listener is still
				// attached, and that call would fire it with an old position; only a user press
				// passes this test.
				if (!buttonView.isPressed()) return;
				GoodsInShopBag g = goods.get(position);
				if (g != null) {
					long cartId = g.getCartId();
					switch (mode) {
						case NORMAL://正常浏览模式
							// The quantity and shelf flag are stored as they are at the moment of
							// the tap.
							ShopBagCheckState.Cart cart = new ShopBagCheckState.Cart(cartId, isChecked, g.isIsUpshelf(), g.getQuantity());
							ShopBagCheckState.checkSatates.put(cartId, cart);
							break;
						case EDIT://编辑模式
							checkedMap.put(cartId, isChecked);
							break;
					}
				}
				// Called even when the item is null, so the check listener is told about every
				// user toggle.
				checkListener.onCheckChanged(position, buttonView, isChecked);
			}
		});

		// The shared click listener reads this Integer tag to know which row's quantity to change.
		addButton.setTag(position);
		reduceButton.setTag(position);
		addButton.setOnClickListener(clickListener);
		reduceButton.setOnClickListener(clickListener);
	}

	@Override
	public View createItemView(ViewGroup parent, int viewType) {
		// getItemViewType always returns 1, so the null branch is never reached.
		if (viewType == 1) {
			View view = inflater.inflate(R.layout.item_shopping_bag_bm, parent, false);
			return view;
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public ItemViewHolder createViewHolder(View contentView, int viewType) {
		ViewGroup contentLayout = (ViewGroup) contentView;
		contentLayout.getChildAt(0);
		return ItemViewHolder.create(contentLayout);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {

		int itemViewType = getItemViewType(position);

		if (itemViewType == 1) {
			bindViews(holder, position);
			bindListeners(position);
			bindData(holder, position);
		}
	}

	/**
	 * 移除条目
	 *
	 * @param position 被移除条目的索引
	 */
	public void removeItem(int position) {
		if (goods != null && goods.size() > 0) {
			goods.remove(position);
			notifyItemRemoved(position);//将被移除条目后面的条目索引前移
			// The listeners and button tags hold the position they were bound with, and
			// notifyItemRemoved does not rebind the rows after the removed one, so they are
			// rebound here at once with their new positions.
			notifyItemRangeChanged(position, goods.size() - position);
			if (goods.size() == 0) {
				emptyListener.onEmptyChanged(true);
			} else {
				emptyListener.onEmptyChanged(false);
			}
			// The full refresh one second later rebinds every row again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ShopBagAdapter.this.notifyDataSetChanged();//更新索引，防止索引重复错乱，删除数据时不会重复
				}
			}, 1000);
		}
	}

	public void setState(ShopBagaState state) {
		this.state = state;
	}

	public void setEmptyListener(OnEmptyChangedListener l) {
		this.emptyListener = l;
	}

	public void setCheckListener(OnCheckChangedListener l) {
		this.checkListener = l;
	}

	public void setItemClickListener(OnItemClickListener l) {
		this.itemClickListener = l;
	}

	/**
	 * A null list is ignored with no refresh or callback; otherwise the items are copied into the
	 * adapter's list, so later changes to the argument have no effect here.
	 */
	public void setData(List<GoodsInShopBag> goods) {
		if (goods != null) {
			this.goods.clear();
			this.goods.addAll(goods);
			notifyDataSetChanged();
			if (this.goods.size() == 0) {
				emptyListener.onEmptyChanged(true);
			} else {
				emptyListener.onEmptyChanged(false);
			}
		}
	}

	/**
	 * The map is shared by reference, and edit-mode toggles write straight into it.
	 */
	public void setCheckedMap(Map<Long, Boolean> checkedMap) {
		this.checkedMap = checkedMap;
	}

	public Map<Long, Boolean> getCheckedMap() {
		return this.checkedMap;
	}

	@Override
	public int getItemCount() {
		return goods != null ? goods.size() : 0;
	}

	public interface OnEmptyChangedListener {
		void onEmptyChanged(boolean empty);
	}

	public interface OnCheckChangedListener {
		void onCheckChanged(int position, CompoundButton buttonView, boolean isChecked);
	}

	public interface OnItemClickListener {
		void onItemClick(int position, View v);
	}

	public ShopBagaState getState() {
		return state;
	}

	/**
	 * Writes only the edit-mode map, so in NORMAL mode the refresh shows no change, because
	 * bindData reads the global state there.
	 */
	public void setAllChecked(boolean checked) {
		for (GoodsInShopBag g : goods) {
			long cartId = g.getCartId();
			checkedMap.put(cartId, checked);
		}
		notifyDataSetChanged();
	}

	/**
	 * A null or empty map counts as nothing checked.
	 */
	public boolean hasAnyChecked() {
		if (checkedMap != null) {
			for (Map.Entry<Long, Boolean> e : checkedMap.entrySet()) {
				if (e.getValue()) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * An empty map returns true, for example right after exitEditMode clears it.
	 */
	public boolean isAllChecked() {
		for (Map.Entry<Long, Boolean> e : checkedMap.entrySet()) {
			if (!e.getValue()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Seeding every current cart id with false lets isAllChecked cover all rows; swiping is turned
	 * off while editing.
	 */
	public void enterEditMode() {
		mode = Action.EDIT;
		setSwipeEnabled(false);
		if (checkedMap != null) {
			checkedMap.clear();
			for (GoodsInShopBag g : goods) {
				checkedMap.put(g.getCartId(), false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Only the edit selection is dropped; the NORMAL-mode entries in ShopBagCheckState are left as
	 * they were.
	 */
	public void exitEditMode() {
		mode = Action.NORMAL;
		setSwipeEnabled(true);
		if (checkedMap != null) {
			checkedMap.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * The adapter only stores and returns this value through setState and getState and never reads
	 * it itself.
	 */
	public enum ShopBagaState {
		/**
		 * 没数据状态
		 */
		EMPTY,
		NONET,
		LOADERRO,
		NORMAL,
	}

	enum Action {
		NORMAL,
		EDIT
	}
}
