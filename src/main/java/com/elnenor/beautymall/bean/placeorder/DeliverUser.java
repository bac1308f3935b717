package com.elnenor.beautymall.bean.placeorder;

/**
 * The delivery address chosen for the order being placed, kept for the whole process.
 */
public class DeliverUser {

    public static long addressId;
    public static boolean isHaveAddress;
    public static String mDeliverUserName;
    public static String mDeliverUserPhone;
    public static String mDeliverProvienceName;
    public static String mDeliverCityName;
    public static String mDeliverDisticName;
    public static String mDeliverDetailsAddress;
    public static String mLable;

    /** Forgets the chosen address. */
    public static void clearAddressData() {
        addressId = 0L;
        isHaveAddress = false;
        mDeliverUserName = null;
        mDeliverUserPhone = null;
        mDeliverProvienceName = null;
        mDeliverCityName = null;
        mDeliverDisticName = null;
        mDeliverDetailsAddress = null;
        mLable = null;
    }
}
