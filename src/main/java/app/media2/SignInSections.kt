/*
 * Draws the sign-in screen's shared pieces and its two self-contained forms: phone sign-in and
 * e-mail password reset. The phone form keeps only the typed number and code in remembered state.
 * Everything else comes from the FirebasePhoneFlow's state, and its codeSent flag switches between
 * the number step and the code step. The recovery form switches on its own codeSent state, which
 * startPasswordRecovery receives and can set. Both forms disable their main buttons while the view
 * model reports it is busy. The two link helpers swallow a missing handler.
 */
package app.media2

import app.coroutines.SuspendTask
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.compose.LocalLifecycleOwner
import support.CallbackAdapter
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.AuthActions
import app.welvitro.android.sms.FirebasePhoneFlow
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.key
import androidx.compose.ui.viewinterop.AndroidView
import app.action.MultiActionCallback
import kotlinx.coroutines.delay

// The pieces SignInContent draws around and inside its forms.

val AuthButtonShape = RoundedCornerShape(14.dp)

/**
 * Every Button in this file pairs these colours with AuthButtonShape; the TextButtons use neither.
 */
@Composable
fun authButtonColors(): ButtonColors = ChatTheme.buildShapes()

/**
 * All five outlined fields in the forms below take these colours along with a 14 dp rounded shape.
 */
@Composable
fun authTextFieldColors(): TextFieldColors = ChatTheme.buildColors()

/** The last status line (e.g. after a password reset) above the forms; nothing when there is none. */
@Composable
fun AuthNotice(viewModel: ChatViewModel, modifier: Modifier) {
    // A null status returns before any layout, so the notice takes no space at all.
    val notice = viewModel.statusMessage.value ?: return
    Text(notice, modifier.padding(bottom = 8.dp), color = getTileSecondaryTextColor(), fontSize = 13.sp)
}

@Composable
fun AuthDivider(modifier: Modifier) {
    HorizontalDivider(modifier.padding(vertical = 8.dp), color = getOutlineColor())
}

/** The reCAPTCHA widget for [siteKey] in a WebView (MultiActionCallback builds it); a solved challenge's token goes to [onToken]. */
@Composable
fun GoogleVerificationField(siteKey: String, onToken: (String) -> Unit) {
    // Wrapping the view in key(siteKey) discards the old WebView and runs the factory again when
    // the site key changes. Without it, AndroidView would run its factory only once for this slot.
    key(siteKey) {
        @Suppress("UNCHECKED_CAST")
        AndroidView(factory = MultiActionCallback(28, siteKey, onToken) as (Context) -> WebView, modifier = Modifier.fillMaxWidth().height(78.dp))
    }
}

/**
 * Phone sign-in through Firebase: the number gets an SMS code, the code an ID token, and the
 * backend trades the token for a session (ChatViewModel.signInWithPhoneToken).
 */
