// Stand-in for the BaseQuickAdapter library's view holder (not served here): only the members the app uses.
package com.chad.library.adapter.base.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setText(viewId: Int, text: CharSequence?): BaseViewHolder {
        itemView.findViewById<TextView>(viewId).text = text
        return this
    }
}
