package com.fendalia.elmosaid

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class ElMosaidApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Hilt is initialized automatically via the @HiltAndroidApp annotation
    }
}
