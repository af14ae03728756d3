// Stands in for activity's ActivityResultLauncher<String> under the name the R8-merged SwitchTask gives it (a
// runtime-permission request launcher: launch(permission)).
package app.action

typealias PermissionRequester = androidx.activity.result.ActivityResultLauncher<String>
