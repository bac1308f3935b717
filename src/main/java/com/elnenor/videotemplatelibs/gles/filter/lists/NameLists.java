/*
 * Holds two public string lists, names and aliases, with no behavior of its own.
 */
package com.elnenor.videotemplatelibs.gles.filter.lists;

import java.util.List;

public class NameLists {

    public List<String> names;
    public List<String> aliases;

}
