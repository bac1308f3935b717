/*
 * Declares a type with no fields, methods or behaviour of its own.
 */
package com.elnenor.beautymall.bean.coupon;

public class CodeCoupon {
}
