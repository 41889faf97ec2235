// Stand-in for the private ad SDK's (com.yao.guang) in-app buy service. It keeps the SDK's own
// (obfuscated) names that the app calls; no one gets it here (AppContext.getFunctionInnerBuy()
// gives none), so nothing can be bought.
package com.yao.guang.base.services.function;

import android.app.Activity;
import com.lanmelor.PayError;

public class FunctionInnerBuy {

    /** The buy parameters: commodity id, count, extra. */
    public static class b {
        private String commodityId;
        private int count;
        private String extra;

        public void e(String commodityId) {
            this.commodityId = commodityId;
        }

        public void f(int count) {
            this.count = count;
        }

        public void g(String extra) {
            this.extra = extra;
        }
    }

    /** A paid order: b() is its order id. */
    public static class c {
        private String orderId;

        public String b() {
            return orderId;
        }
    }

    public interface SuccessCallback {
        void onSuccess(c result);
    }

    public interface ErrorCallback {
        void onError(PayError error);
    }

    /** Starts a purchase: nothing is paid, so no order comes back. */
    public void b0(Activity activity, int payMode, b params, SuccessCallback success, ErrorCallback error) {
    }
}
