/*
 * Specializes the base AIDL subscription so that each subscription built from it starts from an
 * empty IPsCoreIpcApiServices builder bound to its context.
 */
package com.talnemex.ipc.core

import android.content.Context
import android.os.IInterface

abstract class PsCoreAidlSubscription<T : IInterface>(
    context: Context,
    api: Api,
    listenerInterface: Class<out T>,
    aidlListener: T,
    loggerTag: String
) : BaseAidlSubscription<T>(context, api, listenerInterface, aidlListener, loggerTag) {

    override fun createEmptyBuilder(): IIpcApiServicesBuilder<out IIpcApiServices> {
        return IPsCoreIpcApiServices.Builder(context)
    }

}
