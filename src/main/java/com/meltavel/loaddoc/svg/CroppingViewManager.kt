/*
 * Exposes CroppingView to React Native as the native component "Cropping" and sets its corners
 * from a single "points" string prop. The prop holds an image size and four corners in pixels.
 * setPoints divides each corner by that size to get the fractions CroppingView draws with, then
 * requests a redraw.
 */
package com.meltavel.loaddoc.svg

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class CroppingViewManager : SimpleViewManager<CroppingView>(){
    override fun getName(): String {
        return "Cropping"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): CroppingView {
        return CroppingView(reactContext)
    }

    @ReactProp(name = "points")
    fun setPoints(croppingView: CroppingView, value: String) {
        // The format is "w,h" followed by the corners top-left, top-right, bottom-right,
        // bottom-left, separated by spaces; with "200,100 20,10 ..." topLeftX is 20/200 = 0.1 and
        // topLeftY is 10/100 = 0.1.
        val split = value.split(" ")
        val sizeStr = split[0]
        val topLeftStr = split[1]
        val topRightStr = split[2]
        val bottomRightStr = split[3]
        val bottomLeftStr = split[4]

        val size = sizeStr.split(",").map(String::toFloat)
        val sizeX = size[0]
        val sizeY = size[1]

        val (topLeftX, topLeftY) = topLeftStr.split(",")
        croppingView.topLeftX = topLeftX.toFloat() / sizeX
        croppingView.topLeftY = topLeftY.toFloat() / sizeY

        val (topRightX, topRightY) = topRightStr.split(",")
        croppingView.topRightX = topRightX.toFloat() / sizeX
        croppingView.topRightY = topRightY.toFloat() / sizeY

        val (bottomRightX, bottomRightY) = bottomRightStr.split(",")
        croppingView.bottomRightX = bottomRightX.toFloat() / sizeX
        croppingView.bottomRightY = bottomRightY.toFloat() / sizeY

        val (bottomLeftX, bottomLeftY) = bottomLeftStr.split(",")
        croppingView.bottomLeftX = bottomLeftX.toFloat() / sizeX
        croppingView.bottomLeftY = bottomLeftY.toFloat() / sizeY

        // postInvalidate queues the redraw and can be called off the UI thread.
        croppingView.postInvalidate()
    }
}
