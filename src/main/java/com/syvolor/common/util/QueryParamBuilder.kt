package com.syvolor.common.util

import android.net.Uri

open class QueryParamBuilder {

    /**
     * This function will return you the hash map of query key values
     */
    fun getQueryKeyValueMap(uri: Uri): HashMap<String, String> {
        val queryKeyValue: HashMap<String, String> = HashMap()
        // For a repeated key, only one value is kept.
        for (key in uri.queryParameterNames) {
            queryKeyValue[key] = uri.getQueryParameter(key) as String
        }
        return queryKeyValue
    }

    /**
     * This function will build a url for the
     * given scheme, authority, path, and query key values
     */
    fun buildQueryKeyValueUrl(scheme: String, authority: String, path: Array<String>,
                              queryParam: HashMap<String, String>): String {
        val builder = Uri.Builder()
                .scheme(scheme)
                .authority(authority)
        for (p in path) {
            builder.appendPath(p)
        }
        // Null and empty values are skipped. HashMap order decides the parameter order, so it is
        // not stable.
        for (key in queryParam.keys) {
            val value = queryParam[key]
            if (value != null && value != "")
                builder.appendQueryParameter(key, value)
        }
        return builder.build().toString()
    }

}
