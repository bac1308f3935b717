/*
 * An ad context is a RequestInfo that adds no members.
 */
package com.elnenor.admasterlibs;

import app.net.api.RequestInfo;

public interface AdContext extends RequestInfo {
}
