/*
 * Groups optional profile and contact values; every field is typed Any?, so a reader must check
 * each value's runtime type before using it.
 */
package com.talnenia.connect.admin.model.search

data class Extras(val address: Any? = null,
                  val fathersName: Any? = null,
                  val city: Any? = null,
                  val avatar: Any? = null,
                  val state: Any? = null,
                  val email: Any? = null,
                  val parentPhone: Any? = null,
                  val instituteName: Any? = null){}
