/*
 * Wraps an IOrionExtServiceMgr2 implementation chosen by OrionExtServiceMgrFactory and keeps one
 * wrapper per Context in a companion map, which getInstance hands out. Nearly every interface
 * member forwards unchanged to that inner mgr. connect is different: it defers the inner call
 * through a main-looper Handler and counts pending posts. disconnect cancels those posts and drops
 * the map entry once the inner disconnect reports true, and isConnecting combines the counter with
 * the inner state. getPlatform and dispose depend on the concrete type of mgr, and the
 * resource-based setDriverStatusImage turns a resource into bytes and a density before forwarding.
 */
package com.talnemex.orionextservicelib

import android.content.Context
import android.content.res.Resources
import android.os.ActivitiesFilterMode
import android.os.Handler
import android.os.OrionPopupType
import android.os.OrionPushReceiverState
import android.os.SystemClock
import android.view.View
import com.talnemex.Utils
import java.util.concurrent.atomic.AtomicInteger

class OrionExtServiceMgr(private val context: Context) : IOrionExtServiceMgr2 {

    /**
     * Returned by getPlatform; which constant applies depends on the inner service's
     * isCustomOrionExtSvcUsed flag.
     */
    enum class Platform {
        KNOX,
        CUSTOM
    }

    companion object {

        /**
         * Keyed by the Context passed in, so an Activity and its application context are distinct
         * keys, each with its own wrapper and inner mgr. An entry stays here until disconnect on
         * that wrapper returns true.
         */
        private val map = mutableMapOf<Context, OrionExtServiceMgr>()

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): OrionExtServiceMgr {
            // Runs under the lock, so two threads asking for the same context cannot both build a
            // wrapper; getAndSet relies on being called only from here with that lock held.
            return map[context] ?: getAndSet(context)
        }

