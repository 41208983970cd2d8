/*
 * Models a response listing a batch's users as nested data classes. Each User wraps an id and a
 * Users record, which holds Extras profile fields and Organisation memberships. Every property is
 * a nullable var with a non-null default, so any class can be built with no arguments.
 */
package com.talnenia.connect.admin.model.batch

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The wrapper itself is not Parcelable, so only a single User, not the whole response, can be
 * written to a Parcel.
 */
data class RespStudentsInBatch(
        var users: List<User>? = listOf()
) {
    @Parcelize
    data class User(
            var _id: String? = "",
            var users: Users? = Users()
    ): Parcelable {
        @Parcelize
        data class Users(
                var _id: String? = "",
                var created_at: String? = "",
                var deletedAt: String? = "",
                var extras: Extras? = Extras(),
                var name: String? = "",
                var organisations: List<Organisation>? = listOf(),
                var phone: String? = ""
        ): Parcelable {
            @Parcelize
            data class Extras(
                    var address: String? = "",
                    var avatar: String? = "",
                    var city: String? = "",
                    var email: String? = "",
                    var fathersName: String? = "",
                    var instituteName: String? = "",
                    var parentPhone: String? = "",
                    var school: String? = "",
                    var state: String? = ""
            ): Parcelable

            /**
             * role defaults to 0 and the flags to false, so an omitted value looks the same as an
             * explicitly given one.
             */
            @Parcelize
            data class Organisation(

                    var active: Boolean? = false,
                    var isSelfRegistered: Boolean? = false,
                    var orgId: String? = "",
                    var role: Int? = 0,
                    var rollNumber: String? = ""
            ): Parcelable
        }
    }
}
