/*
 * Empty abstract base type with only a no-argument constructor.
 */
package core.schoox.career_path.choose;

public abstract class BaseViewModel {
    public BaseViewModel() {
    }
}
