/*
 * Builds the whole multipart body in memory. getBody writes every text part first, then every
 * non-null file part, and ends with the closing delimiter. The same boundary that
 * getBodyContentType announces separates them all. Volley calls both when sending, then
 * parseNetworkResponse and deliverResponse on the reply.
 */
package app.collection.account.request

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.ByteArrayOutputStream

/**
 * A Volley multipart/form-data request: the text parts come from getParams(), the file parts from
 * getFileData(). The raw NetworkResponse goes to the listener.
 */
open class AppRequest(
    method: Int, url: String,
    private val listener: Response.Listener<NetworkResponse>?, errorListener: Response.ErrorListener?
) : Request<NetworkResponse>(method, url, errorListener) {
    /**
     * A val, so the header and the body of this object always name the same boundary.
     */
    private val boundary = "AppRequest" + System.currentTimeMillis()

    open fun getFileData(): Map<String?, FilePart?>? = null

    override fun getBodyContentType(): String = "multipart/form-data; boundary=$boundary"

    override fun getBody(): ByteArray {
        val out = ByteArrayOutputStream()
        fun write(text: String) = out.write(text.toByteArray(Charsets.UTF_8))
        // A null params map writes no text parts, and a null value becomes an empty part.
        params?.forEach { (name, value) ->
            write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n${value ?: ""}\r\n")
        }
        getFileData()?.forEach { (name, file) ->
            if (file != null) {
                write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"; filename=\"${file.fileName}\"\r\n")
                write("Content-Type: ${file.type}\r\n\r\n")
                // Null entries are skipped above, but a null content still sends its part, with an
                // empty body.
                out.write(file.content ?: ByteArray(0))
                write("\r\n")
            }
        }
        // Written even when there are no parts, so an empty request is just this closing line.
        write("--$boundary--\r\n")
        return out.toByteArray()
    }

    /**
     * The reply goes through unparsed; the cache entry built from its headers lets Volley's cache
     * keep it.
     */
    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse> =
        Response.success(response, HttpHeaderParser.parseCacheHeaders(response))

    override fun deliverResponse(response: NetworkResponse) {
        listener?.onResponse(response)
    }
}
