/*
 * Implements Function2 with a single invoke whose behaviour is chosen by caseIndex, over a
 * MutableState; both are fixed at construction. All cases but 5 cast p1 to u2.q_2 and p2 to
 * Integer, then call S; when S returns false they call V and stop. Otherwise they fetch an object
 * with P, create an action over state only when needed and store it with l0. They then pass it,
 * with a ComposableLambdas or MediaComposables lambda, to b3_2.h or p2_2.a. Case 5 alone ignores
 * the composer and writes a pair of Doubles into state.
 */
package app.actions;

import androidx.compose.ui.Modifier;

import app.media2.ChatTheme;
import app.media2.MediaComposables;
import app.media2.StateResetAction;
import app.media2.StateUpdateAction;
import app.media2.StateUpdater;

import r2.b3_2;
import r2.p2_2;

// Shared body of several composable lambdas; caseIndex picks which one runs.
public final class ComposeBlockLambda implements kotlin.jvm.functions.Function2 {

    /**
     * Cases 0 to 12 each have their own branch. Any other value, negative or above 12, runs the
     * default branch, and the constructor does not check the value.
     */
    public final int caseIndex;
    /**
     * Cases 2, 4 and 10 cast this holder's value to String, while case 5 writes a kotlin.Pair into
     * it. A holder shared between case 5 and one of those text cases would therefore fail the
     * String cast with a ClassCastException.
     */
    public final androidx.compose.runtime.MutableState state;

    /**
     * Stores both arguments as given. A null state is not rejected here and only fails when a case
     * dereferences it, such as getValue in case 2 or setValue in case 5.
     */
    public ComposeBlockLambda(int i, androidx.compose.runtime.MutableState state) {
        this.caseIndex = i;
        this.state = state;
    }

