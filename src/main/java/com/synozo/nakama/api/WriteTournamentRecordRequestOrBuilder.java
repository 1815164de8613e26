// The read side of the Nakama API message WriteTournamentRecordRequest (protoc-gen-javalite 3.0 writes one beside each
// message): its getters, as the message implements them.
package com.synozo.nakama.api;

import com.google.protobuf.ByteString;

public interface WriteTournamentRecordRequestOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
	boolean hasRecord();

	WriteTournamentRecordRequest.TournamentRecordWrite getRecord();

	String getTournamentId();

	ByteString getTournamentIdBytes();
}
