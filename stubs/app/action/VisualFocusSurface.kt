// Stands in for the state Compose's BackHandler keeps for its handler (not public), under the name app.action gives
// it: the current back callback.
package app.action

class VisualFocusSurface(var onBack: () -> Unit)
