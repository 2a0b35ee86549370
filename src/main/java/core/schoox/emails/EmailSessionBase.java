/*
 * Empty abstract base class with no members of its own.
 */
package core.schoox.emails;

public abstract class EmailSessionBase {

	
}
