/*
 * Hosts the Compose UI: the activity gets its AppViewModel through AppViewModel.Factory, built
 * with the Application, and hands it to LakeSideApp as the whole screen content.
 */
package com.velvifen.lakesidekitchen

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.velvifen.lakesidekitchen.ui.LakeSideApp
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

class MainActivity : ComponentActivity() {
    private val viewModel: AppViewModel by viewModels { AppViewModel.Factory(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { LakeSideApp(viewModel) }
    }
}
