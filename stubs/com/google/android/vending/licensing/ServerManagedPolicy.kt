// Stand-in for the Play licensing library's (LVL) ServerManagedPolicy: keeps no cached licence,
// so it never lets a check pass.
package com.google.android.vending.licensing

import android.content.Context

class ServerManagedPolicy(context: Context, obfuscator: AESObfuscator) : Policy
