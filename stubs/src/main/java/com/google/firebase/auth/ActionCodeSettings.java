// Stand-in for com.google.firebase.auth.ActionCodeSettings (Firebase Authentication): only the
// continue URL is kept, for the log line of a verification request.
package com.google.firebase.auth;

public class ActionCodeSettings {

    final String url;

    private ActionCodeSettings(String url) {
        this.url = url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String url;

        private Builder() {
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setIOSBundleId(String iOSBundleId) {
            return this;
        }

        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable, String minimumVersion) {
            return this;
        }

        public ActionCodeSettings build() {
            return new ActionCodeSettings(url);
        }
    }
}
