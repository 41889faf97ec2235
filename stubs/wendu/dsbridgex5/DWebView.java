// Stand-in for DSBridge-Android's x5 DWebView (wendu.dsbridgex5, served only by JitPack): the
// X5 web view (com.tencent.smtt.sdk.WebView, served) plus the members the app calls: the page's
// JavaScript reaches the given object, and Java evaluates JavaScript on the page.
package wendu.dsbridgex5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

public class DWebView extends WebView {
    private static final String BRIDGE_NAME = "_dsbridge";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /** Makes the object's @JavascriptInterface methods callable from the page. */
    @SuppressLint("JavascriptInterface")
    public void setJavascriptInterface(Object object) {
        addJavascriptInterface(object, BRIDGE_NAME);
    }

    /** Evaluates the script on the page, on the main thread. */
    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }
}
