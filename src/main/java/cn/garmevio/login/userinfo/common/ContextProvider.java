/*
 * Lets a callback expose the Android Context that its request handlers need.
 */
package cn.garmevio.login.userinfo.common;

import android.content.Context;

public interface ContextProvider<T> {
    Context getContext();
}
