/*
 * Hazardous-material categories, each keyed by a numeric string id. getHazmatTypeById returns null
 * for unknown ids such as "12".
 */
package com.talnemex.pscoresdk.data.navigation

enum class HazmatType(val id: String) {
  CORROSIVE("1"),
  EXPLOSIVE_FLAMMABLE("2"),
  EXPLOSIVES("3"),
  FLAMMABLE("4"),
  FLAMMABLE_SOLID("5"),
  GAS("6"),
  HARMFUL_FOR_WATER("7"),
  ORGANIC("8"),
  POISONOUS_INHALATION("9"),
  POISON("10"),
  RADIOACTIVE("11"),
  ;

  companion object {
    @JvmStatic
    fun getHazmatTypeById(id: String): HazmatType? = entries.find { it.id == id }
  }
}
