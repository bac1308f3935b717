/*
 * Builds the app's folder paths from the save path ThemeColors reports, and getInstance keeps one
 * shared instance. The constructor joins each folder name onto baseDir, with the material kinds
 * nested under appdata/material. The fields are only path strings; nothing here creates the
 * folders.
 */
package cn.garmevio.system;

import java.io.File;

/**
 * The app's folders, all under {@link ThemeColors#getSavePath()}: the materials and their kinds,
 * caches, temporary files and the user's data.
 */
public class AppConfig
{
	/**
	 * Replaced, not updated, when the save path changes.
	 */
	private static AppConfig instance;

	public final String baseDir;
	public final String rootDir;
	public final String dataPath;
	public final String cachePath;
	public final String cacheDir;
	public final String tempDir;
	public final String imageDir;
	public final String resDir;
	public final String materialDir;
	public final String fontDir;
	public final String brushDir;
	public final String frameDir;
	public final String stickerDir;
	public final String textDir;
	public final String bgDir;
	public final String maskDir;
	public final String effectDir;
	public final String filterDir;
	/** label of the parts a split video is saved as */
	public String splitLabel = "split";

	private AppConfig()
	{
		baseDir = ThemeColors.getSavePath();
		// rootDir and cacheDir are the same strings as baseDir and cachePath.
		rootDir = baseDir;
		dataPath = baseDir + File.separator + "data";
		cachePath = baseDir + File.separator + "cache";
		cacheDir = cachePath;
		tempDir = baseDir + File.separator + "temp";
		imageDir = baseDir + File.separator + "image";
		resDir = baseDir + File.separator + "appdata" + File.separator + "res";
		materialDir = baseDir + File.separator + "appdata" + File.separator + "material";
		// Each material kind is a subfolder of materialDir.
		fontDir = materialDir + File.separator + "font";
		brushDir = materialDir + File.separator + "brush";
		frameDir = materialDir + File.separator + "frame";
		stickerDir = materialDir + File.separator + "sticker";
		textDir = materialDir + File.separator + "text";
		bgDir = materialDir + File.separator + "background";
		maskDir = materialDir + File.separator + "mask";
		effectDir = materialDir + File.separator + "effect";
		filterDir = materialDir + File.separator + "filter";
	}

	/** the folders follow ThemeColors.getSavePath(), which ThemeColors.init fixes */
	public static synchronized AppConfig getInstance()
	{
		// The instance is rebuilt whenever the save path no longer matches the one it was built
		// from, so callers holding an older instance keep the old paths.
		if(instance == null || !instance.baseDir.equals(ThemeColors.getSavePath()))
		{
			instance = new AppConfig();
		}
		return instance;
	}
}
