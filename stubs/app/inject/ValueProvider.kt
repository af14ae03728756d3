// javax.inject.Provider under the third name the code gives it (app.call2.ProviderFactory); the same stand-in as
// InstanceProvider.
package app.inject

typealias ValueProvider = InstanceProvider
