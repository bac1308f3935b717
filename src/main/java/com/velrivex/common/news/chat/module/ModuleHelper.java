package com.velrivex.common.news.chat.module;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the chat screen's helper tasks and ends them when the screen goes.
 */
public class ModuleHelper {

    private final List<Runnable> releasers = new ArrayList<>();

    public synchronized void add(Runnable releaser) {
        releasers.add(releaser);
    }

    public synchronized void release() {
        for (Runnable releaser : releasers) {
            releaser.run();
        }
        releasers.clear();
    }
}
