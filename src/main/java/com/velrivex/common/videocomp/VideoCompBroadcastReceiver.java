/*
 * Turns the two compression broadcasts into EventBus2 events, and ignores any other action. A
 * finish event carries the id, the state and both paths. A progress event carries the id with the
 * current and total counts. A missing number arrives as 0 and a missing path as null.
 */
package com.velrivex.common.videocomp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrivex.framework.EventBus2;
import com.velrivex.framework.EventId;

public class VideoCompBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if ("video_comp_finish".equals(intent.getAction())) {

            int state = intent.getIntExtra("state", 0);
            String originalPath = intent.getStringExtra("orginal_path");
            String compedPath = intent.getStringExtra("comped_path");
            long id = intent.getLongExtra("id", 0);
            EventBus2.dispatch(EventId.RECEIVE_SERVICE_COMP_FINISH, id, state, originalPath, compedPath);
        } else if ("video_comp_progress".equals(intent.getAction())) {
            long id = intent.getLongExtra("id", 0);
            int current = intent.getIntExtra("key_current_progress", 0);
            int totalProgress = intent.getIntExtra("key_total_progress", 0);

            EventBus2.dispatch(EventId.SERVICE_COMP_PROGRESS, id, current, totalProgress);
        }
    }
}
