/*
 * Describes a region by four optional corner points plus rotation, width, height, type and status,
 * and every field has a default. Because type is a val, it can be set only when the box is
 * constructed or copied.
 */
package com.meltavel.loaddoc.schema

data class BoundingBox(
  var topLeft: Point2f? = null,
  var topRight: Point2f? = null,
  var bottomRight: Point2f? = null,
  var bottomLeft: Point2f? = null,
  var rotation: Int? = 0,
  var width: Int? = 0,
  var height: Int? = 0,
  val type: String? = "perspective",
  var status: Int? = 1
) {
  /**
   * Takes only corners and size, and fills in rotation 0, type "perspective" and status 1.
   */
  constructor(
    topLeft: Point2f? = null,
    topRight: Point2f? = null,
    bottomRight: Point2f? = null,
    bottomLeft: Point2f? = null,
    width: Int? = 0,
    height: Int? = 0
  ) : this(
    topLeft,
    topRight,
    bottomRight,
    bottomLeft,
    rotation = 0,
    width,
    height,
    type = "perspective",
    1
  )
}
