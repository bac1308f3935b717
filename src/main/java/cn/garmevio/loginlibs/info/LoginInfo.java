/*
 * Declares an empty class with no fields, methods or state of its own.
 */
package cn.garmevio.loginlibs.info;

public class LoginInfo {
}
