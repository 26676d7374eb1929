// Stand-in for the minified library package f0: only the members this project calls.
package f0

class a_2
