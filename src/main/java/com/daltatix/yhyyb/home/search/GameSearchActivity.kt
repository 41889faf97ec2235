/*
 * Hosts a recommend fragment and a result fragment in one container and shows one of them
 * according to the page number (1 or 2) that the activity-scoped GameSearchViewModel publishes.
 * Typing, the clear icon, the search button and the keyboard's search key all feed the view model.
 * The view model can also push a keyword back into the input through a second LiveData.
 * currentType keeps the last page number so that back either returns to the recommend page or
 * closes the activity. A touch outside a focused EditText hides the soft keyboard.
 */
package com.daltatix.yhyyb.home.search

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
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.lanmelor.EventLogger
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameSearchBinding

/**
 * 游戏搜索页
 */
class GameSearchActivity : AbstractActivity<PageGameSearchBinding>() {
	/**
	 * Last page number received from the view model: 1 is the recommend page and 2 is the result
	 * page; goBack reads it.
	 */
	private var currentType = 1

	private val searchViewModel by lazy {
		ViewModelProvider(this)[GameSearchViewModel::class.java]
	}

	private val recommendFragment by lazy { GameSearchRecommendFragment() }
	private val resultFragment by lazy { GameSearchResultFragment() }

	companion object {
		fun start(context: Context, options: Bundle?) {
			val intent = Intent(context, GameSearchActivity::class.java)
			context.startActivity(intent, options)
		}
	}

	override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSearchBinding {
		return PageGameSearchBinding.inflate(inflater, container, false)
	}

	override fun initView() {
		// Both fragments overlap in the same container, so the showHide call at the end of
		// initView decides which one starts visible.
		FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
		FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)

		binding.ivBack.setOnClickListener {
			goBack()
		}

		binding.etSearch.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// A null CharSequence counts as empty, so clearing the text requests page 1, and
				// the observer then shows the recommend fragment.
				val length = s?.length ?: 0
				if (length > 0) {
					binding.ivSearchDelete.visibility = View.VISIBLE
				} else {
					// 删除光的话，直接展示记录页面
					searchViewModel.pageSwitch(1)
					binding.ivSearchDelete.visibility = View.GONE
				}
			}

			override fun afterTextChanged(s: Editable?) {}

		})

		binding.etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { textView, actionId, event ->
			when (actionId) {
				// Returning true only for the search action leaves every other IME action to
				// default handling.
				EditorInfo.IME_ACTION_SEARCH -> {
					search()
					return@OnEditorActionListener true
				}
			}
			return@OnEditorActionListener false
		})

		binding.ivSearchDelete.setOnClickListener {
			setKeyword("")
			searchViewModel.pageSwitch(1)
		}

		// Debounced so that rapid repeated taps start only one search.
		ClickUtils.applySingleDebouncing(binding.tvSearch) {
			search()
		}

		// Any value other than 1 or 2 changes no visibility but is still stored in currentType.
		searchViewModel.gameSearchPageSwitchLiveData.observe(this) {
			when (it) {
				1 -> {
					FragmentUtils.showHide(recommendFragment, resultFragment)
				}
				2 -> {
					FragmentUtils.showHide(resultFragment, recommendFragment)
				}
			}

			currentType = it
		}

		// Setting the text also fires the watcher above, so an empty keyword from the view model
		// switches back to page 1.
		searchViewModel.updateSearchKeywordInputLiveData.observe(this) {
			setKeyword(it)
		}

		FragmentUtils.showHide(recommendFragment, resultFragment)
	}

	private fun setKeyword(text: String) {
		binding.etSearch.setText(text)
		// 游标设置在文字末尾
		binding.etSearch.setSelection(binding.etSearch.text.length)
	}

	private fun search() {
		val search = binding.etSearch.text.toString()
		// Only a zero-length input is ignored; the text is not trimmed, so whitespace alone is
		// still searched.
		if(search.length == 0) {
			return
		}
		// 收起键盘
		KeyboardUtils.hideSoftInput(this)

		// 搜索
		searchViewModel.refreshSearch(search, StringLookup.lookupText(""))
	}

	override fun initData() {

	}

	override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
		// Only ACTION_DOWN is checked; with no focused view the event passes straight through.
		if (ev?.action == MotionEvent.ACTION_DOWN) {
			val view = currentFocus ?: return super.dispatchTouchEvent(ev)
			if (isShouldHideKeyboard(view, ev)) {
				KeyboardUtils.hideSoftInput(this)
			}
		}
		return super.dispatchTouchEvent(ev)
	}

	/**
	 * True only when the focused view is an EditText and the raw touch point lies outside its
	 * on-screen bounds. The comparisons are strict, so with left 100 and width 500 a touch at rawX
	 * 600 counts as outside and hides the keyboard.
	 */
	private fun isShouldHideKeyboard(v: View, event: MotionEvent): Boolean {
		if (v is EditText) {
			val location = intArrayOf(0, 0)
			v.getLocationOnScreen(location)
			val left = location[0]
			val top = location[1]
			val bottom = top + v.height
			val right = left + v.width
			return !(event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom)
		}
		return false
	}

	private fun goBack() {
		// On the result page, clearing the keyword also requests page 1 through the text watcher
		// before the fragments are swapped here.
		if (currentType == 2) {
			setKeyword("")
			FragmentUtils.showHide(recommendFragment, resultFragment)
		} else {
			finish()
		}
	}

	/**
	 * System back follows the same two-step path as the back icon instead of always closing.
	 */
	override fun onBackPressed() {
        goBack()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Runs on every onCreate, including recreation, so the event is sent each time the
		// activity is created.
		EventLogger.EventBuilder(StringLookup.lookupText(""))
			.putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
			.putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
			.send()
	}
}
