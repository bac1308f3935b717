/*
 * Holds a user's editable profile as public fields filled from JSON. Most values are strings, even
 * numeric-looking ones such as stature, the ids and the birthday parts, while sex and
 * favorite_object are ints. Pets, job and trade come as nested objects, and every nested type must
 * also be Serializable for Java serialization of this object to succeed.
 */
package com.elnenor.socialitylib.bean.mine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MineBaseInfo implements Serializable {
    public String nickname;
    public String realname;
    public String user_icon;
    public String user_id;
    public String mobile;
    public String signature;              //签名
    public String status;
    public String authenticate_status;//自定义的同步状态 0 或者 1
    public String add_time;               //添加时间
    public String update_time;            //修改时间
    public String intended_use;           //用途
    public String intended_use_id;
    public String stature;                //身高
    /**
     * Gson fills this from the JSON key graduate_institutions, so the Java name can change as long
     * as the annotation value still matches the server key.
     */
    @SerializedName("graduate_institutions")
    public String school;                 //毕业院校
    public String emotion_name;             //情感状态
    public String emotion_id;
    public String monthly_grade;          //月收入
    public String monthly_grade_name;          //月收入
    public String constellation;         //星座
    public String body_stamp_name;            //体型
    public String body_stamp_id;
    public String edu_level;
    public String edu_level_id;
    public String birthday_day;
    public String birthday_month;
    public String birthday_year;
    @SerializedName("sexual")
    public int sex;               // 1：男生 2：女生
    /**
     * Read from JSON key sex_orientation; an absent key leaves the int default 0.
     */
    @SerializedName("sex_orientation")
    public int favorite_object; // 0：异性 1：同性  2：双性
    @SerializedName("pet_info")
    public ArrayList<EditPetList> pet;
    public JobsInfo jobs;//单位信息
    public String company;//单位
    public String location_id;//位置
    public String location_name;
    public TradeInfo trade;//所属行业

    /**
     * Has no annotation, so Gson maps it under its own field name; it is false unless set.
     */
    public boolean is_change_favorite_object; // 用来判断sexual 和 sexual_orientation 是否被修改了

}
