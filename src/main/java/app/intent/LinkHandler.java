package app.intent;

import android.content.Context;

import com.elnenor.admasterlibs.install.ApkCmdParser;

/**
 * What a link can ask of the app; {@link ClickRouter} reads a link and calls the matching hook.
 */
public class LinkHandler
{
	/**
	 * Hooks for the commands a link holds. Each does nothing unless a caller overrides it.
	 */
	public interface AppOpenCallback
	{
		default void onOpenLink(Context context, String... args) {}

		default void onOpenWeb(Context context, String... args) {}

		default void onOpenBrowser(Context context, String... args) {}

		/**
		 * Passes on to {@link #onOpenApp} unless overridden.
		 */
		default void onLaunchApp(Context context, ApkCmdParser.OpenApp data)
		{
			onOpenApp(context, data);
		}

		default void onOpenApp(Context context, ApkCmdParser.OpenApp data) {}

		default void onCopy(Context context, String... args) {}

		default void onShowTip(Context context, String... args) {}

		default void onShowTip(Context context, int type, boolean needClose, boolean force, String... args) {}

		default void onRoute(Context context, int type, boolean isFlip, boolean shareType, String... args) {}

		default void onSkip(Context context, String... args) {}

		default void onFinish(Context context, String... args) {}

		default void onRetry(Context context, String... args) {}

		default void onCancelLaunch(Context context, String... args) {}

		default void openMiniProgram(Context context, String userName, String path) {}
	}
}
