/*
 * Gson-mapped level data: the user's grade under the JSON key grade, and VIP status under the key
 * vip, which includes a list of VipPrivilege entries.
 */
package com.elnenor.socialitylib.bean.levelinfo;

import com.elnenor.socialitylib.bean.BaseInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LevelInfo extends BaseInfo {


    @SerializedName("grade")
    public GradeInfo gradeInfo;
    @SerializedName("vip")
    public VipInfo vipInfo;


    /**
     * All five fields are Strings, filled from JSON keys with the same names.
     */
    public static  class VipPrivilege {
         public String title;
         public String marking;
         public String upgrade_condition;
         public String delay;
         public String sayHi;
    }


    public static   class GradeInfo {

         public String user_id;
         /**
          * Held as a String, while VipInfo.vip_grade is an int.
          */
         public String grade;
         public String still_liked;
         public String still_like;
         public String still_intimacy;
         public String add_time;
         public String update_time;
         public String red_dot;
         public String grade_explain_url;
    }


    public static   class VipInfo {
         public String vip_explain_url;
         public int vip_grade;
         public String user_id;
         public String add_time;
         public String update_time;
         public String grade_init_time;
         public String expire_time;
         public String red_dot;
         /**
          * Has no annotation, so it is read from the JSON key vipPrivilege exactly as written, and
          * it stays null when that key is absent.
          */
         public ArrayList<VipPrivilege> vipPrivilege;
    }


}
