package app.welvitro.android

import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import app.media2.ChatViewModel

/** The launcher activity: owns the ChatViewModel that every screen of the app reads. */
class MainActivity : ComponentActivity() {
    val viewModel: ChatViewModel by viewModels()
}
