package app.logs

/** An error log waiting for upload, by its file's path. */
class ErrorLogFile(val fileName: String)
