/*
 * The Photo DAO: adds deletes and a lookup keyed by String beside IBase3's int ones, and paging by
 * offset and count.
 */
package poco.photedatabaselib2016.v3;

import java.util.List;

import poco.photedatabaselib2016.info.Photo;

public interface IPhoto3 extends IBase3<Photo> {
    void deleteValue(String serverName);

    void deleteValues(String[] serverNames);

    Photo getValue(String filter);

    List<Photo> getSpecificValues(int offset, int count);
}
