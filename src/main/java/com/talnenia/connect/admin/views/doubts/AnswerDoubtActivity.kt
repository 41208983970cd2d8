/*
 * Screen where the admin reads one doubt and adds an answer to it. The doubt id comes from the
 * launching intent, and getDoubtDetails fills in the question text, its image and the list of
 * answers. Picking an image goes through the gallery and onActivityResult, which uploads the file.
 * The URL that comes back is kept in imageUrl and sent with the next answer. After a successful
 * post the form is cleared and the doubt is requested again.
 */
package com.talnenia.connect.admin.views.doubts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.squareup.picasso.Picasso
import com.talnenia.connect.utils.PathUtils
import com.talnenia.connect.utils.PermissionUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject
import java.io.File

/**
 * Shows one doubt with its answers and posts a new answer, with an optional image uploaded first.
 */
class AnswerDoubtActivity : AppCompatActivity() {

    private val viewModel: AdminAnswerViewModel by inject()
    private lateinit var answerAdapter: AdminDoubtAnswerAdapter
    private var doubtId = ""
    /**
     * URL of the uploaded attachment. It stays empty when no image is attached and is then sent as
     * an empty image field.
     */
    private var imageUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_doubt)

        // The key comes from the adapter that launches this screen. A missing extra leaves doubtId
        // empty, and it is still sent to the view model.
        doubtId = intent.getStringExtra(AdminDoubtAnswerAdapter.getKEY_DOUBT_ID()) ?: ""

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.answer_doubt)
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }

        answerAdapter = AdminDoubtAnswerAdapter(this, mutableListOf())
        findViewById<RecyclerView>(R.id.rvAnswers).adapter = answerAdapter

        viewModel.errorMessageLiveData.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        viewModel.imageUploadStatus.observe(this, Observer { uploading ->
            findViewById<ProgressBar>(R.id.pbAnswerImage).visibility =
                if (uploading) View.VISIBLE else View.GONE
        })
        // Each finished upload replaces the earlier URL, so only the most recently picked image
        // goes with the answer.
        viewModel.uploadImageUrl.observe(this, Observer { url ->
            imageUrl = url
            findViewById<ImageView>(R.id.imgAnswerAttachment).visibility = View.VISIBLE
            Picasso.get().load(url).into(findViewById<ImageView>(R.id.imgAnswerAttachment))
        })
        // A false value changes nothing, so the text and the attachment stay in place for another
        // try.
        viewModel.postAnswerStatus.observe(this, Observer { posted ->
            if (posted) {
                findViewById<TextInputEditText>(R.id.etAnswer).setText("")
                imageUrl = ""
                findViewById<ImageView>(R.id.imgAnswerAttachment).visibility = View.GONE
                // Asks for the doubt again after a post. The LiveData returned by this call is not
                // observed here.
                viewModel.getDoubtDetails(doubtId)
            }
        })

        findViewById<TextView>(R.id.tvAttachImage).setOnClickListener {
            // When the permission check returns false, no picker opens and the tap has to be
            // repeated.
            if (PermissionUtils.checkAndRequestPermission(this)) {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                intent.type = "image/*"
                // 256 is the request code that onActivityResult checks before uploading.
                startActivityForResult(intent, 256)
            }
        }

        findViewById<MaterialButton>(R.id.btnPostAnswer).setOnClickListener {
            val answer = findViewById<TextInputEditText>(R.id.etAnswer).text.toString()
            // A blank answer is never posted, even when an image is attached. The field shows an
            // error instead.
            if (answer.isNotBlank()) {
                val body = HashMap<String, String>()
                body["doubtId"] = doubtId
                body["solution"] = answer
                // Sent even when empty, so the body always carries the three keys doubtId,
                // solution and image.
                body["image"] = imageUrl
                viewModel.postAnswer(body)
            } else {
                findViewById<TextInputEditText>(R.id.etAnswer).error = "Enter answer"
            }
        }

        // Fetches the doubt when the screen opens. A null or blank question image hides the image
        // view instead of loading it.
        viewModel.getDoubtDetails(doubtId).observe(this, Observer { details ->
            findViewById<TextView>(R.id.tvDoubtQuestion).text = details.data.description
            val questionImage = findViewById<ImageView>(R.id.imgDoubtQuestion)
            if (details.data.image.isNullOrBlank()) {
                questionImage.visibility = View.GONE
            } else {
                questionImage.visibility = View.VISIBLE
                Picasso.get().load(details.data.image).into(questionImage)
            }
            answerAdapter.updateList(details.data.solutions)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to the picker launched above, and only when it came back OK with a URI.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK && data?.data != null) {
            // PathUtils turns the picked URI into a file path, which is read as a File for the
            // upload.
            val file = File(PathUtils.getPath(this, data.data!!)!!)
            val body = MultipartBody.Part.createFormData(
                "file",
                file.name,
                RequestBody.create(MediaType.parse("image/*"), file)
            )
            viewModel.uploadImageToServer(body)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called once the screen is destroyed, so the view model can dispose of its pending work.
        viewModel.disposeElements()
    }
}
