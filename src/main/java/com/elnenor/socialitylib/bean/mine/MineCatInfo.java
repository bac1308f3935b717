/*
 * One tag category with its colors, icon and empty-list hint, plus its tags; MineTagInfo resolves
 * within this package without an import.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;

public class MineCatInfo implements Serializable {
    public String cat_id;
    public String cat_name;
    public String background_color; //标签底色
    public String font_color;       //未选中时的字色
    public String hint_text;        //没有标签时的提示
    public String img_url;          //标签图标
    public ArrayList<MineTagInfo> sub_tag_list;
}
