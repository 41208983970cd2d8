/*
 * Declares an empty repository class. AppModule builds it with no arguments.
 */
package com.talnenia.connect.data.repository

class PracticeRepository
