package com.syvolor.google

import com.google.api.client.util.DateTime

/**
 * What GoogleDriveHelper reports about one Drive file or folder. Fields the Drive answer did not
 * carry keep these defaults.
 */
class GoogleDriveFileHolder {
    var id: String? = null
    var name: String? = null
    var size: Long = 0
    var modifiedTime: DateTime? = null
    var createdTime: DateTime? = null
    var starred: Boolean = false
    var mimeType: String? = null
}
