/*
 * Holds the four text parts of a greeting (message, sender, receiver, sticker) plus a flag for
 * whether it came from a URL, and moves them between formats. setFromBundle and getAsBundle use
 * the same keys, so saved state comes back unchanged. setFromMap reads the same short keys ("s",
 * "r", "m", "e") that buildSharingContent writes into the share URL.
 */
package com.team.agecalculator.model

import android.content.Context
import android.os.Bundle
import com.syvolor.common.util.QueryParamBuilder
import com.team.agecalculator.R

class GreetingModel(var isFromUrl: Boolean) : QueryParamBuilder() {
    var message = ""
    var sender = ""
    var receiver = ""
    var sticker = ""

    /**
     * A null bundle leaves every field as it was; a missing key falls back to an empty string or
     * false.
     */
    fun setFromBundle(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            message = getString("Message", "")
            sender = getString("Sender", "")
            receiver = getString("Receiver", "")
            sticker = getString("Sticker", "")
            isFromUrl = getBoolean("URL", false)
        }
    }

    fun getAsBundle(): Bundle {
        return Bundle().apply {
            putString("Message", message)
            putString("Sender", sender)
            putString("Receiver", receiver)
            putString("Sticker", sticker)
            putBoolean("URL", isFromUrl)
        }
    }

    /**
     * Any absent key becomes an empty string, and isFromUrl is not touched, so the caller sets it.
     */
    fun setFromMap(map: HashMap<String, String>) {
        sticker = map["e"] ?: ""
        receiver = map["r"] ?: ""
        sender = map["s"] ?: ""
        message = map["m"] ?: ""
    }

    fun buildSharingContent(context: Context): String {
        val queryParams = HashMap<String, String>()
        queryParams["s"] = sender
        queryParams["r"] = receiver
        queryParams["m"] = message
        queryParams["e"] = sticker
        val shareTemplate = context.getString(R.string.s_share_content_greeting)
        // The template takes three arguments in order: the sender, the app link with the package
        // name appended, and an https URL with path "greeting" whose query holds all four fields.
        return String.format(
            shareTemplate,
            sender,
            context.getString(R.string.s_app_link) + "com.team.agecalculator",
            buildQueryKeyValueUrl("https", "www.greetings.example", arrayOf("greeting"), queryParams)
        )
    }
}
