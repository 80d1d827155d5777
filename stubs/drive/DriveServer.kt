// Stand-in for the Google Drive v3 server (www.googleapis.com): a small local HTTP server for the
// calls the real Drive client makes for GoogleDriveHelper (files list with q and spaces, create,
// resumable upload, get with alt=media, delete). Files and their metadata are kept in a folder on
// this machine; the app reaches it through the setting agecalculator.drive.url.
package drive

import com.google.api.client.util.DateTime
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.zip.GZIPInputStream

class DriveServer(private val dir: File) {

    /** Metadata of one stored file; a file's content is kept beside it as <id>.content. */
    class DriveFile {
        var id: String = ""
        var name: String? = null
        var mimeType: String? = null
        var parents: List<String> = emptyList()
        var createdTime: Long = 0
        var modifiedTime: Long = 0
        var starred: Boolean = false
    }

    /** A resumable upload: the metadata of its initiation and the bytes received so far. */
    private class Upload(val file: DriveFile, val content: ByteArrayOutputStream = ByteArrayOutputStream())

    private val gson = Gson()
    private val uploads = HashMap<String, Upload>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val rootUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    /** Starts serving on a free port of 127.0.0.1 and returns the root URL to give the client. */
    fun start(): String {
        dir.mkdirs()
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: DriveError) {
                sendError(exchange, e.code, e.message)
            } catch (e: Exception) {
                sendError(exchange, 500, e.toString())
            }
        }
        server.start()
        return rootUrl
    }

    fun stop() = server.stop(0)

    /** Every stored file and folder. */
    fun list(): List<DriveFile> = dir.listFiles { f -> f.name.endsWith(".json") }.orEmpty()
        .map { gson.fromJson(it.readText(), DriveFile::class.java) }

    private class DriveError(val code: Int, override val message: String) : Exception(message)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val params = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
        val method = exchange.requestMethod
        when {
            path == "/drive/v3/files" && method == "GET" -> sendJson(exchange, 200, listFiles(params))
            path == "/drive/v3/files" && method == "POST" -> {
                val file = store(metadata(readBody(exchange)), null)
                sendJson(exchange, 200, toJson(file, params["fields"] ?: DEFAULT_FIELDS))
            }
            path.startsWith("/drive/v3/files/") -> {
                val file = find(path.removePrefix("/drive/v3/files/"))
                when (method) {
                    "GET" -> sendContent(exchange, file)
                    "DELETE" -> {
                        delete(file)
                        exchange.sendResponseHeaders(204, -1)
                        exchange.close()
                    }
                    else -> throw DriveError(405, "Method not allowed: $method")
                }
            }
            path == "/upload/drive/v3/files" -> upload(exchange, method, params)
            else -> throw DriveError(404, "Not found: $path")
        }
    }

    // files.list: the q clauses joined by "and", over the files of the requested spaces
    private fun listFiles(params: Map<String, String>): JsonObject {
        val spaces = (params["spaces"] ?: "drive").split(",").map { it.trim() }
        val clauses = params["q"]?.let { parseQuery(it) } ?: emptyList()
        val all = list()
        val matches = all.filter { file -> spaceOf(file, all) in spaces && clauses.all { it(file) } }
        val fields = params["fields"]?.let { it.substringAfter("files(", "").substringBefore(")") }
            ?: DEFAULT_FIELDS
        return JsonObject().apply {
            addProperty("kind", "drive#fileList")
            add("files", JsonArray().apply { matches.forEach { add(toJson(it, fields)) } })
        }
    }

    // A file is in the appDataFolder space when its parents lead to the appDataFolder.
    private fun spaceOf(file: DriveFile, all: List<DriveFile>): String {
        var parents = file.parents
        while (parents.isNotEmpty()) {
            if (APP_DATA in parents) return APP_DATA
            parents = all.firstOrNull { it.id in parents }?.parents ?: emptyList()
        }
        return "drive"
    }

    /** The clauses of a Drive query: `name = 'value'`, `mimeType = 'value'` and `'id' in parents`, joined by `and`. */
    private fun parseQuery(q: String): List<(DriveFile) -> Boolean> {
        val tokens = tokenize(q)
        val clauses = ArrayList<(DriveFile) -> Boolean>()
        var i = 0
        while (i < tokens.size) {
            if (clauses.isNotEmpty()) {
                if (tokens[i] != "and") throw DriveError(400, "Invalid Value: q")
                i++
            }
            val (left, op, right) = tokens.subList(i, minOf(i + 3, tokens.size)).takeIf { it.size == 3 }
                ?: throw DriveError(400, "Invalid Value: q")
            i += 3
            clauses += when {
                op == "in" && right == "parents" && left.startsWith("'") ->
                    unquote(left).let { parent -> { f: DriveFile -> parent in f.parents } }
                op == "=" && left in QUERY_FIELDS && right.startsWith("'") ->
                    unquote(right).let { wanted -> fun(f: DriveFile) = field(f, left) == wanted }
                else -> throw DriveError(400, "Invalid Value: q")
            }
        }
        return clauses
    }

    private fun field(file: DriveFile, name: String): String? = if (name == "name") file.name else file.mimeType

    // Quoted strings are kept with their quotes (escapes still in), other words and operators as they are.
    private fun tokenize(q: String): List<String> {
        val tokens = ArrayList<String>()
        var i = 0
        while (i < q.length) {
            val c = q[i]
            when {
                c.isWhitespace() -> i++
                c == '\'' -> {
                    var j = i + 1
                    while (j < q.length && q[j] != '\'') j += if (q[j] == '\\') 2 else 1
                    if (j >= q.length) throw DriveError(400, "Invalid Value: q")
                    tokens += q.substring(i, j + 1)
                    i = j + 1
                }
                c == '=' -> { tokens += "="; i++ }
                else -> {
                    var j = i
                    while (j < q.length && !q[j].isWhitespace() && q[j] !in "='") j++
                    tokens += q.substring(i, j)
                    i = j
                }
            }
        }
        return tokens
    }

    private fun unquote(token: String): String =
        token.substring(1, token.length - 1).replace(Regex("\\\\(.)"), "$1")

    private fun metadata(body: ByteArray): DriveFile =
        if (body.isEmpty()) DriveFile() else gson.fromJson(String(body, Charsets.UTF_8), DriveFile::class.java)

    // Saves new metadata (and content, for a file) under a fresh id.
    private fun store(file: DriveFile, content: ByteArray?): DriveFile {
        file.id = UUID.randomUUID().toString().replace("-", "")
        file.createdTime = System.currentTimeMillis()
        file.modifiedTime = file.createdTime
        if (file.parents.isEmpty()) file.parents = listOf("root")
        if (file.mimeType == null) file.mimeType = "application/octet-stream"
        content?.let { File(dir, "${file.id}.content").writeBytes(it) }
        File(dir, "${file.id}.json").writeText(gson.toJson(file))
        return file
    }

    private fun find(id: String): DriveFile {
        val meta = File(dir, "$id.json")
        if (!meta.isFile) throw DriveError(404, "File not found: $id.")
        return gson.fromJson(meta.readText(), DriveFile::class.java)
    }

    private fun delete(file: DriveFile) {
        File(dir, "${file.id}.json").delete()
        File(dir, "${file.id}.content").delete()
    }

    // The resumable protocol: the POST carries the metadata and gets a session URL, the PUTs to that
    // URL carry the bytes (Content-Range "bytes a-b/total" or "bytes */total").
    private fun upload(exchange: HttpExchange, method: String, params: Map<String, String>) {
        if (params["uploadType"] != "resumable") throw DriveError(400, "Unsupported uploadType: ${params["uploadType"]}")
        val uploadId = params["upload_id"]
        if (method == "POST" && uploadId == null) {
            val id = UUID.randomUUID().toString()
            uploads[id] = Upload(metadata(readBody(exchange)))
            exchange.responseHeaders.add("Location", "${rootUrl}upload/drive/v3/files?uploadType=resumable&upload_id=$id")
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
            return
        }
        val upload = uploads[uploadId] ?: throw DriveError(404, "No upload session: $uploadId")
        if (method != "PUT") throw DriveError(405, "Method not allowed: $method")
        upload.content.write(readBody(exchange))
        val total = exchange.requestHeaders.getFirst("Content-Range")?.substringAfter("/")?.toLongOrNull()
        if (total == null || upload.content.size() < total) {
            if (upload.content.size() > 0) exchange.responseHeaders.add("Range", "bytes=0-${upload.content.size() - 1}")
            exchange.sendResponseHeaders(308, -1)
            exchange.close()
            return
        }
        uploads.remove(uploadId)
        val file = store(upload.file, upload.content.toByteArray())
        sendJson(exchange, 200, toJson(file, params["fields"] ?: DEFAULT_FIELDS))
    }

    // alt=media: the content, or the part a Range header asks for
    private fun sendContent(exchange: HttpExchange, file: DriveFile) {
        val content = File(dir, "${file.id}.content")
        if (!content.isFile) throw DriveError(403, "Only files with binary content can be downloaded.")
        val bytes = content.readBytes()
        val range = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")
        exchange.responseHeaders.add("Content-Type", file.mimeType)
        if (range == null || bytes.isEmpty()) {
            sendBytes(exchange, 200, bytes)
        } else {
            val start = range[0].toLong()
            val end = minOf(range[1].toLongOrNull() ?: (bytes.size - 1L), bytes.size - 1L)
            exchange.responseHeaders.add("Content-Range", "bytes $start-$end/${bytes.size}")
            sendBytes(exchange, 206, bytes.copyOfRange(start.toInt(), end.toInt() + 1))
        }
    }

    // The fields a response carries: a comma list, "*" for all.
    private fun toJson(file: DriveFile, fields: String): JsonObject {
        val wanted = fields.split(",").map { it.trim() }.toSet()
        val json = JsonObject()
        fun put(name: String, add: JsonObject.() -> Unit) {
            if ("*" in wanted || name in wanted) json.add()
        }
        put("kind") { addProperty("kind", "drive#file") }
        put("id") { addProperty("id", file.id) }
        put("name") { addProperty("name", file.name) }
        put("mimeType") { addProperty("mimeType", file.mimeType) }
        put("parents") { add("parents", JsonArray().apply { file.parents.forEach { add(it) } }) }
        File(dir, "${file.id}.content").takeIf { it.isFile }?.let { content ->
            put("size") { addProperty("size", content.length().toString()) }
        }
        put("createdTime") { addProperty("createdTime", DateTime(file.createdTime).toStringRfc3339()) }
        put("modifiedTime") { addProperty("modifiedTime", DateTime(file.modifiedTime).toStringRfc3339()) }
        put("starred") { addProperty("starred", file.starred) }
        return json
    }

    private fun readBody(exchange: HttpExchange): ByteArray {
        val input = if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip")
            GZIPInputStream(exchange.requestBody) else exchange.requestBody
        return input.use { it.readBytes() }
    }

    private fun sendJson(exchange: HttpExchange, code: Int, json: JsonObject) {
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        sendBytes(exchange, code, gson.toJson(json).toByteArray(Charsets.UTF_8))
    }

    private fun sendError(exchange: HttpExchange, code: Int, message: String) {
        val error = JsonObject().apply {
            add("error", JsonObject().apply {
                addProperty("code", code)
                addProperty("message", message)
            })
        }
        sendJson(exchange, code, error)
    }

    private fun sendBytes(exchange: HttpExchange, code: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The alias and id of the app's hidden data folder. */
        private const val APP_DATA = "appDataFolder"

        /** The fields a query may compare. */
        private val QUERY_FIELDS = setOf("name", "mimeType")

        /** What Drive returns when no fields are asked for. */
        private const val DEFAULT_FIELDS = "kind,id,name,mimeType"
    }
}
