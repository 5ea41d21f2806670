/*
 * Base screen for picking one item to join a group. initView sets the title, the UserViewModel and
 * the list, and initData calls load(). initSubscribe shows list() without the items that isIn()
 * marks as present, and watches addGroupUserResult. A tap calls add() with the tapped item, and a
 * reply of 1 ends the screen with RESULT_OK.
 */
package com.soltavex.omnismartlock.ui.user

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltavex.omnismartcommon.base.BaseActivity
import com.soltavex.omnismartlock.R
import com.soltavex.omnismartlock.data.Result
import com.soltavex.omnismartlock.data.ViewModelFactory
import com.soltavex.omnismartlock.ui.user.viewmodel.UserViewModel
import com.soltavex.support.utils.Kit

/**
 * Lists what can still join a group (what is in it already is left out); a tap adds the item on
 * the server, then the screen finishes with RESULT_OK.
 */
abstract class PickActivity<T> : BaseActivity() {
    /**
     * Set in initView. The subclasses' load() and add() read it, which works because BaseActivity
     * runs initView first.
     */
    lateinit var viewModel: UserViewModel
    abstract val adapter: BaseQuickAdapter<T, BaseViewHolder>

    abstract fun title(): String

    /** Asks the server for the list that list() answers. */
    abstract fun load()

    abstract fun list(): LiveData<Result<List<T>>>

    abstract fun isIn(item: T): Boolean

    abstract fun add(item: T)

    override fun setLayoutViewId() = R.layout.activity_list

    override fun initView() {
        findViewById<View>(R.id.base_title_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.base_title_text).text = title()
        viewModel = ViewModelProvider(this, ViewModelFactory())[UserViewModel::class.java]
        findViewById<RecyclerView>(R.id.list_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_view).adapter = adapter
        adapter.setEmptyView(R.layout.layout_empty)
    }

    override fun initData() = load()

    /**
     * position indexes the adapter's filtered list, so the item sent is the one shown.
     */
    override fun initListener() = adapter.setOnItemClickListener { _, _, position -> add(adapter.getItem(position)) }

    override fun initSubscribe() {
        list().observe(this) { result ->
            result.error?.let { Kit.showErrorToast(it) }
            // With members "1/2" and users 1, 2 and 3, only user 3 is listed.
            result.success?.let { list -> adapter.setList(list.filterNot { isIn(it) }) }
        }
        viewModel.addGroupUserResult.observe(this) { result ->
            result.error?.let { Kit.showErrorToast(it) }
            // Only a success of exactly 1 ends the screen; any other value keeps it open.
            if (result.success == 1) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
