/*
 * Declares a class with no body, so it holds no state.
 */
package com.talnenia.connect.model.practice.chapter

class ReqChapter
