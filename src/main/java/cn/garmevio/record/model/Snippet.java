/*
 * A Serializable value holding path, alpha, ratio, finish, lastLeftTime, mDateToken and filterUri,
 * which starts at -1.
 */
package cn.garmevio.record.model;

import java.io.Serializable;

public class Snippet implements Serializable {
    private static final long serialVersionUID = 1L;

    public int lastLeftTime;
    public String path;
    public float alpha;
    public float ratio;
    public boolean finish;
    public int filterUri = -1;
    public long mDateToken;
}
