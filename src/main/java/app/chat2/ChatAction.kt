package app.chat2

/** What a parsed app link asks for: join by code ([Join]), link a device ([Login]) or add a contact ([Add]). */
sealed interface ChatAction
