/*
 * Shows one multiple-choice question and up to four options in web views. The user toggles
 * options, and the picks are kept in MainQuizActivity's shared answer map, keyed by question id.
 * onViewCreated reads the question from the fragment arguments, restores earlier picks from that
 * map and wires the click handlers. The previous and next EventBus events record a status and an
 * elapsed time on the stored answer, then send this question's answer through postResponse. A
 * FinishEvent first uploads every answer whose status is 2 and then posts this question with
 * finish set, so a 200 reply leads to callFinishApi, which opens the analysis screen and closes
 * the quiz activity.
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Events reach this fragment only between onStart and onStop. Response times are measured from the
 * last onResume.
 */
class QuizMcqFragment : Fragment() {
    @BindView(R.id.wbQuestion)
    lateinit var webViewQues: WebView
    /**
     * Built in onViewCreated and read only by the FinishEvent handler, so a FinishEvent must not
     * arrive before the view has been created.
     */
    lateinit var retrofit: Retrofit

    /**
     * Returns an Observable rather than a Call, because the RxJava2 call adapter added to retrofit
     * lets the FinishEvent handler zip these uploads together.
     */
    interface ListingApiService {
        @POST("attempt/response/submit")
        fun saveOfflineResponse(@Header("Authorization") header: String,
                                @Body body: ReqStoreQuizAnswer): Observable<RespStoreQuizAnswer>
    }

    /**
     * Advanced by one on every tick of the interval started in setMenuVisibility, starting from 1.
     */
    private var timeTaken = 1L
    @BindView(R.id.wbOptOne)
    lateinit var webViewOpt1: WebView

    @BindView(R.id.wbOptTwo)
    lateinit var webViewOpt2: WebView

    @BindView(R.id.wbOptThree)
    lateinit var webViewOpt3: WebView

    /**
     * The default instance is replaced in onViewCreated by the "quizquestion" argument, so members
     * that read data.id rely on onViewCreated having run first.
     */
    var data: DataItem = DataItem()

    @BindView(R.id.wbOptFour)
    lateinit var webViewOpt4: WebView

    @BindView(R.id.wbPassageBody)
    lateinit var webViewPassageBody: WebView
    /**
     * Set in onResume. Every responseTime is the current time minus this value, so it covers only
     * the time since the page last resumed.
     */
    var startTym: Long = 0
    /**
     * Read from the "QUENO" argument and shown as text in tvQno.
     */
    var queNo = 0
    private val detectHtml: DetectHtml by inject()
    private val utils: Utils by inject()
    /**
     * Holds the ids of the selected options. When an earlier answer exists, this field becomes
     * that entry's own list, so add and remove change the stored answer directly.
     */
    lateinit var ansList: MutableList<String>
    /**
     * Each flag mirrors whether its option is highlighted. The click handlers use it to choose
     * between selecting and deselecting.
     */
    private var optOne = false
    private var optTwo = false
    private var optThree = false
    private var optFour = false
    /**
     * Collects the interval subscriptions created in setMenuVisibility.
     */
    private val compositeDisposable = CompositeDisposable()

    private val quizFetchViewModel: QuizFetchViewModel by inject()

