package ee

/**
 * An action waiting to run once the user picks where it goes (the view model's pendingAction, set with the
 * pending text by EngineActionTask kind 14). Its R8 name is all the tree keeps of it; no caller reads a member.
 */
class e_2
