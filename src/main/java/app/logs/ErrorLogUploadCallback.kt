/*
 * Handles the server's reply to an error log upload. Only when the response has no error and its
 * JSON says success true is each listed log file deleted by name; otherwise the files stay for a
 * later try. A reply without a success key makes getBoolean throw JSONException, which is
 * swallowed, so the files are kept then too.
 */
package app.logs

import network.JsonRequest
import network.JsonResponse
import org.json.JSONException
import files.FileUtils

class ErrorLogUploadCallback(val files: ArrayList<ErrorLogFile>) : JsonRequest.JsonRequestCallback {
    override fun onResponse(response: JsonResponse) {
        try {
            if (response.error == null) {
                val success = response.jsonObject
                if (success != null && success.getBoolean("success")) {
                    val `iterator` = files.iterator()
                    while (`iterator`.hasNext()) {
                        val file = `iterator`.next()
                        val fileName = file.fileName
                        FileUtils.deleteFile(fileName)

                    }
                }
            }
        } catch (ignored: JSONException) {

        }
    }


}
