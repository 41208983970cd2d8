/*
 * Lets an admin add a YouTube video as a lecture to a class section. A pasted link is cut down to
 * a video id, and its details are fetched with Volley. A successful response fills the title,
 * description, duration and thumbnail, then reveals the hidden fields and the add button. Adding
 * checks the inputs plus the shared state in flagOk and fetchedUrl, so only a link whose text
 * matches the last successfully fetched one can be submitted, and then hands a ReqAddLecture to
 * the injected ContentViewModel. The request queue is created on the first fetch and stopped in
 * onDestroy.
 */
package com.talnenia.connect.admin.views.content.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.connect.talnenia.R
import com.github.siyamed.shapeimageview.RoundedImageView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.retrofit.ApiUtils

import org.joda.time.Period
import org.json.JSONArray
import org.json.JSONObject
import org.koin.android.ext.android.inject

class VideoContentAddLectureActivity : AppCompatActivity() {

    private val contentViewModel: ContentViewModel by inject()
    /**
     * Section and class ids come from the launching intent. They stay empty strings when the extra
     * is absent and go as-is into the request body.
     */
    private var secId = ""
    private var cid = ""

    /**
     * Whole minutes from the last successful fetch. It is written only on success, so it keeps an
     * older value after a failed fetch, but flagOk then blocks adding.
     */
    private var duration = 0
    //Flag used to check if URL and other fields are valid and all the details are fetched
    private var flagOk = false
    // Link whose details were last requested
    private var fetchedUrl = ""
    /**
     * Created by fetchYoutubeDetails on the first fetch so that later fetches share one queue. It
     * is null until then.
     */
    private var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_content_add_lecture)

        intent.getStringExtra("class_id")?.let { cid = it }
        intent.getStringExtra("section_id")?.let { secId = it }

        setupUI()
        // Every error the view model emits shows the same fixed toast, and the emitted value is
        // ignored.
        contentViewModel.contentError().observe(this, Observer {
            Toast.makeText(this, "Failed to add lecture", Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Initialises the Toolbar and on click listeners for [R.id.btnFetchVideoDetails]
     * and [R.id.btnAddLecture].
     */
    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar)
                .findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
                getString(R.string.add_lecture)

        // The whole toolbar view takes the click, not only a back icon inside it.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<MaterialButton>(R.id.btnFetchVideoDetails)
                .setOnClickListener {
                    getVideo()
                }

        findViewById<MaterialButton>(R.id.btnAddLecture)
                .setOnClickListener {
                    callAddLectureAPI()
                }
    }

    /**
     * Checks for empty string and '&' in URL and then calls [fetchYoutubeDetails]
     * Takes the video id for YouTube URLs in both "youtube.com" and "youtu.be" formats.
     * Hides the keyboard after clicking on 'Get Details' button
     */
    private fun getVideo() {
        val yURL = findViewById<TextInputEditText>(R.id.etYoutubeLink)
                .text.toString()
        if (yURL.isNotBlank()) {
            // Links with '&', such as watch?v=abc&t=5, are rejected so that extra query parameters
            // cannot end up in the id taken after the last '='.
            if (!yURL.contains("&")) {
                // On a one-line link, trimIndent just removes the surrounding whitespace.
                val url = yURL.trimIndent()
                val id: String =
                        if (url.contains("youtube")) {
                            val start = url.lastIndexOf('=') + 1
                            val end = url.length
                            "${url.substring(start, end)}"
                        } else if (url.contains("youtu.be")) {
                            url.substringAfter("youtu.be/").substringBefore('?')
                        } else ""
                hideKeyboard(window.decorView.rootView)
                // Clearing flagOk before sending means an earlier success cannot allow adding
                // while this request is pending or after it fails. fetchedUrl keeps the raw text
                // that callAddLectureAPI compares against.
                flagOk = false
                fetchedUrl = yURL
                fetchYoutubeDetails("${ApiUtils.BASE_URL}youtube/v3/videos?part=contentDetails%2C+snippet&id=$id&key=YOUR_API_KEY")
            } else {
                findViewById<TextInputEditText>(R.id.etYoutubeLink).error = "Invalid URL format"
            }
        } else {
            findViewById<TextInputEditText>(R.id.etYoutubeLink).error = "Enter link for YouTube video"
        }
    }

    /**
     * Fetches the video details from the YouTube API and fills in the fields from the response.
     * @param url String containing the full URLs to fetch its information using Volley
     */
    private fun fetchYoutubeDetails(url: String) {
        val jsonObjectRequest = @SuppressLint("SetTextI18n")
        object : JsonObjectRequest(Method.GET, url, null,
                Response.Listener { response ->
                    val resp = JSONObject(response.toString())
                    resp.get("items")?.let {
                        it as JSONArray
                        // An empty items array means no video matched the id. In that case no
                        // field changes and flagOk stays false, as getVideo cleared it.
                        if (it.length() > 0) {
                            val item = it.get(0) as JSONObject
                            item.get("snippet")?.let { snippet ->
                                snippet as JSONObject
                                snippet.get("title")?.let {
                                    findViewById<TextInputEditText>(R.id.etVideoTitle)
                                            .setText(it.toString())
                                    findViewById<TextInputEditText>(R.id.etVideoDesc)
                                            .setText(snippet.get("description").toString())

                                    val durationJson = item.get("contentDetails") as JSONObject
                                    val durationString = durationJson.get("duration").toString()
                                    // For example, "PT1H5M30S" becomes 65, and the label reads "65
                                    // mins".
                                    duration = extractDuration(durationString)
                                    findViewById<TextView>(R.id.tvVideoDuration)
                                            .text = "$duration mins"

                                    val thumbnail = snippet.get("thumbnails") as JSONObject
                                    val thumbnailJson = thumbnail.get("medium") as JSONObject
                                    val imgUrl = thumbnailJson.get("url").toString()
                                    Glide.with(this).load(imgUrl).into(findViewById<RoundedImageView>(R.id.rivVideo))

                                    // Set only after every field above has been filled, so adding
                                    // needs a complete successful response.
                                    flagOk = true

                                    /* Make the Views with the details visible */
                                    findViewById<TextView>(R.id.textView19).visibility = View.VISIBLE
                                    findViewById<RoundedImageView>(R.id.rivVideo).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.textView20).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tvVideoDuration).visibility = View.VISIBLE
                                    findViewById<TextInputLayout>(R.id.textInputLayout4).visibility = View.VISIBLE
                                    findViewById<TextInputLayout>(R.id.textInputLayout3).visibility = View.VISIBLE
                                    findViewById<MaterialButton>(R.id.btnAddLecture).visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                },
                Response.ErrorListener { error ->
                    flagOk = false

                    Toast.makeText(this, "Failed to fetch data from YouTube", Toast.LENGTH_SHORT).show()
                    findViewById<TextView>(R.id.textView19).visibility = View.GONE
                    findViewById<RoundedImageView>(R.id.rivVideo).visibility = View.GONE
                    findViewById<TextView>(R.id.textView20).visibility = View.GONE
                    findViewById<TextView>(R.id.tvVideoDuration).visibility = View.GONE
                    findViewById<TextInputLayout>(R.id.textInputLayout4).visibility = View.GONE
                    findViewById<TextInputLayout>(R.id.textInputLayout3).visibility = View.GONE
                    findViewById<MaterialButton>(R.id.btnAddLecture).visibility = View.GONE
                    error.printStackTrace()
                }) {
            //Passing some request headers
            override fun getHeaders(): MutableMap<String, String> {
                // Volley calls getHeaders for this request, and the map returned here is the full
                // set of headers it sends.
                val headers = HashMap<String, String>()
                headers["referer"] = "https://portal.example/"
                headers["content-type"] = "application/json"
                return headers
            }
        }

        // Reuses the stored queue, or creates one and stores it so onDestroy can stop it.
        val requestQueue = this.requestQueue ?: Volley.newRequestQueue(this).also { this.requestQueue = it }
        requestQueue.add(jsonObjectRequest)
    }


    /**
     * Call the API to add the video lecture if all the details are fetched successfully
     * i.e., [flagOk] is true.
     */
    private fun callAddLectureAPI() {
        val ytUrl = findViewById<TextInputEditText>(R.id.etYoutubeLink).text.toString()
        val title = findViewById<TextInputEditText>(R.id.etVideoTitle).text.toString()
        val desc = findViewById<TextInputEditText>(R.id.etVideoDesc).text.toString()
        // Besides non-blank fields, the link must still equal fetchedUrl and the last fetch must
        // have succeeded. Otherwise the click does nothing and shows no message.
        if (ytUrl.isNotBlank() && title.isNotBlank() && desc.isNotBlank() && flagOk && ytUrl == fetchedUrl) {
            val requestBody = ReqAddLecture(duration, cid,
                    title, desc, secId, ytUrl)

            contentViewModel.addVideoLecture(requestBody)
            // The observer is registered after the add call. When a non-null response arrives, its
            // message is shown and the screen closes.
            contentViewModel.createLectureResponse().observe(this, Observer {
                it?.let {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    super.onBackPressed()
                }
            })
        }
    }

    /**
     * Extracts duration from the video in minutes
     * @param duration ISO String containing video duration information from YouTube API
     * @return [Int] containing duration of video in minutes
     */
    private fun extractDuration(duration: String): Int {
        // Period.parse reads the ISO 8601 duration. toStandardMinutes counts each hour as 60
        // minutes and drops leftover seconds, and Joda throws for periods that hold years or
        // months.
        val period = Period.parse(duration)
        val minutes = period.toStandardMinutes()

        return minutes.minutes
    }

    /**
     * Hides the soft keyboard from the window of the given view.
     */
    private fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(
                Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard unconditionally, using the window token of the root view that
        // getVideo passes in.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The queue exists only if a fetch was made. Stopping it halts its dispatchers once the
        // screen is destroyed.
        requestQueue?.stop()
        contentViewModel.disposeElements()
    }
}
