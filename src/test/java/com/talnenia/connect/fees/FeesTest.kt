/*
 * Drives the admin's fee screens through Robolectric against the in-memory `data` store from
 * `AppTest`. The helpers at the top seed batches, students, fees and a bank account for the
 * organisation, then walk the app's own navigation to reach a screen. `nextController` and
 * `installments` keep an `ActivityController`, so a test can pause, resume or recreate the list.
 * Each test seeds rows, then drives clicks, text and date dialogs. It checks the rows the screens
 * show, the toasts, which activity starts, and the rows left in the store.
 */
package com.talnenia.connect.fees

import android.app.Activity
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.fees.activity.CreateBatchInstallmentActivity
import com.talnenia.connect.admin.views.fees.activity.CreateInstallmentActivity
import com.talnenia.connect.admin.views.fees.activity.EditInstallmentActivity
import com.talnenia.connect.admin.views.fees.activity.InstallmentActivity
import com.talnenia.connect.admin.views.fees.activity.InstallmentBatchActivity
import com.talnenia.connect.admin.views.fees.fragment.PaymentInfoBottomSheet
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.firebase.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/**
 * Every test in this class runs under the 400dp by 800dp screen qualifiers.
 */
@Config(qualifiers = "w400dp-h800dp")
class FeesTest : AppTest() {
    /**
     * A getter, so it reads the organisation's id from the current `data` on each use.
     */
    private val org get() = data.organisation.get("id").asString

    /**
     * Every batch gets the organisation's id and an explicit JSON null `deletedAt`. The name is
     * what the navigation helpers later match rows by.
     */
    private fun batch(name: String): JsonObject = data.insert("batches", JsonObject().apply {
        addProperty("name", name); addProperty("orgId", org); add("deletedAt", JsonNull.INSTANCE)
    })

    /**
     * The new account is put in exactly one batch, whose id is read from the given batch row.
     */
    private fun student(name: String, phone: String, batch: JsonObject) = data.account(org, name, phone, "pw", 1).apply {
        add("batches", JsonArray().apply { add(batch.get("id").asString) })
    }

    /**
     * `studentId` and `userId` both get the student's id. The fixed ISO timestamps put the
     * reminder five days before the payment date. `status` holds the paid flag, which is false
     * unless `paid` is passed.
     */
    private fun fee(student: JsonObject, batch: JsonObject, amount: Int, description: String, paymentType: String = "Cash", paid: Boolean = false) =
        data.insert("fees", JsonObject().apply {
            addProperty("orgId", org); addProperty("studentId", student.get("id").asString); addProperty("userId", student.get("id").asString)
            addProperty("batchId", batch.get("id").asString); addProperty("amount", amount); addProperty("description", description)
            addProperty("paymentDate", "2030-05-10T04:30:00"); addProperty("reminderDate", "2030-05-05T04:30:00")
            addProperty("paymentType", paymentType); addProperty("status", paid)
        })

    /**
     * Whether the organisation's bank account is approved decides whether installments can be
     * created. With no such row, the list screen shows the bank details sheet instead.
     */
    private fun bankAccount(approved: Boolean) = data.insert("bankAccounts", JsonObject().apply {
        addProperty("orgId", org); addProperty("beneficiaryName", "Sunrise Coaching"); addProperty("accountType", "Current Account")
        addProperty("accountNumber", "1234567890"); addProperty("ifscCode", "SBIN0000001"); addProperty("approved", approved)
    })

    /**
     * Reads the organisation's fee rows afresh, so each assertion sees what the screens have
     * written so far.
     */
    private fun fees() = data.inOrg("fees", org)

    /** Like [next], keeping the controller to take the screen through its lifecycle. */
    private fun <T : Activity> nextController(from: Activity): ActivityController<T> {
        // The next started intent is captured inside the wait condition, because reading it from
        // the shadow consumes it.
        var intent: Intent? = null
        waitFor("an activity to start") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        // The activity class is loaded by name from the intent's component. The cast is unchecked,
        // so a mismatched `T` only fails where the screen is used as `T`.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<T>, intent).setup()
    }

