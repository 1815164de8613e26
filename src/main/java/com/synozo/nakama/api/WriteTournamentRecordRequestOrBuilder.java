// The read side of the Nakama API message WriteTournamentRecordRequest (protoc-gen-javalite 3.0 writes one beside each
// message): nothing reads the message through it, so it names no getter.
package com.synozo.nakama.api;

/**
 * Through this type only MessageLiteOrBuilder's members are reachable; reading the request's
 * fields needs the message class itself.
 */
public interface WriteTournamentRecordRequestOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
