/*
 * Abstract callback that receives a string-keyed data map once on load and again on each update.
 */
package com.elnenor.videologlibs.activity;

import java.util.HashMap;

public abstract class DataCallback {
    public abstract void onLoaded(HashMap<String, Object> data);

    public abstract void onUpdated(HashMap<String, Object> data);
}
