/*
 * Turns a family, weight, style and synthesis request into a loaded typeface, with an LRU cache in
 * front of the font provider. resolve shifts the weight by the interceptor's offset and passes a
 * TypefaceRequest to loadFont. loadFont returns a cached loaded result, or else asks the
 * FontProvider for a named or default typeface and caches the result. The cache and its lock come
 * from the static FontCacheHolder.cache, so every FontResolver shares entries.
 */
package app.font;

import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.compose.ui.text.platform.DispatcherKt;
import androidx.compose.ui.text.platform.SynchronizedObject;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import p1.v_2;

@SuppressWarnings("unchecked")
public final class FontResolver implements FontResolverApi {
    public final pb.ServiceHelper lock;
    public final AndroidFontResolveInterceptor interceptor;
    public final v_2 cache;
    public final FontScopeHolder scopeHolder;
    /**
     * loadFont casts its field a to the FontProvider that creates typefaces.
     */
    public final s0.e_2 loader;

    public FontResolver(pb.ServiceHelper serviceHelper, AndroidFontResolveInterceptor androidFontResolveInterceptor) {
        v_2 captchaClient = FontCacheHolder.cache;
        Object obj = FontScopeHolder.DEFAULT_HANDLER;
        FontScopeHolder fontScopeHolder = new FontScopeHolder();
        EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
        // The context combines the empty exception handler with the Compose font cache dispatcher;
        // the SupervisorJob added below keeps one failed child from cancelling the others.
        CoroutineContext context = FontScopeHolder.DEFAULT_HANDLER.plus(DispatcherKt.getFontCacheManagementDispatcher()).plus(emptyContext);
        emptyContext.get(Job.Key);
        fontScopeHolder.scope = CoroutineScopeKt.CoroutineScope(context.plus(SupervisorKt.SupervisorJob(null)));
        s0.e_2 holder = new s0.e_2(3);
        this.lock = serviceHelper;
        this.interceptor = androidFontResolveInterceptor;
        this.cache = captchaClient;
        this.scopeHolder = fontScopeHolder;
        this.loader = holder;
        // The default-typeface lookup: the same request with no family.
        Function1<TypefaceRequest, Object> createDefaultTypeface = request -> resolve(null, request.getFontWeight(), request.getFontStyle(), request.getFontSynthesis()).getValue();
    }

    public final FontLoadResult loadFont(TypefaceRequest typefaceRequest) {
        FontLoadResult fontLoadResult;
        v_2 captchaClient = this.cache;
        // The provider call runs outside this lock, so other lookups are not blocked during a
        // load; if two threads load the same request, the first result put is the one kept in the
        // cache.
        synchronized ((SynchronizedObject) captchaClient.b) {
            FontLoadResult resourceMap = (FontLoadResult) ((LruCache<Object, Object>) captchaClient.c).get(typefaceRequest);
            if (resourceMap != null) {
                // A result that is not loaded is evicted and loaded again; with the only
                // FontLoadResult constructor setting loaded, any hit is returned.
                if (resourceMap.loaded) {
                    return resourceMap;
                }
                ((LruCache<Object, Object>) captchaClient.c).remove(typefaceRequest);
            }
        }
        try {
            this.scopeHolder.getClass();
            FontFamily fontFamily = typefaceRequest.getFontFamily();
            FontProvider fontProvider = (FontProvider) this.loader.a;
            FontWeight fontWeight = typefaceRequest.getFontWeight();
            int i = typefaceRequest.getFontStyle();
            // null and DefaultFontFamily use the default typeface, a NamedFontFamily uses its
            // named one, and any other family kind leaves the result null and fails.
            if (fontFamily != null && !(fontFamily instanceof DefaultFontFamily)) {
                if (fontFamily instanceof NamedFontFamily) {
                    Typeface x = fontProvider.createNamedTypeface((NamedFontFamily) fontFamily, fontWeight, i);
                    fontLoadResult = new FontLoadResult(x);
                } else {
                    fontLoadResult = null;
                }
            } else {
                Typeface x2 = fontProvider.createDefaultTypeface(fontWeight, i);
                fontLoadResult = new FontLoadResult(x2);
            }
            if (fontLoadResult == null) {
                // Caught by the catch below and rethrown wrapped, so callers always see an
                // IllegalStateException with this message.
                throw new IllegalStateException("Could not load font");
            }
        } catch (Exception e) {
            // A failed load caches nothing, so the next request for the same key tries again.
            throw new IllegalStateException("Could not load font", e);
        }
        synchronized ((SynchronizedObject) captchaClient.b) {
            // Stores only when no entry exists, keeping one that a concurrent load already put.
            if (((LruCache<Object, Object>) captchaClient.c).get(typefaceRequest) == null && fontLoadResult.loaded) {
                ((LruCache<Object, Object>) captchaClient.c).put(typefaceRequest, fontLoadResult);
            }
        }
        return fontLoadResult;
    }

    @Override
    public final FontLoadResult resolve(FontFamily fontFamily, FontWeight fontWeight, int i, int i2) {
        FontWeight fontWeight2;
        AndroidFontResolveInterceptor androidFontResolveInterceptor = this.interceptor;
        androidFontResolveInterceptor.getClass();
        int i3 = androidFontResolveInterceptor.fontWeightAdjustment;
        // Any other offset changes the weight; e.g. 400 with offset 300 gives 700, which q0.p_2.k
        // receives with the bounds 1 and 1000.
        if (i3 == 0 || i3 == Integer.MAX_VALUE) {
            fontWeight2 = fontWeight;
        } else {
            fontWeight2 = new FontWeight(q0.p_2.k(fontWeight.getWeight() + i3, 1, 1000));
        }
        this.lock.getClass();
        // The request is the cache key and carries the adjusted weight, so two calls whose weights
        // adjust to the same value share an entry.
        return loadFont(new TypefaceRequest(fontFamily, fontWeight2, i, i2, null));
    }
}
