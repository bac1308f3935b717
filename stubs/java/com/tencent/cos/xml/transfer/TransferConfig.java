// Stand-in for the Tencent COS Android SDK (cos-android): transfer settings.
package com.tencent.cos.xml.transfer;

/**
 * Keeps only forceSimpleUpload, which this stub's TransferManager never reads.
 */
public class TransferConfig {
    private final boolean forceSimpleUpload;

    private TransferConfig(Builder builder) {
        forceSimpleUpload = builder.forceSimpleUpload;
    }

    public boolean isForceSimpleUpload() {
        return forceSimpleUpload;
    }

    public static class Builder {
        private boolean forceSimpleUpload;

        public Builder setForceSimpleUpload(boolean forceSimpleUpload) {
            this.forceSimpleUpload = forceSimpleUpload;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
