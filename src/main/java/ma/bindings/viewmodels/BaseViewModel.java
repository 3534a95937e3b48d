/*
 * An empty class with no state or behaviour of its own.
 */
package ma.bindings.viewmodels;

public class BaseViewModel {
}
