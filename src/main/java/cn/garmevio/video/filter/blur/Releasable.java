/*
 * Common release hook shared by the GL and native blur filters.
 */
package cn.garmevio.video.filter.blur;

public interface Releasable {
    void release();
}
