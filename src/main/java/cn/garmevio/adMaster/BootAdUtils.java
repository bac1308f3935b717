/*
 * Declares the public class BootAdUtils, which has no members.
 */
package cn.garmevio.adMaster;

public class BootAdUtils {
}
