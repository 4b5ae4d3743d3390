/*
 * Abstract random-access list of boxed longs that also accepts unboxed adds and capacity
 * reservation; the constructor passes false to the base list.
 */
package com.google.protobuf;

import java.util.RandomAccess;

abstract class LongArrayList extends AbstractProtobufList<Long>
    implements Internal.ProtobufList<Long>, RandomAccess {

  protected LongArrayList() {
    super(false);
  }

  public abstract void addLong(long element);
  abstract void ensureCapacity(int count);
  @Override public abstract int size();
}
