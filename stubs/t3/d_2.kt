// Stand-in for a Firebase library version: its name and version.
package t3

class d_2(@JvmField val name: String, @JvmField val version: String)
