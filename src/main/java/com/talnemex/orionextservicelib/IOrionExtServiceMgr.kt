/*
 * Declares the calls a client makes on the extension service manager, mostly get/set pairs over
 * status text, timers, button and label state, plus ROM info, admin mode, XMPP settings, lists,
 * popups and push receivers. Nearly every member declares @Throws(Exception::class), so Java
 * callers must handle a checked Exception while Kotlin callers are not forced to; members that
 * differ are noted below. The companion holds API_LEVEL as a compile-time constant.
 */
package com.talnemex.orionextservicelib

import android.content.res.Resources
import android.os.ActivitiesFilterMode
import android.os.OrionPopupType
import android.os.OrionPushReceiverState
import android.os.RemoteException
import android.view.View

interface IOrionExtServiceMgr {

    /**
     * Takes the client's level as an Int and returns a Boolean; a thrown Exception is a separate
     * outcome from a false result.
     */
    @Throws(Exception::class)
    fun isServiceCompatible(clientApiLevel: Int): Boolean

    @Throws(Exception::class)
    fun isOrionStatusBarEnabled(): Boolean

    /**
     * @param enabled true to enable Orion Status bar if available, false to disable
     */
    @Throws(Exception::class)
    fun setOrionStatusBarEnabled(enabled: Boolean)

    /**
     * Has no arguments and no result, so a thrown Exception is the only failure signal a caller
     * gets.
     */
    @Throws(Exception::class)
    fun adjustSystemTime()

    /**
     * @param enabled true to enable Quick Setting bar if available, false to disable
     */
    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun setQuickSettingBarEnabled(enabled: Boolean)

    /**
     * Device administration mode.
     */
    @Throws(Exception::class)
    fun isAdminModeEnabled(): Boolean

    /**
     * Declares RemoteException instead of Exception, so Java callers only have to handle that
     * narrower checked type here.
     */
    @Throws(RemoteException::class)
    fun setAdminModeEnabled(enabled: Boolean)

    /**
     * Temporary enable admin mode for provided period.
     */
    @Throws(Exception::class)
    fun enableAdminModeForPeriod(time: Long)

    // Service info
    val apiLevel: Int

    /**
     * Get timestamp of currently running ROM build.
     */
    @get:Throws(Exception::class)
    val romTime: Long

    /**
     * Get version of currently running ROM build.
     */
    val romVersion: String

    /**
     * Get ID of currently running ROM.
     */
    @get:Throws(Exception::class)
    val romId: String

    // UI settings
    /**
     * @return height of Status bar
     */
    @Throws(Exception::class)
    fun getStatusBarHeight(): Int

    /**
     * Returns a plain Int, like getStatusBarHeight; the signature states no unit.
     */
    @Throws(Exception::class)
    fun getBottomBarHeight(): Int

    /**
     * Nullable result: callers must handle null as well as a thrown Exception.
     */
    @Throws(Exception::class)
    fun getForegroundApp(): String?

    @Throws(Exception::class)
    fun isNavigoForeground(): Boolean

    @Throws(Exception::class)
    fun moveStatusBarOverlayToTop()

    /**
     * Sends BACK event to foreground application.
     */
    @Throws(Exception::class)
    fun sendBackButtonToForegroundApp()

    // Driver info

    @Throws(Exception::class)
    fun getTxtStatus2(): String?

    @Throws(Exception::class)
    fun setTxtStatus2(value: String?)

    /**
     * Same nullable get/set shape as the Status2 pair; the setter accepts null.
     */
    @Throws(Exception::class)
    fun getTxtStatus3(): String?

    @Throws(Exception::class)
    fun setTxtStatus3(value: String?)

    /**
     * Takes raw image bytes with an Int density and a Long tag; the tag has the same type that
     * getDriverStatusImageTag returns.
     */
    @Throws(Exception::class)
    fun setDriverStatusImage(imgData: ByteArray, srcDensity: Int, tag: Long)

    @Throws(Exception::class)
    fun getDriverStatusImageTag(): Long

    /**
     * Button2 and Button3 each have a paused timer and a timer, all read and written as Long; the
     * paused setters name their argument millisTimeSpan and the others millis.
     */
    @Throws(Exception::class)
    fun getButton2PausedTimer(): Long

    @Throws(Exception::class)
    fun setButton2PausedTimer(millisTimeSpan: Long)

    @Throws(Exception::class)
    fun getButton2Timer(): Long

    @Throws(Exception::class)
    fun setButton2Timer(millis: Long)

    @Throws(Exception::class)
    fun getButton3PausedTimer(): Long

