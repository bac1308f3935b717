/*
 * Gives the paging library a new LocalAudioDataSource for one folder on each create call,
 * supplying its parseCursor. Each cursor row advances the position counter even when
 * LocalMusicLoader.isValidMusic rejects it. That keeps an item's position equal to its row offset
 * in the query, and skipped rows leave gaps. Kept rows get their media-store columns copied in.
 */
package cn.garmevio.video.videoMusic.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import cn.garmevio.video.videoMusic.download.DownloadDirParser;

import java.util.ArrayList;
import java.util.List;

class LocalAudioDataSourceFactory extends DataSource.Factory<Integer, AudioItem> {

    @NonNull
    private Context context;
    private String folder;

    LocalAudioDataSourceFactory(@NonNull Context context, String folder) {
        this.context = context;
        this.folder = folder;
    }

    @NonNull
    @Override
    public DataSource<Integer, AudioItem> create() {
        return new LocalAudioDataSource(context, folder) {

            @NonNull
            @Override
            protected List<AudioItem> parseCursor(@NonNull Cursor cursor, int initialOffset) {
                List<AudioItem> result = new ArrayList<>();
                // Starts one below initialOffset because the counter is incremented before each
                // row is read.
                int offset = initialOffset - 1;
                while (cursor.moveToNext()) {
                    offset++;
                    String p = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    if (LocalMusicLoader.isValidMusic(p, duration)) {
                        AudioItem item = new AudioItem(offset);
                        item.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                        item.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                        item.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                        item.setPath(p);
                        item.setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                        item.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                        item.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                        item.setDuration(duration);
                        item.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
                        item.setDateAdded(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
                        // When DownloadDirParser returns at least two values, the first replaces
                        // the title and the second replaces the artist read from the media store.
                        String[] info = DownloadDirParser.parseDownloadDir(item.getPath());
                        if (info != null && info.length >= 2) {
                            item.setTitle(info[0]);
                            item.setArtist(info[1]);
                        }
                        result.add(item);
                    }
                }
                return result;
            }
        };
    }
}
