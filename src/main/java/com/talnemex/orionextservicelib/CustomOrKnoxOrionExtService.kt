/*
 * Implements IOrionExtServiceMgr2 by spreading each call over several service connections: a
 * push-notification wrapper, a knoxUtilsSvcConnection for device-level operations, and one display
 * backend that is either a custom extension service or an orion system service connection (real or
 * dummy). The first connect() fetches or reads the cached provisioning config, uses it to pick the
 * display backend, and then connects every waiting listener through a FusedListener to each
 * service. Display setters write to every backend that is present. Getters usually try orionSysSvc
 * first and fall back to customExtSvcConn. A package-install receiver swaps a dummy system
 * connection for the real launcher once that package appears.
 */
package com.talnemex.orionextservicelib

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.ActivitiesFilterMode
import android.os.Handler
import android.os.Looper
import android.os.OrionPopupType
import android.os.OrionPushReceiverState
import android.os.RemoteException
import android.text.TextUtils
import android.view.View

import com.talnemex.Utils
import com.talnemex.orionextservicelib.customsvc.CustomOrionExtSvcLocator
import com.talnemex.orionextservicelib.customsvc.CustomOrionExtSvcMultiConnection
import com.talnemex.orionextservicelib.exceptions.RemoteMethodNotImplementedException
import com.talnemex.orionpushnotifications.lib.PushNotificationServiceConnectionWrapper
import com.talnemex.orionsystem.DummyOrionSysSvcConnection
import com.talnemex.orionsystem.OrionSysServiceConnection
import com.talnemex.pscoreromsdk.rom.data.RomPublicConfigData7
import com.talnemex.pscoreromsdk.rom.manager.ProvisioningSvcMgr

import common.util.ServiceUtils

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import timber.log.Timber

class CustomOrKnoxOrionExtService(private val context: Context) : IOrionExtServiceMgr2 {

	/**
	 * Keyed by the caller's listener, so disconnect() can find the wrapper that connectServices
	 * attached to each service; reconnectOrionSysSvc walks it to move listeners to a new system
	 * connection.
	 */
	private val fusedListeners = mutableMapOf<SvcConnListener, FusedListener>()
	/**
	 * Listeners waiting for provisioning to finish. They are touched only inside synchronized
	 * blocks, then drained and connected by doSvcsConnection.
	 */
	private val provisionListeners = mutableSetOf<SvcConnListener>()
	/**
	 * Set by the connect() that starts provisioning and cleared in doSvcsConnection. Because
	 * getAndSet returns the old value, only one caller at a time starts a provisioning request.
	 */
	private val isProvSvcConnecting = AtomicBoolean(false)

	private val provSvcConnection: ProvisioningSvcMgr
	private val pushSvc: IPushNotificationsService
	private val knoxUtilsSvcConnection: KnoxUtilsSvcMultiConnection
	private val handler: Handler
	/**
	 * Holds the provisioning cache. An updateDate of 0 means no config has been stored yet, which
	 * makes provisioningConfigAndProceed fetch before connecting.
	 */
	private var provConfigStorage: ProvConfigStorage
	/**
	 * Non-null once the locator found an authorized custom component. From then on it takes the
	 * listener connections instead of orionSysSvc and has priority for admin mode.
	 */
	private var customExtSvcConn: CustomOrionExtSvcMultiConnection? = null
	/**
	 * Null until a backend is chosen, then a real or dummy connection. reconnectOrionSysSvc
	 * replaces it and dispose() clears it.
	 */
	private var orionSysSvc: ISysService? = null

	/**
	 * Keeps registerReceiver and unregisterReceiver paired. Android throws when asked to
	 * unregister a receiver that is not registered.
	 */
	private var appsInstallListenerRegistered = false

	/**
	 * Stays false until provisioning has run and the locator returned a component.
	 */
	val isCustomOrionExtSvcUsed: Boolean
		get() = customExtSvcConn != null

	/**
	 * Runs on the constructing thread. The Handler and provisioning manager bind to that thread's
	 * looper, or to the main looper when that thread has none.
	 */
	init {
		provConfigStorage = ProvConfigStorage(context.applicationContext)

		// A thread without a Looper would never run posted callbacks, so the main looper is
		// used there instead.
		handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
		provSvcConnection = ProvisioningSvcMgr(context, handler)

		knoxUtilsSvcConnection = KnoxUtilsSvcMultiConnection(context)
		pushSvc = PushNotificationServiceConnectionWrapper(context)
	}

	/**
	 * Releases the push, provisioning and system connections. Clearing orionSysSvc makes
	 * isExtSvcInitialized false again unless a custom connection exists, so the next connect()
	 * goes through provisioning again.
	 */
	fun dispose() {
		pushSvc.dispose()
		provSvcConnection.dispose()
		if (orionSysSvc != null) {
			orionSysSvc!!.dispose()
		}
		orionSysSvc = null
	}

	/**
	 * Asks ServiceUtils whether the launcher package exposes this exact service component.
	 * initOrionSysSvc uses the answer to choose between the real and the dummy system connection.
	 */
	private val isLauncherAvailable: Boolean
		get() {
			val componentName = ComponentName("com.talnemex.orionlauncher", "com.talnemex.orion.statusbar.orionsystem.OrionSysService")
			return ServiceUtils.isServiceAvailable(context, componentName)
		}

	/**
	 * Fixed level of this implementation. It equals the length of compatibilityMatrix, so the size
	 * guard in isServiceCompatible passes for it.
	 */
	override val apiLevel: Int
		get() = 23

	override val romVersion: String
		get() = "1.0"

	override val romId: String
		get() = "stock_rom"

	override val romTime: Long
		get() = -1

