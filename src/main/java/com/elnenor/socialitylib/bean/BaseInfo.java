/*
 * An empty Serializable type with no fields of its own.
 */
package com.elnenor.socialitylib.bean;

import java.io.Serializable;

public class BaseInfo implements Serializable {

}
