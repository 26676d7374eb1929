// Stand-in for the minified text library package L0 (font attributes): only the members this project calls.
package L0

data class t_2(val a: Int)
data class p_2(val a: Int)
data class q_2(val a: Int)
