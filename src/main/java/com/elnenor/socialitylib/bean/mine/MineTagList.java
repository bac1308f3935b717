/*
 * Groups a user's tag categories into two MineCatInfo lists, either of which stays null when its
 * JSON key is absent.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;

public class MineTagList  implements Serializable{
    public ArrayList<MineCatInfo> my;   //自己总结
    public ArrayList<MineCatInfo> my_interests; //账号注册的，常用的
}
