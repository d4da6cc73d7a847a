// Stand-in for the Facebook Android SDK's com.facebook.GraphResponse (not served).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    final JSONObject graphObject;

    GraphResponse(JSONObject graphObject) {
        this.graphObject = graphObject;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: 200, graphObject: " + graphObject + ", error: null}";
    }
}
