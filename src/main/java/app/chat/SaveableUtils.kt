package app.chat

import app.functions.SaveFunction
import u2.q_2 as ComposeContext
import u2.j0_2 as Effects
import u2.l_2
import app.saver.LambdaSaver
import app.transforms.RestoreFunction
import java.util.Arrays

/**
 * Helpers for rememberSaveable.
 */
object SaveableUtils {
    @JvmField
    val defaultSaver = LambdaSaver(25, SaveFunction(3), RestoreFunction(5))

    /**
     * Error message for a value that the current registry cannot store.
     */
    @JvmStatic
    fun unsavableMessage(value: Any?): String =
        "$value cannot be saved using the current SaveableStateRegistry. The default implementation only supports types which can be stored inside the Bundle. Please consider implementing a custom Saver for this class and pass it to rememberSaveable()."

    /**
     * Creates a saver from a save function and a restore function.
     */
    @JvmStatic
    fun createSaver(save: (Any?, Any?) -> Any?, restore: (Any?) -> Any?): LambdaSaver {
        // The save function is wrapped in a SaveAdapter before it is handed to LambdaSaver.
        val wrapped = SaveAdapter(save)
        return LambdaSaver(25, wrapped, restore)
    }

    /**
     * Remembers a value that is restored from the current [StateRegistry] when available and
     * created by [init] otherwise. A change of [inputs] discards the stored value.
     */
    @JvmStatic
    fun rememberSaveable(
        inputs: Array<Any?>,
        saver: StateSaver,
        init: () -> Any?,
        composer: ComposeContext,
        changedFlags: Int,
        defaultFlags: Int
    ): Any? {
        // The registry key is derived from the position in the composition.
        val key = composer.T.toString(36)
        // Can be null. Then nothing is restored and the holder keeps a null registry.
        val registry = composer.j(RegistryLocals.CURRENT) as StateRegistry?
        var remembered = composer.rememberedValue()
        val empty = l_2.a
        // Restoring happens only the first time; later calls reuse the remembered holder.
        if (remembered === empty) {
            val restored = registry?.consumeRestored(key)?.let { saver.restore(it) }
            val initial = restored ?: init()
            val newHolder = SavedValueHolder(saver, registry, key, initial, inputs)
            composer.updateRememberedValue(newHolder)
            remembered = newHolder
        }
        val holder = remembered as SavedValueHolder
        var value: Any? = null
        // Arrays are compared by content. Different inputs discard the held value and call init
        // again.
        if (Arrays.equals(inputs, holder.inputs)) {
            value = holder.value
        }
        // A null held value is never reused, so init runs again on each call.
        if (value == null) {
            value = init()
        }
        // With changedFlags 3456, (3456 and 0x70) is 0, 0 xor 0x30 is 48 > 32, so the saver is
        // checked by instance, and (3456 and 0x30) is 0, not 32.
        val changed = composer.changedInstance(holder) or
            ((((changedFlags and 0x70) xor 0x30) > 32 && composer.changedInstance(saver)) || (changedFlags and 0x30) == 32) or
            composer.changedInstance(registry) or
            composer.changed(key) or
            composer.changedInstance(value) or
            composer.changedInstance(inputs)
        var effect = composer.rememberedValue()
        // A new update action is made only when an input changed or none exists yet. It copies the
        // latest values into the holder after composition.
        if (changed || effect === empty) {
            val update = DeferredAction(holder, saver, registry, key, value, inputs, 0)
            composer.updateRememberedValue(update)
            effect = update
        }
        @Suppress("UNCHECKED_CAST")
        Effects.i(effect as () -> Unit, composer)
        return value
    }

    /**
     * [rememberSaveable] with [defaultSaver].
     */
    @JvmStatic
    fun rememberWithDefaultSaver(inputs: Array<Any?>, init: () -> Any?, composer: ComposeContext): Any? {
        // inputs are copied, so later changes to the caller's array cannot alter what the holder
        // compares against.
        return rememberSaveable(inputs.copyOf(), defaultSaver, init, composer, 3456, 0)
    }
}
