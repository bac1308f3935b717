package com.mellarix.pickphotoview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the photo folders, in the order the album list shows them.
 */
public class DirImage
{
	public List<String> dirName = new ArrayList<>();
}
