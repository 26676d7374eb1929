/*
 * Declares an empty Metadata class with no members.
 */
package metadata

class Metadata
