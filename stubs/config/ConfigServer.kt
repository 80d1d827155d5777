// Stand-in for the maker's config server (https://config.example/v1/index_25.json and the URLs in it):
// a local HTTP server on 127.0.0.1 serving the JSON files kept beside this file, with "{base}" written
// as its own address, and the PNG files kept beside it (img/...) under the image paths they name.
package config

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Serves /v1/<name>.json and /img/<path>.png from [dir]; anything else gets 404.
 * Paths in [answers] are served with the given body instead, e.g. to answer a malformed config.
 */
class ConfigServer(private val dir: File = File("stubs/config")) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val base = "http://127.0.0.1:${server.address.port}"
    val answers = HashMap<String, String>()

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val file = File(dir, path.removePrefix("/v1/"))
            val body = when {
                path in answers -> answers.getValue(path).toByteArray()
                path.startsWith("/img/") && path.endsWith(".png") && file.isFile -> file.readBytes()
                path.startsWith("/v1/") && path.endsWith(".json") && file.isFile ->
                    file.readText().replace("{base}", base).toByteArray()
                else -> null
            }
            exchange.responseHeaders.add(
                "Content-Type", if (path.endsWith(".png")) "image/png" else "application/json; charset=utf-8"
            )
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
    }

    /**
     * Starts serving and points the app's config setting (read by Calls) at this server's index.
     */
    fun start(): ConfigServer {
        server.start()
        System.setProperty(URL_PROPERTY, "$base/v1/index_25.json")
        return this
    }

    fun stop() {
        server.stop(0)
        System.clearProperty(URL_PROPERTY)
    }

    companion object {
        const val URL_PROPERTY = "agecalculator.config.url"
    }
}
