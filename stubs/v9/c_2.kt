// Stands in for androidx.navigationevent.NavigationEventInfo (R8 name v9.c_2; navigationevent is not served):
// the base of the value a back handler reports to the navigation event dispatcher.
package v9

abstract class c_2
