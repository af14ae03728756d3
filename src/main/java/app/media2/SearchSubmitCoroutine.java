/*
 * Two small coroutine bodies share one class and pick their work by variant, reading and writing
 * Compose MutableStates supplied by the caller. The searchMode field carries a Boolean state for
 * variant 0, which sets it to true, and a ChatBarMode state for any other variant, which is
 * compared against Search.
 */
package app.media2;

/**
 * Variant 0 moves a search asked for from outside (vm.searchRequest) into the search query. Any other variant searches messages while
 * the bar is in Search mode. Neither suspends.
 */
public final class SearchSubmitCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int variant;
    public final ChatViewModel viewModel;
    public final androidx.compose.runtime.MutableState searchMode;
    public final androidx.compose.runtime.MutableState query;

    public SearchSubmitCoroutine(ChatViewModel viewModel, androidx.compose.runtime.MutableState searchMode, androidx.compose.runtime.MutableState query, kotlin.coroutines.Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.viewModel = viewModel;
        this.searchMode = searchMode;
        this.query = query;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object p0, kotlin.coroutines.Continuation p1) {
        // Copies keep variant 0 and map every other value to 1. That is harmless because
        // invokeSuspend treats all non-zero variants alike.
        switch (this.variant) {
            case 0: {
                androidx.compose.runtime.MutableState query3 = this.query;
                return new SearchSubmitCoroutine(this.viewModel, this.searchMode, query3, p1, 0);
            }
            default: {
                androidx.compose.runtime.MutableState query3 = this.query;
                return new SearchSubmitCoroutine(this.viewModel, this.searchMode, query3, p1, 1);
            }
        }
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Both branches create a fresh copy, run its body immediately and return Unit.
        int variant = this.variant;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) p1;
        switch (variant) {
            case 0: {
                SearchSubmitCoroutine searchSubmitCoroutine = (SearchSubmitCoroutine) create(p0, continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                searchSubmitCoroutine.invokeSuspend(unit);
                return unit;
            }
            default: {
                SearchSubmitCoroutine searchSubmitCoroutine = (SearchSubmitCoroutine) create(p0, continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                searchSubmitCoroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        int variant = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState query = this.query;
        ChatViewModel viewModel = this.viewModel;
        androidx.compose.runtime.MutableState searchMode = this.searchMode;
        switch (variant) {
            case 0: {
                ja.b_2.M(p0);
                // Both locals come from getSearchRequest(). The blank test reads the first, while
                // the copy into the query and the reset read and write the second.
                androidx.compose.runtime.MutableState callerName = viewModel.getSearchRequest();
                androidx.compose.runtime.MutableState callerNameHolder = viewModel.getSearchRequest();
                // Runs only when ud.j_2.R0 is false for the request. The query is set from the
                // request before it is cleared to "", so the query gets the text and not the
                // empty string.
                if (!ud.j_2.R0((String) callerName.getValue())) {
                    searchMode.setValue(Boolean.TRUE);
                    query.setValue((String) callerNameHolder.getValue());
                    callerNameHolder.setValue("");
                }
                return unit;
            }
            default: {
                ja.b_2.M(p0);
                // A null mode or any mode other than Search skips the search; a Boolean stored
                // here would throw ClassCastException. Example: mode Search with query "hi" calls
                // searchMessages("hi").
                if ((ChatBarMode) searchMode.getValue() == ChatBarMode.Search) {
                    viewModel.searchMessages((String) query.getValue());
                }
                return unit;
            }
        }
    }
}
