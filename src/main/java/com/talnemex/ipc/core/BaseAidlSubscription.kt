/*
 * Keeps a caller-provided AIDL listener subscribed on the remote service for as long as the
 * connection lives. A private connection listener, installed as the base class's subclass hook,
 * subscribes on each connect and stores the token the remote returns. On reconnect it unsubscribes
 * with that token and subscribes again. destroy unsubscribes before the base class drops the
 * services object. Subscribe, unsubscribe and the subscription check are plain remote method calls
 * described by MethodSignature fields.
 */
package com.talnemex.ipc.core

import android.content.Context
import android.os.IInterface
import timber.log.Timber

@Suppress("ProtectedInFinal")
abstract class BaseAidlSubscription<T: IInterface>(
    context: Context,
    api: Api,
    listenerInterface: Class<out T>,
    protected open val aidlListener: T,
    loggerTag: String
) : BaseAidl(context, api, loggerTag) {

    private inner class ConnectListener: IConnectionListener {

        /**
         * Token from the last successful subscribe; it is null until then, and a failed subscribe
         * leaves the previous value in place.
         */
        private var mToken: String? = null

        override fun onConnect() = performSubscribe()

        /**
         * Unsubscribing first releases the old token before a new subscribe overwrites it.
         */
        override fun onReconnect() {
            performUnsubscribe()
            performSubscribe()
        }

        override fun onDisconnected(api: Api) {}

        // A successful response from the remote check reports whether the listener is subscribed
        @Suppress("unused")
        val isSubscribedToRemote: Boolean
            get() = mToken?.let { token ->
                when (val result = isSubscribed(token)) {
                    is IpcResult.Success -> result.data == true
                    is IpcResult.Failure -> {
                        // Any failure, including no connection, counts as not subscribed; without
                        // a token the remote check is skipped and the result is also false.
                        Timber.tag(loggerTag).d(result.statusException, "Unable to subscribe to check subscription")
                        false
                    }
                }
            } ?: false

        fun performSubscribe() {
            when (val result = subscribe(aidlListener)) {
                is IpcResult.Success -> mToken = result.data
                is IpcResult.Failure -> Timber.tag(loggerTag).d(result.statusException, "Unable to subscribe to remote service")
            }
        }

        fun performUnsubscribe() {
            // Does nothing when no subscribe has succeeded; a successful unsubscribe is not acted
            // on.
            mToken?.let { token ->
                when (val result = unsubscribe(token)) {
                    is IpcResult.Failure -> Timber.tag(loggerTag).d(result.statusException, "Unable to unsubscribe to remote service")
                    else -> {}
                }
            }
        }

        private fun subscribe(listener: T): IpcResult<String> =
            invokeMethod(subscribe, arrayOf(listener))

        private fun unsubscribe(token: String): IpcResult<Void> =
            invokeMethod(unsubscribe, arrayOf(token))

        private fun isSubscribed(token: String): IpcResult<Boolean> =
            invokeMethod(isSubscribed, arrayOf(token))
    }

    private val connectListener = ConnectListener()

    override val connectionListener: IConnectionListener?
        get() = connectListener

    /**
     * The remote subscribe method is looked up with the listener interface class passed to the
     * constructor as its parameter type.
     */
    @Suppress("LeakingThis")
    private val subscribe = MethodSignature("subscribe", arrayOf<Class<*>>(listenerInterface))

    private val unsubscribe = MethodSignature("unsubscribe", arrayOf<Class<*>>(String::class.java))

    private val isSubscribed = MethodSignature("isSubscribed", arrayOf<Class<*>>(String::class.java))

    override fun destroy() {
         // Must run before super.destroy, because once services is cleared every invokeMethod call
         // fails with NoServiceException and the unsubscribe would never reach the remote service.
         connectListener.performUnsubscribe()
        super.destroy()
    }

    fun isSubscribedToRemote(): Boolean = connectListener.isSubscribedToRemote

}
