package app.call

/** A call's outcome with the items it brought back (ResultListener kind 3 brings none). */
class ResultBundle(val result: CallResult, val items: List<Any>)
