/*
 * Shows one single-choice quiz question with up to four options in WebViews, keeps the chosen
 * option in the shared MainQuizActivity.answerMap keyed by question id, and sends answers to the
 * server. Tapping an option row selects it alone and stores a one-element answer list; tapping the
 * selected row again clears it and removes the map entry. Previous and next events stamp a status
 * and elapsed seconds on the stored answer, then post the current answer. The finish event first
 * resends every status-2 answer, waits for all of them, and then posts the current answer with
 * finish set. A 200 reply to that post calls the finish endpoint, which opens the analysis screen
 * and closes the quiz activity; events are received only between onStart and onStop.
 */
package com.talnenia.connect.views.quiz

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespStoreDailyActivity
import com.talnenia.connect.model.quiz.AnswersType
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.model.quiz.ReqFinishQuiz
import com.talnenia.connect.model.quiz.ReqStoreQuizAnswer
import com.talnenia.connect.model.quiz.RespFinishQuiz
import com.talnenia.connect.model.quiz.RespStoreQuizAnswer
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FinishEvent
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

class QuizScqFragment : Fragment() {

    /**
     * Built in onViewCreated with Gson and RxJava2 adapters; it is used only by the finish handler
     * to create ListingApiService, so a FinishEvent must not arrive before onViewCreated has run.
     */
    lateinit var retrofit: Retrofit
    /**
     * Answer ids for this question. When a stored answer is restored, this is the same list object
     * held in answerMap, because the cast does not copy it, so the clear() in a click handler also
     * empties that stored list before the new entry replaces it.
     */
    lateinit var ansList: MutableList<String>
    /**
     * The four flags mirror which option row is highlighted; after any click at most one of them
     * is true, and each click handler reads its own flag to choose between select and clear.
     */
    private var optOne: Boolean = false
    private var optTwo: Boolean = false
    private var optThree: Boolean = false
    private var optFour: Boolean = false
    var queNo: Int = 0
    /**
     * Set true just before the last postResponse of a finish; its callbacks read it to decide
     * whether to call the finish endpoint or show the error, and clear it in both cases.
     */
    var finish = false
    var qod_end_tym = 0L
    /**
     * Reset in onResume; every response time is the whole seconds since then. For example, a
     * resume at 10000 ms and a next event at 43500 ms give 33 seconds, because toSeconds
     * truncates.
     */
    var startTym = 0L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // ButterKnife fills the @BindView WebView fields from this root view, so those fields can
        // be used only after this method has returned.
        val rootView = inflater.inflate(R.layout.fragment_quiz_mcq, container, false)
        ButterKnife.bind(this,rootView)
        return rootView
    }

    @BindView(R.id.wbQuestion)
    lateinit var webViewQues: WebView

    @BindView(R.id.wbOptOne)
    lateinit var webViewOpt1: WebView

    @BindView(R.id.wbOptTwo)
    lateinit var webViewOpt2: WebView

    @BindView(R.id.wbOptThree)
    lateinit var webViewOpt3: WebView

    @BindView(R.id.wbOptFour)
    lateinit var webViewOpt4: WebView

    /**
     * Placeholder until onViewCreated replaces it with the serialized question from the arguments.
     */
    var data: DataItem = DataItem()

    /**
     * Decides whether question and option text is loaded as it is or first passed through
     * utils.getHtmlString.
     */
    private val detectHtml by inject<DetectHtml>()

    private val utils by inject<Utils>()

    /**
     * Collects the one-second interval subscriptions started in setMenuVisibility.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Starts at 1 and is incremented by every tick of the interval timers.
     */
    private var timeTaken: Long = 1

    private val quizFetchViewModel by inject<QuizFetchViewModel>()

    /**
     * Retrofit interface for posting one stored answer with a bearer token. It returns an
     * Observable so that the finish handler can zip several of these calls together.
     */
    interface ListingApiService {
        @POST("attempt/response/submit")
        fun saveOfflineResponse(@Header("Authorization") token: String,@Body responses: ReqStoreQuizAnswer): Observable<RespStoreQuizAnswer>
    }

    /**
     * Reads the question ("quizquestion") and its number ("QUENO") from the arguments. Both must
     * be present, because the !! throws otherwise. It then publishes the question to
     * MainQuizActivity, restores any earlier selection, loads the question and option HTML, and
     * wires the four option rows.
     */
    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        data = this.getArguments()!!.getSerializable("quizquestion") as DataItem
        queNo = this.getArguments()!!.getInt("QUENO")
        ansList = ArrayList<String>()
        retrofit = Retrofit.Builder()
            .baseUrl(ApiUtils.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        // Marks this question as the current one in MainQuizActivity; a null id or question type
        // throws here.
        MainQuizActivity.queId = data.id!!;
        MainQuizActivity.queType = data.questionType!!;
        // Picks up the answer list stored for this question, so a click that follows works on that
        // same list.
        if(MainQuizActivity.answerMap != null && MainQuizActivity.answerMap[data.id] != null){
            val ansTemp: AnswersType = MainQuizActivity.answerMap[data.id]!!
            ansList = ansTemp.answer as MutableList<String>
        }

        // Only the question view gets the larger font. All five views get JavaScript and a plain
        // WebViewClient, so any navigation stays inside the view.
        webViewQues.settings.defaultFontSize = 17
        webViewQues.settings.javaScriptEnabled = true
        webViewQues.webViewClient = object : WebViewClient() {}
        webViewOpt1.settings.javaScriptEnabled = true
        webViewOpt1.webViewClient = object : WebViewClient() {}
        webViewOpt2.settings.javaScriptEnabled = true
        webViewOpt2.webViewClient = object : WebViewClient() {}
        webViewOpt3.settings.javaScriptEnabled = true
        webViewOpt3.webViewClient = object : WebViewClient() {}
        webViewOpt4.settings.javaScriptEnabled = true
        webViewOpt4.webViewClient = object : WebViewClient() {}

        // Highlights each stored id by comparing it with options 0 to 3 in order; the first match
        // wins and sets the matching flag. Reaching index n requires the options list to have more
        // than n entries.
        if(MainQuizActivity.answerMap != null && MainQuizActivity.answerMap[data.id] != null){
            val ansList: List<String> = MainQuizActivity.answerMap[data.id]!!.answer!!
            if(ansList.size>0){
                val n = ansList.size
                for (i in 0 until n) {
                    val item = ansList[i]
                    if(item.equals(data.options!![0]!!.id)){
                        makeSelection(webViewOpt1)
                        optOne = true
                    } else if(item.equals(data.options!![1]!!.id)){
                        makeSelection(webViewOpt2)
                        optTwo = true
                    } else if(item.equals(data.options!![2]!!.id)){
                        makeSelection(webViewOpt3)
                        optThree = true
                    } else if(item.equals(data.options!![3]!!.id)){
                        makeSelection(webViewOpt4)
                        optFour = true
                    }
                }
            }
        }
        // Shows queNo as it came from the arguments.
        val tvQno: TextView = requireView().findViewById(R.id.tvQno) as TextView
        tvQno.text = queNo.toString()

        if(data.questionType != null){
            val tvType: TextView = requireView().findViewById(R.id.tvType) as TextView
            tvType.text = data.questionType
        }
        // Question
        if(detectHtml.isHtml(data!!.body))
        {
            webViewQues.loadDataWithBaseURL(null, data.body, "text/html", null, null);
        } else {
            val text = utils.getHtmlString(data.body!!)
            webViewQues.loadDataWithBaseURL(null, text, "text/html", null, null);
        }


        //Option1

        if(data.options!!.size > 0){
            val text = data.options!![0]!!.value
            if(detectHtml.isHtml(text))
            {
                webViewOpt1.loadDataWithBaseURL(null, text, "text/html", null, null);
            } else {
                val text = utils.getHtmlString(text!!)
                webViewOpt1.loadDataWithBaseURL(null, text, "text/html", null, null);
            }
        }

        //Option2

        if(data.options!!.size > 1){
            val text = data.options!![1]!!.value
            if(detectHtml.isHtml(text))
            {
                webViewOpt2.loadDataWithBaseURL(null, text, "text/html", null, null);
            } else {
                val text = utils.getHtmlString(text!!)
                webViewOpt2.loadDataWithBaseURL(null, text, "text/html", null, null);
            }
        }

        //Option3

        if(data.options!!.size > 2){
            val text = data.options!![2]!!.value
            if(detectHtml.isHtml(text))
            {
                webViewOpt3.loadDataWithBaseURL(null, text, "text/html", null, null);
            } else {
                val text = utils.getHtmlString(text!!)
                webViewOpt3.loadDataWithBaseURL(null, text, "text/html", null, null);
            }
        }

        //Option4

        if(data.options!!.size > 3){
            val text = data.options!![3]!!.value
            if(detectHtml.isHtml(text))
            {
                webViewOpt4.loadDataWithBaseURL(null, text, "text/html", null, null);
            } else {
                val text = utils.getHtmlString(text!!)
                webViewOpt4.loadDataWithBaseURL(null, text, "text/html", null, null);
            }
        }

        // The listener sits on the row layout, not on the WebView. If option 1 is not selected,
        // the tap highlights it, clears the others, replaces the answer list with its id and
        // stores a new AnswersType carrying the question type. If it is already selected, the tap
        // clears every option and removes the map entry, so no answer is left for this question.
        // For example, with option 1 selected, a tap on option 1 removes the entry, while a tap on
        // option 3 stores [id of option 3].
        requireView().findViewById<LinearLayout>(R.id.option1_web).setOnClickListener {

            if(!optOne){
                makeSelection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = true
                optTwo = false
                optThree = false
                optFour = false
                ansList.clear()
                val opt1 = data.options!![0]!!.id
                ansList.add(opt1!!)
                val answerType = AnswersType()
                answerType.type = data.questionType
                answerType.answer = ansList
                MainQuizActivity.answerMap[data.id] = answerType
            } else {
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }

        }

        // Same toggle as the option 1 row, applied to option 2 (index 1).
        requireView().findViewById<LinearLayout>(R.id.option2_web).setOnClickListener {
            if(!optTwo){
                makeDeselection(webViewOpt1)
                makeSelection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = true
                optThree = false
                optFour = false
                ansList.clear()
                val opt2 = data.options!![1]!!.id
                ansList.add(opt2!!)
                val answerType = AnswersType()
                answerType.type = data.questionType
                answerType.answer = ansList
                MainQuizActivity.answerMap[data.id] = answerType
            } else {
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }
        }

        // Same toggle as the option 1 row, applied to option 3 (index 2).
        requireView().findViewById<LinearLayout>(R.id.option3_web).setOnClickListener {
            if(!optThree){
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeSelection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = true
                optFour = false
                ansList.clear()
                val opt3 = data.options!![2]!!.id
                ansList.add(opt3!!)
                val answerType = AnswersType()
                answerType.type = data.questionType
                answerType.answer = ansList
                MainQuizActivity.answerMap[data.id] = answerType
            } else {
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }
        }

        // Same toggle as the option 1 row, applied to option 4 (index 3).
        requireView().findViewById<LinearLayout>(R.id.option4_web).setOnClickListener {
            if(!optFour){
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeSelection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = true
                ansList.clear()
                val opt4 = data.options!![3]!!.id
                ansList.add(opt4!!)
                val answerType = AnswersType()
                answerType.type = data.questionType
                answerType.answer = ansList
                MainQuizActivity.answerMap[data.id] = answerType
            } else {
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }
        }

    }

    /**
     * Sets the highlight background only while the fragment is attached, since the color lookup
     * needs the context, then gives the view a fresh client and reloads it.
     */
    fun makeSelection(webview: WebView){
        context?.let { webview.setBackgroundColor(ContextCompat.getColor(it, R.color.correct_color)) }
        webview.webViewClient = object : WebViewClient() {}
        webview!!.reload()
    }

    /**
     * Restores the white background in the same way as makeSelection, including the reload.
     */
    fun makeDeselection(webView: WebView){
        context?.let { webView.setBackgroundColor(ContextCompat.getColor(it, R.color.white)) }
        webView.webViewClient = object : WebViewClient() {}
        webView.reload()
    }

    /**
     * If an answer is stored, its status becomes 1 when it is non-empty and availability is true,
     * 2 when it is non-empty and availability is false, and 0 when it is empty. Its time becomes
     * the seconds since startTym. The current answer is posted whether or not an entry exists.
     * Only status-2 entries are resent by the finish handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) {
        if (MainQuizActivity.answerMap[data.id] != null){
            val answerType: AnswersType = MainQuizActivity.answerMap[data.id]!!
            if(answerType.answer!!.isNotEmpty()){
                if(MainQuizActivity.availability){
                    answerType.status = 1
                } else {
                    answerType.status = 2
                }
            } else {
                answerType.status = 0
            }
            answerType.time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }
        postResponse()
    }

    /**
     * Same status and time stamping as the previous-question handler, followed by the same post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {
        if (MainQuizActivity.answerMap[data.id] != null){
            val answerType: AnswersType = MainQuizActivity.answerMap[data.id]!!
            if(answerType.answer!!.isNotEmpty()){
                if(MainQuizActivity.availability){
                    answerType.status = 1
                } else {
                    answerType.status = 2
                }
            } else {
                answerType.status = 0
            }
            answerType.time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }
        postResponse()
    }

    /**
     * Walks qIdList in order and builds one request for each stored answer whose status is 2. A
     * "Numeric" type sends its first element as answer with an empty options list; any other type
     * sends "" as answer and every id as options. If the stored answer is null, the request keeps
     * its default fields but is still queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) {
        val offlineResponsesFlowables: MutableList<Observable<RespStoreQuizAnswer>> = ArrayList()
        for(key in MainQuizActivity.qIdList){
            if(MainQuizActivity.answerMap[key] != null){
                val ansType = MainQuizActivity.answerMap[key]
                if(ansType!!.status == 2){
                    // The token defaults to a single space when none is stored, so the header is
                    // still sent.
                    val token = "Bearer ${Prefs.getString("token", " ")}"
                    val apiService = retrofit.create(ListingApiService::class.java)
                    val reqStoreQuizAnswer = ReqStoreQuizAnswer()
                    val optList =  ArrayList<String>()
                    if(MainQuizActivity.answerMap[key]!!.answer != null){
                        var optStr = ""
                        if(MainQuizActivity.answerMap[key]!!.type == "Numeric"){
                            optStr = MainQuizActivity.answerMap[key]!!.answer!![0]
                        } else {
                            optList.addAll(MainQuizActivity.answerMap[key]!!.answer!!)
                        }
                        reqStoreQuizAnswer.answer = optStr
                        reqStoreQuizAnswer.attemptId = utils.getCurrentAttemptId()
                        reqStoreQuizAnswer.questionId = key
                        reqStoreQuizAnswer.questionType = MainQuizActivity.answerMap[key]!!.type
                        reqStoreQuizAnswer.responseTime = MainQuizActivity.answerMap[key]!!.time!!
                        reqStoreQuizAnswer.quizId = utils.getCurrentQuizId()
                        reqStoreQuizAnswer.options = optList
                    }
                    offlineResponsesFlowables.add(apiService.saveOfflineResponse(token, reqStoreQuizAnswer))
                }
            }
        }

        // When nothing is pending, the finish post goes out at once.
        if (offlineResponsesFlowables.isEmpty()) {
            finish = true
            postResponse()
        }else{
            // Waits for all pending offline answers before submitting the current one
            val networkRequest = Observable
                .zip(offlineResponsesFlowables, Function<Array<Any>, Int> { 1 })
            // The calls run on the io scheduler and the result is observed on the main thread, so
            // postResponse and the toast run there.
            networkRequest.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    finish = true
                    postResponse()
                },{ showFinishError() })
        }
    }

    /**
     * Registration here and unregistration in onStop limit event handling to the time the fragment
     * is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every call with true starts another one-second interval that increments timeTaken on the
     * main thread and is added to compositeDisposable.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        if (menuVisible) {
            val disposable1 = Observable.interval(1,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        timeTaken++
                    }
                )
            compositeDisposable.add(disposable1)
        }
        super.setMenuVisibility(menuVisible)
    }

    /**
     * Shared client used for storing answers, finishing the quiz and storing the daily activity.
     */
    val userService: UserService = ApiUtils.getUserService()

    /**
     * Posts the current question's answer. Options are the stored list, or empty when nothing is
     * stored, and answer is always "". On failure it logs; if finish is set, it clears it and
     * shows the error. On success it continues as the inner comment describes.
     */
    fun postResponse(){
        var optionsList = ArrayList<String>()
        if (MainQuizActivity.answerMap.isNotEmpty() && MainQuizActivity.answerMap[data.id] != null){
            val answerType: AnswersType = MainQuizActivity.answerMap[data.id]!!
            if(answerType.answer != null){
                optionsList = answerType.answer as ArrayList<String>
            }
        }
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val reqStoreQuizAnswer = ReqStoreQuizAnswer()
        reqStoreQuizAnswer.answer = ""
        reqStoreQuizAnswer.attemptId = utils.getCurrentAttemptId()
        reqStoreQuizAnswer.questionId = data.id
        reqStoreQuizAnswer.questionType = data.questionType
        // For example, startTym at 5000 ms and now at 17999 ms give 12 seconds.
        val timer:Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-startTym)
        reqStoreQuizAnswer.responseTime = timer
        reqStoreQuizAnswer.quizId = utils.getCurrentQuizId()
        reqStoreQuizAnswer.options = optionsList
        userService.storeQuizAnswer(token,reqStoreQuizAnswer)
            .enqueue(object : Callback<RespStoreQuizAnswer> {
                override fun onFailure(call: Call<RespStoreQuizAnswer>, t: Throwable) {
                    Log.i("failed", "failed")
                    if(finish){
                        finish = false
                        showFinishError()
                    }
                }
                override fun onResponse(call: Call<RespStoreQuizAnswer>,response: Response<RespStoreQuizAnswer>) {
                    // finishQuiz is reached only after a 200 reply with finish set, and finish is
                    // then cleared so the finish call runs once. On failure with finish set, finish
                    // is cleared and the user is told, so Finish can be tapped again.
                    if(response.code() == 200 &&  finish){
                        callFinishApi()
                        finish = false
                    }
                }
            })
    }

    /**
     * Sends the same fields as postResponse plus type "mobile". On a 200 reply it records feedback
     * type and minutes spent, optionally stores the daily activity, opens QuizAnalysisActivity
     * with callingactivity "Quiz" and finishes MainQuizActivity. A failure only logs, and finish
     * has already been cleared by the caller.
     */
    fun callFinishApi(){
        var optionsList = ArrayList<String>()
        if (MainQuizActivity.answerMap.isNotEmpty() && MainQuizActivity.answerMap[data.id] != null){
            val answerType: AnswersType = MainQuizActivity.answerMap[data.id]!!
            if(answerType.answer != null){
                optionsList = answerType.answer as ArrayList<String>
            }
        }
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val reqFinishQuiz = ReqFinishQuiz()
        reqFinishQuiz.answer = ""
        reqFinishQuiz.attemptId = utils.getCurrentAttemptId()
        reqFinishQuiz.questionId = data.id
        reqFinishQuiz.questionType = data.questionType
        val timer:Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-startTym)
        reqFinishQuiz.responseTime = timer
        reqFinishQuiz.quizId = utils.getCurrentQuizId()
        reqFinishQuiz.options = optionsList
        reqFinishQuiz.type = "mobile"
        userService.finishQuiz(token,reqFinishQuiz)
            .enqueue(object : Callback<RespFinishQuiz> {
                override fun onFailure(call: Call<RespFinishQuiz>, t: Throwable) {
                    Log.i("failed", "failed")
                }
                override fun onResponse(call: Call<RespFinishQuiz>,response: Response<RespFinishQuiz>) {
                    if(response.code() == 200){
                        val bundle = Bundle()
                        bundle.putString("callingactivity","Quiz")

                        Prefs.putString("feedbacktype", "quiz")
                        qod_end_tym = System.currentTimeMillis()
                        // Minutes since the quiz activity's start time, truncated; for example,
                        // 185000 ms gives 3.
                        var dailyseconds = qod_end_tym - MainQuizActivity.qod_start_tym
                        val minute = TimeUnit.MILLISECONDS.toMinutes(dailyseconds).toInt()
                        Prefs.putInt(Constants.QOD_TIME_SPENT,minute)
                        val qod = Prefs.getBoolean(Constants.IS_QOD, false)
                        // Runs only when the IS_QOD preference is true. The call is fire and
                        // forget, because both of its callbacks are empty.
                        if(qod){
                            callStoreDailyActivityApi()
                        }
                        // When the fragment is detached, no analysis screen starts, but the quiz
                        // activity is still finished.
                        context?.let { utils.startNewActivity(it,bundle, QuizAnalysisActivity::class.java) }
                        MainQuizActivity.instance.finish()
                    }
                }
            })
    }

    /**
     * Reports a daily activity of type 1 for the course stored under "qodcourse", dated today in
     * yyyy-MM-dd by the device's default calendar and format settings.
     */
    fun callStoreDailyActivityApi(){
        val reqStoreDailyActivity = ReqStoreDailyActivity()
        reqStoreDailyActivity.courseId = Prefs.getString("qodcourse","")
        reqStoreDailyActivity.dailyDoseType = 1
        val cal = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        reqStoreDailyActivity.date = dateFormat.format(cal.time)
        val token = "Bearer ${Prefs.getString("token", " ")}"
        userService.storeDailyActivity(token,reqStoreDailyActivity)
            .enqueue(object : Callback<RespStoreDailyActivity> {
                override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {
                }
                override fun onResponse(call: Call<RespStoreDailyActivity>, response: Response<RespStoreDailyActivity>) {
                }
            })
    }

    /**
     * Restarting the clock here means time spent before a pause is not counted in the next
     * submitted response time.
     */
    override fun onResume() {
        super.onResume()
        startTym = System.currentTimeMillis()
    }

    /**
     * Shown after a failed zip of pending answers or a failed final post; it is skipped when the
     * fragment has no context.
     */
    private fun showFinishError() {
        context?.let { Toast.makeText(it, "Could not finish the quiz. Please try again.", Toast.LENGTH_SHORT).show() }
    }
}
