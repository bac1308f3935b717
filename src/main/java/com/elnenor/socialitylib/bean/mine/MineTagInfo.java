/*
 * Holds one user tag record; ids, status, times and is_alike are strings, while is_private is an
 * int.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class MineTagInfo implements Serializable {
    public String tag_id;
    public String tag_name;
    public String creator_user_id; //创建用户ID
    public String cat_id;
    public int is_private;
    public String status;
    public String add_time;
    public String update_time;
    public String is_alike;
}
