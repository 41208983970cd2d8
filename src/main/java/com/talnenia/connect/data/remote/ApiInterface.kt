/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Retrofit generates the
 * implementation: each method turns its annotations and arguments into one request and returns an
 * RxJava Single or Observable that runs the call when subscribed. Request bodies are either loose
 * string maps or dedicated Req classes. Replies are decoded into the named model or Resp type by
 * whatever converter the Retrofit instance was built with. Only the four login and OTP calls omit
 * the Authorization header, so every other call needs the caller to pass the session value each
 * time. The methods keep no shared state and enforce no call order among themselves.
 */
package com.talnenia.connect.data.remote

import com.talnenia.connect.admin.model.assignment.ReqAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.ReqDeleteAssignment
import com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.ReqEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.ReqShowAssignments
import com.talnenia.connect.admin.model.assignment.ReqStoreAssignment
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.model.assignment.ReqStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqUnlinkAttachment
import com.talnenia.connect.admin.model.assignment.ReqUpdateStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.RespDeleteAssignment
import com.talnenia.connect.admin.model.assignment.RespDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.RespEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.model.assignment.RespStoreAssignment
import com.talnenia.connect.admin.model.assignment.RespStoreSubmission
import com.talnenia.connect.admin.model.assignment.RespStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespUnlinkAttachment
import com.talnenia.connect.admin.model.assignment.RespUpdateStudentSubmission
import com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.attendance.RespStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespUpdateBatchAttendance
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqBatchUpdate
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.ReqChangeStudentPassword
import com.talnenia.connect.admin.model.batch.ReqCloneBatch
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.model.batch.ReqNotifyStudent
import com.talnenia.connect.admin.model.batch.ReqPendingBatches
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateProfile
import com.talnenia.connect.admin.model.batch.ReqUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserProfileDetail
import com.talnenia.connect.admin.model.batch.RespAddBatch
import com.talnenia.connect.admin.model.batch.RespAddStudent
import com.talnenia.connect.admin.model.batch.RespApprovePendingStudents
import com.talnenia.connect.admin.model.batch.RespBatchUpdate
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.RespChangeStudentPassword
import com.talnenia.connect.admin.model.batch.RespCloneBatch
import com.talnenia.connect.admin.model.batch.RespDeleteBatch
import com.talnenia.connect.admin.model.batch.RespDeletedBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespExcelUpload
import com.talnenia.connect.admin.model.batch.RespNotifyStudent
import com.talnenia.connect.admin.model.batch.RespPendingBatches
import com.talnenia.connect.admin.model.batch.RespRestoreBatch
import com.talnenia.connect.admin.model.batch.RespSendMessage
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespUpdateProfile
import com.talnenia.connect.admin.model.batch.RespUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.RespUserDelete
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.model.content.ReqContentFileDelete
import com.talnenia.connect.admin.model.content.ReqCreateVideoClass
import com.talnenia.connect.admin.model.content.ReqCreateVideoSection
import com.talnenia.connect.admin.model.content.ReqDeleteClass
import com.talnenia.connect.admin.model.content.ReqDeleteSection
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqFetchLectureLog
import com.talnenia.connect.admin.model.content.ReqFetchVideoBatch
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqResumeAttempt
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.ReqUpdateVideoClass
import com.talnenia.connect.admin.model.content.ReqUpdateVideoSection
import com.talnenia.connect.admin.model.content.RespAddLecture
import com.talnenia.connect.admin.model.content.RespContentFileDelete
import com.talnenia.connect.admin.model.content.RespCreateVideoClass
import com.talnenia.connect.admin.model.content.RespCreateVideoSection
import com.talnenia.connect.admin.model.content.RespDeleteClass
import com.talnenia.connect.admin.model.content.RespDeleteSection
import com.talnenia.connect.admin.model.content.RespEditFileName
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespFolderDelete
import com.talnenia.connect.admin.model.content.RespFolderUpdate
import com.talnenia.connect.admin.model.content.RespLectureDelete
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.content.RespResumeAttempt
import com.talnenia.connect.admin.model.content.RespStoreFile
import com.talnenia.connect.admin.model.content.RespStoreFolder
import com.talnenia.connect.admin.model.content.RespUpdateLecture
import com.talnenia.connect.admin.model.content.RespUpdateVideoClass
import com.talnenia.connect.admin.model.content.RespUpdateVideoSection
import com.talnenia.connect.admin.model.csm.ReqCsmDetails
import com.talnenia.connect.admin.model.csm.RespCsmDetails
import com.talnenia.connect.admin.model.doubts.DoubtDetails
import com.talnenia.connect.admin.model.doubts.DoubtPostResponse
import com.talnenia.connect.admin.model.doubts.ReqAllDoubts
import com.talnenia.connect.admin.model.doubts.RespAllDoubts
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
import com.talnenia.connect.admin.model.event.ReqDeleteEvent
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.ReqViewEvents
import com.talnenia.connect.admin.model.event.RespDeleteEvent
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespAdminFeedback
import com.talnenia.connect.admin.model.fees.ReqAccountApproval
import com.talnenia.connect.admin.model.fees.ReqAddBankAccount
import com.talnenia.connect.admin.model.fees.ReqAllStudentFee
import com.talnenia.connect.admin.model.fees.ReqBankAccountValidity
import com.talnenia.connect.admin.model.fees.ReqDeleteStudentFees
import com.talnenia.connect.admin.model.fees.ReqIndividualFees
import com.talnenia.connect.admin.model.fees.ReqStoreBatchFees
import com.talnenia.connect.admin.model.fees.ReqStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.ReqUpdateIndividualStudent
import com.talnenia.connect.admin.model.fees.RespAccountApproval
import com.talnenia.connect.admin.model.fees.RespAddBankAccount
import com.talnenia.connect.admin.model.fees.RespAllStudentFees
import com.talnenia.connect.admin.model.fees.RespBankAccountValidity
import com.talnenia.connect.admin.model.fees.RespDeleteStudentFees
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.model.fees.RespStoreBatchFees
import com.talnenia.connect.admin.model.fees.RespStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.RespUpdateIndividualStudent
import com.talnenia.connect.admin.model.main.ReqAdminDashboardProgress
import com.talnenia.connect.admin.model.main.ReqDateWiseRevenue
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.ReqFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.ReqFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.ReqSendPushNotification
import com.talnenia.connect.admin.model.main.ReqTutorPayment
import com.talnenia.connect.admin.model.main.RespAdminDashboardProgress
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.RespFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.RespFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.RespSendPushNotification
import com.talnenia.connect.admin.model.main.RespTutorPayment
import com.talnenia.connect.admin.model.quiz.ReqActiveStudents
import com.talnenia.connect.admin.model.quiz.ReqCloneQuiz
import com.talnenia.connect.admin.model.quiz.ReqDeleteQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchQuiz
import com.talnenia.connect.admin.model.quiz.RespCloneQuiz
import com.talnenia.connect.admin.model.quiz.RespDeleteQuiz
import com.talnenia.connect.admin.model.quiz.RespFetchQuiz
import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.OtpSuccess
import com.talnenia.connect.data.model.analysis.StreakDay
import com.talnenia.connect.data.model.analysis.StreakResponse
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.data.model.analysis.SubtopicAnalysis
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.announcement.Announcement
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import com.talnenia.connect.data.model.bookmark.Bookmark
import com.talnenia.connect.data.model.bookmark.BookmarkCount
import com.talnenia.connect.data.model.courses.AllSubjects
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.data.model.doubts.DoubtsResponse
import com.talnenia.connect.data.model.doubts.ParticularDoubt
import com.talnenia.connect.data.model.extras.OldExamContent
import com.talnenia.connect.data.model.fee.FeeModel
import com.talnenia.connect.data.model.practice.ContentVideos
import com.talnenia.connect.data.model.practice.SubtopicsData
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.PracticeAttemptId
import com.talnenia.connect.data.model.quiz.PracticeQuestion
import com.talnenia.connect.data.model.quiz.QuizResponse
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.quiz.QuizzesPojo
import com.talnenia.connect.data.model.user.BatchesPojo
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.model.user.UserAttendance
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.course.ReqBatchWiseCourse
import com.talnenia.connect.model.course.RespBatchWiseCourse
import com.talnenia.connect.model.events.RespEvents
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails

