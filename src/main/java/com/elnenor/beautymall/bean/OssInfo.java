/*
 * Declares an empty type with no fields, so instances carry nothing.
 */
package com.elnenor.beautymall.bean;

public class OssInfo {
}
