/*
 * Copies one background refresh's result into the shared VipManager on the main thread, then
 * persists it. It acts only when its RefreshTask's request id still matches the manager's current
 * one. Results from a superseded refresh, or from one started before a reset, are dropped.
 */
package app.vip;

import cn.garmevio.system.SettingsStorage;

import java.util.List;

class ApplyStateTask implements Runnable {

    /**
     * Holds one element: the goods id of the finished record, or null when none was found.
     */
    final String[] vipTips;
    /**
     * Index 0 becomes member and index 1 becomes vipFlag, both derived by RefreshTask.
     */
    final boolean[] flags;

    final List tagList;
    final RefreshTask refreshTask;

    ApplyStateTask(RefreshTask refreshTask, String[] vipTips, boolean[] flags, List tagList) {
        this.refreshTask = refreshTask;
        this.vipTips = vipTips;
        this.flags = flags;
        this.tagList = tagList;
    }


    @Override
    public void run() {
        // apply only if no newer refresh has been started meanwhile
        if (refreshTask.vipManager.requestId == refreshTask.requestId) {
            refreshTask.vipManager.vipTip = vipTips[0];
            refreshTask.vipManager.member = flags[0];
            refreshTask.vipManager.recordCheckTime();
            refreshTask.vipManager.vipFlag = flags[1];

            SettingsStorage.putString(refreshTask.vipManager.appContext, (Object) "vip_tag", refreshTask.vipManager.vipFlag ? "1" : "0");

            refreshTask.vipManager.tags.clear();
            refreshTask.vipManager.tags.addAll(tagList);
            refreshTask.vipManager.save();
        }
    }
}
