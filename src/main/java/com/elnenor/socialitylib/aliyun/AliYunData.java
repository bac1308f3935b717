/*
 * Holds the response models for cloud-storage upload credentials and file names, plus an upload
 * result record. ResultMessageV2 parses a JSON reply string in its constructor. AliyunInfo and
 * AliyunFileName inherit that parse, so each gets code, msg and the raw data string in result.
 * AliyunUploadPhotoResultInfo is a plain field holder that also carries resumable-upload state
 * from AliyunUploadManager.
 */
package com.elnenor.socialitylib.aliyun;

import android.text.TextUtils;

import com.taltabex.mqtt.JSONQuery;

import java.util.ArrayList;

public class AliYunData {

    // 阿里云回传的数据
    public static class AliyunInfo extends ResultMessageV2 {
        public String access_key_id, bucket_name, access_key_secret, endpoint, security_token; // 阿里云相关
        public String expire_in = ""; // 过期时间
        public AliYunData.AliyunFileName aliyunFileName;

        /**
         * Parsing is left to ResultMessageV2, so code, msg and result are the only fields this
         * constructor fills.
         */
        public AliyunInfo(String data) {
            super(data);
        }
    }

    //存储阿里云 图片文件基础名的类
    public static class AliyunFileName extends ResultMessageV2 {
        public String domain, file_name, file_url;
        //base_name_arr
        public ArrayList<String> file_base_name_arr = new ArrayList<>();
        //base_full_name_arr
        public ArrayList<String> file_base_name_url_arr = new ArrayList<>();
        //图片缩略图列表url
        public String img_thumb_a = "";
        public String img_thumb_b = "";

        public AliyunFileName(String data) {
            super(data);
        }
    }

    /**
     * 阿里云相关返回，主要做了返回格式兼容
     */
    public static class ResultMessageV2 {
        public int code = -1;
        public String msg, uri_of_auth_deny = "", req_after_popup_msg = "", deauth_text = "", result = "";
        public static final int CODE_SUCCESS = 0;

        /**
         * decodeData runs inside the constructor, so a subclass override would run before that
         * subclass's field initializers, which would then overwrite anything it set.
         */
        public ResultMessageV2(String data) {
            decodeData(data);
        }


        protected void decodeData(String data) {
            // Null or empty input becomes code 408 with a timeout message. Non-empty input whose
            // status is not 200 leaves code at -1 and msg null.
            if (!TextUtils.isEmpty(data)) {
                JSONQuery jsonQuery = new JSONQuery(data);
                if (jsonQuery.getInt("status") == 200) {
                    code = jsonQuery.getInt("code");
                    msg = jsonQuery.getString("message");
                    result = jsonQuery.getString("data");
                }
            } else {
                code = 408;
                msg = "连接超时";
            }

        }
    }

    public static class AliyunUploadPhotoResultInfo {
        public int code;
        public int type = 1;
        public String thumbUrl, imgPath, portfolioUrl;
        public String msg;
        public Object extObject; // 第三方需要额外传递的数据
        public long currentSize = 0;
        /**
         * With totalSize starting at 1, a currentSize/totalSize ratio begins at 0 instead of
         * dividing by zero.
         */
        public long totalSize = 1;
        public AliyunUploadManager.ResuambleUploadData resuambleUploadData;
        public boolean resuambleSupport = false;
    }
}
