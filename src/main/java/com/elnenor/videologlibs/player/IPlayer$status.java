package com.elnenor.videologlibs.player;

public @interface IPlayer$status
{
    int STATUS_IDLE = 0;//初始化
    int STATUS_INIT = 1;//prepare
    int STATUS_PREPARE = 2;//prepared
    int STATUS_START = 3;//播放
    int STATUS_PAUSE = 4;//暂停
    int STATUS_STOP = 5;//停止
    int STATUS_COMPLETE = 6;//完成
    int STATUS_ERROR = 7;//错误
}
