// Part of the backend stand-in: the routes of the admin home, dashboard, chat, batches and students, attendance, store and revenue.
//
// Records kept here, read by other route files too:
// - "users": a student is in a batch when the batch id is in the user's `batches` list; the user's entry in
//   `organisations` ({orgId, role, active, isSelfRegistered, rollNumber, deletedAt}) holds the membership.
// - "batches" {name, orgId, isPublic, instantApprove, courseOffered: [course ids], batchCode, deletedAt}.
// - "products" {orgId, title, price, description, gallery, courses, productCategory: category id, batches: the
//   batch ids it is recommended to; `recommended: true` marks a product the platform recommends (set by tests)}.
// - "orders" {orgId: the seller, buyerOrgId, userId, userName, products: [ids], productTitle, amount,
//   razorpayOrderId, status: true once paid (nothing here sets it), claimedPaymentId: the payment id that an unverified
//   confirmation claimed, paymentDate or created_at}.
// - "csm" {orgId, name, phone, extras: {email}}: the organisation's support manager (seeded by Data).
// - "carts" {orgId, userId, products} (filled by the student's store/cart/store), "tutorDues" {orgId, amount,
//   reminderDate, paymentDate, status}, "attendance" (one record per student and date), "notifications", "sms".
// The batch announcement's event/create is ContentRoutes' route (table "events").
package com.talnenia.connect.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import org.w3c.dom.Element
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object AdminRoutes {
    fun install(server: StubServer) {
        val data = server.data

        // ---- Admin home and its drawer
        server.route("user/profile") { call -> withOrgs(data, call.me) }
        server.route("user/dashboard/progress") { call ->
            val org = call.orgId
            obj("totalBatches" to data.inOrg("batches", org).count { it.s("deletedAt") == null },
                "totalStudents" to students(data, org).count { entry(it, org)!!.b("active") && it.s("deletedAt") == null })
        }
        server.route("appCarousel/fetch/details") { call ->
            jarr(data.table("appCarousel").filter { (it.s("orgId") ?: call.orgId) == call.orgId && (it.s("role") ?: call.str("role")) == call.str("role") })
        }
        server.route("tutorFees/pending/payments") { call ->
            jarr(data.inOrg("tutorDues", call.orgId).filter { !it.b("status") }.sortedBy { it.s("paymentDate") ?: "" })
        }
        server.route("premium/initiate/tutor/payment") { call ->
            val due = data.find("tutorDues", call.need("tutorFeeId"))?.takeIf { it.s("orgId") == call.orgId } ?: throw ApiError(404, "No such due")
            if (due.b("status")) throw ApiError(422, "This due is already paid")
            val payment = data.insert("payments", obj("type" to "tutor", "tutorFeeId" to due.s("id"), "orgId" to call.orgId, "userId" to call.me.s("id"),
                "amount" to due.i("amount"), "razorpayOrderId" to razorpayOrderId(), "status" to false, "created_at" to data.now()))
            obj("amount" to due.i("amount"), "message" to "Payment initiated", "razorpayOrderId" to payment.s("razorpayOrderId"), "transactionId" to payment.s("id"))
        }
        server.route("premium/callback/tutor/payment") { call -> unpaid(data, data.inOrg("payments", call.orgId), call) }
        server.route("csm/fetch/details") { call ->
            val csm = data.inOrg("csm", call.orgId).firstOrNull() ?: throw ApiError(404, "No support manager is assigned to this organisation")
            obj("_id" to csm.s("id"), "userId" to obj("_id" to csm.s("id"), "name" to csm.s("name"), "phone" to csm.s("phone"), "extras" to csm.get("extras")))
        }
        server.route("organisation/search") { call ->
            val org = data.get("organisations", call.orgId)
            obj("_id" to org.s("id"), "name" to org.s("name"), "aboutUs" to org.s("aboutUs"))
        }
        server.route("user/fetch/batch") { call ->
            val org = call.orgId
            val (name, phone, roll) = listOf("name", "phone", "rollNumber").map { call.query[it] }
            val found = students(data, org).filter { u ->
                when {
                    name != null -> u.s("name")?.contains(name, true) == true
                    phone != null -> u.s("phone")?.contains(phone) == true
                    roll != null -> entry(u, org)!!.s("rollNumber")?.contains(roll, true) == true
                    else -> false
                }
            }
            jarr(found.flatMap { u ->
                batchesOf(data, u, org).map { obj("_id" to it.s("id"), "name" to it.s("name"), "deletedAt" to it.get("deletedAt")) }
                    .ifEmpty { listOf(JsonObject()) }.map { obj("user" to Routes.publicUser(data, u), "batch" to it) }
            })
        }
        server.route("organisation/fetch/chat/users") { call ->
            jarr(data.table("users").filter { entry(it, call.orgId) != null && it.s("id") != call.me.s("id") && it.s("deletedAt") == null }
                .map { Routes.publicUser(data, it) })
        }
        server.route("adminsFeedback/store") { call ->
            data.insert("adminFeedback", call.body.deepCopy().apply {
                addProperty("orgId", call.orgId); addProperty("userId", call.me.s("id")); addProperty("created_at", data.now())
            })
            obj("messages" to "Thank you for your feedback")
        }
        server.route("orgRights/fetch/rights") { call ->
            obj("right" to jarr(data.inOrg("orgRights", call.orgId).filter { it.s("role") == null || it.s("role") == call.str("role") }
                .map { obj("name" to it.s("name"), "status" to it.b("status")) }))
        }
        server.route("user/fcm/register") { call ->
            call.me.addProperty("fcmToken", call.need("token"))
            msg("Token registered")
        }

        // ---- Batches
        server.route("organisation/batches") { call -> obj("batches" to jarr(data.inOrg("batches", call.orgId).map { batchOut(data, it) })) }
        server.route("organisation/batches/v2") { call ->
            obj("batches" to jarr(data.inOrg("batches", call.orgId).map { b ->
                val courses = strs(b.get("courseOffered")).mapNotNull { data.find("courses", it) }
                batchOut(data, b).apply { add("courseOffered", jarr(courses.map { obj("_id" to it.s("id"), "name" to it.s("name")) })) }
            }))
        }
        server.route("organisation/courses/linked") { call ->
            obj("courseOffered" to jarr(data.inOrg("courses", call.orgId).map { obj("_id" to it.s("id"), "name" to it.s("name"), "logo" to it.s("logo")) }))
        }
        server.route("batch/register") { call ->
            val name = call.need("name")
            val batch = data.insert("batches", obj("name" to name, "orgId" to call.orgId, "isPublic" to call.body.b("isPublic"),
                "instantApprove" to call.body.b("instantApprove"), "courseOffered" to jarr(courses(data, call)), "batchCode" to batchCode(data),
                "deletedAt" to null, "createdBy" to call.me.s("id"), "created_at" to data.now()))
            obj("batchId" to batch.s("id"), "message" to "Batch created successfully")
        }
        server.route("batch/update") { call ->
            val batch = batchIn(data, call, call.need("batchId"))
            if (call.body.has("courseOffered")) batch.add("courseOffered", jarr(courses(data, call)))
            data.update(batch, call.body, "name", "isPublic", "instantApprove")
            msg("Batch updated successfully")
        }
        server.route("batch/student") { call ->
            val batch = batchIn(data, call, call.need("batchId"))
            obj("users" to jarr(students(data, batch.s("orgId")!!).filter { inBatch(it, batch.s("id")) }.map { u ->
                obj("_id" to u.s("id"), "users" to Routes.publicUser(data, u).apply { addProperty("created_at", u.s("createdAt")) })
            }))
        }
        server.route("batch/delete") { call ->
            batchIn(data, call, call.need("batchId")).addProperty("deletedAt", data.now())
            msg("Batch deleted successfully")
        }
        server.route("batch/restore") { call ->
            val batches = strs(call.body.get("batchId")).ifEmpty { throw ApiError(422, "batchId is required") }.map { batchIn(data, call, it) }
            batches.forEach { it.add("deletedAt", JsonNull.INSTANCE) }
            msg(if (batches.size == 1) "Batch restored successfully" else "${batches.size} batches restored successfully")
        }
        server.route("batch/clone") { call ->
            val from = batchIn(data, call, call.need("batchId"))
            val name = call.need("name")
            val copy = data.insert("batches", from.deepCopy().apply {
                remove("id"); remove("_id")
                addProperty("name", name); addProperty("batchCode", batchCode(data)); add("deletedAt", JsonNull.INSTANCE)
                addProperty("createdBy", call.me.s("id")); addProperty("created_at", data.now())
            })
            students(data, from.s("orgId")!!).filter { inBatch(it, from.s("id")) }.forEach { batchIds(it).add(copy.s("id")) }
            obj("batchId" to copy.s("id"), "message" to "Batch cloned successfully")
        }

        // ---- Students of the organisation
        server.route("user/profile/approve/request") { call -> requests(data, call) { it.addProperty("active", true); it.addProperty("isSelfRegistered", false); "approved" } }
        server.route("user/profile/reject/request") { call -> requests(data, call) { it.addProperty("active", false); "rejected" } }
        server.route("user/profile/restore/request") { call -> requests(data, call) { it.addProperty("active", true); "restored" } }
        server.route("auth/register") { call ->
            val batch = batchIn(data, call, call.need("batchId"))
            val name = call.need("name").trim(); val phone = call.need("phone").trim()
            if (!addStudent(data, batch, name, phone, call.str("rollNumber"), call.str("password"), call.body.get("extras") as? JsonObject))
                throw ApiError(422, "$phone is already in this batch")
            msg("Student added successfully")
        }
        server.route("file/excel") { call ->
            val batch = batchIn(data, call.query["batchId"] ?: throw ApiError(422, "batchId is required"), call.query["orgId"] ?: call.orgId)
            val bytes = call.files.entries.firstOrNull { it.key == "file" || it.key.startsWith("file:") }?.value ?: throw ApiError(422, "file is required")
            val rows = sheetRows(bytes).filter { row -> row.any { it.isNotBlank() } }
            val header = rows.firstOrNull()?.map { it.lowercase() } ?: throw ApiError(422, "The sheet is empty")
            fun col(vararg keys: String, not: List<String> = listOf("father", "parent", "institute")) =
                header.indexOfFirst { h -> keys.any { h.contains(it) } && not.none { h.contains(it) } }
            val (nameCol, phoneCol, rollCol) = Triple(col("name"), col("phone", "mobile", "contact"), col("roll"))
            if (nameCol < 0 || phoneCol < 0) throw ApiError(422, "The sheet has no Name and Phone columns")
            val extraCols = mapOf("email" to col("mail"), "city" to col("city"), "state" to col("state"), "address" to col("address"),
                "fathersName" to col("father", not = listOf("phone", "mobile")), "parentPhone" to col("parent", not = listOf("name")))
            fun cell(row: List<String>, i: Int) = if (i < 0) "" else row.getOrElse(i) { "" }
            val sheetStudents = rows.drop(1).mapIndexed { n, row ->
                if (cell(row, nameCol).isBlank() || cell(row, phoneCol).isBlank()) throw ApiError(422, "Row ${n + 2} has no name or phone")
                row
            }
            val added = sheetStudents.count { row ->
                addStudent(data, batch, cell(row, nameCol), cell(row, phoneCol), cell(row, rollCol).ifBlank { null }, null,
                    JsonObject().apply { extraCols.forEach { (k, i) -> cell(row, i).takeIf { it.isNotBlank() }?.let { addProperty(k, it) } } })
            }
            msg("$added student${if (added == 1) "" else "s"} added to the batch")
        }
        server.route("user/profile/details") { call -> withOrgs(data, member(data, call, call.need("userId"))) }
        server.route("user/profile/update") { call ->
            val user = member(data, call, call.need("targetUserId"))
            call.str("phone")?.let { p -> if (data.table("users").any { it !== user && it.s("phone") == p }) throw ApiError(422, "$p belongs to another user") }
            data.update(user, call.body, "name", "phone")
            (call.body.get("extras") as? JsonObject)?.let { extras ->
                val into = user.get("extras") as? JsonObject ?: JsonObject().also { user.add("extras", it) }
                extras.entrySet().forEach { (k, v) -> into.add(k, v.deepCopy()) }
            }
            call.str("rollNumber")?.let { entry(user, call.orgId)!!.addProperty("rollNumber", it) }
            msg("Profile updated successfully")
        }
        server.route("notifications/send-message") { call ->
            val message = call.need("message")
            val mobiles = strs(call.body.get("mobiles")).filter { it.isNotBlank() }.ifEmpty { throw ApiError(422, "No mobile number to send to") }
            data.insert("sms", obj("orgId" to call.orgId, "userId" to call.me.s("id"), "mobiles" to jarr(mobiles), "message" to message, "created_at" to data.now()))
            msg("Message sent to ${mobiles.size} number${if (mobiles.size == 1) "" else "s"}")
        }
        server.route("user/send/notification") { call ->
            val student = member(data, call, call.need("studentId"))
            notify(data, call, student, call.need("body"))
            msg("Notification sent")
        }
        server.route("user/profile/update/password") { call ->
            val password = call.need("password")
            val users = strs(call.body.get("userId")).ifEmpty { throw ApiError(422, "userId is required") }.map { member(data, call, it) }
            users.forEach {
                it.addProperty("password", password)
                if (call.body.b("active")) notify(data, call, it, "Your password has been changed")
            }
            msg("Password changed successfully")
        }
        server.route("batch/fetch/batch/users") { call ->
            val user = member(data, call, call.need("userId"))
            jarr(batchesOf(data, user, call.orgId).filter { it.s("deletedAt") == null }.map { obj("batches" to obj("_id" to it.s("id"), "name" to it.s("name"))) })
        }
        server.route("user/batches/update") { call ->
            val user = member(data, call, call.need("userId"))
            val batches = strs(call.body.get("batches")).map { batchIn(data, call, it).s("id")!! }
            val others = strs(user.get("batches")).filter { data.find("batches", it)?.s("orgId") != call.orgId }
            user.add("batches", jarr(others + batches.distinct()))
            msg("Batches updated successfully")
        }
        server.route("user/profile/delete") { call ->
            val users = strs(call.body.get("userId")).ifEmpty { throw ApiError(422, "userId is required") }.map { member(data, call, it) }
            users.forEach { u ->
                entry(u, call.orgId)!!.apply { addProperty("active", false); addProperty("deletedAt", data.now()) }
                u.addProperty("deletedAt", data.now())
            }
            msg("User deleted successfully")
        }

        // ---- Attendance
        server.route("organisation/fetch/faculty/batches") { call ->
            jarr(batchesOf(data, call.me, call.orgId).filter { it.s("deletedAt") == null }.map { b ->
                obj("_id" to b.s("id"), "name" to b.s("name"), "users" to jarr(members(data, b).map { it.s("id") }))
            })
        }
        server.route("attendance/fetch/batch/attendance") { call ->
            val batch = batchIn(data, call, call.need("batchId"))
            val (from, to) = call.need("startDate").take(10) to call.need("endDate").take(10)
            jarr(data.table("attendance").filter { it.s("batchId") == batch.s("id") && it.s("date")!! in from..to }.groupBy { it.s("date")!! }.toSortedMap()
                .map { (date, marks) ->
                    obj("date" to date, "userDetails" to jarr(marks.map {
                        obj("_id" to it.s("id"), "date" to date, "present" to it.b("present"), "userId" to it.s("userId"), "name" to it.s("name"))
                    }))
                })
        }
        server.route("attendance/store") { call ->
            val batch = batchIn(data, call, call.need("batchId"))
            val date = call.need("date").take(10).also { if (!it.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) throw ApiError(422, "date must be yyyy-MM-dd") }
            val marks = (call.body.get("userDetails") as? JsonArray ?: JsonArray()).map { it.asJsonObject }.ifEmpty { throw ApiError(422, "No student to mark") }
            val inBatch = members(data, batch).associateBy { it.s("id") }
            marks.forEach { m -> if (m.s("userId") !in inBatch) throw ApiError(422, "${m.s("name") ?: m.s("userId")} is not in this batch") }
            marks.forEach { m ->
                val record = data.table("attendance").firstOrNull { it.s("batchId") == batch.s("id") && it.s("date") == date && it.s("userId") == m.s("userId") }
                    ?: data.insert("attendance", obj("batchId" to batch.s("id"), "orgId" to batch.s("orgId"), "userId" to m.s("userId"), "date" to date,
                        "created_at" to data.now()))
                record.addProperty("name", inBatch[m.s("userId")]!!.s("name"))
                record.addProperty("present", m.b("present"))
            }
            msg("Attendance marked for ${marks.size} student${if (marks.size == 1) "" else "s"}")
        }
        server.route("attendance/update") { call ->
            val records = strs(call.body.get("attendanceId")).ifEmpty { throw ApiError(422, "attendanceId is required") }
                .map { id -> data.find("attendance", id)?.takeIf { it.s("orgId") == call.orgId } ?: throw ApiError(404, "No such attendance: $id") }
            records.forEach { it.addProperty("present", call.body.b("present")) }
            msg("Attendance updated successfully")
        }

        // ---- Store and purchases
        server.route("store/product/fetch/admin/recommended") { call ->
            obj("product" to obj("public" to jarr(recommended(data, call.orgId).map { productOut(data, it) }),
                "private" to jarr(data.inOrg("products", call.orgId).filter { it.s("deletedAt") == null }.map { productOut(data, it) })))
        }
        server.route("store/product/dashboard") { call -> jarr(recommended(data, call.orgId).map { productOut(data, it) }) }
        server.route("store/product/recommend/products") { call ->
            val batches = strs(call.body.get("batches")).map { batchIn(data, call, it).s("id")!! }
            val products = strs(call.body.get("products")).map { productFor(data, call.orgId, it) }
            products.forEach { p -> p.add("batches", jarr((strs(p.get("batches")) + batches).distinct())) }
            msg("Recommended ${products.size} product${if (products.size == 1) "" else "s"} to ${batches.size} batch${if (batches.size == 1) "" else "es"}")
        }
        server.route("store/productCategory/fetch") { call ->
            jarr(data.table("productCategories").filter { (it.s("orgId") ?: call.orgId) == call.orgId }.map { obj("_id" to it.s("id"), "name" to it.s("name")) })
        }
        server.route("store/product/store") { call ->
            val title = call.need("title")
            val price = call.need("price").toIntOrNull() ?: throw ApiError(422, "price must be a whole number")
            val category = data.find("productCategories", call.need("productCategory")) ?: throw ApiError(422, "No such category")
            val gallery = (call.body.get("gallery") as? JsonArray ?: JsonArray()).map { g -> obj("imageURL" to g.asJsonObject.s("imageURL"), "_id" to data.newId()) }
            data.insert("products", obj("orgId" to call.orgId, "userId" to call.me.s("id"), "title" to title, "description" to call.str("description"), "price" to price,
                "discount" to 0, "courses" to jarr(courses(data, call, "courses")), "tags" to jarr(strs(call.body.get("tags"))), "gallery" to jarr(gallery),
                "productCategory" to category.s("id"), "batches" to JsonArray(), "deletedAt" to null, "createdAt" to data.now()))
            msg("Product added successfully")
        }
        server.route("store/order/initiate/admin/store") { call ->
            val product = productFor(data, call.orgId, call.need("productId"))
            val order = data.insert("orders", obj("type" to "adminstore", "orgId" to product.s("orgId"), "buyerOrgId" to call.orgId, "userId" to call.me.s("id"),
                "userName" to call.me.s("name"), "products" to jarr(listOf(product.s("id"))), "productTitle" to product.s("title"), "amount" to product.i("price"),
                "razorpayOrderId" to razorpayOrderId(), "status" to false, "created_at" to data.now()))
            obj("message" to "Order created", "razorpayOrderId" to order.s("razorpayOrderId"))
        }
        server.route("store/order/initiate/callback/admin/store") { call ->
            val order = data.table("orders").firstOrNull { it.s("buyerOrgId") == call.orgId && it.s("razorpayOrderId") == call.need("razorpay_order_id") }
                ?: throw ApiError(404, "No such order")
            // Nothing here marks an order paid; an order is paid only once its status says so.
            if (!order.b("status")) throw ApiError(402, "Payment not received: the order stays unpaid")
            msg("Payment received")
        }

        // ---- Revenue: the organisation's paid orders in the days from startDate to endDate (UTC, as the app sends them)
        server.route("store/product/fetch/org/totals") { call ->
            val orders = sold(data, call)
            obj("totalAmount" to orders.sumOf { it.i("amount") }, "totalProductCount" to orders.sumOf { count(it) },
                "totalItemsInStudentCart" to data.inOrg("carts", call.orgId).sumOf { (it.get("products") as? JsonArray)?.size() ?: 0 },
                "topBuyer" to jarr(orders.groupBy { it.s("userId") }
                    .map { (id, os) -> obj("userId" to id, "userName" to buyer(data, os[0]), "amount" to os.sumOf { it.i("amount") }) }
                    .sortedByDescending { it.i("amount") }))
        }
        server.route("store/product/fetch/student/history") { call ->
            val orders = sold(data, call).sortedByDescending { paidAt(it) }
            obj("studentHistory" to jarr((if (call.query["all"] == "true") orders else orders.take(5)).map { o ->
                obj("amount" to o.i("amount"), "date" to (o.s("paymentDate") ?: o.s("created_at")), "userName" to buyer(data, o),
                    "productTitle" to (o.s("productTitle") ?: strs(o.get("products")).mapNotNull { data.find("products", it)?.s("title") }.joinToString()))
            }))
        }
        server.route("store/product/fetch/date/revenue/report") { call ->
            val orders = sold(data, call)
            fun series(key: String, pattern: String) = jarr(orders.groupBy { SimpleDateFormat(pattern, Locale.ENGLISH).format(java.util.Date(paidAt(it)!!)) }
                .map { (k, os) -> obj(key to if (key == "week") k.uppercase() else k, "amount" to os.sumOf { it.i("amount") }) })
            obj("dailyCount" to series("hour", "H"), "weeklyCount" to series("week", "EEE"), "monthlyCount" to series("day", "d"), "yearlyCount" to series("month", "MMMM"))
        }
        server.route("store/product/fetch/total/revenue/report") { call ->
            val (now, before) = sold(data, call).sumOf { it.i("amount") } to sold(data, call, previous = true).sumOf { it.i("amount") }
            obj("currentWeekTotalAmount" to now, "lastWeekRevenueTotalAmount" to before, "totalRevenueProft" to change(now, before))
        }
        server.route("store/product/fetch/product/sold/report") { call ->
            val (now, before) = sold(data, call).sumOf { count(it) } to sold(data, call, previous = true).sumOf { count(it) }
            obj("currentWeekProductSoldTotal" to now, "lastWeekProductSoldTotal" to before, "totalProductSold" to Math.round(change(now, before)).toInt())
        }
        server.route("store/product/fetch/sendPushNotification") { call ->
            val students = data.inOrg("carts", call.orgId).filter { ((it.get("products") as? JsonArray)?.size() ?: 0) > 0 }
                .mapNotNull { data.find("users", it.s("userId")) }.distinct()
            students.forEach { notify(data, call, it, "Products are waiting in your cart") }
            msg("Notification sent to ${students.size} student${if (students.size == 1) "" else "s"}")
        }
    }

    // ---- Records
    private fun entries(user: JsonObject): List<JsonObject> = (user.get("organisations") as? JsonArray)?.map { it.asJsonObject } ?: emptyList()
    private fun entry(user: JsonObject, orgId: String?): JsonObject? = entries(user).firstOrNull { it.s("orgId") == orgId }
    private fun students(data: Data, orgId: String): List<JsonObject> = data.table("users").filter { entry(it, orgId)?.i("role") == 1 }
    private fun batchIds(user: JsonObject): JsonArray = user.get("batches") as? JsonArray ?: JsonArray().also { user.add("batches", it) }
    private fun inBatch(user: JsonObject, batchId: String?) = strs(user.get("batches")).contains(batchId)
    private fun batchesOf(data: Data, user: JsonObject, orgId: String) = strs(user.get("batches")).mapNotNull { data.find("batches", it) }.filter { it.s("orgId") == orgId }
    /** The batch's students who count as its members: active in the organisation and not deleted. */
    private fun members(data: Data, batch: JsonObject) = students(data, batch.s("orgId")!!)
        .filter { inBatch(it, batch.s("id")) && entry(it, batch.s("orgId"))!!.b("active") && it.s("deletedAt") == null }

    private fun batchIn(data: Data, call: Call, id: String) = batchIn(data, id, call.orgId)
    private fun batchIn(data: Data, id: String, orgId: String) = data.find("batches", id)?.takeIf { it.s("orgId") == orgId } ?: throw ApiError(404, "No such batch: $id")
    private fun member(data: Data, call: Call, id: String) =
        data.find("users", id)?.takeIf { entry(it, call.orgId) != null } ?: throw ApiError(404, "No such user in this organisation: $id")

    private fun batchOut(data: Data, b: JsonObject) = obj("_id" to b.s("id"), "name" to b.s("name"), "batchCode" to b.s("batchCode"),
        "courseOffered" to jarr(strs(b.get("courseOffered"))), "deletedAt" to b.get("deletedAt"), "instantApprove" to b.b("instantApprove"),
        "isPublic" to b.b("isPublic"), "users" to members(data, b).size)

    /** The course ids of the request (key `courseOffered` or the given one), each one of the organisation's courses. */
    private fun courses(data: Data, call: Call, key: String = "courseOffered") =
        strs(call.body.get(key)).onEach { id -> data.find("courses", id)?.takeIf { it.s("orgId") == call.orgId } ?: throw ApiError(422, "No such course: $id") }

    private fun batchCode(data: Data): String {
        val letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        while (true) {
            val code = (1..6).map { letters.random() }.joinToString("")
            if (data.table("batches").none { it.s("batchCode") == code }) return code
        }
    }

    /** The user with each organisation's record merged into its entry (name, logo, ...), and the entries as `roles`. */
    private fun withOrgs(data: Data, user: JsonObject) = Routes.publicUser(data, user).apply {
        add("roles", jarr(entries(user).map { it.deepCopy() }))
        add("organisations", jarr(entries(user).map { e ->
            (data.find("organisations", e.s("orgId"))?.deepCopy() ?: JsonObject()).apply { e.entrySet().forEach { (k, v) -> if (!has(k)) add(k, v.deepCopy()) } }
        }))
        if (!has("extras")) add("extras", JsonObject())
        addProperty("created_at", user.s("createdAt"))
    }

    /** Adds the student to the batch, creating the user (role 1, the phone as password unless given) or its entry in the
     *  organisation if needed; false if it was in the batch already. */
    private fun addStudent(data: Data, batch: JsonObject, name: String, phone: String, roll: String?, password: String?, extras: JsonObject?): Boolean {
        val org = batch.s("orgId")!!
        if (batch.s("deletedAt") != null) throw ApiError(422, "This batch is deleted")
        val user = data.table("users").firstOrNull { it.s("phone") == phone } ?: data.insert("users", obj("name" to name, "phone" to phone,
            "password" to (password ?: phone), "role" to 1, "orgId" to org, "organisations" to JsonArray(), "batches" to JsonArray(),
            "extras" to (extras?.deepCopy() ?: JsonObject()), "createdAt" to data.now()))
        val e = entry(user, org) ?: obj("orgId" to org, "name" to data.find("organisations", org)?.s("name"), "role" to 1, "active" to true, "isSelfRegistered" to false)
            .also { (user.get("organisations") as? JsonArray ?: JsonArray().also { a -> user.add("organisations", a) }).add(it) }
        if (e.i("role") != 1) throw ApiError(422, "$phone belongs to a staff account")
        roll?.let { e.addProperty("rollNumber", it) }
        if (inBatch(user, batch.s("id"))) return false
        batchIds(user).add(batch.s("id"))
        return true
    }

    /** approve / reject / restore: applies the change to each user's entry in the organisation. */
    private fun requests(data: Data, call: Call, change: (JsonObject) -> String): JsonObject {
        val users = strs(call.body.get("userId")).ifEmpty { throw ApiError(422, "userId is required") }.map { member(data, call, it) }
        var done = ""
        users.forEach { done = change(entry(it, call.orgId)!!) }
        return msg(if (users.size == 1) "Request $done" else "${users.size} requests $done")
    }

    private fun notify(data: Data, call: Call, user: JsonObject, body: String) = data.insert("notifications", obj("orgId" to call.orgId,
        "userId" to user.s("id"), "from" to call.me.s("id"), "body" to body, "created_at" to data.now()))

    // ---- Store
    private fun productOut(data: Data, p: JsonObject) = p.deepCopy().apply {
        val category = data.find("productCategories", p.s("productCategory"))
        add("productCategory", obj("_id" to category?.s("id"), "name" to category?.s("name")))
    }
    /** The products recommended by the platform (`recommended`): the public store. */
    private fun recommended(data: Data, orgId: String) = data.table("products").filter { it.s("deletedAt") == null && it.b("recommended") }
    private fun productFor(data: Data, orgId: String, id: String) = data.find("products", id)?.takeIf { p -> p.s("orgId") == orgId || recommended(data, orgId).any { it === p } }
        ?: throw ApiError(404, "No such product: $id")

    private fun razorpayOrderId() = "order_" + java.util.UUID.randomUUID().toString().replace("-", "").take(14)

    /** A payment confirmation: the claimed payment is noted on its order, but nothing here can verify it with Razorpay,
     *  so nothing marks a payment paid; the order stays unpaid. */
    private fun unpaid(data: Data, orders: List<JsonObject>, call: Call): Nothing {
        val order = orders.firstOrNull { it.s("razorpayOrderId") == call.need("razorpay_order_id") } ?: throw ApiError(404, "No such order")
        order.addProperty("claimedPaymentId", call.str("razorpay_payment_id"))
        throw ApiError(402, "Payment not received: the order stays unpaid")
    }

    // ---- Revenue
    private fun instant(s: String?, utc: Boolean): Long? = s?.takeIf { it.length >= 19 }?.let {
        runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply { if (utc) timeZone = TimeZone.getTimeZone("UTC") }.parse(it.take(19)).time }.getOrNull()
    }
    private fun paidAt(o: JsonObject) = instant(o.s("paymentDate") ?: o.s("created_at"), true)
    private fun day(t: Long) = t - Math.floorMod(t, 86_400_000L)
    /** The organisation's paid orders in the request's window of days (from startDate's day up to, not including,
     *  endDate's day), or in the window of the same length before it. */
    private fun sold(data: Data, call: Call, previous: Boolean = false): List<JsonObject> {
        val from = instant(call.need("startDate"), true)?.let(::day) ?: throw ApiError(422, "startDate must be yyyy-MM-ddTHH:mm:ss")
        val to = instant(call.need("endDate"), true)?.let(::day) ?: throw ApiError(422, "endDate must be yyyy-MM-ddTHH:mm:ss")
        val range = if (previous) (2 * from - to) until from else from until to
        return data.inOrg("orders", call.orgId).filter { it.b("status") && paidAt(it)?.let { t -> t in range } == true }
    }
    private fun count(o: JsonObject) = (o.get("products") as? JsonArray)?.size() ?: 1
    private fun buyer(data: Data, o: JsonObject) = o.s("userName") ?: data.find("users", o.s("userId"))?.s("name")
    private fun change(now: Int, before: Int): Double = if (before == 0) (if (now > 0) 100.0 else 0.0) else (now - before) * 100.0 / before

    // ---- Excel: the first sheet of an .xlsx (a zip of XML), read with the JDK
    private fun sheetRows(bytes: ByteArray): List<List<String>> {
        val parts = HashMap<String, ByteArray>()
        runCatching { java.util.zip.ZipInputStream(bytes.inputStream()).use { zip -> generateSequence { zip.nextEntry }.forEach { parts[it.name] = zip.readBytes() } } }
        val sheet = parts.keys.filter { it.matches(Regex("xl/worksheets/sheet\\d+\\.xml")) }.minByOrNull { it.filter(Char::isDigit).toInt() }
            ?: throw ApiError(422, "The sheet can't be read: not an .xlsx workbook")
        fun xml(b: ByteArray) = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(b.inputStream())
        val shared = parts["xl/sharedStrings.xml"]?.let { xml(it).getElementsByTagName("si").let { l -> (0 until l.length).map { i -> l.item(i).textContent } } } ?: emptyList()
        val rows = xml(parts[sheet]!!).getElementsByTagName("row")
        return (0 until rows.length).map { r ->
            val cells = (rows.item(r) as Element).getElementsByTagName("c")
            val row = ArrayList<String>()
            for (i in 0 until cells.length) {
                val c = cells.item(i) as Element
                val letters = c.getAttribute("r").takeWhile(Char::isLetter)
                val col = if (letters.isEmpty()) row.size else letters.fold(0) { n, ch -> n * 26 + (ch.uppercaseChar() - 'A' + 1) } - 1
                val v = c.getElementsByTagName("v").item(0)?.textContent
                val text = when (c.getAttribute("t")) {
                    "s" -> v?.toIntOrNull()?.let { shared.getOrNull(it) } ?: ""
                    "inlineStr" -> c.textContent
                    "str", "b", "e" -> v ?: ""
                    else -> v?.let { runCatching { java.math.BigDecimal(it).stripTrailingZeros().toPlainString() }.getOrDefault(it) } ?: ""
                }
                while (row.size <= col) row += ""
                row[col] = text.trim()
            }
            row
        }
    }

    // ---- JSON
    private fun JsonObject.s(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.b(k: String): Boolean = get(k)?.takeIf { it.isJsonPrimitive }?.let { it.asJsonPrimitive.isBoolean && it.asBoolean } ?: false
    private fun JsonObject.i(k: String): Int = get(k)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asInt }.getOrNull() } ?: 0
    private fun strs(e: JsonElement?): List<String> = (e as? JsonArray)?.filter { it.isJsonPrimitive }?.map { it.asString } ?: emptyList()
    private fun json(v: Any?): JsonElement = when (v) {
        null -> JsonNull.INSTANCE
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is Iterable<*> -> jarr(v)
        else -> JsonPrimitive(v.toString())
    }
    private fun jarr(items: Iterable<*>) = JsonArray().apply { items.forEach { add(json(it)) } }
    private fun obj(vararg fields: Pair<String, Any?>) = JsonObject().apply { fields.forEach { (k, v) -> add(k, json(v)) } }
    private fun msg(text: String) = obj("message" to text)
}
