/*
 * Turns a business code into ErrorCodes' toast text, or into its description when the toast text
 * is null or empty.
 */
package com.elnenor.beautymall.http;

/**
 * 把后台的业务码变成给用户看的提示
 */
public class ResponseCodes {

    public static String getMessage(int code) {
        String message = ErrorCodes.getToastMessage(code);
        return message == null || message.isEmpty() ? ErrorCodes.getDescription(code) : message;
    }
}
