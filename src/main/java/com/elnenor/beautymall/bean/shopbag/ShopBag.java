package com.elnenor.beautymall.bean.shopbag;

import java.util.List;

/**
 * Answer to the shopping bag list request: code 200 on success, data the bag's groups.
 */
public class ShopBag {

    /** True until the user first changes the bag, so the bag opens with nothing ticked. */
    public static boolean isFirstOprateShoppingbag = true;

    private int code;
    private String msg;
    private List<ShopBagData> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ShopBagData> getData() {
        return data;
    }

    public void setData(List<ShopBagData> data) {
        this.data = data;
    }
}
