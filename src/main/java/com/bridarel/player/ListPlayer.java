/*
 * UrlPlayer extended with list operations: preload count, definition, adding URLs keyed by uid,
 * moving between entries and clearing.
 */
package com.bridarel.player;

public interface ListPlayer extends UrlPlayer {

    /*
    * 设置预加载个数
     */
    void setPreloadCount2(int count);
    void     setDefinition2(String definition);

    /*
     * 添加列表url
     */
    void addUrl2(String url,String uid);

    boolean moveToPrev2();
    boolean moveTo2( String uid);
    boolean moveToNext2();
    void clear();


}
