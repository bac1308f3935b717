package com.mellarix.pickphotoview.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photos of each folder: folder name to the photos' paths, newest first.
 */
public class GroupImage
{
	public Map<String, List<String>> mGroupMap = new LinkedHashMap<>();
}
