package com.elnenor.beautymall.bean.myorder;

public class PackageItemListBean {
    private long id;
    private int num;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /** One entry of the refund request's packageItemList, a JSON array of these. */
    @Override
    public String toString() {
        return "{\"id\":" + id + ",\"num\":" + num + "}";
    }
}
