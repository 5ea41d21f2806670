/*
 * Shows one user's groups in a pull-to-refresh list, lets a long press delete a group after
 * confirmation, and opens UserGTwoActivity to add groups. start() stores the user id and account
 * in the companion, and every list load and delete request reads them from there. Requests go
 * through UserViewModel, and the two LiveData observers in initSubscribe handle the replies: they
 * stop the spinner or dialog, show toasts, and rebuild the list. A successful delete, or an OK
 * result from the add screen, triggers a fresh load of the list.
 */
package com.soltavex.omnismartlock.ui.user

import android.app.Activity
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

class UserGActivity : BaseActivity() {

    /**
     * Ids of the groups already listed, joined by "/"; ids 3, 7 and 12 give "3/7/12", which is
     * handed to UserGTwoActivity.
     */
    private var stringBuilder: StringBuilder = StringBuilder()

    lateinit var loadingDialog: LoadingDialog
    lateinit var viewModel: UserViewModel

    private var adapter: UserGListAdapter? = null
    /**
     * Set only when the user confirms a delete, so the result observer ignores values it did not
     * ask for, including the latest value LiveData replays to a new observer.
     */
    private var isDelete = false

    companion object {

        private const val TAG = "UserGActivity"

        /**
         * Held in the companion rather than in Intent extras, so the latest start() call sets them
         * for every instance of this screen.
         */
        // Read as Companion.userId: a bare userId binds to Context's own getUserId().
        private var userId: Int = 0
        /**
         * Passed unchanged to UserGTwoActivity.
         */
        private var account: String = ""

        fun start(context: Context, userId: Int, account: String) {
            this.userId = userId
            this.account = account
            // Both fields are written before the activity starts, so the new instance reads this
            // call's values.
            context.startActivity(Intent(context, UserGActivity::class.java))
        }

    }

    override fun setLayoutViewId(): Int {
        return R.layout.fragment_user_g
    }

    override fun initView() {
        findViewById<View>(R.id.base_title_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.base_title_text).text = getString(R.string.group)

        CommonUtils.setAndroidNativeLightStatusBar(this, false)

        viewModel = ViewModelProvider(this, ViewModelFactory())[UserViewModel::class.java]

        loadingDialog = LoadingDialog()

        findViewById<RecyclerView>(R.id.user_g_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        adapter = UserGListAdapter()
        findViewById<RecyclerView>(R.id.user_g_list).adapter = adapter
        // The empty layout shows while the adapter's list is empty, for example after a load that
        // returned no groups.
        adapter?.setEmptyView(R.layout.layout_empty)

    }

    override fun initData() {
        // The spinner stays on until the userGList observer receives a non-null result.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
        viewModel.getUserGroupList(Companion.userId)
    }

    override fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            viewModel.getUserGroupList(Companion.userId)
        }
        findViewById<Button>(R.id.btn_add_group).setOnClickListener {
            // Request code 100 is the one onActivityResult waits for to reload the list.
            UserGTwoActivity.start(this, stringBuilder.toString(), account, Companion.userId, 100)
        }
        // The adapter is created in initView, so initView must run first; otherwise the safe call
        // skips attaching this listener.
        adapter?.setOnItemLongClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            if (item != null) {
                ConfirmDialog().apply {
                    setMessage(this@UserGActivity.getString(R.string.confirm_deletion))
                    setListener(object : ConfirmDialog.OnDialogResultListener {
                        override fun onYes() {
                            isDelete = true
                            viewModel.deleteGroupUser(item.id, Companion.userId)
                            // The dialog is dismissed in the deleteGroupUserResult observer.
                            loadingDialog.show(supportFragmentManager)
                        }

                        override fun onNo() {

                        }

                    })
                }.show(supportFragmentManager)
                // Returning true consumes the long press; false is returned when there is no item
                // at that position.
                return@setOnItemLongClickListener true
            }
            return@setOnItemLongClickListener false
        }
    }

    override fun initSubscribe() {
        viewModel.userGList.observe(this) {
            if (it != null) {
                // The spinner stops for both error and success; a null emission leaves it running.
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                if (it.error != null) {
                    Kit.showErrorToast(it.error)
                }
                if (it.success != null) {
                    adapter?.setList(it.success)
                    // The builder is cleared first so ids from an earlier load do not pile up.
                    stringBuilder.clear()
                    // 已经存在的分组id
                    it.success.forEach { group ->
                        if (stringBuilder.isEmpty()) {
                            // The first id is written without a leading separator.
                            stringBuilder.append(group.id.toString())
                        } else {
                            stringBuilder.append("/${group.id}")
                        }
                    }
                }
            }
        }

        viewModel.deleteGroupUserResult.observe(this) {
            if (!isDelete) return@observe
            // The flag is reset before handling, so one confirmation handles exactly one result.
            isDelete = false
            if (it != null) {
                loadingDialog.dismiss()
                if (it.error != null) {
                    Kit.showErrorToast(it.error)
                }
                if (it.success != null) {
                    // A value of 1 means the group was removed; any other non-null value shows the
                    // failure toast.
                    if (it.success == 1) {
                        Kit.showSuccessToast(R.string.successfully_deleted)
                        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                            true
                        viewModel.getUserGroupList(Companion.userId)
                    } else {
                        Kit.showErrorToast(R.string.failed_to_delete)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled return leaves the list as it is; RESULT_OK reloads it with the
                    // spinner shown.
                    initData()
                }
            }
        }
    }

}
