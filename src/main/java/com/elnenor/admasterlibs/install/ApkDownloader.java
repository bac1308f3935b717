/*
 * Validates a finished DownloadManager download and reports the outcome. startValidation looks up
 * the file's local path and checks that its extension maps to the APK MIME type. It then hands the
 * path, the expected MD5 and the config's hash code to a background ValidateTask. The task hashes
 * the file off the main thread, and its result comes back on the main thread, where the listener
 * list and the config's Callback2 are notified. The config is found again by matching hash codes,
 * so the hash travels through the task as a string. deleteFile and PckInfo are package-level
 * helpers that the install receiver also uses.
 */
package com.elnenor.admasterlibs.install;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.garmevio.tianutils.DrawableUtils;

/**
 * Validates APKs downloaded through the DownloadManager and notifies listeners and callbacks.
 */
public final class ApkDownloader {

    /**
     * Created lazily by getInstance, so both receivers and ValidateTask reach the same maps and
     * listeners through it.
     */
    private static ApkDownloader instance = null;

    /**
     * Maps a key to a DownloadManager id; removeDownloadId deletes entries by value, not by key.
     */
    private volatile HashMap<String, Long> downloadIds = new HashMap<>();
    /**
     * Copied under its own monitor in snapshotListeners and notified through the deprecated
     * Listener callbacks.
     */
    private final ArrayList<Listener> listeners = new ArrayList<>();
    /**
     * Keyed by download id; startValidation reads it by id, while the notify methods search it by
     * config hash code.
     */
    private final HashMap<Long, Config> configs = new HashMap<>();

