/*
 * Holds four optional social profile strings for a RespOrgId record.
 */
package com.talnenia.connect.model.selfonboarding

data class SocialMedia(

	val linkdin: String? = null,

	val twitter: String? = null,

	val facebook: String? = null,

	val youtube: String? = null
)
