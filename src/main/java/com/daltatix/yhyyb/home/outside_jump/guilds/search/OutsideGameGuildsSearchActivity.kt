/*
 * Hosts a guild search screen in which a recommendation fragment and a result fragment share one
 * container and are toggled by show/hide rather than replaced. Page changes arrive through the
 * view model's page-switch LiveData, where 1 means recommendations and 2 means results. The last
 * value is kept in currentType so that back handling knows which page is showing. Typing, the
 * keyboard search key, the clear icon and the search button all feed search() or pageSwitch, and
 * the view model can push a keyword back into the input. Touches outside the focused input hide
 * the soft keyboard.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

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
import com.daltatix.yhyyb.databinding.PageGameSearchBinding

class OutsideGameGuildsSearchActivity : AbstractActivity<PageGameSearchBinding>() {

    companion object {
        /**
         * Launches the screen and passes the options Bundle, which may be null, to startActivity.
         */
        fun start(context: Context, options:Bundle?) {
            val intent = Intent(context, OutsideGameGuildsSearchActivity::class.java)
            context.startActivity(intent, options)
        }
    }

    private val searchViewModel:OutsideGameGuildsSearchViewModel by lazy {
        ViewModelProvider(this).get(OutsideGameGuildsSearchViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSearchBinding = PageGameSearchBinding.inflate(inflater,container,false)

    override fun initData() {
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is inspected, so the keyboard hides at the start of a touch. Every
        // event is still passed to super, so normal dispatch continues.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v == null) {
                return super.dispatchTouchEvent(ev)
            }
            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
            return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns true only when the focused view is an EditText and the raw screen point lies outside
     * its bounds. The comparisons are strict, so edge pixels count as outside: with left 100 and
     * width 200, rawX 300 is outside.
     */
    private  fun  isShouldHideKeyboard(v:View?,event:MotionEvent):Boolean{
        if (v is EditText){
            val leftTop = intArrayOf(0, 0)
            v.getLocationOnScreen(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom)
        }
        return false
    }

    private  val  recommendFragment by lazy { OutsideGameGuildsSearchRecommendFragment() }
    private  val  resultFragment by lazy { OutsideGameGuildsSearchResultFragment() }

    /**
     * Holds the last page value received from the view model, starting at 1 (recommendations).
     */
    private  var  currentType = 1

    override fun initView() {
        // Both fragments are added up front, so later switches only show one and hide the other,
        // and each fragment keeps its state.
        FragmentUtils.add(supportFragmentManager,recommendFragment,R.id.flContainer)
        FragmentUtils.add(supportFragmentManager,resultFragment,R.id.flContainer)
        binding.etSearch.hint = StringLookup.lookupText("")
        binding.ivBack.setOnClickListener {
            goBack()
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Emptying the box, whether by typing or by setKeyword(""), asks the view model
                // for page 1, which returns the screen to recommendations.
                if ((s?.length ?: 0) > 0) {
                    binding.ivSearchDelete.visibility = View.VISIBLE
                } else {
                    searchViewModel.pageSwitch(1)
                    binding.ivSearchDelete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                return@setOnEditorActionListener true
            }
            false
        }
        binding.ivSearchDelete.setOnClickListener {
            setKeyword("")
            searchViewModel.pageSwitch(1)
        }
        ClickUtils.applySingleDebouncing(binding.tvSearch) {
            search()
        }
        searchViewModel.getGameSearchPageSwitchLiveData().observe(this) {
            when(it){
                1->{
                    FragmentUtils.showHide(recommendFragment,resultFragment)

                }
                2->{
                    FragmentUtils.showHide(resultFragment,recommendFragment)

                }
            }
            // Recorded after the show/hide so that goBack can choose between leaving the result
            // page and finishing.
            currentType = it
        }
        searchViewModel.getUpdateSearchKeywordInputLiveData().observe(this) {
            // Lets the view model fill the input, with the cursor placed at the end.
            setKeyword(it)
        }
        FragmentUtils.showHide(recommendFragment,resultFragment)
    }

    /**
     * Ignores empty or whitespace-only input. Otherwise it hides the keyboard and passes the
     * trimmed text to the view model.
     */
    private fun search() {
        val content = binding.etSearch.text.toString()
        val inputContent = content.trim()
        if (inputContent.isEmpty()) {
            return
        }
        KeyboardUtils.hideSoftInput(this@OutsideGameGuildsSearchActivity)
        searchViewModel.refreshSearch(inputContent)
    }

    private fun  setKeyword(keyword:String){
        binding.etSearch.setText(keyword)
        binding.etSearch.setSelection(binding.etSearch.text.length)
    }

    /**
     * From the result page, back clears the input and shows recommendations instead of closing.
     * From any other page the activity finishes.
     */
    private fun goBack() {

        if (currentType == 2) {
            setKeyword("")
            FragmentUtils.showHide(recommendFragment,resultFragment)
        }else{
            finish()
        }
    }

    /**
     * The system back key takes the same path as the on-screen back icon.
     */
    override fun onBackPressed() {
        goBack()
    }

}
