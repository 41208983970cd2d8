/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.talnenia.connect.data.model.announcement

class Announcement
