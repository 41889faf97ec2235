/*
 * Hosts a WzWebView inside a lazily initialised pager fragment. The view is tied to the fragment's
 * lifecycle in initView. Loading does not happen in initData: the owner must call loadUrl itself.
 */
package com.daltatix.yhyyb.web

import android.view.LayoutInflater
import android.view.ViewGroup

import com.biz.base.page.ViewPagerLazyFragment
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding

open class WzWebViewFragment : ViewPagerLazyFragment<PageWzWebviewBinding>() {

    override fun initView() {
        binding.wzWebView.addLifecycleObserver(this)
    }

    override fun initData() {

    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): PageWzWebviewBinding {
        return PageWzWebviewBinding.inflate(inflater, container, false)
    }

    /**
     * Must be called after the binding exists. An absent argument loads an empty URL.
     */
    fun loadUrl() {
        val url = arguments?.getString(StringDecoder.decode("")) ?: ""
        binding.wzWebView.loadUrl(url)
    }

    fun onBackPress(): Boolean {
        // Returns whatever the web view reports, so the caller knows whether the back press was
        // consumed.
        return binding.wzWebView.onBackPress()
    }


}