import io.reactivex.Observable
import io.reactivex.Single

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Each returned Single or Observable is cold: nothing is sent until subscription, and every new
 * subscription sends the request again. With the RxJava call adapter, a non-2xx status or a
 * decoding failure arrives as an error rather than a value.
 */
interface ApiInterface {
    /**
     * Sends the credentials map with no Authorization header. The map's keys become body fields
     * exactly as written, so their spelling must match what the server expects.
     */
    @POST("auth/login")
    fun makeLoginOnServer(@Body loginData: HashMap<String, String>): Single<UserResponse>

    /**
     * Takes the same map shape and decodes the same UserResponse as makeLoginOnServer, but posts
     * to the OTP login path; it is also sent without an Authorization header.
     */
    @POST("auth/login/otp")
    fun loginViaOtpGetUserData(@Body loginData: HashMap<String, String>): Single<UserResponse>

    /**
     * Map bodies get no compile-time field check. A misspelled key reaches the server unchanged
     * and only fails at runtime, when the reply is decoded or an error comes back.
     */
    @POST("subject/chapters")
    fun getChapterForSubject(@Header("Authorization") authData : String, @Body subjectId: HashMap<String, String>): Single<ChapterResponse>

    /**
     * The header value is passed through verbatim, so the caller must supply any scheme prefix the
     * server expects; nothing is added here.
     */
    @POST("chapter/subtopics")
    fun getSubtopicsData(
        @Header("Authorization") authData : String,
        @Body chapterId: HashMap<String, String>
    ): Single<SubtopicsData>

    /**
     * The query string is fixed in the path, so every call sends syllabus=0 and type=Exam. The
     * parameter named contentRange is sent as the Authorization header.
     */
    @GET("quizzes?syllabus=0&type=Exam")
    fun getQuizzesForUser(@Header("Authorization") contentRange: String): Single<QuizResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root. If the base URL ends
     * in a path segment such as api/, this request drops that segment, while the relative paths
     * elsewhere keep it.
     */
    @POST("/user/organisation/batches")
    fun getAllBatchesForUser(
        @Header("Authorization") token: String,
        @Body user_id: HashMap<String, String>
    ): Single<BatchesPojo>

    @POST("/event/fetch")
    fun getAllEvents(
        @Header("Authorization") token: String
    ): Single<List<RespEvents>>

    /**
     * Unauthenticated; it asks the server to send an OTP to the number in the map and decodes only
     * a generic SuccessResponse.
     */
    @POST("notifications/send-otp")
    fun getOtpFromServer(@Body phoneNumber: HashMap<String, String>): Single<SuccessResponse>

    /**
     * Second step of the OTP pair. It posts the entered code back without an Authorization header
     * and decodes OtpSuccess rather than SuccessResponse.
     */
    @POST("notifications/verify-otp")
    fun sendOtpToServer(@Body otpLoginDetails: HashMap<String, String>): Single<OtpSuccess>

    /**
     * Plain GET with no body or query parameters; the only input is the header value, passed under
     * the name contentRange.
     */
    @GET("oldExams")
    fun getOldExamsFromServer(@Header("Authorization") contentRange : String): Single<OldExamContent>

    /**
     * Posts the device token map to user/fcm/register; the reply is the generic SuccessResponse.
     */
    @POST("user/fcm/register")
    fun sendTokenToFirebase(@Header("Authorization") authData : String, @Body tokenForFirebase: HashMap<String, String>): Single<SuccessResponse>

    /**
     * Decodes a top-level array straight into a list, so an empty array from the server yields an
     * empty list, not an error.
     */
    @POST("annoucement/fetch/batch")
    fun getAnnouncement(
        @Header("Authorization") authData : String,
        @Body announcementDetails: HashMap<String, String>
    ): Single<List<Announcement>>


    /**
     * GET with no body that returns per-category counts; fetchCategoryBookmark lists the bookmarks
     * of one category.
     */
    @GET("bookmark/all")
    fun getAllBookmarkCount(@Header("Authorization") authKey: String): Single<List<BookmarkCount>>

    /**
     * Creates a bookmark from the map; the reply is a generic SuccessResponse, not the stored
     * bookmark.
     */
    @POST("bookmark/store")
    fun storeBookmark(
        @Header("Authorization") authData : String,
        @Body bookmarkDetails: HashMap<String, String>
    ): Single<SuccessResponse>

