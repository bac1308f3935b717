/*
 * Declares no fields or methods, so instances differ only by identity.
 */
package com.elnenor.beautymall.goods.bean;

public class ExitMallBean {

}
