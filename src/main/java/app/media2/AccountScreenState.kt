package app.media2

import app.chat2.User

/** What an account panel shows: the account's user, or null while no one is signed in on it. */
class AccountScreenState(val account: User?)
