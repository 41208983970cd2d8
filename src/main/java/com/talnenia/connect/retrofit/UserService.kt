/*
 * Declares the app's HTTP API as one Retrofit interface. It covers onboarding, dashboards, quizzes
 * and attempts, practice challenges, attendance, batches, the content library, the store,
 * payments, leave, events, follows and notifications. Retrofit generates the implementation at
 * runtime: each method turns a relative path, an optional query value, the Authorization header
 * and a @Body model into a request, and the converter configured on the Retrofit instance
 * serializes the body and decodes the reply into the declared type. Every method but the last
 * returns an unstarted Call, and the last returns an RxJava Single. No state is kept here, and
 * paired endpoints such as initiate and callback are separate methods, so any order between them
 * is kept by the callers.
 */
package com.talnenia.connect.retrofit

import com.talnenia.connect.admin.model.assignment.ReqSendIndividualNotifications
import com.talnenia.connect.admin.model.assignment.ReqSendMultipleNotification
import com.talnenia.connect.admin.model.assignment.RespSendIndividualNotification
import com.talnenia.connect.admin.model.assignment.RespSendMultipleNotifications
import com.talnenia.connect.admin.model.attendance.RepStoreAttendance
import com.talnenia.connect.admin.model.attendance.ReqBatchUsers
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.ReqStoreAttendance
import com.talnenia.connect.admin.model.attendance.ReqViewAttendance
import com.talnenia.connect.admin.model.attendance.RespBatchUser
import com.talnenia.connect.admin.model.attendance.RespBatchUsers
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.attendance.RespViewAttendance
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqBatchPhone
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.model.batch.ReqFacultyInBatch
import com.talnenia.connect.admin.model.batch.ReqPendingBatches
import com.talnenia.connect.admin.model.batch.ReqPendingStudents
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateFacultyProfile
import com.talnenia.connect.admin.model.batch.ReqUpdatePassword
import com.talnenia.connect.admin.model.batch.ReqUserAdd
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserRestore
import com.talnenia.connect.admin.model.batch.RespAddBatch
import com.talnenia.connect.admin.model.batch.RespApprovePendingStudents
import com.talnenia.connect.admin.model.batch.RespBatchPhone
import com.talnenia.connect.admin.model.batch.RespDeleteBatch
import com.talnenia.connect.admin.model.batch.RespFacultyInBatch
import com.talnenia.connect.admin.model.batch.RespPendingBatches
import com.talnenia.connect.admin.model.batch.RespPendingStudents
import com.talnenia.connect.admin.model.batch.RespRestoreBatch
import com.talnenia.connect.admin.model.batch.RespUpdateBatch
import com.talnenia.connect.admin.model.batch.RespUpdateFacultyProfile
import com.talnenia.connect.admin.model.batch.RespUpdatePassword
import com.talnenia.connect.admin.model.batch.RespUserAdd
import com.talnenia.connect.admin.model.batch.RespUserDelete
import com.talnenia.connect.admin.model.batch.RespUserRestore
import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.model.content.ReqDeleteContent
import com.talnenia.connect.admin.model.content.ReqDeleteVideoFIle
import com.talnenia.connect.admin.model.content.ReqDeleteVideoFolder
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqFetchFolder
import com.talnenia.connect.admin.model.content.ReqFetchLectureLog
import com.talnenia.connect.admin.model.content.ReqFolderContent
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqResumeAttempt
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.ReqUpdateVideoFile
import com.talnenia.connect.admin.model.content.ReqVideoFolderUpdate
import com.talnenia.connect.admin.model.content.RespAddLecture
import com.talnenia.connect.admin.model.content.RespDeleteContent
import com.talnenia.connect.admin.model.content.RespDeleteVideoFolder
import com.talnenia.connect.admin.model.content.RespDeleteVideofile
import com.talnenia.connect.admin.model.content.RespEditFileName
import com.talnenia.connect.admin.model.content.RespFetchFolder
import com.talnenia.connect.admin.model.content.RespFetchLectureLog
import com.talnenia.connect.admin.model.content.RespFolderContent
import com.talnenia.connect.admin.model.content.RespFolderDelete
import com.talnenia.connect.admin.model.content.RespFolderUpdate
import com.talnenia.connect.admin.model.content.RespLectureDelete
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.content.RespResumeAttempt
import com.talnenia.connect.admin.model.content.RespStoreFile
import com.talnenia.connect.admin.model.content.RespStoreFolder
import com.talnenia.connect.admin.model.content.RespUpdateLecture
import com.talnenia.connect.admin.model.content.RespUpdateVideoFile
import com.talnenia.connect.admin.model.content.RespVideoFolderUpdate
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespSendSms
import com.talnenia.connect.admin.model.enquiry.RespStoreEnquiry
import com.talnenia.connect.admin.model.event.ReqDeleteEvent
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.ReqViewEvents
import com.talnenia.connect.admin.model.event.RespDeleteEvent
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.model.leave.ReqUpdateLeave
import com.talnenia.connect.admin.model.leave.ReqViewLeave
import com.talnenia.connect.admin.model.leave.RespUpdateLeave
import com.talnenia.connect.admin.model.leave.RespViewLeave
import com.talnenia.connect.admin.model.main.ReqCarousel
import com.talnenia.connect.admin.model.main.RespCarousel
import com.talnenia.connect.admin.model.payment.ReqTutorPendingPayment
import com.talnenia.connect.admin.model.payment.ReqTutorTransactionInit
import com.talnenia.connect.admin.model.payment.RespTutorCallback
import com.talnenia.connect.admin.model.payment.RespTutorPendingPayment
import com.talnenia.connect.admin.model.payment.RespTutorTransactionInit
import com.talnenia.connect.admin.model.quiz.ReqActiveStudents
import com.talnenia.connect.admin.model.quiz.ReqCloneQuiz
import com.talnenia.connect.admin.model.quiz.ReqDeleteQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchFacultyQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchQuiz
import com.talnenia.connect.admin.model.quiz.ReqQuizBatch
import com.talnenia.connect.admin.model.quiz.ReqQuizPublish
import com.talnenia.connect.admin.model.quiz.ReqUnpublishQuiz
import com.talnenia.connect.admin.model.quiz.RespCloneQuiz
import com.talnenia.connect.admin.model.quiz.RespDeleteQuiz
import com.talnenia.connect.admin.model.quiz.RespFetchQuiz
import com.talnenia.connect.admin.model.quiz.RespQuizBatch
import com.talnenia.connect.admin.model.quiz.RespQuizPublish
import com.talnenia.connect.admin.model.quiz.RespUnpublishQuiz
import com.talnenia.connect.admin.model.search.ReqStudentDetailByPh
import com.talnenia.connect.admin.model.search.RespStudentDetailByPh
import com.talnenia.connect.admin.model.store.ReqAddStoreProduct
import com.talnenia.connect.admin.model.store.ReqAdminProducts
import com.talnenia.connect.admin.model.store.ReqAdminStoreCallback
import com.talnenia.connect.admin.model.store.ReqAdminStoreInit
import com.talnenia.connect.admin.model.store.ReqProductCategory
import com.talnenia.connect.admin.model.store.ReqRecommendProducts
import com.talnenia.connect.admin.model.store.ReqRecommendedProducts
import com.talnenia.connect.admin.model.store.RespAddStoreProduct
import com.talnenia.connect.admin.model.store.RespAdminProducts
import com.talnenia.connect.admin.model.store.RespAdminStoreCallback
import com.talnenia.connect.admin.model.store.RespAdminStoreInit
import com.talnenia.connect.admin.model.store.RespProductCategory
import com.talnenia.connect.admin.model.store.RespRecommendProducts
import com.talnenia.connect.admin.model.store.RespRecommendedProducts
import com.talnenia.connect.admin.model.tutorpayment.ReqTutorPaymentInit
import com.talnenia.connect.admin.model.tutorpayment.ReqTutorPaymentcallBack
import com.talnenia.connect.admin.model.tutorpayment.RespTutorPaymentCallBack
import com.talnenia.connect.admin.model.tutorpayment.RespTutorPaymentInit
import com.talnenia.connect.data.model.content.ReqCoursePackage
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.model.ReqDasboardDetails
import com.talnenia.connect.model.ReqDashboardEvents
import com.talnenia.connect.model.ReqFInshChallenge
import com.talnenia.connect.model.RespDashboardDetails
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.model.RespFinishChallenge
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.analysis.ReqSubjectAnalysis
import com.talnenia.connect.model.analysis.RespSubjectAnalysis
import com.talnenia.connect.model.analysis.comparison.ReqComparison
import com.talnenia.connect.model.analysis.comparison.RespComparison
import com.talnenia.connect.model.attendance.ReqAttendanceBatch
import com.talnenia.connect.model.attendance.RespAttendanceBatch
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.chapteranalysismodel.ReqChapterAnalysis
import com.talnenia.connect.model.chapteranalysismodel.RespChapterAnalysis
import com.talnenia.connect.model.chat.ReqChatUsers
import com.talnenia.connect.model.chat.RespChatUsers
import com.talnenia.connect.model.complain.ReqStoreComplain
import com.talnenia.connect.model.complain.RespStoreComplain
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.ReqContentDetails
import com.talnenia.connect.model.content.ReqFetchVideos
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.ReqLogStudentVisit
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.RespContentDetails
import com.talnenia.connect.model.content.RespFetchVideos
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.content.RespLogStudentVisit
import com.talnenia.connect.model.course.RespCourses
import com.talnenia.connect.model.dashboard.ReqAllContent
import com.talnenia.connect.model.dashboard.ReqAllVideos
import com.talnenia.connect.model.dashboard.RespAllContent
import com.talnenia.connect.model.dashboard.RespAllVideos
import com.talnenia.connect.model.dashboard.RespDashBoardDetails
import com.talnenia.connect.model.dashboard.RespDashboardEvents
import com.talnenia.connect.model.doubts.ReqMyDoubts
import com.talnenia.connect.model.doubts.ReqSortDoubts
import com.talnenia.connect.model.doubts.RespMyDoubts
import com.talnenia.connect.model.doubts.RespSortDoubt
import com.talnenia.connect.model.feedback.ReqFeedback
import com.talnenia.connect.model.feedback.RespFeedback
import com.talnenia.connect.model.fees.ReqStudentFees
import com.talnenia.connect.model.fees.ReqStudentfeeCallback
import com.talnenia.connect.model.fees.ReqStudentfeeInit
import com.talnenia.connect.model.fees.RespStudentFeeInit
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.model.flagquestion.ReqFlagQuestion
import com.talnenia.connect.model.flagquestion.RespFlagQuestion
import com.talnenia.connect.model.follow.ReqAccept
import com.talnenia.connect.model.follow.ReqFollowUser
import com.talnenia.connect.model.follow.ReqInitializeChallenge
import com.talnenia.connect.model.follow.ReqMyFollower
import com.talnenia.connect.model.follow.ReqMyFollowers
import com.talnenia.connect.model.follow.ReqMyFollowing
import com.talnenia.connect.model.follow.ReqPending
import com.talnenia.connect.model.follow.ReqStoreChallenge
import com.talnenia.connect.model.follow.RespAccept
import com.talnenia.connect.model.follow.RespFollowuser
import com.talnenia.connect.model.follow.RespInitializeChallenge
import com.talnenia.connect.model.follow.RespMyFollower
import com.talnenia.connect.model.follow.RespMyFollowers
import com.talnenia.connect.model.follow.RespMyFollowing
import com.talnenia.connect.model.follow.RespPending
import com.talnenia.connect.model.follow.RespStoreChallenge
import com.talnenia.connect.model.friends.ReqUserList
import com.talnenia.connect.model.friends.RespUserSearch
import com.talnenia.connect.model.leave.ReqMyLeave
import com.talnenia.connect.model.leave.ReqRequestLeave
import com.talnenia.connect.model.leave.RespMyLeave
import com.talnenia.connect.model.leave.RespRequestLeave
import com.talnenia.connect.model.liveclasses.ReqBatchWiseLiveClasses
import com.talnenia.connect.model.liveclasses.ReqCheckLiveLecture
import com.talnenia.connect.model.liveclasses.ReqLectureCallback
import com.talnenia.connect.model.liveclasses.ReqLiveClassesList
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespBatchWiseLiveClasses
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture
import com.talnenia.connect.model.liveclasses.RespLectureCallback
import com.talnenia.connect.model.liveclasses.RespLiveClassesList
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.model.market.ReqCartRemove
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqInitCheckout
import com.talnenia.connect.model.market.ReqRecomendedProd
import com.talnenia.connect.model.market.ReqStoreCallback
import com.talnenia.connect.model.market.ReqStoreCart
import com.talnenia.connect.model.market.RespCartRemove
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespInitCheckout
import com.talnenia.connect.model.market.RespRecomendedProd
import com.talnenia.connect.model.market.RespStoreCallback
import com.talnenia.connect.model.market.RespStoreCart
import com.talnenia.connect.model.myinstitute.ReqMyInstituteDetail
import com.talnenia.connect.model.myinstitute.RespMyinstituteDetails
import com.talnenia.connect.model.notification.ReqNotification
import com.talnenia.connect.model.notification.RespNotifications
import com.talnenia.connect.model.otheruser.ReqOtherUser
import com.talnenia.connect.model.otheruser.RespOtherUser
import com.talnenia.connect.model.payment.ReqPaymentValidity
import com.talnenia.connect.model.payment.ReqSubscriptionPkg
import com.talnenia.connect.model.payment.ReqTransactionCallback
import com.talnenia.connect.model.payment.ReqTransactionInit
import com.talnenia.connect.model.payment.RespPaymentValidity
import com.talnenia.connect.model.payment.RespSubscriptionPkg
import com.talnenia.connect.model.payment.RespTransactionCallback
import com.talnenia.connect.model.payment.RespTransactionInit
import com.talnenia.connect.model.practice.ReqChallangeCompare
import com.talnenia.connect.model.practice.ReqChallengeDetails
import com.talnenia.connect.model.practice.ReqFetchChallenges
import com.talnenia.connect.model.practice.ReqFinishPracticeAttempt
import com.talnenia.connect.model.practice.ReqPracticeScore
import com.talnenia.connect.model.practice.ReqStoreChallengeAnswer
import com.talnenia.connect.model.practice.ReqStorePractice
import com.talnenia.connect.model.practice.RespChallengeCompare
import com.talnenia.connect.model.practice.RespChallengeDetails
import com.talnenia.connect.model.practice.RespFetchChallenges
import com.talnenia.connect.model.practice.RespFinishPracticeAttempt
import com.talnenia.connect.model.practice.RespPrcaticeScore
import com.talnenia.connect.model.practice.RespStoreChallengeAnswers
import com.talnenia.connect.model.practice.RespStorePractice
import com.talnenia.connect.model.practice.chapter.ReqChapter
import com.talnenia.connect.model.practice.chapter.RespChapter
import com.talnenia.connect.model.practice.subtopic.ReqSubtopic
import com.talnenia.connect.model.practice.subtopic.RespSubTopic
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.admin.model.batch.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.admin.model.batch.RespUpdateProfile
import com.talnenia.connect.model.qod.ReqConceptOfDay
import com.talnenia.connect.model.qod.ReqQod
import com.talnenia.connect.model.qod.ReqQuestionOfDay
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespConceptOfDay
import com.talnenia.connect.model.qod.RespDailyActivity
import com.talnenia.connect.model.qod.RespQod
import com.talnenia.connect.model.qod.RespQuestionOfDay
import com.talnenia.connect.model.qod.RespStoreDailyActivity
import com.talnenia.connect.model.quiz.ReqFinishQuiz
import com.talnenia.connect.model.quiz.ReqQuizQuestion
import com.talnenia.connect.model.quiz.ReqStoreQuizAnswer
import com.talnenia.connect.model.quiz.RespFinishQuiz
import com.talnenia.connect.model.quiz.RespQuizQuestions
import com.talnenia.connect.model.quiz.RespStoreQuizAnswer
import com.talnenia.connect.model.quizmodel.ReqAttempts
import com.talnenia.connect.model.quizmodel.ReqQuizStatus
import com.talnenia.connect.model.quizmodel.ReqResumeQuiz
import com.talnenia.connect.model.quizmodel.RespAttempList
import com.talnenia.connect.model.quizmodel.RespQuizStatus
import com.talnenia.connect.model.score.ReqQuizList
import com.talnenia.connect.model.score.ReqQuizScoreList
import com.talnenia.connect.model.score.RespNewQuizScoreList
import com.talnenia.connect.model.score.RespQuizList
import com.talnenia.connect.model.selfonboarding.ReqCodeValidity
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.ReqSelfRegister
import com.talnenia.connect.model.selfonboarding.ReqVerifyOtp
import com.talnenia.connect.model.selfonboarding.RespCodeValidity
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.model.selfonboarding.RespSelfRegister
import com.talnenia.connect.model.selfonboarding.RespVerifyOtp
import com.talnenia.connect.model.stats.combinedchart.RespCombinedChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChartStats
import com.talnenia.connect.model.subscription.coursepackage.RespCoursePackage
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.model.userrights.RespUserRights

