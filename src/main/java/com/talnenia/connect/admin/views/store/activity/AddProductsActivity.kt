/*
 * Collects the data for a new store product (title, description, whole-number price, a category,
 * one or more linked courses and gallery images) and posts it for the organisation id kept in
 * Prefs. On creation it starts two loads: linked courses through BatchViewModel and product
 * categories through UserService. Chosen courses are held as positions into courseList and shown
 * as tags. Those positions become course ids only when the form is submitted. Each picked or
 * cropped image is shrunk into a JPEG on disk and uploaded through DoubtsRepository, and the
 * returned URL joins galleryList, which the submit step turns into the request's gallery.
 */
package com.talnenia.connect.admin.views.store.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.textview.MaterialTextView
import com.pixplicity.easyprefs.library.Prefs
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.store.Gallery
import com.talnenia.connect.admin.model.store.ReqAddStoreProduct
import com.talnenia.connect.admin.model.store.ReqProductCategory
import com.talnenia.connect.admin.model.store.RespAddStoreProduct
import com.talnenia.connect.admin.model.store.RespProductCategory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity
import com.talnenia.connect.admin.views.batch.adapter.CourseTagAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.store.adapter.GalleryAdapter
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.android.ext.android.inject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the form's working state in fields, so the listeners registered in onCreate and the
 * network callbacks all read and write the same lists.
 */
class AddProductsActivity : AppCompatActivity() {

    /**
     * Koin resolves these lazily on first use, so none is created before onCreate touches it.
     */
    private val batchViewModel: BatchViewModel by inject()
    private val doubtsRepository: DoubtsRepository by inject()
    private val utils: Utils by inject()
    internal val imageHelper: ImageHelper by inject()
    private val askDoubtViewModel: AskDoubtViewModel by inject()
    private val alertDialogHelper: AlertDialogHelper by inject()

    var categoryAdapter: ArrayAdapter<String>? = null
    private lateinit var courseTagAdapter: CourseTagAdapter

    var galleryAdapter: GalleryAdapter? = null

    //global variables
    var uploadFileDisposable: DisposableSingleObserver<UploadResponse>? = null
    /**
     * Set to true just before a cropped image is uploaded, and set back to false when an upload
     * succeeds.
     */
    var uploading: Boolean = false
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Replaced by each non-empty linked-courses response. A course's position in this list is also
     * the id it has in the selection dialog, and that id is what selectedCourseIDs stores.
     */
    private val courseList = kotlin.collections.ArrayList<CourseOfferedItem>()
    /**
     * Both lists grow across dialog submissions without duplicates. Names decide whether the tag
     * area shows, and positions decide which courses the tags and the request contain.
     */
    private val selectedCourseNames = kotlin.collections.ArrayList<String>()
    private val selectedCourseIDs = kotlin.collections.ArrayList<Int>()
    /**
     * Derived from selectedCourseIDs by showTags and cleared on every call, so it is never edited
     * on its own except by the removal handler.
     */
    private val finalCourseList = kotlin.collections.ArrayList<CourseOfferedItem>()
    private val TAG = "BatchCreateActivityTAG"
    var categoryList = ArrayList<RespProductCategory>()
    /**
     * Stays empty until the spinner reports a selection, and the submit check refuses an empty
     * value.
     */
    var categoryId = ""
    private var imageUrl:String = ""

