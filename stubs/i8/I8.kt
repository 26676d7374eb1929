// Stand-in for the minified library package i8: only the members this project calls.
package i8

interface f_2
