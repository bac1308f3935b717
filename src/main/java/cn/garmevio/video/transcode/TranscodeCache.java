package cn.garmevio.video.transcode;

import java.util.HashMap;

/**
 * 转码结果缓存：输入文件路径 -> 转码后的文件路径（本次运行内有效）
 */
public class TranscodeCache {

    private static TranscodeCache instance;

    private final HashMap<String, String> paths = new HashMap<>();

    private TranscodeCache() {
    }

    public static synchronized TranscodeCache getInstance() {
        if (instance == null) {
            instance = new TranscodeCache();
        }
        return instance;
    }

    public synchronized void put(String input, String output) {
        paths.put(input, output);
    }

    /** The transcoded file of the input, null when it was never transcoded. */
    public synchronized String get(String input) {
        return paths.get(input);
    }
}
