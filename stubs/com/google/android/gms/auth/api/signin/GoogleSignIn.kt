// Stand-in for Play services auth's GoogleSignIn: no real sign-in. The result intent of the
// sign-in screen carries the account's email (extra EXTRA_EMAIL); reading it signs that account in
// and keeps it in SharedPreferences, where getLastSignedInAccount finds it again.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {

    /** Action of the sign-in intent (GoogleSignInClient.signInIntent). */
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"

    /** String extra of the sign-in result intent: the email of the account that signed in. */
    const val EXTRA_EMAIL = "email"

    private const val PREFS = "com.google.android.gms.signin"
    private const val KEY_EMAIL = "email"

    /** Set by getClient and getLastSignedInAccount; the result intent alone brings no context. */
    private var appContext: Context? = null

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient {
        appContext = context.applicationContext
        return GoogleSignInClient()
    }

    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? {
        appContext = context.applicationContext
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_EMAIL, null)
            ?.let { GoogleSignInAccount(it) }
    }

    /**
     * Succeeds with the account named by EXTRA_EMAIL and stores it as the last signed-in one.
     * Without an email the task fails with an internal-error ApiException.
     */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(EXTRA_EMAIL)
            ?: return Tasks.forException(ApiException(Status.RESULT_INTERNAL_ERROR))
        appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.edit()?.putString(KEY_EMAIL, email)?.apply()
        return Tasks.forResult(GoogleSignInAccount(email))
    }
}
