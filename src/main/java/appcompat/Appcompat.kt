/*
 * Declares an empty open class that other classes can extend.
 */
package appcompat

open class CompatActivity
