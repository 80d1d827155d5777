// Stand-in for google-api-client-android's UserRecoverableAuthIOException: an auth failure the
// user can fix through the consent screen started by intent. The plain credential never throws it.
package com.google.api.client.googleapis.extensions.android.gms.auth

import android.content.Intent
import java.io.IOException

class UserRecoverableAuthIOException(val intent: Intent) : IOException()
