// Stand-in for the Facebook Android SDK's com.facebook.GraphRequest (not served).
// Answers locally: /me gives the one local Facebook account (System properties "galvetec.facebook.name"
// and "galvetec.facebook.email"), limited to the requested "fields"; any other request answers
// {"success": true}. Callbacks run on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.graphObject, response);
                }
            }
        });
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the Facebook SDK, whose executeAsync returns a GraphRequestAsyncTask and makes a
     * network call, this returns nothing and the answer is built locally.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(answer());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject answer() {
        JSONObject object = new JSONObject();
        try {
            if (httpMethod == HttpMethod.GET && "me".equals(graphPath)) {
                String name = System.getProperty("galvetec.facebook.name", "Facebook User");
                String email = System.getProperty("galvetec.facebook.email", "facebook.user@example.com");
                int space = name.indexOf(' ');
                JSONObject all = new JSONObject();
                all.put("id", accessToken != null ? accessToken.getUserId() : "");
                all.put("name", name);
                all.put("email", email);
                all.put("first_name", space < 0 ? name : name.substring(0, space));
                all.put("last_name", space < 0 ? "" : name.substring(space + 1));
                // The picture URL is always empty here, whereas the Graph API returns a profile
                // image address in picture.data.url.
                all.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
                String fields = parameters != null ? parameters.getString("fields") : null;
                for (String field : (fields != null ? fields : "id,name").split(",")) {
                    field = field.trim();
                    if (all.has(field)) {
                        object.put(field, all.get(field));
                    }
                }
            } else {
                object.put("success", true);
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return object;
    }
}
