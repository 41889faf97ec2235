/*
 * Gives every subclass the same creation order: its binding is inflated with a null container and
 * installed as content, and only then do the view and data hooks run, so both may use binding
 * freely.
 */
package com.biz.base.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Activity 基类: 由 [getBinding] 创建视图绑定并设为内容, 然后 [initView]、[initData]
 */
abstract class AbstractActivity<VB : ViewBinding> : AppCompatActivity() {

    protected lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getBinding(layoutInflater, null)
        setContentView(binding.root)
        initView()
        initData()
    }

    abstract fun getBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView()

    abstract fun initData()
}
