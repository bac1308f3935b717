/*
 * Orders AreaInfo entries by their pinyin lists, one syllable at a time.
 */
package cn.garmevio.login.area;

import java.util.ArrayList;
import java.util.Comparator;

public class PinyinComparator implements Comparator<AreaInfo> {
    @Override
    public int compare(AreaInfo lhs, AreaInfo rhs) {
        ArrayList<String> lhsEachChineseSpell = lhs.getPinyinList();
        ArrayList<String> rhsEachChineseSpell = rhs.getPinyinList();
        int minSize;
        if(lhsEachChineseSpell.size() < rhsEachChineseSpell.size()){
            minSize = lhsEachChineseSpell.size();
        } else{
            minSize = rhsEachChineseSpell.size();
        }
        // Compares position by position up to the shorter length, and the first unequal pair
        // decides; for example [a, b] against [a, c] returns the result of comparing b with c.
        for(int i=0; i<minSize; i++){
            if(lhsEachChineseSpell.get(i).compareTo(rhsEachChineseSpell.get(i)) != 0){
                return lhsEachChineseSpell.get(i).compareTo(rhsEachChineseSpell.get(i));
            }
        }
        // When one list is a prefix of the other, the shorter sorts first; equal lengths give 0.
        return Integer.compare(lhsEachChineseSpell.size(), rhsEachChineseSpell.size());
    }
}
