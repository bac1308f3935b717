package app.cache;

import java.util.ArrayList;

/**
 * An animated-text project: its text layers, read from a resource package's json.
 */
public class ProjectData {
	public int width = 1024;
	public int height = 1024;
	public ArrayList<LyricRenderer> layers;
}
