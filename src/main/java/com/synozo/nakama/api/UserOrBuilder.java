// The read side of the Nakama API message User (protoc-gen-javalite 3.0 writes one beside each
// message): nothing reads the message through it, so it names no getter.
package com.synozo.nakama.api;

/**
 * A caller holding this type reaches only the members MessageLiteOrBuilder declares, such as
 * isInitialized.
 */
public interface UserOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
