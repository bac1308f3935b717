// Stand-in for the Aliyun player SDK (com.aliyun.player), written from the app's calls.
package com.aliyun.player.nativeclass;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Plays one of a list of URLs, each known by a uid; moving in the list switches the video. */
public class JniSaasListPlayer extends NativePlayerBase {

    private final List<String> urls = new ArrayList<>();
    private final List<String> uids = new ArrayList<>();
    private int current = -1;
    private int preloadCount;
    private String definition;

    public JniSaasListPlayer(Context context) {
        super(context);
    }

    /**
     * In this stub the count is only stored and returned; nothing around the current item is
     * loaded ahead. The SDK's list player uses it to prepare neighbouring items in advance.
     */
    public void setPreloadCount(int count) {
        preloadCount = count;
    }

    public int getPreloadCount() {
        return preloadCount;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDefinition() {
        return definition;
    }

    public void addUrl(String url, String uid) {
        urls.add(url);
        uids.add(uid);
    }

    public boolean moveTo(String uid) {
        int index = uids.indexOf(uid);
        return index >= 0 && moveToIndex(index);
    }

    public boolean moveToNext() {
        return moveToIndex(current + 1);
    }

    public boolean moveToPrev() {
        return moveToIndex(current - 1);
    }

    private boolean moveToIndex(int index) {
        if (index < 0 || index >= urls.size()) {
            return false;
        }
        current = index;
        stop();
        setUrl(urls.get(index));
        prepare();
        return true;
    }

    public void clear() {
        stop();
        urls.clear();
        uids.clear();
        current = -1;
    }
}
