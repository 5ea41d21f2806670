package com.soltavex.omnismartlock.ui.user

import android.app.Activity
import android.content.Intent
import com.soltavex.omnismartlock.network.bean.GroupBean

/** The groups that the user is not in yet; a tap adds the user to one. */
class UserGTwoActivity : PickActivity<GroupBean>() {

    companion object {
        private var groupIds: List<String> = emptyList()
        private var account = ""
        // Read as Companion.userId: a bare userId binds to Context's own getUserId().
        private var userId = 0

        /** groupIds: the groups that the user is in, such as "3/7/9". */
        fun start(activity: Activity, groupIds: String, account: String, userId: Int, requestCode: Int) {
            this.groupIds = groupIds.split("/")
            this.account = account
            this.userId = userId
            activity.startActivityForResult(Intent(activity, UserGTwoActivity::class.java), requestCode)
        }
    }

    override val adapter = UserGListAdapter()

    override fun title() = account

    override fun load() = viewModel.getGroupList()

    override fun list() = viewModel.groupList

    override fun isIn(item: GroupBean) = item.id.toString() in groupIds

    override fun add(item: GroupBean) = viewModel.addGroupUser(item.id, Companion.userId)
}
