/*
 * Collects the view model's status, keeps username and password as local remembered text, and
 * calls login with both on tap. Only a Loading status disables the button and shows a progress
 * bar; Idle, Success and Error all leave the form usable.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.velvifen.lakesidekitchen.core.ResultState
import com.velvifen.lakesidekitchen.ui.components.AppCard
import com.velvifen.lakesidekitchen.ui.components.screenPadding
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

/**
 * Shown while logged out. Messages from the login attempt reach the given snackbar host through
 * LakeSideApp; the button is off while a login is running.
 */
@Composable
fun LoginScreen(viewModel: AppViewModel, snackbarHostState: SnackbarHostState) {
    // The by delegate reads the StateFlow's current value, so each status change recomposes the
    // screen.
    val status by viewModel.status.collectAsState()
    // Plain remember: the typed text lives only as long as this composable stays in composition.
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Only Loading counts; an Error re-enables the button with the typed values kept.
    val loading = status is ResultState.Loading

    // The Scaffold hosts the caller's snackbar state; its inner padding is applied before
    // screenPadding.
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(screenPadding),
            verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The column's spacedBy(14.dp, CenterVertically) centres this title, the tagline and
            // the card as one group.
            Text(
                "Lakeside Kitchen",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.ExtraBold,
                color = MaterialTheme.colorScheme.primary
            )
            Text(
                "Sign in to record daily sales and expenses.",
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f)
            )
            // The fields and the button sit in one AppCard, stacked with its 8.dp gaps.
            AppCard {
                OutlinedTextField(
                    value = username,
                    onValueChange = { username = it },
                    label = ComposableSingletonsLoginScreen.usernameLabel,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // PasswordVisualTransformation masks only what is drawn; password still holds the
                // plain text passed to login.
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = ComposableSingletonsLoginScreen.passwordLabel,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Button(
                    onClick = { viewModel.login(username, password) },
                    enabled = !loading,
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    content = ComposableSingletonsLoginScreen.loginButtonContent
                )
                // An indeterminate bar below the button, present only while the status is Loading.
                if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
            }
        }
    }
}
