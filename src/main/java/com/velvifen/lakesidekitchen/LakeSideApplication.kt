package com.velvifen.lakesidekitchen

import android.app.Application
import androidx.work.Configuration
import com.velvifen.lakesidekitchen.core.AppContainer

/** Builds the app's container; WorkManager initialises itself on demand from this configuration. */
class LakeSideApplication : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        AppContainer.init(this)
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
