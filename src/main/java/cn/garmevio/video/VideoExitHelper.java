/*
 * Offers, once per process, to restore drafts left from an earlier session; a static flag set
 * after each call suppresses later dialogs even when none was shown. Choosing no clears the
 * drafts. Choosing yes loads them, runs checkAndUpdateInfo, and passes the draft to DraftCallback
 * in a map under "draft_info". If nothing usable remains, it calls onCancel and shows a toast.
 * showCollapseExitDialog also covers the recording draft file.
 */
package cn.garmevio.video;

import android.content.Context;
import android.widget.Toast;

import cn.garmevio.interphoto2.R;

import cn.garmevio.video.draftcache.DraftManager2;
import cn.garmevio.video.draftcache.DraftOpenListener;

import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;

import java.util.HashMap;

public class VideoExitHelper
{
	/**
	 * This flag is static, so both methods share it, and it is set after the first call of either.
	 */
	protected static boolean exitDialogShown;
	public static boolean showExitDialog(final Context context,final DraftCallback callback)
	{
		boolean show = false;
		// Returns true only when a dialog is shown. The callback fires later from a button, not
		// before this returns.
		if(!exitDialogShown && DraftManager2.getInstance(context).hasDrafts())
		{
			show = true;
			ToastDialogs.showDialogWithCallback(context, null, context.getResources().getString(R.string.videos_expected_exit),context.getResources().getString(R.string.no),context.getResources().getString(R.string.yes),false,new TextDialog.ClickListener()
			{
				@Override
				public void onLeftClick(TextDialog textDialog)
				{
					// The left button carries the "no" text; it discards the drafts before
					// reporting cancel.
					DraftManager2.getInstance(context).clearDrafts();
					textDialog.dismiss();
					callback.onCancel();
				}

				@Override
				public void onRightClick(TextDialog textDialog)
				{
					textDialog.dismiss();
					DraftManager2.getInstance(context).loadAllDrafts(new DraftOpenListener()
					{
						@Override
						public void onDraftOpen(VideoDraftsInfo videoDraftsInfo)
						{
							if(videoDraftsInfo.checkAndUpdateInfo())
							{
								HashMap<String,Object> map = new HashMap<>();
								map.put("draft_info",videoDraftsInfo);
								callback.onCollapseDraftReady(map);
							}
							else
							{
								callback.onCancel();
								Toast.makeText(context,R.string.videos_deleted,Toast.LENGTH_SHORT).show();
							}
							// Drafts are cleared after one is opened, whether or not it passed the
							// check.
							DraftManager2.getInstance(context).clearDrafts();
						}

						@Override
						public void onDraftsChanged()
						{
							// Handled like a failed draft: toast, clear, then cancel.
							Toast.makeText(context,R.string.videos_deleted,Toast.LENGTH_SHORT).show();
							DraftManager2.getInstance(context).clearDrafts();
							callback.onCancel();
						}
					});
				}

				@Override
				public void onDismiss()
				{

				}
			});
		}
		exitDialogShown = true;
		return show;
	}

	/**
	 * 同时检查视频草稿与录制草稿，有草稿时弹出恢复提示
	 */
	public static boolean showCollapseExitDialog(final Context context,final DraftCallback callback)
	{
		boolean show = false;
		if(!exitDialogShown && (DraftManager2.getInstance(context).hasDrafts()
				|| RecordDraftsInfo.getInstance().isExistDraftsFile()))
		{
			show = true;
			// This is captured when the dialog opens, so a later change does not switch the branch
			// the yes button takes.
			final boolean hasDrafts = DraftManager2.getInstance(context).hasDrafts();
			ToastDialogs.showDialogWithCallback(context, null, context.getResources().getString(R.string.videos_expected_exit),context.getResources().getString(R.string.no),context.getResources().getString(R.string.yes),false,new TextDialog.ClickListener()
			{
				@Override
				public void onLeftClick(TextDialog textDialog)
				{
					DraftManager2.getInstance(context).clearDrafts();
					RecordDraftsInfo.getInstance().deleteDraftsFile();
					textDialog.dismiss();
					callback.onCancel();

				}

				@Override
				public void onRightClick(final TextDialog textDialog)
				{
						// With no video drafts, the recording draft file is read directly and
						// delivered through onDraftReady rather than onCollapseDraftReady. A null
						// read or a failed check cancels instead.
						if(!hasDrafts)
						{
							textDialog.dismiss();
							DraftsBase draftsInfo = RecordDraftsInfo.getInstance().readDraftsInfo();
							if(draftsInfo != null && draftsInfo.checkAndUpdateInfo())
							{
								HashMap<String,Object> map = new HashMap<>();
								map.put("draft_info",draftsInfo);
								callback.onDraftReady(map);
							}
							else
							{
								callback.onCancel();
								Toast.makeText(context,R.string.videos_deleted,Toast.LENGTH_SHORT).show();
							}
							return;
						}
					DraftManager2.getInstance(context).loadAllDrafts(new DraftOpenListener()
					{
						@Override
						public void onDraftOpen(VideoDraftsInfo videoDraftsInfo)
						{
							textDialog.dismiss();
							if(videoDraftsInfo.checkAndUpdateInfo())
							{
								HashMap<String,Object> map = new HashMap<>();
								map.put("draft_info",videoDraftsInfo);
								// Unlike showExitDialog, the map here also carries
								// is_collapse_draft set to true.
								map.put("is_collapse_draft",true);
								callback.onCollapseDraftReady(map);
							}
							else
							{
								callback.onCancel();
								Toast.makeText(context,R.string.videos_deleted,Toast.LENGTH_SHORT).show();
							}
							DraftManager2.getInstance(context).clearDrafts();
						}

						@Override
						public void onDraftsChanged()
						{
							Toast.makeText(context,R.string.videos_deleted,Toast.LENGTH_SHORT).show();
							textDialog.dismiss();
							DraftManager2.getInstance(context).clearDrafts();
							// Here the recording draft file is deleted as well, which onDraftOpen
							// does not do.
							RecordDraftsInfo.getInstance().deleteDraftsFile();
							callback.onCancel();
						}
					});
				}

				@Override
				public void onDismiss()
				{

				}
			});
		}
		exitDialogShown = true;
		return show;
	}

	/**
	 * Within this class, onDraftReady is called only with the draft read from RecordDraftsInfo and
	 * onCollapseDraftReady only with a video draft. Both maps hold the draft under "draft_info".
	 */
	public interface DraftCallback
	{
		void onDraftReady(HashMap<String,Object> info);
		void onCollapseDraftReady(HashMap<String,Object> info);
		void onCancel();
	}
}
