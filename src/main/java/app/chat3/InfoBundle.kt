/*
 * Holds options, insertion-ordered tags and listeners, and an optional template, each defaulted
 * when omitted.
 */
package app.chat3

import app.capture.Template
import app.util.WrappedHandler

data class InfoBundle(val options: WrappedHandler = WrappedHandler(15), val tags: MutableMap<Any?, Any?> = LinkedHashMap<Any?, Any?>(), val listeners: MutableSet<Any?> = LinkedHashSet<Any?>(), var template: Template? = null)
