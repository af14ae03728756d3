// Stands in for LiveKit's track event listener (not served), under the name tracks gives it (the copies only hold
// it).
package tracks

interface Listener
