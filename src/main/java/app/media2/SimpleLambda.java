package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Re-invokes PickerOption with the captured values. The constructor's last int is dropped, and the
 * flags argument is always w(1).
 */
public final class SimpleLambda implements Function2 {
    public final int optionId;
    public final kotlin.jvm.functions.Function1 content;
    public final int titleRes;
    public final int subtitleRes;
    public final int iconRes;

    public SimpleLambda(final int optionId, final kotlin.jvm.functions.Function1 content, final int titleRes, final int subtitleRes, final int iconRes, final int n) {
        this.optionId = optionId;
        this.content = content;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.iconRes = iconRes;
    }

    @Override
    public final Object invoke(Object o, Object obj) {
        ((Integer) obj).intValue();
        PickerUiKt.CategoryTabs(this.optionId, this.content, this.titleRes, this.subtitleRes, this.iconRes, (u2.q_2) o, u2.x_2.w(1));
        return Unit.INSTANCE;
    }
}
