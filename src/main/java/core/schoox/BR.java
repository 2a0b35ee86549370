package core.schoox;

/**
 * Ids of the data binding variables of this module, as ints. 0 ("_all") stands for "every
 * property", which is the id LiveData changes arrive with. The order matches the name table in
 * DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
  public static final int _all = 0;

  public static final int instructor = 1;

  public static final int item = 2;

  public static final int request = 3;

  public static final int rule = 4;

  public static final int title = 5;

  public static final int viewModel = 6;
}
