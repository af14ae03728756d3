// Stands in for Play services' DynamiteModule.VersionPolicy.IVersions (its members are obfuscated in the served
// library) under the name app.dynamite gives it: a module's local version and its version in Google Play services.
package app.dynamite;

import android.content.Context;

public interface VersionSource {
    int getLocalVersion(Context context, String moduleId);

    int getModuleVersion(Context context, String moduleId, boolean forceStaging);
}
