/*
 * Gathers process-wide values in one companion object: string keys, a few numbers, mutable
 * counters and flags, and one helper that turns a failed call's exception into display text.
 * Because every member lives on the companion, all code reads and writes the same single copies,
 * so the var members act as shared global state with no synchronization. Strings compare by value,
 * so two names with equal text stand for the same key. getErrorMessage depends on nothing else
 * here: it takes any Throwable and always returns a String, falling back to a fixed default text.
 */
package com.talnenia.connect.utils

import org.json.JSONObject
import retrofit2.HttpException

/**
 * The class body declares nothing of its own; every member sits on the companion and is reached
 * through the class name.
 */
class Constants {

    /**
     * Companion members exist once per process, so a var here keeps its value until the process
     * ends or some code reassigns it.
     */
    companion object {

        /**
         * Mutable counter that starts at 0; nothing in this file changes it.
         */
        var COUNT_ON_FIREBASE: Int = 0
        /**
         * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000. As a Long it adds to
         * and compares with Long millisecond timestamps without conversion.
         */
        const val THREE_DAYS: Long = 259200000
        const val PERMISSIONS_CODE = 77

        /**
         * A val without const cannot be reassigned, unlike the var keys that follow.
         */
        val ISCHATING = "ischating"
        /**
         * Shared flag that starts true; nothing in this file changes it.
         */
        var FLOAT_SHOWN = true
        /**
         * These keys are var, so any code may reassign them at runtime, and any later read of the
         * key gets the new text.
         */
        var IS_QOD = "isqod"
        var QOD_TIME_SPENT = "qodtimespent"
        var SUBJECTDOUBT = "subjectdoubt"
        var CHAPTERDOUBT = "chapterdoubt"
        var QUESTIONDOUBT = "questiondoubt"

        /**
         * Shared flag that starts false and keeps its last assigned value for the rest of the
         * process.
         */
        var RELOAD_DOUBTS = false

        /**
         * These counters start at 0 and nothing here resets them, so they keep whatever values
         * were last written until some code sets them again.
         */
        var RIGHT_COUNT: Int = 0
        var INCORRECT_COUNT: Int = 0
        var TIME_TAKEN: Int = 0

        /**
         * Trailing semicolons are optional in Kotlin and change nothing.
         */
        const val APP_LOGO = "applogo";
        const val USER_CITY = "usercity";
        const val USER_STATE = "userstate";
        const val FEEDBACK_TIME = "feedback_time";
        const val ASK_SUBJECT_ID = "ask_subject_id";
        const val ASK_SUBJECT_NAME = "ask_subject_name";
        const val ASK_COURSE_ID = "ask_course_id";
        const val ASK_COURSE_NAME = "ask_course_name";
        const val ASK_CHAPTER_ID = "ask_chapter_id";
        const val ASK_CHAPTER_NAME = "ask_chapter_name";
        /**
         * The visibility keys mix uppercase and lowercase text. Keys are case-sensitive, so the
         * exact text must match wherever stored data is read back.
         */
        const val DOUBTSVISIBLITY = "DOUBTSVISIBLITY";
        const val LEAVEVISIBLITY = "LEAVEVISIBLITY";
        const val LIVESTREAMINGVISIBLITY = "livestremingvisiblity";
        const val ZOOMLECTUREVISIBLITY = "zoomlecturevisiblity";
        const val STUDENTFEEVISIBLITY = "studentfeevisiblity";
        const val QUIZVISIBLITY = "QUIZVISIBLITY";
        const val CHATVISIBLITY = "chatvisiblity";
        const val HOMEWORKVISIBLITY = "homeworkvisiblity";
        const val FEEDBACKTYPE = "feedbacktype";
        const val FEEDBACKID = "feedbackid";
        const val ATTENDANCEVISIBLITY = "ATTENDANCEVISIBLITY";
        const val DASHBOADVISIBLITY = "DASHBOADVISIBLITY";
        const val DAILYDOSEVISIBLITY = "DAILYDOSEVISIBLITY";
        const val FEEVISIBLITY = "FEEVISIBLITY";
        const val STOREVISIBLITY = "storevisiblity";
        const val PRACTICEVISIBLITY = "PRACTICEVISIBLITY";
        const val EVENTSVISIBLITY = "EVENTSVISIBLITY";
        const val VIEWVISIBLITY = "viewvisiblity";
        const val CONTENT_MANAGEMENT = "CONTENT_MANAGEMENT";
        const val LAST_SUBJECT_STUDIED_NAME = "subject_studied";
        const val LAST_SUBJECT_STUDIED_ID = "studied_id";
        const val LAST_TOPIC_STUDIED_NAME = "topic_studied";
        const val LAST_TOPIC_STUDIED_ID = "topic_id";
        const val FIRST_VIDEO = "firstvideo";
        const val START = "start";
        const val ORGANISATION = "organisation";
        const val NUMERIC = "Numeric";
        const val PASSAGE = "Passage";
        const val SCQ = "SCQ";
        const val MCQ = "MCQ";
        /**
         * The value is the text "false", not a Boolean.
         */
        const val ISRESUME = "false";
        const val CURRENT_ATTEMPT_ID = "attempt_id";
        const val PRACTICESHOWCASE = "practiceshowcase";
        const val QUESTIONOFDAY = "questionofday";
        const val CONCEPTOFDAY = "conceptofday";
        const val QUIZSHOWCASE = "quizshowcase";
        const val ASSIGNMEMT_DETAILS = "assignment_details";
        const val REFERENCEMATERIAL = "referencematerial";
        const val END = "end";
        const val REGISTER_BATCH = "register_batch";
        const val MCQQUESTIONS = "mcqquestion";
        const val SCQQUESTION = "scqquestion";
        const val NUMERALSQUESTION = "NUMERALSQUESTION";
        const val PASSAGEQUESTION = "passagequestion";
        const val CHALLENGEID = "CHALLENGEID";
        const val OFFLINEID = "offlineid";
        const val OFFLINEANSWERS = "offlineanswers";
        const val STARTEDBY = "startedby";
        const val REGISTER_INSTITUTE = "register_institute";
        const val ENQUIRY = "enquiry";
        const val JUMPQUIZ = "jumpquiz";

        const val SUBMISSION_ID = "submission_id";
        const val ASSIGNMENT_TITLE = "assignment_title";
        const val ASSIGNMENTID = "assignmnetid";
        const val ASSIGNMENT_DESCRIPTION = "assignment_description";
        const val ASSIGNMENT_TYPE = "assignment_type";
        const val ASSIGNMENT_ONGOING = "ongoing";
        const val ASSIGNMENT_UPCOMING = "upcoming";
        const val ASSIGNMENT_COMPLETED = "completed";
        const val PUBLISH = "publish";
        const val CLASS = "class";
        const val ORG_NAME = "orgname";
        const val SUBJECT_LIST = "subject_list";
        const val SUBMISSION_DATE = "submission_date";
        const val DURATION = "duration";
        const val IS_DELETED = "is_deleted";
        const val TRANSACTION_HISTORY = "transaction_history";
        const val CHARGES = "charges";
        const val RAZORPAYORDERID = "razorpayOrderId";

        const val CURRENT_QUIZ_ID = "current_quiz_id"
        const val CURRENT_USER_CHAPTER = "current_user_chapter";
        const val CURRENT_BATCH = "current_batch";
        const val CURRENT_BATCH_ID = "current_batch_id";
        const val BatchID = "batchID";
        const val FIREBASE_TOKEN = "firebase_token";
        const val SENDER_USER_ID = "senderuserid";
        const val RECENTLY_STUDIED = "recently_studied";
        /**
         * CURRENT_COURSE_ID and CURRENT_COURSE hold the same text "current_course", so both names
         * address one key, and a value written through one is read back through the other.
         */
        const val CURRENT_COURSE_ID = "current_course"
        const val CURRENT_COURSE = "current_course";
        const val CHAPTER_ID = "chapter_id"
        const val SUBJECT_NAME = "subject_name";
        const val LAST_ELEMENT = "last_element";
        const val SUBJECT_FILTER = "subject_filter";
        const val CHAPTER_FILTER = "chapter_filter";
        const val SORT_FILTER = "sortfilter";
        const val DOUBT_FILTER_NAME = "doubtfiltername";
        const val DOUBT_FILTER_ID = "doubtfilterid";
        const val ALL_DOUBTS = "all_doubts";
        /**
         * The text contains a space and capitals, and comparisons with it are exact.
         */
        const val MY_DOUBTS = "MY DOUBTS";
        const val CURRENT_SELECTED_COURSE = "current_selected_course";
        const val NOT_SHOWN_WELCOME_ACTIVITY = "NotShownWelcomeActivity";
        const val CURRENT_SUBJECT_SELECTED = "current_subject_selected";
        const val PRACTICE_TYPE = "practice_type";
        const val FINISHQUIZ = "finishquiz";
        const val QUIZQUESTION = "quizquestion";
        const val RESUME_DATA = "resume_data";
        const val ANSWERED_LIST = "answered_list";
        const val RESPONSE_LIST = "option_list";
        const val QUESTIONID = "questionid";
        const val STUDENT = "STUDENT";
        const val STUDENT_ID = "student_id";
        const val COURSE_BATCH_ID = "course_batch_id";
        const val STUDENT_NAME =  "student_name";
        const val COURSE_BATCH_NAME =  "course_batch_name";
        const val STUDENT_PHONE =  "student_phone";
        const val FATHERSNAME = "fathresname";
        const val QUIZ_COURSE_ID = "quiz_course_id";
        const val QUIZ_COURSE_NAME = "quiz_course_name";
        const val QUIZ_DATA = "quiz_data";
        const val QUIZ_INS = "quiz_ins"
        const val DOUBT_COURSE_ID = "doubt_course_id";
        const val DOUBT_COURSE_NAME = "doubt_course_name";
        const val QUIZ_NAME = "quiz_name"
        const val QUIZ_TIMER = "quiz_timer"
        const val BATCH_NAME = "batch_name"
        const val BATCH_FLAG = "batch_flag"
        const val CLASS_ID = "class_id";
        const val CLASS_NAME = "class_name";
        const val SECTION_ID = "section_id";
        const val SECTION_NAME = "section_name";
        const val SENDER_FIREBASE_ID = "senderfirebaseid";
        const val BATCHCODE = "batchcode";
        const val INSTITUTECODE = "institutecode";
        const val QUIZ_ID = "quiz_id"
        const val FILE_CONSTANT = "file"
        const val PRACTICE_TOPIC_ID = "practice_topic_id"
        const val LECTURE_ID = "lecture_id"
        const val FLAVOUR_NAME = "flavourname";
        const val FIRSTVISIT = "firstvisit";
        const val UPLOADED_IMAGE_URL = "uploaded_image_url";
        const val PREV_VERSION = "previousversion";

        const val USER_ID = "user_id";
        const val USER_NAME = "userName";
        const val USER_PHONE = "userphone";
        const val USER_IMAGE = "userImage";
        const val USER_ROLE = "user_role";
        const val U_NAME = "u_name";
        const val U_EMAIL = "u_email";
        const val U_MNO = "u_mno";
        const val U_CITY = "u_city";
        const val U_PASSWORD = "u_password";
        const val TOKEN = "token";
        /**
         * Standard HTTP header name. Header names are case-insensitive in HTTP, but this is the
         * usual spelling.
         */
        const val AUTHORIZATION = "Authorization";
        const val LOGGED_IN = "loggedIn";
        const val ADMIN_LOGGED_IN = "admin_logged_in";
        const val MODE = "mode";
        /**
         * The text of Android's connectivity-change broadcast action.
         */
        const val CONNECTION_FILTER = "android.net.conn.CONNECTIVITY_CHANGE";

        const val DOUBT_ID = "doubtId";
        const val LAST_TIME = "last_saved_time"
        const val COURSEFEE = "coursefee"
        const val NEW_COURSE_LIST = "new_course_list";
        const val CURRENT_LECTURE_BATCH = "current_lecture_batch";
        const val CURRENT_LECTURE_BATCH_ID = "current_lecture_batch_id";
        const val CURRENT_USER_RESPONSE = "current_user_response";
        const val SUBJECT_ID = "subjectId";
        const val FOLDER = "folder";
        const val FOLDER_NAME = "folder_name";
        const val FOLDER_ID = "folder_id";
        const val QOD_COURSE = "qodcourse";
        const val SHOWNOTIFICATION = "shownotification";
        const val STATUS = "status";
        const val PRACTICEATTEMPTID = "practiceattemptid";
        const val PROFILE_DATA = "profile";
        const val ROLESLIST = "roleslist";
        const val MY_ORGANIZATION = "my_organization";
        const val YOUTUBE = "youtube";
        const val FACEBOOK = "facebook";
        const val ADDRESS = "address";
        const val TWITTER = "twitter";
        const val EMAIL = "email";
        const val ASKDOUBTSHOWCASE = "askdoubtshowcase"
        const val DASHBOARDSHOWCASE = "dashboardshowcase"
        const val BUGF_QUIZ_ID = "bugfender_quiz_id";
        const val BUGF_SELECTED_OPTION = "bugfender_quiz_selected_option";
        const val BUGF_PREV = "bugfender_quiz_prev";
        const val BUGF_NEXT = "bugfender_quiz_next";
        const val BUGF_FINISH = "bugfender_quiz_finish";
        const val BUGF_USER_ID = "bugfender_user_name";
        const val BUGF_NETWORK_STATUS = "bugfender_quiz_network";
        const val DARK_THEME = "darkTheme"


        const val BATCHLIST = "batchlist";


        const val RESUMEBAR = "resumebar"

        const val RESUME_ATTEMPT_ID = "resume_attempt_id"

        // Returns the server's "message" for HTTP errors, otherwise the exception's own message
        fun getErrorMessage(e: Throwable): String {
            // Only Retrofit's HttpException carries a server response, so only that case parses a
            // body; every other Throwable goes to the else branch.
            return if (e is HttpException) {
                val body = e.response().errorBody()!!
                // string() reads the whole body and closes it. A ResponseBody can be read only
                // once, so this exception's body cannot be read again afterward.
                val bodyString = body.string()
                // This default survives whenever the parse below fails.
                var msg = "Something went wrong"
                try {
                    // Example: a body of {"message":"Invalid token"} yields "Invalid token". A
                    // non-JSON body such as an HTML page, or JSON without a "message" field,
                    // throws here and leaves the default text.
                    msg = JSONObject(bodyString).getString("message")
                } catch (e: Exception) {
                    // body is not JSON with a message; keep the default text
                }
                msg
            } else {
                // Prints the stack trace to standard error before returning, so non-HTTP failures
                // leave a trace even though the caller only gets text.
                e.printStackTrace()
                // localizedMessage may be null, and the Elvis operator then falls back to the same
                // default text used by the HTTP branch.
                e.localizedMessage ?: "Something went wrong"
            }
        }

    }

}
