/*
 * Holds one compile-time int constant, resId, which the compiler inlines into callers.
 */
package resids;

public abstract class IntResIdA
  {
    public static final int resId = 2130969052;
  }
