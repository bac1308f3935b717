/*
 * Names the four tables of the local album database and, in one nested interface per table, the
 * columns of each, as string constants. Being compile-time constants, each value is copied into
 * every class that reads it, so changing one means rebuilding those classes too.
 */
package poco.photedatabaselib2016;

/**
 * Table and column names of the local album database (see PhotoDatabaseHelper).
 */
public interface TableColumns {
    String TABLE_PHOTO = "Photo";
    String TABLE_ACTION = "Action";
    String TABLE_INTER_PHOTO = "InterPhoto";
    String TABLE_INTER_HISTORY = "InterHistory";

    /**
     * Members of a nested interface are implicitly public and static, and its fields public static
     * final, so PHOTO_COLUMNS.ID needs no instance.
     */
    interface PHOTO_COLUMNS {
        String ID = "id";
        String USER_ID = "user_id";
        String CREATE_DATE = "create_date";
        String RES_URI = "res_uri";
        String SERVER_NAME = "server_name";
    }

    interface ACTION_COLUMNS {
        String ID = "id";
        String USER_ID = "user_id";
        String TYPE = "type";
        String PHOTO_URIS = "photo_uris";
        String PHOTO_IDS = "photo_ids";
    }

    interface INTER_PHOTO_COLUMNS {
        String ID = "id";
        String CREATE_DATE = "create_date";
        String UPDATE_DATE = "update_date";
        String ORIGINAL_URI = "original_uri";
        String FINAL_URI = "final_uri";
        String PHOTO_EFFECT = "photo_effect";
        String SAVE_STATE = "save_state";
        String USER_ID = "user_id";
        String SERVER_NAME = "server_name";
    }

    interface INTER_HISTORY_COLUMNS {
        String ID = "id";
        String PHOTO_ID = "photo_id";
        String CREATE_DATE = "create_date";
        String PHOTO_EFFECT = "photo_effect";
        String RES_URI = "res_uri";
    }
}
