/*
 * Implements DataCallback with no behavior: both getters return null and every other method is
 * empty.
 */
package com.velrivex.common.CommunityImpl;

import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.creationpage.adapter.DraftAdapter;
import com.velrivex.framework.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CommunityDraftCallback implements DataCallback {
    @Override
    public ArrayList<DraftAdapter.DraftData> getDraftList() {
        // Returns null, not an empty list, so callers get no draft entries and must handle null.
        return null;
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {

    }

    @Override
    public void onDataReady(HashMap<String, Object> map) {

    }

    @Override
    public void setLoading(boolean isLoadMore) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reset() {

    }

    @Override
    public JSONObject getRequestCtx() {
        return null;
    }
}
