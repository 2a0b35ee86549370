/*
 * Declares an empty class with no fields or methods.
 */
package core.schoox.sigmaError;

public class Fragment_SigmaError {
}
