package app.media2;

/* Ordinal lookup tables for switches over enums. */
public abstract class WhenMappings {
    /**
     * Despite its name, this field is given the table built from ButtonMode. Ordinal 3 maps
     * to 1, and ordinals 0, 1, 2 map to 2, 3, 4. Unlisted ordinals stay 0.
     */
    public static final int[] $SwitchMap$ui$CallKind;

    static {
        // Each array is sized by values().length, but the only catch is NoSuchFieldError. If an
        // enum has fewer constants than the highest index written (CallAction 3, PendingState 4,
        // ButtonMode 4, ErrorReason 6), ArrayIndexOutOfBoundsException escapes and class
        // initialization fails.
        int[] callKinds = new int[CallAction.values().length];
        try {
            callKinds[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            CallAction callKind = CallAction.VideoCall;
            callKinds[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            CallAction callKind = CallAction.VideoCall;
            callKinds[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        int[] statuses = new int[PendingState.values().length];
        try {
            statuses[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PendingState status = PendingState.Sent;
            statuses[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PendingState status = PendingState.Sent;
            statuses[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PendingState status = PendingState.Sent;
            statuses[3] = 4;
        } catch (NoSuchFieldError unused) {
        }
        int[] actions = new int[ButtonMode.values().length];
        try {
            actions[3] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ButtonMode action = ButtonMode.RECORD_VOICE_NOTE;
            actions[0] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ButtonMode action = ButtonMode.RECORD_VOICE_NOTE;
            actions[1] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ButtonMode action = ButtonMode.RECORD_VOICE_NOTE;
            actions[2] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$ui$CallKind = actions;
        int[] states = new int[ErrorReason.values().length];
        try {
            states[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ErrorReason state = ErrorReason.Idle;
            states[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ErrorReason state = ErrorReason.Idle;
            states[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ErrorReason state = ErrorReason.Idle;
            states[3] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ErrorReason state = ErrorReason.Idle;
            states[4] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ErrorReason state = ErrorReason.Idle;
            states[5] = 6;
        } catch (NoSuchFieldError unused) {
        }
    }
}
