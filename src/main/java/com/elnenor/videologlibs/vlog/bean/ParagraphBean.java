/*
 * Public fields for the music in use, on top of AbsParagraphBean, with its rhythm data in ex.
 */
package com.elnenor.videologlibs.vlog.bean;

import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

/**
 * 当前所用音乐的分段信息：音乐 id、统计 id、是否本地音乐，以及它的节奏数据
 */
public class ParagraphBean extends AbsParagraphBean {

    public int id;
    public int tjId;
    public boolean isLocal;
    public MusicRhythmData ex;
}
