/*
 * Runs a Facebook login and turns the returned profile into a ModalSocialLoginData for a listener.
 * initialization stores the listener and creates the CallbackManager; it must run before signIn or
 * onActivityResult, because both use that lateinit field. signIn starts the login and registers
 * callbacks, and the host activity must forward its results through onActivityResult for those
 * callbacks to fire. On success, a Graph request for the user's fields runs asynchronously; its
 * JSON is copied into the shared fields, the listener is notified and the session is logged out.
 */
package com.galvetec.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.galvetec.utils.Utils
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

object FacebookHelper {

    var fbProfilePicture: URL? = null

    var fbId: String = ""
    var fbFirstName: String = ""
    var fbLastName: String = ""
    var fbEmail: String = ""
    var fbSocialUserserName: String = ""

    lateinit var callbackManager: CallbackManager
    var loginListener: FacebookLoginResult? = null

    var accessToken: AccessToken? = null

    @JvmStatic
    fun initialization(context: Context, listener: FacebookLoginResult) {
        this.loginListener = listener

        callbackManager = CallbackManager.Factory.create()
    }

    @JvmStatic
    fun signIn(activity: Activity?) {
        // activity must not be null, because the !! throws NullPointerException before any network
        // check. Without a connection only a toast is shown, and the listener is not called.
        if (Utils.isNetworkAvailable(activity!!)) {
            LoginManager.getInstance().logInWithReadPermissions(activity, listOf(
                "public_profile", "email"
            ))

            // Both cancel and error reach the listener through onFacebookLoginError; a cancel
            // sends the fixed text "Cancelled".
            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    getFacebookData(loginResult, activity)
                    accessToken = loginResult.accessToken
                }

                override fun onCancel() {
                    loginListener?.onFacebookLoginError("Cancelled")
                }

                override fun onError(exception: FacebookException) {
                    loginListener?.onFacebookLoginError(exception.message.toString())
                }
            })
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getFacebookData(loginResult: LoginResult, context: Activity) {
        val request = GraphRequest.newMeRequest(loginResult.accessToken) { `object`, _ ->
            getFacebookData(`object`)
            // Logout runs after the response is handled, whether parsing succeeded or threw and
            // was caught.
            facebookSignout()
        }

        val bundle = Bundle()
        bundle.putString("fields", "id, first_name, last_name,email,picture,gender,birthday,location")
        request.parameters = bundle
        request.executeAsync()
    }

    /**
     * A field is overwritten only when its key is present, so a missing key leaves the value from
     * an earlier login in this object. A JSONException or MalformedURLException is printed, and
     * the listener is not notified.
     */
    fun getFacebookData(data: JSONObject) {
        try {
            if (data.has("id")) {
                this.fbId = data.getString("id")
            }

            if (data.has("first_name")) {
                this.fbFirstName = data.getString("first_name")
            }

            if (data.has("last_name")) {
                this.fbLastName = data.getString("last_name")
            }

            if (data.has("email")) {
                this.fbEmail = data.getString("email")
            }

            // The full name joins the first and last names with one space; for example, first_name
            // "Ana" and last_name "Lima" give "Ana Lima".
            fbSocialUserserName = "$fbFirstName $fbLastName"

            // "picture" is read only when present. The URL below is built from
            // fbId, not from this object.
            if (data.has("picture")) {
                val picObj = JSONObject(data.getString("picture"))
                picObj.getJSONObject("data")
            }

            fbProfilePicture = URL("https://graph.facebook.com/$fbId/picture?width=500&height=500")

            val modalFaceBookData = ModalSocialLoginData(fbId, fbEmail, fbFirstName, fbLastName, fbSocialUserserName, fbProfilePicture.toString())
            loginListener?.onFacebookLoginSuccess(modalFaceBookData)
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }

    private fun facebookSignout() {
        LoginManager.getInstance().logOut()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    interface FacebookLoginResult {
        fun onFacebookLoginError(error: String)
        fun onFacebookLoginSuccess(modalFaceBookData: ModalSocialLoginData)
    }
}
