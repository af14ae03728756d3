// Stands in for reCAPTCHA's request (a SafeParcelable) under the name the code gives it.
package app.recaptcha

typealias RecaptchaRequest = android.os.Parcelable
