// Part of the backend stand-in: the routes of homework and fees (admin and student) and of the student side.
//
// Tables written here:
//   "assignments"  homework: title, description, startDate, endDate (UTC, yyyy-MM-dd'T'HH:mm:ss), marks, batches (ids),
//                  attachements [{_id, name, url, orgId, size, created_at}], orgId
//   "submissions"  one per student and homework: assignmentId, userId, attachements, evaluated, marks, remarks, notes
//   "notifications" homework reminders (as AdminRoutes' notify writes them, with type and assignmentId)
//   "fees"         installments: studentId (= userId), batchId, amount, description, paymentDate, reminderDate,
//                  paymentType, status (true = paid; only the admin's edit or a test sets it)
//   "bankAccounts" the organisation's payout account: beneficiaryName, accountType, accountNumber, ifscCode,
//                  approved (false until set by a test: nothing in the app approves it)
//   "payments" (type "studentFee"), "orders"  payments begun from the app; status stays false (billing)
//   "carts"        one per student: userId, products (product ids)
//   "attempts"     quiz attempts: quizId, userId, finished, responses [{questionId, options, answer, ...}], score
// Tables read as AdminRoutes and ContentRoutes keep them: "users" (a student is in a batch when the batch id is in
// the user's `batches`), "batches", "products" (recommended to the batches in its `batches`), "productCategories",
// "events", "quizzes". A quiz's questions are its `questions` [{id, questionType (MCQ/SCQ/Numeric), isPassage,
// body, options [{id, value, isCorrect}], correctOptions [option ids], answer (Numeric), marks}] (added by tests).
package com.talnenia.connect.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.TimeZone

object StudentRoutes {
    fun install(server: StubServer) = StudentRouteSet(server).install()
}

