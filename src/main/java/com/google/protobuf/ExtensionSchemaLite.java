package com.google.protobuf;

/** Provides an implementation for an extension of a proto. */
final class ExtensionSchemaLite extends ExtensionSchema {
  @Override
  boolean hasExtensions(MessageLite prototype) {
    // No message here has extensions.
    return false;
  }

  @Override
  FieldSet getExtensions(Object message) {
    // No message type here carries extensions.
    if (message != null) {
      throw new ClassCastException();
    }
    throw new NullPointerException();
  }

  @Override
  FieldSet getMutableExtensions(Object message) {
    // No message type here carries extensions.
    if (message != null) {
      throw new ClassCastException();
    }
    throw new NullPointerException();
  }

  @Override
  void makeImmutable(Object message) {
    // Always throws, since getExtensions never returns.
    getExtensions(message).makeImmutable();
  }
}
