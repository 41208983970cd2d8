// Part of the backend stand-in: the data, in memory. Seeded at start with one organisation, its admin
// (role 2), faculty (role 3) and student (role 1) accounts, its students' rights and its support manager;
// everything else is created through the app's jobs.
package com.talnenia.connect.server

import com.google.gson.JsonObject
import java.util.UUID

class Data {
    private var lastId = 0
    val tables = HashMap<String, MutableList<JsonObject>>()
    private val tokens = HashMap<String, String>()
    val files = HashMap<String, ByteArray>()

    /** The time now in the wire's date format, in UTC as the app sends its dates. */
    fun now(): String = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date())

    fun newId(): String = (++lastId).toString()
    fun table(name: String): MutableList<JsonObject> = tables.getOrPut(name) { ArrayList() }

    /** Adds a record with a new id (kept if the record has one), under both `id` and `_id` as the models read
     *  one or the other, and returns it. */
    fun insert(table: String, record: JsonObject): JsonObject {
        if (!record.has("id") || record.get("id").isJsonNull) record.addProperty("id", newId())
        record.addProperty("_id", record.get("id").asString)
        table(table) += record
        return record
    }

    fun find(table: String, id: String?): JsonObject? = table(table).firstOrNull { it.get("id")?.asString == id }
    fun get(table: String, id: String?): JsonObject = find(table, id) ?: throw ApiError(404, "No such record in $table: $id")
    fun remove(table: String, id: String?): JsonObject = get(table, id).also { table(table).remove(it) }

    /** Copies the given fields of a request body onto a record (those present in the body only). */
    fun update(record: JsonObject, body: JsonObject, vararg fields: String): JsonObject {
        for (f in fields) body.get(f)?.let { record.add(f, it.deepCopy()) }
        return record
    }
    fun inOrg(table: String, orgId: String): List<JsonObject> = table(table).filter { it.get("orgId")?.asString == orgId }

    fun userByToken(token: String): JsonObject? = tokens[token]?.let { find("users", it) }
    fun login(user: JsonObject): String = UUID.randomUUID().toString().also { tokens[it] = user.get("id").asString }

    val organisation: JsonObject
    init {
        organisation = insert("organisations", JsonObject().apply {
            addProperty("name", "Sunrise Coaching Institute")
        })
        val org = organisation.get("id").asString
        account(org, "Asha Admin", "9000000001", "admin123", 2)
        account(org, "Farid Faculty", "9000000002", "faculty123", 3)
        account(org, "Sita Student", "9000000003", "student123", 1)
        // The rights of the organisation's plan for its students (orgRights/fetch/rights, which both homes ask for
        // role 1): the student home's homework, quizzes, fees and payment history, marketplace and events, switched on.
        for (right in listOf("HOME_WORK", "QUIZ", "STUDENT_FEE", "STORE", "EVENTS")) insert("orgRights", JsonObject().apply {
            addProperty("orgId", org); addProperty("name", right); addProperty("role", 1); addProperty("status", true)
        })
        // The platform's support manager for the organisation (csm/fetch/details); the app has no job that assigns one.
        insert("csm", JsonObject().apply {
            addProperty("orgId", org); addProperty("name", "Meera Menon"); addProperty("phone", "9000000099")
            add("extras", JsonObject().apply { addProperty("email", "meera.menon@support.example") })
        })
    }

    /** A user in the shape that the app's user models read, with its organisation's role kept on top too. */
    fun account(orgId: String, name: String, phone: String, password: String, role: Int): JsonObject =
        insert("users", JsonObject().apply {
            addProperty("name", name)
            addProperty("phone", phone)
            addProperty("password", password)
            addProperty("role", role)
            addProperty("orgId", orgId)
            add("organisations", com.google.gson.JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("orgId", orgId); addProperty("name", find("organisations", orgId)?.get("name")?.asString)
                    addProperty("role", role); addProperty("active", true)
                })
            })
            add("extras", JsonObject().apply { addProperty("email", "$phone@example.com") })
            addProperty("createdAt", now())
        })
}
