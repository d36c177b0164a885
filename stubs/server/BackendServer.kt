// Stand-in for the app's own REST backend, which can't be had: the endpoints in utils/ApiList.kt
// and the Retrofit calls in data/remote/network/retrofit/NetworkService.kt. A small working server
// on the JDK's HttpServer with Gson that keeps its state in memory. It reads the fields where the
// models send them (query, form body, multipart; headers bearer and Loginid) and answers in the
// shapes of the pojo classes. What only a kid's device would produce (devices, installed apps,
// locations, completed chores with their proof, screen-time figures, notifications) and the
// catalogues (chore library, types, default slots, filters, plans) come from a seed file.
// Run: BackendServer.start(seedFile) from code, or main([seedPath]) (the example seed by default);
// point the app at .url with the system property calrozo.url.
package server

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Locale
import java.util.UUID

typealias Row = MutableMap<String, Any?>

class BackendServer private constructor(seed: File?) {
    // Binding to port 0 lets the system pick a free port on the loopback address, so only this
    // machine can reach the server and url changes on every start.
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${http.address.port}/"
    private val gson = Gson()
    private val db = HashMap<String, MutableList<Row>>()
    /** The last id given in each table. */
    private val ids = HashMap<String, Int>()
    private val uploads = HashMap<String, ByteArray>()
    private val routes = HashMap<String, (Call) -> Any>()
    private val open = HashSet<String>()

    /** One request: its fields from query, form body or multipart, its files, and its parent. */
    class Call(val ex: HttpExchange) {
        val q = HashMap<String, String>()
        val files = HashMap<String, Pair<String, ByteArray>>()
        var pid = ""
        fun p(vararg k: String): String? = k.asSequence().mapNotNull { q[it] }.firstOrNull()
        fun s(vararg k: String) = p(*k) ?: ""
        fun h(k: String): String? = ex.requestHeaders.getFirst(k)
    }

