package app.media2

// What an admin does to a group member, or a member to the group (leave).
enum class GroupMemberAction { Promote, Leave }
