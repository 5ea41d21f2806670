/*
 * Binds each user to a list row titled with the phone, or with the email when the phone is 0 or
 * less.
 */
package com.soltavex.omnismartlock.ui.user

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltavex.omnismartlock.R
import com.soltavex.omnismartlock.network.bean.UserBean

class UserListAdapter : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_list) {
    override fun convert(holder: BaseViewHolder, item: UserBean) {
        holder.setText(R.id.item_title, if (item.phone > 0) item.phone.toString() else item.email)
    }
}
