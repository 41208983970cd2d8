/*
 * Holds one organisation record as read from JSON by Gson, with each property bound to the key in
 * its SerializedName, so "_id" fills id and "created_at" fills createdAt. Every property is
 * nullable and defaults to null, so a key missing from the JSON leaves null rather than failing.
 * The @field: target places each annotation on the backing field, which is where Gson reads it.
 */
package com.talnenia.connect.admin.model.batch

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrganisationsItem(

	@field:SerializedName("appLogo")
	val appLogo: String? = null,

	@field:SerializedName("appName")
	val appName: String? = null,

	@field:SerializedName("lastSteps")
	val lastSteps: Int? = null,

	@field:SerializedName("prefix")
	val prefix: String? = null,

	@field:SerializedName("created_at")
	val createdAt: String? = null,

	@field:SerializedName("socialMedia")
	val socialMedia: SocialMedia? = null,

	@field:SerializedName("isDemo")
	val isDemo: Boolean? = null,

	@field:SerializedName("batches")
	val batches: List<String?>? = null,

	@field:SerializedName("isInstitutePaying")
	val isInstitutePaying: Boolean? = null,

	@field:SerializedName("deletedAt")
	val deletedAt: String? = null,

	@field:SerializedName("subscriptionModels")
	val subscriptionModels: List<SubscriptionModelsItem?>? = null,

	@field:SerializedName("orgCode")
	val orgCode: String? = null,

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("messages")
	val messages: Messages? = null,

	@field:SerializedName("logo")
	val logo: String? = null,

	@field:SerializedName("location")
	val location: Location? = null,

	@field:SerializedName("_id")
	val id: String? = null,

	@field:SerializedName("config")
	val config: Config? = null
) : Parcelable
