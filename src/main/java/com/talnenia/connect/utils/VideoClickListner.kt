/*
 * An empty marker interface with no methods to implement.
 */
package com.talnenia.connect.utils

interface VideoClickListner
