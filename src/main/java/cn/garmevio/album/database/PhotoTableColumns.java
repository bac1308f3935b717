/*
 * Holds the table and column names of the photo and history tables as string constants, grouped
 * per table in nested interfaces whose fields are implicitly public, static and final.
 */
package cn.garmevio.album.database;

/**
 *功能描述：表字段集合
 */
public interface PhotoTableColumns {

    /**
     * When photos are copied between stores they get new ids, so history rows that point at this
     * table must be rewritten, as updatePhotoDatabase does.
     */
    interface INTER_PHOTO_COLUMNS {
        String TABLE_INTER_PHOTO = "InterPhoto";

        /**
         * 图片的id
         */
        String ID = "id";


        /**
         * 创建的时间
         */
        String CREATE_DATE = "create_date";

        /**
         * 最后一次更新的时间
         */
        String UPDATE_DATE = "update_date";


        /**
         * 保存的用户id
         */
        String USER_ID = "user_id";

        /**
         * 图片最原始的uri路径
         */
        String ORIGINAL_URI = "original_uri";

        /**
         * 最终的uri路径
         */
        String FINAL_URI = "final_uri";

        /**
         * 保存状态
         */
        String SAVE_STATE = "save_state";


        /**
         * 照片进行的美化信息
         */
        String PHOTO_EFFECT = "photo_effect";


        /**
         * 服务器返回照片的名称
         */
        String SERVER_NAME = "server_name";
    }

    /**
     * PHOTO_EFFECT and CREATE_DATE reuse the same column strings as the photo table; only the
     * table name keeps them apart.
     */
    interface INTER_HISTORY_COLUMNS {
        String TABLE_INTER_HISTORY = "InterHistory";

        /**
         * 历史数据的id
         */
        String ID = "id";

        /**
         * 所属图片的id，指向引用 {@link cn.garmevio.album.database.PhotoTableColumns.INTER_PHOTO_COLUMNS#ID}
         */
        String PHOTO_ID = "photo_id";

        /**
         * 照片进行的美化信息
         */
        String PHOTO_EFFECT = "photo_effect";



        /**
         * 美化数据创建的时间
         */
        String CREATE_DATE = "create_date";


        /**
         * 带美化效果的图片uri
         */
        String RESOURCE_URI = "res_uri";
    }
}
