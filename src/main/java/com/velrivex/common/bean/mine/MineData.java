/*
 * The user's own page, nested twice: the MineInfo sits at mine.data.
 */
package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.mine.MineInfo;

/**
 * The user's own page.
 */
public class MineData extends BaseInfo {
    public Mine mine;

    public static class Mine extends BaseInfo {
        public MineInfo data;
    }
}
