// Stand-in for the phone's SMS and contacts providers, which Robolectric lacks: it keeps inserted rows.
package com.android.providers

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri

class PhoneProvider : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?) = uri.also { rows += ContentValues(values) }

    /** Newest first; phone_lookup/N gives number N's rows. */
    override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
        MatrixCursor(columns).apply {
            val number = uri.pathSegments.getOrNull(1)
            rows.filter { number == null || it.getAsString("number") == number }.sortedByDescending { it.getAsLong("date") ?: 0 }
                    .forEach { row -> addRow(columns!!.map { row.get(it) }) }
        }

    override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri) = null
}
