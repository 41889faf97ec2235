/*
 * Hosts a search screen that stacks a recommendation fragment and a result fragment in one
 * container and shows one at a time. Page state lives in JointGameSearchViewModel: the activity
 * calls pageSwitch and refreshSearch on it. It observes gameSearchPageSwitchLiveData to show the
 * matching fragment and record currentType, and updateSearchKeywordInputLiveData to write keywords
 * into the input. Emptying the input returns to page 1, and back presses go through goBack. A
 * keyword passed to start appears as the hint and is searched when the typed text is blank.
 */
package com.daltatix.yhyyb.home.joint_search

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
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageJointGameSearchBinding

class JointGameSearchActivity : AbstractActivity<PageJointGameSearchBinding>() {

    companion object {
        /**
         * The keyword is stored in the extra that defaultSearch reads back; options may be null
         * and is handed to startActivity as is.
         */
        fun start(context: Context, defaultSearch: String, options: Bundle?) {
            val intent = Intent(context, JointGameSearchActivity::class.java)
            intent.putExtra(StringLookup.decode(""), defaultSearch)
            context.startActivity(intent, options)
        }
    }

    /** 默认展示的搜索关键词 */
    private val defaultSearch by lazy {
        // A missing extra gives an empty string, which leaves the hint unset and makes search()
        // return early when the input is blank too.
        intent.getStringExtra(StringLookup.decode("")) ?: ""
    }

    private val recommendFragment: JointGameSearchRecommendFragment by lazy { JointGameSearchRecommendFragment() }

    private val resultFragment: JointGameSearchResultFragment by lazy { JointGameSearchResultFragment() }

    private val searchViewModel: JointGameSearchViewModel by lazy {
        ViewModelProvider(this@JointGameSearchActivity).get(JointGameSearchViewModel::class.java)
    }

    /** 当前展示的type */
    private var currentType = 1

    /**
     * currentType holds the last value posted by the page-switch LiveData, where 2 means the
     * result page is shown.
     */
    private fun goBack() {
        if (currentType == 2) {
            // 返回到推荐页
            setKeyword("")
            // setKeyword("") runs the text watcher, whose empty-text branch calls pageSwitch(1);
            // currentType changes only through that LiveData observer.
            FragmentUtils.showHide(recommendFragment, resultFragment)
        } else finish()
    }

    /**
     * 点击输入框以外区域时收起软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, so the keyboard hides at most once per gesture; every event
        // still goes to super, so taps reach their views.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus ?: return super.dispatchTouchEvent(ev)
            if (isShouldHideKeyboard(v, ev)) KeyboardUtils.hideSoftInput(this)
            return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /** 焦点是输入框且点的是输入框外 **/
    private fun isShouldHideKeyboard(v: View, event: MotionEvent): Boolean {
        // Focus on anything other than an EditText never hides the keyboard.
        return if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            // Raw screen coordinates are compared with getLocationOnScreen, so both are in the
            // same space; for example, with the input at left 40 and width 600, a tap at rawX 700
            // counts as outside. Touches exactly on an edge also count as outside, because the
            // comparisons are strict.
            !(event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom)
        } else false
    }


    override fun initView() {
        // Both fragments are added once to the same container and only shown or hidden later, so
        // each keeps its views and state.
        FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
        FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)
        binding.ivBack.setOnClickListener { goBack() }
        binding.etSearch.also { searchInput ->
            searchInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Any text shows the clear icon; emptying the text hides it and sends the view
                    // model back to page 1.
                    if ((s?.length ?: 0) > 0) binding.ivSearchDelete.visibility = View.VISIBLE
                    else {
                        searchViewModel.pageSwitch(1)
                        binding.ivSearchDelete.visibility = View.GONE
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
            // 搜索按钮触发搜索
            searchInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search()
                    true
                } else false
            }
        }
        binding.ivSearchDelete.setOnClickListener {
            setKeyword("")
            searchViewModel.pageSwitch(1)
        }
        // Debouncing stops rapid repeated taps from starting several searches.
        ClickUtils.applySingleDebouncing(binding.tvSearch) { search() }
        searchViewModel.gameSearchPageSwitchLiveData.observe(this) {
            // Values other than 1 or 2 switch no fragment but are still stored in currentType.
            if (it == 1) FragmentUtils.showHide(recommendFragment, resultFragment)
            else if (it == 2) FragmentUtils.showHide(resultFragment, recommendFragment)
            currentType = it
        }
        // Keywords posted by the view model go through setKeyword, so the cursor ends up after the
        // new text.
        searchViewModel.updateSearchKeywordInputLiveData.observe(this, this::setKeyword)
        // Recommendations are shown at start, before the LiveData delivers any value.
        FragmentUtils.showHide(recommendFragment, resultFragment)
        // 设置默认的关键词
        if (defaultSearch.isNotEmpty()) binding.etSearch.setHint(defaultSearch)
    }

    private fun search() {
        // For example, "  abc " becomes "abc". Blank input uses defaultSearch, and if that is
        // empty too, nothing is searched and the keyboard stays open.
        var keyword = binding.etSearch.text.toString().trim()
        if (keyword.isEmpty()) keyword = defaultSearch
        if (keyword.isEmpty()) return
        KeyboardUtils.hideSoftInput(this)
        searchViewModel.refreshSearch(keyword)
    }

    private fun setKeyword(keyword: String) {
        binding.etSearch.setText(keyword)
        // 保持输入光标在最后
        binding.etSearch.setSelection(binding.etSearch.text.length)
    }

    override fun initData() {

    }

    /**
     * Back is routed through goBack, so on the result page it returns to the recommendations
     * instead of closing.
     */
    override fun onBackPressed() {
        goBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageJointGameSearchBinding {
        return PageJointGameSearchBinding.inflate(inflater, container, false)
    }
}
