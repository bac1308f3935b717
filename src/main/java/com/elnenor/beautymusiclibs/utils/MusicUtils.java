package com.elnenor.beautymusiclibs.utils;

import android.content.Context;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import cn.garmevio.storagesystemlibs.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Positions of the selected span in a music (milliseconds) and the stored waveforms of the music
 * list, one file per selection length and music id.
 */
public class MusicUtils {

    /** start kept inside the music so that the whole selection fits: 0 .. duration - selection. */
    public static long clampPosition(long start, long selectDuration, long musicDuration) {
        long max = Math.max(0, musicDuration - selectDuration);
        return Math.max(0, Math.min(start, max));
    }

    /** End of the span from start, at most the music's end. */
    public static long endPosition(long start, long selectDuration, long musicDuration) {
        long end = start + selectDuration;
        return musicDuration > 0 ? Math.min(end, musicDuration) : end;
    }

    /** The music file's length in milliseconds; 0 when it cannot be read. */
    public static long readDuration(Context context, MusicAdapter music) {
        AVInfo info = new AVInfo();
        if (music != null && AVUtils.avInfo(music.getFilePath(), info, false)) {
            return info.duration;
        }
        return 0;
    }

    /** Drops the stored waveforms, once the screen showing the music lists closes. */
    public static void release() {
        File[] files = new File(StoragePaths.cacheDir + File.separator + "music_wave").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private static File waveFile(String selectDuration, String musicId) {
        return new File(StoragePaths.cacheDir + File.separator + "music_wave", selectDuration + "_" + musicId);
    }

    /** The stored waveform, or null. */
    public static byte[] loadWaveData(String selectDuration, String musicId) {
        File file = waveFile(selectDuration, musicId);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveWaveData(String selectDuration, String musicId, byte[] data) {
        if (data == null) {
            return;
        }
        File file = waveFile(selectDuration, musicId);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
