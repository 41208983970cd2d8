/*
 * Holds one organization record with its profile text, branding images, app package name, course
 * and subscription lists, payment details and nested SocialMedia, Location and Config values; the
 * type has no behaviour of its own beyond the equality and copying a data class gives.
 */
package com.talnenia.connect.model.selfonboarding

import com.talnenia.connect.admin.model.batch.Location
import com.talnenia.connect.admin.model.batch.SubscriptionModelsItem
import com.talnenia.connect.model.course.CourseOfferedItem

/**
 * Every property is nullable and defaults to null, so an instance can be built from any subset of
 * values, even none; deletedAt, socialPlatforms and gallery stay untyped as Any.
 */
data class RespOrgId(

	val aboutUs: String? = null,

	val coverPicture: String? = null,

	val amount: Int? = null,

	val playstorePackageName: String? = null,

	val prefix: String? = null,

	val courseOffered: List<CourseOfferedItem?>? = null,

	val socialMedia: SocialMedia? = null,

	val isDemo: Boolean? = null,

	val isInstitutePaying: Boolean? = null,

	val deletedAt: Any? = null,

	val expiresAt: String? = null,

	val subscriptionModels: List<SubscriptionModelsItem?>? = null,

	val orgCode: String? = null,

	val V: Int? = null,

	val name: String? = null,

	val logo: String? = null,

	val location: Location? = null,

	val _id: String? = null,

	val socialPlatforms: List<Any?>? = null,

	val config: Config? = null,

	val gallery: List<Any?>? = null,

	val appLogo: String? = null,

	val paymentLink: String? = null
)
