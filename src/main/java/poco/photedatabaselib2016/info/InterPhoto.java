/*
 * Carries one InterPhoto row between the database code and its callers, through plain getters and
 * setters that do no checks.
 */
package poco.photedatabaselib2016.info;

/**
 * One row of the InterPhoto table: a photo being edited. The dates and the saved flag stay null until set.
 */
public class InterPhoto {
    /**
     * A primitive, so it reads 0 until setId runs, unlike the boxed fields below.
     */
    private int id;
    /**
     * Boxed so that an unset value stays null: assigning getCreateDate() or getUpdateDate() to a
     * long unboxes it and throws NullPointerException while it is still null.
     */
    private Long createDate;
    private Long updateDate;
    private String originalUri;
    private String finalUri;
    private String photoEffect;
    /**
     * Testing it as if (getSaved()) throws NullPointerException when it was never set, while
     * Boolean.TRUE.equals(getSaved()) reads null as not saved.
     */
    private Boolean saved; // save_state, 1 for saved
    private String serverName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }

    public String getOriginalUri() {
        return originalUri;
    }

    public void setOriginalUri(String originalUri) {
        this.originalUri = originalUri;
    }

    public String getFinalUri() {
        return finalUri;
    }

    public void setFinalUri(String finalUri) {
        this.finalUri = finalUri;
    }

    public String getPhotoEffect() {
        return photoEffect;
    }

    public void setPhotoEffect(String photoEffect) {
        this.photoEffect = photoEffect;
    }

    public Boolean getSaved() {
        return saved;
    }

    public void setSaved(Boolean saved) {
        this.saved = saved;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

}
