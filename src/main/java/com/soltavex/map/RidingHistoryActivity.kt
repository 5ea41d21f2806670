/*
 * Shows the riding history of one device, whose imei start() keeps in the companion before
 * launching the screen. initView builds the title, the RideViewModel and the list. initData asks
 * the server for the rides. initSubscribe fills the adapter from ridingHistoryResult, or passes
 * the error's string id to Kit.showErrorToast.
 */
package com.soltavex.map

import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltavex.map.viewmodel.RideViewModel
import com.soltavex.omnismartcommon.base.BaseActivity
import com.soltavex.omnismartcommon.utils.CommonUtils
import com.soltavex.omnismartlock.data.ViewModelFactory
import com.soltavex.omnismartlock.network.bean.RideBean
import com.soltavex.support.utils.Kit

/** The rides that the server holds for a device: start time, duration and distance. */
class RidingHistoryActivity : BaseActivity() {

    companion object {
        private var imei = 0L

        fun start(context: Context, imei: Long) {
            this.imei = imei
            context.startActivity(Intent(context, RidingHistoryActivity::class.java))
        }
    }

    private lateinit var viewModel: RideViewModel
    private val adapter = RideListAdapter()

    override fun setLayoutViewId() = R.layout.activity_list

    override fun initView() {
        findViewById<View>(R.id.base_title_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.base_title_text).text = getString(R.string.riding_history)
        viewModel = ViewModelProvider(this, ViewModelFactory())[RideViewModel::class.java]
        findViewById<RecyclerView>(R.id.list_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_view).adapter = adapter
        // With an empty list the adapter shows layout_empty instead of rows.
        adapter.setEmptyView(R.layout.layout_empty)
    }

    /**
     * The request starts before initSubscribe observes, but LiveData hands its latest value to a
     * new observer, so the answer is not lost.
     */
    override fun initData() = viewModel.getRidingHistory(imei)

    override fun initListener() {}

    override fun initSubscribe() = viewModel.ridingHistoryResult.observe(this) { result ->
        result.error?.let { Kit.showErrorToast(it) }
        result.success?.let { adapter.setList(it) }
    }

    private class RideListAdapter : BaseQuickAdapter<RideBean, BaseViewHolder>(R.layout.item_list) {
        override fun convert(holder: BaseViewHolder, item: RideBean) {
            val d = item.duration
            // startTime is read as ms and shown in the phone's time zone. A duration of 3725 s
            // splits into 3725/3600 = 1, 3725%3600/60 = 2 and 3725%60 = 5, giving "01:02:05", and
            // a distance of 2500 m gives "2.50 km".
            holder.setText(R.id.item_title, DateFormat.format("yyyy-MM-dd HH:mm", item.startTime))
                .setText(R.id.item_subtitle, String.format("%02d:%02d:%02d  %s km", d / 3600, d % 3600 / 60, d % 60,
                    CommonUtils.doubleRetainTwo(item.distance / 1000)))
        }
    }
}
