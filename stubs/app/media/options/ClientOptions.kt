// Stands in for LiveKit's ClientOptions (the room client's connection options); the only caller
// receives it without reading a member.
package app.media.options

class ClientOptions
