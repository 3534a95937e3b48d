/*
 * Names the two directions a property binding can run.
 */
package ma.bindings;

public enum BindingType {
	ONE_WAY,
	TWO_WAY
}
