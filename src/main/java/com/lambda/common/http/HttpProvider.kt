/*
 * Declares a ContentProvider that is used only for its onCreate, which Android runs during app
 * start before Application.onCreate; it starts a ContextTask when GaidProvider.gaid is empty.
 */
package com.lambda.common.http

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.events.ContextTask
import app.network.GaidProvider

class HttpProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        val context = context
        // The work runs on a new thread, and only while gaid is empty, so onCreate does not wait
        // for it.
        if (GaidProvider.gaid.length <= 0) {
            Thread(ContextTask(context, 18)).start()
        }
        return false
    }

    override fun query(
            uri: Uri, strArr: Array<String>?, str: String?, strArr2: Array<String>?, str2: String?): Cursor? {
        // Every data operation does nothing: query, getType and insert return null, and delete and
        // update report 0 rows.
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, str: String?, strArr: Array<String>?): Int {
        return 0
    }

    override fun update(
            uri: Uri, contentValues: ContentValues?, str: String?, strArr: Array<String>?): Int {
        return 0
    }
}