import io.reactivex.Single

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit.create builds the implementation of this interface. Paths have no leading slash, so
 * each one is resolved relative to the base URL, and that base URL must end with a slash for the
 * path to be appended to it rather than replace its last segment. A Call can be executed or
 * enqueued only once, and clone() gives a fresh copy for a retry. When the server answers with a
 * non-2xx status, body() is null and the reply is in errorBody().
 */
interface UserService {

    /**
     * Only the first two endpoints are declared without an Authorization header, so they can run
     * before the user has a token. The orgId argument goes out as the packageName query parameter:
     * a value v produces auth/organisation?packageName=v, and the ReqOrgId body is sent as well.
     * Because the Kotlin parameter is a non-null String, the query parameter is always present.
     */
    @POST("auth/organisation")
    fun fetchOrgFromPkg(@Query("packageName") orgId: String, @Body body: ReqOrgId): Call<RespOrgId>

    /**
     * The request and response types are fully qualified here. The imports already bind the simple
     * names ReqOrgBatches and RespOrgBatches to the admin attendance models, so the selfonboarding
     * classes with the same names must be written in full.
     */
    @POST("auth/fetch/public/batch")
    fun fetchOrgBatches(
        @Body body: com.talnenia.connect.model.selfonboarding.ReqOrgBatches
    ): Call<com.talnenia.connect.model.selfonboarding.RespOrgBatches>

