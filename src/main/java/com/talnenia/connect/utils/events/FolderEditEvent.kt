/*
 * Holds a mutable reference to one RespBatchWiseContent folder, stored without copying.
 */
package com.talnenia.connect.utils.events

import com.talnenia.connect.model.content.RespBatchWiseContent

class FolderEditEvent(
    var folder: RespBatchWiseContent
)
