// Stand-in for a CameraX list of presets under an invented name (camera tables' and quirks' static lists): the
// items it was built with.
package lang

class PresetList(val items: List<Any?>) : List<Any?> by items
