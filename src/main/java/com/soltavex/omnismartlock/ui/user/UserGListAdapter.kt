/*
 * Binds each group to a list row, with the group's name as the only text shown.
 */
package com.soltavex.omnismartlock.ui.user

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltavex.omnismartlock.R
import com.soltavex.omnismartlock.network.bean.GroupBean

class UserGListAdapter : BaseQuickAdapter<GroupBean, BaseViewHolder>(R.layout.item_list) {
    override fun convert(holder: BaseViewHolder, item: GroupBean) {
        holder.setText(R.id.item_title, item.name)
    }
}
