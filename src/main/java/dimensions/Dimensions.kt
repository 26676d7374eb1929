/*
 * Aliases dimension.Size as TargetSize, so the two names denote the same type.
 */
package dimensions

typealias TargetSize = dimension.Size
