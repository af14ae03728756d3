// Stand-in for an R8-named class that support.CallbackAdapter kind 7 hands to ChatViewModel.handleAction with a
// conversation action; no caller shows its members, so it only marks where the action came from.
package d0

class o_2
