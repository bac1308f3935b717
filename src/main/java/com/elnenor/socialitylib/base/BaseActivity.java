/*
 * Base activity that, when created, initialises Utils with itself, registers itself with
 * ActivityHandler and reads an int "SensorId" extra from its launch intent. On every resume a
 * non-zero id is reported to SocialityShenCeStat as a page start. Permission results and activity
 * results are forwarded to PermissionsUtils, and on destroy the activity unregisters itself and
 * calls PermissionsUtils.onDestroy.
 */
package com.elnenor.socialitylib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.socialitylib.configure.ActivityHandler;
import com.elnenor.socialitylib.permission.PermissionsUtils;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.Utils;

public class BaseActivity extends AppCompatActivity {
    //神策统计id
    int mSensorId = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化工具类
        Utils.init(this);
        //添加界面
        ActivityHandler.addActivity(this);
        // The id is read once here. A missing intent or extra leaves it at 0, and onResume then
        // skips the statistic for that screen.
        Intent intent = getIntent();
        if (intent != null) {
            mSensorId= intent.getIntExtra("SensorId", 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionsUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //神策统计
        if (mSensorId != 0) {
            // Runs on every resume, not only the first, so returning to the screen reports another
            // page start.
            SocialityShenCeStat.onPageStartByRes(this, mSensorId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除界面
        ActivityHandler.removeActivity(this);
        //释放权限管理类
        PermissionsUtils.onDestroy();
    }
}
