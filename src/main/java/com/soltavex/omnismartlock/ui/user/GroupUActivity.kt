/*
 * Shows the members of one group in a pull-to-refresh list and lets the user add, edit or delete
 * members. The group id, role type and creator id live in static companion fields that start sets
 * just before launching, so the screen reads whatever values the latest start call stored.
 * initData asks the view model for the group's users, and initSubscribe fills the list when the
 * result arrives. A confirmed delete goes through the view model, and a reported success reloads
 * the list. The add and edit screens are opened with request codes 103 and 102, and a RESULT_OK
 * from either one reloads the list.
 */
package com.soltavex.omnismartlock.ui.user

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.soltavex.omnismartcommon.base.BaseActivity
import com.soltavex.omnismartlock.R
import com.soltavex.omnismartlock.data.ViewModelFactory
import com.soltavex.omnismartlock.ui.dialog.ConfirmDialog
import com.soltavex.omnismartcommon.dialog.LoadingDialog
import com.soltavex.omnismartlock.ui.user.viewmodel.UserViewModel
import com.soltavex.omnismartcommon.utils.CommonUtils
import com.soltavex.support.utils.Kit

class GroupUActivity  : BaseActivity(){

    companion object {
        private const val TAG = "GroupUActivity"
        /**
         * These companion vars are static, so a later start call overwrites them for every
         * instance of this screen that is still open.
         */
        private var groupId: Int = 0
        private var roleType: Int = 0
        private var createId: Int = 0

        fun start(context: Context, groupId: Int, roleType: Int, createId: Int) {
            this.groupId = groupId
            this.roleType = roleType
            this.createId = createId
            context.startActivity(Intent(context, GroupUActivity::class.java))
        }
    }

    /**
     * Rebuilt on each successful load and handed to the add screen. It is empty until the first
     * load succeeds.
     */
    private var stringBuilder = StringBuilder()
    lateinit var viewModel: UserViewModel
    lateinit var loadingDialog: LoadingDialog
    /**
     * Becomes true only when the user confirms a delete, so the delete observer ignores any
     * emission this screen did not request, such as a value replayed when it subscribes.
     */
    var isDelete = false

    override fun setLayoutViewId(): Int {
        return R.layout.fragment_group_u
    }

    override fun initView() {
        findViewById<View>(R.id.base_title_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.base_title_text).text = getString(R.string.user)
        CommonUtils.setAndroidNativeLightStatusBar(this, false)
        viewModel =
            ViewModelProvider(this, ViewModelFactory()).get(UserViewModel::class.java)

        loadingDialog = LoadingDialog()
        findViewById<RecyclerView>(R.id.group_u_list).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = GroupUListAdapter()
        findViewById<RecyclerView>(R.id.group_u_list).adapter = adapter
        adapter?.setEmptyView(R.layout.layout_empty)

    }

    override fun initData() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
        viewModel.getGroupUser(groupId)
    }

    override fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            viewModel.getGroupUser(groupId)
        }
        findViewById<Button>(R.id.btn_add_user).setOnClickListener {
            GroupUAddActivity.start(
                this,stringBuilder.toString(),
                groupId,
                createId,
                103
            )
        }
        adapter?.setOnItemClickListener { _, _, position ->
            if (roleType == 0) adapter?.getItem(position)?.let {
                AddGroupActivity.start(
                    this,
                    it.groupId,
                    it.id,
                    it.roleType,
                    if (it.phone > 0) {
                        it.phone.toString()
                    } else {
                        it.email ?: ""
                    }, 102
                )
            }
        }
        // Returns true to consume the long click only when the position maps to an item. Otherwise
        // it returns false.
        adapter?.setOnItemLongClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            if (item != null) {
                val confirmDialog = ConfirmDialog()
                confirmDialog.setMessage(getString(R.string.confirm_deletion))
                confirmDialog.setListener(object : ConfirmDialog.OnDialogResultListener {
                    override fun onYes() {
                        isDelete = true
                        viewModel.deleteGroupUser(item.id, 0)
                        // The loading dialog stays up until the delete observer receives a
                        // non-null result and dismisses it.
                        loadingDialog.show(supportFragmentManager)
                    }

                    override fun onNo() {
                    }
                })
                confirmDialog.show(supportFragmentManager)
                true
            } else {
                false
            }

        }
    }

    var adapter: GroupUListAdapter? = null

    override fun initSubscribe() {
        // Any non-null result stops the refresh spinner, even one with neither error nor success.
        // A result carrying both an error and a list shows the toast and also updates the list.
        viewModel.groupUserResult.observe(this, { result ->
            if (result != null) {
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                if (result.error != null) {
                    Kit.showErrorToast(result.error)
                }
                if (result.success != null) {
                    adapter?.setList(result.success)
                    // Cleared first so that ids of members removed since the last load are not
                    // kept.
                    stringBuilder.clear()
                    // user ids joined with "/"
                    result.success.forEach {
                        // For example, users 5, 9 and 12 produce "5/9/12". The first id gets no
                        // leading slash.
                        if (stringBuilder.isEmpty()) {
                            stringBuilder.append(it.userId.toString())
                        } else {
                            stringBuilder.append("/${it.userId}")
                        }
                    }
                }
            }
        })
        viewModel.deleteGroupUserResult.observe(this) { result ->
            if (!isDelete) {
                return@observe
            }
            // Reset before the result is handled, so one confirmation handles exactly one result.
            isDelete = false
            if (result != null) {
                loadingDialog.dismiss()
                if (result.error != null) Kit.showErrorToast(result.error)
                val success = result.success
                if (success != null) {
                    // A success value of 1 shows a success toast, reloads the list and returns.
                    // Any other non-null value shows the failure toast. A null success shows
                    // nothing beyond the error toast, if there is one.
                    if (success == 1) {
                        Kit.showSuccessToast(R.string.successfully_deleted)
                        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                            true
                        viewModel.getGroupUser(groupId)
                        return@observe
                    }
                    Kit.showErrorToast(R.string.failed_to_delete)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes simply reload the list. Any other request code, or a result other
        // than RESULT_OK, is ignored.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            initData()
        }else if (requestCode == 103 && resultCode == RESULT_OK) {
            initData()
        }
    }
}
