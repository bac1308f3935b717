package com.elnenor.beautymall.bean.beauty_mall;

public class FlashSaleBean {
}
