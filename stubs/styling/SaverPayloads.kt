// Stands in for the payload types of R8-merged saver lambdas (ContentFactory variants 2 and 3, copied from a library
// and found nowhere else): a boxed value, and an entry whose amount is saved rewrapped ahead of its payload.
package styling

class ValueBox(val value: Any?)

class MeasuredEntry(val amount: Any?, val payload: Any?)

class Amount(val value: Any?)
