/*
 * Bundles four mutable non-null strings: name, pass, ph and roll, unchecked.
 */
package com.talnenia.connect.utils.events

class StudentAddEvent(
    var name: String, var pass: String, var ph: String, var roll: String
)
