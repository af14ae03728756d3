package app.lifecycle

import android.view.ViewParent

/** `ViewParent::getParent` как функция: родитель переданного `ViewParent` (или `null`). */
internal object ParentGetter : (Any?) -> Any? { override fun invoke(view: Any?): Any? = (view as ViewParent).parent }
