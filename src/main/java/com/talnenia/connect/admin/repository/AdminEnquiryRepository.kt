/*
 * Forwards admin enquiry requests to ApiInterface: listing enquiries, sending an SMS, storing and
 * deleting an enquiry, and fetching the organisation's courses. Each method adds utils.token and
 * returns the API's Single as is, leaving subscription and error handling to the caller.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.enquiry.ReqDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.model.enquiry.RespDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespSendSms
import com.talnenia.connect.admin.model.enquiry.RespStoreEnquiry
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

class AdminEnquiryRepository(private val apiInterface: ApiInterface, private val utils: Utils) {
    fun fetchAllEnquiries(body: ReqFetchEnquiry): Single<List<RespFetchEnquiry>> {
        // This is the only method in the class that returns a List; the others each emit a single
        // response object.
        return apiInterface.fetchAllEnquiries(utils.token, body)
    }

    fun sendSMS(body: ReqSendSms): Single<RespSendSms> {
        // Whatever ReqSendSms holds is sent without checks here.
        return apiInterface.sendSMS(utils.token, body)
    }

    fun storeEnquiry(body: ReqStoreEnquiry): Single<RespStoreEnquiry> {
        return apiInterface.storeEnquiry(utils.token, body)
    }

    fun deleteEnquiry(body: ReqDeleteEnquiry): Single<RespDeleteEnquiry> {
        // No enquiry list is cached, so a deleted enquiry vanishes from a shown list only after
        // fetchAllEnquiries runs again.
        return apiInterface.deleteEnquiry(utils.token, body)
    }

    fun fetchOrgCourses(body: ReqFetchOrgCourses): Single<RespFetchOrgCourses> {
        // Returns one RespFetchOrgCourses object rather than a list.
        return apiInterface.fetchOrgCourses(utils.token, body)
    }
}
