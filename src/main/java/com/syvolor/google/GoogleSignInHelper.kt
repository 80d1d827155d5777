/*
 * Runs Google sign-in from a BaseActivity, asking for the email, the Drive appdata scope and, when
 * a server client ID is given, an ID token. existingLogin returns the cached account if there is
 * one; otherwise it starts the sign-in intent or runs the given ActionPerformer. The intent is
 * launched under a fixed request code, and the host activity forwards its results to
 * onActivityResult. Success or failure then reaches the GoogleSignInResult stored by
 * existingLogin.
 */
package com.syvolor.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.syvolor.common.listener.ActionPerformer
import com.syvolor.common.page.BaseActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope

class GoogleSignInHelper {

    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Set only by existingLogin. If a result arrives when only welcomeLogin has run, reading this
     * field throws UninitializedPropertyAccessException.
     */
    private lateinit var googleSignInResult: GoogleSignInResult

    /**
     * Builds a new client from the application context on every call and keeps it in the field
     * before launching its sign-in intent.
     */
    private fun signIn(activity: BaseActivity, serverClientId: String?) {
        val mContext = activity.applicationContext
        val mGoogleSignInClient = buildGoogleSignInClient(mContext, serverClientId)
        this.mGoogleSignInClient = mGoogleSignInClient
        val signInIntent = mGoogleSignInClient.signInIntent
        activity.startIntentActivityForResult(signInIntent, REQUEST_CODE_GET_SIGNED_IN_ACCOUNT)
    }

    fun existingLogin(
        activity: BaseActivity,
        serverClientId: String?,
        googleSignInResult: GoogleSignInResult,
        actionPerformer: ActionPerformer?
    ): GoogleSignInAccount? {
        this.googleSignInResult = googleSignInResult
        val account = GoogleSignIn.getLastSignedInAccount(activity.applicationContext)
        // With no cached account the method returns null after either starting sign-in or
        // deferring to actionPerformer. A new account arrives later through googleSignInResult
        // once sign-in runs.
        account ?: if (actionPerformer == null) {
            signIn(activity, serverClientId)
        } else {
            actionPerformer.perform()
        }
        return account
    }

    /**
     * Starts the sign-in intent at once, for a user who chose to sign in. The result comes back
     * through onActivityResult to the GoogleSignInResult given to existingLogin.
     */
    fun welcomeLogin(activity: BaseActivity) {
        signIn(activity, null)
    }

    private fun buildGoogleSignInClient(context: Context, serverClientId: String?): GoogleSignInClient {
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        // welcomeLogin passes null here, so its sign-in never requests an ID token.
        if (serverClientId != null) {
            builder.requestIdToken(serverClientId)
        }
        val signInOptions = builder
            .requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/drive.appdata")).build()
        return GoogleSignIn.getClient(context, signInOptions)
    }

    /**
     * Returns true for every result of this helper's request code. Only RESULT_OK with non-null
     * data is handled; a cancelled sign-in calls neither callback.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            REQUEST_CODE_GET_SIGNED_IN_ACCOUNT -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleSignInResult(data)
                }
                return true
            }
        }
        return false
    }

    private fun handleSignInResult(result: Intent) {
        // The task's listeners run later: success hands the account to onSignIn, and failure hands
        // the exception to onSignInFail.
        GoogleSignIn.getSignedInAccountFromIntent(result)
            .addOnSuccessListener {
                Log.e(GoogleSignInHelper::class.simpleName, "Signed in as " + it.email)
                googleSignInResult.onSignIn(it)
            }
            .addOnFailureListener {
                Log.e(GoogleSignInHelper::class.simpleName, "Unable to sign in.", it)
                googleSignInResult.onSignInFail(it)
            }
    }

    companion object {
        /**
         * onActivityResult claims every result carrying this code, so other requests in the host
         * activity need different codes.
         */
        private const val REQUEST_CODE_GET_SIGNED_IN_ACCOUNT = 5845
    }

}
