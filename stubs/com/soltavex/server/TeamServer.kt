// Stand-in for the app's server, which can't be had here: the dispatcher of an HTTP server on this
// machine (okhttp's MockWebServer) that answers the TeamApi paths and serves files from its own
// in-memory tables, which a test or a run fills. Every answer but a file is {code, msg, data}.
package com.soltavex.server

import com.google.gson.Gson
import com.soltavex.omnismartlock.network.bean.VersionBean
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class TeamServer : Dispatcher() {
    class Group(val id: Int, val name: String)
    class User(val id: Int, val createId: Int, val phone: Long, val email: String?)
    class Member(val id: Int, val groupId: Int, val userId: Int, var roleType: Int)
    class Ride(val imei: Long, val startTime: Long, val duration: Long, val distance: Double)

    /** Versions by package name. */
    val versions = mutableMapOf<String, MutableList<VersionBean>>()
    /** Files by name, served at files/NAME. */
    val files = mutableMapOf<String, ByteArray>()
    val groups = mutableListOf<Group>()
    val users = mutableListOf<User>()
    val members = mutableListOf<Member>()
    val rides = mutableListOf<Ride>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath.removePrefix("/")
        val id = path.substringAfterLast('/').toLongOrNull() ?: 0
        fun query(name: String) = url.queryParameter(name)!!.toInt()
        val data: Any = synchronized(this) {
            when {
                path.startsWith("files/") -> return files[path.substringAfter('/')]
                    ?.let { MockResponse().setBody(Buffer().write(it)) } ?: MockResponse().setResponseCode(404)
                path.startsWith("others/version/android/") ->
                    versions[url.queryParameter("packageName")].orEmpty().filter { it.versionCode > id }
                        .maxByOrNull { it.versionCode } ?: return answer(202, "no newer version", null)
                path == "group/all" -> groups
                path.startsWith("group/user/") -> groups.filter { g -> members.any { it.groupId == g.id && it.userId.toLong() == id } }
                path == "group/member/add" -> {
                    members += Member((members.maxOfOrNull { it.id } ?: 0) + 1, query("groupId"), query("userId"), 1)
                    1
                }
                // userId 0: groupId holds the member's own id
                path == "group/member/delete" -> query("userId").let { userId ->
                    if (members.removeAll { if (userId == 0) it.id == query("groupId") else it.groupId == query("groupId") && it.userId == userId }) 1 else 0
                }
                path == "group/member/role" -> members.find { it.id == query("id") }?.let { it.roleType = query("roleType"); 1 } ?: 0
                path.startsWith("group/member/") -> members.filter { it.groupId.toLong() == id }.map { m ->
                    val user = users.first { it.id == m.userId }
                    mapOf("id" to m.id, "groupId" to m.groupId, "userId" to m.userId, "roleType" to m.roleType,
                        "phone" to user.phone, "email" to user.email)
                }
                path.startsWith("user/list/") -> users.filter { it.createId.toLong() == id }
                path.startsWith("ride/list/") -> rides.filter { it.imei == id }
                else -> return MockResponse().setResponseCode(404)
            }
        }
        return answer(200, "ok", data)
    }

    private fun answer(code: Int, msg: String, data: Any?) =
        MockResponse().setBody(Gson().toJson(mapOf("code" to code, "msg" to msg, "data" to data)))
}
