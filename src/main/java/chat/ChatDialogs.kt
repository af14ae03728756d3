package chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.welvitro.android.R
import u2.q_2

/** A contact's call row (CallScreenContent's last state): the name, and the video or voice call icon; a tap calls. */
object ChatDialogs {
    fun actionRow(name: String, isVideoCall: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) = q_2.call(composer, changed) {
        Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(name, Modifier.weight(1f))
            Icon(painterResource(if (isVideoCall) R.drawable.ic_vec_video else R.drawable.ic_vec_call), contentDescription = null, modifier = Modifier.size(24.dp))
        }
    }
}