    @Throws(Exception::class)
    fun setButton3PausedTimer(millisTimeSpan: Long)

    @Throws(Exception::class)
    fun getButton3Timer(): Long

    @Throws(Exception::class)
    fun setButton3Timer(millis: Long)

    /**
     * @param resources the Resources object containing the layout resources
     *                 for the screen.
     * @param rootView the view that represents the window.
     */
    fun adjustForStatusBar(resources: Resources, rootView: View)

    /**
     * @param resources the Resources object containing the layout resources
     *                 for the screen.
     * @param rootView the view that represents the window.
     */
    fun adjustForBottomBar(resources: Resources, rootView: View)

    /**
     * Defines if application window should be adjusted to hide status bar under it.
     * Make sense for full-screen activities with transparent status bar.
     * @return true if window should be adjusted
     */
    fun shouldAdjustForStatusBar(): Boolean

    /**
     * Defines if application window should be adjusted to hide nav bar under it.
     * Make sense for full-screen activities with transparent nav bar.
     * @return true if window should be adjusted
     */
    @Throws(RemoteException::class)
    fun shouldAdjustForBottomBar(): Boolean

    /**
     * Takes any Int; the signature leaves range checks, such as for negative values, to the
     * implementation.
     */
    @Throws(Exception::class)
    fun setNotificationsCount(value: Int)

    // XMPP connection info
    @Throws(Exception::class)
    fun setLocale(localeLanguage: String, localeCountry: String)

    @Throws(Exception::class)
    fun isXmppAvailable(): Boolean

    /**
     * Nullable on read, while setXmppServer takes a non-null String, so a null read cannot be
     * written back as is.
     */
    @Throws(Exception::class)
    fun getXmppServer(): String?

    @Throws(Exception::class)
    fun setXmppServer(serverAddress: String)

    /**
     * The white, black and PersProc lists each have a nullable List<String> getter plus add and
     * remove for single String items; being deprecated, every call compiles with a warning.
     */
    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun getWhiteList(): List<String>?

    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun addWhiteListItem(item: String)

    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun removeWhiteListItem(item: String)

    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun getBlackList(): List<String>?

    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun addBlackListItem(item: String)

    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun removeBlackListItem(item: String)

    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun getPersProcList(): List<String>?

    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun addPersProcListItem(item: String)

    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun removePersProcListItem(item: String)

    /**
     * The mode is nullable both when read and when written.
     */
    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun getActivitiesFilterMode(): ActivitiesFilterMode?

    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun setActivitiesFilterMode(mode: ActivitiesFilterMode?)

    @Deprecated(message = "not implemented for non-ROM builds")
    @Throws(Exception::class)
    fun clearRecentNonUserTasks()

    /**
     * These add/remove pairs take no package argument, unlike isAppInForeground below.
     */
    @Throws(Exception::class)
    fun addSelfToBatteryOptWhitelist()

    @Throws(Exception::class)
    fun removeSelfFromBatteryOptWhitelist()

    @Throws(Exception::class)
    fun addSelfToForceStopDenyList()

    @Throws(Exception::class)
    fun removeSelfFromForceStopDenyList()

    @Throws(Exception::class)
    fun isAppInForeground(packageName: String) : Boolean

    /**
     * All arguments are non-null and nothing is returned, and the interface has no matching
     * removal call.
     */
    @Throws(Exception::class)
    fun addNotification(title: String, content: String, urgent: Boolean, packageName: String, action: String, extra: String)

    fun addPopup(type: OrionPopupType, title: String, content: String, packageName: String?, action: String?, extra: String?): Unit

    /**
     * The returned Long matches the id type removePopup takes.
     */
    @Throws(Exception::class)
    fun addPopup2(type: OrionPopupType, title: String, content: String, packageName: String?, action: String?, extra: String?, timeout: Long): Long

    @Throws(Exception::class)
    fun removePopup(id: Long)

    // Info labels
    @Throws(Exception::class)
    fun setButton1Background(color: Int)

    @Throws(Exception::class)
    fun setLabel1Text(text: String)

    @Throws(Exception::class)
    fun setLabel1Visibility(visibility: Boolean)

    @Throws(Exception::class)
    fun isButton2Visible(): Boolean

    @Throws(Exception::class)
    fun setButton2Visible(visible: Boolean)

    /**
     * Colors are passed as a plain Int, the same as for Button1 and Button3.
     */
    @Throws(Exception::class)
    fun setButton2Background(color: Int)

    @Throws(Exception::class)
    fun setLabel2Text(text: String)

