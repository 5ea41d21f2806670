/*
 * Drives the user-group and group-member screens through their real requests to the in-memory
 * server. Each test opens a screen from the intent its start() queued and waits until the list
 * matches the server's tables. It then acts on rows and checks toasts, lists and tables. Screens
 * that pick an item finish with a result, which the test hands back to the opening screen with
 * receiveResult. JUnit builds a new instance per test, so newServer gives each test fresh tables.
 */
package com.soltavex.omnismartlock.ui.user

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import com.soltavex.omnismartlock.R
import com.soltavex.omnismartlock.network.RetrofitClient
import com.soltavex.omnismartlock.newServer
import com.soltavex.omnismartlock.rows
import com.soltavex.omnismartlock.titles
import com.soltavex.omnismartlock.waitFor
import com.soltavex.server.TeamServer
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GroupScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Memberships are member id, group id, user id and role: user 1 and user 2 in group 3, and
     * user 2 in group 7; user 2 has phone 0 and only an email.
     */
    private val server = newServer().apply {
        groups += listOf(TeamServer.Group(3, "Riders"), TeamServer.Group(7, "Night"), TeamServer.Group(9, "Kids"))
        users += listOf(TeamServer.User(1, 1, 13800000001, null), TeamServer.User(2, 1, 0, "b@x.com"), TeamServer.User(5, 1, 13800000005, null))
        members += listOf(TeamServer.Member(1, 3, 1, 0), TeamServer.Member(2, 3, 2, 1), TeamServer.Member(3, 7, 2, 1))
    }

    /** The screen that the last start() opened, or the one that it opened for a result. */
    private inline fun <reified T : Activity> opened(): T {
        return Robolectric.buildActivity(T::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun waitForRows(activity: Activity, listId: Int, vararg expected: String) =
        waitFor { titles(activity, listId) == expected.toList() }

    private fun longPressAndConfirm(activity: Activity, listId: Int, row: Int, beforeYes: () -> Unit = {}) {
        rows(activity, listId)[row].performLongClick()
        shadowOf(activity.mainLooper).idle()
        // Runs after the dialog shows and before Yes is clicked, so a test can change the server
        // in between.
        beforeYes()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun waitForToast(resId: Int) = waitFor { ShadowToast.getTextOfLatestToast() == app.getString(resId) }

    @Test
    fun userGroupsDeleteWithReloadAndAddThroughTheOpenedScreen() {
        UserGActivity.start(host, 2, "b@x.com")
        val screen = opened<UserGActivity>()
        assertEquals("Group", screen.findViewById<TextView>(R.id.base_title_text).text)
        waitForRows(screen, R.id.user_g_list, "Riders", "Night")

        // Row 0 is group 3, so member 2 is the one removed.
        longPressAndConfirm(screen, R.id.user_g_list, 0)
        waitForToast(R.string.successfully_deleted)
        waitForRows(screen, R.id.user_g_list, "Night")
        assertEquals(listOf(1, 3), server.members.map { it.id })

        // With the table emptied after the dialog opens, the server finds no member and answers 0,
        // which the screen reports as a failure.
        longPressAndConfirm(screen, R.id.user_g_list, 0) { server.members.clear() }
        waitForToast(R.string.failed_to_delete)
        // Restores member 3 so that the pick screen below still sees user 2 in group 7.
        server.members += TeamServer.Member(3, 7, 2, 1)

        screen.findViewById<Button>(R.id.btn_add_group).performClick()
        val pick = opened<UserGTwoActivity>()
        // Only the groups user 2 is not in: 3 after the delete, and 9.
        waitForRows(pick, R.id.list_view, "Riders", "Kids")
        rows(pick, R.id.list_view)[1].performClick()
        waitFor { pick.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        // Robolectric does not pass a finished screen's result back on its own, so the test
        // delivers it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, null)
        waitForRows(screen, R.id.user_g_list, "Night", "Kids")
    }

    @Test
    fun groupMembersAddDeleteAndAdminRoleEdit() {
        GroupUActivity.start(host, 3, 0, 1)
        val screen = opened<GroupUActivity>()
        // User 2 has phone 0 and is listed by email.
        waitForRows(screen, R.id.group_u_list, "13800000001", "b@x.com")

        screen.findViewById<Button>(R.id.btn_add_user).performClick()
        val pick = opened<GroupUAddActivity>()
        // All three users have createId 1, and users 1 and 2 are already in group 3, so only user
        // 5 is offered.
        waitForRows(pick, R.id.list_view, "13800000005")
        rows(pick, R.id.list_view)[0].performClick()
        waitFor { pick.isFinishing }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, null)
        waitForRows(screen, R.id.group_u_list, "13800000001", "b@x.com", "13800000005")

        rows(screen, R.id.group_u_list)[1].performClick()
        val role = opened<AddGroupActivity>()
        assertEquals("b@x.com", role.findViewById<TextView>(R.id.add_group_account).text)
        // Row 1 is member 2 with role 1, shown as member; choosing admin saves role 0.
        assertEquals(R.id.role_member, role.findViewById<RadioGroup>(R.id.add_group_role).checkedRadioButtonId)
        role.findViewById<RadioGroup>(R.id.add_group_role).check(R.id.role_admin)
        role.findViewById<Button>(R.id.btn_save).performClick()
        waitFor { role.isFinishing }
        assertEquals(0, server.members.single { it.id == 2 }.roleType)

        // Row 0 is user 1's membership in group 3.
        longPressAndConfirm(screen, R.id.group_u_list, 0)
        waitForToast(R.string.successfully_deleted)
        waitForRows(screen, R.id.group_u_list, "b@x.com", "13800000005")
    }

    @Test
    fun serverFailureShowsItsToastAndTheEmptyView() {
        // A freed port that nothing listens on, so every request fails.
        RetrofitClient.baseUrl = ServerSocket(0).use { "http://localhost:${it.localPort}/" }
        GroupUActivity.start(host, 3, 0, 1)
        val screen = opened<GroupUActivity>()
        waitForToast(R.string.request_failed)
        waitForRows(screen, R.id.group_u_list, "empty")
        // The only row is the adapter's empty view, not a list item.
        assertTrue(rows(screen, R.id.group_u_list).single() is TextView)
    }
}
