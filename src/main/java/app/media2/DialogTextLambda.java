/*
 * Holds nothing but a variant index and, on each invoke, emits one piece of text through
 * r2.u4_2.b. Every case repeats the same shape: cast the first argument to the composer, unbox the
 * second as an int, ask composer.S whether to emit, and otherwise call composer.V. The text is a
 * fixed literal in all but one case, which reads a string resource instead. The remaining
 * arguments are the same constants throughout, except for one int that differs between cases.
 */
package app.media2;

import app.welvitro.android.R;

/* Renders the label text of a form field; variant picks which label. */
public final class DialogTextLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Chosen once at construction; values 0 through 28 select a specific case, and anything else,
     * negatives included, reaches default.
     */
    public final int variant;

    /**
     * No range check is made; an out-of-range index quietly renders the default text rather than
     * failing.
     */
    public DialogTextLambda(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each branch returns from inside the switch, so control never reaches the end of the
        // method and no case can fall through into the next.
        switch (this.variant) {
            case 0: {
                // Each case re-declares composer and changed inside its own braces, which is why
                // the same names can appear in all thirty blocks.
                u2.q_2 composer = (u2.q_2) obj;
                // obj2 must be a non-null Integer: unboxing a null throws NullPointerException,
                // and any other type throws ClassCastException.
                int changed = (Integer) obj2;
                // The first argument to S is bit 0 of changed; the second is true unless bits 0–1
                // equal exactly 2. Examples: changed 2 gives (0, false), 3 gives (1, true), 6
                // gives (0, false) and 0 gives (0, true).
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // The literal goes first, then placeholder nulls and zeros for the rest of b's
                    // parameters, then the composer, 6, 0 and 131070. These trailing ints are the
                    // same in every case except the one right after composer.
                    r2.u4_2.b("E-postadaki kurtarma kodu", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    // Reached only when S returns false; no text call is made on this path.
                    composer.V();
                }
                // Unit is returned on both paths, because Function2 requires a result.
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Same guard and call as case 0; only the literal changes, which is the
                    // pattern for every numbered case that follows.
                    r2.u4_2.b("Yeni parola", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Yeni parolay\u0131 tekrar yaz", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // The code keeps no link between cases, so editing one literal changes only
                    // the text shown for its own index.
                    r2.u4_2.b("Mevcut \u015fifre", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Yeni \u015fifre", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 5: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Yeni \u015fifreyi tekrar yaz", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 6: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Cases 6 and 18 pass an identical literal, so two variant values render the
                    // same text; editing one does not change the other.
                    r2.u4_2.b("Kullan\u0131c\u0131 ad\u0131", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 7: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Hesab\u0131n silinsin mi?", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 8: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Bu i\u015flem geri al\u0131namaz.", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 9: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Telefon", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 10: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // A text change for a given index affects only the places that construct
                    // DialogTextLambda with that index.
                    r2.u4_2.b("Rehberdeki numaralar", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 11: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Unlike the neighbouring cases, this one passes 0 instead of 6 in the slot
                    // after composer; the other arguments match.
                    r2.u4_2.b("Whyo, rehberindeki telefon numaralar\u0131n\u0131 (en \u00e7ok 250) hangilerinin Whyo kulland\u0131\u011f\u0131n\u0131 bulmak i\u00e7in sunucuya g\u00f6nderir. Numaralar yaln\u0131zca bu e\u015fle\u015ftirme i\u00e7in kullan\u0131l\u0131r ve saklanmaz; isimler g\u00f6nderilmez.", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 12: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Cases 12 through 26 differ from case 0 only in their literal.
                    r2.u4_2.b("Grup ad\u0131", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 13: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Kanal ad\u0131 veya @adres ara", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 14: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Kanal ad\u0131", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 15: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("A\u00e7\u0131klama (iste\u011fe ba\u011fl\u0131)", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 16: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Herkese a\u00e7\u0131k adres (bo\u015fsa \u00f6zel)", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 17: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Ki\u015fi veya sohbet \u2014 Mehmet", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 18: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Kullan\u0131c\u0131 ad\u0131", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 19: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("SOCKS5", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 20: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Cases 19 and 20 carry plain ASCII literals, so no Unicode escapes are
                    // involved.
                    r2.u4_2.b("HTTP", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 21: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Sunucu", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 22: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Port", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 23: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("Kullan\u0131c\u0131 ad\u0131 (iste\u011fe ba\u011fl\u0131)", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 24: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Like case 23, the literal is a complete fixed string; no part of it is built
                    // at run time.
                    r2.u4_2.b("Parola (iste\u011fe ba\u011fl\u0131)", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 25: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // The apostrophe inside this literal needs no escaping, because Java string
                    // literals are delimited by double quotes.
                    r2.u4_2.b("Kay\u0131t kilidi PIN'i", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 26: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    r2.u4_2.b("PIN'i tekrar yaz", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 27: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // The only case whose text is not a literal: ja.b_2.L is called with
                    // R.string.sticker_search and the composer, and its result is what b receives.
                    // Like case 11, it passes 0 after composer.
                    r2.u4_2.b(ja.b_2.L(R.string.sticker_search, composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 28: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Case 28 returns to the literal form, with 6 after composer.
                    r2.u4_2.b("GIF ara", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
            // Catches every variant outside 0–28, so a bad constructor argument never causes an
            // exception here, only a different label.
            default: {
                u2.q_2 composer = (u2.q_2) obj;
                int changed = (Integer) obj2;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // The default literal is the same for every unmatched index; for example,
                    // variant 29 and variant -1 both produce it.
                    r2.u4_2.b("Ara", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
