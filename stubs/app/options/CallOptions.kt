// Stand-in for a LiveKit internal options holder that SwitchLambda's constructor for opcode 21 takes and drops.
package app.options

class CallOptions
