/*
 * Exposes CrosshairView to React Native under the component name "Crosshair" and forwards each
 * string prop straight to the matching view property. The setters only store values. The redraw is
 * triggered once per batch of prop updates in onAfterUpdateTransaction, so draw sees all the props
 * of a batch together rather than a half-updated set.
 */
package com.meltavel.loaddoc.svg

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class CrosshairViewManager : SimpleViewManager<CrosshairView>() {
    override fun getName(): String {
        return "Crosshair"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): CrosshairView {
        return CrosshairView(reactContext)
    }

    /**
     * Runs after every prop in a batch has been applied. Without this invalidate, the view would
     * keep showing the old shapes, because its property setters do not request a redraw.
     */
    override fun onAfterUpdateTransaction(view: CrosshairView) {
        super.onAfterUpdateTransaction(view)
        view.invalidate()
    }

    /**
     * The "points" prop carries the "width,height" size string, not a point list, and fills
     * dimensions.
     */
    @ReactProp(name = "points")
    fun setPoints(crosshairView: CrosshairView, value: String) {
        crosshairView.dimensions = value
    }

    /**
     * Each shape prop must hold a non-empty point list before the first draw, because the view
     * throws on an empty string.
     */
    @ReactProp(name = "topHalf")
    fun setTopHalf(crosshairView: CrosshairView, value: String) {
        crosshairView.topHalf = value
    }

    @ReactProp(name = "bottomHalf")
    fun setBottomHalf(crosshairView: CrosshairView, value: String) {
        crosshairView.bottomHalf = value
    }

    @ReactProp(name = "leftBox")
    fun setLeftBox(crosshairView: CrosshairView, value: String) {
        crosshairView.leftBox = value
    }

    @ReactProp(name = "rightBox")
    fun setRightBox(crosshairView: CrosshairView, value: String) {
        crosshairView.rightBox = value
    }

    @ReactProp(name = "leftBracket")
    fun setLeftBracket(crosshairView: CrosshairView, value: String) {
        crosshairView.leftBracket = value
    }

    @ReactProp(name = "rightBracket")
    fun setRightBracket(crosshairView: CrosshairView, value: String) {
        crosshairView.rightBracket = value
    }

    @ReactProp(name = "topBracket")
    fun setTopBracket(crosshairView: CrosshairView, value: String) {
        crosshairView.topBracket = value
    }

    @ReactProp(name = "bottomBracket")
    fun setBottomBracket(crosshairView: CrosshairView, value: String) {
        crosshairView.bottomBracket = value
    }
}
