/*
 * Declares two marker interfaces with no members.
 */
package mapping

interface MappedValue

interface MappingOwner
