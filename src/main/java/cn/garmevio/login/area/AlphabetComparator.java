/*
 * Orders AreaInfo entries by String.compareTo on their English names, which is case-sensitive and
 * compares UTF-16 code units.
 */
package cn.garmevio.login.area;

import java.util.Comparator;

public class AlphabetComparator implements Comparator<AreaInfo> {
    @Override
    public int compare(AreaInfo  o1, AreaInfo  o2) {
        return o1.getEnglishName().compareTo(o2.getEnglishName());

    }
}
