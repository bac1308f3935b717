/*
 * Carries one Photo row through plain getters and setters with no checks.
 */
package poco.photedatabaselib2016.info;

/**
 * One row of the Photo table: a photo the user saved.
 */
public class Photo {
    /**
     * A primitive, 0 until setId runs; userId, resUri and serverName start as null.
     */
    private int id;
    private String userId;
    /**
     * A primitive long, so an unset date reads 0 rather than null, as InterPhoto's Long dates do.
     */
    private long createDate;
    private String resUri;
    private String serverName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

}
