/*
 * Index searches over an int array sorted ascending, limited to a slice starting at from.
 */
package cn.garmevio.video.videoSpeed;

public class MathUtils {

    /**
     * Returns the index in from..to inclusive whose value is nearest to value; ties go to the
     * lower index. For {10,20,30} and 24, the loop ends with from=2 and to=1, and 6 is not below
     * 4, so 1 is returned.
     */
    public static int binarySearchApproximate(int[] array, int value, int from, int to) {
        if (value <= array[from]) {
            return from;
        }

        if (value >= array[to]) {
            return to;
        }

        int mid;
        while (from <= to) {
            mid = (from + to) / 2;

            if(value > array[mid]){
                from = mid + 1;
            } else {
                to = mid - 1;
            }
        }

        if(array[from]-value < value-array[to]){
            return from;
        } else {
            return to;
        }
    }

    /**
     * Here to is exclusive, hence the decrement; returns -1 when value is absent.
     */
    public static int binarySearch(int[] array, int value, int from, int to) {
        to = to - 1;
        while (from <= to) {
            int mid = (from + to) / 2;

            if (value > array[mid]) {
                from = mid + 1;
            } else if (value < array[mid]) {
                to = mid - 1;
            } else {
                return mid;
            }
        }
        return -1;
    }

}