        private fun getAndSet(context: Context): OrionExtServiceMgr {
            // apply stores the new instance before returning it, so a later call with the same
            // context gets the cached one.
            return OrionExtServiceMgr(context).apply { map[context] = this }
        }
    }

    fun getPlatform(): Platform {
        val onwrappedMgr = mgr
        when (onwrappedMgr) {
            is CustomOrKnoxOrionExtService ->
                return if (onwrappedMgr.isCustomOrionExtSvcUsed) {
                    Platform.CUSTOM
                } else {
                    Platform.KNOX
                }
        }
        // Reached for any mgr that is not a CustomOrKnoxOrionExtService, so callers get an
        // exception rather than a guessed platform.
        throw RuntimeException("Unexpected platform. Check me")
    }

    /**
     * Only releases the inner service; the map entry stays, so getInstance keeps returning this
     * wrapper until disconnect returns true.
     */
    fun dispose() {
        val onwrappedMgr = mgr
        // Other inner types have no dispose path here, so for them the call does nothing.
        when (onwrappedMgr) {
            is CustomOrKnoxOrionExtService -> onwrappedMgr.dispose()
        }
    }

    /**
     * Built once per wrapper at construction; because getInstance caches wrappers, the factory
     * runs again for a context only after disconnect has removed its entry.
     */
    private val mgr: IOrionExtServiceMgr2 = OrionExtServiceMgrFactory.createInstance(context)

    /**
     * Bound to the context's main looper, so every deferred mgr.connect runs on the main thread,
     * whatever thread called connect.
     */
    private val mainHandler = Handler(context.mainLooper)

    /**
     * Number of connect posts queued or still running; connect raises it, the posted task lowers
     * it, disconnect resets it to zero and isConnecting reads it.
     */
    private val connectPostCounter = AtomicInteger(0)

    override val apiLevel: Int
        get() = mgr.apiLevel

    /**
     * Compatibility is judged entirely by the inner service; the wrapper adds no check of its own.
     */
    override fun isServiceCompatible(clientApiLevel: Int): Boolean {
        return mgr.isServiceCompatible(clientApiLevel)
    }

    override val romVersion: String
        get() = mgr.romVersion

    override val romId: String
        get() = mgr.romId

    override val romTime: Long
        get() = mgr.romTime

    override fun setTxtLabel1(value: String) {
        mgr.setTxtLabel1(value)
    }

    override fun setTxtStatus1(value: String) {
        mgr.setTxtStatus1(value)
    }

    override fun setTxtDescription1(value: String) {
        mgr.setTxtDescription1(value)
    }

    override fun setTxtBtnText1_2(value: String) {
        mgr.setTxtBtnText1_2(value)
    }

    override fun setTxtBtnText2_2(value: String) {
        mgr.setTxtBtnText2_2(value)
    }

    override fun setTxtBtnText1_3(value: String) {
        mgr.setTxtBtnText1_3(value)
    }

    override fun setTxtBtnText2_3(value: String) {
        mgr.setTxtBtnText2_3(value)
    }

    override fun setButton1Background(color: Int) {
        mgr.setButton1Background(color)
    }

    override fun setButton2Background(color: Int) {
        mgr.setButton2Background(color)
    }

    override fun setButton3Background(color: Int) {
        mgr.setButton3Background(color)
    }

    override fun setButton1Visible(visible: Boolean) {
        mgr.setButton1Visible(visible)
    }

    override fun setStatusLight(isConnected: Boolean) {
        mgr.setStatusLight(isConnected)
    }

    override fun setNotificationsCount(value: Int) {
        mgr.setNotificationsCount(value)
    }

    override fun addNotification(title: String, content: String, urgent: Boolean, packageName: String, action: String, extra: String) {
        mgr.addNotification(title, content, urgent, packageName, action, extra)
    }

    override fun getXmppServer(): String? {
        return mgr.getXmppServer()
    }

    override fun setXmppServer(serverAddress: String) {
        mgr.setXmppServer(serverAddress)
    }

    override fun registerReceiver(packageName: String, action: String, attributes: Map<*, *>?): String? {
        return mgr.registerReceiver(packageName, action, attributes)
    }

    override fun unregisterReceiver(packageName: String, action: String): String? {
        return mgr.unregisterReceiver(packageName, action)
    }

    override fun getReceiverState(packageName: String, action: String): OrionPushReceiverState? {
        return mgr.getReceiverState(packageName, action)
    }

    override fun getReceiverAttributes(packageName: String, action: String): Map<*, *>? {
        return mgr.getReceiverAttributes(packageName, action)
    }

    override fun addPopup(type: OrionPopupType, title: String, content: String, packageName: String?, action: String?, extra: String?) {
        mgr.addPopup(type, title, content, packageName, action, extra)
    }

    override fun addPopup2(type: OrionPopupType, title: String, content: String, packageName: String?, action: String?, extra: String?, timeout: Long): Long {
        return mgr.addPopup2(type, title, content, packageName, action, extra, timeout)
    }

    override fun removePopup(id: Long) {
        mgr.removePopup(id)
    }

    override fun getActivitiesFilterMode(): ActivitiesFilterMode? {
        return mgr.getActivitiesFilterMode()
    }

    override fun setActivitiesFilterMode(mode: ActivitiesFilterMode?) {
        mgr.setActivitiesFilterMode(mode)
    }

    override fun addWhiteListItem(item: String) {
        mgr.addWhiteListItem(item)
    }

    override fun removeWhiteListItem(item: String) {
        mgr.removeWhiteListItem(item)
    }

    override fun getWhiteList(): List<String>? {
        return mgr.getWhiteList()
    }

    override fun addBlackListItem(item: String) {
        mgr.addBlackListItem(item)
    }

    override fun removeBlackListItem(item: String) {
        mgr.removeBlackListItem(item)
    }

    override fun getBlackList(): List<String>? {
        return mgr.getBlackList()
    }

    override fun addPersProcListItem(item: String) {
        mgr.addPersProcListItem(item)
    }

    override fun removePersProcListItem(item: String) {
        mgr.removePersProcListItem(item)
    }

    override fun clearRecentNonUserTasks() {
        mgr.clearRecentNonUserTasks()
    }

    override fun getPersProcList(): List<String>? {
        return mgr.getPersProcList()
    }

    override fun getTxtStatus2(): String? {
        return mgr.getTxtStatus2()
    }

    override fun setTxtStatus2(value: String?) {
        mgr.setTxtStatus2(value)
    }

    override fun getButton2Timer(): Long {
        return mgr.getButton2Timer()
    }

    override fun setButton2Timer(millis: Long) {
        mgr.setButton2Timer(millis)
    }

    override fun isButton2Visible(): Boolean {
        return mgr.isButton2Visible()
    }

    override fun setButton2Visible(visible: Boolean) {
        mgr.setButton2Visible(visible)
    }

    override fun getTxtStatus3(): String? {
        return mgr.getTxtStatus3()
    }

    override fun setTxtStatus3(value: String?) {
        mgr.setTxtStatus3(value)
    }

    override fun getButton3Timer(): Long {
        return mgr.getButton3Timer()
    }

    override fun setButton3Timer(millis: Long) {
        mgr.setButton3Timer(millis)
    }

    override fun isButton3Visible(): Boolean {
        return mgr.isButton3Visible()
    }

    override fun setButton3Visible(visible: Boolean) {
        mgr.setButton3Visible(visible)
    }

    override fun getButton2PausedTimer(): Long {
        return mgr.getButton2PausedTimer()
    }

    override fun setButton2PausedTimer(millisTimeSpan: Long) {
        mgr.setButton2PausedTimer(millisTimeSpan)
    }

    override fun getButton3PausedTimer(): Long {
        return mgr.getButton3PausedTimer()
    }

    override fun setButton3PausedTimer(millisTimeSpan: Long) {
        mgr.setButton3PausedTimer(millisTimeSpan)
    }

    override fun getClosestDotTimerArcData(): LongArray? {
        return mgr.getClosestDotTimerArcData()
    }

    override fun setClosestDotTimerArcData(data: LongArray?) {
        mgr.setClosestDotTimerArcData(data)
    }

    override fun getClosestRegionalTimerArcData(): LongArray? {
        return mgr.getClosestRegionalTimerArcData()
    }

    override fun setClosestRegionalTimerArcData(data: LongArray?) {
        mgr.setClosestRegionalTimerArcData(data)
    }

    override fun setQuickSettingBarEnabled(enabled: Boolean) {
        mgr.setQuickSettingBarEnabled(enabled)
    }

    override fun isAdminModeEnabled(): Boolean {
        return mgr.isAdminModeEnabled()
    }

    override fun setAdminModeEnabled(isAdminModeEnabled: Boolean) {
        mgr.setAdminModeEnabled(isAdminModeEnabled)
    }

    override fun enableAdminModeForPeriod(time: Long) {
        mgr.enableAdminModeForPeriod(time)
    }

    override fun getTxtActiveUser(): String? {
        return mgr.getTxtActiveUser()
    }

    override fun setTxtActiveUser(value: String?) {
        mgr.setTxtActiveUser(value)
    }

    override fun getTxtActiveDriver(): String? {
        return mgr.getTxtActiveDriver()
    }

    override fun setTxtActiveDriver(value: String?) {
        mgr.setTxtActiveDriver(value)
    }

    override fun setSensorFailureIndicatorVisible(visible: Boolean, enable: Boolean) {
        mgr.setSensorFailureIndicatorVisible(visible, enable)
    }

    override fun getTxtActiveUserRaw(): String? {
        return mgr.getTxtActiveUserRaw()
    }

    override fun setTxtActiveUserRaw(value: String?) {
        mgr.setTxtActiveUserRaw(value)
    }

    override fun getTxtActiveDriverRaw(): String? {
        return mgr.getTxtActiveDriverRaw()
    }

    override fun setTxtActiveDriverRaw(value: String?) {
        mgr.setTxtActiveDriverRaw(value)
    }

    override fun shouldAdjustForStatusBar(): Boolean {
        return mgr.shouldAdjustForStatusBar()
    }

    override fun adjustForStatusBar(resources: Resources, rootView: View) {
        mgr.adjustForStatusBar(resources, rootView)
    }

    override fun isXmppAvailable(): Boolean {
        return mgr.isXmppAvailable()
    }

    override fun isNavigoForeground(): Boolean {
        return mgr.isNavigoForeground()
    }

    override fun adjustSystemTime() {
        mgr.adjustSystemTime()
    }

    override fun addSelfToBatteryOptWhitelist() {
        mgr.addSelfToBatteryOptWhitelist()
    }

    override fun removeSelfFromBatteryOptWhitelist() {
        mgr.removeSelfFromBatteryOptWhitelist()
    }

    override fun addSelfToForceStopDenyList() {
        mgr.addSelfToForceStopDenyList()
    }

    override fun removeSelfFromForceStopDenyList() {
        mgr.removeSelfFromForceStopDenyList()
    }

    override fun isAppInForeground(packageName: String): Boolean {
        return mgr.isAppInForeground(packageName)
    }

    override fun getForegroundApp(): String? {
        return mgr.getForegroundApp()
    }

    override fun sendBackButtonToForegroundApp() {
        mgr.sendBackButtonToForegroundApp()
    }

    override fun isDataDiagnosticEventStatusVisible(): Boolean {
        return mgr.isDataDiagnosticEventStatusVisible()
    }

    override fun setDataDiagnosticEventStatusVisible(visible: Boolean) {
        mgr.setDataDiagnosticEventStatusVisible(visible)
    }

    override fun isSensorFailureIndicatorVisible(): Boolean {
        return mgr.isSensorFailureIndicatorVisible()
    }

    override fun isSensorFailureIndicatorEnabled(): Boolean {
        return mgr.isSensorFailureIndicatorEnabled()
    }

    override fun isOrionStatusBarEnabled(): Boolean {
        return mgr.isOrionStatusBarEnabled()
    }

    override fun setOrionStatusBarEnabled(enabled: Boolean) {
        mgr.setOrionStatusBarEnabled(enabled)
    }

    override fun setLocale(localeLanguage: String, localeCountry: String) {
        mgr.setLocale(localeLanguage, localeCountry)
    }

    override fun shouldAdjustForBottomBar(): Boolean {
        return mgr.shouldAdjustForBottomBar()
    }

    override fun adjustForBottomBar(resources: Resources, rootView: View) {
        mgr.adjustForBottomBar(resources, rootView)
    }

    override fun getStatusBarHeight(): Int {
        return mgr.getStatusBarHeight()
    }

    override fun getBottomBarHeight(): Int {
        return mgr.getBottomBarHeight()
    }

    override fun getDriverStatusImageTag(): Long {
        return mgr.getDriverStatusImageTag()
    }

    override fun setDriverStatusImage(imgData: ByteArray, srcDensity: Int, tag: Long) {
        mgr.setDriverStatusImage(imgData, srcDensity, tag)
    }

    override fun moveStatusBarOverlayToTop() {
        mgr.moveStatusBarOverlayToTop()
    }

    override fun setLabel1Text(text: String) {
        mgr.setLabel1Text(text)
    }

    override fun setLabel1Visibility(visibility: Boolean) {
        mgr.setLabel1Visibility(visibility)
    }

    override fun setLabel2Text(text: String) {
        mgr.setLabel2Text(text)
    }

    override fun setLabel2Visibility(visibility: Boolean) {
        mgr.setLabel2Visibility(visibility)
    }

    /**
     * Sets the driver status image from an image resource, using the resource's density.
     */
    fun setDriverStatusImage(resId: Int, tag: Long) {
        // Returns a pair of image bytes and the resource's density; the density is narrowed with
        // toInt before being passed as srcDensity.
        val data = Utils.getResourceImageData(context.resources, resId)
        val implData = data.first
        val density = data.second
        // Resolves to the ByteArray overload above, which forwards to mgr, so both overloads end
        // in the same inner call.
        setDriverStatusImage(implData, density.toInt(), tag)
    }

    override fun isPushSvcConnected(): Boolean {
        return mgr.isPushSvcConnected()
    }

    /**
     * If disconnect($listener) returns true, then this object can be released.
     */
    override fun disconnect(listener: SvcConnListener): Boolean {
        // Removes every connect post still queued with this wrapper as its token, so a connect
        // requested just before disconnect does not run after it.
        mainHandler.removeCallbacksAndMessages(this)
        // Reset together with the removal. A post that is already running at this moment may then
        // decrement to -1, which the clamp in connect turns back into 0.
        connectPostCounter.set(0)
        // Only a true result removes the map entry. After that, getInstance for the same context
        // builds a fresh wrapper and mgr, while code still holding this one keeps its reference.
        return mgr.disconnect(listener).also { result ->
            if (result) {
                // Locks on Companion, as getInstance does through @Synchronized, so removal does
                // not interleave with a lookup-and-insert.
                synchronized(Companion) { map.remove(context) }
            }
        }
    }

    override fun connect(listener: SvcConnListener) {
        // Counted before posting, so isConnecting is already true when connect returns, even
        // though mgr.connect has not run yet.
        connectPostCounter.incrementAndGet()
        // Posted at the current uptime with this wrapper as token, so it runs after messages
        // already due and disconnect can cancel it. Example: two connect calls raise the counter
        // to 2, and each task decrements only after mgr.connect returns, so isConnecting reports
        // true at least until the second task has finished.
        mainHandler.postAtTime({
            mgr.connect(listener)
            val i = connectPostCounter.decrementAndGet()
            if (i < 0) {
                connectPostCounter.set(0) // keep the pending-connect counter from going negative
            }
        }, this, SystemClock.uptimeMillis())
    }

    /**
     * True while the inner service reports connecting or any connect post has not yet finished;
     * with no pending posts it equals mgr.isConnecting().
     */
    override fun isConnecting() = mgr.isConnecting() || connectPostCounter.get() != 0

    override fun isConnected(): Boolean {
        return mgr.isConnected()
    }
}