    /**
     * Posts the category selector map and receives the matching bookmarks as a list.
     */
    @POST("bookmark/category")
    fun fetchCategoryBookmark(
        @Header("Authorization") authData : String,
        @Body bookmarkDetails: HashMap<String, String>
    ): Single<List<Bookmark>>

    /**
     * Shares the doubt/fetch/all path with fetchAllDoubts. This variant sends a map and decodes
     * DoubtsPojo; the other sends ReqAllDoubts and decodes RespAllDoubts.
     */
    @POST("doubt/fetch/all")
    fun getDoubtsBySubject(
        @Header("Authorization") authData : String,
        @Body doubtsDetails: HashMap<String, String>
    ): Single<DoubtsPojo>

    /**
     * The filter value is appended as a query parameter, so filter = 1 produces doubt/sort/?all=1;
     * the trailing slash is sent as written.
     */
    @POST("doubt/sort/")
    fun getDoubtsSorted(
        @Header("Authorization") authData : String,
        @Body doubtsDetails: HashMap<String, String>,
        @Query("all") filter: Int
    ): Single<DoubtsPojo>

    /**
     * Same doubt/details path as getDoubtDetails; the two differ only in the type the reply is
     * decoded into, ParticularDoubt here.
     */
    @POST("doubt/details")
    fun getDetailforOneDoubt( @Header("Authorization") authData : String,
                             @Body doubtsDetails: HashMap<String, String>):Single<ParticularDoubt>

    /**
     * Stores a streak entry for the user id map; streakShow reads streak data back as StreakDay.
     */
    @POST("streak/store")
    fun streakStore(
        @Header("Authorization") authData : String,
        @Body user_id: HashMap<String, String>
    ): Single<StreakResponse>

    /**
     * GET with no body that returns every subject as a list of Subjects.
     */
    @GET("subject/all")
    fun getAllSubjects(@Header("Authorization") authKey: String): Single<List<Subjects>>

    /**
     * Begins a practice attempt and decodes its PracticeAttemptId, a different type from the
     * AttemptId returned by getAttemptId.
     */
    @POST("practiceAttempt/begin")
    fun startPracticeAttempt(
        @Header("Authorization") authData : String,
        @Body details: HashMap<String, String>
    ): Single<PracticeAttemptId>

    /**
     * Posts a details map to the topic reference-material path and decodes the reply as
     * ContentVideos.
     */
    @POST("reference-material/topic/fetch")
    fun getReferenceContent(
        @Header("Authorization") authData : String,
        @Body details: HashMap<String, String>
    ): Single<ContentVideos>

    /**
     * Posts a details map to the practice-question path and decodes PracticeQuestion.
     */
    @POST("practiceAttempt/fetch/practice")
    fun fetchPracticeQuestion(
        @Header("Authorization") authData : String,
        @Body details: HashMap<String, String>
    ): Single<PracticeQuestion>

    /**
     * Reads streak information for the details map into StreakDay.
     */
    @POST("streak/show")
    fun streakShow(
        @Header("Authorization") authData : String,
        @Body details: HashMap<String, String>
    ): Single<StreakDay>

    /**
     * The body is HashMap<String, Any>, so values may be numbers, lists or nested maps. Each one
     * is serialized by its runtime type, so a number stays a number instead of becoming a string.
     */
    @POST("user/profile/update/student")
    fun updateUserProfile(
        @Header("Authorization") authData : String,
        @Body studentDetails: HashMap<String, Any>
    ): Single<SuccessResponse>

    /**
     * GET with no body, so the profile returned is chosen by the header value alone.
     */
    @GET("user/profile")
    fun getUserProfile(@Header("Authorization") authKey: String): Single<Profile>

    /**
     * Returns the attendance records for the details map as a list of UserAttendance.
     */
    @POST("attendance/fetch/user/attendance")
    fun fetchAttendanceOfUser(
        @Header("Authorization") authData : String,
        @Body details: HashMap<String, String>
    ): Single<List<UserAttendance>>

    /**
     * Subject-level analysis as a list. The chapter, subtopic and individual calls below keep the
     * same map-in, model-out shape at finer levels.
     */
    @POST("analysis/subject")
    fun subjectWiseAnalysis(
        @Header("Authorization") authData : String,
        @Body details: HashMap<String, String>
    ): Single<List<SubjectAnalysis>>

    /**
     * Chapter-level analysis for the details map, decoded as a list of ChapterAnalysis.
     */
    @POST("analysis/chapter")
    fun getChapterAnalysis(
        @Header("Authorization") authData : String,
        @Body details: HashMap<String, String>
    ): Single<List<ChapterAnalysis>>

    /**
     * Subtopic-level analysis, decoded as a list of SubtopicAnalysis.
     */
    @POST("analysis/subtopic")
    fun getSubtopicAnalysis(
        @Header("Authorization") authData : String,
        @Body details: HashMap<String, String>
    ): Single<List<SubtopicAnalysis>>

    /**
     * Unlike the three analysis calls above, this one decodes a single DetailedAnalysis object
     * rather than a list.
     */
    @POST("analysis/individual")
    fun getDetailedAnalysis(
        @Header("Authorization") authData : String,
        @Body details: HashMap<String, String>
    ): Single<DetailedAnalysis>

    /**
     * Returns an Observable rather than a Single. Retrofit's Observable emits the one response and
     * then completes, so it can be combined with getUserCourses without conversion.
     */
    @POST("course/details")
    fun getSubjectsFromCourseId(
        @Header("Authorization") authData : String,
        @Body courseId: HashMap<String, String>
    ): Observable<SubjectsPojo>

    /**
     * Also an Observable; the parameter named contentRange is the Authorization header value.
     */
    @POST("user/organisation/courses")
    fun getUserCourses(@Header("Authorization") contentRange : String ,
                       @Body courseId: HashMap<String, String>):Observable<UserCourses>

    /**
     * Posts the course id map to organisation/subjects and decodes a list of AllSubjects.
     */
    @POST("organisation/subjects")
    fun getSubjectsFromOrg(
        @Header("Authorization") authData : String,
        @Body courseId: HashMap<String, String>
    ): Single<List<AllSubjects>>

    @Multipart
    @POST("file/upload")
    fun uploadFileToServer(
        @Header("Authorization") authData: String,
        @Part imageFile: MultipartBody.Part
    ): Single<UploadResponse>

