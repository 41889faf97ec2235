/*
 * Runs a bound Android service whose binder lets a client reach a
 * GameContainerBridgeInterfaceProxy held in the Koin scope named by scopeId. Each binder call
 * looks up that scope and proxy again, and does nothing if either is missing. call and queryInfo
 * find a proxy method by the name they are given and invoke it through reflection. call sends
 * asynchronous JsCallback results to the caller's TaskCallback, and queryInfo turns the method's
 * return value into a string. Creating the service attaches GameBridgeServiceController, which
 * binds the game process service.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.lanmelor.GameCallbackInterface
import com.lanmelor.JsCallback
import com.lanmelor.Logger
import com.lanmelor.StringLookup
import com.lanmelor.TaskCallback
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy
import org.json.JSONObject
import org.koin.android.ext.android.getKoin

class GameBridgeService : Service() {

    /**
     * Method names whose JsCallback results go to setProgressData instead of complete; a name is
     * matched by exact string equality with methodName.
     */
    companion object {
        /**
         * 需要接收进度回调的接口名称列表
         */
        private val progressMethodNames = listOf(
            StringLookup.decode(""),
            StringLookup.decode(""),
            StringLookup.decode(""),
        )
    }

    /**
     * 桥接绑定实现
     */
    private val bridgeBinder: GameCallbackInterface.Stub = object : GameCallbackInterface.Stub() {

        /**
         * 调用桥接方法
         */
        override fun call(
            scopeId: String?,
            methodName: String?,
            paramsJson: String?,
            taskCallback: TaskCallback?
        ) {
            // A null argument returns at once without touching taskCallback, so the caller gets
            // neither progress nor completion.
            if (scopeId == null) {
                return
            }
            if (methodName == null) {
                return
            }
            if (paramsJson == null) {
                return
            }

            try {
                // If the scope has been closed or holds no proxy, proxy is null and the call ends
                // silently without invoking taskCallback.
                val proxy =
                    this@GameBridgeService.getKoin()
                        .getScopeOrNull(scopeId)
                        ?.getOrNull<GameContainerBridgeInterfaceProxy>(GameContainerBridgeInterfaceProxy::class, null, null)
                if (proxy != null) {
                    val paramsJsonObject = JSONObject(paramsJson)

                    // getDeclaredMethod only finds a method declared on the proxy's own runtime
                    // class with exactly the parameters (JSONObject, JsCallback); for example,
                    // methodName "foo" needs the class to declare foo(JSONObject, JsCallback), or
                    // NoSuchMethodException is thrown and caught below.
                    val method = proxy.javaClass
                        .getDeclaredMethod(methodName, JSONObject::class.java, JsCallback::class.java)
                    // This lets private declared methods be invoked as well.
                    method.isAccessible = true
                    method.invoke(proxy, paramsJsonObject, object : JsCallback {
                        override fun callback(value: JSONObject) {
                            try {
                                // 回调 js
                                val callbackParamsJsonStr = value.toString()
                                // A progress-type name can report many times through
                                // setProgressData, while any other name reports through complete;
                                // every firing of the JsCallback is forwarded.
                                if (progressMethodNames.contains(methodName)) {
                                    taskCallback?.setProgressData(callbackParamsJsonStr)
                                } else {
                                    taskCallback?.complete(callbackParamsJsonStr)
                                }
                                Logger.instance.info(
                                    StringLookup.decode("") + methodName + StringLookup.decode("") + paramsJson +
                                        StringLookup.decode("") + callbackParamsJsonStr
                                )
                            } catch (e: Exception) {
                                // An exception here, such as a RemoteException from the remote
                                // TaskCallback, is only printed and that result is lost.
                                e.printStackTrace()
                            }
                        }
                    })

                }
            } catch (e: Exception) {
                // Malformed JSON, a missing method or an exception thrown inside the invoked
                // method (wrapped as InvocationTargetException) is only printed, and the caller is
                // not told.
                e.printStackTrace()
            }
        }

        // Unlike call and cancel, this lookup and the showErrorView call are not wrapped in
        // try/catch.
        override fun release(scopeId: String?) {
            if (scopeId == null) {
                return
            }
            val proxy =
                this@GameBridgeService.getKoin()
                    .getScopeOrNull(scopeId)
                    ?.getOrNull<GameContainerBridgeInterfaceProxy>(GameContainerBridgeInterfaceProxy::class, null, null)
            proxy?.showErrorView()
        }

        /**
         * 作用域是否存在
         *
         * @param scopeId 作用域 id
         */
        override fun checkPermission(scopeId: String?): Boolean {
            // Returns true whenever a Koin scope with this id exists, even if no proxy is
            // registered in it.
            if (scopeId == null) {
                return false
            }
            return this@GameBridgeService.getKoin()
                .getScopeOrNull(scopeId) != null
        }

        override fun cancel(scopeId: String?) {
            if (scopeId == null) {
                return
            }
            try {
                val proxy =
                    this@GameBridgeService.getKoin()
                        .getScopeOrNull(scopeId)
                        ?.getOrNull<GameContainerBridgeInterfaceProxy>(GameContainerBridgeInterfaceProxy::class, null, null)
                proxy?.dispatchStartLoadGame()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun queryInfo(
            scopeId: String?,
            methodName: String?,
            paramsJson: String?
        ): String? {
            if (scopeId == null) {
                return null
            }
            if (methodName == null) {
                return null
            }
            if (paramsJson == null) {
                return null
            }
            // Stays null when the proxy is absent, the lookup or invocation fails, or the method
            // returns null; that null is still logged and returned.
            var callbackParamsJsonStr: String? = null
            try {
                val proxy =
                    this@GameBridgeService.getKoin()
                        .getScopeOrNull(scopeId)
                        ?.getOrNull<GameContainerBridgeInterfaceProxy>(GameContainerBridgeInterfaceProxy::class, null, null)
                if (proxy != null) {
                    val paramsJsonObject = JSONObject(paramsJson)
                    // Unlike in call, the declared method must take a single JSONObject parameter.
                    val method = proxy.javaClass
                        .getDeclaredMethod(methodName, JSONObject::class.java)
                    method.isAccessible = true
                    val invoke = method.invoke(proxy, paramsJsonObject)

                    // A String result is returned as it is, a Boolean is mapped to one of two
                    // StringLookup-decoded constants chosen by its value, and any other non-null
                    // object uses toString, so an Int 3 becomes "3".
                    when (invoke) {
                        is String -> {
                            callbackParamsJsonStr = invoke
                        }

                        is Boolean -> {
                            callbackParamsJsonStr =
                                StringLookup.decode(if (invoke) "" else "")
                        }

                        else -> {
                            if (invoke != null) {
                                callbackParamsJsonStr = invoke.toString()
                            }
                        }
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Logging sits outside the try block, so it also runs after a failure.
            Logger.instance.info(
                StringLookup.decode("") + methodName + StringLookup.decode("") + paramsJson +
                    StringLookup.decode("") + callbackParamsJsonStr
            )
            return callbackParamsJsonStr
        }

        override fun pause(scopeId: String?) {
            if (scopeId == null) {
                return
            }
            val proxy =
                this@GameBridgeService.getKoin()
                    .getScopeOrNull(scopeId)
                    ?.getOrNull<GameContainerBridgeInterfaceProxy>(GameContainerBridgeInterfaceProxy::class, null, null)
            proxy?.dispatchHideErrorView()
        }
    }

    /**
     * Every client that binds receives this same binder instance.
     */
    override fun onBind(intent: Intent?): IBinder {
        return bridgeBinder
    }

    override fun onCreate() {
        super.onCreate()
        // Each creation of the service runs attach, which binds GameProcessManagerService and
        // registers another options listener.
        GameBridgeServiceController.instance.attach(this)
    }

}