    /**
     * Holds the observers of the picker's resize step so onDestroy can cancel them together.
     */
    internal val compositeDisposable = CompositeDisposable()
    /**
     * Uploaded image URLs in upload order. Submit copies this list, so removals made in the
     * gallery are reflected in the request.
     */
    var galleryList: ArrayList<String> = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_products)

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Add Product"

        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        // Starts with an empty adapter. showTags puts a new adapter on the tag list whenever there
        // is something to show.
        courseTagAdapter = CourseTagAdapter(ArrayList(), this@AddProductsActivity)

        // Both loads run in parallel. Their results fill courseList and the category spinner
        // later, on the main thread.
        callLinkedCoursesAPI()
        getProdCategory()

        findViewById<ConstraintLayout>(R.id.clSelectBatch).setOnClickListener {
            showMultiSelectDialog()
        }
        findViewById<MaterialTextView>(R.id.tvUploadGallary).setOnClickListener {
            // Opens the cropper only when utils reports the permission as held. Otherwise it shows
            // the helper's dialog and nothing is picked.
            if (utils.checkPermission()) {
                startCroping()
            } else {
                alertDialogHelper.showDialog(this)
            }
        }

        val spinner: Spinner = findViewById(R.id.spCategory)
        spinner!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                (parent?.getChildAt(0) as? TextView)?.textSize = 12f
                // Valid because the spinner's entries were built from categoryList in the same
                // order, so a spinner position is also a list index. A category whose id is null
                // throws here.
                categoryId = categoryList[position].id!!
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })

        findViewById<TextView>(R.id.tvCreateAssignment).setOnClickListener(View.OnClickListener {
            // Checks run in a fixed order: title, description, price, category, then course. Only
            // the first failure is reported, and later fields are not looked at until it is fixed.
            if (!findViewById<EditText>(R.id.tvProductTitle).text.isBlank()) {
                if (!findViewById<EditText>(R.id.tvProductDesc).text.isBlank()) {
                    if (!findViewById<EditText>(R.id.tvProductPrice).text.isBlank()) {
                        if (categoryId.isNotBlank()) {
                            if (selectedCourseIDs.isNotEmpty()) {
                                // Turns dialog positions back into server ids. For example,
                                // selectedCourseIDs [2, 0] yields courseList[2]._id and then
                                // courseList[0]._id, in the order of selection.
                                val selectedId = ArrayList<String>()
                                for (j in selectedCourseIDs) {
                                    selectedId.add(courseList[j!!]._id!!)
                                }
                                // Wraps each uploaded URL in a Gallery entry, keeping upload
                                // order. With no uploads the request carries an empty gallery.
                                val gallery = ArrayList<Gallery>()
                                for (j in 0 until galleryList.size) {
                                    var gl = Gallery()
                                    gl.imageURL = galleryList[j]
                                    gallery.add(gl)
                                }
                                addProductInStore(selectedId, gallery)
                            } else {
                                Toast.makeText(
                                    this@AddProductsActivity,
                                    "Atleast select a course",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Toast.makeText(this@AddProductsActivity, "Please Select a category",Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        findViewById<EditText>(R.id.tvProductPrice).error = "Mandatory"
                    }
                } else {
                    findViewById<EditText>(R.id.tvProductDesc).error = "Mandatory"
                }
            } else {
                findViewById<EditText>(R.id.tvProductTitle).error = "Mandatory"
            }
        })
        // Puts this screen's handler into the property held on BatchCreateActivity, so removals
        // reported through that property update this screen's selection.
        BatchCreateActivity.removeCourseInterface = object: BatchCreateActivity.RemoveCourseInterface{
            override fun onRemove(courseOfferedItem: CourseOfferedItem) {
                // Matches by _id, so every entry with that id is dropped from the displayed list.
                finalCourseList.removeAll { item -> item._id == courseOfferedItem._id }

                // Finds the course's position in courseList by _id. If several entries match, the
                // last one wins. If none match, index stays -1, and no position is removed.
                var index = -1

                for (item in courseList) {
                    if (item._id == courseOfferedItem._id) {
                        index = courseList.indexOf(item)
                    }
                }

                if(selectedCourseIDs.contains(index)) {
                    // On a list of Int this removes the value equal to index, not the element at
                    // that position.
                    selectedCourseIDs.remove(index)
                }

                val name = courseOfferedItem.name

                selectedCourseNames.remove(name)
                // showTags then rebuilds finalCourseList from the remaining positions and sets a
                // fresh adapter. If no names are left, it hides the tag list instead.
                courseTagAdapter = CourseTagAdapter(finalCourseList, this@AddProductsActivity)
                courseTagAdapter.notifyDataSetChanged()
                showTags()
            }
            override fun onRemoveV2(courseV2: RespBatchesInOrganisationV2.Batche.CourseOfferedV2) {}
        }


    }

    /**
     * Disposing the upload observer and the resize observers stops their callbacks from reaching a
     * destroyed activity.
     */
    override fun onDestroy() {
        uploadFileDisposable?.dispose()
        compositeDisposable.dispose()
        super.onDestroy()
    }

    private fun callLinkedCoursesAPI() {

        // An empty string is sent when no organisation has been stored.
        val orgId = Prefs.getString("my_organization", "")

        batchViewModel.fetchLinkedCoursesInOrg(ReqFetchOrgCourses(orgId))

        // An empty or null response keeps the previous courseList, and null entries are skipped,
        // so positions count only non-null courses.
        batchViewModel.linkedCoursesInOrganisation.observe(this, Observer {
            if (it != null && it.courseOffered?.isNotEmpty() == true) {
                courseList.clear()
                it.courseOffered?.forEach { course ->
                    if (course != null) {
                        courseList.add(course)

                    }
                }
            }
        })

        batchViewModel.batchError().observe(this, Observer {
            utils.showError(it)
        })
    }

    /**
     * The cropped result comes back to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    fun startCroping() {
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this)
    }

    private fun showMultiSelectDialog() {
        // Built fresh on every open from the current courseList, so the dialog lists whatever
        // courses have loaded so far. Before the load returns, it is empty.
        val payload = getMultiSelectModelList(courseList)

        MultiSelectDialog()
            .title("Select Courses")
            .titleSize(20F)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(payload)
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    // Merges the submitted ticks into the running selection and skips entries
                    // already held. Nothing is taken out of the lists here. Removal goes through
                    // the handler registered in onCreate.
                    selectedIds?.size?.let {
                        for (i in 0 until it) {
                            // Null names are not added, but their positions still are, so the two
                            // lists can differ in length.
                            if (!selectedCourseNames.contains(selectedNames?.get(i)) && selectedNames!=null) {
                                selectedNames[i]?.let {
                                    selectedCourseNames.add(it)
                                }
                            }

                            if (!selectedCourseIDs.contains(selectedIds[i])) {
                                selectedCourseIDs.add(selectedIds[i])
                            }
                        }
                        showTags()
                    }
                }

                override fun onCancel() {

                }

            })
            .show(supportFragmentManager, TAG)
    }

    /**
     * Uses each course's list position as its dialog id. For example, courses [A, B, C] become (0,
     * A), (1, B), (2, C), and those ids index straight back into courseList.
     */
    private fun getMultiSelectModelList(courseList: ArrayList<CourseOfferedItem>): kotlin.collections.ArrayList<MultiSelectModel> {
        val list = kotlin.collections.ArrayList<MultiSelectModel>()
        for (i in 0 until  courseList.size) {
            list.add(MultiSelectModel(i, courseList[i].name))
        }
        return list
    }

    private fun showTags() {
        // Cleared first so repeated calls never stack duplicates. The list is rebuilt only when
        // names exist.
        finalCourseList.clear()
        // With no names, the placeholder prompt is shown in place of the tag list.
        if (selectedCourseNames.isEmpty()) {
            findViewById<TextView>(R.id.tvProductSelectCourse).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvProductCourseTags).visibility = View.GONE
        } else {
            // Tags follow the order in which positions were selected, not the order of courseList.
            for (i in selectedCourseIDs) {
                finalCourseList.add(courseList[i])
            }
            findViewById<TextView>(R.id.tvProductSelectCourse).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvProductCourseTags).visibility = View.VISIBLE
            // Lays the tags out along a row, packed toward the start.
            val layoutManager =
                FlexboxLayoutManager(this@AddProductsActivity, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvProductCourseTags).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvProductCourseTags).adapter =
                CourseTagAdapter(
                    finalCourseList,
                    this@AddProductsActivity
                )
        }
    }

    fun getProdCategory(){
        // Same token scheme as the submit request. When no token is stored, the header carries
        // only the prefix and a space.
        val categoryAPI = "Bearer "+ Prefs.getString("token", " ")
        val productCategoryReqBody = ReqProductCategory()
        productCategoryReqBody.orgId = Prefs.getString("my_organization", "")

        // Retrofit delivers these callbacks on the main thread, so views and Toasts can be touched
        // directly.
        userService.fetchProductCategory(categoryAPI, productCategoryReqBody).enqueue(object : Callback<List<RespProductCategory>> {
            override fun onFailure(call: Call<List<RespProductCategory>>, t: Throwable) {
                Toast.makeText(this@AddProductsActivity, "Error fetching categories", Toast.LENGTH_SHORT).show()
            }
            override fun onResponse(call: Call<List<RespProductCategory>>, response: Response<List<RespProductCategory>>) {
                if (response.isSuccessful) {
                    val it = response.body()
                    // A successful response with a null body throws here. An empty list leaves the
                    // spinner and categoryList as they were.
                    if(it!!.isNotEmpty()){
                        val arraySpinner = ArrayList<String>()
                        // Names go in the same order as the response, which keeps spinner
                        // positions equal to categoryList indices.
                        for(i in 0 until it.size){
                            arraySpinner.add(it[i].name!!)
                        }
                        categoryList = it as ArrayList<RespProductCategory>
                        categoryAdapter = ArrayAdapter(this@AddProductsActivity,android.R.layout.simple_spinner_item, arraySpinner)
                        categoryAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        val spinner: Spinner = findViewById(R.id.spCategory)
                        // Giving the spinner an adapter selects position 0, which normally fires
                        // onItemSelected and fills categoryId with the first category.
                        spinner!!.adapter = categoryAdapter
                    }
                }
            }
        })
    }

    /**
     * Expects course ids already resolved from positions and gallery entries built from
     * galleryList. It reads the text fields again itself.
     */
    fun addProductInStore(selectedId:ArrayList<String>, gallery:List<Gallery>){
        // Bearer header built from the stored token, the same as for the category fetch.
        val categoryAPI = "Bearer "+ Prefs.getString("token", " ")
        var addProductRequest = ReqAddStoreProduct()
        addProductRequest.courses = selectedId
        addProductRequest.title = findViewById<EditText>(R.id.tvProductTitle).text.toString()
        addProductRequest.description = findViewById<EditText>(R.id.tvProductDesc).text.toString()
        // The price must parse as a whole number. "250" gives 250, while "12.5" or a value that
        // does not fit marks the price field and no request is built.
        val price = findViewById<EditText>(R.id.tvProductPrice).text.toString().toIntOrNull()
        if (price == null) {
            findViewById<EditText>(R.id.tvProductPrice).error = "Enter a whole number"
            return
        }
        addProductRequest.price = price

        addProductRequest.gallery = gallery
        // The organisation id and the category chosen in the spinner complete the request body.
        addProductRequest.orgId = Prefs.getString("my_organization", "")
        addProductRequest.productCategory = categoryId

        userService.addProductToStore(categoryAPI, addProductRequest).enqueue(object : Callback<RespAddStoreProduct> {
            override fun onFailure(call: Call<RespAddStoreProduct>, t: Throwable) {
                Toast.makeText(this@AddProductsActivity, "Error Adding Product", Toast.LENGTH_SHORT).show()
            }
            override fun onResponse(call: Call<RespAddStoreProduct>, response: Response<RespAddStoreProduct>) {
                if (response.isSuccessful) {
                    val it = response.body()
                    // The screen closes only on a successful response. Other responses leave it
                    // open with an error message.
                    Toast.makeText(this@AddProductsActivity, it!!.message, Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    // An unsuccessful response leaves the screen and all entered data in place, so
                    // the user can submit again.
                    Toast.makeText(this@AddProductsActivity, "Error Adding Product", Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    /*
    * override method after pick or cpature the image using library
    * */
    override fun onActivityResult(requestCode : Int , resultCode : Int , data :Intent?){
        // Two image sources share this callback. EasyImage claims its own request codes, and the
        // cropper's result is checked separately below.
        super.onActivityResult(requestCode, resultCode, data)

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {
                e.printStackTrace()
            }
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
                // Only the first returned file is used when several are picked.
                val imageFile = imageFiles[0]
                if (imageFile != null) {
                    val disposableObserver = object : DisposableObserver<File>() {
                        override fun onNext(saveFile: File) {
                            BitmapFactory.decodeFile(saveFile.getAbsolutePath())
                            // Shrinks and rewrites the file in place. A null result means it could
                            // not be read or decoded.
                            val file = saveBitmapToFile(saveFile)
                            if (file == null) {
                                Toast.makeText(this@AddProductsActivity, "Could not read image", Toast.LENGTH_SHORT).show()
                                return
                            }
                            // Sent as a multipart part named "file" with a random UUID file name,
                            // so no two uploads share a name.
                            val fbody = RequestBody.create(MediaType.parse("image/*"), file)
                            val body = MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", fbody)
                            uploadFileToServer(body)
                        }
                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }
                        override fun onComplete() {
                        }
                    }
                    // The observer is kept in compositeDisposable so onDestroy can stop it if the
                    // screen closes first.
                    imageHelper.saveBitmapToFile(imageFile).subscribe(disposableObserver)
                    compositeDisposable.add(disposableObserver)
                }
            }
        })




        // Cancelled crops return no data and are ignored.
        if (requestCode === CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && data != null) {
            val result = CropImage.getActivityResult(data)
            if (resultCode === Activity.RESULT_OK) {
                val resultUri: Uri = result.uri
                try {
                    MediaStore.Images.Media.getBitmap(contentResolver, resultUri)
                    // Uses the path part of the result Uri as a file path. A Uri without a path
                    // throws here, and only an IOException is caught below.
                    val imagePath: String = resultUri.path!!
                    val file = saveBitmapToFile(File(imagePath))
                    if (file == null) {
                        Toast.makeText(this@AddProductsActivity, "Could not read image", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val fbody = RequestBody.create(MediaType.parse("image/*"), file)
                    val body = MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", fbody)
                    uploading = true
                    uploadFileToServer(body)

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }else if (resultCode === CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                Log.i("imageerror", error.toString())
            }
        }

    }

    /*
 * override method after picking or capture for write permission
 * */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Request code 1 is the only one handled. The chooser opens only if the first permission
        // reported is WRITE_EXTERNAL_STORAGE and it was granted. The pick then returns to
        // onActivityResult's EasyImage branch.
        when(requestCode){
            1 -> {
                if(grantResults.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                    EasyImage.openChooserWithGallery(this, "Select Your Image", 0)
                }else{
                    utils.showMessage("Not granted")
                }
            }
        }
    }

    /**
     * Decodes in two passes. The first reads only the dimensions. The second decodes with a
     * power-of-two sample size chosen so both sides stay at least twice REQUIRED_SIZE. The file is
     * then overwritten as a quality-100 JPEG and returned. Any exception, such as a null file or
     * an image that cannot be decoded, returns null.
     */
    fun saveBitmapToFile(file: File?): File? {
        try {
            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            var inputStream = FileInputStream(file)
            BitmapFactory.decodeStream(inputStream, null, o)
            inputStream.close()
            // The new size we want to scale to
            val REQUIRED_SIZE = 75
            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // Doubles the scale while both halved dimensions still reach 75. For 1200x800 the
            // scale goes 1→2→4→8. It stops at 8 because 800/8/2 = 50 is below 75, so the decoded
            // bitmap is about 150x100.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                o.outHeight / scale / 2 >= REQUIRED_SIZE
            ) {
                scale *= 2
            }
            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)
            val selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()

            // here i override the original image file
            file!!.createNewFile()
            val outputStream = FileOutputStream(file)
            selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
            return file
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Each call swaps in a new observer. The network work runs on the io scheduler and the result
     * arrives on the main thread, so the gallery can be updated in place.
     */
    internal fun uploadFileToServer(body: MultipartBody.Part) {
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(uploadResponse: UploadResponse) {
                Log.i("jcsn",uploadResponse.message)
                // Only a successful upload adds its URL. Failures show a Toast and leave the
                // gallery as it was.
                setGalleryAdapter(uploadResponse.url)
                uploading = false
                Toast.makeText(this@AddProductsActivity,"Image uploaded successfully",Toast.LENGTH_SHORT).show()
            }
            override fun onError(e: Throwable) {
                Log.i("fayugd","")
                Toast.makeText(this@AddProductsActivity, "Image upload failed", Toast.LENGTH_SHORT).show()
            }
        }
        doubtsRepository.uploadImage(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(uploadFileDisposable!!)
    }

    /**
     * Appends the URL, then sets a new layout manager and a new adapter on every call. Clicking an
     * item removes that position from galleryList, so it is not sent on submit.
     */
    fun setGalleryAdapter(url:String){
        galleryList.add(url)
        findViewById<RecyclerView>(R.id.rvGallery).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        galleryAdapter = GalleryAdapter(this, galleryList, object : EventListeners{
            override fun click(pos: Int) {
                galleryList.removeAt(pos)
                galleryAdapter!!.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.rvGallery).setAdapter(galleryAdapter)
    }

}
