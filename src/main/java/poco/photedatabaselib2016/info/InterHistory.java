package poco.photedatabaselib2016.info;

/**
 * One row of the InterHistory table: one edit step of an InterPhoto.
 */
public class InterHistory {
    private int id;
    private int photoId; // id of the InterPhoto it belongs to
    private long createDate;
    private String resUri;
    private String photoEffect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getResUri() {
        return resUri;
    }

    public void setResUri(String resUri) {
        this.resUri = resUri;
    }

    public String getPhotoEffect() {
        return photoEffect;
    }

    public void setPhotoEffect(String photoEffect) {
        this.photoEffect = photoEffect;
    }

}
