/*
 * Base for lite messages that gives subclasses a hash-code field and builds uninitialized-message
 * exceptions.
 */
package com.google.protobuf;

public abstract class AbstractMessageLite implements MessageLite {

  protected int memoizedHashCode = 0;

  UninitializedMessageException newUninitializedMessageException() {
    return new UninitializedMessageException(this);
  }

  public abstract static class Builder implements MessageLite.Builder {

  }
}
