/*
 * A centered popup that shows the loading layout and, once its content is created, binds it and
 * puts the given text into the progress label.
 */
package com.biz.base

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.biz.base.databinding.DialogLoadingBinding
import com.lxj.xpopup.core.CenterPopupView
import com.lanmelor.StringDecoder

@SuppressLint("ViewConstructor")
class LoadingDialog(context: Context, private val textStr: String = StringDecoder.decode(""), ) : CenterPopupView(context) {

    private var binding: DialogLoadingBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun onCreate() {
        super.onCreate()

        binding = DialogLoadingBinding.bind(contentView)

        // An empty text leaves the label as the layout defines it.
        if (!TextUtils.isEmpty(textStr)) {
            binding?.tvProgress?.text = textStr
        }
    }
}
