// Stand-ins for the source and the options a style is resolved from (DispatchLambda kind 10), under the names
// style gives them.
package style

class StyleSource

class StyleOptions
