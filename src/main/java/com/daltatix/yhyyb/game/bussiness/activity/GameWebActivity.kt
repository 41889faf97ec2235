/*
 * Hosts a web page in a full-screen activity. The navigation bar is hidden on creation and again
 * whenever focus returns. An action bar is shown only when a title extra is present. A
 * GameWebFragmentImp is created, given the URL extra as an argument, and placed in
 * fragment_container.
 */
package com.daltatix.yhyyb.game.bussiness.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragment
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragmentImp
import com.daltatix.yhyyb.game.bussiness.widget.CommonActionBar

internal class GameWebActivity : AppCompatActivity() {
    private lateinit var mGameFragment: GameWebFragment
    private lateinit var mActionBar: CommonActionBar
    private lateinit var mTopSpace: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideVirtualButton()
        setContentView(R.layout.wan_game_business_activity_game_web)
        initView()
    }

    private fun initView() {
        mActionBar = findViewById(R.id.action_bar)!!
        mTopSpace = findViewById(R.id.top_space)!!
        // The spacer is half the status bar height; for example, a 48 px bar gives 24 px.
        mTopSpace.layoutParams.height = BarUtils.getStatusBarHeight() / 2
        val title = intent.getStringExtra(StringLookup.decode(""))
        // Without a title extra, the action bar keeps whatever visibility the layout declares, and
        // no back handler is attached.
        if (title != null) {
            mActionBar.visibility = View.VISIBLE
            mActionBar.setTitle(title)
            mActionBar.setBackClickListener {
                finish()
            }
        }
        val url = intent.getStringExtra(StringLookup.decode(""))
        mGameFragment = GameWebFragmentImp()
        val arguments = Bundle().apply {
            // A missing URL extra is passed along as null; the fragment receives it unchanged.
            putString(StringLookup.decode(""), url)
        }
        mGameFragment.arguments = arguments
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, mGameFragment)
            .commitAllowingStateLoss()
    }

    /**
     * 隐藏虚拟按键
     */
    private fun hideVirtualButton() {
        // Failures to hide the navigation bar are only printed, so the screen still opens.
        try {
            BarUtils.setNavBarVisibility(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Regaining focus, for example after a dialog closes, re-applies the hidden navigation
            // bar.
            hideVirtualButton()
        }
    }
}
