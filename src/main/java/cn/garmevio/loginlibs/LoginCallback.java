/*
 * Marker type that adds nothing to RequestInfo, used for login requests.
 */
package cn.garmevio.loginlibs;

import app.net.api.RequestInfo;

public interface LoginCallback extends RequestInfo
{

}
