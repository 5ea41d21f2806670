/*
 * Lets an admin change a group member's role. start() keeps the member's id, role and account in
 * the companion. initView shows the account, initData checks the radio button for the current
 * role, and the save button sends the chosen role through UserViewModel. A reply of 1 sets
 * RESULT_OK and closes the screen.
 */
package com.soltavex.omnismartlock.ui.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.soltavex.omnismartcommon.base.BaseActivity
import com.soltavex.omnismartlock.R
import com.soltavex.omnismartlock.data.ViewModelFactory
import com.soltavex.omnismartlock.ui.user.viewmodel.UserViewModel
import com.soltavex.support.utils.Kit

/** A group member's account and role; the admin sets the role and saves it, then RESULT_OK. */
class AddGroupActivity : BaseActivity() {

    companion object {
        private var memberId = 0
        private var roleType = 0
        private var account = ""

        fun start(activity: Activity, groupId: Int, memberId: Int, roleType: Int, account: String, requestCode: Int) {
            this.memberId = memberId
            this.roleType = roleType
            this.account = account
            activity.startActivityForResult(Intent(activity, AddGroupActivity::class.java), requestCode)
        }
    }

    lateinit var viewModel: UserViewModel

    override fun setLayoutViewId() = R.layout.activity_add_group

    override fun initView() {
        findViewById<View>(R.id.base_title_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.base_title_text).text = getString(R.string.user)
        viewModel = ViewModelProvider(this, ViewModelFactory())[UserViewModel::class.java]
        findViewById<TextView>(R.id.add_group_account).text = account
    }

    /**
     * roleType 0 checks role_admin; any other value checks role_member.
     */
    override fun initData() =
        findViewById<RadioGroup>(R.id.add_group_role).check(if (roleType == 0) R.id.role_admin else R.id.role_member)

    override fun initListener() = findViewById<Button>(R.id.btn_save).setOnClickListener {
        // The radio choice maps back to a roleType: role_admin gives 0 and anything else gives 1.
        // A member with roleType 1 who is switched to admin sends updateRoleType(memberId, 0).
        val role = if (findViewById<RadioGroup>(R.id.add_group_role).checkedRadioButtonId == R.id.role_admin) 0 else 1
        viewModel.updateRoleType(memberId, role)
    }

    override fun initSubscribe() = viewModel.updateRoleTypeResult.observe(this) { result ->
        result.error?.let { Kit.showErrorToast(it) }
        // Only a success of exactly 1 closes the screen; any other value leaves it open for
        // another try.
        if (result.success == 1) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
