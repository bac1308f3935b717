/*
 * The InterHistory DAO: passing one int selects these photoId overloads, while an int[] selects
 * IBase3's.
 */
package poco.photedatabaselib2016.v3;

import java.util.List;

import poco.photedatabaselib2016.info.InterHistory;

public interface IInterHistory3 extends IBase3<InterHistory> {
    List<InterHistory> getValues(int photoId);

    void deleteValues(int photoId);
}
