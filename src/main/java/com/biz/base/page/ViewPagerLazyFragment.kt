/*
 * Fragment base that delays data loading until the first resume of each view and logs every
 * lifecycle step. A flag, true at construction and reset when the view is destroyed, makes
 * onResume call lazyInitData once per view. Later resumes of the same view call onSecondaryResume
 * instead. Subclasses override these two hooks, which are both empty by default.
 */
package com.biz.base.page

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lanmelor.Logger2
import com.lanmelor.StringDecoder

/**
 * @des Fragment 懒加载基类
 */
abstract class ViewPagerLazyFragment<VB : ViewBinding> : AbstractFragment<VB>() {
    /**
     * 是否是首次加载
     */
    private var isFirstLoad = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger2.log(TAG, this.toString() + StringDecoder.decode(""))
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
        // Logging happens before the base class builds the view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.log(TAG, this.toString() + StringDecoder.decode(""))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.log(TAG, this.toString() + StringDecoder.decode(""))
        //页面销毁后下次创建需要重新
        isFirstLoad = true
    }

    override fun onPause() {
        super.onPause()
        Logger2.log(TAG, this.toString() + StringDecoder.decode(""))
    }

    override fun onResume() {
        super.onResume()
        Logger2.log(TAG, this.toString() + StringDecoder.decode(""))
        // Example: the first resume runs lazyInitData, and a pause followed by a resume runs
        // onSecondaryResume. After onDestroyView and a new view, the next resume runs lazyInitData
        // again.
        if (isFirstLoad) {
            lazyInitData()
            isFirstLoad = false
        } else {
            onSecondaryResume()
        }
    }

    override fun onStart() {
        super.onStart()
        Logger2.log(TAG, this.toString() + StringDecoder.decode(""))
    }

    override fun onStop() {
        super.onStop()
        Logger2.log(TAG, this.toString() + StringDecoder.decode(""))
    }

    open fun lazyInitData() {}

    open fun onSecondaryResume() {}


    companion object {
        @JvmField
        val TAG: String = StringDecoder.decode("")
    }
}
