/*
 * Bean for one trade: its id, name, owner's user id and private flag.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class TradeInfo implements Serializable {
    public String trade_id;
    public String trade_name;
    public String user_id;
    public String is_private; //"1" 用户自定义
}