    /**
     * Same doubt/store/solution path as postAnswer. This variant decodes the generic
     * SuccessResponse; postAnswer decodes DoubtPostResponse.
     */
    @POST("doubt/store/solution")
    fun submitAnswerDoubt(
        @Header("Authorization") authData: String,
        @Body imageString: HashMap<String, String>
    ): Single<SuccessResponse>

    /**
     * Posts to the same path as submitAnswerDoubt but reads the reply as DoubtPostResponse.
     */
    @POST("doubt/store/solution")
    fun postAnswer(
        @Header("Authorization") authData: String,
        @Body details: HashMap<String, String>
    ): Single<DoubtPostResponse>

    /**
     * Posts a new doubt from the map to doubt/ask and decodes DoubtsResponse.
     */
    @POST("doubt/ask")
    fun postDoubtTask(
        @Header("Authorization") authData: String,
        @Body userId: HashMap<String, String>
    ): Single<DoubtsResponse>

    /**
     * Lists the user's past quiz attempts as ArchiveAttempt items.
     */
    @POST("attempt/quiz/all")
    fun fecthAllAttemptList(
        @Header("Authorization") token: String,
        @Body user_id: HashMap<String, String>
    ): Single<List<ArchiveAttempt>>

    /**
     * Posts the batch data map and decodes the quizzes of that batch as QuizzesPojo.
     */
    @POST("quiz/fetch/batch")
    fun getQuizForBatch(
        @Header("Authorization") token: String,
        @Body batchData: HashMap<String, String>
    ): Single<QuizzesPojo>

    /**
     * Posts the quiz selector map to quiz/show and decodes one quiz as QuizSingle.
     */
    @POST("quiz/show")
    fun getQuizById(
        @Header("Authorization") token: String,
        @Body quizName: HashMap<String, String>
    ): Single<QuizSingle>

    /**
     * Decodes the same DoubtsPojo type as getDoubtsBySubject, but from the doubt/fetch/my path.
     */
    @POST("doubt/fetch/my")
    fun getMyDoubts(
        @Header("Authorization") authData: String,
        @Body userDetails: HashMap<String, String>
    ): Single<DoubtsPojo>

    /**
     * Same doubt/details path as getDetailforOneDoubt, decoded here as DoubtDetails.
     */
    @POST("doubt/details")
    fun getDoubtDetails(
        @Header("Authorization") authData: String,
        @Body userDetails: HashMap<String, String>
    ): Single<DoubtDetails>

    /**
     * Typed counterpart of getDoubtsBySubject on the same path, using the ReqAllDoubts body and
     * RespAllDoubts result.
     */
    @POST("doubt/fetch/all")
    fun fetchAllDoubts(
        @Header("Authorization") authData: String,
        @Body details: ReqAllDoubts
    ): Single<RespAllDoubts>

    /**
     * Begins an attempt and decodes AttemptId; finishAttempt decodes the same type.
     */
    @POST("attempt/begin")
    fun getAttemptId(
        @Header("Authorization") authData: String,
        @Body details: HashMap<String, String>
    ): Single<AttemptId>

    /**
     * Posts the details map to attempt/finish and reads the reply into AttemptId.
     */
    @POST("attempt/finish")
    fun finishAttempt(
        @Header("Authorization") authData: String,
        @Body details: HashMap<String, String>
    ): Single<AttemptId>

    /**
     * Single variant of attempt/response/submit. Its Any-typed body lets one response map hold
     * numeric ids alongside lists of answers.
     */
    @POST("attempt/response/submit")
    fun saveResponseOnServer(
        @Header("Authorization") authData: String,
        @Body details: HashMap<String, Any>
    ): Single<SuccessResponse>


    /**
     * Same path and body type as saveResponseOnServer but returns an Observable. Because the call
     * is cold, resubscribing to the same Observable submits the response again.
     */
    @POST("attempt/response/submit")
    fun saveOfflineResponse(
        @Header("Authorization") authData: String,
        @Body details: HashMap<String, Any>
    ): Observable<SuccessResponse>

    /**
     * Typed body and typed result for listing the quizzes of an organisation.
     */
    @POST("quiz/fetch/organisation")
    fun getAllQuizzesInOrg(
        @Header("Authorization") authData: String,
        @Body details: ReqFetchQuiz
    ): Single<RespFetchQuiz>

    /**
     * Clones a quiz described by ReqCloneQuiz and decodes RespCloneQuiz.
     */
    @POST("quiz/clone")
    fun cloneQuiz(
        @Header("Authorization") authData: String,
        @Body details: ReqCloneQuiz
    ): Single<RespCloneQuiz>

    /**
     * Same organisation/batches path as fetchAllBatchesInOrg; the reply is read into
     * RespBatchesInOrganisation here.
     */
    @POST("organisation/batches")
    fun fetchAllBatchesInOrganisation(
        @Header("Authorization") authData: String,
        @Body details: ReqBatchesInOrganisation
    ): Single<RespBatchesInOrganisation>

    /**
     * Separate v2 path with its own request and response classes.
     */
    @POST("organisation/batches/v2")
    fun fetchAllBatchesInOrganisationV2(
        @Header("Authorization") authData: String,
        @Body details: ReqBatchesInOrganisationV2
    ): Single<RespBatchesInOrganisationV2>

    /**
     * The same reply shape is decoded into RespOrgBatches here, so it and
     * RespBatchesInOrganisation each read only the fields they declare.
     */
    @POST("organisation/batches") //Same Url used in place of above Api
    fun fetchAllBatchesInOrg(
        @Header("Authorization") authData: String,
        @Body details: ReqOrgBatches
    ): Single<RespOrgBatches>

    /**
     * Reuses ReqOrgBatches as its body but posts to the faculty path and decodes a list of
     * RespFacultyBatches.
     */
    @POST("organisation/fetch/faculty/batches")
    fun fetchBatchesForFaculty(
        @Header("Authorization") authData: String,
        @Body details: ReqOrgBatches
    ): Single<List<RespFacultyBatches>>

    /**
     * Returns the user's batches as a list of RespUserBatches.
     */
    @POST("batch/fetch/batch/users")
    fun fetchBatchesInOrganisation(
        @Header("Authorization") authData: String,
        @Body details: ReqUserBatches
    ): Single<List<RespUserBatches>>

