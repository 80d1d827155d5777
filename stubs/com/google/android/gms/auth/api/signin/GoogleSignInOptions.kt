// Stand-in for Play services auth's GoogleSignInOptions: holds what a sign-in asks for. The plain
// sign-in stand-in requests nothing from a server.
package com.google.android.gms.auth.api.signin

import com.google.android.gms.common.api.Scope

class GoogleSignInOptions private constructor(
    val serverClientId: String?,
    val isEmailRequested: Boolean,
    val scopes: List<Scope>
) {

    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId
        private var emailRequested = options.isEmailRequested
        private val scopes = options.scopes.toMutableList()

        fun requestIdToken(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }

        fun requestEmail(): Builder = apply { emailRequested = true }

        fun requestScopes(scope: Scope, vararg scopes: Scope): Builder = apply {
            this.scopes.add(scope)
            this.scopes.addAll(scopes)
        }

        fun build() = GoogleSignInOptions(serverClientId, emailRequested, scopes.toList())
    }

    companion object {
        /**
         * Carries no scopes here, while Play services' default sign-in requests the user ID and
         * basic profile.
         */
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false, emptyList())
    }
}
