// Stand-in for the Facebook Android SDK's com.facebook.CallbackManager (not served).
// Login results are delivered by the LoginManager stand-in itself, so onActivityResult handles nothing.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
