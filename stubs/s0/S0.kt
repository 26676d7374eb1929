// Stand-in for the minified library package s0: only the members this project calls.
package s0

class r_2
