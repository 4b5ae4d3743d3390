/*
 * Abstract random-access list of boxed ints that also accepts unboxed adds and capacity
 * reservation; the constructor passes false to the base list.
 */
package com.google.protobuf;

import java.util.RandomAccess;

abstract class IntArrayList extends AbstractProtobufList<Integer>
    implements Internal.ProtobufList<Integer>, RandomAccess {

  protected IntArrayList() {
    super(false);
  }

  public abstract void addInt(int element);
  abstract void ensureCapacity(int count);
  @Override public abstract int size();
}
