package com.elnenor.beautymall.bean;

/**
 * A phone number found in a text: where it starts and ends in that text, and the number.
 */
public class PhoneBean {

    public int startPostition;
    public int endPostition;
    public String phoneNum;

    public PhoneBean(int startPostition, int endPostition, String phoneNum) {
        this.startPostition = startPostition;
        this.endPostition = endPostition;
        this.phoneNum = phoneNum;
    }
}
