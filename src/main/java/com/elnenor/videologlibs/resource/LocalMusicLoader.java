/*
 * Reads the device's external audio catalogue from MediaStore, using ContactsMonitor.query with
 * the content resolver. It turns each usable track into a MusicRes marked as local, in the Local
 * group with type 1, and looks up its cover in a separate per-album query. A row is kept only when
 * it is flagged as music (on a device whose manufacturer is "meizu" the flag is ignored), its file
 * exists, its name ends in .aac, .mp3, .wav or .m4a, and it lasts more than 1100 ms.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.config.ConfigKey;
import com.tencent.qmethod.protection.monitor.ContactsMonitor;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description 加载本地音乐
 */
public class LocalMusicLoader {

    @NonNull
    public static ArrayList<MusicRes> loadLocalMusic(@NonNull Context context) {
        // Returned even when the query fails or finds nothing, so callers always get a list.
        ArrayList<MusicRes> result = new ArrayList<>();
        String[] cols = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.IS_MUSIC};
        Cursor cursor = ContactsMonitor.query(context.getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cursor != null && cursor.moveToFirst()) {
            // The column indexes are looked up once per query. Slot i matches cols[i], so slot 10
            // is IS_MUSIC, 3 is DATA, 0 is _ID, 2 is DISPLAY_NAME, 6 is ARTIST, 4 is ALBUM_ID and
            // 7 is DURATION.
            int[] indexs = new int[cols.length];
            for (int i = 0; i < indexs.length; ++i) {
                indexs[i] = cursor.getColumnIndex(cols[i]);
            }
            do {
                final int isMusic = cursor.getInt(indexs[10]);
                final String path = cursor.getString(indexs[3]);
                // On a "meizu" device the IS_MUSIC flag is skipped, so every existing file with a
                // supported extension gets through.
                if ((isMeizuDevice() || isMusic != 0) && isSupportedAudioFile(path)) {
                    MusicRes local = new MusicRes();
                    local.setLocalMusic(true);
                    local.setGroup(ConfigKey.Page.Group.Local.getValue());
                    local.setType(1);
                    // The long row id is narrowed to int.
                    local.setId((int) cursor.getLong(indexs[0]));
                    local.setName(cursor.getString(indexs[2]));
                    local.setMusicRes(path);
                    local.setCopyright(cursor.getString(indexs[6]));
                    local.setCover(queryAlbumArt(context, cursor.getLong(indexs[4])));
                    long duration = cursor.getLong(indexs[7]);
                    // DURATION is in milliseconds: 2500 becomes 2.5 seconds.
                    local.setSeconds(duration * 1.0f / 1000);
                    // A track of exactly 1100 ms is dropped and 1101 ms is kept. endsWith is
                    // case-sensitive, so a name ending in ".MP3" fails both here and in
                    // isSupportedAudioFile.
                    if (duration > 1100 && (path.endsWith(".aac") || path.endsWith(".mp3") || path.endsWith(".wav") || path.endsWith(".m4a"))) {
                        result.add(local);
                    }
                }
            } while (cursor.moveToNext());
        }
        // Closes the cursor in every case, including when moveToFirst found no rows.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 是否为魅族设备
     */
    public static boolean isMeizuDevice() {
        String MEIZU = "meizu";
        // The compare ignores case, so "Meizu" and "MEIZU" both match.
        if (MEIZU.equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    /**
     * 是否为存在且支持的音频文件（.mp3、.aac、.wav、.m4a）
     */
    public static boolean isSupportedAudioFile(String path) {
        // Checks for an existing file before the extension test, so a path that MediaStore still
        // lists but whose file has been deleted is rejected.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            if (path.endsWith(".aac") || path.endsWith(".wav") || path.endsWith(".mp3") || path.endsWith(".m4a")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the album_art value for one album id, or null. If the cursor has no row, getString
     * throws, the catch logs it, and the result stays null.
     */
    private static String queryAlbumArt(Context ctx, long album_id) {
        String result = null;
        Cursor cursor = null;
        try {
            cursor = ContactsMonitor.query(ctx.getContentResolver(), Uri.parse("content://media/external/audio/albums/" + album_id), new String[]{"album_art",}, null, null, null);
            if (cursor != null) {
                cursor.moveToNext();
                result = cursor.getString(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