    /**
     * GET with deleted=1 fixed in the path, so it always asks for deleted batches. The trailing
     * comma in the parameter list is valid Kotlin.
     */
    @GET("batch/fetch/all?deleted=1")
    fun fetchDeletedBatchesInOrganisation(
        @Header("Authorization") authData: String,
    ): Single<RespDeletedBatchesInOrganisation>

    /**
     * Brings a batch back using ReqRestoreBatch; deleteBatch below is the reverse path.
     */
    @POST("batch/restore")
    fun restoreBatch(
        @Header("Authorization") authData: String,
        @Body details: ReqRestoreBatch
    ): Single<RespRestoreBatch>

    /**
     * Deletes a batch described by ReqDeleteBatch.
     */
    @POST("batch/delete")
    fun deleteBatch(
        @Header("Authorization") authData: String,
        @Body details: ReqDeleteBatch
    ): Single<RespDeleteBatch>

    /**
     * Deletes a user profile through user/profile/delete.
     */
    @POST("user/profile/delete")
    fun deleteUser(
        @Header("Authorization") authData: String,
        @Body details: ReqUserDelete
    ): Single<RespUserDelete>

    /**
     * Fetches one user's profile details, chosen by the ReqUserProfileDetail body rather than by
     * the header.
     */
    @POST("user/profile/details")
    fun fetchUserProfileDetail(
        @Header("Authorization") authData: String,
        @Body details: ReqUserProfileDetail
    ): Single<RespUserProfileDetail>

    /**
     * Registers a new batch from ReqAddBatch.
     */
    @POST("batch/register")
    fun addBatch(
        @Header("Authorization") authData: String,
        @Body details: ReqAddBatch
    ): Single<RespAddBatch>

    /**
     * Clones an existing batch using ReqCloneBatch.
     */
    @POST("batch/clone")
    fun cloneBatch(
        @Header("Authorization") authData: String,
        @Body details: ReqCloneBatch
    ): Single<RespCloneBatch>

    /**
     * Updates a batch from ReqBatchUpdate and decodes RespBatchUpdate.
     */
    @POST("batch/update")
    fun editBatch(
        @Header("Authorization") authData: String,
        @Body details: ReqBatchUpdate
    ): Single<RespBatchUpdate>

    /**
     * Posts to auth/register with an Authorization header, unlike the login calls, so only an
     * already signed-in caller can add the user.
     */
    @POST("auth/register")
    fun addUser(
        @Header("Authorization") authData: String,
        @Body details: ReqAddStudent
    ): Single<RespAddStudent>

    /**
     * Delete and restore share ReqDeleteQuiz and RespDeleteQuiz, so only the path decides which
     * action runs.
     */
    @POST("quiz/delete")
    fun deleteQuiz(
        @Header("Authorization") authData: String,
        @Body details: ReqDeleteQuiz
    ): Single<RespDeleteQuiz>

    /**
     * Same body and result types as deleteQuiz, posted to quiz/restore.
     */
    @POST("quiz/restore")
    fun restoreQuiz(
        @Header("Authorization") authData: String,
        @Body details: ReqDeleteQuiz
    ): Single<RespDeleteQuiz>

    /**
     * Returns the enquiries matching ReqFetchEnquiry as a list.
     */
    @POST("enquiry/fetch/all")
    fun fetchAllEnquiries(
        @Header("Authorization") authData: String,
        @Body details: ReqFetchEnquiry
    ): Single<List<RespFetchEnquiry>>

    /**
     * Deletes the enquiry identified by ReqDeleteEnquiry.
     */
    @POST("enquiry/delete")
    fun deleteEnquiry(
        @Header("Authorization") authData: String,
        @Body details: ReqDeleteEnquiry
    ): Single<RespDeleteEnquiry>

    /**
     * Stores a new enquiry from ReqStoreEnquiry.
     */
    @POST("enquiry/store")
    fun storeEnquiry(
        @Header("Authorization") authData: String,
        @Body details: ReqStoreEnquiry
    ): Single<RespStoreEnquiry>

    /**
     * Typed call to user/profile/update; updateUserProfile above posts a free-form map to the
     * separate update/student path.
     */
    @POST("user/profile/update")
    fun updateStudentProfile(
        @Header("Authorization") authData: String,
        @Body details: ReqUpdateProfile
    ): Single<RespUpdateProfile>

    /**
     * Lists the students of the batch named in ReqStudentsInBatch.
     */
    @POST("batch/student")
    fun fetchStudentsInBatch(
        @Header("Authorization") authData: String,
        @Body details: ReqStudentsInBatch
    ): Single<RespStudentsInBatch>

    /**
     * Fetches all student fee records for the request filters into RespAllStudentFees.
     */
    @POST("studentFees/fetch/all")
    fun getAllStudentFees(
        @Header("Authorization") authData: String,
        @Body details: ReqAllStudentFee
    ): Single<RespAllStudentFees>

    /**
     * Returns one student's fee entries as a list of RespIndividualFees.
     */
    @POST("studentFees/individual/fees")
    fun fetchIndividualFeesDetails(
        @Header("Authorization") authData: String,
        @Body details: ReqIndividualFees
    ): Single<List<RespIndividualFees>>

    /**
     * Updates one installment for a student from ReqUpdateIndividualStudent.
     */
    @POST("studentFees/update")
    fun updateIndividualInstallment(
        @Header("Authorization") authData: String,
        @Body details: ReqUpdateIndividualStudent
    ): Single<RespUpdateIndividualStudent>

    /**
     * Stores a new installment for a single student.
     */
    @POST("studentFees/store")
    fun storeIndividualInstallment(
        @Header("Authorization") authData: String,
        @Body details: ReqStoreStudentInstallment
    ): Single<RespStoreStudentInstallment>

    /**
     * Stores fees for a whole batch in one request.
     */
    @POST("studentFees/batch/fees")
    fun storeBatchInstallment(
        @Header("Authorization") authData: String,
        @Body details: ReqStoreBatchFees
    ): Single<RespStoreBatchFees>

    /**
     * Deletes a student fee entry described by ReqDeleteStudentFees.
     */
    @POST("studentFees/delete")
    fun deleteIndividualInstallment(
        @Header("Authorization") authData: String,
        @Body details: ReqDeleteStudentFees
    ): Single<RespDeleteStudentFees>

    /**
     * Changes a student's password through user/profile/update/password.
     */
    @POST("user/profile/update/password")
    fun changeStudentPassword(
        @Header("Authorization") authData: String,
        @Body details: ReqChangeStudentPassword
    ): Single<RespChangeStudentPassword>

