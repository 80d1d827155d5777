// Stand-in for the Play licensing library's (LVL) Policy: only the response codes the app reads.
package com.google.android.vending.licensing

interface Policy {
    companion object {
        const val LICENSED = 0x0100
        const val NOT_LICENSED = 0x0231
        const val RETRY = 0x0123
    }
}
