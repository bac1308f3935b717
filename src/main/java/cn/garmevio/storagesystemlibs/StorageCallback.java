/*
 * Marker type that adds no members to RequestInfo; DownloadTask's constructor accepts one.
 */
package cn.garmevio.storagesystemlibs;

import app.net.api.RequestInfo;

public interface StorageCallback extends RequestInfo{
}