    // ---- plumbing ----

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (path.startsWith("/public/uploads/")) {
            val bytes = uploads[path.substringAfterLast('/')]
            return send(ex, if (bytes == null) 404 else 200, bytes ?: ByteArray(0), "application/octet-stream")
        }
        val name = path.removePrefix("/api/")
        val route = routes[name]?.takeIf { path.startsWith("/api/") }
        val c = Call(ex)
        var code = 200
        val reply: Any = try {
            read(c)
            when {
                route == null -> { code = 404; fail("No such endpoint: $path") }
                name !in open && !authorised(c) -> fail(TOKEN_MISMATCH)
                else -> route(c)
            }
        } catch (e: Exception) {
            e.printStackTrace(); code = 500; fail(e.toString())
        }
        send(ex, code, gson.toJson(reply).toByteArray(), "application/json")
    }

    private fun send(ex: HttpExchange, code: Int, body: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun read(c: Call) {
        form(c.ex.requestURI.rawQuery, c.q)
        val body = c.ex.requestBody.readBytes()
        val type = c.h("Content-Type") ?: ""
        if (type.startsWith("multipart/")) multipart(body, type, c) else form(String(body), c.q)
    }

    private fun form(s: String?, into: MutableMap<String, String>) = s?.split('&')?.filter { it.isNotEmpty() }
        ?.forEach { into[dec(it.substringBefore('='))] = dec(it.substringAfter('=', "")) }

    // new_addchore's fields go out pre-encoded (encoded = true), so a '%' of the text itself may
    // arrive bare: it is kept as it is.
    private fun dec(s: String) = URLDecoder.decode(s.replace(Regex("%(?![0-9A-Fa-f]{2})"), "%25"), "UTF-8")

    private fun multipart(body: ByteArray, type: String, c: Call) {
        val boundary = "--" + type.substringAfter("boundary=").trim('"')
        String(body, Charsets.ISO_8859_1).split(boundary).forEach { part ->
            val at = part.indexOf("\r\n\r\n")
            if (at < 0) return@forEach
            val head = part.substring(0, at)
            val name = Regex("(?<!file)name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val bytes = part.substring(at + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (file != null) c.files[name] = file to bytes else c.q[name] = String(bytes, Charsets.UTF_8)
        }
    }

    private fun authorised(c: Call): Boolean {
        val parent = find("parents", "user_id", c.h("Loginid")) ?: return false
        val token = c.h("bearer")
        if (token.isNullOrEmpty() || parent["bearer_token"] != token) return false
        c.pid = parent["user_id"].toString()
        return true
    }

    private fun r(name: String, isOpen: Boolean = false, handler: (Call) -> Any) {
        routes[name] = handler
        if (isOpen) open += name
    }

    private fun ok(data: Any? = null, msg: String = "Success") = mapOf("success" to true, "message" to msg, "data" to data)
    private fun fail(msg: String) = mapOf("success" to false, "message" to msg)

    // ---- state ----

    private fun t(n: String) = db.getOrPut(n) { mutableListOf() }
    private fun find(n: String, k: String, v: Any?) = t(n).firstOrNull { v != null && it[k]?.toString() == v.toString() }
    private fun row(vararg kv: Pair<String, Any?>): Row = mutableMapOf(*kv)
    private fun add(n: String, k: String, row: Row): Row {
        // As a database does, an id once given is never given again, even after its row is deleted.
        val last = maxOf(ids[n] ?: 0, t(n).mapNotNull { it[k]?.toString()?.toIntOrNull() }.maxOrNull() ?: 0)
        ids[n] = last + 1
        row[k] = (last + 1).toString()
        t(n).add(row)
        return row
    }
    private fun str(v: Any?) = v?.toString() ?: ""
    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    private fun day(s: Any?): LocalDate? = try { LocalDate.parse(str(s).take(10)) } catch (e: Exception) { null }
    private fun time(s: String): String = listOf("HH:mm:ss", "H:mm", "h:mm a").firstNotNullOfOrNull { f ->
        try { LocalTime.parse(s.trim().uppercase(), DateTimeFormatter.ofPattern(f, Locale.US)) } catch (e: Exception) { null }
    }?.format(DateTimeFormatter.ofPattern("HH:mm:ss")) ?: s
    private fun abs(u: Any?) = str(u).let { if (it.startsWith("/")) url + "public/uploads" + it else it }

    private fun save(bytes: ByteArray, name: String, ext: String): String {
        val base = (if (ext.isEmpty()) name else name.substringBeforeLast('.')).replace(Regex("[^A-Za-z0-9_-]"), "_")
        val file = "${uploads.size + 1}_$base" + if (ext.isEmpty()) "" else ".$ext"
        uploads[file] = bytes
        return "/$file"
    }
    private fun upload(c: Call, name: String) =
        save(Base64.getMimeDecoder().decode(c.s("image")), c.s(name), c.s("image_ext", "ext"))

    private fun me(c: Call) = find("parents", "user_id", c.pid)!!
    private fun user(p: Row): Row = HashMap(p).apply {
        keys.removeAll(listOf("password", "otp", "otp_ok"))
        put("total_no_of_kids_add", kids(str(p["user_id"])).size.toString())
    }
    private fun logIn(p: Row): Row = user(p.apply { put("bearer_token", UUID.randomUUID().toString().replace("-", "")) })

    private fun kids(pid: String) = t("kids").filter { it["fk_user_id"] == pid }
    private fun kid(c: Call) = kids(c.pid).firstOrNull { it["kid_id"] == c.p("kid_id", "kids_id") }
    private fun ofKid(n: String, kid: Row) = t(n).filter { it["fk_kid_id"] == kid["kid_id"] }
    private fun ofParent(n: String, c: Call) = t(n).filter { r -> kids(c.pid).any { it["kid_id"] == r["fk_kid_id"] } }
    private fun devOut(d: Row): Row = HashMap(d).apply {
        val kid = find("kids", "kid_id", d["fk_kid_id"])
        put("fk_user_id", kid?.get("fk_user_id")); put("kid_name", kid?.get("kid_name")); put("image_url", kid?.get("image_url"))
    }
    private fun kidOut(k: Row): Row = HashMap(k).apply {
        put("all_devices", ofKid("devices", k).map(::devOut))
        put("unapproved_chore_count", ofKid("completions", k).count { approval(it) == "1" }.toString())
    }
    private fun access(kid: Row) = str(ofKid("devices", kid).firstOrNull()?.get("accessibility_permission")).ifEmpty { "2" }

    // ---- chores ----

    private val choreKeys = listOf(
        "chore_name", "chore_description|chore_descreption", "chore_type|type_id", "chore_frequency|frequency",
        "chore_showing_duration", "chore_showing_specific_date", "fk_slot_id|slot_id", "screen_time", "chore_time",
        "auto_approve", "is_device_access_required", "is_anytime", "is_priority",
        "fk_chore_media_id|media_id|chore_media_id", "chore_image_url|image_url", "created_at|created_date"
    )

    /** Copies the chore fields from [get]; a new chore takes the first non-empty, an edit what is sent. */
    private fun fill(ch: Row, edit: Boolean, get: (String) -> String?): Row {
        choreKeys.forEach { spec ->
            val ks = spec.split('|')
            val values = ks.mapNotNull(get)
            val v = if (edit) values.firstOrNull() else values.firstOrNull { it.isNotEmpty() } ?: ""
            if (v != null) ch[ks[0]] = v
        }
        val media = find("media", "media_id", get("media_id") ?: get("chore_media_id") ?: get("fk_chore_media_id"))
        if (media != null && (edit || str(ch["chore_image_url"]).isEmpty())) ch["chore_image_url"] = media["image_url"]
        if (str(ch["chore_frequency"]).isEmpty()) ch["chore_frequency"] = "0"
        if (str(ch["chore_showing_duration"]).isEmpty()) ch["chore_showing_duration"] = "0"
        if (day(ch["created_at"]) == null) ch["created_at"] = now()
        val slots = slots(str(ch["fk_user_id"]))
        if (slots.none { it["slot_id"] == ch["fk_slot_id"] }) {
            val at = str(ch["created_at"]).drop(11)
            ch["fk_slot_id"] = (slots.firstOrNull { str(it["start_time"]) <= at && at < str(it["end_time"]) } ?: slots.firstOrNull())?.get("slot_id")
        }
        return ch
    }

    private fun slots(pid: String) = t("slots").filter { it["fk_user_id"] == pid }.sortedBy { str(it["start_time"]) }
    private fun chore(c: Call) = t("chores").firstOrNull { it["chore_id"] == c.p("chore_id") && it["fk_user_id"] == c.pid }
    private fun cancelled(ch: Row) = str(ch["cancelled_dates"]).split(',')
    private fun typeName(id: Any?) = if (str(id) == "0") "Screen" else str(find("types", "type_id", id)?.get("type_name"))
    private fun completion(ch: Row, d: LocalDate) = t("completions").firstOrNull { it["chore_id"] == ch["chore_id"] && it["date"] == d.toString() }
    private fun approval(comp: Row) = comp["is_approve"]?.toString()
        ?: if (find("chores", "chore_id", comp["chore_id"])?.get("auto_approve") == "1") "2" else "1"

    /** Whether a chore shows on day [d]: frequency 0 once, 1 every N days, 2 every N weeks, 3 every N months. */
    private fun occurs(ch: Row, d: LocalDate): Boolean {
        val start = day(ch["created_at"]) ?: return false
        if (d < start || day(ch["cancelled_from"])?.let { d > it } == true) return false
        val every = (str(ch["chore_showing_duration"]).toIntOrNull() ?: 1).coerceAtLeast(1)
        val on = str(ch["chore_showing_specific_date"]).split(',').map { it.trim() }.filter { it.isNotEmpty() }
        return when (str(ch["chore_frequency"])) {
            "1" -> ChronoUnit.DAYS.between(start, d) % every == 0L
            "2" -> ChronoUnit.DAYS.between(start.minusDays(start.dayOfWeek.value % 7L), d) / 7 % every == 0L &&
                (if (on.isEmpty()) d.dayOfWeek == start.dayOfWeek else d.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH) in on)
            "3" -> ChronoUnit.MONTHS.between(YearMonth.from(start), YearMonth.from(d)) % every == 0L &&
                (if (on.isEmpty()) d.dayOfMonth == start.dayOfMonth else d.dayOfMonth.toString() in on)
            else -> d == start
        }
    }

    private fun choreOut(ch: Row, d: LocalDate?, comp: Row?, absolute: Boolean): Row = HashMap(ch).apply {
        val on = d ?: day(ch["created_at"])
        put("fk_slot_name", find("slots", "slot_id", ch["fk_slot_id"])?.get("slot_name") ?: "")
        put("chore_type_name", typeName(ch["chore_type"]))
        put("chore_create_at", mapOf("date" to "$on ${str(ch["created_at"]).drop(11).ifEmpty { "00:00:00" }}", "timezone_type" to "3", "timezone" to "UTC"))
        if (absolute) put("chore_image_url", abs(ch["chore_image_url"]))
        comp?.let { c ->
            putAll(c.filterKeys { it != "chore_id" && it != "fk_kid_id" && it != "date" })
            put("is_approve", approval(c)); put("chore_started_date", c["date"]); put("chore_completed_time", minutes(c))
            put("verification_image_url", abs(c["verification_image_url"])); put("audio_url", abs(c["audio_url"]))
        }
        put("status", when {
            on.toString() in cancelled(ch) -> "4"
            comp == null -> ""
            else -> comp["status"] ?: if (str(comp["end_time"]).isEmpty()) "1" else "2"
        })
    }

    /** The parent's slots, each with the kid's chores that [pick] gives. */
    private fun slotList(c: Call, kid: Row, pick: (Row) -> Row?) = slots(c.pid).map { s ->
        HashMap(s).apply {
            put("all_chores", ofKid("chores", kid).filter { it["fk_slot_id"] == s["slot_id"] }
                .sortedBy { str(it["created_at"]).drop(11) }.mapNotNull(pick))
        }
    }

    // ---- reports ----

    private fun fmt(x: Double) = String.format(Locale.US, "%.2f", x)
    private fun num(v: Any?) = str(v).toDoubleOrNull() ?: 0.0

    /** Minutes from start to end of a completion, or "" while it runs. */
    private fun minutes(comp: Row) = if (str(comp["end_time"]).isEmpty()) "" else
        fmt(ChronoUnit.SECONDS.between(LocalTime.parse(time(str(comp["start_time"]))), LocalTime.parse(time(str(comp["end_time"])))) / 60.0)

    private fun report(c: Call, kid: Row): Map<String, Any?> {
        val to = LocalDate.now()
        val from = to.minusDays((c.s("during_time").toLongOrNull() ?: 1).coerceAtLeast(1) - 1)
        val inRange = { d: LocalDate? -> d != null && d >= from && d <= to }
        val comps = ofKid("completions", kid).filter { inRange(day(it["date"])) }
            .mapNotNull { comp -> find("chores", "chore_id", comp["chore_id"])?.let { it to comp } }
        val usage = ofKid("usage", kid).filter { inRange(day(it["date"])) }
        val days = generateSequence(from) { it.plusDays(1) }.takeWhile { it <= to }.toList()
        val items = t("types").map { type ->
            val done = comps.filter { it.first["chore_type"] == type["type_id"] }
            val scheduled = ofKid("chores", kid).filter { it["chore_type"] == type["type_id"] }.sumOf { ch -> days.count { occurs(ch, it) } }
            Triple(type, done.sumOf { num(it.first["chore_time"]) }, listOf(scheduled, done.size))
        }
        val earned = comps.filter { approval(it.second) == "2" }.sumOf { num(it.first["screen_time"]) }
        val used = usage.sumOf { num(it["screen_minutes"]) }
        val unearned = usage.sumOf { num(it["unearned_minutes"]) }
        val allMinutes = items.sumOf { it.second } + earned + unearned
        val share = { m: Double -> fmt(if (allMinutes == 0.0) 0.0 else m * 100 / allMinutes) }
        val list = items.map { (type, minutes, counts) ->
            mapOf("chore_type_name" to type["type_name"], "chore_type_id" to type["type_id"], "spent_chore_time_percentage" to share(minutes),
                "percentage_of_total_completed_chore" to fmt(if (comps.isEmpty()) 0.0 else counts[1] * 100.0 / comps.size),
                "total_chores" to counts[0].toString(), "total_completed_chores" to counts[1].toString(),
                "total_completed_chore_times" to fmt(minutes), "total_usuable_chore_times" to fmt(minutes))
        } + mapOf("chore_type_name" to "Screen", "chore_type_id" to "0", "spent_chore_time_percentage" to share(earned),
            "total_completed_chore_times" to fmt(used), "total_usuable_chore_times" to fmt(earned)) +
            mapOf("chore_type_name" to "Unearn-Screen", "chore_type_id" to "0", "spent_chore_time_percentage" to share(unearned),
                "total_completed_chore_times" to fmt(unearned), "total_usuable_chore_times" to fmt(unearned))
        val type = c.p("report_type_id")
        val picked = comps.filter { type == null || it.first["chore_type"] == type || (type == "0" && num(it.first["screen_time"]) > 0) }
        return mapOf("report_details" to list, "all_total_completed_chores" to comps.size.toString(),
            "chore_type_name" to typeName(type), "total_chores_time" to fmt(picked.sumOf { num(it.first["chore_time"]) }),
            "total_completed_chores_time" to picked.size.toString(),
            "completed_chores_details" to picked.map { choreOut(it.first, day(it.second["date"]), it.second, false) })
    }

    // ---- endpoints ----

    init {
        // Account: sign-up, login, password reset through an emailed code, change of password.
        r("signup", true) { c ->
            val email = c.s("email").trim().lowercase()
            when {
                email.isEmpty() || c.s("password").isEmpty() -> fail("Email and password are required")
                find("parents", "email", email) != null -> fail("This email is already registered")
                else -> {
                    val p = add("parents", "user_id", row("email" to email, "parent_name" to c.s("name"), "name" to c.s("name"),
                        "password" to c.s("password"), "no_of_kids" to c.s("kids").ifEmpty { "0" }, "plan_id" to "0", "phone" to "",
                        "country_code" to "", "image_url" to "", "chore_start" to "1", "chore_end" to "1", "push_notification" to "1",
                        "sms_alert" to "0", "created_at" to now()))
                    t("default_slots").forEach { add("slots", "slot_id", HashMap(it).apply { put("fk_user_id", p["user_id"]) }) }
                    ok(logIn(p), "Signed up")
                }
            }
        }
        r("login", true) { c ->
            val p = find("parents", "email", c.s("email").trim().lowercase())
            if (p == null || p["password"] != c.s("password")) fail("Wrong email or password") else ok(logIn(p), "Logged in")
        }
        r("forgotPassword", true) { c ->
            val p = find("parents", "email", c.s("email").trim().lowercase()) ?: return@r fail("No account with this email")
            p["otp"] = (1000..9999).random().toString(); p.remove("otp_ok")
            // The code is only printed to standard output and no mail goes out, though the reply
            // says one was sent.
            println("server: password reset code for ${p["email"]} is ${p["otp"]}")
            ok(null, "A code was sent to ${p["email"]}")
        }
        r("otpVerification", true) { c ->
            val p = find("parents", "email", c.s("email").trim().lowercase())
            if (p?.get("otp") == null || p["otp"] != c.s("otp")) fail("Wrong code") else ok(null, "Code verified").also { p["otp_ok"] = "1" }
        }
        r("resetPassword", true) { c ->
            val p = find("parents", "email", c.s("email").trim().lowercase())
            val pw = c.s("new_password")
            when {
                p == null || p["otp_ok"] != "1" -> fail("Verify the code first")
                pw.isEmpty() || pw != c.s("conf_password") -> fail("The passwords don't match")
                else -> ok(null, "Password reset").also { p["password"] = pw; p.remove("otp"); p.remove("otp_ok") }
            }
        }
        r("user/change/password") { c ->
            val pw = c.s("password")
            if (pw.isEmpty() || pw != c.s("confirm")) fail("The passwords don't match")
            else ok(null, "Password changed").also { me(c)["password"] = pw }
        }
        r("getting_user_details") { c -> ok(listOf(user(me(c)))) }

        // Profile, settings, notification switches and slots.
        r("fetch_parent_profile_details") { c -> ok(user(me(c))) }
        r("app_setting_user_update") { c ->
            val p = me(c)
            c.p("name")?.let { p["name"] = it; p["parent_name"] = it }
            listOf("phone", "no_of_kids", "country_code").forEach { k -> c.p(k)?.let { p[k] = it } }
            ok(null, "Profile updated")
        }
        r("profile_image_upload") { c -> ok(mapOf("image_url" to upload(c, "image_name").also { me(c)["image_url"] = it })) }
        r("update_device_token") { c ->
            listOf("device_token", "device_type").forEach { k -> c.p(k)?.let { me(c)[k] = it } }
            ok(null, "Device token updated")
        }
        // custom_slots are the slots the parent added in settings, not the defaults copied at sign-up.
        r("fetch_app_settings_details") { c ->
            val p = me(c)
            ok(mapOf("chore_start" to p["chore_start"], "chore_end" to p["chore_end"], "push_notification" to p["push_notification"],
                "sms_alert" to p["sms_alert"], "custom_slots" to slots(c.pid).filter { it["is_custom"] == "1" }))
        }
        r("update_app_notification_settings_details") { c ->
            val key = mapOf("1" to "chore_start", "2" to "chore_end", "3" to "push_notification", "4" to "sms_alert")[c.s("notification_type")]
                ?: return@r fail("Unknown notification type")
            me(c)[key] = c.s("notification_setting_value")
            ok(null, "Notification setting updated")
        }
        r("insert_custom_slot_details") { c ->
            if (c.s("slot_name").isEmpty()) return@r fail("A slot needs a name")
            ok(add("slots", "slot_id", row("fk_user_id" to c.pid, "is_custom" to "1", "slot_name" to c.s("slot_name"),
                "start_time" to time(c.s("start_time")), "end_time" to time(c.s("end_time")))), "Slot added")
        }
        r("update_custom_slot_details") { c ->
            val s = slots(c.pid).firstOrNull { it["slot_id"] == c.p("slot_id") } ?: return@r fail("Slot not found")
            c.p("start_time")?.let { s["start_time"] = time(it) }
            c.p("end_time")?.let { s["end_time"] = time(it) }
            ok(null, "Slot updated")
        }

        // Kids.
        r("addchild") { c ->
            if (c.s("name").isEmpty()) return@r fail("The kid needs a name")
            val image = if (c.s("image").isEmpty()) "" else upload(c, "name")
            val k = add("kids", "kid_id", row("fk_user_id" to c.pid, "kid_name" to c.s("name"), "age" to c.s("age"),
                "gender" to c.s("gender"), "image_url" to image, "device_name" to "", "device_model_number" to "",
                "kids_device_token" to "", "kids_bearer_token" to "", "start_time" to "", "end_time" to "",
                "created_at" to now(), "updated_at" to now(), "location_tracking_button_status" to "0",
                "location_update_frequency" to "", "web_button_status" to "0", "app_button_status" to "0"))
            ok(mapOf("child_id" to str(k["kid_id"]).toInt()), "Kid added")
        }
        r("kid_profile_details") { c -> kid(c)?.let { ok(kidOut(it)) } ?: fail("Kid not found") }
        r("update_kid_profile_details") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            listOf("kid_name", "image_url", "age", "device_name", "device_model_number").forEach { key -> c.p(key)?.let { k[key] = it } }
            k["updated_at"] = now()
            ok(null, "Kid updated")
        }
        // kids_devices is read by the index of kids: each kid's first device, or an empty one.
        r("home") { c -> ok(mapOf("kids" to kids(c.pid).map(::kidOut), "kids_devices" to kids(c.pid).map { k ->
            devOut(ofKid("devices", k).firstOrNull() ?: row("device_id" to "", "fk_kid_id" to k["kid_id"], "device_name" to "", "device_mode" to "", "device_imei" to ""))
        })) }
        r("delete_kid") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            t("kids").remove(k)
            db.values.forEach { rows -> rows.removeAll { it["fk_kid_id"] == k["kid_id"] } }
            ok(null, "Kid deleted")
        }

        // Devices, enrolment, plans.
        r("fetch_device") { c -> ok(kids(c.pid).filter { c.p("kid_id") == null || it["kid_id"] == c.p("kid_id") }.map(::kidOut)) }
        val device = { c: Call -> ofParent("devices", c).firstOrNull { it["device_id"] == c.p("device_id") || it["device_imei"] == c.p("device_imei") } }
        r("delete_kid_device") { c -> device(c)?.let { t("devices").remove(it); ok(null, "Device removed") } ?: fail("Device not found") }
        r("pause_or_resume_device") { c ->
            val d = device(c) ?: return@r fail("Device not found")
            val mode = c.p("device_mode", "mode", "status") ?: if (d["device_mode"] == "pause") "resume" else "pause"
            if (mode != "pause" && mode != "resume") return@r fail("Mode is pause or resume")
            d["device_mode"] = mode
            ok(devOut(d), "Device ${mode}d")
        }
        r("count_unaccess_device") { c ->
            val allowed = str(find("plans", "plan_id", me(c)["plan_id"])?.get("no_of_devices")).toIntOrNull() ?: 1
            ok(mapOf("remaining_device" to (allowed - ofParent("devices", c).size).coerceAtLeast(0).toString()))
        }
        // A one-time token for a kid's new device, as the backend would ask the management API for one.
        r("create_enrollment_token") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            val value = UUID.randomUUID().toString().replace("-", "").take(20).uppercase()
            // The token is made up here. qrCode holds nothing but the token, unlike the Android
            // Management API's QR code, which carries the Android Device Policy provisioning
            // extras.
            val token = mapOf("name" to "enterprises/stand-in/enrollmentTokens/$value", "value" to value,
                "policyName" to "enterprises/stand-in/policies/kid_${k["kid_id"]}", "duration" to "3600s",
                "expirationTimestamp" to LocalDateTime.now().plusHours(1).toString(), "oneTimeOnly" to "true",
                "additionalData" to k["kid_id"], "qrCode" to gson.toJson(mapOf("enrollment_token" to value)))
            ok(mapOf("parent_id" to c.pid, "EnrollmentToken" to token))
        }
        r("fetch_plan") { ok(t("plans")) }
        r("add_plan_upgrade_details") { c ->
            val plan = find("plans", "plan_id", c.p("plan_id")) ?: return@r fail("Unknown plan")
            if (c.s("purchaseToken").isEmpty() && c.s("transaction_id").isEmpty()) return@r fail("No purchase to record")
            add("upgrades", "id", HashMap<String, Any?>(c.q).apply { put("fk_user_id", c.pid); put("created_at", now()) })
            me(c)["plan_id"] = plan["plan_id"]
            ok(null, "Plan upgraded")
        }
        r("upgrade_details") { c -> ok(t("upgrades").filter { it["fk_user_id"] == c.pid }) }

        // Emergency contacts.
        val contacts = { c: Call -> t("contacts").filter { it["fk_user_id"] == c.pid } }
        r("add/emg_contact") { c ->
            if (c.s("contact_person_name").isEmpty() || c.s("contact_number").isEmpty()) return@r fail("Name and number are required")
            val image = c.files["image_url"]?.let { (name, bytes) -> save(bytes, name.substringBeforeLast('.'), name.substringAfterLast('.', "")) } ?: ""
            ok(add("contacts", "id", row("fk_user_id" to c.pid, "contact_person_name" to c.s("contact_person_name"),
                "contact_number" to c.s("contact_number"), "country_code" to c.s("country_code"), "image_url" to image,
                "created_at" to now(), "updated_at" to now())), "Contact added")
        }
        r("fetch_emergency_contact_details") { c -> ok(contacts(c)) }
        r("emergency/contact/delete") { c ->
            val contact = contacts(c).firstOrNull { it["id"] == c.p("id") } ?: return@r fail("Contact not found")
            t("contacts").remove(contact)
            ok(contacts(c), "Contact deleted")
        }

        // Chore library, slots, images.
        r("fetch_filter") { ok(listOf("age", "type", "duration").associateWith { g -> t("filters").filter { it["group"] == g } }) }
        r("fetch_default_chore_slots") { c -> ok(mapOf("default_chores_slots" to slots(c.pid), "default_chore_type" to t("types"))) }
        val library = { c: Call -> t("library").filter { it["fk_user_id"] == null || it["fk_user_id"] == c.pid }.map { l -> HashMap(l).apply { put("type_name", typeName(l["type_id"])) } } }
        r("fetch_default_all_chores_title") { c ->
            val search = c.s("search_key").trim()
            val matches = { k: String, l: Row -> c.s(k).split(',').filter { it.isNotBlank() }.let { it.isEmpty() || str(l[k]) in it } }
            ok(library(c).filter { l ->
                str(l["chore_name"]).contains(search, true) && listOf("age_id", "type_id", "duration_id").all { matches(it, l) }
            })
        }
        r("fetch_chores_details_by_choresids") { c -> ok(library(c).filter { str(it["chore_id"]) in c.s("chores_ids").split(',') }) }
        r("add_chore_image") { c ->
            val m = add("media", "media_id", row("fk_user_id" to c.pid, "image_url" to upload(c, "image_name")))
            ok(mapOf("image_url" to m["image_url"], "media_id" to str(m["media_id"]).toInt()))
        }
        r("add_custom_chore") { c ->
            if (c.s("chore_name").isEmpty()) return@r fail("The chore needs a name")
            val l = add("library", "chore_id", row("fk_user_id" to c.pid, "chore_name" to c.s("chore_name"),
                "chore_descreption" to c.s("chore_description"), "type_id" to c.s("chore_type"), "chore_time" to c.s("chore_time"),
                "screen_time" to c.s("screen_time"), "media_id" to c.s("chore_media_id"),
                "image_url" to find("media", "media_id", c.p("chore_media_id"))?.get("image_url"), "auto_approve" to c.s("auto_approve"),
                "is_device_access_required" to "0", "age_id" to c.s("age_id"), "created_at" to now()))
            ok(HashMap(l).apply { put("type_name", typeName(l["type_id"])) }, "Chore added to the library")
        }

        // Chores of a kid: scheduled, edited, cancelled, listed per day, approved.
        r("new_addchore") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            val list = JsonParser().parse(c.s("all_chores_details")).asJsonArray.map { e ->
                val m = e.asJsonObject.entrySet().associate { it.key to if (it.value.isJsonPrimitive) it.value.asString else it.value.toString() }
                val lib = find("library", "chore_id", m["chore_id"])
                fill(row("fk_user_id" to c.pid, "fk_kid_id" to k["kid_id"]), false) { key -> m[key] ?: lib?.get(key)?.toString() }
                    .also { if (str(it["chore_type"]).isEmpty()) it["chore_type"] = c.s("chore_type") }
            }
            if (list.isEmpty() || list.any { str(it["chore_name"]).isEmpty() }) return@r fail("Each chore needs a name")
            // The free plan holds at most four activities a day for a kid.
            if ((c.p("user_plan_id") ?: str(me(c)["plan_id"])) == "0" && list.mapNotNull { day(it["created_at"]) }.any { d ->
                    ofKid("chores", k).count { occurs(it, d) } + list.count { day(it["created_at"]) == d } > 4 })
                return@r fail("The free plan allows four activities a day. Upgrade to add more.")
            list.forEach { add("chores", "chore_id", it) }
            ok(list.first(), "Chores added")
        }
        r("fetch_edit_data") { c -> chore(c)?.let { ok(choreOut(it, null, null, false)) } ?: fail("Chore not found") }
        r("new_editchores") { c ->
            val ch = chore(c) ?: return@r fail("Chore not found")
            fill(ch, true) { c.q[it] }
            ok(null, "Chore updated")
        }
        r("cancel_chore") { c ->
            val ch = chore(c) ?: return@r fail("Chore not found")
            val d = day(c.p("chore_date")) ?: return@r fail("Which day?")
            if (!occurs(ch, d)) return@r fail("The chore isn't on that day")
            ch["cancelled_dates"] = (cancelled(ch) + d.toString()).filter { it.isNotEmpty() }.joinToString(",")
            if (c.s("cancel_for_future") == "1") ch["cancelled_from"] = d.toString()
            mapOf("success" to true, "message" to "Chore cancelled", "data" to mapOf("chore_date" to d.toString(), "chore_id" to ch["chore_id"]))
        }
        r("fetch_priority_chore") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            val today = LocalDate.now()
            ok(ofKid("chores", k).filter { day(it["cancelled_from"])?.let { d -> d >= today } != false }
                .map { HashMap(it).apply { put("image_url", it["chore_image_url"]) } })
        }
        r("new_fetchchore") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            val d = day(c.p("time")) ?: LocalDate.now()
            // A day without chores has no slots either.
            ok(slotList(c, k) { ch -> if (occurs(ch, d)) choreOut(ch, d, completion(ch, d), true) else null }
                .takeIf { l -> l.any { (it["all_chores"] as List<*>).isNotEmpty() } } ?: emptyList<Row>())
        }
        r("fetch_chores_approval") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            val d = day(c.p("date")) ?: LocalDate.now()
            ok(slotList(c, k) { ch -> completion(ch, d)?.let { choreOut(ch, d, it, true) } })
        }
        r("newapprove_chore") { c ->
            val comp = ofParent("completions", c).firstOrNull { it["complete_chore_id"] == c.p("complete_chore_id") }
                ?: return@r fail("Completed chore not found")
            comp["is_approve"] = "2"
            ok(null, "Chore approved")
        }
        r("count_unapprove") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            ok(mapOf("unapprove_chore" to ofKid("completions", k).count { it["date"] == c.p("date") && approval(it) == "1" }.toString()))
        }

        // Notifications of the kids' events.
        val note = { c: Call -> ofParent("notifications", c).firstOrNull { it["notification_id"] == c.p("notification_id") } }
        r("notification_details") { c ->
            val today = LocalDate.now()
            val mine = ofParent("notifications", c).filter { c.p("kid_id") == null || it["fk_kid_id"] == c.p("kid_id") }
                .sortedByDescending { str(it["notification_time"]) }
                .map { n -> HashMap(n).apply { put("kid_image_url", find("kids", "kid_id", n["fk_kid_id"])?.get("image_url")) } }
            val ago = { n: Row -> day(n["notification_time"])?.let { ChronoUnit.DAYS.between(it, today) } ?: -1 }
            ok(mapOf("today_notification_details" to mine.filter { ago(it) == 0L },
                "yesterday_notification_details" to mine.filter { ago(it) == 1L },
                "previous_seven_days_notification_details" to mine.filter { ago(it) in 2..7 }))
        }
        r("individual_notification_update") { c -> note(c)?.let { it["is_seen"] = "1"; ok(null, "Marked seen") } ?: fail("Notification not found") }
        r("individual_delete_notification") { c -> note(c)?.let { t("notifications").remove(it); ok(null, "Deleted") } ?: fail("Notification not found") }
        r("delete_notification") { c ->
            val gone = ofParent("notifications", c).filter { c.p("kid_id") == null || it["fk_kid_id"] == c.p("kid_id") }
            t("notifications").removeAll(gone)
            ok(null, "Notifications cleared")
        }

        // Reports.
        r("reports_details") { c -> kid(c)?.let { ok(report(c, it)) } ?: fail("Kid not found") }
        r("individual_reports_details") { c -> kid(c)?.let { ok(report(c, it)) } ?: fail("Kid not found") }

        // Location.
        r("fetch_location_information_details_setting") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            ok(mapOf("location_tracking_button_status" to k["location_tracking_button_status"], "location_update_frequency" to k["location_update_frequency"]))
        }
        r("location_information_details_setting") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            c.p("location_tracking_status")?.let { k["location_tracking_button_status"] = it }
            c.p("location_update_frequency")?.let { k["location_update_frequency"] = it }
            ok(null, "Location settings updated")
        }
        r("fetch_location_tracking_details") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            ok(ofKid("locations", k).filter { str(it["created_at"]).startsWith(c.s("date")) }
                .map { HashMap(it).apply { put("fk_kids_id", it["fk_kid_id"]) } })
        }

        // Web filtering.
        r("fetch_web_filtering_details") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            ok(mapOf("web_id" to k["kid_id"], "fk_kid_id" to k["kid_id"], "button_status" to k["web_button_status"],
                "web_filtering_details" to ofKid("urls", k), "accessibility_permission" to access(k)))
        }
        r("setting_web_filtering") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            k["web_button_status"] = c.s("button_status"); k["updated_at"] = now()
            ok(mapOf("id" to k["kid_id"], "fk_user_id" to c.pid, "fk_kid_id" to k["kid_id"], "button_status" to k["web_button_status"],
                "created_at" to k["created_at"], "updated_at" to k["updated_at"], "accessibility_permission" to access(k)))
        }
        r("insert_web_filtering_details") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            val data = c.s("data").trim()
            val urls = if (data.startsWith("[")) JsonParser().parse(data).asJsonArray.map {
                if (it.isJsonObject) it.asJsonObject.get("url").asString else it.asString
            } else data.split(Regex("[,\\s]+"))
            val added = urls.map { it.trim() }.filter { u -> u.isNotEmpty() && ofKid("urls", k).none { it["url"] == u } }.distinct()
                .map { add("urls", "id", row("fk_kid_id" to k["kid_id"], "fk_web_filtering_setting" to k["kid_id"], "url" to it)) }
            if (added.isEmpty()) fail("No new address") else ok(added.map { mapOf("id" to it["id"], "data" to it["url"], "success" to true, "message" to "Added") })
        }
        r("delete_web_url") { c ->
            val u = ofParent("urls", c).firstOrNull { it["id"] == c.p("web_id") } ?: return@r fail("Address not found")
            t("urls").remove(u)
            mapOf("success" to true, "message" to "Address removed")
        }

        // App filtering.
        val apps = { c: Call -> kid(c)?.let { k ->
            ok(mapOf("app_id" to k["kid_id"], "fk_kid_id" to k["kid_id"], "button_status" to k["app_button_status"],
                "app_filtering_details" to ofKid("apps", k), "accessibility_permission" to access(k)))
        } ?: fail("Kid not found") }
        r("fetch_app_list_for_parent", handler = apps)
        r("get_app_list", handler = apps)
        r("setting_app_filtering") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            k["app_button_status"] = c.s("button_status")
            ok(mapOf("accessibility_permission" to access(k)), "App filtering updated")
        }
        r("change_app_filtering_setting") { c ->
            val k = kid(c) ?: return@r fail("Kid not found")
            val app = ofKid("apps", k).firstOrNull { it["id"] == c.p("id", "app_service_id", "app_id") } ?: return@r fail("App not found")
            app["is_enable"] = c.p("is_enable", "status") ?: return@r fail("Enable or not?")
            ok(null, "App updated")
        }

        seed?.let(::load)
        http.createContext("/") { handle(it) }
    }

    /** The Android Management API stand-in on the same server (AndroidManagementServer.kt). */
    private val management = AndroidManagementServer(http)

    /** Loads the seed: each key a table, each row an object of string values; "today-1" style dates are made real. */
    private fun load(f: File) {
        JsonParser().parse(f.readText()).asJsonObject.entrySet().forEach { (table, rows) ->
            rows.asJsonArray.forEach { e ->
                val r: Row = e.asJsonObject.entrySet().associateTo(mutableMapOf()) { it.key to relative(it.value.asString) }
                if (table == "uploads") uploads[str(r["name"])] = Base64.getMimeDecoder().decode(str(r["base64"])) else t(table).add(r)
            }
        }
    }

    private fun relative(s: String) = Regex("^today([+-]\\d+)?").replace(s) {
        LocalDate.now().plusDays(it.groupValues[1].ifEmpty { "0" }.toLong()).toString()
    }

    /** Forgets every row and upload and loads [seed] again, so ids start over (tests share one server). */
    fun reset(seed: File?) {
        db.clear(); ids.clear(); uploads.clear(); management.reset()
        seed?.let(::load)
    }

    fun stop() = http.stop(0)

    companion object {
        const val TOKEN_MISMATCH = "Token mismatch, please log in again"

        @JvmStatic
        fun start(seed: File?): BackendServer = BackendServer(seed).also { it.http.start() }

        @JvmStatic
        fun main(args: Array<String>) {
            val s = start(File(args.firstOrNull() ?: "stubs/server/seed.json"))
            println("Backend stand-in at ${s.url}; run the app with -Dcalrozo.url=${s.url}")
            println("Android Management stand-in: -Dcalrozo.management.url=${s.url} -Dcalrozo.token.url=${s.url}token")
        }
    }
}
