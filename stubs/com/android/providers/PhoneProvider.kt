// Stand-in for the phone's SMS and contacts providers, which Robolectric lacks: it keeps inserted rows.
package com.android.providers

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri

class PhoneProvider : ContentProvider() {
    private val rows = mutableListOf<Pair<String, ContentValues>>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?) = uri.also { rows += it.pathSegments[0] to ContentValues(values) }

    override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
        MatrixCursor(columns).apply {
            val path = uri.pathSegments
            rows.filter { it.first == path[0] && (path.size < 2 || it.second.getAsString("number") == path[1]) }
                    .sortedByDescending { it.second.getAsLong("date") ?: 0 }
                    .forEach { row -> addRow(columns!!.map { row.second.get(it) }) }
        }

    override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri) = null
}
