/*
 * Hosts the search screen: a text field over one container holding a recommend fragment and a
 * result fragment, with only one of them shown at a time. The activity and its fragments share one
 * activity-scoped OutsideGameSearchViewModel. The activity sends keywords into it and follows its
 * page-switch LiveData to pick the visible fragment and set currentType. A keyword passed at
 * launch becomes the hint and the fallback search term.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.lanmelor.EventLogger
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameSearchBinding

class OutsideGameSearchActivity : AbstractActivity<PageGameSearchBinding>() {
    companion object {
        /**
         * Stores the keyword under the same lookup key that defaultSearch reads back, and passes
         * the bundle through as start options.
         */
        fun launch(context: Context, keyword: String, bundle: Bundle?) {
            val starter = Intent(context, OutsideGameSearchActivity::class.java)
            starter.putExtra(StringLookup.lookupText(""), keyword)
            context.startActivity(starter, bundle)
        }
    }

    private val defaultSearch: String by lazy {
        intent.getStringExtra(StringLookup.lookupText("")) ?: ""
    }

    private val recommendFragment: OutsideGameSearchRecommendFragment by lazy { OutsideGameSearchRecommendFragment() }
    private val resultFragment: OutsideGameSearchResultFragment by lazy { OutsideGameSearchResultFragment() }

    /**
     * Scoped to this activity, so fragments that ask their activity for it, as the recommend
     * fragment does, get this same instance.
     */
    private val searchViewModel: OutsideGameSearchViewModel by lazy {
        ViewModelProvider(this).get(OutsideGameSearchViewModel::class.java)
    }

    // 1 = recommend page shown, 2 = result page shown
    private var currentType = 1

    /**
     * On the result page this clears the field and shows the recommend fragment directly, so back
     * leaves the screen only from the recommend page. Clearing the text also requests page 1
     * through the text watcher.
     */
    private fun goBack() {
        if (currentType == 2) {
            setKeyword("")
            FragmentUtils.showHide(recommendFragment, resultFragment)
        } else {
            finish()
        }
    }

    // True when the focused view is an EditText and the touch lies outside its bounds
    private fun isShouldHideKeyboard(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            // The bounds check is strict: for a field at left 100 with width 200, a touch at rawX
            // 300 lies on the edge and counts as outside.
            val l = intArrayOf(0, 0)
            v.getLocationOnScreen(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width

            (event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom).let {
                return !it
            }
        }
        return false
    }

    private fun search() {
        // Trimmed input wins. Blank input falls back to the launch keyword shown as the hint, so "
        // " with a default of "abc" searches "abc", and with no default nothing happens.
        var keyword = binding.etSearch.text.toString().trim()
        if (keyword.isEmpty()) {
            keyword = defaultSearch
        }
        if (keyword.isEmpty()) {
            return
        }
        KeyboardUtils.hideSoftInput(this)
        searchViewModel.refreshSearch(keyword)
    }

    private fun setKeyword(text: String) {
        binding.etSearch.setText(text)
        // Places the cursor after the last character, so further typing appends.
        val length = binding.etSearch.text.length
        binding.etSearch.setSelection(length)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so hiding the
        // keyboard never consumes the touch.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus ?: return super.dispatchTouchEvent(ev)
            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
            return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun initView() {
        // Both fragments are added to the same container once; after that, visibility is toggled
        // with showHide instead of replacing them.
        FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
        FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)

        binding.ivBack.setOnClickListener {
            goBack()
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any text shows the clear icon. Emptying the field, whether by typing or through
                // setKeyword(""), also requests the recommend page.
                if ((s?.length ?: 0) > 0) {
                    binding.ivSearchDelete.visibility = View.VISIBLE
                } else {
                    searchViewModel.pageSwitch(1)
                    binding.ivSearchDelete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }

        binding.ivSearchDelete.setOnClickListener {
            setKeyword("")
            searchViewModel.pageSwitch(1)
        }

        ClickUtils.applySingleDebouncing(binding.tvSearch) {
            search()
        }

        // Page 1 shows recommendations and 2 shows results. currentType takes whatever value is
        // posted, and goBack treats anything other than 2 like 1.
        searchViewModel.gameSearchPageSwitchLiveData.observe(this) {
            when (it) {
                1 -> FragmentUtils.showHide(recommendFragment, resultFragment)
                2 -> FragmentUtils.showHide(resultFragment, recommendFragment)
            }
            currentType = it
        }

        searchViewModel.updateSearchKeywordInputLiveData.observe(this) {
            setKeyword(it)
        }

        // Starts on the recommend page before any LiveData value arrives.
        FragmentUtils.showHide(recommendFragment, resultFragment)

        if (defaultSearch.isNotEmpty()) {
            binding.etSearch.hint = defaultSearch
        }
    }

    override fun initData() {

    }

    override fun onBackPressed() {
        goBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventLogger.EventBuilder(StringLookup.lookupText(""))
            .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
            .send()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSearchBinding =
        PageGameSearchBinding.inflate(inflater, container, false)
}
