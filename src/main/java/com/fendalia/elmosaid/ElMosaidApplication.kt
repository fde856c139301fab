package com.fendalia.elmosaid

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class ElMosaidApplication : Hilt_ElMosaidApplication(), Configuration.Provider {
    // Handed to WorkManager, which initialises itself on demand from this configuration.
    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        // Hilt is initialized automatically via the @HiltAndroidApp annotation
    }
}
