/*
 * Carries UI settings: a contact entry, a privacy-policy text with its latest_update value, and a
 * TencentAd block whose config list holds one Item per ad block. The getters and setters only read
 * and write the public fields, so both access routes see the same values. The nested types
 * implement Serializable and can go through Java serialization.
 */
package com.velrivex.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AppUiConfig extends BaseInfo {

    public ContactUs contact;

    public privacy_policy privacy_policy;

    public TencentAd tencentAd;

    public ContactUs getContact() {
        return contact;
    }

    public TencentAd getTencentAd() {
        return tencentAd;
    }

    public void setContact(ContactUs contact) {
        this.contact = contact;
    }

    public void setTencentAd(TencentAd tencentAd) {
        this.tencentAd = tencentAd;
    }

    public static class ContactUs implements Serializable {
        public String RedirectURI;
        public String des;
    }

    public static class TencentAd implements Serializable {

        public ArrayList<Item> config;

        public ArrayList<Item> getConfig() {
            return config;
        }

        public void setConfig(ArrayList<Item> config) {
            this.config = config;
        }
    }

    /**
     * One ad block setting: isShow is an int, not a boolean, and place lists integer positions;
     * getPlace returns the stored list itself, so edits by a caller change this Item.
     */
    public static class Item implements Serializable {
        public String blockName;
        public int isShow;
        public ArrayList<Integer> place;

        public String getBlockName() {
            return blockName;
        }

        public int getIsShow() {
            return isShow;
        }

        public ArrayList<Integer> getPlace() {
            return place;
        }

        public void setBlockName(String blockName) {
            this.blockName = blockName;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public void setPlace(ArrayList<Integer> place) {
            this.place = place;
        }
    }

    public static class privacy_policy implements Serializable {
        public String des;
        public String latest_update;
    }
}