    /**
     * Unlike the two calls above, self-registration requires an Authorization header. Retrofit
     * puts the string in that header exactly as given and adds no scheme prefix, so the caller
     * must pass the complete header value.
     */
    @POST("auth/register/self/student")
    fun registerNewUser(
        @Header("Authorization") header: String,
        @Body body: ReqSelfRegister
    ): Call<RespSelfRegister>

    /**
     * Sends the ReqVerifyOtp body to the notifications service and decodes a single RespVerifyOtp
     * object.
     */
    @POST("notifications/verify-otp")
    fun verifyOtp(
        @Header("Authorization") header: String,
        @Body body: ReqVerifyOtp
    ): Call<RespVerifyOtp>

    /**
     * The response is declared as a List, so the body must decode as an array. An empty array
     * gives an empty list rather than null.
     */
    @POST("auth/code/validity")
    fun registerCodeVaidity(
        @Header("Authorization") header: String,
        @Body body: ReqCodeValidity
    ): Call<List<RespCodeValidity>>

    /**
     * This v2 dashboard takes the same ReqDasboardDetails body as getDashboardDetails below, but
     * it posts to user/dashboard/v2 and decodes into RespDashBoardDetails from the dashboard
     * package. That class differs from RespDashboardDetails only in the case of one letter, so
     * check the import before switching a caller from one method to the other.
     */
    @POST("user/dashboard/v2")
    fun fetchDashBoardDetails(
        @Header("Authorization") header: String,
        @Body body: ReqDasboardDetails
    ): Call<RespDashBoardDetails>

    /**
     * Both score endpoints reply with arrays. This one decodes into RespNewQuizScoreList items and
     * getQuizList decodes into RespQuizList items.
     */
    @POST("user/score/v2")
    fun getQuizDetailsList(
        @Header("Authorization") header: String,
        @Body body: ReqQuizScoreList
    ): Call<List<RespNewQuizScoreList>>

    @POST("user/details/v2")
    fun getQuizList(
        @Header("Authorization") header: String,
        @Body body: ReqQuizList
    ): Call<List<RespQuizList>>

    /**
     * These three chart endpoints are GET requests with no body: only the Authorization header
     * identifies whose data is returned. Each one decodes an array into its own model.
     */
    @GET("personalized/subject/accuracy")
    fun fetchWebChartValues(@Header("Authorization") header: String): Call<List<RespWebChartStats>>

    @GET("personalized/topic/accuracy")
    fun fetchWebChart(@Header("Authorization") header: String): Call<List<RespWebChart>>

    @GET("analysis/student/quizAccuracy")
    fun fetchCombinedChartData(@Header("Authorization") header: String): Call<List<RespCombinedChart>>

    /**
     * Returns a list of RespResumeQuiz for the attempt described by the ReqResumeQuiz body.
     */
    @POST("attempt/student/resume")
    fun getResumeAttemptResponse(
        @Header("Authorization") header: String,
        @Body body: ReqResumeQuiz
    ): Call<List<RespResumeQuiz>>

    /**
     * Decodes an array of carousel entries for the ReqCarousel body.
     */
    @POST("appCarousel/fetch/details")
    fun getAppCarousel(
        @Header("Authorization") header: String,
        @Body body: ReqCarousel
    ): Call<List<RespCarousel>>


    /**
     * Lists the attempts for the quiz given in the ReqAttempts body, decoded as an array of
     * RespAttempList.
     */
    @POST("attempt/quiz/all")
    fun getAttemptList(
        @Header("Authorization") header: String,
        @Body body: ReqAttempts
    ): Call<List<RespAttempList>>

    /**
     * Returns one RespQuizQuestions object rather than a list, so the converter expects a JSON
     * object at the top level.
     */
    @POST("quiz/show")
    fun fetchQuizQuestions(
        @Header("Authorization") header: String,
        @Body body: ReqQuizQuestion
    ): Call<RespQuizQuestions>

    /**
     * The admin fetch and fetchQuizForFaculty further down take different request bodies, but both
     * decode into the same RespFetchQuiz class. A change to that class therefore affects both
     * flows.
     */
    @POST("quiz/fetch/organisation")
    fun fetchQuizForAdmin(
        @Header("Authorization") header: String,
        @Body body: ReqFetchQuiz
    ): Call<RespFetchQuiz>

    /**
     * Stores answers through attempt/response/submit and closes the attempt through
     * attempt/finish/v2. These are independent calls, and nothing in this interface ties a submit
     * to a later finish.
     */
    @POST("attempt/response/submit")
    fun storeQuizAnswer(
        @Header("Authorization") header: String,
        @Body body: ReqStoreQuizAnswer
    ): Call<RespStoreQuizAnswer>

    /**
     * Uses the v2 finish path and decodes into RespFinishQuiz.
     */
    @POST("attempt/finish/v2")
    fun finishQuiz(
        @Header("Authorization") header: String,
        @Body body: ReqFinishQuiz
    ): Call<RespFinishQuiz>

    /**
     * This is the older, unversioned dashboard path. It shares its request type with
     * fetchDashBoardDetails and decodes into the RespDashboardDetails class from the model
     * package.
     */
    @POST("user/dashboard")
    fun getDashboardDetails(
        @Header("Authorization") header: String,
        @Body body: ReqDasboardDetails
    ): Call<RespDashboardDetails>

    /**
     * The deleted=1 query is written into the path string itself, so Retrofit always sends it and
     * callers cannot change or drop it.
     */
    @GET("course/all?deleted=1")
    fun fetchAllCourses(@Header("Authorization") header: String): Call<List<RespCourses>>

