/*
 * Builds the sign-in screen as a composable that the JVM facade class AccountScreenKt shares with
 * other files. SignInContent keeps the typed inputs and the tab choice in local Compose state. It
 * reads view-model values (codeSent, callCandidates, devCode, errorMessage,
 * savedCredentialAvailable) to pick which section to show. Each button passes the current local
 * inputs to a ChatViewModel action. Two effects run alongside: one loads a Google token once, and
 * one starts or stops an SMS code listener as codeSent changes.
 */
@file:JvmName("AccountScreenKt")
@file:JvmMultifileClass

package app.actions

import android.app.Activity
import android.content.Context
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.welvitro.android.R
import com.google.firebase.FirebaseApp
import app.media2.AccountRecoverySection
import app.media2.AccountScreens
import app.media2.AuthButtonShape
import app.media2.AuthDivider
import app.media2.AuthNotice
import app.media2.ChatViewModel
import app.media2.GoogleVerificationField
import app.media2.SmsSignInSection
import app.media2.authButtonColors
import app.media2.authTextFieldColors
import app.media2.friendlyErrorMessage
import app.media2.getBackgroundColor
import app.media2.getTileSecondaryTextColor
import app.media2.getTileTextColor
import app.media2.showPrivacyPolicy
import app.media2.showTermsOfService

