package poco.photedatabaselib2016.v3;

import java.util.List;

/**
 * What every DAO of the local album database offers.
 */
public interface IBase3<T> {
    int insertValue(T data);

    int[] insertValues(List<T> list);

    int updateValue(T data);

    int[] updateValues(List<T> list);

    void deleteValue(int id);

    void deleteValues(int[] arrayId);

    void deleteAllValues();

    T getValue(int id);

    List<T> getAllValues();

    List<T> getValues(int[] arrayId);
}