    /**
     * Posts feedback from ReqAdminFeedback to adminsFeedback/store.
     */
    @POST("adminsFeedback/store")
    fun postFeedback(
        @Header("Authorization") authData: String,
        @Body details: ReqAdminFeedback
    ): Single<RespAdminFeedback>

    /**
     * orgId and batchId go in the query string, URL-encoded by Retrofit, while the file travels as
     * the only multipart part. For orgId 12 and batchId 7 the path becomes
     * file/excel?orgId=12&batchId=7.
     */
    @Multipart
    @POST("file/excel")
    fun uploadExcelFile(
        @Header("Authorization") authData: String,
        @Query("orgId") orgId: String,
        @Query("batchId") batchId: String,
        @Part imageFile: MultipartBody.Part
    ): Single<RespExcelUpload>

    /**
     * Approve, restore and reject all share ReqApprovePendingStudents and
     * RespApprovePendingStudents, so only the path selects the action.
     */
    @POST("user/profile/approve/request")
    fun approvePendingRequest(
        @Header("Authorization") authData: String,
        @Body details: ReqApprovePendingStudents
    ): Single<RespApprovePendingStudents>

    /**
     * Same body and result types as approvePendingRequest, posted to the restore path.
     */
    @POST("user/profile/restore/request")
    fun restorePendingRequest(
        @Header("Authorization") authData: String,
        @Body details: ReqApprovePendingStudents
    ): Single<RespApprovePendingStudents>

    /**
     * Same body and result types as approvePendingRequest, posted to the reject path.
     */
    @POST("user/profile/reject/request")
    fun rejectPendingRequest(
        @Header("Authorization") authData: String,
        @Body details: ReqApprovePendingStudents
    ): Single<RespApprovePendingStudents>

    /**
     * Map-based request for a student's fee details, decoded as FeeModel.
     */
    @POST("fee/student/details")
    fun getStudentFeeDetails(
        @Header("Authorization") authData: String,
        @Body details: HashMap<String, String>
    ): Single<FeeModel>

    /**
     * Fetches pending join requests for batches from ReqPendingBatches.
     */
    @POST("batch/pendingRequests")
    fun fetchPendingRequests(
        @Header("Authorization") authData: String,
        @Body details: ReqPendingBatches
    ): Single<RespPendingBatches>

    /**
     * Lists the active students of a quiz as RespLiveTracking entries.
     */
    @POST("attempt/fetch/quiz/attempt")
    fun fetchActiveStudents(@Header("Authorization") authData: String, @Body reqActiveStudents: ReqActiveStudents): Single<List<RespLiveTracking>>

    /**
     * Resumes the attempts of several students in one v2 request described by ReqResumeAttempt.
     */
    @POST("attempt/bulkresume/v2")
    fun resumeStudentsAttempt(@Header("Authorization") authData: String, @Body reqStoreActiveStudents: ReqResumeAttempt): Single<RespResumeAttempt>

    /**
     * Checks bank account validity; the parameter name is reused by storeBankAccount with a
     * different type.
     */
    @POST("bankAccount/validity")
    fun bankAccountValidity(@Header("Authorization") authData: String, @Body reqBankAccountValidity: ReqBankAccountValidity): Single<RespBankAccountValidity>

    /**
     * Stores a bank account from ReqAddBankAccount.
     */
    @POST("bankAccount/store")
    fun storeBankAccount(@Header("Authorization") authData: String, @Body reqBankAccountValidity: ReqAddBankAccount): Single<RespAddBankAccount>

    /**
     * Checks the approval state of a bank account.
     */
    @POST("bankAccount/approve/validity")
    fun checkAccountApproval(@Header("Authorization") authData: String, @Body reqAccountApproval: ReqAccountApproval): Single<RespAccountApproval>

    /**
     * Leading slash again, so the path is resolved from the host root and ignores any path segment
     * of the base URL.
     */
    @POST("/user/dashboard/progress")
    fun getAdminDashboardProgress(@Header("Authorization") authData: String, @Body dashBoard: ReqAdminDashboardProgress): Single<RespAdminDashboardProgress>

    /**
     * Fetches csm details; the body parameter is named dashBoard but its type is ReqCsmDetails.
     */
    @POST("csm/fetch/details")
    fun fetchCsmDetails(@Header("Authorization") authData: String, @Body dashBoard: ReqCsmDetails): Single<RespCsmDetails>

    /**
     * Content-library calls below share one pattern: a typed body, and a single object or a list
     * depending on the endpoint.
     */
    @POST("content-library/videos/fetch/batch")
    fun fetchVideoBatch(@Header("Authorization") authData: String, @Body details: ReqFetchVideoBatch): Single<List<RespFetchVideoBatch>>

    /**
     * Creates a video class from ReqCreateVideoClass.
     */
    @POST("content-library/videos/create")
    fun createVideoClass(@Header("Authorization") authData: String, @Body details: ReqCreateVideoClass): Single<RespCreateVideoClass>

    /**
     * Updates a video class from ReqUpdateVideoClass.
     */
    @POST("content-library/videos/update")
    fun updateVideoClass(@Header("Authorization") authData: String, @Body details: ReqUpdateVideoClass): Single<RespUpdateVideoClass>

    /**
     * Deletes a video class described by ReqDeleteClass.
     */
    @POST("content-library/videos/delete")
    fun deleteClass(@Header("Authorization") authData: String, @Body details: ReqDeleteClass): Single<RespDeleteClass>

    /**
     * Creates a section inside a video class.
     */
    @POST("content-library/videos/section/create")
    fun createVideoSection(@Header("Authorization") authData: String, @Body details: ReqCreateVideoSection): Single<RespCreateVideoSection>

    /**
     * Updates a video section from ReqUpdateVideoSection.
     */
    @POST("content-library/videos/section/update")
    fun updateVideoSection(@Header("Authorization") authData: String, @Body details: ReqUpdateVideoSection): Single<RespUpdateVideoSection>

    /**
     * Deletes a video section described by ReqDeleteSection.
     */
    @POST("content-library/videos/section/delete")
    fun deleteSection(@Header("Authorization") authData: String, @Body details: ReqDeleteSection): Single<RespDeleteSection>

    /**
     * Adds a lecture through the lecture/add path.
     */
    @POST("content-library/videos/lecture/add")
    fun addLecture(@Header("Authorization") authData: String, @Body details: ReqAddLecture): Single<RespAddLecture>

