package network

import okhttp3.Interceptor
import okhttp3.Response

/** The interceptor every ApiClient carries; requests go out as ApiClient built them. */
object AppInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
