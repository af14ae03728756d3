/*
 * Dispatches one two-argument lambda on a variant number fixed at construction, so a single class
 * serves as many different callbacks. Variants 0 to 3 turn a style set, an annotation, a boxed
 * value or a measured entry into a savable form. Only variant 0 uses the receiver. Every other
 * variant casts the receiver to ComposerHandle and the argument to an Int flag word, then either
 * draws one fixed text label or icon or calls V. This includes any number above 28 or below 0. No
 * state is kept between calls; variant is read-only and set once.
 */
package ui.chat

import app.welvitro.android.R
import u2.q_2 as ComposerHandle
import r2.u4_2 as LabelText
import app.actions.ColorTokens as Tints
import androidx.compose.runtime.saveable.SaverScope as SaveScope
import androidx.compose.ui.text.TextLinkStyles as StyleSet
import styling.Amount
import styling.MeasuredEntry
import styling.ValueBox
import app.media2.ClassicColors
import app.media2.DefaultColors
import app.media2.IconLabel
import app.media2.ThemeSettings

/**
 * Runs one of several saver and composable lambdas, chosen by [variant].
 * Variants 0 to 3 save a value through the given save scope; the others render a label or an icon.
 */
class ContentFactory(val variant: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Both parameters are untyped, and each branch casts them to the type it needs, so a
     * mismatched receiver or argument ends in ClassCastException rather than a null result. The
     * saver branches return a list or an unwrapped value, and the drawing branches return Unit.
     */
    override fun invoke(receiver: Any?, argument: Any?): Any? {
        when (variant) {
            0 -> {
                val scope = receiver as SaveScope
                val styles = argument as StyleSet
                // Only this branch touches the scope; all four StateSavers.save calls share it and
                // the same spanSaver.
                val spanSaver = StateSavers.spanSaver
                // The entries carry no keys, so list position alone tells which of style,
                // focusedStyle, hoveredStyle and pressedStyle each one holds. Reordering these
                // calls changes what lands in each slot. Spreading the fresh array yields a
                // four-element list.
                return listOf(*
                    arrayOf<Any?>(
                        StateSavers.save(styles.style, spanSaver, scope),
                        StateSavers.save(styles.focusedStyle, spanSaver, scope),
                        StateSavers.save(styles.hoveredStyle, spanSaver, scope),
                        StateSavers.save(styles.pressedStyle, spanSaver, scope)
                    )
                )
            }
            1 -> {
                // The receiver is ignored. The pair is the annotation value followed by a newly
                // built SaveMarker, so every call creates its own marker instance.
                return listOf(*arrayOf<Any?>((argument as AnnotationItem).value, SaveMarker()))
            }
            2 -> {
                // Returns the boxed value itself with no list around it, unlike variants 0, 1 and
                // 3.
                return (argument as ValueBox).value
            }
            3 -> {
                val entry = argument as MeasuredEntry
                // The amount is wrapped in a new Amount before being paired with the payload,
                // giving a two-entry list with the amount first.
                return listOf(*arrayOf<Any?>(Amount(entry.amount), entry.payload))
            }
            4 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                // The same gate guards every drawing branch: S receives the lowest flag bit and
                // whether the low two bits differ from 2. For flags 2 that is 0 and false; for
                // flags 3 it is 1 and true; for flags 6 it is 0 and false, since 6 and 3 is 2.
                // Content is drawn only when S returns true; otherwise the branch calls V instead.
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    // Apart from the text, every label branch except 8 and 15 passes this exact
                    // argument list, ending in composer, 6, 0, 131070.
                    LabelText.b("PIN", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0,
                        131070)
                } else {
                    composer.V()
                }
                // Drawing branches return Unit whichever way the gate went, so the result never
                // shows whether anything was drawn.
                return Unit
            }
            5 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    LabelText.b("Dosya g\u00f6nder", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            6 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    LabelText.b("Altyaz\u0131 ekle", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            7 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    LabelText.b("Yeni cihaz ba\u011flans\u0131n m\u0131?", null, 0L, 0L, null, null, null, 0L, null, 0L,
                        0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            8 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    // This is the only label call that passes 0 rather than 6 after the composer.
                    // The text is a multi-sentence Turkish message with a blank line between its
                    // two paragraphs.
                    LabelText.b("Bu kod bir taray\u0131c\u0131y\u0131 veya bilgisayar\u0131 hesab\u0131na ba\u011flar; o cihaz mesajlar\u0131n\u0131 okuyup senin ad\u0131na yazabilir.\n\nKodu kendi bilgisayar\u0131nda a\u00e7t\u0131ysan onayla. Biri sana g\u00f6sterdiyse ya da ba\u011flant\u0131 olarak g\u00f6nderdiyse reddet.",
                        null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            9 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    LabelText.b("Hesap \u015fifresi", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            10 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    LabelText.b("Bekleyen medya", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            11 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    // The tint is chosen on each call: ClassicColors.callEnd when
                    // ThemeSettings.current() equals exactly "classic", and DefaultColors.callEnd
                    // for any other theme string. The chosen color's value is converted to Long
                    // before it is passed.
                    IconLabel(R.drawable.ic_vec_close, null, 21f, "G\u00f6r\u00fc\u015fmeyi bitir",
                        (if (ThemeSettings.current() == "classic") ClassicColors.callEnd else DefaultColors.callEnd).value.toLong(),
                        composer, 3456, 2)
                } else {
                    composer.V()
                }
                return Unit
            }
            12 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    // Back drawable at size 24; variant 14 draws the same drawable at 23 with a
                    // different description.
                    IconLabel(R.drawable.ic_vec_back, null, 24f, "Geri", Tints.iconTintColor(), composer, 3456, 2)
                } else {
                    composer.V()
                }
                return Unit
            }
            13 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    LabelText.b("\u015eifre", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            14 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    IconLabel(R.drawable.ic_vec_back, null, 23f, "Aramay\u0131 kapat", Tints.iconTintColor(), composer,
                        3456, 2)
                } else {
                    composer.V()
                }
                return Unit
            }
            15 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    // Unlike the other labels, this one passes Tints.muted() as its third
                    // argument. Its last mask, 131066, differs from 131070 only by the bit worth
                    // 4.
                    LabelText.b("Sohbetlerde ara", null, Tints.muted(), 0L, null, null, null, 0L, null, 0L, 0, false,
                        0, 0, null, composer, 6, 0, 131066)
                } else {
                    composer.V()
                }
                return Unit
            }
            16 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    // Search drawable with no content description and the muted tint; variant 19
                    // draws it at 24 with a description and iconTintColor.
                    IconLabel(R.drawable.ic_vec_search, null, 21f, null, Tints.muted(), composer, 3456, 2)
                } else {
                    composer.V()
                }
                return Unit
            }
            17 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    LabelText.b("Telefon", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            18 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    // Reuses the close drawable from variant 11, but at size 20 with the muted
                    // tint instead of a theme-dependent one.
                    IconLabel(R.drawable.ic_vec_close, null, 20f, "Aramay\u0131 temizle", Tints.muted(), composer,
                        3456, 2)
                } else {
                    composer.V()
                }
                return Unit
            }
            19 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    IconLabel(R.drawable.ic_vec_search, null, 24f, "Sohbetlerde ara", Tints.iconTintColor(), composer,
                        3456, 2)
                } else {
                    composer.V()
                }
                return Unit
            }
            20 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    IconLabel(R.drawable.ic_vec_more, null, 23f, "Daha fazla se\u00e7enek", Tints.iconTintColor(),
                        composer, 3456, 2)
                } else {
                    composer.V()
                }
                return Unit
            }
            21 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    // From here to variant 28, the odd variants are text labels and the even ones
                    // are icons.
                    LabelText.b("Yeni sohbet", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            22 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    // Variants 22, 24, 26 and 28 draw icons with a null description and pass 384
                    // and 10 after the composer instead of 3456 and 2. Variant 16 also has a null
                    // description yet keeps 3456 and 2.
                    IconLabel(R.drawable.ic_vec_chat, null, 21f, null, Tints.iconTintColor(), composer, 384, 10)
                } else {
                    composer.V()
                }
                return Unit
            }
            23 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    LabelText.b("Ar\u015fivlenmi\u015f sohbetler", null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            24 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    IconLabel(R.drawable.ic_vec_file, null, 21f, null, Tints.iconTintColor(), composer, 384, 10)
                } else {
                    composer.V()
                }
                return Unit
            }
            25 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    LabelText.b("Karekodu tara", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            26 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    IconLabel(R.drawable.ic_vec_qr, null, 21f, null, Tints.iconTintColor(), composer, 384, 10)
                } else {
                    composer.V()
                }
                return Unit
            }
            27 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    LabelText.b("Ayarlar", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
            28 -> {
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    IconLabel(R.drawable.ic_vec_settings, null, 21f, null, Tints.iconTintColor(), composer, 384, 10)
                } else {
                    composer.V()
                }
                return Unit
            }
            else -> {
                // Any variant not matched above lands here, including negatives and numbers over
                // 28, so an out-of-range variant draws this label rather than failing at dispatch.
                val composer = receiver as ComposerHandle
                val flags = argument as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    LabelText.b("G\u00f6r\u00fcnen ad", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 6, 0, 131070)
                } else {
                    composer.V()
                }
                return Unit
            }
        }
    }
}
