// Part of the backend stand-in: the routes of content and video library, quizzes, doubts, events, enquiries, feedback and reports.
package com.talnenia.connect.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object ContentRoutes {
    private val WIRE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

    fun install(server: StubServer) {
        val data = server.data
        content(server, data)
        videos(server, data)
        quizzes(server, data)
        doubts(server, data)
        events(server, data)
        enquiries(server, data)
        server.route("report/assignment") { assignmentReport(server, it) }
    }

    // ---- content library: folders ("contentFolders", batches as ids) and their files ("contentFiles") ----
    private fun content(server: StubServer, data: Data) {
        fun folderView(f: JsonObject) = JsonObject().apply {
            addProperty("folderId", f.s("id")); addProperty("_id", f.s("id"))
            addProperty("name", f.s("name")); addProperty("orgId", f.s("orgId"))
            add("batches", arr(ids(f.get("batches")).mapNotNull { data.find("batches", it) }.map { b ->
                JsonObject().apply { addProperty("_id", b.s("id")); addProperty("name", b.s("name")) }
            }))
            addProperty("files", data.table("contentFiles").count { it.s("folderId") == f.s("id") })
        }
        server.route("content-library/content/fetch/batch") { call ->
            val batchId = call.need("batchId")
            arr(data.inOrg("contentFolders", call.orgId).filter { batchId in ids(it.get("batches")) }.map(::folderView))
        }
        server.route("content-library/content/store/folder") { call ->
            val name = call.str("name")?.takeIf { it.isNotBlank() } ?: throw ApiError(422, "name is required")
            val folder = data.insert("contentFolders", JsonObject().apply {
                addProperty("name", name); addProperty("orgId", call.orgId); add("batches", JsonArray())
                addProperty("createdBy", call.me.s("id")); addProperty("created_at", data.now())
            })
            JsonObject().apply { addProperty("_id", folder.s("id")); addProperty("message", "Folder created successfully") }
        }
        server.route("content-library/content/update/folder") { call ->
            val folder = owned(data, "contentFolders", call.need("folderId"), call)
            call.str("name")?.takeIf { it.isNotBlank() }?.let { folder.addProperty("name", it) }
            call.body.get("batches")?.takeIf { it.isJsonArray }?.let { folder.add("batches", arr(ids(it).map(::prim))) }
            folder.addProperty("updated_at", data.now())
            msg("Folder updated successfully").apply { add("folder", folderView(folder)) }
        }
        server.route("content-library/content/delete/folder") { call ->
            val folder = owned(data, "contentFolders", call.need("folderId"), call)
            data.table("contentFolders").remove(folder)
            data.table("contentFiles").removeIf { it.s("folderId") == folder.s("id") }
            msg("Folder deleted successfully")
        }
        server.route("content-library/content/fetchDetails") { call ->
            val folder = owned(data, "contentFolders", call.need("folderId"), call)
            arr(listOf(folderView(folder).apply {
                add("files", arr(data.table("contentFiles").filter { it.s("folderId") == folder.s("id") }))
            }))
        }
        server.route("content-library/content/store/file") { call ->
            val folder = owned(data, "contentFolders", call.need("folderId"), call)
            val files = call.body.get("files")?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject }
            if (files.isNullOrEmpty()) throw ApiError(422, "files are required")
            for (f in files) {
                val url = f.s("url")?.takeIf { it.isNotBlank() } ?: throw ApiError(422, "url is required")
                data.insert("contentFiles", JsonObject().apply {
                    addProperty("folderId", folder.s("id")); addProperty("orgId", folder.s("orgId"))
                    addProperty("name", f.s("name") ?: url.substringAfterLast('/')); addProperty("size", f.s("size"))
                    addProperty("type", f.s("type")); addProperty("contentType", f.s("type")); addProperty("url", url)
                    addProperty("visits", 0); addProperty("created_at", data.now()); addProperty("updated_at", data.now())
                })
            }
            msg(if (files.size == 1) "File uploaded successfully" else "${files.size} files uploaded successfully")
        }
        server.route("content-library/content/update/file") { call ->
            val file = owned(data, "contentFiles", call.need("fileId"), call)
            file.addProperty("name", call.str("name")?.takeIf { it.isNotBlank() } ?: throw ApiError(422, "name is required"))
            file.addProperty("updated_at", data.now())
            msg("File renamed successfully")
        }
        server.route("content-library/content/delete/file") { call ->
            data.table("contentFiles").remove(owned(data, "contentFiles", call.need("fileId"), call))
            msg("File deleted successfully")
        }
    }

    // ---- video library: classes ("videoClasses"), their sections ("videoSections"), lectures ("videoLectures"),
    //      lecture visits ("lectureVisits": lectureId, userId, count) and the YouTube Data API's videos ("youtubeVideos") ----
    private fun videos(server: StubServer, data: Data) {
        fun required(call: Call, name: String) = call.str(name)?.takeIf { it.isNotBlank() } ?: throw ApiError(422, "$name is required")
        server.route("content-library/videos/fetch/batch") { call ->
            val batchId = call.need("batchId")
            arr(data.inOrg("videoClasses", call.orgId).filter { batchId in ids(it.get("batches")) })
        }
        server.route("content-library/videos/create") { call ->
            val batches = ids(call.body.get("batches"))
            data.insert("videoClasses", JsonObject().apply {
                addProperty("name", required(call, "name")); addProperty("about", call.str("about") ?: "")
                add("batches", arr(batches.map(::prim))); addProperty("orgId", call.orgId); addProperty("created_at", data.now())
            })
            msg("Class created successfully")
        }
        server.route("content-library/videos/update") { call ->
            val cls = owned(data, "videoClasses", call.need("classId"), call)
            cls.addProperty("name", required(call, "name"))
            call.body.get("batches")?.takeIf { it.isJsonArray && it.asJsonArray.size() > 0 }?.let { cls.add("batches", arr(ids(it).map(::prim))) }
            msg("Class updated successfully")
        }
        server.route("content-library/videos/delete") { call ->
            val cls = owned(data, "videoClasses", call.need("classId"), call)
            data.table("videoClasses").remove(cls)
            data.table("videoSections").removeIf { it.s("classId") == cls.s("id") }
            data.table("videoLectures").removeIf { it.s("classId") == cls.s("id") }
            msg("Class deleted successfully")
        }
        server.route("content-library/videos/fetch/section/details/v2") { call ->
            val cls = owned(data, "videoClasses", call.need("classId"), call)
            arr(data.table("videoSections").filter { it.s("classId") == cls.s("id") })
        }
        server.route("content-library/videos/section/create") { call ->
            val cls = owned(data, "videoClasses", call.need("classId"), call)
            data.insert("videoSections", JsonObject().apply {
                addProperty("classId", cls.s("id")); addProperty("orgId", cls.s("orgId"))
                addProperty("name", required(call, "name")); addProperty("description", call.str("description") ?: "")
                addProperty("created_at", data.now())
            })
            msg("Section created successfully")
        }
        server.route("content-library/videos/section/update") { call ->
            owned(data, "videoSections", call.need("sectionId"), call).addProperty("name", required(call, "name"))
            msg("Section updated successfully")
        }
        server.route("content-library/videos/section/delete") { call ->
            val section = owned(data, "videoSections", call.need("sectionId"), call)
            data.table("videoSections").remove(section)
            data.table("videoLectures").removeIf { it.s("sectionId") == section.s("id") }
            msg("Section deleted successfully")
        }
        server.route("content-library/videos/fetch/lecture/details/v2") { call ->
            val section = owned(data, "videoSections", call.need("sectionId"), call)
            arr(data.table("videoLectures").filter { it.s("sectionId") == section.s("id") })
        }
        server.route("content-library/videos/lecture/add") { call ->
            val section = owned(data, "videoSections", call.need("sectionId"), call)
            data.insert("videoLectures", JsonObject().apply {
                addProperty("classId", section.s("classId")); addProperty("sectionId", section.s("id")); addProperty("orgId", section.s("orgId"))
                addProperty("name", required(call, "name")); addProperty("description", call.str("description") ?: "")
                addProperty("duration", call.str("duration")?.toIntOrNull() ?: 0); addProperty("videoUrl", required(call, "videoUrl"))
                addProperty("created_at", data.now())
            })
            msg("Lecture added successfully")
        }
        server.route("content-library/videos/lecture/update") { call ->
            owned(data, "videoLectures", call.need("lectureId"), call).addProperty("name", required(call, "name"))
            msg("Lecture updated successfully")
        }
        server.route("content-library/videos/lecture/delete") { call ->
            val lecture = owned(data, "videoLectures", call.need("lectureId"), call)
            data.table("videoLectures").remove(lecture)
            data.table("lectureVisits").removeIf { it.s("lectureId") == lecture.s("id") }
            msg("Lecture deleted successfully")
        }
        server.route("content-library/videos/lecture/fetch/visit/details") { call ->
            val lecture = owned(data, "videoLectures", call.need("lectureId"), call)
            arr(data.table("lectureVisits").filter { it.s("lectureId") == lecture.s("id") }.map { v ->
                JsonObject().apply { addProperty("count", v.i("count")); add("visitBy", person(data, v.get("userId"))) }
            })
        }
        // The YouTube Data API's videos list (GET youtube/v3/videos?part=...&id=...&key=...), which the lecture-add
        // screen calls without the app's token: the items of the ids asked for that the table holds.
        server.publicRoute("youtube/v3/videos") { call ->
            val wanted = call.query["id"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            // The `part` and `key` query parameters are ignored in this stub, so a request with no
            // key or no `part` still succeeds and every item carries both snippet and
            // contentDetails; the YouTube Data API instead rejects a call without a valid key or
            // without `part`, and returns only the parts that `part` names.
            JsonObject().apply {
                // The stub's list response has only `kind` and `items`, whereas the YouTube Data
                // API's list response also carries `etag` and `pageInfo`; the same holds for each
                // item, which has no `etag` here.
                addProperty("kind", "youtube#videoListResponse")
                add("items", arr(wanted.mapNotNull { data.find("youtubeVideos", it) }.map { v ->
                    JsonObject().apply {
                        addProperty("kind", "youtube#video"); addProperty("id", v.s("id"))
                        add("snippet", JsonObject().apply {
                            addProperty("title", v.s("title") ?: ""); addProperty("description", v.s("description") ?: "")
                            // Only the `medium` thumbnail is given, and its url is an empty string
                            // when the table row has no thumbnail; the YouTube Data API returns
                            // several sizes (such as default, medium and high), each with its
                            // width and height.
                            add("thumbnails", JsonObject().apply { add("medium", JsonObject().apply { addProperty("url", v.s("thumbnail") ?: "") }) })
                        })
                        // A row with no duration gives the fixed value PT0S here, and a missing
                        // title or description gives an empty string, where the YouTube Data API
                        // reports the video's own values.
                        add("contentDetails", JsonObject().apply { addProperty("duration", v.s("duration") ?: "PT0S") })
                    }
                }))
            }
        }
    }

    // ---- quizzes ("quizzes": name, instructions, scheduleStart, scheduleEnd, orgId, draft, deleted) and attempts ----
    private fun quizzes(server: StubServer, data: Data) {
        fun status(q: JsonObject): String {
            // The schedule is in UTC, as the app reads it.
            val now = WIRE.format(LocalDateTime.now(java.time.ZoneOffset.UTC))
            return when {
                q.b("deleted") || q.s("deletedAt") != null -> "deleted"
                q.b("draft") || q.get("published")?.let { !it.isJsonNull && !it.asBoolean } == true -> "drafts"
                (q.s("scheduleStart") ?: "").take(19) > now -> "upcoming"
                (q.s("scheduleEnd") ?: "").take(19) < now -> "completed"
                else -> "ongoing"
            }
        }
        server.route("quiz/fetch/organisation") { call ->
            val byStatus = data.inOrg("quizzes", call.orgId).groupBy(::status)
            JsonObject().apply {
                add("quiz", JsonObject().apply {
                    for (st in listOf("ongoing", "upcoming", "completed")) add(st, arr(byStatus[st].orEmpty().map { q ->
                        JsonObject().apply {
                            add("quizDetails", JsonObject().apply {
                                addProperty("_id", q.s("id")); addProperty("name", q.s("name") ?: "")
                                addProperty("instructions", q.get("instructions")?.let { if (it.isJsonArray) it.asJsonArray.joinToString("\n") { e -> e.asString } else q.s("instructions") } ?: "")
                            })
                            addProperty("scheduleStart", q.s("scheduleStart")); addProperty("scheduleEnd", q.s("scheduleEnd"))
                        }
                    }))
                    for (st in listOf("deleted", "drafts")) add(st, arr(byStatus[st].orEmpty().map { q ->
                        JsonObject().apply { addProperty("_id", q.s("id")); addProperty("name", q.s("name") ?: "") }
                    }))
                })
            }
        }
        server.route("quiz/delete") { call ->
            owned(data, "quizzes", call.need("quizId"), call).apply { addProperty("deleted", true); addProperty("deletedAt", data.now()) }
            msg("Quiz deleted successfully")
        }
        server.route("quiz/restore") { call ->
            owned(data, "quizzes", call.need("quizId"), call).apply { addProperty("deleted", false); add("deletedAt", null) }
            msg("Quiz restored successfully")
        }
        server.route("quiz/clone") { call ->
            val copy = owned(data, "quizzes", call.need("quizId"), call).deepCopy()
            copy.remove("id"); copy.remove("_id")
            copy.addProperty("draft", true); copy.addProperty("published", false)
            copy.addProperty("deleted", false); copy.add("deletedAt", null)
            copy.addProperty("clonedFrom", call.str("quizId")); copy.addProperty("created_at", data.now())
            data.insert("quizzes", copy)
            msg("Quiz cloned successfully")
        }
        // Attempts ("attempts", written by the student's quiz taking): quizId, userId, finished.
        server.route("attempt/fetch/quiz/attempt") { call ->
            val quiz = owned(data, "quizzes", call.need("quizId"), call)
            val users = data.table("attempts").filter { idOf(it.get("quizId")) == quiz.s("id") }.mapNotNull { idOf(it.get("userId")) }.distinct()
            arr(users.map { u -> JsonObject().apply { add("users", person(data, prim(u))) } })
        }
        server.route("attempt/bulkresume/v2") { call ->
            val quiz = owned(data, "quizzes", call.need("quizId"), call)
            val users = ids(call.body.get("userId")).toSet()
            val resumed = data.table("attempts").filter { idOf(it.get("quizId")) == quiz.s("id") && idOf(it.get("userId")) in users }
            resumed.forEach { it.addProperty("finished", false); it.addProperty("resumed", true); it.addProperty("resumedAt", data.now()) }
            msg("${resumed.size} attempts resumed").apply { addProperty("count", resumed.size) }
        }
    }

    // ---- doubts ("doubts": orgId, askedBy (user id), subject (subject id), chapter (name), chapterId, title,
    //      description, image, visits, created_at, solutions[]) and subjects ("subjects": name, chapters[{_id, name}]) ----
    private fun doubts(server: StubServer, data: Data) {
        fun solutions(d: JsonObject) = d.get("solutions")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        fun asker(d: JsonObject) = person(data, d.get("askedBy") ?: d.get("userId"))
        server.route("doubt/fetch/all") { call ->
            val subjectId = call.str("subjectId").orEmpty()
            JsonObject().apply {
                add("data", arr(data.inOrg("doubts", call.orgId).filter { subjectId.isBlank() || it.s("subject") == subjectId }.map { d ->
                    JsonObject().apply {
                        addProperty("id", d.s("id")); addProperty("_id", d.s("id")); add("askedBy", asker(d))
                        for (f in listOf("chapter", "chapterId", "description", "image", "subject", "title")) addProperty(f, d.s(f) ?: "")
                        addProperty("created_at", d.s("created_at") ?: data.now()); addProperty("isVoted", d.b("isVoted"))
                        addProperty("totalSolution", solutions(d).size); addProperty("visits", d.i("visits"))
                        add("votes", d.get("votes")?.takeIf { it.isJsonObject } ?: JsonObject())
                    }
                }))
                addProperty("message", "Doubts fetched successfully")
            }
        }
        server.route("doubt/details") { call ->
            val d = owned(data, "doubts", call.need("doubtId"), call)
            JsonObject().apply {
                add("data", JsonObject().apply {
                    add("askedBy", asker(d))
                    for (f in listOf("chapter", "description", "image", "subject")) addProperty(f, d.s(f) ?: "")
                    addProperty("created_at", d.s("created_at") ?: data.now()); addProperty("views", d.i("visits"))
                    add("solutions", arr(solutions(d).map { s ->
                        JsonObject().apply {
                            add("answeredBy", person(data, s.get("answeredBy")).apply { addProperty("created_at", s.s("created_at") ?: data.now()) })
                            addProperty("solution", s.s("solution") ?: ""); addProperty("image", s.s("image") ?: "")
                            addProperty("upvotes", s.i("upvotes")); addProperty("downvotes", s.i("downvotes"))
                            addProperty("isHelpful", s.b("isHelpful")); addProperty("verified", s.b("verified"))
                        }
                    }))
                })
                addProperty("message", "Doubt fetched successfully")
            }
        }
        server.route("doubt/store/solution") { call ->
            val d = owned(data, "doubts", call.need("doubtId"), call)
            val text = call.str("solution")?.takeIf { it.isNotBlank() } ?: throw ApiError(422, "solution is required")
            if (!d.has("solutions") || !d.get("solutions").isJsonArray) d.add("solutions", JsonArray())
            d.getAsJsonArray("solutions").add(JsonObject().apply {
                addProperty("answeredBy", call.me.s("id")); addProperty("solution", text); addProperty("image", call.str("image") ?: "")
                addProperty("upvotes", 0); addProperty("downvotes", 0); addProperty("isHelpful", false); addProperty("verified", false)
                addProperty("created_at", data.now())
            })
            msg("Solution posted successfully")
        }
        fun subjects(call: Call) = data.table("subjects").filter { it.s("orgId").let { o -> o == null || o == call.me.s("orgId") } }
        server.route("subject/all") { call ->
            arr(subjects(call).map { JsonObject().apply { addProperty("_id", it.s("id")); addProperty("name", it.s("name") ?: "") } })
        }
        server.route("subject/chapters") { call ->
            val subject = subjects(call).firstOrNull { it.s("id") == call.need("subjectId") } ?: throw ApiError(404, "No such subject")
            JsonObject().apply {
                add("subjectData", JsonObject().apply {
                    addProperty("_id", subject.s("id")); addProperty("name", subject.s("name"))
                    add("chapters", arr(subject.get("chapters")?.takeIf { it.isJsonArray }?.asJsonArray?.map { c ->
                        val o = c.takeIf { it.isJsonObject }?.asJsonObject
                        val name = o?.s("name") ?: c.takeIf { it.isJsonPrimitive }?.asString ?: ""
                        JsonObject().apply { addProperty("_id", o?.let { idOf(it) } ?: name); addProperty("name", name) }
                    }.orEmpty()))
                })
            }
        }
    }

    // ---- events ("events": the ReqEventCreate fields, batches as ids, userId, createdAt/created_at) ----
    private fun events(server: StubServer, data: Data) {
        server.route("event/create") { call ->
            val title = call.str("title")?.takeIf { it.isNotBlank() } ?: throw ApiError(422, "title is required")
            val start = call.need("scheduleStart"); val end = call.need("scheduleEnd")
            val batches = ids(call.body.get("batches"))
            // A recurring event is stored once per occurrence, each `frequency` units of `frequencyType` after the last.
            val times = if (call.body.get("recurring")?.asBoolean == true) call.str("numberofEvents")?.toIntOrNull() ?: throw ApiError(422, "invalid value for No of times!") else 1
            val step = if (times > 1) call.str("frequency")?.toLongOrNull() ?: throw ApiError(422, "invalid value for frequency!") else 0L
            val unit = call.str("frequencyType").orEmpty()
            fun shift(t: String, i: Int): String {
                if (i == 0) return t
                val at = try { LocalDateTime.parse(t.take(19)) } catch (e: Exception) { throw ApiError(422, "invalid date $t") }
                val n = step * i
                return WIRE.format(when (unit) {
                    "months" -> at.plusMonths(n); "quarters" -> at.plusMonths(3 * n); "weeks" -> at.plusWeeks(n); "days" -> at.plusDays(n)
                    else -> throw ApiError(422, "invalid value for type!")
                })
            }
            for (i in 0 until times.coerceIn(1, 500)) data.insert("events", JsonObject().apply {
                for ((k, v) in call.body.entrySet()) if (k != "id" && k != "_id") add(k, v.deepCopy())
                addProperty("title", title); addProperty("orgId", call.orgId); add("batches", arr(batches.map(::prim)))
                addProperty("scheduleStart", shift(start, i)); addProperty("scheduleEnd", shift(end, i))
                addProperty("userId", call.me.s("id")); add("deletedAt", null)
                addProperty("createdAt", data.now()); addProperty("created_at", data.now()); addProperty("updatedAt", data.now())
            })
            msg("Event created successfully")
        }
        server.route("event/fetch/org/details") { call ->
            arr(data.inOrg("events", call.orgId).sortedBy { it.s("scheduleStart") }.map { e ->
                e.deepCopy().apply {
                    add("batches", arr(ids(e.get("batches")).map { b ->
                        JsonObject().apply { addProperty("_id", b); addProperty("name", data.find("batches", b)?.s("name")) }
                    }))
                }
            })
        }
        server.route("event/delete") { call ->
            val events = ids(call.body.get("events"))
            if (events.isEmpty()) throw ApiError(422, "events are required")
            events.map { owned(data, "events", it, call) }.forEach { data.table("events").remove(it) }
            msg("Event deleted successfully")
        }
    }

    // ---- enquiries ("enquiries": the ReqStoreEnquiry fields, details.course as the course id) ----
    private fun enquiries(server: StubServer, data: Data) {
        server.route("enquiry/store") { call ->
            val details = call.body.get("details")?.takeIf { it.isJsonObject }?.asJsonObject ?: throw ApiError(422, "details are required")
            if (details.s("name").isNullOrBlank()) throw ApiError(422, "name is required")
            if (details.s("phone").isNullOrBlank()) throw ApiError(422, "phone is required")
            val enquiry = data.insert("enquiries", JsonObject().apply {
                addProperty("orgId", call.orgId); add("details", details.deepCopy())
                for (f in listOf("enquiry", "enquiryType", "comments")) addProperty(f, call.str(f) ?: "")
                addProperty("status", call.str("status")?.toIntOrNull() ?: 0); addProperty("preparedBy", call.me.s("id"))
                add("deletedAt", null); addProperty("created_at", data.now()); addProperty("updated_at", data.now())
            })
            JsonObject().apply { add("enquiry", enquiry); addProperty("message", "Enquiry added successfully") }
        }
        server.route("enquiry/fetch/all") { call ->
            arr(data.inOrg("enquiries", call.orgId).map { e ->
                e.deepCopy().apply {
                    val details = get("details") as? JsonObject ?: JsonObject().also { add("details", it) }
                    val course = details.s("course")
                    details.add("course", JsonObject().apply {
                        addProperty("_id", course ?: ""); addProperty("name", course?.let { data.find("courses", it)?.s("name") } ?: "")
                    })
                }
            })
        }
        server.route("enquiry/delete") { call ->
            val ids = ids(call.body.get("enquiryId"))
            if (ids.isEmpty()) throw ApiError(422, "enquiryId is required")
            ids.map { owned(data, "enquiries", it, call) }.forEach { data.table("enquiries").remove(it) }
            msg("Enquiry deleted successfully")
        }
    }

    // ---- report/assignment: a PDF of an assignment ("assignments") and its submissions ("submissions"), served
    //      at files/<id>/<name> like an upload ----
    private fun assignmentReport(server: StubServer, call: Call): JsonObject {
        val data = server.data
        val a = owned(data, "assignments", call.need("assignmentId"), call)
        val subs = data.table("submissions").filter { idOf(it.get("assignmentId")) == a.s("id") }
        val lines = mutableListOf(
            "Homework report", "Title: ${a.s("title") ?: ""}", "Description: ${a.s("description") ?: ""}",
            "From ${a.s("startDate") ?: "-"} to ${a.s("endDate") ?: "-"}", "Maximum marks: ${a.s("marks") ?: "-"}",
            "Submissions: ${subs.size}, evaluated: ${subs.count { it.b("evaluated") }}", ""
        )
        subs.forEachIndexed { i, s ->
            val who = person(data, s.get("userId"))
            lines += "${i + 1}. ${who.s("name")} (${who.s("phone")}) submitted ${s.s("created_at") ?: "-"}: " +
                if (s.b("evaluated")) "marks ${s.s("marks") ?: "-"}/${a.s("marks") ?: "-"}${s.s("remarks")?.let { ", $it" } ?: ""}" else "not evaluated"
        }
        val key = data.newId() + "/homework-report-" + a.s("id") + ".pdf"
        data.files[key] = pdf(lines)
        return JsonObject().apply {
            addProperty("url", server.baseUrl + "files/" + key)
            addProperty("message", "Report generated successfully")
        }
    }

    /** A one-page (or more) PDF of text lines in Helvetica, with a correct cross-reference table. */
    private fun pdf(lines: List<String>): ByteArray {
        val pages = lines.chunked(50).ifEmpty { listOf(emptyList()) }
        val objects = mutableListOf<String>()
        objects += "<< /Type /Catalog /Pages 2 0 R >>"
        objects += "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${4 + 2 * it} 0 R" }}] /Count ${pages.size} >>"
        objects += "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        for (page in pages) {
            val text = page.joinToString(" T*\n") { l ->
                "(" + l.map { if (it.code in 32..126) it else '?' }.joinToString("").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj"
            }
            val stream = "BT /F1 11 Tf 14 TL 50 800 Td\n$text\nET"
            objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${objects.size + 2} 0 R >>"
            objects += "<< /Length ${stream.length} >>\nstream\n$stream\nendstream"
        }
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    // ---- small helpers ----
    private fun JsonObject.s(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.i(name: String): Int = get(name)?.takeUnless { it.isJsonNull }?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() ?: 0
    private fun JsonObject.b(name: String): Boolean = get(name)?.takeUnless { it.isJsonNull }?.takeIf { it.isJsonPrimitive }?.asBoolean == true
    private fun prim(s: String): JsonElement = com.google.gson.JsonPrimitive(s)
    private fun msg(text: String) = JsonObject().apply { addProperty("message", text) }
    private fun arr(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    /** An id given as a string or as an object with `_id`/`id`. */
    private fun idOf(e: JsonElement?): String? = when {
        e == null || e.isJsonNull -> null
        e.isJsonObject -> e.asJsonObject.s("_id") ?: e.asJsonObject.s("id")
        e.isJsonPrimitive -> e.asString
        else -> null
    }
    private fun ids(e: JsonElement?): List<String> = e?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { idOf(it) }.orEmpty()

    /** A record of the caller's organisation, else 404. */
    private fun owned(data: Data, table: String, id: String?, call: Call): JsonObject =
        data.find(table, id)?.takeIf { it.s("orgId") == call.orgId } ?: throw ApiError(404, "No such record in $table: $id")

    /** A user (by id, or an object carrying one) in the shape the people models read: _id, name, phone, avatar. */
    private fun person(data: Data, e: JsonElement?): JsonObject {
        val o = e?.takeIf { it.isJsonObject }?.asJsonObject
        val u = idOf(e)?.let { data.find("users", it) }
        return JsonObject().apply {
            addProperty("_id", idOf(e) ?: ""); addProperty("id", idOf(e) ?: "")
            for (f in listOf("name", "phone", "avatar")) addProperty(f, u?.s(f) ?: o?.s(f) ?: "")
        }
    }
}
