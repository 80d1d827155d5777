// Stand-in for the Play licensing library's (LVL) AESObfuscator: takes the same arguments and
// obfuscates nothing, since the stand-in policy stores no licence response.
package com.google.android.vending.licensing

class AESObfuscator(salt: ByteArray, applicationId: String, deviceId: String?)
