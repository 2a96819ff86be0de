/*
 * Wraps the mobile settings in one nullable field, null by default.
 */
package com.meltavel.loaddoc.schema

data class MobileSettingsEntity(
        var mobileSettings: MobileSettings? = null
)
