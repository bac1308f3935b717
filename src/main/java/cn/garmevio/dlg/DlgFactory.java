/*
 * Shows a dialog that cannot be cancelled, and both of its buttons end the process with
 * System.exit(0); the positive button first tries to open the market details page for the package
 * name in MPN.
 */
package cn.garmevio.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.config.ResourceIds;

public class DlgFactory
{
	/**
	 * Must be set before the positive button is pressed, or the URI ends with "null".
	 */
	public static String MPN;
	
	public static void CreateDlg1(final Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(ResourceIds.dialog_factory_title);
		builder.setMessage(ResourceIds.dialog_factory_msg);
		builder.setCancelable(false);
		builder.setPositiveButton(ResourceIds.dialog_factory_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Any failure to launch is caught and printed so that exit still runs.
				try {
					String text = "market://details?id=" + MPN;
					Uri uri1 = Uri.parse(text);
					Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
					// Needed because context may not be an Activity.
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
				System.exit(0);
			}
		});

		builder.setNegativeButton(ResourceIds.dialog_factory_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(0);
			}
		});
		AlertDialog dig = builder.create();
		dig.show();
	}
}