    /**
     * Decodes an array of RespCoursePackage for the course given in ReqCoursePackage.
     */
    @POST("package/fetch/course")
    fun getCoursePackage(
        @Header("Authorization") header: String,
        @Body body: ReqCoursePackage
    ): Call<List<RespCoursePackage>>

    /**
     * The subscription callback and initiate calls are two separate methods with their own request
     * and response models. Any sequencing between them is handled by the code that calls them.
     */
    @POST("orgSubscription/callback")
    fun getTransactionCallback(
        @Header("Authorization") header: String,
        @Body body: ReqTransactionCallback
    ): Call<RespTransactionCallback>

    @POST("orgSubscription/initiate")
    fun getTransactionInit(
        @Header("Authorization") header: String,
        @Body body: ReqTransactionInit
    ): Call<RespTransactionInit>

    /**
     * Returns the users in the organisation who can be chatted with, decoded as an array.
     */
    @POST("organisation/fetch/chat/users")
    fun fetchUserListInOrg(
        @Header("Authorization") header: String,
        @Body body: ReqChatUsers
    ): Call<List<RespChatUsers>>

    /**
     * The response model is RepStoreAttendance, which is named differently from the other Resp
     * types. It is used as imported.
     */
    @POST("attendance/store")
    fun storeAttendance(
        @Header("Authorization") header: String,
        @Body body: ReqStoreAttendance
    ): Call<RepStoreAttendance>

    /**
     * This method and fetchBatchesForFaculty send the same admin ReqOrgBatches body. This one
     * decodes a single RespOrgBatches object, while the faculty path decodes an array of
     * RespFacultyBatches.
     */
    @POST("organisation/batches")
    fun fetchBatchesInOrg(
        @Header("Authorization") header: String,
        @Body body: ReqOrgBatches
    ): Call<RespOrgBatches>

    /**
     * Posts to organisation/fetch/faculty/batches with the same body type as the method above and
     * expects an array in reply.
     */
    @POST("organisation/fetch/faculty/batches")
    fun fetchBatchesForFaculty(
        @Header("Authorization") header: String,
        @Body body: ReqOrgBatches
    ): Call<List<RespFacultyBatches>>

    /**
     * Decodes one RespUserRights object for the ReqUserRights body.
     */
    @POST("orgRights/fetch/rights")
    fun fetchUserRights(
        @Header("Authorization") header: String,
        @Body body: ReqUserRights
    ): Call<RespUserRights>

    /**
     * The batch accuracy list and the per-batch attendance list use different paths, bodies and
     * element types. Both expect arrays.
     */
    @POST("attendance/fetch/batch/accuracy")
    fun fetchAttendanceBatches(
        @Header("Authorization") header: String,
        @Body body: ReqAttendanceBatch
    ): Call<List<RespAttendanceBatch>>

    @POST("attendance/fetch/batch/attendance")
    fun fetchBatchWiseUser(
        @Header("Authorization") header: String,
        @Body body: ReqViewAttendance
    ): Call<List<RespViewAttendance>>

    /**
     * Returns one RespFetchOrgCourses object for the organisation given in the body.
     */
    @POST("organisation/courses/linked")
    fun fetchOrgCourses(
        @Header("Authorization") header: String,
        @Body body: ReqFetchOrgCourses
    ): Call<RespFetchOrgCourses>

    /**
     * Stores an enquiry. fetchEnquiry below reads enquiries back as an array of RespFetchEnquiry.
     */
    @POST("enquiry/store")
    fun storeEnquiry(
        @Header("Authorization") header: String,
        @Body body: ReqStoreEnquiry
    ): Call<RespStoreEnquiry>

    @POST("enquiry/fetch/all")
    fun fetchEnquiry(
        @Header("Authorization") header: String,
        @Body body: ReqFetchEnquiry
    ): Call<List<RespFetchEnquiry>>

    /**
     * Posts to notifications/send-message with a ReqSendSms body and decodes one RespSendSms.
     */
    @POST("notifications/send-message")
    fun sendSms(
        @Header("Authorization") header: String,
        @Body body: ReqSendSms
    ): Call<RespSendSms>

    /**
     * The event create, list and delete calls all post to the event service. Only viewEvents
     * returns a list.
     */
    @POST("event/create")
    fun createEvent(
        @Header("Authorization") header: String,
        @Body body: ReqEventCreate
    ): Call<RespEventCreate>

    @POST("event/fetch/org/details")
    fun viewEvents(
        @Header("Authorization") header: String,
        @Body body: ReqViewEvents
    ): Call<List<RespViewEvents>>

    /**
     * Deletes the event identified in ReqDeleteEvent.
     */
    @POST("event/delete")
    fun deleteEvent(
        @Header("Authorization") header: String,
        @Body body: ReqDeleteEvent
    ): Call<RespDeleteEvent>

    /**
     * This admin-side fetch of leave requests decodes an array of RespViewLeave items. The
     * user-side fetchMyLeaveRequest posts to a different path and uses different models.
     */
    @POST("leave-request/fetch/organisation")
    fun viewLeave(
        @Header("Authorization") header: String,
        @Body body: ReqViewLeave
    ): Call<List<RespViewLeave>>


    /**
     * Updates a leave request with the ReqUpdateLeave body.
     */
    @POST("leave-request/update")
    fun updateLeave(
        @Header("Authorization") header: String,
        @Body body: ReqUpdateLeave
    ): Call<RespUpdateLeave>

    /**
     * Stores a new leave request from the ReqRequestLeave body and decodes one RespRequestLeave.
     */
    @POST("leave-request/store")
    fun requestLeave(
        @Header("Authorization") header: String,
        @Body body: ReqRequestLeave
    ): Call<RespRequestLeave>

    /**
     * Returns the caller's own leave requests as an array.
     */
    @POST("leave-request/fetch/user")
    fun fetchMyLeaveRequest(
        @Header("Authorization") header: String,
        @Body body: ReqMyLeave
    ): Call<List<RespMyLeave>>

    /**
     * Posts to event/fetch/org/students and expects an array of RespDashboardEvents.
     */
    @POST("event/fetch/org/students")
    fun fetchDashboardEvents(
        @Header("Authorization") header: String,
        @Body body: ReqDashboardEvents
    ): Call<List<RespDashboardEvents>>

    /**
     * The batch delete, update and restore methods each have their own request and response pair.
     * None of them returns a list.
     */
    @POST("batch/delete")
    fun deleteBatch(
        @Header("Authorization") header: String,
        @Body body: ReqDeleteBatch
    ): Call<RespDeleteBatch>

    @POST("batch/update")
    fun updateBatch(
        @Header("Authorization") header: String,
        @Body body: ReqUpdateBatch
    ): Call<RespUpdateBatch>

    @POST("batch/restore")
    fun restoreBatch(
        @Header("Authorization") header: String,
        @Body body: ReqRestoreBatch
    ): Call<RespRestoreBatch>

    /**
     * Returns one RespFacultyInBatch object for the batch given in the body.
     */
    @POST("batch/faculty")
    fun fetchFacultyInBatch(
        @Header("Authorization") header: String,
        @Body body: ReqFacultyInBatch
    ): Call<RespFacultyInBatch>

    /**
     * Posts to batch/pendingRequests and decodes one RespPendingBatches object.
     */
    @POST("batch/pendingRequests")
    fun pendingBatches(
        @Header("Authorization") header: String,
        @Body body: ReqPendingBatches
    ): Call<RespPendingBatches>

    /**
     * Restores a user profile through user/profile/restore, the counterpart of deleteUser further
     * down.
     */
    @POST("user/profile/restore")
    fun restoreUser(
        @Header("Authorization") header: String,
        @Body body: ReqUserRestore
    ): Call<RespUserRestore>

    /**
     * The own-profile and other-user-profile calls both use v2 paths but separate request and
     * response models.
     */
    @POST("user/v2/profile")
    fun fetchProfileDetails(
        @Header("Authorization") header: String,
        @Body body: ReqFetchProfile
    ): Call<RespFetchprofile>

