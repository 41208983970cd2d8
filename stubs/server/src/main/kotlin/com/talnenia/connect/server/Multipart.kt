// Part of the backend stand-in: reads the files of a multipart/form-data body (part name -> bytes).
package com.talnenia.connect.server

object Multipart {
    fun parse(contentType: String, body: ByteArray): Map<String, ByteArray> {
        val boundary = ("--" + contentType.substringAfter("boundary=").trim('"')).toByteArray(Charsets.ISO_8859_1)
        val text = String(body, Charsets.ISO_8859_1)
        val marker = String(boundary, Charsets.ISO_8859_1)
        val files = LinkedHashMap<String, ByteArray>()
        for (part in text.split(marker).drop(1)) {
            if (part.startsWith("--")) break
            val headers = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            // Only each part's name, filename and bytes are kept; its own Content-Type and other
            // headers are dropped.
            files[fileName?.let { "$name:$it" } ?: name] = content.toByteArray(Charsets.ISO_8859_1)
        }
        return files
    }
}
