/*
 * Holds one row of the Action table as plain fields, with getters and setters that store and
 * return values without any checks.
 */
package poco.photedatabaselib2016.info;

/**
 * One row of the Action table: something the user did to some photos.
 */
public class Action {
    private int id;
    private String userId;
    /**
     * Stays null until its setter runs, as do the three String fields; id starts at 0.
     */
    private ActionType type;
    private String photoUris;
    private String photoIds;

    /**
     * The kinds of action a row can record; only these two exist.
     */
    public enum ActionType {
        UPLOAD, DELETE
    }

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

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public String getPhotoUris() {
        return photoUris;
    }

    public void setPhotoUris(String photoUris) {
        this.photoUris = photoUris;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

}
