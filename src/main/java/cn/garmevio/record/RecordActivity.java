/*
 * Activity that hosts the recording screen through the framework's site stack, opening a fresh
 * record site or restoring an existing stack.
 */
package cn.garmevio.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.record.activity_site.RecordActivitySite;
import cn.garmevio.record.site.RecordSite;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.RecordDraftsInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordActivity extends BaseFwActivity<RecordActivitySite> {

    @Override
    protected void resumeSite(Context context, Bundle savedInstanceState, boolean recreate) {
        ArrayList<BaseSite> list = siteStack.getCurrentStack();
        // An empty or missing stack means nothing is restored, so a RecordSite is opened. It
        // receives the intent's draft_info under the same key, but only when the extras carry one.
        if( (list == null) || (!(list.size() > 0)) ){
            Intent intent = getIntent();
            HashMap<String, Object> arg = new HashMap<>();
            if(intent != null){
                Bundle bundle = intent.getExtras();
                if(bundle != null){
                    RecordDraftsInfo info = (RecordDraftsInfo) bundle.getSerializable("draft_info");
                    if(info != null){
                        arg.put("draft_info", info);
                    }
                }
            }
            open(context, true, RecordSite.class, arg, 0);
        }
        else{
            // A non-empty stack already holds sites, so they are recreated in place rather than
            // opening another RecordSite.
            siteStack.dispatchCreate(context, savedInstanceState);
        }
    }

    @Override
    protected void initSite(@Nullable Bundle savedInstanceState) {
        super.initSite(savedInstanceState);
        // Falls back to RecordActivitySite only when the superclass left site unset. ScreenUtils2
        // is then initialised with this activity.
        if (site == null) {
            site = new RecordActivitySite();
        }

        ScreenUtils2.initScreenSize(this);
    }
}