    @POST("user/v2/other/profile")
    fun fetchOtherUserData(
        @Header("Authorization") header: String,
        @Body body: ReqOtherUser
    ): Call<RespOtherUser>

    /**
     * Posts to organisation/search and decodes one RespMyinstituteDetails.
     */
    @POST("organisation/search")
    fun getMyInstituteData(
        @Header("Authorization") header: String,
        @Body body: ReqMyInstituteDetail
    ): Call<RespMyinstituteDetails>

    /**
     * Returns one RespBatchPhone object for the ReqBatchPhone body.
     */
    @POST("batch/users/phoneNumber")
    fun allUsersPhoneNumber(
        @Header("Authorization") header: String,
        @Body body: ReqBatchPhone
    ): Call<RespBatchPhone>

    /**
     * Sends a flagged question through flag/store.
     */
    @POST("flag/store")
    fun flagQuestions(
        @Header("Authorization") header: String,
        @Body body: ReqFlagQuestion
    ): Call<RespFlagQuestion>

    /**
     * Posts a feedback body and decodes one RespFeedback.
     */
    @POST("feedback/create")
    fun postFeedback(
        @Header("Authorization") header: String,
        @Body body: ReqFeedback
    ): Call<RespFeedback>

    /**
     * Posts a complaint body to complain/store.
     */
    @POST("complain/store")
    fun storeComplain(
        @Header("Authorization") header: String,
        @Body body: ReqStoreComplain
    ): Call<RespStoreComplain>

    /**
     * The challenge methods span two services. The challenge paths store, list and compare
     * challenges, while the practiceAttempt paths begin and finish the attempt.
     */
    @POST("challenge/store")
    fun storeChallenge(
        @Header("Authorization") header: String,
        @Body body: ReqStoreChallenge
    ): Call<RespStoreChallenge>

    @POST("practiceAttempt/begin")
    fun initChallenge(
        @Header("Authorization") header: String,
        @Body body: ReqInitializeChallenge
    ): Call<RespInitializeChallenge>

    /**
     * Uses the ReqFInshChallenge type as it is named and decodes into RespFinishChallenge.
     */
    @POST("practiceAttempt/finish/challenge")
    fun finishChallenges(
        @Header("Authorization") header: String,
        @Body body: ReqFInshChallenge
    ): Call<RespFinishChallenge>

    /**
     * Returns the caller's challenges as an array.
     */
    @POST("challenge/myChallenges")
    fun fetchMyChallenges(
        @Header("Authorization") header: String,
        @Body body: ReqFetchChallenges
    ): Call<List<RespFetchChallenges>>

    /**
     * Decodes one RespChallengeCompare object for the ReqChallangeCompare body.
     */
    @POST("challenge/compare")
    fun getChallengeComparison(
        @Header("Authorization") header: String,
        @Body body: ReqChallangeCompare
    ): Call<RespChallengeCompare>

    /**
     * The daily-dose endpoints below each use their own model pair. Only fetchDailyActivity is a
     * GET and returns a list.
     */
    @POST("daily-dose/quizShow")
    fun fetchQod(
        @Header("Authorization") header: String,
        @Body body: ReqQod
    ): Call<RespQod>

    @POST("daily-dose/question/fetch/details")
    fun fetchQuestionOfDay(
        @Header("Authorization") header: String,
        @Body body: ReqQuestionOfDay
    ): Call<RespQuestionOfDay>


    /**
     * Stores a daily activity entry through daily-dose/dailyActivity/store.
     */
    @POST("daily-dose/dailyActivity/store")
    fun storeDailyActivity(
        @Header("Authorization") header: String,
        @Body body: ReqStoreDailyActivity
    ): Call<RespStoreDailyActivity>

    @POST("daily-dose/concept/fetch/details")
    fun fetchConceptOfDay(
        @Header("Authorization") header: String,
        @Body body: ReqConceptOfDay
    ): Call<RespConceptOfDay>

    /**
     * This is a GET with only the Authorization header, so the server picks whose activity to
     * return from that header alone.
     */
    @GET("daily-dose/dailyActivity/fetch")
    fun fetchDailyActivity(
        @Header("Authorization") header: String
    ): Call<List<RespDailyActivity>>

    /**
     * The two student fee calls send the same ReqStudentFees body and decode the same
     * RespStudentFees element type. They differ only in path: all payments versus pending
     * payments.
     */
    @POST("studentFees/payments/all")
    fun fetchStudentFeesDetails(
        @Header("Authorization") header: String,
        @Body body: ReqStudentFees
    ): Call<List<RespStudentFees>>

    @POST("studentFees/pending/payments")
    fun fetchStudentPayment(
        @Header("Authorization") header: String,
        @Body body: ReqStudentFees
    ): Call<List<RespStudentFees>>

    /**
     * The v1 and v2 section-detail paths take and return identical model types. Switching between
     * fetchVideoDetails and fetchEncryptedVideoDetails changes only the URL.
     */
    @POST("content-library/videos/fetch/section/details")
    fun fetchVideoDetails(
        @Header("Authorization") header: String,
        @Body body: ReqVideoDetails
    ): Call<List<RespVideoDetails>>

    @POST("content-library/videos/fetch/section/details/v2")
    fun fetchEncryptedVideoDetails(
        @Header("Authorization") header: String,
        @Body body: ReqVideoDetails
    ): Call<List<RespVideoDetails>>

    /**
     * Like the pair above, fetchVideoLectures and fetchVideoLecturesV2 share their request and
     * response types and differ only by the /v2 suffix.
     */
    @POST("content-library/videos/fetch/lecture/details")
    fun fetchVideoLectures(
        @Header("Authorization") header: String,
        @Body body: ReqLecturesList
    ): Call<List<RespLecturesList>>

    @POST("content-library/videos/fetch/lecture/details/v2")
    fun fetchVideoLecturesV2(
        @Header("Authorization") header: String,
        @Body body: ReqLecturesList
    ): Call<List<RespLecturesList>>

    /**
     * Returns the content-library folders as an array of RespFetchFolder.
     */
    @POST("content-library/content/fetch/all")
    fun fetchFolders(
        @Header("Authorization") header: String,
        @Body body: ReqFetchFolder
    ): Call<List<RespFetchFolder>>

    /**
     * fetchFolderWiseContent and fetchFolderDetails post to the same
     * content-library/content/fetchDetails path with different body and element classes. The
     * server sees whichever fields the chosen request model serializes.
     */
    @POST("content-library/content/fetchDetails")
    fun fetchFolderWiseContent(
        @Header("Authorization") header: String,
        @Body body: ReqFolderWiseContent
    ): Call<List<RespFolderWiseContent>>

    @POST("content-library/content/fetchDetails")
    fun fetchFolderDetails(
        @Header("Authorization") header: String,
        @Body body: ReqFolderContent
    ): Call<List<RespFolderContent>>

    /**
     * Reads the visit log for a lecture. logStudentVisit below is the call that writes those
     * visits.
     */
    @POST("content-library/videos/lecture/fetch/visit/details")
    fun fetchLectureLog(
        @Header("Authorization") header: String,
        @Body body: ReqFetchLectureLog
    ): Call<List<RespFetchLectureLog>>

    @POST("content-library/videos/lecture/logvisit")
    fun logStudentVisit(
        @Header("Authorization") header: String,
        @Body body: ReqLogStudentVisit
    ): Call<RespLogStudentVisit>

    /**
     * The subtopic and chapter lookups each return a single object, not a list.
     */
    @POST("chapter/subtopics")
    fun getSubtopic(
        @Header("Authorization") header: String,
        @Body body: ReqSubtopic
    ): Call<RespSubTopic>

    @POST("subject/chapters")
    fun getChapter(
        @Header("Authorization") header: String,
        @Body body: ReqChapter
    ): Call<RespChapter>

    /**
     * Returns an array of RespPrcaticeScore items, with the class name used as imported.
     */
    @POST("user/practice/score/v2")
    fun fetchPracticeScore(
        @Header("Authorization") header: String,
        @Body body: ReqPracticeScore
    ): Call<List<RespPrcaticeScore>>

