/*
 * Lets the user pick the foreground, header and background media, shown in a full-screen
 * HeaderSettingsView, then sends the template and paragraph data back to the editor. The view's
 * listener callbacks open a content picker under one of three request codes. onActivityResult
 * turns the returned Uri into a file path, and onPathSelected hands that path to the view setter
 * for its code. Closing the view, or pressing back while the foreground is not previewing,
 * restarts the editor and finishes this activity.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.header;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.header.panel.HeaderSettingsView;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.tencent.qmethod.protection.monitor.ContactsMonitor;

import app.res3.AnimResources;

public class HeaderActivity extends AppCompatActivity {

    private HeaderSettingsView.HeaderMainLayoutListener listener;
    private HeaderSettingsView headerView;

    /**
     * The three codes must stay distinct, since each tells onActivityResult and onPathSelected
     * which of the three paths a result belongs to.
     */
    private int beforeImageRequestCode = 6666;
    private int headerImageRequestCode = 6667;
    private int backImageRequestCode = 6668;

    private MusicRhythmData musicData;
    private ParagraphBean paragraphBean;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extra keys must match the ones written by start and returnToEditor. returnToEditor
        // later reads musicData.images, so the template extra is expected to be present.
        musicData = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
        paragraphBean = (ParagraphBean) getIntent().getSerializableExtra("music_aragraphBean");
        // The listener must exist before initView, which hands it to the view. The view in turn
        // must exist before setMusicRhythmData is called on it.
        initListener();
        initView();
        headerView.setMusicRhythmData(musicData);
    }

    private void initListener() {
        listener = new HeaderSettingsView.HeaderMainLayoutListener() {
            @Override
            public void onForegroundChosen() {
                pickVideo(beforeImageRequestCode);
            }

            @Override
            public void onHeaderChosen() {
                pickVideo(headerImageRequestCode);
            }

            @Override
            public void onBackgroundChosen() {
                // The foreground and header pickers accept only mp4 video, while the background
                // picker accepts any MIME type.
                pickAnyFile(backImageRequestCode);
            }

            @Override
            public void onClose() {
                returnToEditor();
            }

        };
    }

    private void initView() {
        headerView = new HeaderSettingsView(this);
        headerView.setHeaderMainLayoutListen(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(headerView, params);
    }

    private void returnToEditor() {
        // Opens a new editor instance with the extras that start passed in, plus the template's
        // images. The transition plays in the opposite direction to the one set by start.
        Intent intent = new Intent(HeaderActivity.this, VLogPreviewEditActivity.class);
        intent.putExtra("musicTemplate", musicData);
        intent.putExtra("music_aragraphBean", paragraphBean);
        intent.putExtra("music_images", musicData.images);
        startActivity(intent);
        finish();
        overridePendingTransition(AnimResources.translation_left_in, AnimResources.translation_right_out);
    }

    /**
     * A null or empty path from the resolvers is passed on as is; a request code other than the
     * three is ignored.
     */
    public void onPathSelected(String path, int requestCode) {
        if (requestCode == headerImageRequestCode) {
            headerView.setHeaderPath(path);
        } else if (requestCode == beforeImageRequestCode) {
            headerView.setBeforePath(path);
        } else if (requestCode == backImageRequestCode) {
            headerView.setBackPath(path);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a null data intent stops the handling; resultCode plays no part.
        if (requestCode == beforeImageRequestCode || requestCode == headerImageRequestCode || requestCode == backImageRequestCode) {
            if (data == null) return;
            Uri uri = data.getData();
            String path;
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {// 4.4以后
                path = getPathFromUri(this, uri);
            } else {// 4.4及以下系统调用方法
                path = queryDataPath(uri);
            }
            onPathSelected(path, requestCode);
        }
    }

    /**
     * Returns "" for a null Uri, and null when no rule matches or a lookup fails. Document Uris
     * are resolved by provider authority, plain content Uris by their _data column, and file Uris
     * by their path.
     */
    private String getPathFromUri(final Context context, final Uri uri) {
        if (null == uri) {
            return "";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            //judge whether sd card
            if (isExternalStorageDocument(uri)) {
                //进行分割
                final String docId = DocumentsContract.getDocumentId(uri);
                // Example: the document id "primary:DCIM/a.mp4" splits into type "primary" and the
                // relative part "DCIM/a.mp4". That gives the external storage directory plus
                // "/DCIM/a.mp4".
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {//是主文件
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                //下载文件             // DownloadsProvider
                final String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id is expected to be numeric; an id that is not
                // numeric gives null.
                final Uri contentUri;
                try {
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
                return queryDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {

                final String docId = DocumentsContract.getDocumentId(uri);
                // Example: "video:42" selects the video collection and queries the row whose _id
                // is 42. A type other than image, video or audio leaves contentUri null.
                final String[] split = docId.split(":");//分割开获取
                final String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};

                return queryDataColumn(context, contentUri, selection, selectionArgs);
            }


        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // content
            return queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // file
            return uri.getPath();
        }
        // Reached by a non-primary storage volume, by a document Uri from another provider, and by
        // any scheme other than content or file.
        return null;
    }

    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());//外部存储
    }

    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());//下载存储
    }

    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());//多媒体存储
    }

    /**
     * Reads the _data column of the first row returned. An empty result, or any exception (which
     * is printed), gives null. The finally block closes the cursor on every path, including the
     * return from inside the try.
     */
    private String queryDataColumn(final Context context, final Uri uri, final String selection, final
    String[] selectionArgs) {
        Cursor cursor = null;
        final String column_data = "_data";
        final String[] projection = {column_data};

        try {
            cursor = ContactsMonitor.query(context.getContentResolver(), uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column_data);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Does the same _data lookup for API 19 and lower, as MediaStore.Images.Media.DATA names the
     * _data column. It catches no exceptions, so a query failure propagates out through
     * onActivityResult.
     */
    private String queryDataPath(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String path = null;
        Cursor cursor = ContactsMonitor.query(getContentResolver(), contentUri, proj, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    private void pickAnyFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, requestCode);
    }

    private void pickVideo(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/mp4");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Launches this activity from the editor with the template and paragraph extras. It then calls
     * exitEditor(false) on the editor and sets the slide-in transition.
     */
    public static void start(VLogPreviewEditActivity mContext, MusicRhythmData musicData, ParagraphBean paragraphBean) {
        Intent intent = new Intent(mContext, HeaderActivity.class);
        intent.putExtra("musicTemplate", musicData);
        intent.putExtra("music_aragraphBean", paragraphBean);
        mContext.startActivity(intent);
        mContext.exitEditor(false);
        mContext.overridePendingTransition(AnimResources.translation_right_in, AnimResources.translation_left_out);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed. While the foreground is previewing it does nothing;
                // otherwise it returns to the editor. Other keys keep their default handling.
                if (!headerView.isForegroundPreviewing()) {
                    returnToEditor();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