    /**
     * Scans linearly for the first entry whose value equals downloadId and removes only that key,
     * so if two keys share an id the other one stays. The removal happens after the loop, so the
     * map is not changed while it is being iterated.
     */
    void removeDownloadId(long downloadId) {
        Iterator<Map.Entry<String, Long>> iterator = downloadIds.entrySet().iterator();
        String needRemoveKey = null;
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            Long value = entry.getValue();
            // The null check comes first because comparing a null Long with a long through ==
            // would unbox it and throw.
            if (value != null && value == downloadId) {
                needRemoveKey = entry.getKey();
                break;
            }
        }
        if (needRemoveKey != null) {
            downloadIds.remove(needRemoveKey);
        }
    }

    public static ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    /**
     * Returns false for a null or empty path and true when nothing exists there. A regular file is
     * deleted; for a directory, deleteSelf is false, so its contents are removed but the directory
     * itself stays.
     */
    static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }

        return deleteRecursively(file, false);
    }

    /**
     * Deletes a file/directory
     */
    private static boolean deleteRecursively(File target, boolean deleteSelf) {
        boolean success;

        if (null == target) {
            return false;
        }

        // Children are deleted depth-first with deleteSelf true, and the first failure stops the
        // walk and returns false. With no children, success stays false unless deleteSelf deletes
        // the directory itself, so an empty root directory yields false.
        if (target.isDirectory()) {
            final File[] files = target.listFiles();
            success = false;
            if (null != files && files.length > 0) {
                for (final File file : files) {

                    success = deleteRecursively(file, true);

                    if (!success) {
                        return false;
                    }
                }
            }

            if (deleteSelf) {
                success = target.delete();
            }

        } else {
            success = target.delete();
        }
        return success;
    }

    /**
     * Returns true if the URL or path provided points to an APK file
     */
    private static boolean isApkFile(String url) {

        // Used when the extension is unknown; it never equals the APK type, so unknown extensions
        // give false.
        String mime = "file/*";

        if (!TextUtils.isEmpty(url)) {
            // Example: '/sdcard/Download/app.apk' gives the extension 'apk', which MimeTypeMap
            // maps to application/vnd.android.package-archive, so the check passes.
            final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            final String mime2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (!TextUtils.isEmpty(mime2)) {
                mime = mime2;
            }
        }
        return "application/vnd.android.package-archive".equalsIgnoreCase(mime);
    }

    /**
     * Listener for the validation results of downloaded APKs
     */
    @Deprecated
    public interface Listener {
        /**
         * 任务成功回调
         */
        @UiThread
        void onSuccess(String path);

        /**
         * 失败回调
         */
        @UiThread
        void onFail();

    }

    /**
     * The per-download callback held by Config. A verified file is reported through
     * onSuccessWithPath, and every other outcome through onSuccess, with no path.
     */
    public interface Callback2 {

        @UiThread
        void onSuccessWithPath(Config config, String path);

        @UiThread
        void onSuccess(Config config);
    }

    /**
     * @return the configuration registered for the download id
     */
    private Config getConfig(long downloadId) {
        // Null when no config was stored for the id; startValidation then passes the hash 0 along.
        return configs.get(downloadId);
    }

    @Nullable
    private Config findConfig(int hashCode) {
        // Searches linearly by hashCode because only the hash string survives the trip through the
        // background task; the first config with a matching hash wins.
        final Set<Map.Entry<Long, Config>> entries = configs.entrySet();
        for (Map.Entry<Long, Config> entry : entries) {
            if (null != entry) {
                Config config = entry.getValue();
                if (null != config) {
                    if (config.hashCode() == hashCode) {
                        return config;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private List<Listener> snapshotListeners() {
        List<Listener> clone = null;
        // 多线程操作列表
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                clone = (List<Listener>) listeners.clone();
            }
        }
        return clone;
    }

    /**
     * 整个过程回调
     */
    @UiThread
    private void notifyCompleted(String path, String ok) {
        // ok is the decimal hash string built in startValidation, such as '0' when no config
        // existed, which matches only a config whose hashCode is 0. Integer.parseInt throws on a
        // non-numeric string.
        final Config config = findConfig(Integer.parseInt(ok));
        if (null != config) {
            final Callback2 callback = config.getCallback();
            if (null != callback) {
                callback.onSuccess(config);
            }
        }
    }

    /**
     * 校验成功
     */
    @UiThread
    private void notifyCompletedWithPath(String path, String ok) {
        final Config config = findConfig(Integer.parseInt(ok));
        if (null != config) {
            final Callback2 callback = config.getCallback();
            if (null != callback) {
                callback.onSuccessWithPath(config, path);
            }
        }
    }

    /**
     * 验证通知
     */
    @Deprecated
    @UiThread
    private void notifyFailed(String path) {
        // Calls onFail on each non-null listener in the snapshot; the path argument is not passed
        // on.
        List<Listener> clone = snapshotListeners();
        if (null != clone) {
            for (Listener listener : clone) {
                if (null != listener) {
                    listener.onFail();
                }
            }
        }
    }

    @Deprecated
    @UiThread
    private void notifySucceeded(String path) {
        List<Listener> clone = snapshotListeners();
        // 会通知listeners
        if (null != clone) {
            // 遍历 clone
            for (Listener listener : clone) {
                if (null != listener) {
                    listener.onSuccess(path);
                }
            }
        }
    }

    /**
     * 获取下载APK的路径
     */
    @Nullable
    private static String getDownloadedFilePath(@NonNull Context context, long id) {
        // Returns null when the service is unavailable, no row matches the id, or any Throwable is
        // thrown while querying.
        String path = null;
        try {
            final DownloadManager wrapped = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (null == wrapped) {
                return null;
            }

            final DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            final Cursor cursor = wrapped.query(query);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        // grab the path from the Uri
                        final String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                        path = Uri.parse(uri).getPath();
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading the column
                    // throws.
                    cursor.close();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return path;
    }

    /**
     * Checks the downloaded file to check that it is consistent.
     */
    final boolean startValidation(@NonNull Context context, long downloadId) {
        boolean v = false;

        // Nothing is notified when the path is empty or the file is missing; both cases fall
        // through to the return.
        final String path = getDownloadedFilePath(context, downloadId);

        if (!TextUtils.isEmpty(path)) {
            final File downloadedFile = new File(path);
            if (downloadedFile.exists()) {

                final Config cfg = getConfig(downloadId);
                // The config's hash code as a decimal string, or '0' when there is no config. It
                // becomes the third task parameter and comes back as the result's fourth field, so
                // the config can be found again.
                final String application = Integer.toString(null != cfg ? cfg.hashCode() : 0);

                if (isApkFile(path)) {
                    String md5 = "";
                    if (cfg != null && cfg.getMd5() != null) {
                        md5 = cfg.getMd5();
                    }
                    ValidateTask validateTask = new ValidateTask(context);
                    // The parameter order must match doInBackground: path, expected MD5 (empty
                    // means no check), config hash.
                    validateTask.execute(path, md5, application);
                    // Listeners and callbacks are notified later, in onPostExecute, not during
                    // this call.
                    return false;
                } else {
                    // A non-APK file fails at once: listeners get onFail and the config callback
                    // gets onSuccess without a path.
                    notifyFailed(path);
                    notifyCompleted(null, application);
                }
            }
        }
        return v;
    }

    /**
     * 校验下载文件的md5
     */
    private static class ValidateTask extends AsyncTask<String, Void, Multiple<String, String, Boolean, String>> {

        ValidateTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Multiple<String, String, Boolean, String> doInBackground(String... params) {
            // 生成md5
            String fullPath = params[0];
            // The expected MD5 from the config; when empty, hashing is skipped.
            String good = params[1];
            // Despite its name, this holds the config hash string, which is copied into every
            // result so onPostExecute can find the config.
            String path = params[2];
            String md5Str;
            File file = null;
            // 得到路径
            if (!TextUtils.isEmpty(fullPath)) {
                file = new File(fullPath);
            }

            if (null != file && file.exists()) {
                FileInputStream fis = null;
                try {

                    if (!TextUtils.isEmpty(good)) {
                        md5Str = "";
                        fis = new FileInputStream(file);
                        md5Str = DrawableUtils.getMd5(fis);

                        // An empty computed digest skips both branches and ends in the failure
                        // return below.
                        if (!TextUtils.isEmpty(md5Str)) {
                            // The comparison ignores case, so upper- and lower-case hex digests of
                            // the same bytes are equal.
                            if (good.equalsIgnoreCase(md5Str)) {
                                Log.i("valida", "valida success");
                                return new Multiple<>(fullPath, md5Str, true, path);
                            } else {
                                Log.i("valida", "valida un match");
                                // A mismatching file is deleted before failure is reported.
                                deleteFile(fullPath);
                                return new Multiple<>(null, null, false, path);
                            }
                        }
                    }

                } catch (Throwable t) {
                    // Exceptions from opening or hashing are printed and fall through to the
                    // checks below, which report failure because an expected MD5 was given.
                    t.printStackTrace();
                } finally {
                    if (null != fis) {
                        try {
                            // Closed in finally so the stream is released after a match, a
                            // mismatch or an exception.
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (TextUtils.isEmpty(good)) {
                    // 不校验 只要有文件就认为成功
                    return new Multiple<>(fullPath, "", true, path);
                }
                return new Multiple<>(null, null, false, path);
            }

            // A missing file or empty path is a failure, and the config hash is still kept.
            return new Multiple<>(null, null, false, path);
        }

        @Override
        protected void onPostExecute(Multiple<String, String, Boolean, String> values) {
            if (null != values) {
                final Boolean isValid = values.getThird();
                // Runs on the main thread. A valid result notifies listeners and then the config's
                // onSuccessWithPath with the file path. An invalid one calls onFail and then the
                // config's onSuccess, with a null path.
                if (isValid) {
                    ApkDownloader.getInstance().notifySucceeded(values.getFirst());
                    ApkDownloader.getInstance().notifyCompletedWithPath(values.getFirst(), values.getFourth());
                } else {
                    ApkDownloader.getInstance().notifyFailed(values.getFirst());
                    ApkDownloader.getInstance().notifyCompleted(values.getFirst(), values.getFourth());
                }
            }
        }
    }

    /**
     * Four-value holder for the task result; the second value is set but has no getter.
     */
    private static final class Multiple<A, B, C, D> implements Serializable {

        private static final long serialVersionUID = 1707584980255046297L;
        private A first;
        private B second;
        private C third;
        private D fourth;

        Multiple(A first, B second, C third, D fourth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }

        public A getFirst() {
            return first;
        }

        public C getThird() {
            return third;
        }

        public D getFourth() {
            return fourth;
        }
    }

    /**
     * Per-download settings. An empty md5, the default, makes ValidateTask accept any existing
     * file, and onCall is the Callback2 notified after validation.
     */
    public static final class Config implements Serializable {

        private String title;
        private String description;
        private String downloadUrl;
        private Callback2 onCall;
        private String download;
        private String downloading;
        private boolean isDefaultSystem = false;
        private static final long serialVersionUID = 7594136142385002085L;

        private String md5 = "";

        public String getMd5() {
            return md5;
        }


        public Callback2 getCallback() {
            return onCall;
        }

    }

    /**
     * Describes a downloaded package: ApkInstallerReceiver compares pckName with the installed
     * package and deletes pckPath on a match.
     */
    final static class PckInfo implements Serializable {
        /**
         * 下载的安装包路径
         */
        String pckPath;

        String pckName;
        String versionName;
        String versionCode;

        public String getPckName() {
            return pckName;
        }

        @Override
        public String toString() {
            return "PckInfo{" +
                    "pckPath='" + pckPath + '\'' +
                    ", pckName='" + pckName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    '}';
        }
    }

}
