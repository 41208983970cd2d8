/*
 * Holds a mutable reference to one RespFetchVideoBatch class item, stored uncopied.
 */
package com.talnenia.connect.utils.events

import com.talnenia.connect.admin.model.content.RespFetchVideoBatch

class VideoClassEditEvent(
    var classItem: RespFetchVideoBatch
)
