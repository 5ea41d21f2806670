/*
 * Base for fragments that inflate a layout from setLayoutViewId() and set themselves up in four
 * steps. The steps run in onViewCreated, after the view exists, so initView can find views, and
 * initSubscribe observes after initData has started its work.
 */
package com.soltavex.omnismartcommon.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Inflates setLayoutViewId(); once the view exists, initView, initData, initListener and initSubscribe run in that order. */
abstract class BaseFragment : Fragment() {

    abstract fun setLayoutViewId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    abstract fun initSubscribe()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(setLayoutViewId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
        initSubscribe()
    }
}
