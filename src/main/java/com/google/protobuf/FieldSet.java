/*
 * Abstract set of fields that can be merged, frozen, checked for initialization, and compared.
 */
package com.google.protobuf;

abstract class FieldSet {
  public abstract void mergeFrom(FieldSet other);

  public abstract void makeImmutable();

  public abstract boolean isInitialized();

  abstract boolean isEmpty();

  @Override
  public abstract boolean equals(Object o);

  @Override
  public abstract int hashCode();

}
