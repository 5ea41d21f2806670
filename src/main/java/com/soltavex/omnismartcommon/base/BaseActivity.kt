package com.soltavex.omnismartcommon.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.soltavex.omnismartlock.R

/**
 * A title bar (base_title_view, hidden until a screen shows it) above the screen's own layout; once
 * the views exist, initView, initData, initListener and initSubscribe run in that order.
 */
abstract class BaseActivity : FragmentActivity() {

    abstract fun setLayoutViewId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    abstract fun initSubscribe()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        layoutInflater.inflate(setLayoutViewId(), findViewById(R.id.base_content))
        initView()
        initData()
        initListener()
        initSubscribe()
    }
}
