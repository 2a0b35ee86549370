/*
 * Holds one compile-time int constant, resId, which the compiler inlines into callers.
 */
package resids;

public abstract class IntResIdB
  {
    public static final int resId = 2131165297;
  }
