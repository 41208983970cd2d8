/*
 * Plain class holding one mutable folder ID; equality is by reference.
 */
package com.talnenia.connect.utils.events

class FolderDeleteEvent(
    var folderID: String
)
