// Stand-in for Play services auth's GoogleSignInAccount: an account known only by its email.
package com.google.android.gms.auth.api.signin

import android.accounts.Account

class GoogleSignInAccount(val email: String?) {

    /**
     * The Google account of that email, as Drive credentials select it; null without an email.
     */
    val account: Account?
        get() = email?.let { Account(it, "com.google") }
}
