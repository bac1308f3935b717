package com.elnenor.beautymall.bean.myorder;

public class RepayBean {
}
