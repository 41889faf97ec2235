/*
 * Splits fragment setup across two callbacks: onCreateView inflates the subclass binding against
 * the given container and returns its root, and once that view exists, onViewCreated runs the view
 * hook and then the data hook.
 */
package com.biz.base.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Fragment 基类: 由 [getBinding] 创建视图绑定, 视图创建后 [initView]、[initData]
 */
abstract class AbstractFragment<VB : ViewBinding> : Fragment() {

    /**
     * Because this is lateinit, reading binding before onCreateView has run throws.
     */
    protected lateinit var binding: VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = getBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    abstract fun getBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView()

    abstract fun initData()
}
