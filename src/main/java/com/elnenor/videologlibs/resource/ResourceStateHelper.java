/*
 * Classifies resources by download state and starts downloads through the default ResourceManager.
 * getListState sums per-item states into one list state, using static counters that it resets on
 * each call.
 */
package com.elnenor.videologlibs.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceManager.DownloadListener2;

import java.util.ArrayList;

public class ResourceStateHelper {
    private static int needDownloadCount = 0;
    private static int downloadingCount = 0;
    private static int normalCount = 0;

    /**
     * Returns -1 for null and 0 for any m_type other than 4; otherwise it returns the result of
     * isResLoaded for the id and class.
     */
    public static int getDownloadState(BaseRes res) {
        int state = -1;
        if (res != null) {
            if (res.m_type != 4) {
                state = 0;
            } else {
                state = ResourceManager.getDefaultInstance()
                        .isResLoaded(res.m_id, res.getClass());
            }
        }
        return state;
    }

    /**
     * Starts a download only when the state is 0 and returns the manager's result; any other state
     * returns -1.
     */
    public static int download(ResItem res, DownloadListener2 listener) {
        if (getDownloadState((BaseRes) res) == 0) {
            return ResourceManager.getDefaultInstance().loadWithListener(res, listener);
        } else {
            return -1;
        }
    }

    /**
     * Example: three items, two with m_type other than 4 and one with m_type 4 whose isResLoaded
     * is 0, give normal 2 and need 1, so the result is Continue, and the two normal ids are
     * appended to ids. Any nonzero state makes Downloading win.
     */
    public static Type.State getListState(ArrayList<? extends BaseRes> list, ArrayList<Integer> ids) {
        needDownloadCount = 0;
        downloadingCount = 0;
        normalCount = 0;

        if (list == null || list.size() == 0) {
            return Type.State.Need_download;
        } else {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (getDownloadState(list.get(i)) != 0) {
                    downloadingCount++;
                } else {
                    if (list.get(i).m_type == 4) {
                        needDownloadCount++;
                    } else {
                        normalCount++;
                        if (ids != null) {
                            ids.add(list.get(i).m_id);
                        }
                    }
                }
            }
        }

        if (downloadingCount != 0) {
            return Type.State.Downloading;
        } else if (normalCount == list.size()) {
            return Type.State.Normal;
        } else if (needDownloadCount == list.size()) {
            return Type.State.Need_download;
        } else {
            return Type.State.Continue;
        }
    }
}
