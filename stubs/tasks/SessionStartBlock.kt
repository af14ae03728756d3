// Stands in for the session block of Compose's establishTextInputSession under the name tasks gives it: it runs in
// the session's scope (passed as the argument).
package tasks

typealias SessionStartBlock = suspend (Any?) -> Any?
