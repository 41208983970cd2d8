/*
 * Shows a rounded bottom sheet where an admin views and changes the batches a student belongs to.
 * When the view is created, the sheet requests the student's current batches and all of the
 * organisation's batches. The first response draws the tags and fills the selected ids, and the
 * second supplies the names offered in the multi-select dialog. A dialog submit replaces the
 * selection by matching dialog positions against allBatches. The submit button sends the selected
 * ids with the organisation and student, and the update response shows a toast and closes the
 * sheet.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.batch.ReqUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.RespUpdateStudentBatch
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.batch.adapter.BatchesTagAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel

import org.koin.android.ext.android.inject

class ChangeBatchFragment(studentId:String = "") : RoundedBottomSheetDialogFragment() {
    // Kept in the arguments, which the system hands back to the sheet that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putString("studentId", studentId) } }
    /**
     * The id is read from the arguments rather than the constructor parameter, so a recreated
     * sheet still has it. The !! holds because init always stores the key, with "" as the default.
     */
    val studentId get() = requireArguments().getString("studentId")!!


    /**
     * Holds the student's current batches and is replaced wholesale by each response from the
     * first observer.
     */
    var batches = ArrayList<RespUserBatches>()
    var batchList = ArrayList<String>()
    


    /**
     * Holds the ids sent on submit. It is filled from the student's current batches, replaced on
     * each dialog submit and shrunk by tag clicks.
     */
    var selectedBatchId = arrayListOf<String>()
    /**
     * Pairs index by index with selectedBatchId after a dialog submit and supplies the tag labels.
     */
    var selectedBatchName = arrayListOf<String>()

    private val batchViewModel: BatchViewModel by inject()
    /**
     * Filled in the same loop order as allBatchList, so index i names the same batch in both
     * lists. The dialog's position ids depend on this.
     */
    var allBatches = ArrayList<BatchesItem>()

    var allBatchList = ArrayList<String>()

    private val studentAssignmentViewModel: StudentAssignmentViewModel    by inject()



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_batch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The organisation id comes from shared preferences and defaults to "".
        val batches = ReqUserBatches(studentId , Prefs.getString("my_organization",""))
        studentAssignmentViewModel.fetchBatchesInOrganisation(batches)

        studentAssignmentViewModel.batchesInOrganisationResponse().observe(this, object: Observer<List<RespUserBatches>> {
            override fun onChanged(response: List<RespUserBatches>?) {
                batchList.clear()
                this@ChangeBatchFragment.batches.clear()
                // The cast expects the delivered list to be an ArrayList. The clear() before it
                // empties only the previous list object.
                this@ChangeBatchFragment.batches = response as ArrayList<RespUserBatches>

                for(i in 0 until this@ChangeBatchFragment.batches.size) {
                    // A batch with a null name shows as an empty tag. The !! calls require every
                    // entry to carry a batch with an _id.
                    this@ChangeBatchFragment.batchList.add(this@ChangeBatchFragment.batches[i].batches!!.name ?: "")
                  this@ChangeBatchFragment.selectedBatchId.add(this@ChangeBatchFragment.batches[i].batches!!._id!!)
                }
                showTags(batchList)
            }
        })

        // The dialog offers no choices until this response arrives, because allBatchList starts
        // empty.
        batchViewModel.fetchAllBatchesInOrg()
        batchViewModel.orgBatches.observe(this, object : Observer<RespOrgBatches> {
            override fun onChanged(response: RespOrgBatches) {
                allBatchList.clear()
                this@ChangeBatchFragment.allBatches.clear()
                this@ChangeBatchFragment.allBatches = response.batches as ArrayList<BatchesItem>

                for (i in 0 until allBatches.size){
                        this@ChangeBatchFragment.allBatchList.add(this@ChangeBatchFragment.allBatches[i].name ?: "")
                }
            }
        })



        //Click Listeners
        requireView().findViewById<ConstraintLayout>(R.id.clModifyBatch)
            .setOnClickListener {
                showMultiSelectDialog()
            }

        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener {
                this.dismiss()
            }

        requireView().findViewById<TextView>(R.id.tvModifyHomework).setOnClickListener {

            // With no ids selected, the API is not called and only a toast is shown.
            if (selectedBatchId.isNotEmpty()) {
                Log.d("ChangeBatchTAG", "Selected Batches: $selectedBatchId")

                val batch  = ReqUpdateStudentBatch(
                    selectedBatchId,
                    Prefs.getString("my_organization",""),
                    studentId
                )
                //Api Hit
                batchViewModel.updateStudentBatches(batch)
            }else{
                Toast.makeText(context, "Please select one or more batches", Toast.LENGTH_SHORT).show()
            }

        }

        // Any emitted response is treated as success, and dismiss() then closes the sheet.
        batchViewModel.updateStudentBatchResponse().observe(this, object : Observer<RespUpdateStudentBatch> {
            override fun onChanged(response: RespUpdateStudentBatch) {
                Toast.makeText(context, "Batches updated successfully", Toast.LENGTH_SHORT).show()
                dismiss()
            }
        })
    }

    private fun showMultiSelectDialog(){
        // For example, allBatchList ["A","B","C"] becomes the models (0,"A"), (1,"B") and (2,"C").
        val multiSelectModelList = getMultiSelectModelList(allBatchList)

        val multiSelectDialog = MultiSelectDialog()
            .title("Select Batches") //setting title for dialog
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1) //at least 1 selection required
            .multiSelectList(multiSelectModelList)
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener{
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?) {
                        // For example, selectedIds [0,2] with allBatches [A,B,C] gives the ids and
                        // names of A and C, and the tags are then redrawn from those names.
                        if (selectedIds != null) {
                            selectedBatchId.clear()
                            selectedBatchName.clear()

                            // The dialog's ids are list positions, which match the indices of
                            // allBatches, so real batch ids are recovered by position.
                            for (i in 0 until this@ChangeBatchFragment.allBatches.size) {
                                if (selectedIds.contains(i)) {
                                    selectedBatchId.add(this@ChangeBatchFragment.allBatches[i]._id!!)
                                    selectedBatchName.add(this@ChangeBatchFragment.allBatches[i].name ?: "")
                                }
                            }
                            showTags(selectedBatchName)
                    }
                }

                // Cancelling keeps the previous selection and only warns when nothing is selected.
                override fun onCancel() {
                    if (selectedBatchId.isEmpty()){
                        Toast.makeText(activity, "Select one or more Batches", Toast.LENGTH_SHORT).show()
                    }
                }
            })

        multiSelectDialog.show(activity!!.supportFragmentManager, "TAG")
    }

    /**
     * An empty list shows the hint and hides the tag list. Otherwise, each call sets a fresh
     * flexbox layout and a new adapter.
     */
    private fun showTags(nameList:List<String>){
        if (nameList.isEmpty()){
            requireView().findViewById<TextView>(R.id.tvHintSelectBatch).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.GONE
        }else {
            requireView().findViewById<TextView>(R.id.tvHintSelectBatch).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.VISIBLE

            val layoutManager = FlexboxLayoutManager(activity, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START

            requireView().findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvBatchTags).adapter = activity?.let { BatchesTagAdapter(nameList as ArrayList<String>, it,object : EventListeners{
                override fun click(pos: Int) {
                    // Removes the id at the clicked tag's position from the list sent on submit.
                    // Tag positions follow the order of the names passed to showTags.
                    selectedBatchId.removeAt(pos)
                }
            } ) }
        }
    }

    /**
     * Each model's id is its list position, not a batch id, which is why onSelected maps positions
     * back through allBatches.
     */
    private fun getMultiSelectModelList(operatingAreaList: ArrayList<String>):ArrayList<MultiSelectModel>{
        val multiSelectModelList = ArrayList<MultiSelectModel>()
        for (i in 0 until operatingAreaList.size){
            multiSelectModelList.add(MultiSelectModel(i,operatingAreaList[i]))
        }
        return multiSelectModelList
    }

}
