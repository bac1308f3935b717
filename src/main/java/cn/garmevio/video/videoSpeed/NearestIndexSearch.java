/*
 * Binary-searches an ascending int array between begin and end inclusive for the index whose value
 * lies nearest to v, clamping values outside that range to its ends.
 */
package cn.garmevio.video.videoSpeed;

/*
    元素值一致时返回第一个
 */
public class NearestIndexSearch
{
    public  static int findNearestIndex(int[] a, int v, int begin, int end)
    {
        if(v<=a[begin])
            return begin;
        if(v>a[end])
            return end;
        while (begin<=end)
        {
            int mid = (begin+end)/2;
            int val = a[mid];
            if(v>val)
            {
                begin = mid+1;
            }
            else
            {
                end = mid-1;
            }
        }
        // After the loop a[end] < v <= a[begin]; an equal distance picks end.
        if(a[begin]-v<v-a[end])
            return begin;
        return end;
    }
}
