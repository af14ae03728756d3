package app.chat2;

import android.content.SharedPreferences;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the stored phone verification id on /auth/phone requests and stores the one the server returns. */
public final class AuthPhoneInterceptor implements Interceptor {
    public final SharedPreferences prefs;

    public AuthPhoneInterceptor(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }

    @Override
    public final Response intercept(Interceptor.Chain realInterceptorChain) {
        Request request = realInterceptorChain.request();
        boolean isPhoneAuth = ud.j_2.I0(request.url().encodedPath(), "/auth/phone", false);
        SharedPreferences prefs = this.prefs;
        String verifyId = null;
        if (isPhoneAuth) {
            String string = prefs.getString("phone_verify_id", null);
            // A missing or blank stored id is not sent, and the request goes out unchanged.
            if (string != null && !ud.j_2.R0(string)) {
                Request.Builder builder = request.newBuilder();
                builder.header("X-Example-Verify", string);
                request = builder.build();
            }
        }
        Response proceed = realInterceptorChain.proceed(request);
        // Every response is checked, not only /auth/phone ones. A missing or blank header leaves
        // the stored id untouched.
        String header = proceed.header("X-Example-Verify");
        if (header != null) {
            if (!ud.j_2.R0(header)) {
                verifyId = header;
            }
            if (verifyId != null) {
                // apply() writes asynchronously, so the response is not held up by disk I/O.
                prefs.edit().putString("phone_verify_id", verifyId).apply();
            }
        }
        return proceed;
    }
}