    /**
     * Set true only by the FinishEvent handler once its uploads have succeeded, or when none were
     * needed. postResponse's callback checks it to decide whether to call callFinishApi, and then
     * resets it.
     */
    var finish = false
    /**
     * Set when the finish call returns 200. It is compared with MainQuizActivity.qod_start_tym to
     * get the minutes spent.
     */
    var qod_end_tym: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_quiz_mcq, container, false)
        ButterKnife.bind(this, view)
        return view
    }
    /**
     * Used for the per-question store call, the finish call and the daily activity call, all of
     * which are enqueued with callbacks.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must hold a DataItem under "quizquestion". Otherwise the !! or the cast
        // throws and the view cannot be set up.
        data = arguments!!.getSerializable("quizquestion") as DataItem
        queNo = arguments!!.getInt("QUENO")
        ansList = ArrayList()
        // The Gson converter handles the JSON bodies, and the RxJava2 adapter is what allows
        // ListingApiService to return Observables.
        retrofit = Retrofit.Builder().baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        // When a type is present, the label and MainQuizActivity.queId/queType describe this
        // question. In that case data.id must also be non-null.
        if(data.questionType!=null) {
            requireView().findViewById<TextView>(R.id.tvType).text = data.questionType
            MainQuizActivity.queId = data.id!!
            MainQuizActivity.queType = data.questionType!!
        }
        // An MCQ with isPassage set shows the passage frame. isPassage!! throws if the flag is
        // null on an MCQ.
        if (data.questionType == "MCQ") {
            if (data.isPassage!!) {
                requireView().findViewById<FrameLayout>(R.id.flPassageBody).visibility = View.VISIBLE
                // Hawk's "passagequestion" map goes from question id to passage text. Only when
                // this question has an entry does the label switch to PASSAGE and queType to
                // "Passage".
                val map: HashMap<String, String> = Hawk.get("passagequestion")
                if(map[data.id]!=null){
                    requireView().findViewById<TextView>(R.id.tvType).text ="PASSAGE"
                    MainQuizActivity.queId = data.id!!
                    MainQuizActivity.queType = "Passage"
                    // HTML text is loaded as it is, and plain text is first wrapped by
                    // utils.getHtmlString. Both are loaded with UTF-8 declared.
                    if (detectHtml.isHtml(map[data.id!!])) webViewPassageBody.loadData(map[data.id!!], "text/html; charset=UTF-8", null) else webViewPassageBody.loadData(utils.getHtmlString(map[data.id!!]!!), "text/html; charset=UTF-8", null)
                }
            }
        }
        // Reuses the stored list so that toggles on a revisited question keep editing the same
        // answer.
        if(MainQuizActivity.answerMap!=null&&MainQuizActivity.answerMap[data.id]!=null){
            val answersType: AnswersType = MainQuizActivity.answerMap[data.id] as AnswersType
            ansList = answersType.answer as MutableList<String>
        }
        // The question text uses a default font size of 17; the option views keep their defaults.
        webViewQues.settings.defaultFontSize = 17
        webViewQues.getSettings().setJavaScriptEnabled(true)
        webViewQues.webViewClient = object : WebViewClient() {}
        webViewOpt1.getSettings().setJavaScriptEnabled(true)
        // Once the page has loaded, option 1 calls MyApp.resize through a javascript: URL, passing
        // the rendered body height. makeSelection and makeDeselection replace this client, so
        // after option 1 is toggled the call no longer runs.
        webViewOpt1.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                webViewOpt1.loadUrl("javascript:MyApp.resize(" + "document.body.getBoundingClientRect().height)")
                super.onPageFinished(view, url)
            }
        }
        webViewOpt2.getSettings().setJavaScriptEnabled(true)
        webViewOpt2.webViewClient = object : WebViewClient() {}
        webViewOpt3.getSettings().setJavaScriptEnabled(true)
        webViewOpt3.webViewClient = object : WebViewClient() {}
        webViewOpt4.getSettings().setJavaScriptEnabled(true)
        webViewOpt4.webViewClient = object : WebViewClient() {}
        // Restores highlights. Each stored id is compared with the option ids in index order 0 to
        // 3, and the first match wins. For example, stored ["b"] with options a, b, c, d
        // highlights option 2 and sets optTwo.
        if(MainQuizActivity.answerMap!=null&&MainQuizActivity.answerMap[data.id]!=null){
            val ansList = (MainQuizActivity.answerMap[data.id] as AnswersType).answer
            if(ansList!!.isNotEmpty()){
                for(i in ansList.indices){
                    if(ansList[i]== data.options!![0]!!.id){
                        makeSelection(webViewOpt1)
                        optOne=true
                    } else if(ansList[i]== data.options!![1]!!.id){
                        makeSelection(webViewOpt2)
                        optTwo=true
                    } else if(ansList[i]== data.options!![2]!!.id){
                        makeSelection(webViewOpt3)
                        optThree=true
                    } else if(ansList[i]== data.options!![3]!!.id){
                        makeSelection(webViewOpt4)
                        optFour=true
                    }
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvQno).text =queNo.toString()
        // Loaded with a null base URL. Non-HTML bodies are wrapped by utils.getHtmlString, as with
        // the passage.
        if (detectHtml.isHtml(data.body)) webViewQues.loadDataWithBaseURL(null, data.body, "text/html", null, null) else webViewQues.loadDataWithBaseURL(null, utils.getHtmlString(data.body!!), "text/html", null, null)
        // Each option view gets content only if that index exists. With three options, webViewOpt4
        // stays empty.
        if (data.options!!.isNotEmpty()) {
            if (detectHtml.isHtml(data.options!![0]!!.value)) webViewOpt1.loadDataWithBaseURL(null, data.options!![0]!!.value, "text/html", null, null) else webViewOpt1.loadDataWithBaseURL(null, utils.getHtmlString(data.options!![0]!!.value!!), "text/html", null, null)
        }
        if (data.options!!.size > 1) {
            if (detectHtml.isHtml(data.options!![1]!!.value)) webViewOpt2.loadDataWithBaseURL(null, data.options!![1]!!.value, "text/html", null, null) else webViewOpt2.loadDataWithBaseURL(null, utils.getHtmlString(data.options!![1]!!.value!!), "text/html", null, null)
        }
        if (data.options!!.size > 2) {
            if (detectHtml.isHtml(data.options!![2]!!.value)) webViewOpt3.loadDataWithBaseURL(null, data.options!![2]!!.value, "text/html", null, null) else webViewOpt3.loadDataWithBaseURL(null, utils.getHtmlString(data.options!![2]!!.value!!), "text/html", null, null)
        }
        if (data.options!!.size > 3) {
            if (detectHtml.isHtml(data.options!![3]!!.value)) webViewOpt4.loadDataWithBaseURL(null, data.options!![3]!!.value, "text/html", null, null) else webViewOpt4.loadDataWithBaseURL(null, utils.getHtmlString(data.options!![3]!!.value!!), "text/html", null, null)
        }

        // Toggles option 1. Selecting highlights it and adds its id to ansList, and deselecting
        // reverses both. In either case a fresh AnswersType wrapping ansList with this question's
        // type replaces the map entry, so any status and time set earlier are not kept until the
        // next navigation event sets them again.
        requireView().findViewById<LinearLayout>(R.id.option1_web).setOnClickListener {
            if (!optOne) {
                makeSelection(webViewOpt1)
                optOne = true
                ansList.add(data.options!![0]!!.id!!)
                val answersType = AnswersType()
                answersType.type =data.questionType
                answersType.answer=ansList
                MainQuizActivity.answerMap[data.id]=answersType
            } else {
                makeDeselection(webViewOpt1)
                optOne = false
                ansList.remove(data.options!![0]!!.id!!)
                val answersType = AnswersType()
                answersType.type =data.questionType
                answersType.answer=ansList
                MainQuizActivity.answerMap[data.id]=answersType
            }

        }
        // Same toggle as option 1, for the option at index 1.
        requireView().findViewById<LinearLayout>(R.id.option2_web).setOnClickListener {
            if (!optTwo) {
                makeSelection(webViewOpt2)
                optTwo = true
                ansList.add(data.options!![1]!!.id!!)
                val answersType = AnswersType()
                answersType.type =data.questionType
                answersType.answer=ansList
                MainQuizActivity.answerMap[data.id]=answersType
            } else {
                makeDeselection(webViewOpt2)
                optTwo = false
                ansList.remove(data.options!![1]!!.id!!)
                val answersType = AnswersType()
                answersType.type =data.questionType
                answersType.answer=ansList
                MainQuizActivity.answerMap[data.id]=answersType
            }

        }
        // Same toggle as option 1, for the option at index 2.
        requireView().findViewById<LinearLayout>(R.id.option3_web).setOnClickListener {
            if (!optThree) {
                makeSelection(webViewOpt3)
                optThree = true
                ansList.add(data.options!![2]!!.id!!)
                val answersType = AnswersType()
                answersType.type =data.questionType
                answersType.answer=ansList
                MainQuizActivity.answerMap[data.id]=answersType
            } else {
                makeDeselection(webViewOpt3)
                optThree = false
                ansList.remove(data.options!![2]!!.id!!)
                val answersType = AnswersType()
                answersType.type =data.questionType
                answersType.answer=ansList
                MainQuizActivity.answerMap[data.id]=answersType
            }

        }
        // Same toggle as option 1, for the option at index 3.
        requireView().findViewById<LinearLayout>(R.id.option4_web).setOnClickListener {
            if (!optFour) {
                makeSelection(webViewOpt4)
                optFour = true
                ansList.add(data.options!![3]!!.id!!)
                val answersType = AnswersType()
                answersType.type =data.questionType
                answersType.answer=ansList
                MainQuizActivity.answerMap[data.id]=answersType
            } else {
                makeDeselection(webViewOpt4)
                optFour = false
                ansList.remove(data.options!![3]!!.id!!)
                val answersType = AnswersType()
                answersType.type =data.questionType
                answersType.answer=ansList
                MainQuizActivity.answerMap[data.id]=answersType
            }

        }

    }

    /**
     * Sets the background to correct_color only while a context is attached. It swaps in a plain
     * client and reloads the page so that it redraws over the new color.
     */
    fun makeSelection(webview: WebView) {
        context?.let { ContextCompat.getColor(it, R.color.correct_color) }?.let { webview.setBackgroundColor(it) }
        webview.webViewClient = object : WebViewClient() {}
        webview.reload()
    }

    /**
     * Mirror of makeSelection: the background is set to white, the client is swapped and the page
     * is reloaded.
     */
    fun makeDeselection(webView: WebView) {
        context?.let { ContextCompat.getColor(it, R.color.white) }?.let { webView.setBackgroundColor(it) }
        webView.webViewClient = object : WebViewClient() {}
        webView.reload()
    }

    /**
     * Marks this question's entry before leaving it. The status is 1 if there is an answer and
     * MainQuizActivity.availability is true, 2 if there is an answer and it is false, and 0 if the
     * answer is empty. The time is whole seconds since startTym; for example, 10,000 ms to 73,500
     * ms gives 63. postResponse runs whether or not an entry exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) {
        finish = false
        if (MainQuizActivity.answerMap.get(data.id) != null) {
            if((MainQuizActivity.answerMap.get(data.id) as AnswersType).answer!!.isNotEmpty()){
                if(MainQuizActivity.availability) (MainQuizActivity.answerMap[data.id] as AnswersType).status = 1 else (MainQuizActivity.answerMap[data.id] as AnswersType).status = 2
            } else {
                (MainQuizActivity.answerMap[data.id] as AnswersType).status = 0
            }
            (MainQuizActivity.answerMap[data.id]as AnswersType).time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }
        postResponse()
    }

    /**
     * Same marking as the PreviousQueEvent handler, followed by a send through postResponse.
     * Because finish is reset first, the send cannot trigger the finish call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {
        finish = false
        if (MainQuizActivity.answerMap[data.id] != null) {
            if((MainQuizActivity.answerMap[data.id] as AnswersType).answer!!.isNotEmpty()){

                if(MainQuizActivity.availability) (MainQuizActivity.answerMap[data.id] as AnswersType).status = 1 else (MainQuizActivity.answerMap[data.id] as AnswersType).status = 2
            } else {
                (MainQuizActivity.answerMap[data.id] as AnswersType).status = 0
            }
            (MainQuizActivity.answerMap[data.id] as AnswersType).time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }
        postResponse()
    }

    /**
     * Walks qIdList in order and queues an upload for every entry with status 2. A "Numeric"
     * answer sends its first element as answer with empty options. Every other type sends the ids
     * as options with an empty answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) {
        val list: MutableList<Observable<RespStoreQuizAnswer>> = ArrayList()
        for (i in MainQuizActivity.qIdList.indices) {
            val questionID = MainQuizActivity.qIdList.get(i)
            if (MainQuizActivity.answerMap.get(questionID)!=null&&(MainQuizActivity.answerMap[questionID]as AnswersType).status==2) {
                // The token comes from Prefs "token", with " " as the fallback, and is sent as a
                // Bearer header.
                val reqtoken = "Bearer " + com.pixplicity.easyprefs.library.Prefs.getString("token", " ")

                var reqstoreData= ReqStoreQuizAnswer()
                var optionList:ArrayList<String> = ArrayList()
                var answer = ""
                if ((MainQuizActivity.answerMap[questionID]as AnswersType).answer != null) {
                    if ((MainQuizActivity.answerMap[questionID]as AnswersType).type == "Numeric"){
                        answer =
                            (MainQuizActivity.answerMap[questionID]as AnswersType).answer!![0]
                    } else {
                        optionList.addAll((MainQuizActivity.answerMap.get(questionID) as AnswersType).answer!!)
                    }
                    reqstoreData.answer =answer
                    reqstoreData.attemptId = utils.getCurrentAttemptId()
                    reqstoreData.questionId = questionID
                    reqstoreData.questionType = (MainQuizActivity.answerMap[questionID]as AnswersType).type
                    reqstoreData.responseTime = (MainQuizActivity.answerMap[questionID]as AnswersType).time!!
                    reqstoreData.quizId = utils.getCurrentQuizId()
                    reqstoreData.options = optionList

                }
                // A new service is created for each queued question. The requests are not sent
                // until zip subscribes below.
                list.add(retrofit.create(ListingApiService::class.java).saveOfflineResponse(reqtoken, reqstoreData))
            }
        }

        // When nothing has status 2, finishing goes straight to posting this question with finish
        // set.
        if (list.isEmpty()) {
            finish=true
            postResponse()
        } else {
            // zip emits only after every queued request has succeeded, and then the finish chain
            // runs once. If any one request errors, the error handler tells the user instead, so
            // finish stays false and the finish call is not reached from here.
            Observable.zip(list, Function<Array<Any>, Int> { 1 })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ `object`: Int? ->
                    finish=true
                    // This post is made with finish already true, so a 200 reply leads on to
                    // callFinishApi.
                    postResponse()
                }) { error: Throwable? -> showFinishError() }
        }
    }

    /**
     * Registering here and unregistering in onStop keeps the fragment's event subscriptions active
     * only while it is started.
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
     * Each call with true starts another one-second interval without stopping earlier ones. Two
     * such calls therefore advance timeTaken by two per second.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        if (menuVisible) {
            val disposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { aLong -> timeTaken = timeTaken + 1 }
            compositeDisposable.add(disposable)
        }
        super.setMenuVisibility(menuVisible)
    }

    /**
     * Sends this question's current option ids to storeQuizAnswer, with an empty answer and the
     * seconds since startTym. The call is asynchronous, so anything that depends on its outcome
     * has to happen inside the callback.
     */
    fun postResponse() {
        var list: ArrayList<String> = ArrayList()
        if (MainQuizActivity.answerMap.isNotEmpty()) {
            // Uses the stored list only when both the entry and its answer exist. Otherwise an
            // empty option list is sent.
            if (MainQuizActivity.answerMap.get(data.id)!=null&&(MainQuizActivity.answerMap.get(data.id)as AnswersType).answer!=null) {
                list = (MainQuizActivity.answerMap.get(data.id) as AnswersType).answer as ArrayList<String>
            }
        }
        val reqtoken = "Bearer " + com.pixplicity.easyprefs.library.Prefs.getString("token", " ")

        val reqstoreData= ReqStoreQuizAnswer()
        reqstoreData.answer = ""
        reqstoreData.attemptId = utils.getCurrentAttemptId()
        reqstoreData.questionId = data.id
        reqstoreData.questionType = data.questionType
        reqstoreData.responseTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        reqstoreData.quizId = utils.getCurrentQuizId()
        reqstoreData.options = list
        // The finish step happens only on a 200 reply while finish is set, and finish is reset
        // afterwards so that a later post does not finish the quiz again.
        userService.storeQuizAnswer(reqtoken, reqstoreData).enqueue(object : Callback<RespStoreQuizAnswer?> {
            override fun onResponse(call: Call<RespStoreQuizAnswer?>, response: Response<RespStoreQuizAnswer?>) {
                if (response.code() == 200) {
                    if(finish) {
                        callFinishApi()
                        finish=false
                    }
                }
            }

            // A failed post during finishing clears finish and tells the user. A failed navigation
            // post is only logged.
            override fun onFailure(call: Call<RespStoreQuizAnswer?>, t: Throwable) {
                Log.i("failed", "failed")
                if (finish) {
                    finish = false
                    showFinishError()
                }
            }
        })
    }

    /**
     * Sends the same fields as postResponse plus type "mobile" to finishQuiz. A 200 reply records
     * the time spent, may report daily activity, opens QuizAnalysisActivity and closes the quiz
     * activity. A failure is only logged.
     */
    fun callFinishApi() {
        var list: ArrayList<String> = ArrayList()
        if (MainQuizActivity.answerMap.isNotEmpty()) {
            if (MainQuizActivity.answerMap.get(data.id)!=null&&(MainQuizActivity.answerMap.get(data.id)as AnswersType).answer!=null) {
                list = (MainQuizActivity.answerMap.get(data.id) as AnswersType).answer as ArrayList<String>
            }
        }
        val reqtoken = "Bearer " + com.pixplicity.easyprefs.library.Prefs.getString("token", " ")

        val reqstoreData= ReqFinishQuiz()
        reqstoreData.answer = ""
        reqstoreData.attemptId = utils.getCurrentAttemptId()
        reqstoreData.questionId = data.id
        reqstoreData.questionType = data.questionType
        reqstoreData.responseTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        reqstoreData.quizId = utils.getCurrentQuizId()
        reqstoreData.options = list
        reqstoreData.type = "mobile"
        userService.finishQuiz(reqtoken, reqstoreData).enqueue(object : Callback<RespFinishQuiz?> {
            override fun onResponse(call: Call<RespFinishQuiz?>, response: Response<RespFinishQuiz?>) {
                if (response.code() == 200) {
                    val bundle= Bundle()
                    bundle.putString("callingactivity","Quiz")
                    Prefs.putString("feedbacktype","quiz")
                    // toMinutes truncates, so a difference of 150,000 ms is stored as 2 minutes.
                    qod_end_tym = System.currentTimeMillis()
                    val diff = qod_end_tym-MainQuizActivity.qod_start_tym
                    val mins = TimeUnit.MILLISECONDS.toMinutes(diff)
                    Prefs.putInt(Constants.QOD_TIME_SPENT,mins.toInt())
                    // The daily activity report is started without waiting for it, before the
                    // screen changes.
                    if (Prefs.getBoolean(Constants.IS_QOD, false)){
                        callStoreDailyActivityApi()
                    }
                    // Without an attached context no analysis screen starts, but the quiz activity
                    // is still finished.
                    context?.let { utils.startNewActivity(it,bundle,QuizAnalysisActivity::class.java) }
                    MainQuizActivity.instance.finish()
                }
            }

            override fun onFailure(call: Call<RespFinishQuiz?>, t: Throwable) {
                Log.i("failed", "failed")
            }
        })
    }

     /**
      * Reports today's daily activity for the course saved under "qodcourse", with dailyDoseType
      * 1. Both callbacks are empty, so the result is ignored.
      */
     fun callStoreDailyActivityApi() {
        val storeData = ReqStoreDailyActivity()
        storeData.courseId =  com.pixplicity.easyprefs.library.Prefs.getString("qodcourse","")
        storeData.dailyDoseType = 1
        val cal = Calendar.getInstance()
        // The date uses the device's default time zone and locale in yyyy-MM-dd form.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        storeData.date = sdf.format(cal.time)

        val reqToken = "Bearer " + com.pixplicity.easyprefs.library.Prefs.getString("token", " ")
        userService.storeDailyActivity(reqToken, storeData).enqueue(object : Callback<RespStoreDailyActivity> {
            override fun onResponse(call: Call<RespStoreDailyActivity>, response: Response<RespStoreDailyActivity>) {
            }

            override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {
            }
        })
    }



    /**
     * The toast is shown only while the fragment is attached to a context.
     */
    private fun showFinishError() {
        context?.let { Toast.makeText(it, "Could not finish the quiz. Please try again.", Toast.LENGTH_SHORT).show() }
    }

    /**
     * Each resume restarts the clock, so a page revisited after another question times only its
     * latest visit.
     */
    override fun onResume() {
        super.onResume()
        startTym = System.currentTimeMillis()
    }
}
