/*
 * Holds a response code with a list of addresses; AddressList and its nested DataBean both
 * implement Serializable, so an instance can be written to an object stream or passed where
 * Serializable is required. Each DataBean stores numeric region codes next to their names, a long
 * id, contact fields, a label and a default flag. Neither class declares serialVersionUID, so the
 * JVM derives one from the class structure; adding or removing a field changes it, and reading
 * back older serialized copies then fails with InvalidClassException.
 */
package com.elnenor.beautymall.bean.placeorder;

import java.io.Serializable;
import java.util.List;

public class AddressList implements Serializable {
    private int code;
    /**
     * Serializing this bean succeeds only when the runtime list holding the DataBean entries is
     * itself serializable, as ArrayList is.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * province, city and district are int codes kept next to provinceName, cityName and
         * districtName; nothing here keeps a code and its name in step.
         */
        private int province;
        private int city;
        private int district;
        private String provinceName;
        private String districtName;
        private long id;
        private String contactUser;
        private String contactPhone;
        private String cityName;
        private String address;
        /**
         * Free-text String; no set of allowed values is enforced.
         */
        private String label;
        /**
         * Read through getDefaultFlag rather than isDefaultFlag; the field is false when never
         * set.
         */
        private boolean defaultFlag;

        public int getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public int getDistrict() {
            return district;
        }

        public void setDistrict(int district) {
            this.district = district;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getContactUser() {
            return contactUser;
        }

        public void setContactUser(String contactUser) {
            this.contactUser = contactUser;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public boolean getDefaultFlag() {
            return defaultFlag;
        }

        public void setDefaultFlag(boolean defaultFlag) {
            this.defaultFlag = defaultFlag;
        }
    }
}
