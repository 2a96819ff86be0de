/*
 * Registers and seeds the Backbone content provider before each test. It checks that a monitoring
 * query delivers once on start and again on each change of a monitored key, but not of a key it
 * only retrieves, until it is stopped. Single-key queries are used as RxJava observables, remove
 * their content observer when disposed, and report a missing entry as NoSuchElementException.
 * Published entries are read back through retrieveDataFor. A publish made while no provider
 * accepts writes is reported as BackboneNotInstalledException and replayed after a package-added
 * broadcast.
 */
package com.welvavex.ttm.backbone.api

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import com.welvavex.ttm.backbone.BackboneContentProviderStandIn
import com.welvavex.ttm.backbone.api.contentProviderBackbone.BackboneNotInstalledException
import com.welvavex.ttm.backbone.api.contentProviderBackbone.ContentProviderPublisher
import com.welvavex.ttm.backbone.api.contentProviderBackbone.backboneContentResolver
import com.welvavex.ttm.backbone.api.data.CustomerId
import com.welvavex.ttm.backbone.api.data.eld.ActiveHOSRuleSet
import com.welvavex.ttm.backbone.api.data.eld.CurrentUser
import com.welvavex.ttm.backbone.api.data.eld.UserEldExemptions
import com.welvavex.ttm.backbone.api.data.eld.UserEldThirdPartyId
import com.welvavex.ttm.backbone.api.data.user.UserName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Backbone read, watched and published to through its content provider. */
@RunWith(RobolectricTestRunner::class)
class BackboneQueryTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var provider: BackboneContentProviderStandIn

    @Before
    fun registerProvider() {
        provider = BackboneContentProviderStandIn.register(context)
        // The u1 name is stored as a JSON object and the u2 name as a JSON string holding an
        // object. The first test expects both to parse into UserName.
        provider.put(UserName.key, """{"u1":{"firstName":"Ann","lastName":"Lee"},"u2":"{\"firstName\":\"Bo\",\"lastName\":\"Ray\"}"}""")
        provider.put(CurrentUser.key, "\"u1\"")
        provider.put(CustomerId.key, "4711")
        // u2's third-party id is a JSON null, which the first test expects to read as a null
        // thirdPartyId.
        provider.put(UserEldThirdPartyId.key, """{"u1":"TP-1","u2":null}""")
    }

    /**
     * Runs everything queued on the main looper, where the tests expect query results and change
     * notifications to arrive.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun monitoringDeliversTheDataOnStartAndOnEachChangeOfAMonitoredKeyUntilStopped() {
        val results = mutableListOf<MultipleEntryQuery.Result>()
        // UserName and CurrentUser both trigger a new result when they change. CustomerId and
        // UserEldThirdPartyId are read into every result but never trigger one.
        val stoppable = BackboneFactory.backbone(context).monitorChangesInDataFor(UserName)
            .alsoMonitor(CurrentUser)
            .alsoRetrieve(CustomerId)
            .alsoRetrieve(UserEldThirdPartyId)
            .handle({ results += it })
        idle()
        assertEquals(1, results.size)
        val first = results[0]
        assertEquals("u1", first.get(CurrentUser)?.data)
        assertEquals(UserName("u1", "Ann", "Lee"), first.get(UserName)?.data?.get("u1"))
        assertEquals(UserName("u2", "Bo", "Ray"), first.get(UserName)?.data?.get("u2"))
        assertEquals(CustomerId("4711"), first.get(CustomerId)?.data)
        assertEquals("TP-1", first.get(UserEldThirdPartyId)?.data?.get("u1")?.thirdPartyId)
        assertNull(first.get(UserEldThirdPartyId)?.data?.get("u2")?.thirdPartyId)
        // origin lists the package each entry was read from.
        assertEquals(listOf(BackboneContentProviderStandIn.PACKAGE), first.get(CurrentUser)?.origin)

        // A monitored key changes: a new result. A retrieved-only key changes: none.
        context.backboneContentResolver.write(CurrentUser.key, "\"u2\"")
        idle()
        assertEquals(2, results.size)
        assertEquals("u2", results[1].get(CurrentUser)?.data)
        // CustomerId is seeded as the bare number 4711, but here it is written as a JSON string.
        // Both forms parse, since the third result carries C-9.
        context.backboneContentResolver.write(CustomerId.key, "\"C-9\"")
        idle()
        assertEquals(2, results.size)

        // A deleted key is absent from the next result.
        context.backboneContentResolver.delete(CurrentUser.key)
        idle()
        assertEquals(3, results.size)
        // After the deletion, get returns null for the key, and the retrieved-only CustomerId is
        // reread fresh in this result.
        assertNull(results[2].get(CurrentUser))
        assertEquals(CustomerId("C-9"), results[2].get(CustomerId)?.data)

        // After stop, a change to a monitored key must not produce a result.
        stoppable.stop()
        context.backboneContentResolver.write(CurrentUser.key, "\"u1\"")
        idle()
        assertEquals(3, results.size)
    }

    @Test
    fun singleQueriesObserveChangesAndReportAMissingEntryAsAnError() {
        val backbone = BackboneFactory.backbone(context)
        val observer = backbone.monitorChangesInDataFor(CurrentUser).observe().map { it.data }.test()
        idle()
        context.backboneContentResolver.write(CurrentUser.key, "\"u2\"")
        idle()
        observer.assertValues("u1", "u2")
        observer.dispose()
        // After dispose, no content observer may remain on the current user URI, so the
        // subscription unregisters its observer.
        assertEquals(0, shadowOf(context.contentResolver).getContentObservers(Uri.parse(
            "content://com.welvavex.ttm.backbone.sensor-content-provider-v2/json/user/eld/current_user")).size)

        val errors = mutableListOf<Throwable>()
        // ActiveHOSRuleSet is never seeded, so the error callback must receive exactly one
        // NoSuchElementException.
        backbone.retrieveDataFor(ActiveHOSRuleSet).handle({}, { errors += it })
        idle()
        assertEquals(NoSuchElementException::class.java, errors.single().javaClass)
    }

    @Test
    fun publishedUpdatesAreReadBackByTheirRetriever() {
        val publisher = ContentProviderPublisher(context)
        val ruleSet = ActiveHOSRuleSet("u1", 7, "USA 70 hour / 8 day", "FMCSA")
        // The error callback rethrows, so a failed publish fails the test instead of passing
        // silently.
        publisher.publish(ruleSet) { throw it }
        assertEquals(mapOf("u1" to ruleSet), BackboneFactory.backbone(context).retrieveDataFor(ActiveHOSRuleSet).fetch().data)

        publisher.delete(ActiveHOSRuleSet) { throw it }
        // In a two-key fetch, the deleted key is simply absent, while the single-key retrieval
        // above reported a missing entry as an error.
        assertNull(BackboneFactory.backbone(context).retrieveDataFor(ActiveHOSRuleSet, CurrentUser).fetch().get(ActiveHOSRuleSet))
    }

    /** Stands for the missing provider: the platform's resolver throws "Unknown URL" on writes to it. */
    class AbsentProvider : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        /**
         * Every write throws IllegalArgumentException with "Unknown URL". The publishing test
         * expects ContentProviderPublisher to turn that into BackboneNotInstalledException.
         */
        override fun insert(uri: Uri, cv: ContentValues?): Uri = throw IllegalArgumentException("Unknown URL $uri")
        override fun update(uri: Uri, cv: ContentValues?, s: String?, a: Array<out String>?): Int = throw IllegalArgumentException("Unknown URL $uri")
        override fun delete(uri: Uri, s: String?, a: Array<out String>?): Int = throw IllegalArgumentException("Unknown URL $uri")
    }

    @Test
    fun publishingWithoutTheBackboneIsReportedAndReplayedOnceItIsInstalled() {
        // The seeded provider is removed, and AbsentProvider takes its authority, so writes fail
        // the way they do when no provider is installed.
        shadowOf(context.packageManager).removeProvider(
            ComponentName(BackboneContentProviderStandIn.PACKAGE, BackboneContentProviderStandIn::class.java.name))
        Robolectric.setupContentProvider(AbsentProvider::class.java, BackboneContentProviderStandIn.AUTHORITY)
        val publisher = ContentProviderPublisher(context)
        val errors = mutableListOf<Throwable>()
        publisher.publish(UserEldExemptions("u1", listOf("adverse weather"))) { errors += it }
        assertEquals(BackboneNotInstalledException::class.java, errors.single().javaClass)

        // The provider is registered again and ACTION_PACKAGE_ADDED is sent for its package. The
        // publisher must replay the failed exemption write, and the error count stays at 1, so the
        // replay reports nothing new.
        BackboneContentProviderStandIn.register(context)
        context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.welvavex.ttm.backbone")))
        idle()
        assertEquals(listOf("adverse weather"),
            BackboneFactory.backbone(context).retrieveDataFor(UserEldExemptions).fetch().data["u1"]?.list)
        assertEquals(1, errors.size)
    }
}
