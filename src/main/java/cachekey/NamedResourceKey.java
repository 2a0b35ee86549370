/*
 * Identifies a resource by its name alone. The constructors reject a null or empty name, and
 * equals and hashCode read nothing but that name, so two keys built from the same name are
 * interchangeable whatever the strict flag says.
 */
package cachekey;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

import resource.TrackedResource;

public final class NamedResourceKey implements TrackedResource {
  private final String resourceName;
  private final boolean strict;
  private final AtomicInteger refCount = new AtomicInteger(0);
  private volatile long startTime = 0;
  private volatile long endTime = 0;

  public NamedResourceKey(String resourceName) {
    this(resourceName, false);
  }

  public NamedResourceKey(String resourceName, boolean strict) {
    if (TextUtils.isEmpty(resourceName))
      throw new IllegalArgumentException("resourceName cannot be empty or null!");

    this.resourceName = resourceName;
    this.strict = strict;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // A class that is not NamedResourceKey never matches, even when its name is the same.
    if (!(o instanceof NamedResourceKey)) return false;
    return resourceName.equals(((NamedResourceKey) o).resourceName);
  }

  @Override
  public int hashCode() {
    return resourceName.hashCode();
  }
}
