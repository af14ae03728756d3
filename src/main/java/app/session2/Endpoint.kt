package app.session2

/**
 * A call participant's endpoint, stored with the participant's name in the view model's callParticipants
 * (TaskCoroutine kind 5); nothing reads its parts yet, so it holds none.
 */
class Endpoint
