/*
 * Holds a folder's files as FilesItem entries. The list is null when it is not set.
 */
package com.talnenia.connect.model.content

data class RespFolderWiseContent(
    var files: List<FilesItem>? = null
)