	/**
	 * Hardcoded compatibility matrix. IDX is an API version (by matrix specification). IDX=0
	 * is not defined. TRUE - compatible, FALSE - incompatible.
	 */
	override fun isServiceCompatible(clientApiLevel: Int): Boolean {
		// Rejects a client level of 0 or below, or above the matrix length. With 23 entries, a
		// client asking for level 24 gets false.
		if (clientApiLevel > compatibilityMatrix.size || clientApiLevel < 1 || apiLevel > compatibilityMatrix.size) {
			// On any irregularity assume not compatible.
			return false
		}

		// Walks from this service's level down to clientApiLevel + 1, and every level passed must
		// be marked true; level n sits at index n - 1. Example: apiLevel 23 and client 21 give
		// till = 22, so the entries for levels 23 and 22 are checked. Client 23 gives till = 24,
		// the loop never runs and the result is true.
		var i = apiLevel
		val till = clientApiLevel + 1
		while (i >= till) {
			if (!compatibilityMatrix[i - 1]) {
				return false
			}
			i--
		}

		return true
	}

	@Throws(Exception::class)
	override fun setTxtLabel1(value: String) {
		// Pattern shared by the display setters: the value goes to orionSysSvc and then to
		// customExtSvcConn, to whichever exist. With neither set the call does nothing, and an
		// exception from the first skips the second.
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtLabel1(value)
		}
		customExtSvcConn?.setTxtLabel1(value)
	}

	@Throws(Exception::class)
	override fun setTxtStatus1(value: String) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtStatus1(value)
		}
		customExtSvcConn?.setTxtStatus1(value)
	}

	@Throws(Exception::class)
	override fun setTxtDescription1(value: String) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtDescription1(value)
		}
		customExtSvcConn?.setTxtDescription1(value)
	}

	@Throws(Exception::class)
	override fun setTxtBtnText1_2(value: String) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtBtnText1_2(value)
		}
		customExtSvcConn?.setTxtBtnText1_2(value)
	}

	@Throws(Exception::class)
	override fun setTxtBtnText2_2(value: String) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtBtnText2_2(value)
		}
		customExtSvcConn?.setTxtBtnText2_2(value)
	}

	@Throws(Exception::class)
	override fun setTxtBtnText1_3(value: String) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtBtnText1_3(value)
		}
		customExtSvcConn?.setTxtBtnText1_3(value)
	}

	@Throws(Exception::class)
	override fun setTxtBtnText2_3(value: String) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtBtnText2_3(value)
		}
		customExtSvcConn?.setTxtBtnText2_3(value)
	}

	@Throws(Exception::class)
	override fun setButton1Background(color: Int) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setButton1Background(color)
		}
		customExtSvcConn?.setButton1Background(color)
	}

	@Throws(Exception::class)
	override fun setButton2Background(color: Int) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setButton2Background(color)
		}
		customExtSvcConn?.setButton2Background(color)
	}

	@Throws(Exception::class)
	override fun setButton3Background(color: Int) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setButton3Background(color)
		}
		customExtSvcConn?.setButton3Background(color)
	}

	@Throws(Exception::class)
	override fun setButton1Visible(visible: Boolean) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setButton1Visible(visible)
		}
		customExtSvcConn?.setButton1Visible(visible)
	}

	@Throws(Exception::class)
	override fun setStatusLight(isConnected: Boolean) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setStatusLight(isConnected)
		}
		customExtSvcConn?.setStatusLight(isConnected)
	}

	@Throws(Exception::class)
	override fun setNotificationsCount(value: Int) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setNotificationsCount(value)
		}
		customExtSvcConn?.setNotificationsCount(value)
	}

	@Throws(Exception::class)
	override fun getTxtStatus2(): String? {
		// Pattern shared by the display getters: orionSysSvc answers first, and customExtSvcConn
		// is asked only when the first gave null or is absent. With no backend the result is null.
		var value: String? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.getTxtStatus2()
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getTxtStatus2()
		}
		return value
	}

	@Throws(Exception::class)
	override fun setTxtStatus2(value: String?) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtStatus2(value)
		}
		customExtSvcConn?.setTxtStatus2(value)
	}

	@Throws(RemoteException::class)
	override fun getButton2Timer(): Long {
		var value: Long? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.getButton2Timer()
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getButton2Timer()
		}
		// Reports -1 when no backend yields a timer value, for example before connect() has chosen
		// a backend.
		return value ?: -1L
	}

	@Throws(RemoteException::class)
	override fun setButton2Timer(millis: Long) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setButton2Timer(millis)
		}
		customExtSvcConn?.setButton2Timer(millis)
	}

	@Throws(RemoteException::class)
	override fun isButton2Visible(): Boolean {
		var value: Boolean? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.isButton2Visible
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.isButton2Visible
		}
		// False when neither backend answers.
		return value ?: false
	}

	@Throws(RemoteException::class)
	override fun setButton2Visible(visible: Boolean) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setButton2Visible(visible)
		}
		customExtSvcConn?.setButton2Visible(visible)
	}

	@Throws(RemoteException::class)
	override fun getTxtStatus3(): String? {
		var value: String? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.getTxtStatus3()
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getTxtStatus3()
		}
		return value
	}

	@Throws(RemoteException::class)
	override fun setTxtStatus3(value: String?) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtStatus3(value)
		}
		customExtSvcConn?.setTxtStatus3(value)
	}

	@Throws(RemoteException::class)
	override fun getButton3Timer(): Long {
		var value: Long? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.getButton3Timer()
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getButton3Timer()
		}
		return value ?: -1L
	}

	@Throws(RemoteException::class)
	override fun setButton3Timer(value: Long) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setButton3Timer(value)
		}
		customExtSvcConn?.setButton3Timer(value)
	}

	@Throws(RemoteException::class)
	override fun isButton3Visible(): Boolean {
		var value: Boolean? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.isButton3Visible
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.isButton3Visible
		}
		return value ?: false
	}

	@Throws(RemoteException::class)
	override fun setButton3Visible(visible: Boolean) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setButton3Visible(visible)
		}
		customExtSvcConn?.setButton3Visible(visible)
	}

	@Throws(RemoteException::class)
	override fun getButton2PausedTimer(): Long {
		var value: Long? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.getButton2PausedTimer()
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getButton2PausedTimer()
		}
		return value ?: -1L
	}

	@Throws(RemoteException::class)
	override fun setButton2PausedTimer(millisTimeSpan: Long) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setButton2PausedTimer(millisTimeSpan)
		}
		customExtSvcConn?.setButton2PausedTimer(millisTimeSpan)
	}

	@Throws(RemoteException::class)
	override fun getButton3PausedTimer(): Long {
		var value: Long? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.getButton3PausedTimer()
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getButton3PausedTimer()
		}
		return value ?: -1L
	}

	@Throws(RemoteException::class)
	override fun setButton3PausedTimer(millisTimeSpan: Long) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setButton3PausedTimer(millisTimeSpan)
		}
		customExtSvcConn?.setButton3PausedTimer(millisTimeSpan)
	}

	@Throws(RemoteException::class)
	override fun getClosestDotTimerArcData(): LongArray? {
		var value: LongArray? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.closestDotTimerArcData
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getClosestDotTimerArcData()
		}
		return value
	}

	@Throws(RemoteException::class)
	override fun setClosestDotTimerArcData(data: LongArray?) {
		if (orionSysSvc != null) {
			orionSysSvc!!.closestDotTimerArcData = data
		}
		customExtSvcConn?.setClosestDotTimerArcData(data)
	}

	@Throws(RemoteException::class)
	override fun getClosestRegionalTimerArcData(): LongArray? {
		var value: LongArray? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.closestRegionalTimerArcData
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getClosestRegionalTimerArcData()
		}
		return value
	}

	@Throws(RemoteException::class)
	override fun setClosestRegionalTimerArcData(data: LongArray?) {
		if (orionSysSvc != null) {
			orionSysSvc!!.closestRegionalTimerArcData = data
		}
		customExtSvcConn?.setClosestRegionalTimerArcData(data)
	}

	@Throws(RemoteException::class)
	override fun getTxtActiveUser(): String? {
		var value: String? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.getTxtActiveUser()
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getTxtActiveUser()
		}
		return value
	}

	@Throws(RemoteException::class)
	override fun setTxtActiveUser(value: String?) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtActiveUser(value)
		}
		customExtSvcConn?.setTxtActiveUser(value)
	}

	@Throws(RemoteException::class)
	override fun getTxtActiveDriver(): String? {
		var value: String? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.getTxtActiveDriver()
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getTxtActiveDriver()
		}
		return value
	}

	@Throws(RemoteException::class)
	override fun setTxtActiveDriver(value: String?) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtActiveDriver(value)
		}
		customExtSvcConn?.setTxtActiveDriver(value)
	}

	@Throws(Exception::class)
	override fun setSensorFailureIndicatorVisible(visible: Boolean, enable: Boolean) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setSensorFailureIndicatorVisible(visible, enable)
		}
		customExtSvcConn?.setSensorFailureIndicatorVisible(visible, enable)
	}

	@Throws(RemoteException::class)
	override fun getTxtActiveUserRaw(): String? {
		var value: String? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.getTxtActiveUserRaw()
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getTxtActiveUserRaw()
		}
		return value
	}

	@Throws(RemoteException::class)
	override fun setTxtActiveUserRaw(value: String?) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtActiveUserRaw(value)
		}
		customExtSvcConn?.setTxtActiveUserRaw(value)
	}

	@Throws(RemoteException::class)
	override fun getTxtActiveDriverRaw(): String? {
		var value: String? = null
		if (orionSysSvc != null) {
			value = orionSysSvc!!.getTxtActiveDriverRaw()
		}
		if (value == null && customExtSvcConn != null) {
			value = customExtSvcConn!!.getTxtActiveDriverRaw()
		}
		return value
	}

	@Throws(RemoteException::class)
	override fun setTxtActiveDriverRaw(value: String?) {
		if (orionSysSvc != null) {
			orionSysSvc!!.setTxtActiveDriverRaw(value)
		}
		customExtSvcConn?.setTxtActiveDriverRaw(value)
	}

	@Throws(Exception::class)
	override fun addNotification(title: String, content: String, urgent: Boolean, packageName: String, action: String, extra: String) {
		// Push and popup calls go straight to pushSvc, whichever display backend was chosen.
		pushSvc.addNotification(title, content, urgent, packageName, action, extra)
	}

	override fun getXmppServer(): String? {
		return pushSvc.getXmppServer()
	}

	override fun setXmppServer(serverAddress: String) {
		pushSvc.setXmppServer(serverAddress)
	}

	@Throws(Exception::class)
	override fun registerReceiver(packageName: String, action: String, attributes: Map<*, *>?): String {
		return pushSvc.registerReceiver(packageName, action, attributes)
	}

	@Throws(Exception::class)
	override fun unregisterReceiver(packageName: String, action: String): String {
		return pushSvc.unregisterReceiver(packageName, action)
	}

	@Throws(Exception::class)
	override fun getReceiverState(packageName: String, action: String): OrionPushReceiverState {
		return pushSvc.getReceiverState(packageName, action)
	}

	@Throws(Exception::class)
	override fun getReceiverAttributes(packageName: String, action: String): Map<*, *> {
		return pushSvc.getReceiverAttributes(packageName, action)
	}

	@Throws(Exception::class)
	override fun addPopup(type: OrionPopupType, title: String, content: String, packageName: String?, action: String?, extra: String?) {
		pushSvc.addPopup(type, title, content, packageName, action, extra)
	}

	@Throws(Exception::class)
	override fun addPopup2(type: OrionPopupType, title: String, content: String, packageName: String?, action: String?, extra: String?, timeout: Long): Long {
		return pushSvc.addPopup2(type, title, content, packageName, action, extra, timeout)
	}

	@Throws(Exception::class)
	override fun removePopup(id: Long) {
		pushSvc.removePopup(id)
	}

	@Throws(Exception::class)
	override fun isXmppAvailable(): Boolean {
		return pushSvc.isXmppAvailable()
	}

	override fun getActivitiesFilterMode(): ActivitiesFilterMode {
		Timber.w("Method getActivitiesFilterMode is not implemented")
		return ActivitiesFilterMode.DISABLED
	}

	override fun setActivitiesFilterMode(value: ActivitiesFilterMode?) {
		Timber.w("Method setActivitiesFilterMode is not implemented " + value)
	}

	override fun addWhiteListItem(item: String) {
		Timber.w("Method addWhiteListItem is not implemented")
	}

	override fun removeWhiteListItem(item: String) {
		Timber.w("Method removeWhiteListItem is not implemented")
	}

	override fun getWhiteList(): List<String> {
		Timber.w("Method getWhiteList is not implemented")
		return listOf()
	}

	override fun addBlackListItem(item: String) {
		Timber.w("Method addBlackListItem is not implemented")
	}

	override fun removeBlackListItem(item: String) {
		Timber.w("Method removeBlackListItem is not implemented")
	}

	override fun getBlackList(): List<String> {
		Timber.w("Method getBlackList is not implemented")
		return listOf()
	}

	override fun addPersProcListItem(item: String) {
		Timber.w("Method addPersProcListItem is not implemented")
	}

	override fun removePersProcListItem(item: String) {
		Timber.w("Method removePersProcListItem is not implemented")
	}

	override fun clearRecentNonUserTasks() {
		Timber.w("Method clearRecentNonUserTasks is not implemented")
	}

	override fun getPersProcList(): List<String> {
		Timber.w("Method getPersProcList is not implemented")
		return listOf()
	}

	override fun setQuickSettingBarEnabled(enabled: Boolean) {
		Timber.w("Method setQuickSettingBarEnabled is not implemented")
	}

	@Throws(RemoteException::class)
	override fun isAdminModeEnabled(): Boolean {
		// The custom connection has priority. knoxUtilsSvcConnection answers when there is no
		// custom connection or its value is null.
		var enabled: Boolean? = null
		if (customExtSvcConn != null) {
			enabled = customExtSvcConn!!.isAdminModeEnabled
		}
		if (enabled == null) {
			enabled = knoxUtilsSvcConnection.isAdminModeEnabled()
		}
		return enabled
	}

	@Throws(RemoteException::class)
	override fun setAdminModeEnabled(enabled: Boolean) {
		// Unlike the display setters, exactly one target receives this: the custom connection if
		// present, otherwise knoxUtilsSvcConnection.
		if (customExtSvcConn == null) {
			knoxUtilsSvcConnection.setAdminMode(enabled)
		} else {
			customExtSvcConn!!.setAdminMode(enabled)
		}
	}

	@Throws(Exception::class)
	override fun enableAdminModeForPeriod(time: Long) {
		if (customExtSvcConn == null) {
			knoxUtilsSvcConnection.enableAdminModeForPeriod(time)
		} else {
			customExtSvcConn!!.enableAdminModeForPeriod(time)
		}
	}

	@Throws(Exception::class)
	override fun isNavigoForeground(): Boolean {
		// Only the system connection can answer, so this is false before initialization and
		// whenever the custom backend is in use.
		if (orionSysSvc == null) {
			return false
		}

		return orionSysSvc!!.isNavigoForeground
	}

	@Throws(Exception::class)
	override fun adjustSystemTime() {
		// These device-level operations always go to knoxUtilsSvcConnection, whatever display
		// backend was chosen.
		knoxUtilsSvcConnection.adjustSystemTime()
	}

	@Throws(Exception::class)
	override fun addSelfToBatteryOptWhitelist() {
		knoxUtilsSvcConnection.addSelfToBatteryOptWhitelist()
	}

	@Throws(Exception::class)
	override fun removeSelfFromBatteryOptWhitelist() {
		knoxUtilsSvcConnection.removeSelfFromBatteryOptWhitelist()
	}

	@Throws(Exception::class)
	override fun addSelfToForceStopDenyList() {
		knoxUtilsSvcConnection.addSelfToForceStopDenyList()
	}

	@Throws(Exception::class)
	override fun removeSelfFromForceStopDenyList() {
		knoxUtilsSvcConnection.removeSelfFromForceStopDenyList()
	}

	@Throws(Exception::class)
	override fun isAppInForeground(packageName: String): Boolean {
		return knoxUtilsSvcConnection.isAppInForeground(packageName)
	}

	@Throws(Exception::class)
	override fun getForegroundApp(): String? {
		return knoxUtilsSvcConnection.getForegroundApp()
	}

	override fun sendBackButtonToForegroundApp() {
		// Works through a broadcast, so it needs no connected service.
		AppInstrumentationBroadcast.sendBroadcastIntent(context, AppInstrumentationBroadcast.Type.SEND_KEYCODE_BACK)
	}

	override fun isDataDiagnosticEventStatusVisible(): Boolean {
		// Only the custom connection is read, and a RemoteException is swallowed. It returns false
		// whenever the custom backend is absent or fails.
		var value = false
		try {
			if (customExtSvcConn != null) {
				value = customExtSvcConn!!.isDataDiagnosticEventStatusVisible
			}
		} catch (e: RemoteException) {
			// Use default value = false
		}
		return value
	}

	@Throws(RemoteException::class)
	override fun setDataDiagnosticEventStatusVisible(visible: Boolean) {
		// Written to the custom connection first and the system connection second, the reverse of
		// the status setters above.
		customExtSvcConn?.setDataDiagnosticEventStatusVisible(visible)

		if (orionSysSvc != null) {
			orionSysSvc!!.setDataDiagnosticEventStatusVisible(visible)
		}
	}

	override fun isSensorFailureIndicatorVisible(): Boolean {
		var value = false
		try {
			if (customExtSvcConn != null) {
				value = customExtSvcConn!!.isSensorFailureIndicatorVisible
			}
		} catch (e: RemoteException) {
			// Use default value = false
		}
		return value
	}

	override fun isSensorFailureIndicatorEnabled(): Boolean {
		var value = false
		try {
			if (customExtSvcConn != null) {
				value = customExtSvcConn!!.isSensorFailureIndicatorEnabled
			}
		} catch (e: RemoteException) {
			// Use default value = false
		}
		return value
	}

	override fun isOrionStatusBarEnabled(): Boolean {
		try {
			var value = false
			if (customExtSvcConn != null) {
				value = customExtSvcConn!!.isOrionStatusBarEnabled
			}
			return value
		} catch (e: RemoteException) {
			return false
		}
	}

	override fun setOrionStatusBarEnabled(enabled: Boolean) {
		try {
			if (customExtSvcConn != null) {
				customExtSvcConn!!.setOrionStatusBarEnabled(enabled)
			}
		} catch (e: RemoteException) {
			// Ignored
		}
	}

	@Throws(Exception::class)
	override fun setLocale(localeLanguage: String, localeCountry: String) {
		// Skipped without error when knoxUtilsSvcConnection reports an API level below 2.
		if (knoxUtilsSvcConnection.getApiLevel() >= 2) {
			knoxUtilsSvcConnection.setLocale(localeLanguage, localeCountry)
		}
	}

	override fun shouldAdjustForStatusBar(): Boolean {
		// The custom connection answers first and the system connection second. If neither yields
		// a value, the non-null assertion throws and the catch turns that, like any other
		// exception, into false.
		return try {
			var value: Boolean? = null
			if (customExtSvcConn != null) {
				value = customExtSvcConn!!.shouldAdjustForStatusBar()
			}
			if (value == null && orionSysSvc != null) {
				value = orionSysSvc!!.shouldAdjustForStatusBar()
			}
			value!!
		} catch (e: Exception) {
			false
		}

	}

	@Throws(RemoteException::class)
	override fun shouldAdjustForBottomBar(): Boolean {
		// Only the custom connection is consulted. A RemoteException from it propagates, and its
		// absence gives false.
		var value = false

		if (customExtSvcConn != null) {
			value = customExtSvcConn!!.shouldAdjustForBottomBar()
		}

		return value
	}

	/**
	 * Replaces all four paddings. A status bar height of 63 gives setPadding(0, 63, 0, 0); any
	 * failure gives 0, so the view loses its top padding.
	 */
	override fun adjustForStatusBar(resources: Resources, rootView: View) {
		var value = 0
		try {
			value = getStatusBarHeight()
		} catch (e: Exception) {
			// Use default value = 0
		}

		rootView.setPadding(0, value, 0, 0)
	}

	override fun adjustForBottomBar(resources: Resources, rootView: View) {
		var value = 0
		try {
			value = getBottomBarHeight()
		} catch (e: Exception) {
			// Use default value = 0
		}

		rootView.setPadding(0, 0, 0, value)
	}

	@Throws(Exception::class)
	override fun getStatusBarHeight(): Int {
		// Order of sources: custom connection, then system connection, then the dimension
		// resource. A RemoteException from the custom connection sets 0, which is non-null, so the
		// later sources are skipped and 0 is returned.
		var value: Int? = null
		if (customExtSvcConn != null) {
			try {
				value = customExtSvcConn!!.statusBarHeight
			} catch (e: RemoteException) {
				value = 0
			}

		}

		if (value == null && orionSysSvc != null) {
			value = orionSysSvc!!.statusBarHeight
		}

		if (value == null) {
			value = context.resources.getDimensionPixelSize(R.dimen.staus_bar_padding_top)
		}

		return value
	}

	@Throws(Exception::class)
	override fun getBottomBarHeight(): Int {
		// Only the custom connection is asked. Its absence or a RemoteException both end in 0.
		var value: Int? = null

		try {
			if (customExtSvcConn != null) {
				value = customExtSvcConn!!.getBottomBarHeight()
			}
		} catch (e: RemoteException) {
			if (value == null) {
				value = 0
			}
		}

		return value ?: 0
	}

	@Throws(Exception::class)
	override fun getDriverStatusImageTag(): Long {
		// A backend reporting API level 0 makes this throw RemoteMethodNotImplementedException
		// instead of calling it. A custom connection at level 0 throws before the system
		// connection is tried.
		var value: Long? = null

		if (customExtSvcConn != null) {
			if (customExtSvcConn!!.apiLevel == 0) {
				throw RemoteMethodNotImplementedException()
			}

			value = customExtSvcConn!!.getDriverStatusImageTag()
		}

		if (value == null && orionSysSvc != null) {
			if (orionSysSvc!!.apiLevel == 0) {
				throw RemoteMethodNotImplementedException()
			}

			value = orionSysSvc!!.driverStatusImageTag
		}

		return value ?: -1L
	}

	@Throws(Exception::class)
	override fun setDriverStatusImage(imgData: ByteArray, srcDensity: Int, tag: Long) {
		// The image goes to both backends. A level-0 custom connection throws before the system
		// connection gets the image.
		if (customExtSvcConn != null) {
			if (customExtSvcConn!!.apiLevel == 0) {
				throw RemoteMethodNotImplementedException()
			}

			customExtSvcConn!!.setDriverStatusImage(imgData, srcDensity, tag)
		}

		if (orionSysSvc != null) {
			if (orionSysSvc!!.apiLevel == 0) {
				throw RemoteMethodNotImplementedException()
			}

			orionSysSvc!!.setDriverStatusImage(imgData, srcDensity, tag)
		}
	}

	@Throws(Exception::class)
	override fun moveStatusBarOverlayToTop() {
		// The custom connection is called without a level check, while the system connection needs
		// level 2 or higher. When both exist, the custom call has already happened before the
		// system check can throw.
		if (customExtSvcConn != null) {
			customExtSvcConn!!.moveStatusBarOverlayToTop()
		}

		if (orionSysSvc != null) {
			if (orionSysSvc!!.apiLevel < 2) {
				throw RemoteMethodNotImplementedException()
			}

			orionSysSvc!!.moveStatusBarOverlayToTop()
		}
	}

	@Throws(Exception::class)
	override fun setLabel1Text(text: String) {
		// The label methods need system level 3 or higher. As with moveStatusBarOverlayToTop, the
		// custom connection is updated before that check can throw.
		if (customExtSvcConn != null) {
			customExtSvcConn!!.setLabel1Text(text)
		}

		if (orionSysSvc != null) {
			if (orionSysSvc!!.apiLevel < 3) {
				throw RemoteMethodNotImplementedException()
			}

			orionSysSvc!!.setLabel1Text(text)
		}
	}

	@Throws(Exception::class)
	override fun setLabel1Visibility(visibility: Boolean) {
		if (customExtSvcConn != null) {
			customExtSvcConn!!.setLabel1Visibility(visibility)
		}

		if (orionSysSvc != null) {
			if (orionSysSvc!!.apiLevel < 3) {
				throw RemoteMethodNotImplementedException()
			}

			orionSysSvc!!.setLabel1Visibility(visibility)
		}
	}

	@Throws(Exception::class)
	override fun setLabel2Text(text: String) {
		if (customExtSvcConn != null) {
			customExtSvcConn!!.setLabel2Text(text)
		}

		if (orionSysSvc != null) {
			if (orionSysSvc!!.apiLevel < 3) {
				throw RemoteMethodNotImplementedException()
			}

			orionSysSvc!!.setLabel2Text(text)
		}
	}

	@Throws(Exception::class)
	override fun setLabel2Visibility(visibility: Boolean) {
		if (customExtSvcConn != null) {
			customExtSvcConn!!.setLabel2Visibility(visibility)
		}

		if (orionSysSvc != null) {
			if (orionSysSvc!!.apiLevel < 3) {
				throw RemoteMethodNotImplementedException()
			}

			orionSysSvc!!.setLabel2Visibility(visibility)
		}
	}

	/**
	 * With a backend already chosen, the listener is connected at once. Otherwise it is queued and
	 * told onConnecting through the handler. Only the caller that flips isProvSvcConnecting from
	 * false starts provisioning; later callers wait in provisionListeners until doSvcsConnection
	 * connects them.
	 */
	override fun connect(listener: SvcConnListener) {

		if (isExtSvcInitialized()) {
			connectServices(FusedListener(listener, customExtSvcConn != null))
		} else {

			addProvisioningListener(listener)
			if (!isProvSvcConnecting.getAndSet(true)) {
				Utils.runNowOrPostInUiThread(handler, Runnable { listener.onConnecting() })
			} else {
				Utils.runNowOrPostInUiThread(handler, Runnable { listener.onConnecting() })
				return
			}

			// Request provisioning
			provisioningConfigAndProceed()
		}
	}

	/**
	 * Counts provisioning as connecting too, so this is true from the first connect() until the
	 * backend is chosen, even before any service connection exists.
	 */
	override fun isConnecting(): Boolean {
		var orionSysSvcConnecting = false
		if (orionSysSvc != null) {
			orionSysSvcConnecting = orionSysSvc!!.isConnecting
		}
		var extSvcConnecting = false
		if (customExtSvcConn != null) {
			extSvcConnecting = customExtSvcConn!!.isConnecting
		}
		return isProvSvcConnecting.get()
				|| pushSvc.isConnecting
				|| orionSysSvcConnecting
				|| extSvcConnecting
				|| knoxUtilsSvcConnection.isConnecting()
	}

	override fun isConnected(): Boolean {
		var orionSysSvcConnected = false
		if (orionSysSvc != null) {
			orionSysSvcConnected = orionSysSvc!!.isConnected
		}
		var extSvcConnected = false
		if (customExtSvcConn != null) {
			extSvcConnected = customExtSvcConn!!.isConnected
		}
		// Needs push, knoxUtilsSvcConnection and at least one display backend to be connected.
		// Before provisioning ends both display flags stay false, so this is false.
		return pushSvc.isConnected
				&& (orionSysSvcConnected || extSvcConnected)
				&& knoxUtilsSvcConnection.isConnected()
	}

	override fun isPushSvcConnected(): Boolean {
		var orionSysSvcConnected = false
		if (orionSysSvc != null) {
			orionSysSvcConnected = orionSysSvc!!.isConnected
		}
		var extSvcConnected = false
		if (customExtSvcConn != null) {
			extSvcConnected = customExtSvcConn!!.isConnected
		}
		// The same test as isConnected without the knoxUtilsSvcConnection requirement.
		return pushSvc.isConnected && (orionSysSvcConnected || extSvcConnected)
	}

	/**
	 * The apps-install receiver is unregistered once no connected listeners remain. Returns true
	 * once no connected listeners remain.
	 */
	override fun disconnect(listener: SvcConnListener): Boolean {

		// An unknown listener detaches nothing but still reports whether any listeners remain. The
		// backend to detach from is picked with the same customExtSvcConn test that
		// connectServices used.
		val fusedListener = fusedListeners.get(listener)
		if (fusedListener != null) {

			pushSvc.disconnect(fusedListener.pushSvcListener)
			knoxUtilsSvcConnection.disconnect(fusedListener.knoxUtilsSvcListener)

			if (customExtSvcConn != null) {
				customExtSvcConn!!.disconnect(fusedListener.customOrionExtSvcConnListener)
			} else {
				orionSysSvc!!.disconnect(fusedListener.orionSysSvcListener)
			}

			fusedListeners.remove(listener)
		}

		if (fusedListeners.isEmpty()) {
			unregisterAppsInstallListener()
		}
		return fusedListeners.isEmpty()
	}


	/**
	 * First run (updateDate 0): fetch the config and connect only when the callback arrives,
	 * disposing the provisioning connection then. Later runs: connect at once from the cache, and
	 * when the cache is older than PROV_CONFIG_UPDATE_DELAY, refresh it in the background; that
	 * callback disposes the connection itself.
	 */
	private fun provisioningConfigAndProceed() {

		val updateDate = provConfigStorage.updateDate

		// Round 1: need to get provisioning config and initialize custom service
		if (updateDate == 0L) {

			// Make a new provisioning request and wait for the response
			provSvcConnection.getConfig(object : ProvisioningSvcMgr.Callback<RomPublicConfigData7> {
				override fun onSuccess(romPublicConfigData: RomPublicConfigData7?) {
					// A null config, or a config with no authorized entries, gives null. The
					// locator then gets null, and the choice falls back to the system connection.
					val list = convertAuthData(romPublicConfigData?.authorizedCustomOrionExtSvcs)
					val storage = provConfigStorage

					// Update cache information
					storage.updateDate = System.currentTimeMillis()
					storage.authCustomOrionSvcEntries = list

					Timber.d("Provisioning configuration cache updated")
					doSvcsConnection(list, true)
				}

				// Listeners are still connected when the fetch fails. The cache is not stamped, so
				// the next provisioning pass fetches again.
				override fun onFailure(e: Exception) {
					// Provisioning failed: connect without authorized custom services
					doSvcsConnection(null, true)
					Timber.e(e, "failure retrieving provisioning config")
				}
			})
		} else {

			// Round N: the provisioning information has already been stored

			// If enough time has passed, update the configuration cache in background.
			if (System.currentTimeMillis() - updateDate > CustomOrKnoxOrionExtService.PROV_CONFIG_UPDATE_DELAY) {

				Timber.d("Updating provisioning configuration cache in background...")
				provSvcConnection.getConfig(object : ProvisioningSvcMgr.Callback<RomPublicConfigData7> {
					override fun onSuccess(romPublicConfigData: RomPublicConfigData7?) {
						val list = convertAuthData(romPublicConfigData?.authorizedCustomOrionExtSvcs)
						val storage = provConfigStorage

						// Update cache information
						storage.updateDate = System.currentTimeMillis()
						storage.authCustomOrionSvcEntries = list

						Timber.d("Provisioning configuration cache updated")
						provSvcConnection.dispose()
					}

					override fun onFailure(e: Exception) {
						Timber.d(e, "Failed to get provisioning configuration")
						provSvcConnection.dispose()
					}
				})
			}

			// Now let's use the already received configuration information
			Timber.d("Using provisioning configuration from the cache")
			// Uses the stored entries even while a refresh is in flight. A refreshed list is read
			// only by a later call of this method.
			doSvcsConnection(provConfigStorage.authCustomOrionSvcEntries, false)
		}
	}

	/**
	 * Initializes the services for the given authorized packages and connects the waiting listeners.
	 */
	private fun doSvcsConnection(authData: List<Pair<String, String>>?, disposeProvSvcConn: Boolean) {
		// The backend must be chosen before the flag is cleared and the listeners are drained.
		// connectServices dereferences one of the two backends, and a connect() arriving after the
		// flag clears must see isExtSvcInitialized true.
		initCustomOrSysSvc(authData)

		if (disposeProvSvcConn) {
			provSvcConnection.dispose()
		}
		isProvSvcConnecting.set(false)

		// Announce to listeners the final connection state
		for (listener in getAndClearProvisioningListeners()) {
			connectServices(FusedListener(listener, customExtSvcConn != null))
		}
	}

	private fun isExtSvcInitialized(): Boolean {
		return customExtSvcConn != null || orionSysSvc != null
	}

	private fun connectServices(fusedListener: FusedListener) {
		// Stored before connecting, so disconnect() and reconnectOrionSysSvc can find it.
		// Connecting the same listener again replaces its earlier wrapper in the map.
		fusedListeners[fusedListener.orgListener] = fusedListener

		pushSvc.connect(fusedListener.pushSvcListener)
		knoxUtilsSvcConnection.connect(fusedListener.knoxUtilsSvcListener)
		if (customExtSvcConn != null) {
			customExtSvcConn!!.connect(fusedListener.customOrionExtSvcConnListener)
		} else {
			// Relies on initCustomOrSysSvc having set one of the two backends before any listener
			// reaches this point.
			orionSysSvc!!.connect(fusedListener.orionSysSvcListener)
		}
	}

	private fun addProvisioningListener(listener: SvcConnListener) {
		synchronized(provisionListeners) { provisionListeners.add(listener) }
	}

	private fun getAndClearProvisioningListeners(): Set<SvcConnListener> {
		val resultListeners: Set<SvcConnListener>
		synchronized(provisionListeners) {
			resultListeners = HashSet(provisionListeners)
			provisionListeners.clear()
		}
		return resultListeners
	}

	private fun initCustomOrSysSvc(authCustomOrionSvcEntries: List<Pair<String, String>>?) {

		// The locator gets (packageName, certFingerprint) pairs and returns a component with a
		// number, which the log prints as its API level.
		val componentPair = CustomOrionExtSvcLocator.getCustomOrionExtSvcComponent(context, authCustomOrionSvcEntries)
		if (componentPair != null) {
			Timber.d("Found custom OrionExtService component: %s (API %d)", componentPair.first!!.toShortString(), componentPair.second)
			customExtSvcConn = CustomOrionExtSvcMultiConnection(context, componentPair.first)
		} else {
			initOrionSysSvc()
		}
	}

	private fun initOrionSysSvc() {
		if (isLauncherAvailable) {
			Timber.d("Found no custom OrionExtService components. Using OrionLauncher.")
			orionSysSvc = OrionSysServiceConnection(context)
		} else {
			Timber.d("Found neither custom OrionExtService component nor OrionLauncher.")
			// The dummy gives connectServices a non-null target, so listeners can connect while
			// the launcher is missing. The receiver then waits for the launcher to be installed.
			orionSysSvc = DummyOrionSysSvcConnection()

			// Now let's hang up the listener to catch the moment when the launcher is installed.
			// As soon as it appears, we will reconnect the service connection.
			registerAppsInstallListener()
		}
	}

	/**
	 * Does nothing when a custom connection is in use. Otherwise it moves every fused listener
	 * from the old system connection to a new one. If the launcher is still missing,
	 * initOrionSysSvc creates another dummy and registers the receiver again.
	 */
	private fun reconnectOrionSysSvc() {
		if (customExtSvcConn != null) {
			return
		}

		if (orionSysSvc != null) {
			// Disconnect listeners without shutting down the orionSysSvc connection
			for ((_, fusedListener) in fusedListeners) {
				orionSysSvc!!.disconnect(fusedListener.orionSysSvcListener)
			}
			orionSysSvc = null
		}

		// Use the commands again to initialize the OrionSysSvc connection, but this
		// time using the real launcher (if we have previously used the dummy
		// option).
		initOrionSysSvc()

		// Reconnect all listeners
		for ((_, fusedListener) in fusedListeners) {
			orionSysSvc!!.connect(fusedListener.orionSysSvcListener)
		}
	}

	private fun registerAppsInstallListener() {
		if (!appsInstallListenerRegistered) {
			// Package broadcasts carry a package: URI. Without the matching data scheme the filter
			// would match none of them.
			val filter = IntentFilter()
			filter.addAction(Intent.ACTION_PACKAGE_ADDED)
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
			filter.addDataScheme("package")
			context.registerReceiver(appsInstallListener, filter)
			appsInstallListenerRegistered = true
		}
	}

	private fun unregisterAppsInstallListener() {
		if (appsInstallListenerRegistered) {
			context.unregisterReceiver(appsInstallListener)
			appsInstallListenerRegistered = false
		}
	}

	private val appsInstallListener = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent?) {
			if (intent == null) {
				return
			}

			// The package name comes from the intent's data URI. Installs of any other package are
			// ignored.
			val packageName = Utils.parsePackageName(intent!!.data)
			if (TextUtils.equals(packageName, "com.talnemex.orionlauncher")) {
				Timber.d("Detected OrionLauncher installation.")
				// The receiver is unregistered first so that its flag is false. That lets
				// initOrionSysSvc, run inside reconnectOrionSysSvc, register it again if the
				// launcher service is still not available.
				unregisterAppsInstallListener()
				reconnectOrionSysSvc()
			}
		}
	}

	companion object {

		/**
		 * 24 hours, which is 86,400,000 ms.
		 */
		private val PROV_CONFIG_UPDATE_DELAY = TimeUnit.HOURS.toMillis(24)

		/**
		 * One entry per API level, with level n at index n - 1. Its 23 entries must cover every
		 * level up to apiLevel, or isServiceCompatible returns false.
		 */
		private val compatibilityMatrix = booleanArrayOf(
				// 1 - 10
				true, false, true, true, true, true, true, true, true, true,
				// 11 - 20
				true, true, true, true, true, true, true, true, true, true,
				// 21 - 23
				true, true, true)

		/**
		 * Keeps the input order and size. A null array gives null, and an empty array gives an
		 * empty list.
		 */
		private fun convertAuthData(authCustomOrionSvcConfig: Array<RomPublicConfigData7.AuthCustomOrionSvcEntry>?): List<Pair<String, String>>? {
			if (authCustomOrionSvcConfig == null) {
				return null
			}

			val entries = ArrayList<Pair<String, String>>(authCustomOrionSvcConfig.size)
			for (svcConfig in authCustomOrionSvcConfig) {
				entries.add(Pair(svcConfig.packageName, svcConfig.certFingerprint))
			}

			return entries
		}
	}
}