    /**
     * Updates a lecture from ReqUpdateLecture.
     */
    @POST("content-library/videos/lecture/update")
    fun updateLecture(@Header("Authorization") authData: String, @Body details: ReqUpdateLecture): Single<RespUpdateLecture>

    /**
     * Deletes a lecture described by ReqLectureDelete.
     */
    @POST("content-library/videos/lecture/delete")
    fun deleteLecture(@Header("Authorization") authData: String, @Body details: ReqLectureDelete): Single<RespLectureDelete>

    /**
     * Posts to the v2 section-details path and decodes a list of RespVideoDetails.
     */
    @POST("content-library/videos/fetch/section/details/v2")
    fun fetchEncryptedVideoDetails(@Header("Authorization") authData: String, @Body details: ReqVideoDetails): Single<List<RespVideoDetails>>

    /**
     * Returns lecture visit log entries as a list of RespFetchLectureLogNew.
     */
    @POST("content-library/videos/lecture/fetch/visit/details")
    fun fetchLogDetails(@Header("Authorization") authData: String, @Body details: ReqFetchLectureLog): Single<List<RespFetchLectureLogNew>>

    /**
     * v2 lecture list; an empty reply array gives an empty list.
     */
    @POST("content-library/videos/fetch/lecture/details/v2")
    fun fetchVideoLecturesV2(@Header("Authorization") authData: String, @Body details: ReqLecturesList): Single<List<RespLecturesList>>

    /**
     * Creates a folder in the content library from ReqStoreFolder.
     */
    @POST("content-library/content/store/folder")
    fun storeFolder(@Header("Authorization") authData: String, @Body details: ReqStoreFolder): Single<RespStoreFolder>

    /**
     * Stores a file record in the content library from ReqStoreFile.
     */
    @POST("content-library/content/store/file")
    fun storeFile(@Header("Authorization") authData: String, @Body details: ReqStoreFile): Single<RespStoreFile>

    /**
     * Deletes a content file described by ReqContentFileDelete.
     */
    @POST("content-library/content/delete/file")
    fun deleteContentFile(@Header("Authorization") authData: String, @Body details: ReqContentFileDelete): Single<RespContentFileDelete>

    /**
     * Deletes a content folder described by ReqFolderDelete.
     */
    @POST("content-library/content/delete/folder")
    fun deleteContentFolder(@Header("Authorization") authData: String, @Body details: ReqFolderDelete): Single<RespFolderDelete>

    /**
     * Renames a content file through the update/file path.
     */
    @POST("content-library/content/update/file")
    fun editFileName(@Header("Authorization") authData: String, @Body details: ReqEditFileName): Single<RespEditFileName>

    /**
     * Updates a folder from ReqFolderUpdate.
     */
    @POST("content-library/content/update/folder")
    fun updateFolder(@Header("Authorization") authData: String, @Body details: ReqFolderUpdate): Single<RespFolderUpdate>

    /**
     * Returns the contents of a folder as a list of RespFolderWiseContent.
     */
    @POST("content-library/content/fetchDetails")
    fun fetchFolderWiseContent(@Header("Authorization") authData: String, @Body details: ReqFolderWiseContent): Single<List<RespFolderWiseContent>>

    /**
     * Returns the content of a batch as a list of RespBatchWiseContent.
     */
    @POST("content-library/content/fetch/batch")
    fun fetchBatchWiseContent(@Header("Authorization") authData: String, @Body details: ReqBatchWiseContent): Single<List<RespBatchWiseContent>>

    /**
     * Fetches the courses of a batch into RespBatchWiseCourse.
     */
    @POST("course/fetch/batch")
    fun fetchBatchWiseCourses(@Header("Authorization") authData: String, @Body details: ReqBatchWiseCourse): Single<RespBatchWiseCourse>

    /**
     * Fetches the courses linked to the organisation.
     */
    @POST("organisation/courses/linked")
    fun fetchOrgCourses(@Header("Authorization") authData: String, @Body details: ReqFetchOrgCourses): Single<RespFetchOrgCourses>

    /**
     * Updates which batches a student belongs to.
     */
    @POST("user/batches/update")
    fun updateStudentBatches(@Header("Authorization") authData: String, @Body details: ReqUpdateStudentBatch): Single<RespUpdateStudentBatch>

    /**
     * Report call for products sold, decoded as RespFetchLastWeekProductSold.
     */
    @POST("store/product/fetch/product/sold/report")
    fun fetchLastWeekProductSold(@Header("Authorization") authData: String, @Body details: ReqFetchLastWeekProductSold): Single<RespFetchLastWeekProductSold>

    /**
     * Report call for revenue totals, decoded as RespFetchLastWeekRevenueAmount.
     */
    @POST("store/product/fetch/total/revenue/report")
    fun fetchLastWeekRevenueAmount(@Header("Authorization") authData: String, @Body details: ReqFetchLastWeekRevenueAmount): Single<RespFetchLastWeekRevenueAmount>

    /**
     * The Boolean is sent through its string form, so all = true appends ?all=true to the path and
     * false appends ?all=false.
     */
    @POST("store/product/fetch/org/totals")
    fun fetchProductPurchaseTotals(@Header("Authorization") authData: String, @Body details: ReqFetchProductPurchaseTotals, @Query("all") all: Boolean): Single<RespFetchProductPurchaseTotals>

    /**
     * Same all query flag as fetchProductPurchaseTotals, applied to the student transaction
     * history path.
     */
    @POST("store/product/fetch/student/history")
    fun fetchTransactionHistory(@Header("Authorization") authData: String, @Body details: ReqFetchStudentTransactionHistory,@Query("all") all: Boolean): Single<RespFetchStudentTransactionHistory>

    /**
     * Date-wise revenue data for charts, decoded as RespDateWiseRevenue.
     */
    @POST("store/product/fetch/date/revenue/report")
    fun fetchDateWiseDataForChart(@Header("Authorization") authData: String, @Body details: ReqDateWiseRevenue): Single<RespDateWiseRevenue>

    /**
     * Homework calls below send typed bodies; the detail fetches return lists and the others
     * return one response object.
     */
    @POST("homework/assignments/store")
    fun storeAssignment(@Header("Authorization") authData: String, @Body details: ReqStoreAssignment): Single<RespStoreAssignment>

