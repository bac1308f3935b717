/*
 * Writes a plain-text export of the signed-in account's profile and a device description to a file
 * off the main thread, then tells a listener on the main thread. The constructor builds both text
 * blocks on the calling thread, and doInBackground joins and writes them. The progress step then
 * carries the outcome to the listener through onProgressUpdate.
 */
package cn.garmevio.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import cn.garmevio.tianutils.FileUtils2;

import okhttp3.ResponseBody;

public class ProfileExportTask extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {
    ExportListener listener;
    String profileInfo;
    String deviceInfo;
    String filePath;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public ProfileExportTask(Context ctx, String filePath, ExportListener listener) {
        loadProfileInfo(ctx);
        deviceInfo = new DecorParams().collect(ctx).toText();
        this.filePath = filePath;
        this.listener = listener;
    }

    private void loadProfileInfo(Context ctx) {
        UserAccount account = SettingManager.getUserAccount(ctx);
        // Built once in the constructor, so account changes made after construction do not appear
        // in this instance's export.
        profileInfo = "-----------------------------------------------------------------------------------------------------------\n" +
                "个人资料\n" +
                "\t\t用户名：" + account.getUserName() + "\n" +
                "\t\t头像：" + account.getAvatar() + "\n" +
                "\t\t用户ID：" + account.getUserId(false) + "\n" +
                "\n" +
                "-----------------------------------------------------------------------------------------------------------\n";
    }

    @Override
    protected String doInBackground(ResponseBody... responseBodies) {
        String content = profileInfo + deviceInfo;
        // getBytes() with no charset argument encodes with the platform default charset.
        FileUtils2.writeBytes(filePath, content.getBytes());
        reportProgress(new Pair(100, (long) 100));
        return null;
    }

    public void reportProgress(Pair<Integer, Long> progress) {
        publishProgress(progress);
    }

    @Override
    protected void onPostExecute(String s) {
    }

    @Override
    protected void onProgressUpdate(Pair<Integer, Long>... progress) {
        // Only the first value is read: 100 calls onSuccess, -1 calls onFailure, and any other
        // value does nothing.
        if (progress[0].first == 100) {
            listener.onSuccess();
        }
        if (progress[0].first == -1) {
            listener.onFailure();
        }
    }

    public interface ExportListener {
        void onSuccess();

        void onFailure();
    }
}
