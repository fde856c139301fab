/*
 * Runs MainActivity once inside Robolectric on a 360 by 640 dp screen. It gives the activity about
 * three seconds of main-looper time, then draws the window into a bitmap and writes it as a PNG.
 * The path is relative to the working directory.
 */
package com.fendalia.elmosaid

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The README's start command, not a test: launches MainActivity in Robolectric (the app's host
 * here) against the backend named by -Delmosaid.api.url, lets it settle, and saves a picture of
 * the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class LaunchApp {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each round advances the main looper by 100 ms and sleeps 100 ms of real time, so replies
        // from background threads get posted and handled.
        repeat(30) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(100)
        }
        val view = activity.window.decorView
        // Native graphics mode makes draw produce real pixels, so the PNG shows the screen and not
        // a blank image.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val picture = File("target/screen.png")
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${picture.absolutePath}")
    }
}
