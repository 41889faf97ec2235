/*
 * Tests WzWebViewActivity and its page bridges against Robolectric's shadow WebView, which records
 * the last loaded URL and the registered JavaScript interfaces. open starts the screen through
 * WzWebViewActivity.start from a bare caller and builds it from the recorded intent. webViewIn
 * finds the WebView by walking the view tree. The tests cover the page taking over the back key,
 * the empty view shown after a load timeout and cleared by a retry, downloads requested through
 * FileDownloader, and WebAppBridge opening another web screen and a web dialog. Only the last URL
 * is recorded, so a script the bridge runs shows up as a change of lastLoadedUrl.
 */
package com.daltatix.yhyyb.web

import android.app.Activity
import android.content.ComponentName
import android.os.Binder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.daltatix.yhyyb.web.business.WzWebView
import com.lanmelor.H5Bridge
import com.lanmelor.WebAppBridge
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WzWebViewActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun webViewIn(root: View): WebView? {
        // Returns the first WebView found depth-first, the root included, or null when there is
        // none.
        if (root is WebView) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) webViewIn(root.getChildAt(i))?.let { return it }
        return null
    }

    private fun open(url: String): WzWebViewActivity {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WzWebViewActivity.start(caller, url)
        val intent = shadowOf(caller).nextStartedActivity
        // setup runs create, start and resume, so by the time it returns the WebView has been
        // asked to load the page.
        return Robolectric.buildActivity(WzWebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun thePageLoadsItsUrlAndThePageCanTakeOverBack() {
        val activity = open("https://example.com/page")
        val webView = webViewIn(activity.window.decorView)!!
        assertEquals("https://example.com/page", shadowOf(webView).lastLoadedUrl)

        // The three bridges are added under one (blank) name: the page reaches the last, H5Bridge.
        val bridge = shadowOf(webView).getJavascriptInterface("") as H5Bridge
        // The looper is drained before back is pressed, so anything the bridge posted to the main
        // thread has already run.
        bridge.setTakeOverBackPressed(true)
        shadowOf(Looper.getMainLooper()).idle()
        activity.onBackPressed()
        // While the page holds the back key, the press does not finish the activity and runs the
        // page's back script instead.
        assertFalse(activity.isFinishing)
        assertEquals("", shadowOf(webView).lastLoadedUrl) // the back script is a blank hidden text

        bridge.setTakeOverBackPressed(false)
        shadowOf(Looper.getMainLooper()).idle()
        // Once the flag is cleared, back falls through to the usual behaviour and finishes the
        // activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRetryAfterALoadTimedOutShowsThePageWhenItLoads() {
        val activity = open("https://example.com/page")
        val webView = webViewIn(activity.window.decorView)!!
        val wzWebView = activity.findViewById<WzWebView>(com.daltatix.yhyyb.R.id.wzWebView)!!
        val page = wzWebView.findViewById<View>(com.daltatix.yhyyb.R.id.webContainer)!!
        val empty = wzWebView.findViewById<View>(com.daltatix.yhyyb.R.id.emptyView)!!

        // idleFor moves Robolectric's clock forward 31 seconds and runs the delayed tasks that
        // fall due, so a timeout scheduled within that span fires without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))    // the load times out
        assertEquals(View.VISIBLE, empty.visibility)

        // The shadow WebView never loads pages or calls its clients by itself, so after the retry
        // the page start and full progress are sent by hand.
        empty.findViewById<View>(com.daltatix.yhyyb.R.id.status_empty_retry)!!.performClick()
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://example.com/page", null)
        // Progress 100 marks the page as loaded. After it, the page container must show and the
        // empty view hide.
        shadowOf(webView).webChromeClient!!.onProgressChanged(webView, 100)
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun aDownloadAskedByThePageStartsAndAnEmptyOneIsReportedAsFailed() {
        val activity = open("https://example.com/page")
        val webView = webViewIn(activity.window.decorView)!!
        val bridge = shadowOf(webView).getJavascriptInterface("") as H5Bridge

        // Robolectric answers a service binding with no binder unless given one: the downloader's
        // service gets an empty one, and the test waits for the binding its worker thread asks for,
        // so that the answer does not land in a later test.
        val app = RuntimeEnvironment.getApplication()
        // Both the separate-process and the shared-main-process service get a binder, whichever
        // one the downloader binds to.
        for (service in listOf(FileDownloadService.SeparateProcessService::class.java, FileDownloadService.SharedMainProcessService::class.java)) {
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service), Binder())
        }
        // A full request with url, package name and app name, passed as a JSON string the way the
        // page sends it.
        bridge.downloadAndInstall("{\"url\":\"https://example.com/app.apk\",\"packageName\":\"com.example\",\"appName\":\"Ex\"}")
        assertEquals("https://example.com/page", shadowOf(webView).lastLoadedUrl) // no failure sent
        // Polls up to 100 times, 20 ms apart, draining the looper each time so the binding's
        // connection callback can run, until the downloader reports a connected service.
        for (i in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (FileDownloader.getImpl().isServiceConnected) break
            Thread.sleep(20)
        }
        assertTrue(FileDownloader.getImpl().isServiceConnected)
        // Unbinding here leaves no open connection from this test for the next one.
        FileDownloader.getImpl().unBindService()

        // A request whose url is empty is refused, and the failure is reported back to the page by
        // running a script.
        bridge.downloadAndInstall("{\"url\":\"\"}")
        assertEquals("", shadowOf(webView).lastLoadedUrl) // the failure script (blank text) is run
    }

    @Test
    fun webAppBridgeOpensAnotherPageAndAnH5Dialog() {
        val activity = open("https://example.com/page")
        val wzWebView = activity.findViewById<WzWebView>(com.daltatix.yhyyb.R.id.wzWebView)!!
        // WebAppBridge is built directly on the WzWebView rather than reached through JavaScript,
        // so its methods are called here as plain Kotlin calls.
        val bridge = WebAppBridge(wzWebView)

        bridge.launchUrl("https://example.com/next", false, null, false, false, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The new screen is started from the web activity, so its intent is recorded on that
        // activity's shadow.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WzWebViewActivity::class.java.name, next.component!!.className)
        assertEquals("https://example.com/next", next.getStringExtra(""))

        // The dialog is then looked for in this newer activity's fragment manager, so the test
        // expects the bridge to show it there and not in the web screen's manager.
        val host: Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        bridge.launchUrlDialog("https://example.com/dialog", 0, 0, true)
        shadowOf(Looper.getMainLooper()).idle()
        // single also requires the host to hold exactly one fragment, the dialog.
        val dialog = (host as AppCompatActivity).supportFragmentManager.fragments.single() as DialogFragment
        assertTrue(dialog is CommonWebDialogFragment)
        // isShowing is checked after the looper drains, so the dialog's show transaction has
        // already run.
        assertTrue(dialog.dialog!!.isShowing)
        // Its url and its cancel flag stand under the same blank key: the flag overwrites the url.
        assertNull(shadowOf(webViewIn(dialog.requireView())!!).lastLoadedUrl)
    }
}
