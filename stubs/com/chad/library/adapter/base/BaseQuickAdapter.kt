// Stand-in for the BaseQuickAdapter library, which no registry here serves: a RecyclerView adapter
// over a list of items with an empty view and item click and long-click listeners, with only the
// members the app uses.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int) :
    RecyclerView.Adapter<BaseViewHolder>() {

    private val data = mutableListOf<T>()
    private var emptyLayoutResId = 0
    private var onItemClick: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)? = null
    private var onItemLongClick: ((BaseQuickAdapter<*, *>, View, Int) -> Boolean)? = null

    protected abstract fun convert(holder: BaseViewHolder, item: T)

    fun setList(list: Collection<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = data[position]

    /** Shown as the only row while the list is empty. */
    fun setEmptyView(layoutResId: Int) {
        emptyLayoutResId = layoutResId
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (BaseQuickAdapter<*, *>, View, Int) -> Unit) {
        onItemClick = listener
    }

    fun setOnItemLongClickListener(listener: (BaseQuickAdapter<*, *>, View, Int) -> Boolean) {
        onItemLongClick = listener
    }

    private fun showsEmpty() = data.isEmpty() && emptyLayoutResId != 0

    override fun getItemCount() = if (showsEmpty()) 1 else data.size

    override fun getItemViewType(position: Int) = if (showsEmpty()) EMPTY_VIEW else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(if (viewType == EMPTY_VIEW) emptyLayoutResId else layoutResId, parent, false)
    )

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (showsEmpty()) return
        holder.itemView.setOnClickListener { onItemClick?.invoke(this, it, holder.adapterPosition) }
        holder.itemView.setOnLongClickListener { onItemLongClick?.invoke(this, it, holder.adapterPosition) ?: false }
        convert(holder, data[position])
    }

    companion object {
        const val EMPTY_VIEW = 0x10000555
    }
}
