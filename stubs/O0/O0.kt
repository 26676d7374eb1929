// Stand-in for the minified text library package O0 (locale lists): only the members this project calls.
package O0

data class b_2(val a: List<String>)
