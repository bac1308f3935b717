// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer), written from the app's calls.
package com.aliyun.vodplayer.media;

/** A video given by a URL or a local path. */
public class AliyunLocalSource {

    private final String source;

    private AliyunLocalSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;

        public AliyunLocalSourceBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source);
        }
    }
}
