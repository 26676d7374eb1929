// Stand-in for the minified library package U0 (packed units): only the members this project calls.
package U0

interface e_2
data class n_2(val a: Long)
data class f_2(val a: Int)
