// Stands in for the purchases listener that app.camera.CallbackAdapter's onResult feeds (Play Billing's
// purchases-updated callback under the name the code gives it): update takes the purchases a query returned.
package purchases

interface CaptchaClient {
    fun update(purchases: List<*>, fromQuery: Boolean)
}
