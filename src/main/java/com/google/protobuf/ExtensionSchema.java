package com.google.protobuf;

/** Provides an implementation for an extension of a proto. */
abstract class ExtensionSchema {
  /** Returns true if the message has any extensions. */
  abstract boolean hasExtensions(MessageLite prototype);

  /** Gets all of the extensions on the given message. */
  abstract FieldSet getExtensions(Object message);

  /** Gets the mutable form of all of the extensions on the given message. */
  abstract FieldSet getMutableExtensions(Object message);

  /** Marks the extensions as immutable. */
  abstract void makeImmutable(Object message);
}
