/*
 * Declares an empty type with no fields or methods, so instances carry no data.
 */
package com.elnenor.beautymall.bean;

public class AlipayResultBean {
}
