/*
 * IPlayer plus one method that sets a UrlSource as the data source.
 */
package com.bridarel.player;

import com.aliyun.player.source.UrlSource;

public interface UrlPlayer extends IPlayer{


    void setDataSource2(UrlSource urlSource);

}
