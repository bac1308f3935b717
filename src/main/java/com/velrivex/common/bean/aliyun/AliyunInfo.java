/*
 * Holds cloud storage upload settings: region, bucket, endpoint, expiry and start times, two sets
 * of temporary credential fields, and the resulting file URLs and names.
 */
package com.velrivex.common.bean.aliyun;

import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;

public class AliyunInfo extends BaseInfo {
    public String region_name;
    /**
     * Both name lists start empty on a new instance.
     */
    public ArrayList<String> file_base_name_arr = new ArrayList<>(); //云存储名文件名
    public ArrayList<String> file_base_name_url_arr = new ArrayList<>();  //云存储访问文件名
    public String bucket_name;
    public long expired_time;

    public String tmp_secret_id;
    public String tmp_secret_key;
    public String session_token;

    public String access_key_id;
    public String access_key_secret;
    public String security_token;
    public long start_time;
    public String endpoint;
    public int code;

    public String file_url;
    public String file_url_thumbnail;
    public String file_url_thumbnail_640;

    public String file_name;

}
