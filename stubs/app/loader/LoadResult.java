// Stands in for Play services' DynamiteModule.VersionPolicy.SelectionResult under the name app.loader gives it: the
// served class itself (local version, remote version, selection).
package app.loader;

import com.google.android.gms.dynamite.DynamiteModule;

public final class LoadResult extends DynamiteModule.VersionPolicy.SelectionResult {
}