@Composable
fun SmsSignInSection(viewModel: ChatViewModel, modifier: Modifier) {
    val activity = LocalActivity.current
    // The flow is remembered for as long as the section stays composed, and its callback signs in
    // only when the token is non-null.
    val flow = remember { FirebasePhoneFlow { token -> if (token != null) viewModel.signInWithPhoneToken(token) } }
    // The number field starts already filled with +90.
    var phone by remember { mutableStateOf("+90") }
    var code by remember { mutableStateOf("") }
    val state = flow.state
    // The flow takes up a waiting send when the screen is back (after the reCAPTCHA page) and ends with the section.
    val lifecycleOwner = LocalLifecycleOwner.current
    // CallbackAdapter kind 12 builds this effect. A change of owner, activity or flow disposes it
    // and builds it again.
    DisposableEffect(lifecycleOwner, activity, flow) {
        CallbackAdapter(lifecycleOwner, activity, flow, 12).invoke(Unit) as DisposableEffectResult
    }
    // While the code is awaited, the SMS that brings it fills the field (SMS Retriever, as the backend-code form does).
    val context = LocalContext.current
    // This effect is keyed on codeSent. When codeSent turns true, the listener starts and each
    // received code replaces the field. Any change of codeSent runs the previous onDispose, so
    // returning to the number step also stops the listener.
    DisposableEffect(state.codeSent) {
        if (state.codeSent) viewModel.listenForSmsCode(context) { code = it }
        onDispose { viewModel.stopSmsCodeListener(context) }
    }
    // The resend countdown runs while a code is on its way or awaited.
    LaunchedEffect(state.sending, state.codeSent) {
        // Because the effect is keyed on both flags, any change to either cancels the countdown
        // and starts it again. Nothing runs once both flags are false.
        if (state.sending || state.codeSent) SuspendTask(28, flow).invoke(this)
    }
    // Which step shows depends only on flow.state.codeSent, never on local state.
    if (!state.codeSent) {
        OutlinedTextField(
            value = phone,
            onValueChange = { phone = it },
            modifier = modifier,
            label = { Text("Telefon") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = authTextFieldColors()
        )
        // Without a host activity the button is disabled, and the click also checks for one before
        // sending.
        Button(
            onClick = { if (activity != null) flow.send(activity, phone) },
            modifier = modifier.padding(top = 12.dp),
            enabled = activity != null && !state.sending && !viewModel.isBusy(),
            shape = AuthButtonShape,
            colors = authButtonColors()
        ) {
            Text(if (state.sending) "G\u00f6nderiliyor\u2026" else "SMS kodu g\u00f6nder")
        }
    } else {
        Text(state.phone, color = getTileSecondaryTextColor(), fontSize = 13.sp)
        // Input is reduced to digits and cut to six. For example, pasting "12 34-567" leaves
        // "123456".
        OutlinedTextField(
            value = code,
            onValueChange = { code = it.filter(Char::isDigit).take(6) },
            modifier = modifier,
            label = { Text("SMS kodu") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = authTextFieldColors()
        )
        // Verify is enabled only at exactly six digits, so together with the filter above a
        // partial code can never be submitted.
        Button(
            onClick = { flow.verify(code) },
            modifier = modifier.padding(top = 12.dp),
            enabled = code.length == 6 && !state.verifying && !viewModel.isBusy(),
            shape = AuthButtonShape,
            colors = authButtonColors()
        ) {
            // The busy label also covers the view model's sign-in with the token that verification
            // produced.
            Text(if (state.verifying || viewModel.isBusy()) "Do\u011frulan\u0131yor\u2026" else "Do\u011frula ve gir")
        }
        // Resend uses the number the flow stored, not the editable field, and stays disabled until
        // retrySeconds reaches 0.
        TextButton(
            onClick = { if (activity != null) flow.send(activity, state.phone) },
            enabled = activity != null && state.retrySeconds == 0 && !state.verifying
        ) {
            // For example, retrySeconds 42 shows "(42 sn)" after the label, while 0 shows the
            // plain label.
            Text(if (state.retrySeconds > 0) "Kodu tekrar g\u00f6nder (${state.retrySeconds} sn)" else "Kodu tekrar g\u00f6nder")
        }
        // The typed code is cleared first, so a different number starts with an empty code field.
        TextButton(onClick = {
            code = ""
            flow.cancel()
        }) {
            Text("Numaray\u0131 de\u011fi\u015ftir")
        }
    }
    // The flow's error shows below whichever step is visible.
    state.error?.let { Text(it, modifier.padding(top = 8.dp), color = getErrorColor(), fontSize = 13.sp) }
}

/** Password reset by e-mail: a code goes to the address, then code and new password reset it. */
@Composable
fun AccountRecoverySection(viewModel: ChatViewModel, modifier: Modifier, onBack: () -> Unit) {
    val email = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // codeSent and result are Any? states written by startPasswordRecovery and AuthActions. This
    // section only reads them: codeSent through != true and result through a cast to String?.
    val codeSent = remember { mutableStateOf<Any?>(false) }
    val result = remember { mutableStateOf<Any?>(null) }
    Text("\u015eifreni yenile", modifier.padding(top = 8.dp), color = getTileTextColor(), fontWeight = FontWeight.Bold)
    OutlinedTextField(
        value = email.value,
        onValueChange = { email.value = it },
        modifier = modifier.padding(top = 8.dp),
        label = { Text("E-posta") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = authTextFieldColors()
    )
    // Anything other than exactly true, including null, counts as not yet sent.
    if (codeSent.value != true) {
        Button(
            onClick = { viewModel.startPasswordRecovery(email.value, codeSent) },
            modifier = modifier.padding(top = 12.dp),
            enabled = !viewModel.isBusy(),
            shape = AuthButtonShape,
            colors = authButtonColors()
        ) {
            Text(if (viewModel.isBusy()) "Bekle..." else "Kod g\u00f6nder")
        }
    } else {
        OutlinedTextField(
            value = code.value,
            onValueChange = { code.value = it },
            modifier = modifier.padding(top = 8.dp),
            label = { Text("E-posta kodu") },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = authTextFieldColors()
        )
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            modifier = modifier.padding(top = 8.dp),
            label = { Text("Yeni \u015fifre") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = authTextFieldColors()
        )
        // AuthActions is the click handler itself. It receives the three inputs together with
        // codeSent and result.
        Button(
            onClick = AuthActions(viewModel, email, code, password, codeSent, result),
            modifier = modifier.padding(top = 12.dp),
            enabled = !viewModel.isBusy(),
            shape = AuthButtonShape,
            colors = authButtonColors()
        ) {
            Text(if (viewModel.isBusy()) "Bekle..." else "\u015eifreyi yenile")
        }
    }
    (result.value as String?)?.let { Text(it, modifier.padding(top = 8.dp), color = getTileSecondaryTextColor(), fontSize = 13.sp) }
    // Going back is disabled while a request is running.
    TextButton(onClick = onBack, enabled = !viewModel.isBusy()) {
        Text("Giri\u015fe d\u00f6n")
    }
}

/** The raw error as the sign-in screen shows it: the server's own text, or a plain word for a network fault. */
fun friendlyErrorMessage(message: String): String = when {
    // Checked first, so any message starting with "HTTP 5" (for example "HTTP 503 …") gets the
    // server text even if it also mentions a timeout.
    message.startsWith("HTTP 5") -> "Sunucu \u015fu an yan\u0131t vermiyor. Biraz sonra tekrar dene."
    // These matches ignore case, so "Read Timed Out" hits "timed out". Everything else, including
    // "HTTP 404", passes through unchanged.
    message.contains("Unable to resolve host", true) || message.contains("Failed to connect", true) ||
        message.contains("timeout", true) || message.contains("timed out", true) ->
        "Sunucuya ula\u015f\u0131lamad\u0131. \u0130nternet ba\u011flant\u0131n\u0131 kontrol et."
    else -> message
}

/**
 * Both links open the same site and differ only in the page segment.
 */
fun showTermsOfService(context: Context) = openSitePage(context, "terms")

fun showPrivacyPolicy(context: Context) = openSitePage(context, "privacy")

// No app handling the link leaves the tap without effect rather than crashing.
private fun openSitePage(context: Context, page: String) {
    runCatching {
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/$page")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
