/*
 * Finds an enabled, exported service in the authorized packages whose metadata declares an API
 * level, and returns the first one found whose package passes the certificate check.
 * getCustomOrionExtSvcComponent takes the package names from authData, and getCustomOrionExtSvcs
 * asks PackageManager for each package's services and maps each match to its declared level. Each
 * candidate is then checked against the certificates listed for its package. A null, empty or "*"
 * entry accepts the package without reading its certificate; otherwise the package's SHA-1
 * fingerprint from AppCertUtils must appear in the list.
 */
package com.talnemex.orionextservicelib.customsvc

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo

import timber.log.Timber

object CustomOrionExtSvcLocator {

    private const val CUSTOM_ORION_EXT_SVC_API_LEVEL_METADATA_KEY = "CustomOrionExtServiceApiLevel"
    private const val WILDCARD_CERTIFICATE = "*"

    /**
     * Get custom OrionExtService providers with their declared API level
     */
    private fun getCustomOrionExtSvcs(context: Context, authorizedPackages: List<String>): Map<ComponentName, Int> =
        authorizedPackages
            .flatMap<String, ServiceInfo> {
                try {
                    // A package that declares no services yields null services, which becomes an
                    // empty list, so that package adds no candidates.
                    context.packageManager.getPackageInfo(it, PackageManager.GET_SERVICES or PackageManager.GET_META_DATA).services?.asList() ?: emptyList()
                } catch (e: PackageManager.NameNotFoundException) {
                    Timber.i(e, "app not found for $it")
                    emptyList()
                }
            }
            .filter { it.enabled && it.exported && it.metaData?.containsKey(CUSTOM_ORION_EXT_SVC_API_LEVEL_METADATA_KEY) ?: false }
            .associate {
                // Bundle.getInt falls back to -1 when the value is absent or not an int, for
                // example a string. Such a service stays in the map with version -1.
                val version = it.metaData.getInt(CUSTOM_ORION_EXT_SVC_API_LEVEL_METADATA_KEY, -1).also { version ->
                    if (version == -1) {
                        Timber.w("Package: %s, service: %s has incorrect metadata %s value", it.packageName, it.name, CUSTOM_ORION_EXT_SVC_API_LEVEL_METADATA_KEY)
                    }
                }
                // If a package name appears twice in authData, its services are listed twice;
                // associate keeps a single entry per ComponentName.
                ComponentName(it.packageName, it.name) to version
            }

    fun getCustomOrionExtSvcComponent(context: Context, authData: List<Pair<String, String?>>?): Pair<ComponentName, Int>? {
        // If provided empty authData, just skip checking
        if (authData.isNullOrEmpty()) return null

        val packageNames = authData.map { it.first }
        // Returns null when no authorized package exposes a service with the API level metadata.
        val customOrionExtSvcs = getCustomOrionExtSvcs(context, packageNames).takeIf { it.isNotEmpty() } ?: return null

        customOrionExtSvcs.forEach { (component, version) ->
            // Certificates authorized for this service's package
            val packageName = component.packageName
            val certificates = filterByPackageName(authData, packageName)
            // For example, authData [("pkg", "*")] accepts any service in "pkg" whatever its
            // signing certificate.
            if (certificates.contains(null) || certificates.contains("") || certificates.contains(WILDCARD_CERTIFICATE)) {
                Timber.d("Found custom OrionExtSvc matching wildcard certificate: %s/%s", component.packageName, component.className)
                return component to version
            }
            // If reading the certificate throws, this service is skipped and the loop goes on to
            // the next candidate.
            val certificateSHA1Fingerprint = try {
                AppCertUtils.getAppCertificateSHA1Fingerprint(context, packageName)
            } catch (e: Exception) {
                // Certificate could not be read, skip and continue
                return@forEach
            }

            if (certificates.contains(certificateSHA1Fingerprint)) {
                Timber.d("Found custom OrionExtSvc: %s/%s", packageName, component.className)
                return component to version
            }
        }

        return null
    }

    /**
     * Gives the set of certificate entries listed for one package; the set may contain null.
     */
    private fun filterByPackageName(authData: List<Pair<String, String?>>?, packageName: String) =
        authData?.filter { it.first == packageName }?.map { it.second }?.toSet() ?: emptySet()
}
