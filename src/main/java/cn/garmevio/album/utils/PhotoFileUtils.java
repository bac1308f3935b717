package cn.garmevio.album.utils;

import android.content.Context;
import android.provider.MediaStore;

import cn.garmevio.PhotoPicker.model.PhotoItem;
import cn.garmevio.interphoto2.R;

import java.io.File;
import java.util.List;

/**
 * The photo files of the system album: whether one can be opened, and deleting them from the
 * storage and the media store.
 */
public class PhotoFileUtils
{
	/**
	 * A photo can be opened when its file exists and is not empty; otherwise a tip is shown when
	 * showTip is set.
	 */
	public static boolean isValidFile(Context context, String path, boolean showTip)
	{
		File file = path != null ? new File(path) : null;
		boolean valid = file != null && file.isFile() && file.length() > 0;
		if(!valid && showTip)
		{
			ToastUtils.show(context, R.string.photo_file_invalid);
		}
		return valid;
	}

	/**
	 * Deletes each photo's file and its row in the media store.
	 */
	public static void deleteItems(Context context, List<PhotoItem> items)
	{
		for(PhotoItem item : items)
		{
			if(item == null || item.path == null) continue;
			new File(item.path).delete();
			context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
					MediaStore.MediaColumns.DATA + "=?", new String[]{item.path});
		}
	}
}
