package cn.garmevio.login.area;

import java.util.Comparator;

public class AlphabetComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel  o1, SortModel  o2) {
        // Case-sensitive comparison by English name; a null name throws.
        return o1.getEnName().compareTo(o2.getEnName());

    }
}
