// Stand-in for the AndroidVideoCache library (com.danikula:videocache): the cache file naming hook.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