@Composable
fun SignInContent(viewModel: ChatViewModel) {
    // The tab choice and the recovery flag use rememberSaveable, so they survive a configuration
    // change. The text inputs below use plain remember and reset to their initial values when the
    // activity is recreated.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    var showRecovery by rememberSaveable { mutableStateOf(false) }
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // The phone field starts prefilled with a country prefix, so the user types only the rest of
    // the number.
    var phone by remember { mutableStateOf("+90") }
    var smsCode by remember { mutableStateOf("") }
    // This stays empty until the LaunchedEffect below fills it; while it is blank, the Google
    // verification field is not shown.
    var googleToken by remember { mutableStateOf("") }
    var googleVerification by remember { mutableStateOf("") }
    val context: Context = LocalContext.current
    val density = LocalDensity.current
    val windowInfo = LocalWindowInfo.current
    // containerSize is in pixels, so it is converted to dp and truncated to an Int. For example,
    // 1000 px at density 2.5 gives 400 dp, which is below 480 and makes the layout compact.
    val screenHeightDp = with(density) { windowInfo.containerSize.height.toDp() }.value.toInt()

    // Short screens get a smaller logo, title and spacing
    val compact = screenHeightDp < 480
    // A compact screen roughly halves the logo (112 to 56 dp) and shrinks the title, subtitle and
    // paddings to match.
    val logoSize = if (compact) 56 else 112
    val logoSpacing = if (compact) 2 else 14
    val titleSize = if (compact) 26 else 32
    val subtitleSize = if (compact) 13 else 15
    val subtitleBottomPadding = if (compact) 4 else 16
    val verticalPadding = if (compact) 4 else 16
    // One shared modifier caps every form row at 520 dp and fills narrower screens, so the fields,
    // buttons and tabs line up.
    val formModifier = Modifier.widthIn(max = 520.dp).fillMaxWidth()

    // Runs once when SignInContent enters composition. A null token becomes "", which keeps the
    // Google verification UI hidden.
    LaunchedEffect(Unit) {
        googleToken = viewModel.loadGoogleToken().orEmpty()
    }
    val codeSent = viewModel.codeSent.value
    // Keyed on codeSent, so each change first disposes the old effect, which stops the listener.
    // The new effect then starts a listener only when a code has been sent. Disposal also runs
    // when the screen leaves composition, even if no listener was started.
    DisposableEffect(codeSent) {
        // A received code is written into smsCode. That fills the code field and can enable the
        // verify button without any typing.
        if (codeSent) viewModel.listenForSmsCode(context) { smsCode = it }
        onDispose { viewModel.stopSmsCodeListener(context) }
    }

    // The background is applied before the inset paddings, so its colour also fills behind the
    // system bars. imePadding comes before verticalScroll so that the form can scroll above the
    // keyboard. The final padding lies inside the scrolling content.
    Column(
        Modifier
            .fillMaxSize()
            .background(getBackgroundColor())
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = verticalPadding.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painterResource(R.drawable.ic_whyo_mark),
            contentDescription = "Whyo",
            modifier = Modifier.size(logoSize.dp),
            contentScale = ContentScale.Fit
        )
        Spacer(Modifier.height(logoSpacing.dp))
        Text(
            "Whyo",
            color = getTileTextColor(),
            fontSize = titleSize.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = (-0.5).sp
        )
        Text(
            "SMS ile gir, ad\u0131 i\u00e7eride belirle.",
            modifier = Modifier.padding(bottom = subtitleBottomPadding.dp),
            color = getTileSecondaryTextColor(),
            fontSize = subtitleSize.sp,
            lineHeight = 20.sp
        )
        AuthNotice(viewModel, formModifier)
        AuthDivider(formModifier)

        // Sign-in method tabs
        Row(formModifier, horizontalArrangement = Arrangement.Center) {
            // Both tabs are disabled while the view model is busy, so the sign-in method cannot
            // change mid-request. The bold weight marks the active tab.
            TextButton(onClick = { selectedTab = 0 }, enabled = !viewModel.isBusy()) {
                Text("SMS", fontWeight = if (selectedTab == 0) FontWeight.Bold else FontWeight.Normal)
            }
            // Switching to the password tab also clears any error left over from the SMS flow.
            TextButton(
                onClick = {
                    selectedTab = 1
                    viewModel.clearError()
                },
                enabled = !viewModel.isBusy()
            ) {
                Text("\u015eifre", fontWeight = if (selectedTab == 1) FontWeight.Bold else FontWeight.Normal)
            }
        }

        // Tab 0 shows the Firebase SMS section when Firebase is set up on this device, else the
        // phone/code form below, whose code comes from the backend. Any other tab shows recovery
        // when showRecovery is set, otherwise the password form. showRecovery survives tab
        // switches, so returning to the password tab reopens recovery.
        // A phone sign-in the registration lock stopped asks for the account's PIN first.
        if (viewModel.callCandidates.value) {
            // A pending registration lock takes precedence over both tabs, so the selected tab is
            // ignored until callCandidates becomes false.
            AccountScreens.showRegistrationLock(viewModel, formModifier)
        } else if (selectedTab == 0 && FirebaseApp.getApps(context).isNotEmpty()) {
            SmsSignInSection(viewModel, formModifier)
        } else if (selectedTab == 0) {
            // Phone entry is shown until the view model reports that a code was sent. After that,
            // the code entry step replaces it.
            if (!viewModel.codeSent.value) {
                OutlinedTextField(
                    value = phone,
                    onValueChange = { phone = it },
                    modifier = formModifier,
                    label = { Text("Telefon") },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = authTextFieldColors()
                )
                if (googleToken.isNotBlank()) {
                    Text(
                        "Google do\u011frulama",
                        modifier = Modifier.padding(top = 8.dp),
                        color = getTileSecondaryTextColor(),
                        fontSize = 12.sp
                    )
                    // The callback only stores the verification result. It reaches the backend
                    // through requestCode, which receives "" if the field was never used.
                    GoogleVerificationField(googleToken, { googleVerification = it })
                }
                // The phone string is passed as typed, including the prefilled prefix; this form
                // does no validation.
                Button(
                    onClick = { viewModel.requestCode(context, phone, googleVerification) },
                    modifier = formModifier.padding(top = 12.dp).height(50.dp),
                    enabled = !viewModel.isBusy(),
                    shape = AuthButtonShape,
                    colors = authButtonColors()
                ) {
                    Text(if (viewModel.isBusy()) "Bekle..." else "Kod g\u00f6nder")
                }
                // Receives the current phone value so that the view model can cancel the sign-in
                // for that number.
                TextButton(
                    onClick = { viewModel.cancelPhoneSignIn(phone) },
                    enabled = !viewModel.isBusy()
                ) {
                    Text("Geri")
                }
            } else {
                // The phone value is still kept in local state during this step, and both
                // verifyCode and resendCode use it.
                OutlinedTextField(
                    value = smsCode,
                    onValueChange = { smsCode = it },
                    modifier = formModifier,
                    label = { Text("SMS kodu") },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = authTextFieldColors()
                )
                Text(
                    "SMS gelince kod otomatik doldurulur. Do\u011frulay\u0131nca uygulamaya girersin.",
                    modifier = Modifier.padding(top = 6.dp),
                    color = getTileSecondaryTextColor(),
                    fontSize = 12.sp
                )
                // Shown only when the view model holds a non-null devCode.
                viewModel.devCode.value?.let { devCode ->
                    Text(
                        "Geli\u015ftirme kodu: " + devCode,
                        color = getTileSecondaryTextColor(),
                        fontSize = 12.sp
                    )
                }
                Button(
                    onClick = { viewModel.verifyCode(phone, smsCode) },
                    modifier = formModifier.padding(top = 12.dp).height(50.dp),
                    enabled = !viewModel.isBusy() && smsCode.length in 5..6,
                    shape = AuthButtonShape,
                    colors = authButtonColors()
                ) {
                    Text("Do\u011frula")
                }
                // Unlike the other actions, resend is not disabled while busy.
                TextButton(onClick = { viewModel.resendCode(phone) }) {
                    Text("Kodu tekrar g\u00f6nder")
                }
                // smsCode is cleared before returning to phone entry, so an old code does not
                // reappear in the field if the code step is shown again.
                TextButton(onClick = {
                    smsCode = ""
                    viewModel.editPhoneNumber()
                }) {
                    Text("Numaray\u0131 de\u011fi\u015ftir")
                }
            }
        } else if (showRecovery) {
            // Going back clears showRecovery and the error, so the password form shows again
            // without the recovery section's message.
            AccountRecoverySection(viewModel, formModifier, onBack = {
                showRecovery = false
                viewModel.clearError()
            })
        } else {
            OutlinedTextField(
                value = username,
                onValueChange = { username = it },
                modifier = formModifier.padding(top = 8.dp),
                label = { Text("Kullan\u0131c\u0131 ad\u0131") },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = authTextFieldColors()
            )
            // The input is masked and the keyboard shows a Done key. No keyboardActions are set,
            // so pressing Done does not call signIn.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                modifier = formModifier.padding(top = 8.dp),
                label = { Text("\u015eifre") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = authTextFieldColors()
            )
            Button(
                onClick = { viewModel.signIn(username, password) },
                modifier = formModifier.padding(top = 16.dp).height(50.dp),
                enabled = !viewModel.isBusy(),
                shape = AuthButtonShape,
                colors = authButtonColors()
            ) {
                Text(if (viewModel.isBusy()) "Bekle..." else "Giri\u015f yap")
            }
            // Sets showRecovery, which swaps this form for the recovery section on the next
            // composition.
            TextButton(
                onClick = {
                    showRecovery = true
                    viewModel.clearError()
                },
                modifier = formModifier,
                enabled = !viewModel.isBusy()
            ) {
                Text("\u015eifremi unuttum")
            }
            // LocalActivity is null when there is no hosting Activity; the saved-credential button
            // is hidden in that case.
            val activity: Activity? = LocalActivity.current
            // This effect sits inside the password branch, so it runs again each time that branch
            // re-enters composition, for example after a tab switch or after returning from
            // recovery.
            LaunchedEffect(Unit) {
                viewModel.checkSavedCredentials()
            }
            // Both conditions must hold: the view model has found a saved credential, and an
            // Activity is available to pass to signInWithSavedCredential.
            if (viewModel.savedCredentialAvailable.value && activity != null) {
                TextButton(
                    onClick = { viewModel.signInWithSavedCredential(activity) },
                    modifier = formModifier.padding(top = 4.dp),
                    enabled = !viewModel.isBusy()
                ) {
                    Text("Kay\u0131tl\u0131 hesapla gir")
                }
            }
            Text(
                "\u0130lk giri\u015f SMS ile. Kullan\u0131c\u0131 ad\u0131 ve \u015fifreyi i\u00e7eride belirlersin.",
                modifier = Modifier.padding(top = 8.dp),
                color = getTileSecondaryTextColor(),
                fontSize = 12.sp
            )
        }

        // Any view-model error is shown below whichever section is active, after
        // friendlyErrorMessage maps it. The error uses a fixed colour rather than the theme
        // helpers used for the other text.
        viewModel.errorMessage.value?.let { msg ->
            Text(
                friendlyErrorMessage(msg),
                modifier = Modifier.padding(top = 8.dp),
                color = Color(0xFFF15C6D)
            )
        }
        // The terms notice and its two links appear under every section, whatever the tab or flow
        // state.
        Text(
            "Devam ederek ko\u015fullar\u0131 ve gizlilik politikas\u0131n\u0131 kabul edersin.",
            modifier = Modifier.padding(top = 16.dp),
            color = getTileSecondaryTextColor(),
            fontSize = 12.sp
        )
        Row {
            // The terms and privacy buttons each pass the composition's context to their helper
            // and are never disabled.
            TextButton(onClick = { showTermsOfService(context) }) {
                Text("Ko\u015fullar")
            }
            TextButton(onClick = { showPrivacyPolicy(context) }) {
                Text("Gizlilik")
            }
        }
    }
}
