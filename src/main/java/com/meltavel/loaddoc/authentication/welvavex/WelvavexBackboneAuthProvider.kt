/*
 * Watches user data from the backbone and broadcasts a single-sign-on login intent for the current
 * driver to a proxy receiver in this app. requestActiveUserSimpleSSO registers a handler on the
 * backbone. Each time the handler runs, it looks up the current user name, that user's record and
 * third-party ELD id, and the customer id. It passes them to broadcastSSOIntent, which fills the
 * intent from createSimpleSSOExtras. The subscription handle is kept in userStoppable so that
 * onCleared can stop it.
 */
package com.meltavel.loaddoc.authentication.welvavex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.meltavel.loaddoc.analytics.Log
import com.meltavel.loaddoc.authentication.IAuthProvider
import com.meltavel.loaddoc.broadcastReceivers.BroadcastMessageProxy
import com.welvavex.ttm.backbone.api.BackboneFactory
import com.welvavex.ttm.backbone.api.Stoppable
import com.welvavex.ttm.backbone.api.contentProviderBackbone.BackboneNotInstalledException
import com.welvavex.ttm.backbone.api.data.CustomerId
import com.welvavex.ttm.backbone.api.data.eld.UserEldThirdPartyId
import com.welvavex.ttm.backbone.api.data.user.UserName

class WelvavexBackboneAuthProvider(private val context: Context ) : IAuthProvider {

    private val backbone = BackboneFactory.backbone(context)
    /**
     * Holds the handle from the latest requestActiveUserSimpleSSO call and stays null until that
     * call succeeds.
     */
    private var userStoppable: Stoppable? = null

    override fun requestActiveUserSimpleSSO() {
        try {
            userStoppable = backbone.monitorChangesInDataFor(UserName)
                .alsoMonitor(com.welvavex.ttm.backbone.api.data.eld.CurrentUser)
                .alsoRetrieve(com.welvavex.ttm.backbone.api.data.CustomerId)
                .alsoRetrieve(com.welvavex.ttm.backbone.api.data.eld.UserEldThirdPartyId)
                .handle({ multipleEntryResult ->
                    val companyId: CustomerId? = multipleEntryResult.get(CustomerId)?.data
                    // If there is no current user name, the handler returns without broadcasting.
                    val currentUserName: String = multipleEntryResult.get(com.welvavex.ttm.backbone.api.data.eld.CurrentUser)?.data
                        ?: return@handle

                    // User records are looked up by the current user name. If that name has no
                    // record, nothing is broadcast.
                    val currentUser: UserName = multipleEntryResult.get(UserName)?.data?.get(currentUserName)
                        ?: return@handle
                    // A missing third-party id falls back to one with a null thirdPartyId. The
                    // login still goes out, but without driverUniqueId, and an error is logged
                    // when the extras are built.
                    val userId = multipleEntryResult
                        .get(com.welvavex.ttm.backbone.api.data.eld.UserEldThirdPartyId)
                        ?.data
                        ?.get(currentUserName)
                        ?: UserEldThirdPartyId("",null)

                    // Runs once for each handler invocation, so every change seen by the monitor
                    // can send another login broadcast.
                    broadcastSSOIntent(currentUser, companyId, userId)
                })
        } catch (e: BackboneNotInstalledException) {
            // Backbone is not installed, so the required data cannot be retrieved.
            Log.info("requestActiveUserSimpleSSO: Backbone not installed $e")
        }
    }


    /**
     * Stops only the most recent subscription. Before any successful request this does nothing.
     */
    fun onCleared() {
        userStoppable?.stop()
    }

    private fun broadcastSSOIntent(
        user: UserName,
        customerId: CustomerId?,
        eldId: UserEldThirdPartyId?
    ) {
        val broadcastIntent = Intent("com.withvector.user.sso.LOGIN")
        // The explicit component sends the intent to BroadcastMessageProxy inside this app's
        // package, not to every receiver for the action.
        broadcastIntent.component = ComponentName("com.meltavel.loaddoc", BroadcastMessageProxy::class.java.name)
        broadcastIntent.putExtras(
            createSimpleSSOExtras(user, customerId, eldId)
        )
        context.sendBroadcast(broadcastIntent)
    }

    private fun createSimpleSSOExtras(
        user: UserName,
        customerId: CustomerId?,
        eldId: UserEldThirdPartyId?
    ): Bundle {
        return Bundle().apply {
            putString("action", "com.withvector.user.sso.LOGIN")
            putString("vendor", "instinct")
            putString("driverId", user.userId)
            // Whether driverUniqueId is added depends on the null check, and the smart cast lets
            // the value be used without assertion.
            if(eldId?.thirdPartyId != null) {
                putString("driverUniqueId", eldId.thirdPartyId)
            } else {
                Log.error("Required field ThirdPartyId not present")
            }
            // companyId is left out of the bundle entirely when no customer id was retrieved.
            customerId?.let {
                putString("companyId", it.value)
            }
            // User hints
            putString("firstName", user.firstName)
            putString("lastName", user.lastName)
            // Logs the finished bundle, including the driver's names and ids.
            Log.info("Sending Welvavex auth bundle $this")
        }
    }

}
