/*
 * Stacks an empty view and a loading view beneath any children declared in XML, and shows one
 * child at a time. XML attributes can replace either status layout; each show method hides every
 * child first, then makes one visible.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import com.daltatix.yhyyb.R

class StatusLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : FrameLayout(context, attrs, defStyle) {

    val emptyView: View

    val loadingView: View


    init {
        var emptyResId = R.layout.layout_common_page_empty
        var loadingResId = R.layout.layout_common_page_loading
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.StatusLayout)
            emptyResId = a.getResourceId(R.styleable.StatusLayout_layoutEmpty, R.layout.layout_common_page_empty)
            loadingResId = a.getResourceId(R.styleable.StatusLayout_layoutLoading, R.layout.layout_common_page_loading)
            a.recycle()
        }
        // Added before the XML children, these become children 0 and 1, so content declared in XML
        // follows them.
        emptyView = LayoutInflater.from(context).inflate(emptyResId, this, false)
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        loadingView = LayoutInflater.from(context).inflate(loadingResId, this, false)
        addView(loadingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showEmpty(message: String = "") {
        children.forEach {
            it.visibility = View.GONE
        }
        emptyView.visibility = View.VISIBLE
        // An empty message keeps the layout's existing text; a layout without this id is skipped.
        if (message.isNotEmpty()) emptyView.findViewById<TextView>(R.id.status_empty_message)?.text = message
    }

    fun showLoading() {
        children.forEach {
            it.visibility = View.GONE
        }
        loadingView.visibility = View.VISIBLE
    }

    fun showLastChild() {
        children.forEach {
            it.visibility = View.GONE
        }
        // With no XML content the last child is loadingView, so the loading state shows.
        if (childCount > 0) getChildAt(childCount - 1).visibility = View.VISIBLE
    }

    fun setEmptyBackgroundColor(color: Int) {
        emptyView.setBackgroundColor(color)
    }

    fun setLoadingBackgroundColor(color: Int) {
        loadingView.setBackgroundColor(color)
    }

    fun setEmptyRetryListener(clickListener: OnClickListener) {
        // Nothing is set if the empty layout has no view with this id.
        emptyView.findViewById<TextView>(R.id.status_empty_retry)?.setOnClickListener(clickListener)
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // Shows the last XML-declared child, normally the page content, once inflation finishes.
        showLastChild()
    }
}
