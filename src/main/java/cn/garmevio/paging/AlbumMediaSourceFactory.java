/*
 * Hands the Paging library a new AlbumMediaSource for one album and option set each time create()
 * is called, including after an invalidation. The subclass decides which cursor rows become Media
 * items and which rows count as media for the count correction.
 */
package cn.garmevio.paging;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import cn.garmevio.paging.MediaQuery.AlbumOptions;
import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class AlbumMediaSourceFactory extends DataSource.Factory<Integer, Media> {
	@NonNull
	private final Context appContext;
	@NonNull
	private final Album album;
	@NonNull
	private final AlbumOptions options;

	AlbumMediaSourceFactory(@NonNull Context context, @NonNull Album album, @NonNull AlbumOptions options) {
		appContext = context;
		this.album = album;
		this.options = options;
	}

	@Override
	public DataSource<Integer, Media> create() {
		return new AlbumMediaSource(appContext, album, options) {
			@Override
			@NonNull
			protected List<Media> buildMediaList(@NonNull Cursor cursor, @NonNull Album album, int counter) throws IOException {
				List<Media> mediaList = new ArrayList<>();
				// The counter i rises for every row, skipped or not, so albumIndex stays equal to
				// the row's position in the query. Rows are skipped when they do not exist or are
				// videos without a positive duration. In single-select mode a row is also skipped
				// when either side ratio exceeds maxSize: a 4000x1000 item gives 4.0, which is
				// above a maxSize of 3. A zero width or height skips the ratio check.
				int i = counter - 1;
				if (cursor.moveToFirst()) {
					do {
						i++;
						Media media = Media.valueOf(album, i, cursor);
						if (!media.isExist || (media.isVideo() && media.duration <= 0L)) {
							continue;
						} else {
							if (options.singleSelect && media.width != 0 && media.height != 0 && (((float) media.width) / ((float) media.height) > options.maxSize || ((float) media.height) / ((float) media.width) > options.maxSize)) {
								continue;
							} else {
								mediaList.add(media);
							}
						}
					} while (cursor.moveToNext());
				}
				return mediaList;
			}

			@Override
			boolean isMediaRow(@NonNull Cursor cursor, @NonNull Album album) throws IOException {
				return Media.isMedia(cursor);
			}
		};
	}
}
