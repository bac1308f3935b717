/*
 * Supplies the app and device fields that each API request copies into its JSON envelope.
 */
package app.net.api;

import org.json.JSONObject;

public interface RequestInfo {
    String getVersion();
    String getAppName();
    String getImei();
    JSONObject getRequestCtx();
}
