package com.syvolor.common.net.conn

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking HTTP calls; run them off the main thread.
 */
open class Connector {

    private val timeoutMillis = 15000

    /**
     * Returns the body of a GET on url as UTF-8 text. Throws IOException for a failed connection
     * or an answer outside 2xx.
     */
    @Throws(IOException::class)
    fun doGetCall(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "GET"
            connection.connectTimeout = timeoutMillis
            connection.readTimeout = timeoutMillis
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("GET $url answered $code")
            return connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
