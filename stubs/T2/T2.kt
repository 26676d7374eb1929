// Stand-in for the minified library package T2: only the members this project calls.
package T2

class C_2
