/*
 * Models a response that groups a student's assignments into completed, ongoing and upcoming
 * lists. Each entry is a data class whose fields default to empty strings, zero or empty lists.
 * The nested entry types are Parcelable through the Parcelize plugin, so a single assignment can
 * be put into a Bundle or Intent, while the outer wrapper is not Parcelable.
 */
package com.talnenia.connect.admin.model.assignment

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every list is nullable despite its empty default: the default only applies when the argument is
 * omitted, so anything that sets the property can still store null and readers must handle it.
 */
data class RespFetchStudentAssignment(
    var completed: List<Completed>? = emptyList(),
    var ongoing: List<Ongoing>? = emptyList(),
    var upcoming: List<Upcoming>? = emptyList()
) {
    /**
     * Parcelize generates the Parcelable code from the primary constructor properties; the lint
     * suppression only silences the warning about a missing CREATOR, which the plugin supplies.
     */
    @Parcelize
    @SuppressLint("ParcelCreator")
    data class Completed(
        var assignmentId: String? = "",
        var attachements: List<Attachement>? = emptyList(),
        var deletedAt: String? = "",
        var description: String? = "",
        var endDate: String? = "",
        var marks: Int? = 0,
        var startDate: String? = "",
        var submissions: List<Submission>? = emptyList(),
        var title: String? = ""
    ) : Parcelable {
        /**
         * Completed.Attachement and Ongoing.Attachement are separate types with identical fields,
         * so one cannot be assigned to the other without copying its fields.
         */
        @Parcelize
        @SuppressLint("ParcelCreator")
        data class Attachement(
            var __v: Int? = 0,
            var _id: String? = "",
            var created_at: String? = "",
            var deletedAt: String? = "",
            var name: String? = "",
            var orgId: String? = "",
            var size: String? = "",
            var updated_at: String? = "",
            var url: String? = ""
        ) : Parcelable
    }

    @Parcelize
    @SuppressLint("ParcelCreator")
    data class Ongoing(
        var assignmentId: String? = "",
        var attachements: List<Attachement>? = emptyList(),
        var deletedAt: String? = "",
        var description: String? = "",
        var endDate: String? = "",
        var marks: Int? = 0,
        var startDate: String? = "",
        var submissions: List<Submission>? = emptyList(),
        var title: String? = ""
    ) : Parcelable {
        /**
         * Same fields as Completed.Attachement but a distinct class, so changes must be made in
         * both.
         */
        @Parcelize
        @SuppressLint("ParcelCreator")
        data class Attachement(
            var __v: Int? = 0,
            var _id: String? = "",
            var created_at: String? = "",
            var deletedAt: String? = "",
            var name: String? = "",
            var orgId: String? = "",
            var size: String? = "",
            var updated_at: String? = "",
            var url: String? = ""
        ) : Parcelable
    }

    /**
     * Unlike Completed and Ongoing, Upcoming has no attachements property, so code handling all
     * three kinds cannot read attachments the same way.
     */
    @Parcelize
    @SuppressLint("ParcelCreator")
    data class Upcoming(
        var assignmentId: String? = "",
        var deletedAt: String? = "",
        var description: String? = "",
        var endDate: String? = "",
        var marks: Int? = 0,
        var startDate: String? = "",
        var submissions: List<Submission>? = emptyList(),
        var title: String? = ""
    ) : Parcelable
}
