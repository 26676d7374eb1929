// Stand-in for the minified library package M9: only the members this project calls.
package M9

class r_2 : i8.f_2