    /**
     * Shares its RespFetchQuiz response class with fetchQuizForAdmin. Only the path and the
     * faculty request body differ.
     */
    @POST("quiz/fetch/faculty/quiz")
    fun fetchQuizForFaculty(
        @Header("Authorization") header: String,
        @Body body: ReqFetchFacultyQuiz
    ): Call<RespFetchQuiz>

    /**
     * Decodes one RespChallengeDetails object holding the practice data for the given challenge.
     */
    @POST("challenge/fetch/details")
    fun getPracticeQuestions(
        @Header("Authorization") header: String,
        @Body body: ReqChallengeDetails
    ): Call<RespChallengeDetails>

    /**
     * setChallengeAnswers and storePracticeResponse both post to practiceAttempt/store/response.
     * Each sends its own request type and decodes its own response type, so the JSON on the wire
     * depends on which method is called.
     */
    @POST("practiceAttempt/store/response")
    fun setChallengeAnswers(
        @Header("Authorization") header: String,
        @Body body: ReqStoreChallengeAnswer
    ): Call<RespStoreChallengeAnswers>

    /**
     * Closes a practice attempt through practiceAttempt/finish, which is a separate path from the
     * challenge finish used by finishChallenges.
     */
    @POST("practiceAttempt/finish")
    fun finishPracticeAttempt(
        @Header("Authorization") header: String,
        @Body body: ReqFinishPracticeAttempt
    ): Call<RespFinishPracticeAttempt>

    @POST("practiceAttempt/store/response")
    fun storePracticeResponse(
        @Header("Authorization") header: String,
        @Body body: ReqStorePractice
    ): Call<RespStorePractice>

    /**
     * The three student lookups post the same ReqStudentDetailByPh body to user/fetch/batch and
     * differ only in the query key. The value is sent as phone here, and in the next two methods
     * the parameter named phone goes out as rollNumber or as name. For a roll value r, the roll
     * lookup produces user/fetch/batch?rollNumber=r.
     */
    @POST("user/fetch/batch")
    fun fetchStudentDetailByPh(
        @Header("Authorization") header: String,
        @Query("phone") phone: String,
        @Body body: ReqStudentDetailByPh
    ): Call<List<RespStudentDetailByPh>>

    @POST("user/fetch/batch")
    fun fetchStudentDetailByRoll(
        @Header("Authorization") header: String,
        @Query("rollNumber") phone: String,
        @Body body: ReqStudentDetailByPh
    ): Call<List<RespStudentDetailByPh>>

    @POST("user/fetch/batch")
    fun fetchStudentDetailByName(
        @Header("Authorization") header: String,
        @Query("name") phone: String,
        @Body body: ReqStudentDetailByPh
    ): Call<List<RespStudentDetailByPh>>

    /**
     * The body is an untyped HashMap, so the converter serializes whatever keys and values the
     * caller puts in it and nothing checks them at compile time. tutorPaymentCallback posts to the
     * same path with a typed body instead.
     */
    @POST("premium/callback/tutor/payment")
    fun tutorTransactionCallback(
        @Header("Authorization") header: String,
        @Body body: HashMap<String, Any>
    ): Call<RespTutorCallback>

    /**
     * Returns the tutor's pending payments as an array of RespTutorPendingPayment.
     */
    @POST("tutorFees/pending/payments")
    fun fetchTutorPendingPayments(
        @Header("Authorization") header: String,
        @Body body: ReqTutorPendingPayment
    ): Call<List<RespTutorPendingPayment>>

    /**
     * Decodes one RespQuizStatus object from the attempt/quiz/student/v2 path.
     */
    @POST("attempt/quiz/student/v2")
    fun getQuizStatus(
        @Header("Authorization") header: String,
        @Body body: ReqQuizStatus
    ): Call<RespQuizStatus>

    /**
     * Returns an array of RespFetchVideos for the batch given in the body.
     */
    @POST("content-library/videos/fetch/batch")
    fun fetchVideos(
        @Header("Authorization") header: String,
        @Body body: ReqFetchVideos
    ): Call<List<RespFetchVideos>>

    /**
     * tutorTransactionInitiate and initTutorPayment post to the same
     * premium/initiate/tutor/payment path. They come from the payment and tutorpayment model
     * packages, each with its own request and response classes.
     */
    @POST("premium/initiate/tutor/payment")
    fun tutorTransactionInitiate(
        @Header("Authorization") header: String,
        @Body body: ReqTutorTransactionInit
    ): Call<RespTutorTransactionInit>

    @POST("premium/initiate/tutor/payment")
    fun initTutorPayment(
        @Header("Authorization") header: String,
        @Body body: ReqTutorPaymentInit
    ): Call<RespTutorPaymentInit>

    /**
     * This is the typed form of the tutor payment callback. It shares its path with
     * tutorTransactionCallback, and its response class is also used by studentPaymentCallback.
     */
    @POST("premium/callback/tutor/payment")
    fun tutorPaymentCallback(
        @Header("Authorization") header: String,
        @Body body: ReqTutorPaymentcallBack
    ): Call<RespTutorPaymentCallBack>

    /**
     * Posts to content/delete. The folder-level deletes in the content library use separate paths
     * below.
     */
    @POST("content/delete")
    fun deleteContent(
        @Header("Authorization") header: String,
        @Body body: ReqDeleteContent
    ): Call<RespDeleteContent>

    /**
     * The folder and file calls from here through updateFolder all target content-library/content.
     * Each has its own request and response model.
     */
    @POST("content-library/content/delete/folder")
    fun deleteContentFolder(
        @Header("Authorization") header: String,
        @Body body: ReqFolderDelete
    ): Call<RespFolderDelete>

    @POST("content-library/content/store/folder")
    fun storeFolder(
        @Header("Authorization") header: String,
        @Body body: ReqStoreFolder
    ): Call<RespStoreFolder>

    @POST("content-library/content/store/file")
    fun storeFile(
        @Header("Authorization") header: String,
        @Body body: ReqStoreFile
    ): Call<RespStoreFile>

    @POST("content-library/content/update/file")
    fun editFileName(
        @Header("Authorization") header: String,
        @Body body: ReqEditFileName
    ): Call<RespEditFileName>

    @POST("content-library/content/update/folder")
    fun updateFolder(
        @Header("Authorization") header: String,
        @Body body: ReqFolderUpdate
    ): Call<RespFolderUpdate>

    /**
     * The video folder and video file (section) edits use the content-library/videos paths. Delete
     * and update are separate methods for folders and for sections.
     */
    @POST("content-library/videos/delete")
    fun deleteVideoFolder(
        @Header("Authorization") header: String,
        @Body body: ReqDeleteVideoFolder
    ): Call<RespDeleteVideoFolder>

    @POST("content-library/videos/section/delete")
    fun deleteVideoFile(
        @Header("Authorization") header: String,
        @Body body: ReqDeleteVideoFIle
    ): Call<RespDeleteVideofile>

    @POST("content-library/videos/section/update")
    fun updateVideoFileName(
        @Header("Authorization") header: String,
        @Body body: ReqUpdateVideoFile
    ): Call<RespUpdateVideoFile>

    @POST("content-library/videos/update")
    fun updateVideoFolder(
        @Header("Authorization") header: String,
        @Body body: ReqVideoFolderUpdate
    ): Call<RespVideoFolderUpdate>

    /**
     * Fetches recommended products through the store product service and decodes one
     * RespRecomendedProd object.
     */
    @POST("store/product/fetch/recommended")
    fun fetchRecomendedProducts(
        @Header("Authorization") header: String,
        @Body body: ReqRecomendedProd
    ): Call<RespRecomendedProd>

    /**
     * Adds a product to the store with the admin ReqAddStoreProduct body.
     */
    @POST("store/product/store")
    fun addProductToStore(
        @Header("Authorization") header: String,
        @Body body: ReqAddStoreProduct
    ): Call<RespAddStoreProduct>

