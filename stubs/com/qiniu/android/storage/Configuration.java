/* Stand-in for Qiniu's Configuration (stubs/): small working replacement; timeouts and zone for UploadManager. */
package com.qiniu.android.storage;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.storage.persistent.FileRecorder;

public final class Configuration {
    final int connectTimeout;
    final int responseTimeout;
    final AutoZone zone;

    private Configuration(Builder builder) {
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
        zone = builder.zone;
    }

    public static final class Builder {
        private int connectTimeout = 10000;
        private int responseTimeout = 60000;
        private AutoZone zone = AutoZone.autoZone;

        /** Milliseconds. */
        public Builder connectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        /** Milliseconds. */
        public Builder responseTimeout(int timeout) {
            responseTimeout = timeout;
            return this;
        }

        public Builder zone(AutoZone zone) {
            this.zone = zone;
            return this;
        }

        /** Accepted; every upload is one request, so nothing is recorded. */
        public Builder recorder(FileRecorder recorder) {
            return this;
        }

        /** Accepted; every upload is one request, so nothing is recorded. */
        public Builder recorder(FileRecorder recorder, KeyGenerator keyGenerator) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
