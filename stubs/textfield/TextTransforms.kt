// Stand-ins for Compose foundation text field pieces under the names textfield gives them: the drag handles
// (Handle), and the transforms applied in order to the field's text (an output transformation's chain), the
// scope each transform edits, and the text last produced.
package textfield

import ui.chat.AnnotatedText

enum class HandleKind { Cursor, SelectionStart, SelectionEnd }

class TransformScope(@JvmField var text: AnnotatedText?)

class TextTransform(@JvmField val transforms: List<*>, @JvmField var current: AnnotatedText?)
