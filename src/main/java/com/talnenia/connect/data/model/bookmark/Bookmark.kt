/*
 * Declares an empty class: no properties, no constructor parameters, no methods.
 */
package com.talnenia.connect.data.model.bookmark

class Bookmark