    /**
     * Returns the product categories as an array.
     */
    @POST("store/productCategory/fetch")
    fun fetchProductCategory(
        @Header("Authorization") header: String,
        @Body body: ReqProductCategory
    ): Call<List<RespProductCategory>>

    /**
     * Posts to user/profile/update/student with a typed body and returns a Call. updateUserProfile
     * at the end of the interface posts to the same path with an untyped map and returns a Single.
     */
    @POST("user/profile/update/student")
    fun updateUserInfo(
        @Header("Authorization") header: String,
        @Body body: ReqUpdateProfile
    ): Call<RespUpdateProfile>

    /**
     * The store flow is split into cart store, fetch and remove calls, checkout initiate and the
     * initiate callback. Each is a separate request.
     */
    @POST("store/order/initiate")
    fun initCheckout(
        @Header("Authorization") header: String,
        @Body body: ReqInitCheckout
    ): Call<RespInitCheckout>

    /**
     * Returns the cart items as an array of RespFetchCart.
     */
    @POST("store/cart/fetch")
    fun fetchCart(
        @Header("Authorization") header: String,
        @Body body: ReqFetchCart
    ): Call<List<RespFetchCart>>

    @POST("store/cart/remove")
    fun removeItem(
        @Header("Authorization") header: String,
        @Body body: ReqCartRemove
    ): Call<RespCartRemove>

    @POST("store/cart/store")
    fun storeCart(
        @Header("Authorization") header: String,
        @Body body: ReqStoreCart
    ): Call<RespStoreCart>

    /**
     * Posts to store/order/initiate/callback. The admin store uses its own callback path further
     * down.
     */
    @POST("store/order/initiate/callback")
    fun storeCallback(
        @Header("Authorization") header: String,
        @Body body: ReqStoreCallback
    ): Call<RespStoreCallback>

    /**
     * getAdminStore and getRecommendedProducts read products from different store paths. Only the
     * dashboard path returns an array.
     */
    @POST("store/product/fetch/admin/recommended")
    fun getAdminStore(
        @Header("Authorization") header: String,
        @Body body: ReqAdminProducts
    ): Call<RespAdminProducts>

    @POST("store/product/dashboard")
    fun getRecommendedProducts(
        @Header("Authorization") header: String,
        @Body body: ReqRecommendedProducts
    ): Call<List<RespRecommendedProducts>>

    /**
     * Sends the products to recommend in ReqRecommendProducts and decodes one response object.
     */
    @POST("store/product/recommend/products")
    fun recommendProducts(
        @Header("Authorization") header: String,
        @Body body: ReqRecommendProducts
    ): Call<RespRecommendProducts>

    /**
     * The admin store has its own initiate and callback paths and models, separate from the user
     * checkout calls above.
     */
    @POST("store/order/initiate/admin/store")
    fun adminStoreTransactionInit(
        @Header("Authorization") header: String,
        @Body body: ReqAdminStoreInit
    ): Call<RespAdminStoreInit>

    @POST("store/order/initiate/callback/admin/store")
    fun adminStoreTransactionCallback(
        @Header("Authorization") header: String,
        @Body body: ReqAdminStoreCallback
    ): Call<RespAdminStoreCallback>

    /**
     * The lecture add, update and delete calls all post under content-library/videos/lecture with
     * their own models.
     */
    @POST("content-library/videos/lecture/add")
    fun addLecture(
        @Header("Authorization") header: String,
        @Body body: ReqAddLecture
    ): Call<RespAddLecture>


    @POST("content-library/videos/lecture/update")
    fun updateLecture(
        @Header("Authorization") header: String,
        @Body body: ReqUpdateLecture
    ): Call<RespUpdateLecture>


    @POST("content-library/videos/lecture/delete")
    fun deleteLecture(
        @Header("Authorization") header: String,
        @Body body: ReqLectureDelete
    ): Call<RespLectureDelete>


    /**
     * The faculty profile update uses user/profile/update. Student updates go to
     * user/profile/update/student.
     */
    @POST("user/profile/update")
    fun updateFacultyProfile(
        @Header("Authorization") header: String,
        @Body body: ReqUpdateFacultyProfile
    ): Call<RespUpdateFacultyProfile>


    /**
     * Sends a ReqUpdatePassword body to user/profile/update/password.
     */
    @POST("user/profile/update/password")
    fun updatePassword(
        @Header("Authorization") header: String,
        @Body body: ReqUpdatePassword
    ): Call<RespUpdatePassword>

    /**
     * Deletes a user profile. restoreUser above reverses this through user/profile/restore.
     */
    @POST("user/profile/delete")
    fun deleteUser(
        @Header("Authorization") header: String,
        @Body body: ReqUserDelete
    ): Call<RespUserDelete>

    /**
     * The student fee callback decodes into RespTutorPaymentCallBack from the tutorpayment
     * package, the same class the tutor payment callback uses.
     */
    @POST("studentFees/callback/student/payment")
    fun studentPaymentCallback(
        @Header("Authorization") header: String,
        @Body body: ReqStudentfeeCallback
    ): Call<RespTutorPaymentCallBack>

    /**
     * Starts a student fee payment and decodes one RespStudentFeeInit object.
     */
    @POST("studentFees/initiate/student/payment")
    fun studentPaymentInit(
        @Header("Authorization") header: String,
        @Body body: ReqStudentfeeInit
    ): Call<RespStudentFeeInit>

    /**
     * The organisation-wide video and content lists both reply with arrays of their own element
     * types.
     */
    @POST("content-library/videos/fetch/org/all")
    fun fetchAllVideos(
        @Header("Authorization") header: String,
        @Body body: ReqAllVideos
    ): Call<List<RespAllVideos>>

    @POST("content-library/content/fetch/org/all")
    fun fetchAllContents(
        @Header("Authorization") header: String,
        @Body body: ReqAllContent
    ): Call<List<RespAllContent>>

    /**
     * Subject analysis and chapter analysis each decode arrays from the analysis service.
     */
    @POST("analysis/subject")
    fun getSubjectAnalysis(
        @Header("Authorization") header: String,
        @Body body: ReqSubjectAnalysis
    ): Call<List<RespSubjectAnalysis>>

    @POST("analysis/chapter")
    fun getChapterAnalysis(
        @Header("Authorization") header: String,
        @Body body: ReqChapterAnalysis
    ): Call<List<RespChapterAnalysis>>

    /**
     * Posts to attempt/quiz/topper and decodes one RespComparison object.
     */
    @POST("attempt/quiz/topper")
    fun getComparisonData(
        @Header("Authorization") header: String,
        @Body body: ReqComparison
    ): Call<RespComparison>

    /**
     * Posts to content/fetch/batch. fetchBatchWiseContent further down uses the content-library
     * path of the same shape with different models.
     */
    @POST("content/fetch/batch")
    fun fetchBatchDetails(
        @Header("Authorization") header: String,
        @Body body: ReqContentDetails
    ): Call<List<RespContentDetails>>

    /**
     * The live lecture calls cover batch-wise listing, the full list and a callback. The two
     * listings return arrays.
     */
    @POST("liveLecture/fetch")
    fun fetchBatchWiseLiveClasses(
        @Header("Authorization") header: String,
        @Body body: ReqBatchWiseLiveClasses
    ): Call<List<RespBatchWiseLiveClasses>>

    @POST("liveLecture/fetch/all")
    fun fetchAllLiveClasses(
        @Header("Authorization") header: String,
        @Body body: ReqLiveClassesList
    ): Call<List<RespLiveClassesList>>

    /**
     * Posts lecture callback data and decodes one RespLectureCallback.
     */
    @POST("liveLecture/callback")
    fun lectureCallback(
        @Header("Authorization") header: String,
        @Body body: ReqLectureCallback
    ): Call<RespLectureCallback>

    @POST("content-library/content/fetch/batch")
    fun fetchBatchWiseContent(
        @Header("Authorization") header: String,
        @Body body: ReqBatchWiseContent
    ): Call<List<RespBatchWiseContent>>

