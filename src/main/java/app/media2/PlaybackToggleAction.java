/*
 * Back-style action that dismisses one piece of chat UI state per call. It holds the view model,
 * nine MutableStates checked in a fixed priority, and three more that are only passed to
 * finishRecording. Repeated calls remove states one at a time: a pending message first, then the
 * recording, playing, picking, emoji, sticker, GIF and location flags, then the attachments state.
 * The session is cleared only after all of these are clear. While the view model reports busy
 * nothing changes and a status is shown instead.
 */
package app.media2;

import app.chat2.Message;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

public final class PlaybackToggleAction implements Function0 {
    public final ChatViewModel viewModel;
    /**
     * The only state here whose value is a Message rather than a Boolean; null means nothing is
     * pending.
     */
    public final MutableState pendingMessage;
    public final MutableState isRecording;
    public final MutableState isPlaying;
    public final MutableState isPicking;
    public final MutableState isShowingEmoji;
    public final MutableState isShowingSticker;
    public final MutableState isShowingGif;
    public final MutableState isShowingLocation;
    public final MutableState isShowingAttachments;
    public final LatestIdTracker tracker;
    public final MutableState pendingSend;
    public final MutableState pendingDone;
    public final MutableState pendingError;

    /**
     * Arguments map to fields in declaration order; the last three MutableStates become the send,
     * done and error states.
     */
    public PlaybackToggleAction(ChatViewModel chatViewModel, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, LatestIdTracker latestIdTracker, MutableState mutableState10, MutableState mutableState11, MutableState mutableState12) {
        this.viewModel = chatViewModel;
        this.pendingMessage = mutableState;
        this.isRecording = mutableState2;
        this.isPlaying = mutableState3;
        this.isPicking = mutableState4;
        this.isShowingEmoji = mutableState5;
        this.isShowingSticker = mutableState6;
        this.isShowingGif = mutableState7;
        this.isShowingLocation = mutableState8;
        this.isShowingAttachments = mutableState9;
        this.tracker = latestIdTracker;
        this.pendingSend = mutableState10;
        this.pendingDone = mutableState11;
        this.pendingError = mutableState12;
    }

    // Resets the first state that is set, in order; only when none is set is the session cleared.
    @Override
    public final Object invoke() {
        ChatViewModel chatViewModel = this.viewModel;
        // The busy check wins over every other branch. For example, with a pending message set and
        // busy true, the message stays and only the status is reported.
        if (chatViewModel.isBusy()) {
            chatViewModel.reportStatus("Tek seferlik medya hazırlanıyor");
        } else {
            MutableState mutableState = this.pendingMessage;
            // A non-null pending message is cleared and nothing else changes on this call; the
            // next call moves on to the boolean flags.
            if (((Message) mutableState.getValue()) != null) {
                mutableState.setValue(null);
            } else {
                MutableState mutableState2 = this.isRecording;
                // Each boolean flag is only ever set to false here, never to true, and only the
                // first true one in the chain is reset.
                if (((Boolean) mutableState2.getValue()).booleanValue()) {
                    mutableState2.setValue(Boolean.FALSE);
                } else {
                    MutableState mutableState3 = this.isPlaying;
                    if (((Boolean) mutableState3.getValue()).booleanValue()) {
                        mutableState3.setValue(Boolean.FALSE);
                    } else {
                        MutableState mutableState4 = this.isPicking;
                        if (((Boolean) mutableState4.getValue()).booleanValue()) {
                            mutableState4.setValue(Boolean.FALSE);
                        } else {
                            MutableState mutableState5 = this.isShowingEmoji;
                            if (((Boolean) mutableState5.getValue()).booleanValue()) {
                                mutableState5.setValue(Boolean.FALSE);
                            } else {
                                MutableState mutableState6 = this.isShowingSticker;
                                if (((Boolean) mutableState6.getValue()).booleanValue()) {
                                    mutableState6.setValue(Boolean.FALSE);
                                } else {
                                    MutableState mutableState7 = this.isShowingGif;
                                    if (((Boolean) mutableState7.getValue()).booleanValue()) {
                                        mutableState7.setValue(Boolean.FALSE);
                                    } else {
                                        MutableState mutableState8 = this.isShowingLocation;
                                        if (((Boolean) mutableState8.getValue()).booleanValue()) {
                                            mutableState8.setValue(Boolean.FALSE);
                                        } else {
                                            MutableState mutableState9 = this.isShowingAttachments;
                                            if (((Boolean) mutableState9.getValue()).booleanValue()) {
                                                // Attachments is the one state not reset directly.
                                                // finishRecording gets the send, done and error
                                                // states, the attachments state itself and false as
                                                // its last argument.
                                                AttachmentMenuKt.finishRecording(chatViewModel, this.tracker, this.pendingSend, this.pendingDone, this.pendingError, this.isShowingAttachments, false);
                                            } else {
                                                // Reached only when the model is not busy and all
                                                // nine states are clear.
                                                chatViewModel.clearSession();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