    /**
     * Only the rows the RecyclerView has laid out as child views, not every adapter item.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.rv(id: Int) = findViewById<RecyclerView>(id)
    private fun Activity.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun toast(text: String) = waitFor("the toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    /** Admin → batches tab → the batch → the student → the fees icon: the student's installments. */
    private fun installments(batch: JsonObject, student: JsonObject, rowsShown: Int): ActivityController<InstallmentActivity> {
        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        home.click(R.id.rlFour)
        // Elvis binds tighter than `>`, so a list not yet found counts as 0 rows and the wait goes
        // on.
        waitFor("the batches") { home.rv(R.id.rvBatchesRegistered)?.childCount ?: 0 > 0 }
        // `first` throws if no laid-out row carries the batch's name, so the batch must be among
        // the rows on screen.
        rows(home.rv(R.id.rvBatchesRegistered)).first { it.text(R.id.tvBatchTitle) == batch.get("name").asString }.performClick()
        val manage = next<Activity>(home)
        waitFor("the students") { manage.rv(R.id.rvStudents).childCount > 0 }
        rows(manage.rv(R.id.rvStudents)).first { it.text(R.id.tvStudentTitle) == student.get("name").asString }
            .findViewById<View>(R.id.btnViewStudent).performClick()
        val profile = next<Activity>(manage)
        profile.click(R.id.ivFees)
        val screen = nextController<InstallmentActivity>(profile)
        waitFor("the installments") {
            // Waiting for the progress bar to be gone as well keeps `rowsShown == 0` from passing
            // before the load has finished, when the list is still empty.
            screen.get().findViewById<View>(R.id.pbInstallment).visibility == View.GONE && screen.get().rv(R.id.rvCreatedInstallments).childCount == rowsShown
        }
        return screen
    }

    private fun row(screen: Activity, description: String) =
        rows(screen.rv(R.id.rvCreatedInstallments)).first { it.text(R.id.tvDesc) == description }

