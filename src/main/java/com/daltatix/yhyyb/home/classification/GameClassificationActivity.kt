/*
 * A full-screen host that passes a classification's id, name and JSON data from its launching
 * Intent to a GameClassificationFragment. start() puts the three values into the Intent as extras.
 * initView() reads them back, copies them into the fragment's argument Bundle and places the
 * fragment in R.id.container. All keys come from StringLookup, so the keys in start() and
 * initView() must match.
 */
package com.daltatix.yhyyb.home.classification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameClassificationFullscreenBinding
import com.lanmelor.StringLookup

class GameClassificationActivity :
    AbstractActivity<PageGameClassificationFullscreenBinding>() {

    companion object {
        fun start(
            context: Context,
            classificationId: Int,
            classificationJsonData: String,
            classificationName: String,
        ) {
            val intent = Intent(context, GameClassificationActivity::class.java)
            intent.putExtra(StringLookup.lookupText(""), classificationJsonData)
            intent.putExtra(StringLookup.lookupText(""), classificationName)
            intent.putExtra(StringLookup.lookupText(""), classificationId)
            context.startActivity(intent)
        }
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameClassificationFullscreenBinding {
        return PageGameClassificationFullscreenBinding.inflate(inflater, container, false)
    }

    /**
     * Nothing is loaded here; all setup is done in initView().
     */
    override fun initData() {
    }

    override fun initView() {
        val fragment = GameClassificationFragment(false)
        val args = Bundle()
        // Missing extras fall back to -1 for the id and empty strings for the text, so the
        // fragment always receives all three arguments.
        val classificationId = intent.getIntExtra(StringLookup.lookupText(""), -1)
        val classJSONData = intent.getStringExtra(StringLookup.lookupText("")) ?: ""
        val className = intent.getStringExtra(StringLookup.lookupText("")) ?: ""
        args.putString(StringLookup.lookupText(""), classJSONData)
        args.putString(StringLookup.lookupText(""), className)
        args.putInt(StringLookup.lookupText(""), classificationId)
        fragment.arguments = args
        // commitAllowingStateLoss lets the replacement go through even after state has been saved,
        // though the change may then not survive a state restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commitAllowingStateLoss()
    }
}
