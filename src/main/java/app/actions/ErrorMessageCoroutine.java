/*
 * Reports a captured exception to the view model as a status message. Each kind has a fixed
 * Turkish fallback, used when the exception has no message. The seven kinds differ only in that
 * fallback, except kind 5, which also closes the view model's connection before reporting. invoke
 * copies the coroutine through create and runs invokeSuspend straight away. Nothing in the body
 * suspends, so the status is reported before invoke returns.
 */
package app.actions;

import app.media2.ChatViewModel;

import kotlinx.coroutines.CoroutineScope;

public final class ErrorMessageCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ChatViewModel viewModel;
    /**
     * Only getMessage is read. A null message picks the kind's fallback, while an empty message is
     * reported as it stands.
     */
    public final Exception error;
    /**
     * Values 0 to 5 pick their own branches; every other value uses the default branch, whose
     * fallback differs from all the others.
     */
    public final int kind;

    public ErrorMessageCoroutine(ChatViewModel chatViewModel, Exception error, kotlin.coroutines.Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.viewModel = chatViewModel;
        this.error = error;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new ErrorMessageCoroutine(this.viewModel, this.error, continuation, 0);
            case 1:
                return new ErrorMessageCoroutine(this.viewModel, this.error, continuation, 1);
            case 2:
                return new ErrorMessageCoroutine(this.viewModel, this.error, continuation, 2);
            case 3:
                return new ErrorMessageCoroutine(this.viewModel, this.error, continuation, 3);
            case 4:
                return new ErrorMessageCoroutine(this.viewModel, this.error, continuation, 4);
            case 5:
                return new ErrorMessageCoroutine(this.viewModel, this.error, continuation, 5);
            default:
                return new ErrorMessageCoroutine(this.viewModel, this.error, continuation, 6);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.kind) {
            case 0:
                ErrorMessageCoroutine errorMessageCoroutine = (ErrorMessageCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                errorMessageCoroutine.invokeSuspend(unit);
                return unit;
            case 1:
                ErrorMessageCoroutine errorMessageCoroutine2 = (ErrorMessageCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit2 = kotlin.Unit.INSTANCE;
                errorMessageCoroutine2.invokeSuspend(unit2);
                return unit2;
            case 2:
                ErrorMessageCoroutine errorMessageCoroutine3 = (ErrorMessageCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit3 = kotlin.Unit.INSTANCE;
                errorMessageCoroutine3.invokeSuspend(unit3);
                return unit3;
            case 3:
                ErrorMessageCoroutine errorMessageCoroutine4 = (ErrorMessageCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit4 = kotlin.Unit.INSTANCE;
                errorMessageCoroutine4.invokeSuspend(unit4);
                return unit4;
            case 4:
                ErrorMessageCoroutine errorMessageCoroutine5 = (ErrorMessageCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit5 = kotlin.Unit.INSTANCE;
                errorMessageCoroutine5.invokeSuspend(unit5);
                return unit5;
            case 5:
                ErrorMessageCoroutine errorMessageCoroutine6 = (ErrorMessageCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit6 = kotlin.Unit.INSTANCE;
                errorMessageCoroutine6.invokeSuspend(unit6);
                return unit6;
            default:
                ErrorMessageCoroutine errorMessageCoroutine7 = (ErrorMessageCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit7 = kotlin.Unit.INSTANCE;
                errorMessageCoroutine7.invokeSuspend(unit7);
                return unit7;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String message;
        switch (this.kind) {
            case 0:
                ChatViewModel chatViewModel = this.viewModel;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                // The exception's own message wins over the fallback; for example, an error with
                // message "timeout" reports "timeout" for any kind.
                message = this.error.getMessage();
                if (message == null) {
                    message = "Fotoğraf okunamadı";
                }
                chatViewModel.reportStatus(message);
                break;
            // Kind 1: same flow as kind 0, differing only in its fallback text.
            case 1:
                ChatViewModel chatViewModel2 = this.viewModel;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                message = this.error.getMessage();
                if (message == null) {
                    message = "Dosya okunamadı";
                }
                chatViewModel2.reportStatus(message);
                break;
            // Kind 2: same flow, with its own fallback text.
            case 2:
                ChatViewModel chatViewModel3 = this.viewModel;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons3 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                message = this.error.getMessage();
                if (message == null) {
                    message = "Şifre değiştirilemedi";
                }
                chatViewModel3.reportStatus(message);
                break;
            // Kind 3: same flow, with its own fallback text.
            case 3:
                ChatViewModel chatViewModel4 = this.viewModel;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons4 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                message = this.error.getMessage();
                if (message == null) {
                    message = "İşlem başarısız";
                }
                chatViewModel4.reportStatus(message);
                break;
            // Kind 4: same flow, with the longest fallback text of the set.
            case 4:
                ChatViewModel chatViewModel5 = this.viewModel;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons5 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                message = this.error.getMessage();
                if (message == null) {
                    message = "Satın alma doğrulanamadı; Plus kartını yeniden açınca tekrar denenir";
                }
                chatViewModel5.reportStatus(message);
                break;
            case 5:
                ChatViewModel chatViewModel6 = this.viewModel;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons6 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                // closeConnection runs before the message is chosen and reported, so if it throws,
                // no status is reported for kind 5.
                chatViewModel6.closeConnection();
                message = this.error.getMessage();
                if (message == null) {
                    message = "Sesli sohbete bağlanılamadı";
                }
                chatViewModel6.reportStatus(message);
                break;
            // Default branch, reached by kind 6 and by any other value not matched above.
            default:
                ChatViewModel chatViewModel7 = this.viewModel;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons7 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                message = this.error.getMessage();
                if (message == null) {
                    message = "Sohbet dosyası okunamadı";
                }
                chatViewModel7.reportStatus(message);
                break;
        }
        // Every branch ends here and returns Unit; the body never returns the suspended marker.
        return kotlin.Unit.INSTANCE;
    }
}
