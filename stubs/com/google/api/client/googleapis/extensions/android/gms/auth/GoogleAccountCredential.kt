// Stand-in for google-api-client-android's GoogleAccountCredential: holds the selected account
// and, as the Drive client's HttpRequestInitializer, adds nothing to a request (no token is
// fetched: there is no Google account manager here).
package com.google.api.client.googleapis.extensions.android.gms.auth

import android.accounts.Account
import android.content.Context
import com.google.api.client.http.HttpRequest
import com.google.api.client.http.HttpRequestInitializer

class GoogleAccountCredential private constructor() : HttpRequestInitializer {

    var selectedAccount: Account? = null

    override fun initialize(request: HttpRequest) {}

    companion object {
        @JvmStatic
        fun usingOAuth2(context: Context?, scopes: Collection<String>): GoogleAccountCredential =
            GoogleAccountCredential()
    }
}
