/*
 * Keeps one shared draft of a capture session: the recorded snippets plus frame, duration and
 * rotation settings. saveCaptureRecord replaces all of this state and marks the draft savable only
 * when snippets exist. checkAndUpdateInfo later drops snippets whose files are missing or empty
 * and registers the rest with the video cache. clear resets the superclass state and the snippet
 * list, and the draft file sits in the app's files directory.
 */
package cn.garmevio.video;

import cn.garmevio.framework.StatsPage;
import cn.garmevio.record.model.Snippet;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordDraftsInfo extends DraftsBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile RecordDraftsInfo sInstance;
    public List<Snippet> mSnippets = new ArrayList<>();
    public int mFrameMode = 5;
    public int mLastLeftDuration = 10 * 1000;
    public int mFirstRotation = 0;
    public int mDurationMode = 1;
    public int mTotalRecordLeftTime = 10 * 1000;

    private static final String RECORD_PATH = StatsPage.create().getApplication().getFilesDir() + File.separator + "recordDrafts.txt";

    /**
     * Double-checked locking: the volatile field is read once outside the lock and again inside
     * it, so only one instance is ever created.
     */
    public static RecordDraftsInfo getInstance() {
        RecordDraftsInfo temp = sInstance;
        if (temp == null) {
            synchronized (RecordDraftsInfo.class) {
                temp = sInstance;
                if (temp == null) {
                    temp = new RecordDraftsInfo();
                    sInstance = temp;
                }
            }
        }
        return temp;
    }

    @Override
    public boolean checkAndUpdateInfo() {
        boolean ret = false;
        if (mSnippets != null && mSnippets.size() > 0) {
            // After a removal, i and size both go down by one, so the element shifted into slot i
            // is checked next. For example, with three snippets where the first is empty, i goes
            // back to 0 and size becomes 2.
            for (int i = 0, size = mSnippets.size(); i < size; i++) {
                Snippet snippet = mSnippets.get(i);
                if (!FileUtils2.isNonEmptyFile(snippet.path)) {
                    mSnippets.remove(i);
                    i--;
                    size--;
                } else {
                    VideoFileCache.registerCacheFile(1, snippet.path);
                }
            }
            // Returns true only if at least one snippet survives pruning; a null or empty list
            // gives false.
            ret = mSnippets.size() > 0;
        }
        return ret;
    }

    @Override
    public void clear() {
        super.clear();
        mSnippets.clear();
    }


    @Override
    String getDraftsSavePath() {
        return RECORD_PATH;
    }

    public void saveCaptureRecord(List<Snippet> snippets, int frameMode, int lastLeftDuration
            , int durationMode, int firstRotation, int totalRecordLeftTime) {
        mSnippets.clear();
        mSnippets.addAll(snippets);
        mFrameMode = frameMode;
        mLastLeftDuration = lastLeftDuration;
        mDurationMode = durationMode;
        mTotalRecordLeftTime = totalRecordLeftTime;
        mFirstRotation = firstRotation;
        // An empty snippet list leaves the draft marked unsavable.
        mIsDraftCanSave = mSnippets.size() > 0;
    }

}
