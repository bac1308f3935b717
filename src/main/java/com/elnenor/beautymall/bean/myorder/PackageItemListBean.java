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
}
