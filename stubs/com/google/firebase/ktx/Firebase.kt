// Stand-in for the Firebase Kotlin extensions (firebase-common-ktx): the Firebase entry point that
// the product extensions (Firebase.crashlytics) hang off. Nothing is initialised.
package com.google.firebase.ktx

object Firebase