    private fun pickDate(field: View, daysFromNow: Int) {
        // Opens the field's date dialog, sets it to today plus `daysFromNow` and confirms. For
        // example, 10 sets the date ten calendar days ahead, rolling over the month end through
        // `Calendar.add`.
        field.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysFromNow) }
        dialog.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Returns only once the dialog has closed, so the next pick or click sees the field
        // already updated.
        waitFor("the date") { !dialog.isShowing }
    }

    @Test
    fun aStudentsInstallmentsAreListedFromTheProfile() {
        // An approved account is seeded, so the list is expected without the bank sheet (checked
        // at the end).
        bankAccount(approved = true)
        val batch = batch("Physics 11")
        val anu = student("Anu Rao", "9800000001", batch)
        fee(anu, batch, 1500, "Term 1", paid = true)
        fee(anu, batch, 2000, "Term 2")
        // A fee of a second student in the same batch must not show on the first student's list,
        // which is why `rowsShown` is 2.
        fee(student("Bala Iyer", "9800000002", batch), batch, 900, "Other student's")
        val screen = installments(batch, anu, 2).get()
        // Each row renders the amount as "Rs. <amount>/-" and shows the paid flag as "Paid" or
        // "Due" in `tvPaymentType`, in the order the fees were inserted.
        assertEquals(listOf(Triple("Term 1", "Rs. 1500/-", "Paid"), Triple("Term 2", "Rs. 2000/-", "Due")),
            rows(screen.rv(R.id.rvCreatedInstallments)).map { Triple(it.text(R.id.tvDesc), it.text(R.id.tvAmount), it.text(R.id.tvPaymentType)) })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llNoInstallment).visibility)
        // With an approved account, no `payment_info` sheet is added.
        assertNull(screen.supportFragmentManager.findFragmentByTag("payment_info"))
    }

    @Test
    fun theAdminFeePushOpensTheStudentsInstallments() {
        bankAccount(approved = true)
        val batch = batch("Physics 11")
        val anu = student("Anu Rao", "9800000001", batch)
        fee(anu, batch, 1500, "Term 1")
        fee(anu, batch, 2000, "Term 2")
        login<AdminHomePageActivity>(ADMIN, "admin123")
        val app = RuntimeEnvironment.getApplication()
        // Delivers a push straight to the messaging service's `onMessageReceived`, without a real
        // push. The data keys carry the "admin_fee" type, the student's, batch's and
        // organisation's ids, and the app's package name.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("admin").setData(mapOf("field7" to "admin_fee", "field2" to anu.get("id").asString,
                "field3" to batch.get("id").asString, "field8" to org, "field9" to app.packageName, "title" to "Fees", "message" to "Anu Rao's fee")).build())
        // `single()` fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The intent inside the notification's pending intent is replayed to build the list
        // screen, as tapping the notification would.
        val intent = shadowOf(notification.contentIntent).savedIntents.last()
        val screen = Robolectric.buildActivity(InstallmentActivity::class.java, intent).setup().get()
        waitFor("the installments") { screen.rv(R.id.rvCreatedInstallments).childCount == 2 }
        assertEquals(listOf("Term 1", "Term 2"), rows(screen.rv(R.id.rvCreatedInstallments)).map { it.text(R.id.tvDesc) })
    }

    @Test
    fun anInstallmentIsCreatedWithItsDescriptionAndPaymentTypeInTheirOwnFields() {
        bankAccount(approved = true)
        val batch = batch("Physics 11")
        val anu = student("Anu Rao", "9800000001", batch)
        fee(anu, batch, 1500, "Term 1")
        val list = installments(batch, anu, 1)
        // Opens the create screen; the account was seeded as approved.
        list.get().click(R.id.cdCreateInstallment)
        val create = next<CreateInstallmentActivity>(list.get())
        create.edit(R.id.etAdmount, "2500")
        create.edit(R.id.etDesc, "Term 2 tuition")
        // The start field gets the later date (10 days ahead) and the end field the earlier one (5
        // days), which matches the check below that the reminder comes before the payment date.
        pickDate(create.findViewById(R.id.tvStartDate), 10)
        pickDate(create.findViewById(R.id.tvEndDate), 5)
        create.click(R.id.tvAdd)
        toast("Installment created successfully")
        assertTrue(create.isFinishing)
        // The new fee is found by its amount. `single` also fails if the create step wrote more
        // than one 2500 row.
        val made = fees().single { it.get("amount").asInt == 2500 }
        // The payment type is stored as "Cash" although none was picked, and the status is unpaid.
        // Student and batch come from the screen the create was opened from.
        assertEquals(listOf("Term 2 tuition", "Cash", anu.get("id").asString, batch.get("id").asString, false),
            listOf(made.get("description").asString, made.get("paymentType").asString, made.get("studentId").asString,
                made.get("batchId").asString, made.get("status").asBoolean))
        // Both dates are ISO timestamps in the same format, so comparing the strings orders them
        // in time.
        assertTrue(made.get("reminderDate").asString < made.get("paymentDate").asString)
        // Pausing and resuming the kept controller makes the list load again, and the new row then
        // appears.
        list.pause().resume()
        waitFor("the new installment") { list.get().rv(R.id.rvCreatedInstallments).childCount == 2 }
        assertEquals("Rs. 2500/-", row(list.get(), "Term 2 tuition").text(R.id.tvAmount))
    }

    @Test
    fun anUnapprovedAccountShowsApprovalPendingAndNothingOpens() {
        bankAccount(approved = false)
        val batch = batch("Physics 11")
        val anu = student("Anu Rao", "9800000001", batch)
        // No fees were seeded, so the helper waits for an empty, finished list.
        val list = installments(batch, anu, 0).get()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.llNoInstallment).visibility)
        list.click(R.id.cdCreateInstallment)
        toast("Account Approval Pending !!")
        // Nothing started: the approval check stops the create screen from opening, and no fee is
        // written.
        assertNull(shadowOf(list).nextStartedActivity)
        assertTrue(fees().isEmpty())
    }

    @Test
    fun creatingNeedsAnAmountADescriptionAndBothDates() {
        bankAccount(approved = true)
        val batch = batch("Physics 11")
        val anu = student("Anu Rao", "9800000001", batch)
        val list = installments(batch, anu, 0).get()
        list.click(R.id.cdCreateInstallment)
        val create = next<CreateInstallmentActivity>(list)
        // The checks run one field at a time: the amount first, then the description, then the
        // dates. Each click reports only the first missing field.
        create.click(R.id.tvAdd)
        assertEquals("Mandatory", create.findViewById<EditText>(R.id.etAdmount).error)
        create.edit(R.id.etAdmount, "2500")
        create.click(R.id.tvAdd)
        assertEquals("Mandatory", create.findViewById<EditText>(R.id.etDesc).error)
        create.edit(R.id.etDesc, "Term 2")
        pickDate(create.findViewById(R.id.tvStartDate), 10)
        create.click(R.id.tvAdd)
        // Only the start date was picked, so the date check fails. The toast is read at once,
        // because its text is set during the click.
        assertEquals("Enter valid collection and reminder date ", ShadowToast.getTextOfLatestToast())
        waitFor { true }
        assertTrue(fees().isEmpty())
    }

    @Test
    fun anEditedInstallmentKeepsItsPaymentTypeAndTakesTheNewAmountAndStatus() {
        bankAccount(approved = true)
        val batch = batch("Physics 11")
        val anu = student("Anu Rao", "9800000001", batch)
        // Two fees with different payment types, to check that the edit screen shows each one's
        // own type.
        fee(anu, batch, 1500, "Term 1", paymentType = "Cash")
        // `upi` is the object `insert` returned. The assertions after the edit read it directly
        // rather than querying the store again.
        val upi = fee(anu, batch, 2000, "Term 2", paymentType = "UPI")
        val list = installments(batch, anu, 2).get()
        row(list, "Term 2").findViewById<View>(R.id.tvEdit).performClick()
        val edit = next<EditInstallmentActivity>(list)
        waitFor { true }
        // The spinner shows the stored type, and the unpaid radio button matches the stored
        // `status` of false.
        assertEquals("UPI", edit.findViewById<Spinner>(R.id.spAccountType).selectedItem)
        assertEquals("2000", edit.findViewById<EditText>(R.id.etAmount).text.toString())
        assertTrue(edit.findViewById<RadioButton>(R.id.rbUnpaid).isChecked)
        // Blanking the amount and saving must give the "Mandatory" error before anything is saved.
        edit.edit(R.id.etAmount, "")
        edit.click(R.id.tvEdit)
        assertEquals("Mandatory", edit.findViewById<EditText>(R.id.etAmount).error)
        edit.edit(R.id.etAmount, "2200")
        // Marks the fee paid, so the saved `status` becomes true.
        edit.findViewById<RadioButton>(R.id.rbPaid).performClick()
        edit.click(R.id.tvEdit)
        toast("Installment updated successfully")
        // Only the amount and the status change. The payment type, description and payment date
        // keep their earlier values, and the other fee keeps its 1500.
        assertEquals(listOf(2200, true, "UPI", "Term 2", "2030-05-10T04:30:00"),
            listOf(upi.get("amount").asInt, upi.get("status").asBoolean, upi.get("paymentType").asString, upi.get("description").asString,
                upi.get("paymentDate").asString))
        assertEquals(1500, fees().first { it.get("description").asString == "Term 1" }.get("amount").asInt)

        row(list, "Term 1").findViewById<View>(R.id.tvEdit).performClick()
        val cash = next<EditInstallmentActivity>(list)
        waitFor { true }
        // For the fee stored as "Cash", the spinner selects the item "CASH".
        assertEquals("CASH", cash.findViewById<Spinner>(R.id.spAccountType).selectedItem)
    }

    @Test
    fun aDeletedInstallmentLeavesTheStandInAndTheList() {
        bankAccount(approved = true)
        val batch = batch("Physics 11")
        val anu = student("Anu Rao", "9800000001", batch)
        fee(anu, batch, 1500, "Term 1")
        fee(anu, batch, 2000, "Term 2")
        val list = installments(batch, anu, 2).get()
        // Clicking the card expands the row, which shows `llExapanded` and, with it, the delete
        // action.
        row(list, "Term 1").findViewById<View>(R.id.cdInstallments).performClick()
        assertEquals(View.VISIBLE, row(list, "Term 1").findViewById<View>(R.id.llExapanded).visibility)
        row(list, "Term 1").findViewById<View>(R.id.tvDelete).performClick()
        toast("Installment deleted successfully")
        // Only the other fee remains in the store.
        assertEquals(listOf("Term 2"), fees().map { it.get("description").asString })
        // The list reloads by itself after a delete, with no pause or resume of the screen.
        waitFor("the reload") { list.rv(R.id.rvCreatedInstallments).childCount == 1 }
        assertEquals("Rs. 2000/-", row(list, "Term 2").text(R.id.tvAmount))
    }

    /** Admin → dashboard's fee card: the batches to collect fees from. */
    private fun feeBatches(): InstallmentBatchActivity {
        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        // The dashboard's fee card leads to the batch list of the fee flow, not to the batches tab
        // used by `installments`.
        home.click(R.id.cdFeeCollection)
        val screen = next<InstallmentBatchActivity>(home)
        // Waits for at least one row, so callers must have seeded a batch first.
        waitFor("the batches") { screen.rv(R.id.rvBatchesRegistered).childCount > 0 }
        return screen
    }

    private fun batchInstallment(batch: JsonObject): CreateBatchInstallmentActivity {
        val screen = feeBatches()
        rows(screen.rv(R.id.rvBatchesRegistered)).first { it.text(R.id.tvBatchTitle) == batch.get("name").asString }.performClick()
        val create = next<CreateBatchInstallmentActivity>(screen)
        // The batch create screen must have been given the id of the tapped batch.
        assertEquals(batch.get("id").asString, create.batchId)
        return create
    }

    @Test
    fun theDashboardsFeeCardListsTheBatchesToCollectFrom() {
        batch("Physics 11")
        batch("Chemistry 12")
        val screen = feeBatches()
        // Both batches show as "Active", in the order they were inserted.
        assertEquals(listOf("Physics 11" to "Active", "Chemistry 12" to "Active"),
            rows(screen.rv(R.id.rvBatchesRegistered)).map { it.text(R.id.tvBatchTitle) to it.text(R.id.tvBatchStatus) })
    }

    @Test
    fun withoutBatchesTheFeeCardShowsTheEmptyMessage() {
        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        home.click(R.id.cdFeeCollection)
        val screen = next<InstallmentBatchActivity>(home)
        // With no batches, the wait is on the empty message instead of rows, and the progress bar
        // must be hidden by then.
        waitFor("the empty message") { screen.findViewById<View>(R.id.llNoItemError).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.pbRegisteredBatches).visibility)
    }

    @Test
    fun oneInstallmentForAWholeBatchGoesToEachOfItsStudents() {
        bankAccount(approved = true)
        val physics = batch("Physics 11")
        val students = listOf(student("Anu Rao", "9800000001", physics), student("Bala Iyer", "9800000002", physics))
        // A student in another batch, who must not get this installment.
        student("Chitra Das", "9800000003", batch("Chemistry 12"))
        val create = batchInstallment(physics)
        create.edit(R.id.etAmount, "3000")
        create.edit(R.id.etDesc, "Lab fee")
        pickDate(create.findViewById(R.id.tvBatchStartDate), 10)
        pickDate(create.findViewById(R.id.tvBatchEndDate), 3)
        create.click(R.id.tvAdd)
        // The toast reports how many students received the fee: 2 here, the physics students only.
        toast("Installment created for 2 students")
        assertTrue(create.isFinishing)
        // Compared as sets of student ids, so the order in which the rows were written does not
        // matter. The chemistry student's id must not appear.
        assertEquals(students.map { it.get("id").asString }.toSet(), fees().map { it.get("studentId").asString }.toSet())
        assertTrue(fees().all { it.get("amount").asInt == 3000 && it.get("description").asString == "Lab fee" && it.get("batchId").asString == physics.get("id").asString })
    }

    @Test
    fun aBatchInstallmentWaitsForApprovalAndThenForItsFields() {
        val account = bankAccount(approved = false)
        val physics = batch("Physics 11")
        student("Anu Rao", "9800000001", physics)
        val create = batchInstallment(physics)
        create.edit(R.id.etAmount, "3000")
        // The approval check runs before any field check: only the amount is filled, yet the toast
        // is about approval.
        create.click(R.id.tvAdd)
        toast("Account Approval Pending !!")
        // Approves the stored account row in place. The next click then passes approval without
        // reopening the screen.
        account.addProperty("approved", true)
        create.click(R.id.tvAdd)
        // With approval through, the missing description is reported next.
        waitFor("the field check") { create.findViewById<EditText>(R.id.etDesc).error == "Mandatory" }
        create.edit(R.id.etDesc, "Lab fee")
        // Clears earlier toasts, so the date toast awaited below must come from this click.
        ShadowToast.reset()
        create.click(R.id.tvAdd)
        toast("Enter valid collection and reminder date ")
        assertTrue(fees().isEmpty())
    }

    @Test
    fun theBankSheetComesBackWhenTheScreenIsTurned() {
        val batch = batch("Physics 11")
        val screen = installments(batch, student("Anu Rao", "9800000001", batch), 0)
        // No bank account is seeded, so the list screen adds the bank sheet under the tag
        // `payment_info`.
        waitFor("the bank sheet") { screen.get().supportFragmentManager.findFragmentByTag("payment_info")?.view != null }
        // `recreate` rebuilds the activity as a configuration change does. The sheet must come
        // back attached, with its view, in the new instance.
        val turned = screen.recreate().get()
        waitFor("the bank sheet") { turned.supportFragmentManager.findFragmentByTag("payment_info")?.view != null }
    }

    @Test
    fun withoutABankAccountTheSheetAsksForItAndABlankFieldShowsItsMessage() {
        val batch = batch("Physics 11")
        val anu = student("Anu Rao", "9800000001", batch)
        val list = installments(batch, anu, 0).get()
        waitFor("the bank sheet") { list.supportFragmentManager.findFragmentByTag("payment_info")?.view != null }
        val sheet = list.supportFragmentManager.findFragmentByTag("payment_info") as PaymentInfoBottomSheet
        val view = sheet.requireView()
        fun field(id: Int) = view.findViewById<EditText>(id)
        // Saving checks the account number first, then the IFSC code, then the beneficiary,
        // showing one error per click.
        view.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("Madatory", field(R.id.etAccountNumber).error)
        field(R.id.etAccountNumber).setText("50100012345678")
        view.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("Mandatory", field(R.id.etIfsc).error)
        field(R.id.etIfsc).setText("HDFC0001234")
        view.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("Mandatory", field(R.id.etBeneficiary).error)
        // No row is written until every field has passed.
        assertTrue(data.inOrg("bankAccounts", org).isEmpty())
        field(R.id.etBeneficiary).setText("Sunrise Coaching")
        view.findViewById<View>(R.id.tvSave).performClick()
        toast("Bank Details Added Successfully")
        waitFor("the sheet to close") { list.supportFragmentManager.findFragmentByTag("payment_info") == null }
        val account = data.inOrg("bankAccounts", org).single()
        // The saved account gets "Saving Account" as its type and starts unapproved.
        assertEquals(listOf("50100012345678", "HDFC0001234", "Sunrise Coaching", "Saving Account", false),
            listOf(account.get("accountNumber").asString, account.get("ifscCode").asString, account.get("beneficiaryName").asString,
                account.get("accountType").asString, account.get("approved").asBoolean))
        // A newly added account is still unapproved, so creating is refused as in the pending
        // case.
        list.click(R.id.cdCreateInstallment)
        toast("Account Approval Pending !!")
        assertNull(shadowOf(list).nextStartedActivity)
    }
}
