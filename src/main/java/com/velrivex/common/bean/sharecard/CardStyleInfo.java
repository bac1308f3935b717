/*
 * Gathers the text fields, two flags, an image list and a QR link for one card, all as public
 * fields that callers set directly.
 */
package com.velrivex.common.bean.sharecard;

import java.util.ArrayList;
import java.util.List;

public class CardStyleInfo {
    public String show_logo;
    public String time;
    public String content;
    public String title;
    public String nickName;
    public String introduction;
    public String address;
    public String worksNum;
    public String fansNum;
    public String popsNum;
    public boolean isShowMedal;
    public boolean kol;
    /**
     * Starts as an empty list rather than null, so callers can append CardStyleBitmapInfo entries
     * without a null check.
     */
    public List<CardStyleBitmapInfo> bitmapInfos = new ArrayList<>();
    public String qrUrl;
}
