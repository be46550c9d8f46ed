package app.collection.account.request

/** One file part of an AppRequest: its file name, bytes and MIME type. */
class FilePart(val fileName: String?, val content: ByteArray?, val type: String?)
