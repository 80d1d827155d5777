/*
 * Receives the outcome of a Google sign-in: the account, or the failure exception.
 */
package com.syvolor.google

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

interface GoogleSignInResult {
    fun onSignIn(account: GoogleSignInAccount)
    fun onSignInFail(e: Exception)
}
