/*
 * Bean for one job: its id, name, owner's user id and private flag.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class JobsInfo implements Serializable {
    public String jobs_id;
    public String jobs_name;
    public String user_id;
    public String is_private; //"1" 用户自定义
}
