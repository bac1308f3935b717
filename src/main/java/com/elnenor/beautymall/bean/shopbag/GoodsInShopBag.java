/*
 * Keeps one shopping-bag line as a mutable holder that Android can pass between components as a
 * Parcelable and that sorts through compareTo. The Parcel constructor and writeToParcel must
 * handle the fields in the same order and with the same types, because a Parcel stores values by
 * position, not by name. The checked flag travels with the line, while ShopBagCheckState keeps a
 * separate per-cartId copy that nothing here updates.
 */
package com.elnenor.beautymall.bean.shopbag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of the shopping bag: the goods, the chosen sku, its price, the quantity in the bag
 * and the stock left. costType 0 is paid in credit, 1 in money, 2 in both. Lines sort by cartId,
 * the latest added first.
 */
public class GoodsInShopBag implements Parcelable, Comparable<GoodsInShopBag> {

    private long cartId;
    private long goodsId;
    private long skuId;
    private String goodsName;
    private String goodsIconUrl;
    private String skuSpec;
    private int costType;
    private double costMoney;
    private int costCredit;
    private int leastCredit;
    private int quantity;
    private int buyCount;
    private int stockNumber;
    private boolean isUpshelf;
    private boolean checked;

    public GoodsInShopBag() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or reordering a
     * field on one side only would shift every later value, so both methods must change together.
     */
    protected GoodsInShopBag(Parcel in) {
        cartId = in.readLong();
        goodsId = in.readLong();
        skuId = in.readLong();
        goodsName = in.readString();
        goodsIconUrl = in.readString();
        skuSpec = in.readString();
        costType = in.readInt();
        costMoney = in.readDouble();
        costCredit = in.readInt();
        leastCredit = in.readInt();
        quantity = in.readInt();
        buyCount = in.readInt();
        stockNumber = in.readInt();
        // Booleans travel as single bytes, so any nonzero byte reads as true, matching the 1 or 0
        // written.
        isUpshelf = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    /**
     * Android finds this field by its name CREATOR when unparcelling. newArray only sizes an array
     * and fills nothing.
     */
    public static final Creator<GoodsInShopBag> CREATOR = new Creator<GoodsInShopBag>() {
        @Override
        public GoodsInShopBag createFromParcel(Parcel in) {
            return new GoodsInShopBag(in);
        }

        @Override
        public GoodsInShopBag[] newArray(int size) {
            return new GoodsInShopBag[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors; every field is a primitive or a
        // String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel layout, and the Parcel constructor depends on it.
        dest.writeLong(cartId);
        dest.writeLong(goodsId);
        dest.writeLong(skuId);
        dest.writeString(goodsName);
        dest.writeString(goodsIconUrl);
        dest.writeString(skuSpec);
        dest.writeInt(costType);
        dest.writeDouble(costMoney);
        dest.writeInt(costCredit);
        dest.writeInt(leastCredit);
        dest.writeInt(quantity);
        dest.writeInt(buyCount);
        dest.writeInt(stockNumber);
        dest.writeByte((byte) (isUpshelf ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public long getCartId() {
        return cartId;
    }

    public void setCartId(long cartId) {
        this.cartId = cartId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsIconUrl() {
        return goodsIconUrl;
    }

    public void setGoodsIconUrl(String goodsIconUrl) {
        this.goodsIconUrl = goodsIconUrl;
    }

    /** The sku's spec; "" for goods without one. */
    public String getSkuSpec() {
        return skuSpec == null ? "" : skuSpec;
    }

    public void setSkuSpec(String skuSpec) {
        this.skuSpec = skuSpec;
    }

    public int getCostType() {
        return costType;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }

    public double getCostMoney() {
        return costMoney;
    }

    public void setCostMoney(double costMoney) {
        this.costMoney = costMoney;
    }

    public int getCostCredit() {
        return costCredit;
    }

    public void setCostCredit(int costCredit) {
        this.costCredit = costCredit;
    }

    public int getLeastCredit() {
        return leastCredit;
    }

    public void setLeastCredit(int leastCredit) {
        this.leastCredit = leastCredit;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(int stockNumber) {
        this.stockNumber = stockNumber;
    }

    public boolean isIsUpshelf() {
        return isUpshelf;
    }

    public void setIsUpshelf(boolean isUpshelf) {
        this.isUpshelf = isUpshelf;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(GoodsInShopBag other) {
        // The arguments are swapped so that larger cartIds come first. With cartIds 5 and 9,
        // comparing 5 against 9 gives Long.compare(9, 5) = 1, so 9 sorts before 5. Long.compare
        // avoids the overflow that a subtraction cast to int could hit for ids far apart. Equal
        // cartIds compare as 0 and keep their order under a stable sort such as Collections.sort.
        return Long.compare(other.cartId, cartId);
    }
}
