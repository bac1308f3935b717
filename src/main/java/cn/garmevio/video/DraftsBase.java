/*
 * Persists a draft to one file with Java serialization. Subclasses supply the path and a post-load
 * check. writeDraftsInfo stores the whole object only while mIsDraftCanSave is set. readDraftsInfo
 * returns the stored object as a new instance, which the caller validates with checkAndUpdateInfo.
 */
package cn.garmevio.video;

import cn.garmevio.utils.FileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class DraftsBase
{
	/**
	 * This flag gates writeDraftsInfo, and clear resets it, so nothing is written until a subclass
	 * sets it again.
	 */
	protected boolean mIsDraftCanSave;
	abstract String getDraftsSavePath();
	public abstract boolean checkAndUpdateInfo();

	public void clear()
    {
		mIsDraftCanSave = false;
		deleteDraftsFile();
    }

	public void deleteDraftsFile()
	{
		FileUtils.deleteFile(getDraftsSavePath());
	}

	public final boolean isExistDraftsFile()
	{
		return FileUtils.isFileExist(getDraftsSavePath());
	}

	public DraftsBase readDraftsInfo()
	{
		DraftsBase obj = null;
		if(FileUtils.isFileExist(getDraftsSavePath()))
		{
			// Any read, class or cast failure is only printed, so callers get null both for a
			// missing file and for an unreadable one.
			try(FileInputStream fileInputStream = new FileInputStream(getDraftsSavePath());
				ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream))
			{
				obj = (DraftsBase)objectInputStream.readObject();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return obj;
	}


	public void writeDraftsInfo()
	{
		if(mIsDraftCanSave)
		{
			deleteDraftsFile();
			ObjectOutputStream output;
			try(FileOutputStream fileOutputStream = new FileOutputStream(getDraftsSavePath()))
			{
				output = new ObjectOutputStream(fileOutputStream);
				output.writeObject(this);
				output.flush();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

	}
}
