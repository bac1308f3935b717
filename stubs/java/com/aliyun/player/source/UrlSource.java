// Stand-in for the Aliyun player SDK's com.aliyun.player.source.UrlSource (not served by any
// registry): a playable source given by its URL.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public UrlSource() {
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
