// Stand-in for Play services auth's GoogleSignInClient: gives the sign-in intent. No sign-in
// screen answers it here; the result intent that comes back carries the account's email (see
// GoogleSignIn.EXTRA_EMAIL).
package com.google.android.gms.auth.api.signin

import android.content.Intent

class GoogleSignInClient internal constructor() {

    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)
}