    @Throws(Exception::class)
    fun setLabel2Visibility(visibility: Boolean)

    @Throws(Exception::class)
    fun isSensorFailureIndicatorVisible(): Boolean

    /**
     * One call sets two flags, visible and enable, each matched by its own getter:
     * isSensorFailureIndicatorVisible and isSensorFailureIndicatorEnabled.
     */
    @Throws(Exception::class)
    fun setSensorFailureIndicatorVisible(visible: Boolean, enable: Boolean)

    @Throws(Exception::class)
    fun isSensorFailureIndicatorEnabled(): Boolean

    /**
     * Write-only here: no getter for this flag exists in the interface.
     */
    @Throws(Exception::class)
    fun setStatusLight(isConnected: Boolean)

    @Throws(Exception::class)
    fun isDataDiagnosticEventStatusVisible(): Boolean

    @Throws(Exception::class)
    fun setDataDiagnosticEventStatusVisible(visible: Boolean)

    @Throws(Exception::class)
    fun isButton3Visible(): Boolean

    @Throws(Exception::class)
    fun setButton3Visible(visible: Boolean)

    @Throws(Exception::class)
    fun setButton3Background(color: Int)

    /**
     * *** Active Driver and User ***
     */
    @Deprecated(message = "Another method used")
    @Throws(Exception::class)
    fun getTxtActiveDriver(): String?
    @Deprecated(message = "Another method used")
    @Throws(Exception::class)
    fun setTxtActiveDriver(value: String?)
    /**
     * The Raw getter and setter are not deprecated, unlike the pair above, and likewise take and
     * return nullable String.
     */
    @Throws(Exception::class)
    fun getTxtActiveDriverRaw(): String?
    @Throws(Exception::class)
    fun setTxtActiveDriverRaw(value: String?)
    @Deprecated(message = "Another method used")
    @Throws(Exception::class)
    fun getTxtActiveUser(): String?
    @Deprecated(message = "Another method used")
    @Throws(Exception::class)
    fun setTxtActiveUser(value: String?)
    /**
     * Same split for the active user: the Raw pair is the one that is not deprecated.
     */
    @Throws(Exception::class)
    fun getTxtActiveUserRaw(): String?
    @Throws(Exception::class)
    fun setTxtActiveUserRaw(value: String?)

    /**
     * Arc data travels as a nullable LongArray in both directions; both timer pairs are
     * deprecated.
     */
    @Deprecated(message = "Another method used")
    @Throws(Exception::class)
    fun getClosestRegionalTimerArcData(): LongArray?
    @Deprecated(message = "Another method used")
    @Throws(Exception::class)
    fun setClosestRegionalTimerArcData(data: LongArray?)
    @Deprecated(message = "Another method used")
    @Throws(Exception::class)
    fun getClosestDotTimerArcData(): LongArray?
    @Deprecated(message = "Another method used")
    @Throws(Exception::class)
    fun setClosestDotTimerArcData(data: LongArray?)

    /**
     * Receiver calls are keyed by packageName plus action; register and unregister return a
     * nullable String, and attributes travel as an untyped Map<*, *> that may be null.
     */
    @Throws(Exception::class)
    fun getReceiverState(packageName: String, action: String) : OrionPushReceiverState?

    @Throws(Exception::class)
    fun unregisterReceiver(packageName: String, action: String) : String?

    @Throws(Exception::class)
    fun registerReceiver(packageName: String, action: String, attributes: Map<*, *>?) : String?

    @Throws(Exception::class)
    fun getReceiverAttributes(packageName: String, action: String) : Map<*, *>?

    @Throws(Exception::class)
    fun setTxtLabel1(value: String)

    /**
     * These setTxt setters take non-null String and have no getters, so their values cannot be
     * read back through this interface.
     */
    @Throws(Exception::class)
    fun setTxtStatus1(value: String)

    @Throws(Exception::class)
    fun setTxtDescription1(value: String)

    @Throws(Exception::class)
    fun setTxtBtnText1_2(value: String)

    @Throws(Exception::class)
    fun setTxtBtnText1_3(value: String)

    @Throws(Exception::class)
    fun setTxtBtnText2_2(value: String)

    @Throws(Exception::class)
    fun setTxtBtnText2_3(value: String)

    /**
     * Buttons 2 and 3 have visibility getters; Button1 has only this setter.
     */
    @Throws(Exception::class)
    fun setButton1Visible(visible: Boolean)

    companion object {
        // A const val, so its value 23 is inlined into callers at compile time and a change needs
        // them rebuilt.
        const val API_LEVEL = 23
    }
}
