/*
 * Gson-mapped counters returned after greeting someone, plus the daily limit in extra. Unlike the
 * match beans, it does not extend BaseInfo.
 */
package com.elnenor.socialitylib.bean.appointmentinfo;

import java.io.Serializable;

public class SayHiInfo {

    public int surplus;//今日打招呼总次数
    public int remainder;//打完招呼剩余的次数
    public int share_num;//本次分享增加的次数
    public int today_surplus;//分享之后的剩余次数
    public ExtraData extra;

    public static class ExtraData implements Serializable {

        public int limit;//每天可选次数
    }
}
