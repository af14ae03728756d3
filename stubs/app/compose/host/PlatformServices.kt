// Stand-in for what Compose ui's composition-local providers take beside the owner, under the name app.compose.host
// gives it: the UriHandler the owner's locals provide.
package app.compose.host

import androidx.compose.ui.platform.UriHandler

typealias PlatformServices = UriHandler