    /**
     * Lists the assignments of the organisation that match ReqShowAssignments.
     */
    @POST("homework/assignments/show")
    fun fetchAllAssignmentsInOrganisation(@Header("Authorization") authData: String, @Body details: ReqShowAssignments): Single<RespShowAssignment>

    /**
     * Deletes an assignment described by ReqDeleteAssignment.
     */
    @POST("homework/assignments/delete")
    fun deleteAssignment(@Header("Authorization") authData: String, @Body details: ReqDeleteAssignment): Single<RespDeleteAssignment>

    /**
     * Stores a student submission from ReqStoreSubmission.
     */
    @POST("homework/submission/store")
    fun storeSubmission(@Header("Authorization") authData: String, @Body details: ReqStoreSubmission): Single<RespStoreSubmission>

    /**
     * Fetches the assignments of a student into RespFetchStudentAssignment.
     */
    @POST("homework/submission/assignment/student")
    fun fetchAllStudentAssignments(@Header("Authorization") authData: String, @Body details: ReqFetchStudentAssignment): Single<RespFetchStudentAssignment>

    /**
     * Returns assignment details as a list, so a missing assignment can appear as an empty list
     * rather than an error.
     */
    @POST("homework/assignments/fetch/details")
    fun fetchAssignmentDetails(@Header("Authorization") authData: String, @Body details: ReqAssignmentDetails): Single<List<RespAssignmentDetails>>

    /**
     * Returns a student's submission details as a list.
     */
    @POST("homework/submission/details")
    fun fetchStudentAssignmentDetail(@Header("Authorization") authData: String, @Body details: ReqStudentAssignmentDetails): Single<List<RespStudentAssignmentDetails>>

    /**
     * Updates an assignment from ReqAssignmentUpdate.
     */
    @POST("homework/assignments/update")
    fun updateAssignment(@Header("Authorization") authData: String, @Body details: ReqAssignmentUpdate): Single<RespAssignmentUpdate>

    /**
     * Updates a student submission from ReqUpdateStudentSubmission.
     */
    @POST("homework/submission/update")
    fun updateStudentSubmission(@Header("Authorization") authData: String, @Body details: ReqUpdateStudentSubmission): Single<RespUpdateStudentSubmission>

    /**
     * Deletes a student's submission attachment through the submission/delete path.
     */
    @POST("homework/submission/delete")
    fun deleteAttachmentStudent(@Header("Authorization") authData: String, @Body details: ReqDeleteStudentAttachment): Single<RespDeleteStudentAttachment>

    /**
     * Fetches the submissions of a student into RespFetchStudentSubmission.
     */
    @POST("homework/submission/fetch/student")
    fun fetchStudentSubmissions(@Header("Authorization") authData: String, @Body details: ReqFetchStudentSubmission): Single<RespFetchStudentSubmission>

    /**
     * Posts marks for a submission; the path string must match the server exactly as written.
     */
    @POST("homework/submission/evalute/marks")
    fun evaluateStudentsAssignment(@Header("Authorization") authData: String, @Body details: ReqEvaluateAssignment): Single<RespEvaluateAssignment>

    /**
     * Stores attendance for a batch from ReqStoreBatchAttendance.
     */
    @POST("attendance/store")
    fun storeBatchAttendance(@Header("Authorization") authData: String, @Body details: ReqStoreBatchAttendance): Single<RespStoreBatchAttendance>

    /**
     * Returns batch attendance records as a list.
     */
    @POST("attendance/fetch/batch/attendance")
    fun fetchBatchAttendance(@Header("Authorization") authData: String, @Body details: ReqFetchBatchAttendance): Single<List<RespFetchBatchAttendance>>

    /**
     * Updates stored batch attendance from ReqUpdateBatchAttendance.
     */
    @POST("attendance/update")
    fun updateBatchAttendance(@Header("Authorization") authData: String, @Body details: ReqUpdateBatchAttendance): Single<RespUpdateBatchAttendance>

    /**
     * Unlinks an attachment; this path has no homework prefix, unlike the other assignment calls.
     */
    @POST("assignments/unlink/attachements")
    fun unlinkAttachment(@Header("Authorization") authData: String, @Body details: ReqUnlinkAttachment): Single<RespUnlinkAttachment>

    /**
     * Creates an organisation event from ReqEventCreate.
     */
    @POST("event/create")
    fun createOrgEvents(@Header("Authorization") authData : String, @Body eventDetail : ReqEventCreate): Single<RespEventCreate>

    /**
     * Lists organisation events as RespViewEvents entries.
     */
    @POST("event/fetch/org/details")
    fun fetchOrgEvents(
        @Header("Authorization") authData : String,
        @Body reqView: ReqViewEvents
    ): Single<List<RespViewEvents>>

    /**
     * Same notifications/send-message path as sendMessage; the two differ only in their request
     * and response classes.
     */
    @POST("notifications/send-message")
    fun sendSMS(@Header("Authorization") authData: String, @Body details: ReqSendSms): Single<RespSendSms>

    /**
     * Sends a notification to a student described by ReqNotifyStudent; the space after POST does
     * not affect the annotation.
     */
    @POST ("user/send/notification")
    fun sendIndividualNotification(
        @Header("Authorization") authData: String,
        @Body details: ReqNotifyStudent
    ): Single<RespNotifyStudent>

    /**
     * Sends a push notification through the store product path using ReqSendPushNotification.
     */
    @POST("store/product/fetch/sendPushNotification")
    fun sendPushNotificationForCart(
        @Header("Authorization") authData: String,
        @Body details: ReqSendPushNotification
    ): Single<RespSendPushNotification>

    /**
     * Returns pending tutor payments as a list of RespTutorPayment.
     */
    @POST("tutorFees/pending/payments")
    fun getTutorPayment(
        @Header("Authorization") authData: String,
        @Body details: ReqTutorPayment
    ): Single<List<RespTutorPayment>>

    /**
     * Deletes an organisation event described by ReqDeleteEvent.
     */
    @POST("event/delete")
    fun deleteOrgEvents(@Header("Authorization") authData : String, @Body eventDetail : ReqDeleteEvent): Single<RespDeleteEvent>

    /**
     * Posts to the same path as sendSMS, using ReqSendMessage and decoding RespSendMessage.
     */
    @POST("notifications/send-message")
    fun sendMessage(@Header("Authorization") authData: String, @Body details: ReqSendMessage): Single<RespSendMessage>
}