    /**
     * p1 and p2 must match caseIndex: a wrong type throws ClassCastException at the first cast,
     * before state is touched. Only case 5 returns inside the switch; the other cases break and
     * reach the shared return at the end.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        // Declared once outside the switch so each branch assigns it with its own cast; case 5
        // never assigns it.
        u2.q_2 composer;
        switch (this.caseIndex) {
            case 0:
                composer = (u2.q_2) p1;
                int intValue = ((Integer) p2).intValue();
                // The low two bits of p2 decide the arguments to S. For p2 = 2, bit 0 is 0 and (2
                // & 3) != 2 is false; for p2 = 3 they are 1 and true. When S returns false, V runs
                // and the branch ends without calling b3_2.h.
                if (!composer.S(intValue & 1, (intValue & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    Object onClick;
                    // A new FlagSetterAction is made and handed to l0 only when P's result equals
                    // u2.l_2.a. On any other result, the object P returned is passed on as is, so
                    // no action is allocated.
                    onClick = composer.P();
                    if (onClick == u2.l_2.a) {
                        onClick = new FlagSetterAction(14, this.state);
                        composer.l0(onClick);
                    }
                    // The cast to Function0 fails unless the stored object implements it. The
                    // trailing constants here differ from those in cases 6 and 9 (805306368), so a
                    // call copied between cases must keep its own constants.
                    b3_2.h((kotlin.jvm.functions.Function0) onClick, null, false, null, null, null, ComposableLambdas.composable086, composer, 805306374, 510);
                    break;
                }
            case 1:
                composer = (u2.q_2) p1;
                int intValue2 = ((Integer) p2).intValue();
                if (!composer.S(intValue2 & 1, (intValue2 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    Object onClick2;
                    onClick2 = composer.P();
                    if (onClick2 == u2.l_2.a) {
                        onClick2 = new FlagSetterAction(25, this.state);
                        composer.l0(onClick2);
                    }
                    b3_2.h((kotlin.jvm.functions.Function0) onClick2, null, false, null, null, null, ComposableLambdas.composable068, composer, 805306374, 510);
                    break;
                }
            case 2:
                composer = (u2.q_2) p1;
                int intValue3 = ((Integer) p2).intValue();
                if (!composer.S(intValue3 & 1, (intValue3 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    // The value is read before the handler lookup, and the cast requires state to
                    // hold a String or null.
                    String text = (String) this.state.getValue();
                    Object onValueChange = composer.P();
                    if (onValueChange == u2.l_2.a) {
                        onValueChange = new TextFieldUpdater(29, this.state);
                        composer.l0(onValueChange);
                    }
                    // Case 2 passes true as the twelfth argument where cases 4 and 10 pass false.
                    // It also passes null as the third argument, where case 4 passes a modifier.
                    p2_2.a(text, (kotlin.jvm.functions.Function1) onValueChange, null, false, null, ComposableLambdas.composable070, null, null, null, null, null, true, 0, 0, null, null, composer, 1572912, 12582912, 8257468);
                    break;
                }
            case 3:
                composer = (u2.q_2) p1;
                int intValue4 = ((Integer) p2).intValue();
                if (!composer.S(intValue4 & 1, (intValue4 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    Object onClick3;
                    onClick3 = composer.P();
                    if (onClick3 == u2.l_2.a) {
                        onClick3 = new FlagSetterAction(6, this.state);
                        composer.l0(onClick3);
                    }
                    b3_2.h((kotlin.jvm.functions.Function0) onClick3, null, false, null, null, null, ComposableLambdas.composable019, composer, 805306374, 510);
                    break;
                }
            case 4:
                composer = (u2.q_2) p1;
                int intValue5 = ((Integer) p2).intValue();
                if (!composer.S(intValue5 & 1, (intValue5 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    androidx.compose.runtime.MutableState stateHolder = this.state;
                    String text2 = (String) stateHolder.getValue();
                    // A fixed Modifier taken from d_2.a. This is the only case that passes a
                    // non-null third argument to p2_2.a.
                    Modifier modifier = androidx.compose.foundation.layout.d_2.a;
                    // Unlike cases 0 to 3, this case also rebuilds the updater when f returns true
                    // for the holder, not only when P returns u2.l_2.a. The rebuilt
                    // TextFieldUpdater is then stored through l0.
                    boolean changed = composer.f(stateHolder);
                    Object onValueChange2 = composer.P();
                    if (changed || onValueChange2 == u2.l_2.a) {
                        onValueChange2 = new TextFieldUpdater(13, this.state);
                        composer.l0(onValueChange2);
                    }
                    p2_2.a(text2, (kotlin.jvm.functions.Function1) onValueChange2, modifier, false, null, ComposableLambdas.composable021, null, null, null, null, null, false, 0, 0, null, null, composer, 1573248, 0, 8388536);
                    break;
                }
            case 5:
                // This case takes no u2.q_2: p1 and p2 are Doubles stored as a kotlin.Pair, so
                // (1.5, 2.0) stores the pair 1.5 and 2.0. A null p1 or p2 throws
                // NullPointerException when it is unboxed, and state is then left unchanged.
                Double first = (Double) p1;
                double doubleValue = ((Double) p2).doubleValue();
                this.state.setValue(new kotlin.Pair(Double.valueOf(first.doubleValue()), Double.valueOf(doubleValue)));
                // Returns Unit directly, skipping the shared tail; the state write is this case's
                // only effect.
                return kotlin.Unit.INSTANCE;
            case 6:
                composer = (u2.q_2) p1;
                int intValue6 = ((Integer) p2).intValue();
                if (!composer.S(intValue6 & 1, (intValue6 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    androidx.compose.runtime.MutableState stateHolder2 = this.state;
                    // Like case 4, cases 6, 9 and 10 pass the holder to f and rebuild the handler
                    // when it returns true.
                    boolean changed2 = composer.f(stateHolder2);
                    Object onClick4 = composer.P();
                    if (changed2 || onClick4 == u2.l_2.a) {
                        onClick4 = new StateUpdateAction(10, this.state);
                        composer.l0(onClick4);
                    }
                    // From this case on, every branch takes its lambda from MediaComposables
                    // instead of ComposableLambdas.
                    b3_2.h((kotlin.jvm.functions.Function0) onClick4, null, false, null, null, null, MediaComposables.lambdaR0, composer, 805306368, 510);
                    break;
                }
            case 7:
                composer = (u2.q_2) p1;
                int intValue7 = ((Integer) p2).intValue();
                if (!composer.S(intValue7 & 1, (intValue7 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    Object onClick5;
                    onClick5 = composer.P();
                    if (onClick5 == u2.l_2.a) {
                        onClick5 = new StateUpdateAction(17, this.state);
                        composer.l0(onClick5);
                    }
                    b3_2.h((kotlin.jvm.functions.Function0) onClick5, null, false, null, null, null, MediaComposables.lambdaV0, composer, 805306374, 510);
                    break;
                }
            case 8:
                composer = (u2.q_2) p1;
                int intValue8 = ((Integer) p2).intValue();
                if (!composer.S(intValue8 & 1, (intValue8 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    Object onClick6;
                    onClick6 = composer.P();
                    if (onClick6 == u2.l_2.a) {
                        onClick6 = new StateUpdateAction(0, this.state);
                        composer.l0(onClick6);
                    }
                    b3_2.h((kotlin.jvm.functions.Function0) onClick6, null, false, null, null, null, MediaComposables.lambdaEE, composer, 805306374, 510);
                    break;
                }
            case 9:
                composer = (u2.q_2) p1;
                int intValue9 = ((Integer) p2).intValue();
                if (!composer.S(intValue9 & 1, (intValue9 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    androidx.compose.runtime.MutableState stateHolder3 = this.state;
                    boolean changed3 = composer.f(stateHolder3);
                    Object onClick7 = composer.P();
                    if (changed3 || onClick7 == u2.l_2.a) {
                        onClick7 = new StateUpdateAction(5, this.state);
                        composer.l0(onClick7);
                    }
                    b3_2.h((kotlin.jvm.functions.Function0) onClick7, null, false, null, null, null, MediaComposables.lambdaP, composer, 805306368, 510);
                    break;
                }
            case 10:
                composer = (u2.q_2) p1;
                int intValue10 = ((Integer) p2).intValue();
                if (!composer.S(intValue10 & 1, (intValue10 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    androidx.compose.runtime.MutableState stateHolder4 = this.state;
                    // As in case 2, the String cast fails if state holds a value of another type.
                    String text3 = (String) stateHolder4.getValue();
                    boolean changed4 = composer.f(stateHolder4);
                    Object onValueChange3 = composer.P();
                    if (changed4 || onValueChange3 == u2.l_2.a) {
                        // This case gives p2_2.a a StateResetAction as its second argument, where
                        // cases 2 and 4 use a TextFieldUpdater.
                        onValueChange3 = new StateResetAction(2, this.state);
                        composer.l0(onValueChange3);
                    }
                    // ChatTheme.INSTANCE.buildColors(composer, 0) runs on every pass that reaches
                    // this line, because its result is not kept through P and l0 as the handler
                    // is.
                    p2_2.a(text3, (kotlin.jvm.functions.Function1) onValueChange3, null, false, null, MediaComposables.lambdaR, null, null, null, null, null, false, 0, 0, null, ChatTheme.INSTANCE.buildColors(composer, 0), composer, 1572864, 0, 4194236);
                    break;
                }
            case 11:
                composer = (u2.q_2) p1;
                int intValue11 = ((Integer) p2).intValue();
                if (!composer.S(intValue11 & 1, (intValue11 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    Object onClick8;
                    onClick8 = composer.P();
                    if (onClick8 == u2.l_2.a) {
                        onClick8 = new StateUpdateAction(4, this.state);
                        composer.l0(onClick8);
                    }
                    b3_2.h((kotlin.jvm.functions.Function0) onClick8, null, false, null, null, null, MediaComposables.lambdaS, composer, 805306374, 510);
                    break;
                }
            case 12:
                composer = (u2.q_2) p1;
                int intValue12 = ((Integer) p2).intValue();
                if (!composer.S(intValue12 & 1, (intValue12 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    Object onClick9;
                    onClick9 = composer.P();
                    if (onClick9 == u2.l_2.a) {
                        // Case 12 and the default use StateUpdater, with indices 17 and 19, rather
                        // than StateUpdateAction.
                        onClick9 = new StateUpdater(17, this.state);
                        composer.l0(onClick9);
                    }
                    b3_2.h((kotlin.jvm.functions.Function0) onClick9, null, false, null, null, null, MediaComposables.lambdaG1, composer, 805306374, 510);
                    break;
                }
            default:
                // Reached for any caseIndex outside 0 to 12. It matches case 12 except for the
                // StateUpdater index and the MediaComposables lambda.
                composer = (u2.q_2) p1;
                int intValue13 = ((Integer) p2).intValue();
                if (!composer.S(intValue13 & 1, (intValue13 & 3) != 2)) {
                    composer.V();
                    break;
                } else {
                    Object onClick10;
                    onClick10 = composer.P();
                    if (onClick10 == u2.l_2.a) {
                        onClick10 = new StateUpdater(19, this.state);
                        composer.l0(onClick10);
                    }
                    b3_2.h((kotlin.jvm.functions.Function0) onClick10, null, false, null, null, null, MediaComposables.lambdaZ1, composer, 805306374, 510);
                    break;
                }
        }
        // Shared result for every branch that breaks, whether S returned false or the call to
        // b3_2.h or p2_2.a completed.
        return kotlin.Unit.INSTANCE;
    }
}