    /**
     * Searches users by name and returns an array of RespUserSearch.
     */
    @POST("user/fetch/name")
    fun searchUser(
        @Header("Authorization") header: String,
        @Body body: ReqUserList
    ): Call<List<RespUserSearch>>

    /**
     * Sends a follow request. acceptUser answers a pending request through user/follow/accept.
     */
    @POST("user/follow")
    fun followUser(
        @Header("Authorization") header: String,
        @Body body: ReqFollowUser
    ): Call<RespFollowuser>

    @POST("user/follow/accept")
    fun acceptUser(
        @Header("Authorization") header: String,
        @Body body: ReqAccept
    ): Call<RespAccept>

    /**
     * getFollowingUsers and getFollowersList both post to user/organisation/following with
     * different request and response classes. getFollowUsers is the method that targets the
     * followers path.
     */
    @POST("user/organisation/following")
    fun getFollowingUsers(
        @Header("Authorization") header: String,
        @Body body: ReqMyFollowing
    ): Call<RespMyFollowing>

    @POST("user/organisation/following")
    fun getFollowersList(
        @Header("Authorization") header: String,
        @Body body: ReqMyFollowers
    ): Call<RespMyFollowers>

    @POST("user/organisation/followers")
    fun getFollowUsers(
        @Header("Authorization") header: String,
        @Body body: ReqMyFollower
    ): Call<RespMyFollower>

    /**
     * Returns the pending follow requests as one RespPending object.
     */
    @POST("user/organisation/follow/request")
    fun getPendingUser(
        @Header("Authorization") header: String,
        @Body body: ReqPending
    ): Call<RespPending>

    /**
     * Checks the subscription payment validity and decodes one RespPaymentValidity object.
     */
    @POST("orgSubscription/payment/validity")
    fun checkPaymentValidity(
        @Header("Authorization") header: String,
        @Body body: ReqPaymentValidity
    ): Call<RespPaymentValidity>

    /**
     * batch/student is shared by fetchUsersInBatch, fetchUsersInBatch2 and pendingStudents. The
     * first two send the same ReqBatchUsers body but decode into RespBatchUsers and RespBatchUser
     * respectively, and pendingStudents uses its own models.
     */
    @POST("batch/student")
    fun fetchUsersInBatch(
        @Header("Authorization") header: String,
        @Body body: ReqBatchUsers
    ): Call<RespBatchUsers>

    @POST("batch/student")
    fun fetchUsersInBatch2(
        @Header("Authorization") header: String,
        @Body body: ReqBatchUsers
    ): Call<RespBatchUser>


    /**
     * Returns the user's batches as an array of RespUserBatches.
     */
    @POST("batch/fetch/batch/users")
    fun fetchBatchByOrgId(
        @Header("Authorization") header: String,
        @Body body: ReqUserBatches
    ): Call<List<RespUserBatches>>

    /**
     * The publish and unpublish calls take separate request types and return separate response
     * types.
     */
    @POST("quiz/publish")
    fun publishQuiz(
        @Header("Authorization") header: String,
        @Body body: ReqQuizPublish
    ): Call<RespQuizPublish>

    @POST("quiz/unPublish")
    fun unpublishQuiz(
        @Header("Authorization") header: String,
        @Body body: ReqUnpublishQuiz
    ): Call<RespUnpublishQuiz>

    /**
     * Resumes attempts for the students listed in ReqResumeAttempt through the bulk v2 path.
     */
    @POST("attempt/bulkresume/v2")
    fun resumeStudentsAttempt(
        @Header("Authorization") header: String,
        @Body body: ReqResumeAttempt
    ): Call<RespResumeAttempt>

    /**
     * Deletes the quiz identified in ReqDeleteQuiz.
     */
    @POST("quiz/delete")
    fun deleteQuiz(
        @Header("Authorization") header: String,
        @Body body: ReqDeleteQuiz
    ): Call<RespDeleteQuiz>

    /**
     * Returns the batches linked to a quiz as an array.
     */
    @POST("batch/fetch/quiz/batch")
    fun fetchQuizBatch(
        @Header("Authorization") header: String,
        @Body body: ReqQuizBatch
    ): Call<List<RespQuizBatch>>

    /**
     * The Int filter is appended as the query parameter all, so a filter of 1 produces
     * doubt/sort/?all=1 alongside the ReqSortDoubts body.
     */
    @POST("doubt/sort/")
    fun sortDoubts(
        @Header("Authorization") header: String,
        @Body body: ReqSortDoubts, @Query("all") filter: Int
    ): Call<RespSortDoubt>

    @GET("doubt/fetch/my")
    fun fetchMyDoubts(
        @Header("Authorization") header: String,
        @Body body: ReqMyDoubts
    ): Call<RespMyDoubts>

    /**
     * The assignment notifications come in two forms: one for all students and one for selected
     * students. Both are separate from the generic push endpoint notifications/fcm/send.
     */
    @POST("homework/assignments/send/notification/all")
    fun sendNotificationToAll(
        @Header("Authorization") header: String,
        @Body body: ReqSendMultipleNotification
    ): Call<RespSendMultipleNotifications>

    @POST("notifications/fcm/send")
    fun sendPushNotifications(
        @Header("Authorization") header: String,
        @Body body: ReqNotification
    ): Call<RespNotifications>

    @POST("homework/assignments/send/notification/students")
    fun sendIndividualNotifications(
        @Header("Authorization") header: String,
        @Body body: ReqSendIndividualNotifications
    ): Call<RespSendIndividualNotification>

    /**
     * Approves the pending students listed in the body through user/profile/approve/request.
     */
    @POST("user/profile/approve/request")
    fun approvePendingStudents(
        @Header("Authorization") header: String,
        @Body body: ReqApprovePendingStudents
    ): Call<RespApprovePendingStudents>

    /**
     * Returns the available subscription packages as an array.
     */
    @POST("orgSubscription/subscriptions/all")
    fun fetchSubscriptionPackage(
        @Header("Authorization") header: String,
        @Body body: ReqSubscriptionPkg
    ): Call<List<RespSubscriptionPkg>>

    /**
     * Registers a new batch through batch/register.
     */
    @POST("batch/register")
    fun addBatch(
        @Header("Authorization") header: String,
        @Body body: ReqAddBatch
    ): Call<RespAddBatch>

    @POST("batch/student")
    fun pendingStudents(
        @Header("Authorization") header: String,
        @Body body: ReqPendingStudents
    ): Call<RespPendingStudents>

    /**
     * Checks payment for a live lecture and decodes one RespCheckLiveLecture object.
     */
    @POST("liveLecture/student/payment")
    fun checkLeacturePayment(
        @Header("Authorization") header: String,
        @Body body: ReqCheckLiveLecture
    ): Call<RespCheckLiveLecture>

    /**
     * Adds a user through auth/register, which is a different path from the self-registration
     * endpoint at the top.
     */
    @POST("auth/register")
    fun addUser(
        @Header("Authorization") header: String,
        @Body body: ReqUserAdd
    ): Call<RespUserAdd>

    /**
     * The active-students query decodes into RespLiveTracking items from the content package
     * rather than a quiz model.
     */
    @POST("attempt/fetch/quiz/attempt")
    fun fetchActiveStudents(
        @Header("Authorization") header: String,
        @Body body: ReqActiveStudents
    ): Call<List<RespLiveTracking>>

    /**
     * Clones the quiz described in ReqCloneQuiz and decodes one RespCloneQuiz.
     */
    @POST("quiz/clone")
    fun cloneQuiz(
        @Header("Authorization") header: String,
        @Body body: ReqCloneQuiz
    ): Call<RespCloneQuiz>

    /**
     * Returning Single instead of Call requires an RxJava 2 call adapter factory on the Retrofit
     * instance, or Retrofit fails when it builds this method. The Single emits the decoded
     * SuccessResponse once on success. A non-2xx status or a network failure arrives as an error
     * instead. The request runs on subscription, and the HashMap body is serialized exactly as the
     * caller filled it.
     */
    @POST("user/profile/update/student")
    fun updateUserProfile(
        @Header("Authorization") header: String,
        @Body body: HashMap<String, Any>
    ): Single<SuccessResponse>
}
