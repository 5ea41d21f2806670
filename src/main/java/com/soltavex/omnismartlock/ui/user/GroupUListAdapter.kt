/*
 * Binds each group member to a list row, with the account as the title and the role as the
 * subtitle.
 */
package com.soltavex.omnismartlock.ui.user

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltavex.omnismartlock.R
import com.soltavex.omnismartlock.network.bean.GroupUserBean

/** A group's members: account (phone, else email) and role. */
class GroupUListAdapter : BaseQuickAdapter<GroupUserBean, BaseViewHolder>(R.layout.item_list) {
    override fun convert(holder: BaseViewHolder, item: GroupUserBean) {
        // A phone of 0 or less shows the email instead; roleType 0 reads as admin and any other
        // value as member.
        holder.setText(R.id.item_title, if (item.phone > 0) item.phone.toString() else item.email)
            .setText(R.id.item_subtitle, holder.itemView.context.getString(if (item.roleType == 0) R.string.admin else R.string.member))
    }
}

