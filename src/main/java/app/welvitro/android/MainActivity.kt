package app.welvitro.android

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import app.call4.PictureInPictureController
import app.media2.ChatViewModel

/**
 * The launcher activity: owns the ChatViewModel that every screen of the app reads. A FragmentActivity, so
 * the biometric prompt can show over it.
 */
class MainActivity : FragmentActivity() {
    val viewModel: ChatViewModel by viewModels()

    /** Picture-in-picture for an ongoing call; made once the window exists. */
    internal lateinit var callPip: PictureInPictureController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callPip = PictureInPictureController(this)
    }
}
