// Stand-in for the Facebook Android SDK's com.facebook.HttpMethod (not served).
package com.facebook;

public enum HttpMethod {
    GET,
    DELETE
}
