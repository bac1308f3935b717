/*
 * Reports whether a non-null, non-empty path names something that exists and whose length, as File
 * reports it, is above zero.
 */
package com.velrivex.utils;

import java.io.File;

/**
 * 文件操作类
 *
 */
public class FileUtils2 {

    /**
     *  文件是否存在并且大小>0
     * @param url 文件路径
     * @return true/false
     */
    public static boolean isFileNonEmpty(String url){
        if(url != null && url.length() > 0){
            File f = new File(url);
            if(f.exists() && f.length() > 0){
                return true;
            }
        }
        return false;
    }

}
