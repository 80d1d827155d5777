/*
 * Gives subclasses one EncryptDecrypt instance, created on first use.
 */
package com.syvolor.common.preference

import com.syvolor.common.util.EncryptDecrypt

open class PrefEncryptParser {

    protected val encryptDecrypt by lazy {
        EncryptDecrypt()
    }

}
