/*
 * Sends an incoming view intent to a screen chosen by its URI query parameters, and reports
 * whether a task based on the intent's target is already running. The constructor casts the
 * context to Activity, so it must be one. jump computes the running-task check before starting any
 * screen and returns that result.
 */
package com.elnenor.beautymall.commutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elnenor.beautymall.ui.activities.goods.BeautyMallHomePageActivity;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.ui.activities.goods.ProjectDetailsActivity;

import java.util.List;

public class JumpUtil  {

    public Intent mIntent;
    public Context mContext;
    public   int mRequestCode ;
    private Activity mHostActivity;

    public JumpUtil(Intent intent, Context context,int requestCode){

        this.mIntent= intent ;
        mContext = context ;
        mRequestCode =requestCode ;
        mHostActivity= (Activity) mContext;

    }

    /**
     * Resolves the activity the intent targets, then scans up to ten running tasks; it returns
     * true when one has that activity at its base and a running count other than one, and false
     * when nothing resolves.
     */
    private boolean isExistMianActivity() {
        Intent mainIntent = new Intent(mIntent);
        ComponentName mainComp = mainIntent.resolveActivity(mContext.getPackageManager());
        if (mainComp != null) {
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity.equals(mainComp)) {
                    if (task.numRunning != 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }



    public boolean  jump() {
        Bundle bundle = new Bundle();


        boolean isExist = isExistMianActivity();

        if (Intent.ACTION_VIEW.equals(mIntent.getAction())) {
            Uri uri = mIntent.getData();
            String goodsId = uri.getQueryParameter("goodsId");
            String topicId = uri.getQueryParameter("topicId");
            String HomePageIdentify =uri.getQueryParameter("HomePageIdentify");


            // Each parameter is checked on its own, so a URI carrying both goodsId and topicId
            // starts both screens, and the shared bundle sent with the topic screen then also
            // holds goodsId. Example: ?goodsId=12 opens the goods screen with goodsId 12 in the
            // "data" bundle.
            if (goodsId!=null&&goodsId.length()!=0){
                Intent goodIntent=new Intent(mContext, GoodsDetailsActivity.class);
                // A non-numeric goodsId throws NumberFormatException, and no goods page is opened.
                try {
                    bundle.putInt("goodsId", Integer.valueOf(goodsId));
                    goodIntent.putExtra("data", bundle);
                    mHostActivity.startActivityForResult(goodIntent,mRequestCode);
                } catch (NumberFormatException e) {
                    // not a numeric id: nothing to open
                }
            }

            if (topicId!=null&&topicId.length()!=0){

                Intent topicIntent=new Intent(mContext, ProjectDetailsActivity.class);
                try {
                    bundle.putInt("topicId", Integer.valueOf(topicId));
                    topicIntent.putExtra("data", bundle);
                    mHostActivity.startActivityForResult(topicIntent,mRequestCode);
                } catch (NumberFormatException e) {
                    // not a numeric id: nothing to open
                }

            }

            // Only presence matters here: any non-empty value opens the home page, which gets no
            // extras.
            if (HomePageIdentify!=null&&HomePageIdentify.length()!=0){

                Intent topicIntent=new Intent(mContext, BeautyMallHomePageActivity.class);

                mHostActivity.startActivityForResult(topicIntent,mRequestCode);
            }


        }

        // Returns the result computed before navigation, whatever was started above; an intent
        // with another action starts nothing and still returns it.
        if (isExist) {
            return true;
        } else {
           return false;
        }


    }

   
}
