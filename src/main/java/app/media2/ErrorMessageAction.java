/*
 * Deferred error handler that routes an exception's message into a ChatViewModel according to a
 * kind code fixed at construction. Most kinds pass getMessage() straight to setErrorMessage, so
 * that setter can receive null. A few kinds first switch a view-model flag off (camera, verified
 * or locked) and then report a status or a step-up error. Those kinds, and a few others,
 * substitute a fixed fallback string when the message is null. The handler always returns Unit and
 * never rethrows.
 */
package app.media2;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ErrorMessageAction implements Function0 {
    public final int kind;
    public final ChatViewModel viewModel;
    public final Exception error;

    public ErrorMessageAction(ChatViewModel chatViewModel, Exception exc, int i) {
        this.kind = i;
        this.viewModel = chatViewModel;
        this.error = exc;
    }

    @Override
    public final Object invoke() {
        // The error must be non-null, since every branch calls getMessage on it.
        switch (this.kind) {
            // Kinds 0, 1, 2, 5, 6, 8, 9, 11 to 14, 17 and the default all behave the same: the raw
            // message, null included, goes into setErrorMessage.
            case 0:
                String message = this.error.getMessage();
                this.viewModel.setErrorMessage(message);
                break;
            case 1:
                String message2 = this.error.getMessage();
                this.viewModel.setErrorMessage(message2);
                break;
            case 2:
                String message3 = this.error.getMessage();
                this.viewModel.setErrorMessage(message3);
                break;
            // Kinds 3 and 4 are identical. The camera flag is cleared before the status is
            // reported, so it ends up off even when the fallback text is used.
            case 3:
                ChatViewModel chatViewModel = this.viewModel;
                chatViewModel.setCameraEnabled(false);
                String message4 = this.error.getMessage();
                // A null message is replaced by a fixed fallback, so reportStatus never receives
                // null on this path.
                if (message4 == null) {
                    message4 = "Yedekleme başarısız";
                }
                chatViewModel.reportStatus(message4);
                break;
            case 4:
                ChatViewModel chatViewModel2 = this.viewModel;
                chatViewModel2.setCameraEnabled(false);
                String message5 = this.error.getMessage();
                if (message5 == null) {
                    message5 = "Yedekleme başarısız";
                }
                chatViewModel2.reportStatus(message5);
                break;
            case 5:
                String message6 = this.error.getMessage();
                this.viewModel.setErrorMessage(message6);
                break;
            case 6:
                String message7 = this.error.getMessage();
                this.viewModel.setErrorMessage(message7);
                break;
            // Kind 7 is the only setErrorMessage path with a fallback. An exception with a null
            // message sets the fixed string here instead of null.
            case 7:
                String message8 = this.error.getMessage();
                if (message8 == null) {
                    message8 = "Zamanlanamadı";
                }
                this.viewModel.setErrorMessage(message8);
                break;
            case 8:
                String message9 = this.error.getMessage();
                this.viewModel.setErrorMessage(message9);
                break;
            case 9:
                String message10 = this.error.getMessage();
                this.viewModel.setErrorMessage(message10);
                break;
            // Kinds 10 and 18 report a status with a fallback but change no view-model flag.
            case 10:
                String message11 = this.error.getMessage();
                if (message11 == null) {
                    message11 = "Dosya gönderilemedi";
                }
                this.viewModel.reportStatus(message11);
                break;
            case 11:
                String message12 = this.error.getMessage();
                this.viewModel.setErrorMessage(message12);
                break;
            case 12:
                String message13 = this.error.getMessage();
                this.viewModel.setErrorMessage(message13);
                break;
            case 13:
                String message14 = this.error.getMessage();
                this.viewModel.setErrorMessage(message14);
                break;
            case 14:
                String message15 = this.error.getMessage();
                this.viewModel.setErrorMessage(message15);
                break;
            // Kind 15 clears the verified flag first, then reports a status with its own fallback.
            case 15:
                ChatViewModel chatViewModel3 = this.viewModel;
                chatViewModel3.setVerified(false);
                String message16 = this.error.getMessage();
                if (message16 == null) {
                    message16 = "Canlı konum başlatılamadı";
                }
                chatViewModel3.reportStatus(message16);
                break;
            case 16:
                ChatViewModel chatViewModel4 = this.viewModel;
                // Kind 16 clears the locked flag and puts the message into stepUpError instead
                // of a status.
                chatViewModel4.setLocked(false);
                String message17 = this.error.getMessage();
                if (message17 == null) {
                    message17 = "Şifre doğrulanamadı";
                }
                chatViewModel4.setStepUpError(message17);
                break;
            case 17:
                String message18 = this.error.getMessage();
                this.viewModel.setErrorMessage(message18);
                break;
            case 18:
                String message19 = this.error.getMessage();
                if (message19 == null) {
                    message19 = "Çevrilemedi";
                }
                this.viewModel.reportStatus(message19);
                break;
            // Any kind above 18, or a negative kind, lands here and behaves like the plain
            // setErrorMessage kinds.
            default:
                String message20 = this.error.getMessage();
                this.viewModel.setErrorMessage(message20);
                break;
        }
        return Unit.INSTANCE;
    }
}
