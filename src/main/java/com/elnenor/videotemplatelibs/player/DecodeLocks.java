/*
 * Holds two process-wide reentrant locks, one for decoding and one for rendering. They are taken
 * without blocking and must be released explicitly.
 */
package com.elnenor.videotemplatelibs.player;

import java.util.concurrent.locks.ReentrantLock;

public final class DecodeLocks {
    private static ReentrantLock decodeLock;
    private static ReentrantLock renderLock;

    /**
     * 初始化锁
     */
    public static void initLocks(){
        // Both fields start null, so the try and unlock methods depend on initLocks having run.
        // Later calls to initLocks keep the locks that already exist.
        if(decodeLock==null){
            decodeLock=new ReentrantLock();
        }
        if(renderLock==null){
            renderLock=new ReentrantLock();
        }
    }

    /**
     * @return true，表示获取了锁
     */
    public static boolean tryDecodeLock(){
        // Returns false at once if another thread holds the lock. The holding thread can take it
        // again and must unlock once for each successful try.
        return decodeLock.tryLock();
    }
    /**
     * @return 返回是否获取到锁
     */
    public static boolean tryRenderLock(){
        return renderLock.tryLock();
    }

    /**
     * 释放解码锁
     */
    public static void unlockDecode(){
        decodeLock.unlock();
    }

    /**
     * 释放渲染锁
     */
    public static void unlockRender(){
        renderLock.unlock();
    }
}