private class StudentRouteSet(private val server: StubServer) {
    private val data = server.data
    private val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun install() {
        adminHomework()
        studentHomework()
        fees()
        studentFees()
        marketplace()
        quiz()
        server.route("event/fetch/org/students") { call ->
            val batches = myBatches(call).map { it.id() }.toSet()
            arr(data.inOrg("events", call.orgId)
                .filter { !it.deleted() && (time(it.s("scheduleEnd") ?: it.s("scheduleStart")) ?: 0) >= System.currentTimeMillis() }
                .filter { e -> e.ids("batches").let { it.isEmpty() || it.any { b -> b in batches } } }
                .sortedBy { it.s("scheduleStart") ?: "" }
                .map { e ->
                    e.deepCopy().apply { add("created_at", json(e.s("created_at") ?: e.s("createdAt"))) }
                })
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // Homework, admin side

    private fun adminHomework() {
        server.route("homework/assignments/show") { call ->
            val batchId = call.need("batchId")
            val (upcoming, ongoing, completed) = byPhase(assignmentsOf(call.orgId, batchId))
            obj("ongoing" to arr(ongoing.map { assignmentOut(it) }), "upcoming" to arr(upcoming.map { assignmentOut(it) }),
                "completed" to arr(completed.map { assignmentOut(it) }))
        }
        server.route("homework/assignments/store") { call ->
            val org = call.orgId
            val title = call.need("title")
            val batches = call.body.ids("batches")
            batches.forEach { inOrg("batches", it, org, "batch") }
            val (start, end) = period(call)
            val now = data.now()
            val a = data.insert("assignments", obj("orgId" to org, "title" to title, "description" to (call.str("description") ?: ""),
                "startDate" to start, "endDate" to end, "marks" to int(call.body, "marks"), "batches" to arr(batches),
                "attachements" to arr(call.body.objs("attachements").map { attachment(it, org) }),
                "userId" to call.me.id(), "created_at" to now, "updated_at" to now))
            a.addProperty("assignmentId", a.id())
            message("Homework created successfully", "assignmentId" to a.id())
        }
        server.route("homework/assignments/update") { call ->
            val org = call.orgId
            val a = inOrg("assignments", call.need("assignmentId"), org, "homework")
            val title = call.need("title")
            val batches = call.body.ids("batches")
            batches.forEach { inOrg("batches", it, org, "batch") }
            val (start, end) = period(call)
            a.addProperty("title", title)
            a.addProperty("description", call.str("description") ?: "")
            a.addProperty("startDate", start)
            a.addProperty("endDate", end)
            a.add("marks", json(int(call.body, "marks")))
            a.add("batches", arr(batches))
            if (call.body.has("attachements")) {
                // The whole list as the screen holds it: attachments already stored keep their ids.
                val old = a.objs("attachements")
                a.add("attachements", arr(call.body.objs("attachements").map { item ->
                    old.firstOrNull { o -> o.s("_id") == (item.s("_id") ?: item.s("id")) || (item.s("_id") == null && o.s("url") == item.s("url")) }
                        ?: attachment(item, org)
                }))
            }
            a.addProperty("updated_at", data.now())
            message("Homework updated successfully")
        }
        server.route("assignments/unlink/attachements") { call ->
            val a = inOrg("assignments", call.need("assignmentId"), call.orgId, "homework")
            val id = call.need("attachementId")
            val list = a.getAsJsonArray("attachements")
            val item = list.firstOrNull { idOf(it) == id } ?: throw ApiError(404, "No such attachment")
            list.remove(item)
            a.addProperty("updated_at", data.now())
            message("Attachment removed")
        }
        server.route("homework/assignments/delete") { call ->
            val a = inOrg("assignments", call.need("assignmentId"), call.orgId, "homework")
            data.table("assignments").remove(a)
            data.table("submissions").removeAll { it.s("assignmentId") == a.id() }
            message("Homework deleted successfully")
        }
        server.route("homework/assignments/fetch/details") { call ->
            val a = inOrg("assignments", call.need("assignmentId"), call.orgId, "homework")
            val subs = data.table("submissions").filter { it.s("assignmentId") == a.id() }
            val users = (studentsOf(call.orgId, a.ids("batches")) + subs.mapNotNull { data.find("users", it.s("userId")) }).distinct()
            arr(users.sortedBy { it.s("name") ?: "" }.map { u ->
                obj("user" to obj("_id" to u.id(), "name" to u.s("name"), "phone" to u.s("phone")),
                    "submissions" to arr(subs.filter { it.s("userId") == u.id() }.map { s ->
                        s.deepCopy().apply {
                            add("assignmentId", obj("_id" to a.id(), "marks" to int(a, "marks")))
                            add("attachements", arr(s.objs("attachements").map { it.s("_id") }))
                        }
                    }))
            })
        }
        server.route("homework/assignments/send/notification/all") { call ->
            val a = inOrg("assignments", call.need("assignmentId"), call.orgId, "homework")
            val submitted = data.table("submissions").filter { it.s("assignmentId") == a.id() }.map { it.s("userId") }.toSet()
            val pending = studentsOf(call.orgId, a.ids("batches")).filter { it.id() !in submitted }
            pending.forEach { remind(a, it) }
            message("Notification sent to ${pending.size} student${if (pending.size == 1) "" else "s"}")
        }
        server.route("homework/assignments/send/notification/students") { call ->
            val a = inOrg("assignments", call.need("assignmentId"), call.orgId, "homework")
            val student = data.find("users", call.need("studentId"))?.takeIf { roleIn(it, call.orgId) == 1 }
                ?: throw ApiError(404, "No such student")
            remind(a, student)
            message("Student notified successfully")
        }
        server.route("homework/submission/details") { call ->
            val s = inOrg("submissions", call.need("submissionId"), call.orgId, "submission")
            if (s.s("userId") != call.need("studentId")) throw ApiError(404, "No such submission")
            val u = data.find("users", s.s("userId"))
            arr(listOf(obj("_id" to s.id(), "userId" to obj("_id" to u?.id(), "name" to u?.s("name")),
                "assignmentMarks" to data.find("assignments", s.s("assignmentId"))?.let { int(it, "marks") },
                "attachements" to s.get("attachements"))))
        }
        server.route("homework/submission/evalute/marks") { call ->
            val s = inOrg("submissions", call.need("submissionId"), call.orgId, "submission")
            s.add("marks", json(int(call.body, "marks")))
            s.addProperty("remarks", call.str("remarks") ?: "")
            s.addProperty("notes", call.str("notes") ?: "")
            s.addProperty("evaluated", call.body.get("evaluated")?.takeUnless { it.isJsonNull }?.asBoolean ?: true)
            s.addProperty("updated_at", data.now())
            message("Homework evaluated successfully")
        }
    }

    private fun remind(a: JsonObject, student: JsonObject) {
        data.insert("notifications", obj("orgId" to a.s("orgId"), "userId" to student.id(), "from" to a.s("userId"), "type" to "homework",
            "assignmentId" to a.id(), "title" to "Homework reminder",
            "body" to "Submit \"${a.s("title")}\" by ${a.s("endDate")}", "created_at" to data.now()))
    }

    private fun period(call: Call): Pair<String, String> {
        val start = call.need("startDate")
        val end = call.need("endDate")
        if ((time(end) ?: 0) < (time(start) ?: 0)) throw ApiError(422, "The end date is before the start date")
        return start to end
    }

    private fun attachment(item: JsonObject, org: String): JsonObject {
        val id = data.newId()
        val now = data.now()
        return obj("_id" to id, "id" to id, "name" to item.s("name"), "url" to item.s("url"), "orgId" to (item.s("orgId") ?: org),
            "size" to item.s("size"), "created_at" to now, "updated_at" to now, "__v" to 0)
    }

    private fun assignmentsOf(org: String, batchId: String) =
        data.inOrg("assignments", org).filter { batchId in it.ids("batches") }.sortedBy { it.s("startDate") ?: "" }

    /** Upcoming (not started), ongoing, completed (ended), by the UTC dates stored. */
    private fun byPhase(list: List<JsonObject>): Triple<List<JsonObject>, List<JsonObject>, List<JsonObject>> {
        val now = System.currentTimeMillis()
        val upcoming = list.filter { (time(it.s("startDate")) ?: 0) > now }
        val completed = list.filter { (time(it.s("endDate")) ?: 0) < now && it !in upcoming }
        return Triple(upcoming, list - upcoming - completed, completed)
    }

    /** A homework as the lists read it: batches as {_id, name}. */
    private fun assignmentOut(a: JsonObject): JsonObject = a.deepCopy().apply {
        add("batches", arr(a.ids("batches").map { obj("_id" to it, "name" to data.find("batches", it)?.s("name")) }))
    }

    // ---------------------------------------------------------------------------------------------------------
    // Homework, student side

    private fun studentHomework() {
        server.route("homework/submission/assignment/student") { call ->
            val me = call.me.id()
            val (upcoming, ongoing, completed) = byPhase(assignmentsOf(call.orgId, call.need("batchId")))
            fun out(a: JsonObject) = assignmentOut(a).apply {
                // The student's own submission only; nulls left out so that the models keep their defaults.
                add("submissions", arr(data.table("submissions").filter { it.s("assignmentId") == a.id() && it.s("userId") == me }
                    .map { obj("_id" to it.id(), "evaluated" to it.get("evaluated"), "marks" to it.get("marks"), "remarks" to it.get("remarks")) }))
                entrySet().filter { it.value.isJsonNull }.map { it.key }.forEach { remove(it) }
                addProperty("assignmentId", a.id())
                if (!has("attachements")) add("attachements", JsonArray())
            }
            obj("ongoing" to arr(ongoing.map { out(it) }), "upcoming" to arr(upcoming.map { out(it) }), "completed" to arr(completed.map { out(it) }))
        }
        server.route("homework/submission/fetch/student") { call ->
            val a = inOrg("assignments", call.need("assignmentId"), call.orgId, "homework")
            mySubmission(call, a.id())?.deepCopy() ?: obj("_id" to "", "assignmentId" to a.id(), "attachements" to JsonArray())
        }
        server.route("homework/submission/store") { call ->
            val org = call.orgId
            val a = inOrg("assignments", call.need("assignmentId"), org, "homework")
            val files = call.body.objs("attachements")
            val s = mySubmission(call, a.id()) ?: data.insert("submissions", obj("orgId" to org, "assignmentId" to a.id(),
                "userId" to call.me.id(), "attachements" to JsonArray(), "evaluated" to false, "marks" to null,
                "remarks" to null, "notes" to null, "created_at" to data.now(), "__v" to 0))
            files.forEach { s.getAsJsonArray("attachements").add(attachment(it, org)) }
            s.addProperty("updated_at", data.now())
            message("Homework submitted successfully", "submission_id" to s.id())
        }
        server.route("homework/submission/delete") { call ->
            val s = inOrg("submissions", call.need("submissionId"), call.orgId, "submission")
            if (s.s("userId") != call.me.id()) throw ApiError(404, "No such submission")
            val list = s.getAsJsonArray("attachements")
            val item = list.firstOrNull { idOf(it) == call.need("attachementId") } ?: throw ApiError(404, "No such file")
            list.remove(item)
            if (list.size() == 0) data.table("submissions").remove(s) else s.addProperty("updated_at", data.now())
            message("File deleted successfully")
        }
    }

    private fun mySubmission(call: Call, assignmentId: String) =
        data.table("submissions").firstOrNull { it.s("assignmentId") == assignmentId && it.s("userId") == call.me.id() }

    // ---------------------------------------------------------------------------------------------------------
    // Fees, admin side

    private fun fees() {
        server.route("bankAccount/store") { call ->
            val fields = listOf("beneficiaryName", "accountType", "accountNumber", "ifscCode")
            fields.forEach { if (call.str(it).isNullOrBlank()) throw ApiError(422, "$it is required") }
            val account = data.inOrg("bankAccounts", call.orgId).firstOrNull()
                ?: data.insert("bankAccounts", obj("orgId" to call.orgId, "created_at" to data.now()))
            data.update(account, call.body, *fields.toTypedArray())
            account.addProperty("approved", false)
            account.addProperty("updated_at", data.now())
            message("Bank account added; its approval is pending")
        }
        server.route("bankAccount/validity") { call ->
            bankAccount(call.orgId)
            message("Bank account details are valid")
        }
        server.route("bankAccount/approve/validity") { call ->
            approved(call.orgId)
            message("Bank account approved")
        }
        server.route("studentFees/individual/fees") { call ->
            arr(feesOf(call.orgId, call.need("studentId")))
        }
        server.route("studentFees/store") { call ->
            val org = call.orgId
            approved(org)
            val student = student(call.need("studentId"), org)
            val items = call.body.objs("instalments")
            if (items.isEmpty()) throw ApiError(422, "Add at least one installment")
            items.forEach { checkFee(it) }
            items.forEach { newFee(org, student.id(), call.str("batchId"), it) }
            message(if (items.size == 1) "Installment created successfully" else "${items.size} installments created successfully")
        }
        server.route("studentFees/batch/fees") { call ->
            val org = call.orgId
            approved(org)
            val batch = inOrg("batches", call.need("batchId"), org, "batch")
            checkFee(call.body)
            val students = studentsOf(org, listOf(batch.id()))
            if (students.isEmpty()) throw ApiError(422, "This batch has no students")
            students.forEach { newFee(org, it.id(), batch.id(), call.body) }
            val text = "Installment created for ${students.size} students"
            message(text, "messages" to text)
        }
        server.route("studentFees/update") { call ->
            val fee = inOrg("fees", call.need("studentFeeId"), call.orgId, "installment")
            val merged = fee.deepCopy().also { data.update(it, call.body, "amount", "paymentDate", "reminderDate") }
            checkFee(merged)
            // The admin's own record of a payment (paid in cash and the like): the edit screen's Paid/Due choice.
            data.update(fee, call.body, "amount", "description", "paymentDate", "reminderDate", "paymentType", "status")
            fee.addProperty("updated_at", data.now())
            message("Installment updated successfully")
        }
        server.route("studentFees/delete") { call ->
            val fee = inOrg("fees", call.need("studentFeeId"), call.orgId, "installment")
            data.table("fees").remove(fee)
            message("Installment deleted successfully")
        }
        server.route("studentFees/fetch/all") { call ->
            // Installments of the batch whose payment day lies in the range, grouped by student.
            val from = call.need("startDate").take(10)
            val to = call.need("endDate").take(10)
            val batchId = call.need("batchId")
            val fees = data.inOrg("fees", call.orgId).filter { f ->
                f.s("batchId") == batchId && (f.s("paymentDate") ?: "").take(10).let { it >= from && it <= to }
            }
            arr(fees.groupBy { it.s("studentId") }.mapNotNull { (id, list) ->
                val u = data.find("users", id) ?: return@mapNotNull null
                obj("userId" to id, "userName" to u.s("name"), "userPhone" to u.s("phone"),
                    "totalFeeCollected" to list.filter { paid(it) }.sumOf { int(it, "amount") ?: 0 },
                    "response" to arr(list.sortedBy { it.s("paymentDate") }.map {
                        obj("_id" to it.id(), "amount" to int(it, "amount"), "paymentDate" to it.s("paymentDate"), "status" to paid(it))
                    }))
            })
        }
    }

    private fun bankAccount(org: String) = data.inOrg("bankAccounts", org).firstOrNull() ?: throw ApiError(404, "No bank account added")

    private fun approved(org: String) {
        if (bankAccount(org).get("approved")?.takeUnless { it.isJsonNull }?.asBoolean != true) throw ApiError(403, "Account approval pending")
    }

    private fun checkFee(item: JsonObject) {
        if ((int(item, "amount") ?: 0) <= 0) throw ApiError(422, "Enter a valid amount")
        if (time(item.s("paymentDate")) == null || time(item.s("reminderDate")) == null) throw ApiError(422, "Enter valid collection and reminder date")
    }

    private fun newFee(org: String, studentId: String, batchId: String?, item: JsonObject): JsonObject {
        val now = data.now()
        return data.insert("fees", obj("orgId" to org, "studentId" to studentId, "userId" to studentId, "batchId" to batchId,
            "amount" to int(item, "amount"), "description" to (item.s("description") ?: ""), "paymentDate" to item.s("paymentDate"),
            "reminderDate" to item.s("reminderDate"), "paymentType" to item.s("paymentType"), "status" to false,
            "created_at" to now, "updated_at" to now, "__v" to 0))
    }

    private fun feesOf(org: String, studentId: String) =
        data.inOrg("fees", org).filter { it.s("studentId") == studentId }.sortedBy { it.s("paymentDate") ?: "" }

    private fun paid(fee: JsonObject) = fee.get("status")?.takeUnless { it.isJsonNull }?.asBoolean == true

    private fun student(id: String, org: String) =
        data.find("users", id)?.takeIf { roleIn(it, org) == 1 } ?: throw ApiError(404, "No such student")

    // ---------------------------------------------------------------------------------------------------------
    // Fees, student side (payments are billing: they are begun, never confirmed here)

    private fun studentFees() {
        server.route("studentFees/payments/all") { call -> arr(feesOf(call.orgId, call.me.id())) }
        server.route("studentFees/pending/payments") { call ->
            val now = System.currentTimeMillis()
            arr(feesOf(call.orgId, call.me.id()).filter { !paid(it) && (time(it.s("reminderDate")) ?: Long.MAX_VALUE) <= now })
        }
        server.route("studentFees/initiate/student/payment") { call ->
            val fee = inOrg("fees", call.need("studentFeeId"), call.orgId, "installment")
            if (fee.s("studentId") != call.me.id()) throw ApiError(404, "No such installment")
            if (paid(fee)) throw ApiError(409, "This installment is already paid")
            val payment = data.insert("payments", obj("type" to "studentFee", "studentFeeId" to fee.id(), "orgId" to call.orgId,
                "userId" to call.me.id(), "amount" to int(fee, "amount"), "razorpayOrderId" to razorpayOrderId(), "status" to false,
                "created_at" to data.now()))
            message("Payment initiated", "amount" to int(fee, "amount"), "razorpayOrderId" to payment.s("razorpayOrderId"), "transactionId" to payment.id())
        }
        // Only razorpay_order_id is read, and nothing checks the razorpay_payment_id or
        // razorpay_signature that a Razorpay checkout returns. Every matching call ends in 402, so
        // the installment's status stays false.
        server.route("studentFees/callback/student/payment") { call ->
            val payment = data.inOrg("payments", call.orgId).firstOrNull { it.s("razorpayOrderId") == call.need("razorpay_order_id") && it.s("userId") == call.me.id() }
                ?: throw ApiError(404, "No such payment")
            throw ApiError(402, "Payment not confirmed: installment ${payment.s("studentFeeId")} stays unpaid")
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // Marketplace

    private fun marketplace() {
        server.route("store/product/fetch/recommended") { call ->
            val mine = myBatches(call).map { it.id() }.toSet()
            val products = products(call.orgId)
            obj("product" to obj(
                "private" to arr(products.filter { p -> p.ids("batches").any { it in mine } }.map { productOut(it, true) }),
                "public" to arr(products.map { productOut(it, true) })))
        }
        server.route("store/cart/fetch") { call ->
            val cart = myCart(call) ?: return@route JsonArray()
            arr(listOf(obj("_id" to cart.id(), "userId" to cart.s("userId"), "orgId" to cart.s("orgId"),
                "products" to arr(cart.ids("products").mapNotNull { data.find("products", it) }.filter { !it.deleted() }.map { productOut(it, false) }))))
        }
        server.route("store/cart/store") { call ->
            val ids = call.body.ids("products")
            if (ids.isEmpty()) throw ApiError(422, "Select a product")
            ids.forEach { id -> products(call.orgId).firstOrNull { it.id() == id } ?: throw ApiError(404, "No such product") }
            val cart = myCart(call) ?: data.insert("carts", obj("orgId" to call.orgId, "userId" to call.me.id(), "products" to JsonArray(), "created_at" to data.now()))
            val list = cart.getAsJsonArray("products")
            val added = ids.filter { id -> list.none { idOf(it) == id } }.distinct()
            added.forEach { list.add(it) }
            cart.addProperty("updated_at", data.now())
            message(if (added.isEmpty()) "Product is already in your cart" else "Product added to cart", "cartId" to cart.id())
        }
        server.route("store/cart/remove") { call ->
            val list = myCart(call)?.getAsJsonArray("products") ?: throw ApiError(404, "No such product in your cart")
            val item = list.firstOrNull { idOf(it) == call.need("productId") } ?: throw ApiError(404, "No such product in your cart")
            list.remove(item)
            message("Product removed from cart")
        }
        server.route("store/order/initiate") { call ->
            val cart = myCart(call)?.takeIf { it.id() == call.need("cartId") } ?: throw ApiError(404, "No such cart")
            val products = cart.ids("products").mapNotNull { data.find("products", it) }.filter { !it.deleted() }
            if (products.isEmpty()) throw ApiError(422, "Your cart is empty")
            val amount = products.sumOf { int(it, "price") ?: 0 }
            val order = data.insert("orders", obj("type" to "store", "orgId" to call.orgId, "buyerOrgId" to call.orgId, "userId" to call.me.id(),
                "userName" to call.me.s("name"), "cartId" to cart.id(), "products" to arr(products.map { it.id() }),
                "productTitle" to products.joinToString { it.s("title") ?: "" }, "amount" to amount, "razorpayOrderId" to razorpayOrderId(),
                "status" to false, "created_at" to data.now()))
            message("Order initiated", "amount" to amount, "razorpayOrderId" to order.s("razorpayOrderId"), "transactionId" to order.id())
        }
        // As with the fee callback, the payment id and signature are never checked, and a matching
        // order is answered with 402. Its status stays false.
        server.route("store/order/initiate/callback") { call ->
            val order = data.inOrg("orders", call.orgId).firstOrNull { it.s("razorpayOrderId") == call.need("razorpay_order_id") && it.s("userId") == call.me.id() }
                ?: throw ApiError(404, "No such order")
            throw ApiError(402, "Payment not confirmed: order ${order.id()} stays unpaid")
        }
    }

    private fun products(org: String) = data.inOrg("products", org).filter { !it.deleted() }

    private fun myCart(call: Call) = data.inOrg("carts", call.orgId).firstOrNull { it.s("userId") == call.me.id() }

    /** A product as the store lists read it: the category as {name} (with the listing) or as its name (in the cart). */
    private fun productOut(p: JsonObject, categoryObject: Boolean): JsonObject = p.deepCopy().apply {
        val name = categoryName(p.get("productCategory"))
        add("productCategory", if (categoryObject) obj("name" to name) else json(name))
        if (!has("gallery") || !get("gallery").isJsonArray) add("gallery", JsonArray())
    }

    private fun categoryName(e: JsonElement?): String? = when {
        e == null || e.isJsonNull -> null
        e.isJsonObject -> e.asJsonObject.s("name")
        else -> e.asString.let { id ->
            data.find("productCategories", id)?.s("name") ?: id
        }
    }

    /**
     * The id only has the shape of a Razorpay order id and is made up here from a random UUID. No
     * order is created with Razorpay, which is what issues real order ids.
     */
    private fun razorpayOrderId() = "order_" + java.util.UUID.randomUUID().toString().replace("-", "").take(14)

    // ---------------------------------------------------------------------------------------------------------
    // Quiz taking

    private fun quiz() {
        server.route("attempt/quiz/student/v2") { call ->
            obj("quizzes" to arr(data.inOrg("quizzes", call.orgId).filter { open(it, call) }.map { q -> obj("_id" to q.id(), "title" to quizName(q)) }))
        }
        server.route("attempt/begin") { call ->
            val q = inOrg("quizzes", call.need("quizId"), call.orgId, "quiz")
            if (!open(q, call)) throw ApiError(422, "This quiz is not open")
            val mine = data.table("attempts").filter { it.s("quizId") == q.id() && it.s("userId") == call.me.id() }
            val open = mine.firstOrNull { it.get("finished")?.asBoolean != true }
            if (open == null && mine.isNotEmpty()) throw ApiError(409, "You have already attempted this quiz")
            val attempt = open ?: data.insert("attempts", obj("orgId" to call.orgId, "quizId" to q.id(), "userId" to call.me.id(),
                "finished" to false, "responses" to JsonArray(), "created_at" to data.now()))
            obj("attemptId" to attempt.id())
        }
        server.route("quiz/show") { call ->
            val q = inOrg("quizzes", call.need("quizId"), call.orgId, "quiz")
            // The questions without their answers.
            obj("data" to arr(q.objs("questions").map { item ->
                obj("id" to qid(item), "questionType" to item.s("questionType"), "isPassage" to (item.get("isPassage") ?: false),
                    "body" to item.s("body"), "options" to arr(item.objs("options").map { obj("id" to qid(it), "value" to it.s("value")) }))
            }))
        }
        server.route("attempt/response/submit") { call ->
            val attempt = myAttempt(call)
            val questionId = call.need("questionId")
            data.get("quizzes", attempt.s("quizId")).objs("questions").firstOrNull { qid(it) == questionId }
                ?: throw ApiError(404, "No such question in this quiz")
            attempt.getAsJsonArray("responses").add(obj("questionId" to questionId, "questionType" to call.str("questionType"),
                "options" to arr(call.body.ids("options")), "answer" to (call.str("answer") ?: ""),
                "responseTime" to call.body.get("responseTime"), "created_at" to data.now()))
            message("Response saved")
        }
        server.route("attempt/finish/v2") { call ->
            val attempt = myAttempt(call)
            // The last response to each question counts.
            val last = attempt.objs("responses").associateBy { it.s("questionId") }
            var score = 0
            var correct = 0
            var incorrect = 0
            val questions = data.get("quizzes", attempt.s("quizId")).objs("questions")
            for (question in questions) {
                val r = last[qid(question)]
                val chosen = r?.ids("options")?.toSet().orEmpty()
                val answer = r?.s("answer")?.trim().orEmpty()
                if (chosen.isEmpty() && answer.isEmpty()) continue
                val right = if (question.s("questionType") == "Numeric") answer == question.s("answer")?.trim()
                else chosen == (question.ids("correctOptions") + question.objs("options")
                    .filter { it.get("isCorrect")?.takeUnless { e -> e.isJsonNull }?.asBoolean == true }.mapNotNull { qid(it) }).toSet()
                if (right) { correct++; score += int(question, "marks") ?: 1 } else incorrect++
            }
            attempt.addProperty("finished", true)
            attempt.addProperty("score", score)
            attempt.addProperty("correct", correct)
            attempt.addProperty("incorrect", incorrect)
            attempt.addProperty("unattempted", questions.size - correct - incorrect)
            attempt.addProperty("finished_at", data.now())
            message("Quiz finished", "score" to score, "correct" to correct, "incorrect" to incorrect,
                "unattempted" to questions.size - correct - incorrect, "total" to questions.size)
        }
    }

    /** A quiz the student may take now: published, not deleted, in its schedule, for one of the student's batches (or all). */
    private fun open(q: JsonObject, call: Call): Boolean {
        val now = System.currentTimeMillis()
        val mine = myBatches(call).map { it.id() }
        return !q.deleted() && !q.flag("deleted") && !q.flag("draft") && q.get("published")?.takeUnless { it.isJsonNull }?.asBoolean != false &&
            (time(q.s("scheduleStart")) ?: 0) <= now && (time(q.s("scheduleEnd")) ?: Long.MAX_VALUE) >= now &&
            q.ids("batches").let { it.isEmpty() || it.any { b -> b in mine } }
    }

    private fun myAttempt(call: Call): JsonObject {
        val attempt = data.find("attempts", call.need("attemptId"))?.takeIf { it.s("userId") == call.me.id() }
            ?: throw ApiError(404, "No such attempt")
        if (call.str("quizId") != null && call.str("quizId") != attempt.s("quizId")) throw ApiError(422, "The attempt is of another quiz")
        if (attempt.get("finished")?.asBoolean == true) throw ApiError(409, "This attempt is already finished")
        return attempt
    }

    private fun quizName(q: JsonObject) = q.s("name") ?: q.s("title") ?: q.get("quizDetails")?.takeIf { it.isJsonObject }?.asJsonObject?.s("name")

    private fun qid(o: JsonObject) = o.s("id") ?: o.s("_id")

    // ---------------------------------------------------------------------------------------------------------
    // Users and batches

    private fun roleIn(u: JsonObject, org: String): Int? = u.objs("organisations").firstOrNull { it.s("orgId") == org }?.let { int(it, "role") }

    private fun myBatches(call: Call) =
        call.me.ids("batches").mapNotNull { data.find("batches", it) }.filter { it.s("orgId") == call.orgId && !it.deleted() }

    /** The batches' students who count as members (as AdminRoutes counts them): active in the organisation, not deleted. */
    private fun studentsOf(org: String, batches: List<String>) = data.table("users").filter { u ->
        u.objs("organisations").any { it.s("orgId") == org && int(it, "role") == 1 && it.flag("active") } && !u.deleted() &&
            u.ids("batches").any { it in batches }
    }

    // ---------------------------------------------------------------------------------------------------------
    // JSON helpers

    private fun inOrg(table: String, id: String?, org: String, what: String): JsonObject =
        data.find(table, id)?.takeIf { it.s("orgId") == org } ?: throw ApiError(404, "No such $what")

    private fun JsonObject.s(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.id(): String = s("id")!!
    private fun JsonObject.list(key: String): List<JsonElement> = get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: emptyList()
    private fun JsonObject.objs(key: String): List<JsonObject> = list(key).filter { it.isJsonObject }.map { it.asJsonObject }
    private fun JsonObject.ids(key: String): List<String> = list(key).mapNotNull { idOf(it) }
    private fun JsonObject.deleted() = !s("deletedAt").isNullOrEmpty()
    private fun JsonObject.flag(key: String) = get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean == true
    private fun int(o: JsonObject, key: String): Int? = o.get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asInt }.getOrNull() }

    private fun idOf(e: JsonElement?): String? = when {
        e == null || e.isJsonNull -> null
        e.isJsonPrimitive -> e.asString
        e.isJsonObject -> e.asJsonObject.let { it.s("_id") ?: it.s("id") }
        else -> null
    }

    /** A wire date (its first 19 characters, read as UTC), or null. */
    private fun time(s: String?): Long? =
        s?.takeIf { it.length >= 19 }?.let { runCatching { utc.parse(it.substring(0, 19)).time }.getOrNull() }

    private fun json(v: Any?): JsonElement = when (v) {
        null -> JsonNull.INSTANCE
        is JsonElement -> v
        else -> server.gson.toJsonTree(v)
    }

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { for ((k, v) in pairs) add(k, json(v)) }
    private fun arr(items: Iterable<Any?>) = JsonArray().apply { items.forEach { add(json(it)) } }
    private fun message(text: String, vararg more: Pair<String, Any?>) = obj("message" to text, *more)
}
