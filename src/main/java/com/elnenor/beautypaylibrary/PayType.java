package com.elnenor.beautypaylibrary;

/**
 * The ways a payment can be made.
 */
public enum PayType
{
	ALIPAY,
	WEICAHT,
	YIWANGTONG,
	HUAWEIPAY,
	GOOGLEPAY
}
