// Stand-in for the minified text-styling library package S0 (paragraph and span attributes): only the members this project calls.
package S0

data class k_2(val a: Int)
data class m(val a: Int)
data class d_2(val a: Int)
data class r_2(val a: Int)
data class e_2(val a: Int)
data class s(val a: Int, val b: Boolean)
data class q_2(val a: Int)
data class i_2(val a: Int)
data class a_2(val a: Float)
data class p_2(val a: Float, val b: Float)
data class l(val a: Int)
