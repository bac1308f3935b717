/*
 * The InterPhoto DAO; the argument type picks the overload: getValue takes a String or an int, and
 * getValues a boolean or an int[].
 */
package poco.photedatabaselib2016.v3;

import java.util.List;

import poco.photedatabaselib2016.info.InterPhoto;

public interface IInterPhoto3 extends IBase3<InterPhoto> {
    void deleteValues(String[] serverName);

    InterPhoto getValue(String filter);

    List<InterPhoto> getValues(boolean filter);

    List<InterPhoto> getSpecificValues(int offset, int count);
}
