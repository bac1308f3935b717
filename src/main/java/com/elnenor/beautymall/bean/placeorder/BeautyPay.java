package com.elnenor.beautymall.bean.placeorder;

public class BeautyPay {
}
