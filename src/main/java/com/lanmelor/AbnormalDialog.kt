/*
 * Shows a dialog with a given info text that the user cannot close with the back key or by
 * touching outside it. The companion keeps a weak reference to one instance. Its show dismisses
 * any tracked instance and then shows the message as a short toast. Its dismiss closes the
 * referenced dialog if it is still alive and then clears the reference.
 */
package com.lanmelor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogContainerAbnormalBinding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class AbnormalDialog(context: Context, private val info: String) : BaseDialog(context) {
    private var binding: WanGameBusinessDialogContainerAbnormalBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window type is set before super.onCreate, so it is in place before the dialog builds
        // its content.
        window?.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
        super.onCreate(savedInstanceState)

        val binding = WanGameBusinessDialogContainerAbnormalBinding.inflate(LayoutInflater.from(context), null, false)
        setContentView(binding.root)

        // With this and the empty onBackPressed, the dialog can only be closed from code.
        setCanceledOnTouchOutside(false)
        binding.tvInfo.text = info
    }

    override fun onBackPressed() {
        // Back press is ignored
    }

    companion object {
        private var instanceRef: WeakReference<AbnormalDialog>? = null

        fun show(context: Context, message: String) {
            if (instanceRef != null) {
                dismiss()
            }

            ResourceUtils.showShortToast(context, message)
        }

        fun dismiss() {
            if (instanceRef == null) {
                return
            }

            // get() returns null once the dialog has been collected, and then nothing is
            // dismissed; the reference is cleared either way.
            val dialog = if (instanceRef == null) null else instanceRef!!.get()
            dialog?.dismiss()
            instanceRef = null
        }
    }
}
