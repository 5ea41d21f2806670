package com.soltavex.omnismartlock.ui.user

import android.app.Activity
import android.content.Intent
import com.soltavex.omnismartlock.R
import com.soltavex.omnismartlock.network.bean.UserBean

/** The users of the group's creator that are not members yet; a tap adds one to the group. */
class GroupUAddActivity : PickActivity<UserBean>() {

    companion object {
        private var userIds: List<String> = emptyList()
        private var groupId = 0
        private var createId = 0

        /** userIds: the group's members, such as "1/2". */
        fun start(activity: Activity, userIds: String, groupId: Int, createId: Int, requestCode: Int) {
            this.userIds = userIds.split("/")
            this.groupId = groupId
            this.createId = createId
            activity.startActivityForResult(Intent(activity, GroupUAddActivity::class.java), requestCode)
        }
    }

    override val adapter = UserListAdapter()

    override fun title(): String = getString(R.string.add_user)

    override fun load() = viewModel.getUserList(createId)

    override fun list() = viewModel.userList

    override fun isIn(item: UserBean) = item.id.toString() in userIds

    override fun add(item: UserBean) = viewModel.addGroupUser(groupId, item.id)
}
