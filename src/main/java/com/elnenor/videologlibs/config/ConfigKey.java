/*
 * String constants used as keys for passing values, plus a nested enum of resource page groups
 * whose fixed integers are Download -2, Recommend -1 and Local 0.
 */
package com.elnenor.videologlibs.config;

import java.io.Serializable;

public interface ConfigKey extends Serializable {
    String EXTRA_ART_ID="art_id";
    String EXTRA_RESOURCE_CONFIG = "extra_resource_config";
    String EXTRA_RESOURCE_TYPE = "extra_resource_type";
    String EXTRA_MUSIC_LIB_ITEM_INFOS = "music_lib_item_infos";
    String EXTRA_MUSIC_SUIT_ITEM_INFOS = "music_suit_item_infos";
    String EXTRA_THEME_RES = "theme_res";
    String EXTRA_SHARE_RESULT = "extra_share_result";
    String EXTRA_VLOGCONFIG = "extra_vlog_config";

    String EXTRA_REQUEST_CODE = "extra_request_code";
    String EXTRA_REFRESH_DATA = "refresh_data";
    String EXTRA_DATA = "extra_data";

    String EXTRA_SEARCH_KEY = "search_key";

    interface Page {
        public enum Group {
            Download(-2),      //下载
            Recommend(-1),     //首推
            Local(0);          //本地

            /**
             * Set only by the constructor; getValue returns it unchanged, so Recommend.getValue()
             * yields -1.
             */
            private int value;

            Group(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }
}
