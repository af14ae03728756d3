// Stand-in for datatransport's DataEncoder holder (not served) under the name config gives it: the encoder config.
package config

class ConfigHolder(@JvmField val config: Any?)
