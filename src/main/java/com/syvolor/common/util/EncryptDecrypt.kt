package com.syvolor.common.util

/**
 * Held by PrefEncryptParser for its subclasses; none of them calls a member yet.
 */
class EncryptDecrypt
