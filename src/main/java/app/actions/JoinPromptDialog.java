/*
 * Produces the text of an invite prompt for a captured InvitePreview and passes it, with the
 * composer, to u4_2.b. Kind 0 shows the preview's title. Any other kind builds a question from the
 * member count and from whether the invite is for a channel.
 */
package app.actions;

import app.chat2.InvitePreview;

import r2.u4_2;

public final class JoinPromptDialog implements kotlin.jvm.functions.Function2 {
    public final InvitePreview groupInfo;
    /**
     * Values other than 0 select the member-count question.
     */
    public final int kind;

    public JoinPromptDialog(InvitePreview invitePreview, int kind) {
        this.kind = kind;
        this.groupInfo = invitePreview;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                u2.q_2 composer = (u2.q_2) composerArg;
                int changed = (Integer) changedArg;
                // The body runs only when composer.S returns true for these changed bits;
                // otherwise V is called and u4_2.b is not.
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    u4_2.b(
                        this.groupInfo.getTitle(), null, 0L, 0L, null, null,
                        null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070
                    );
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            default:
                u2.q_2 composer2 = (u2.q_2) composerArg;
                int changed2 = (Integer) changedArg;
                if (composer2.S(changed2 & 1, (changed2 & 3) != 2)) {
                    InvitePreview invitePreview = this.groupInfo;
                    // Traced example: member_count 12 with getChannel false gives "12 üyesi olan
                    // gruba katılmak istiyor musun?". With getChannel true, the middle phrase
                    // switches to the channel wording.
                    StringBuilder sb = new StringBuilder();
                    sb.append(invitePreview.getMember_count());
                    sb.append(" ");
                    sb.append(invitePreview.getChannel() ? "abonesi olan kanala" : "üyesi olan gruba");
                    sb.append(" katılmak istiyor musun?");
                    // Apart from the text, the arguments match kind 0's call, including the
                    // trailing 131070.
                    u4_2.b(
                        sb.toString(), null, 0L, 0L, null, null,
                        null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 0, 0, 131070
                    );
                } else {
                    composer2.V();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
