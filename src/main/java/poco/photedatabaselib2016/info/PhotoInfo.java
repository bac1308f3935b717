/*
 * Carries one page of Photo results: a success flag, the number of photos in the current page, the
 * total page count and the next page number, set and read through plain accessors with no checks.
 */
package poco.photedatabaselib2016.info;

import java.util.List;

public class PhotoInfo {
    /**
     * Defaults to false, and the three counts default to 0 until their setters are called.
     */
    private boolean isSuccessed;
    private int currentPageSize;// 当前组中共有多少张图片,
    private int totlePage;// 一共多少页
    private int nextPgae;// 下一页的页码

    private List<Photo> photoList;

    public int getTotlePage() {
        return totlePage;
    }

    public void setTotlePage(int totlePage) {
        this.totlePage = totlePage;
    }

    public int getCurrentPageSize() {
        return currentPageSize;
    }

    public boolean isSuccessed() {
        return isSuccessed;
    }

    public void setSuccessed(boolean successed) {
        isSuccessed = successed;
    }

    public void setCurrentPageSize(int currentPageSize) {
        this.currentPageSize = currentPageSize;
    }

    public int getNextPgae() {
        return nextPgae;
    }

    public void setNextPgae(int nextPgae) {
        this.nextPgae = nextPgae;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        // Stores the caller's list reference, so later changes to that list show through
        // getPhotoList; photoList is null until this setter is called.
        this.photoList = photoList;
    }
}
