// The read side of the Nakama API message Tournament (protoc-gen-javalite 3.0 writes one beside each
// message): its getters, as the message implements them.
package com.synozo.nakama.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;

public interface TournamentOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
	String getId();

	ByteString getIdBytes();

	String getTitle();

	ByteString getTitleBytes();

	String getDescription();

	ByteString getDescriptionBytes();

	/**
	 * The int and boolean getters read scalars with no has method: an unset one reads as 0 or
	 * false, the same as one sent with that value.
	 */
	int getCategory();

	int getSortOrder();

	int getSize();

	int getMaxSize();

	int getMaxNumScore();

	boolean getCanEnter();

	int getEndActive();

	int getNextReset();

	String getMetadata();

	ByteString getMetadataBytes();

	/**
	 * The three times are Timestamp messages, so each has a has method; without it, an unset time
	 * would read as a default Timestamp of 0 seconds.
	 */
	boolean hasCreateTime();

	Timestamp getCreateTime();

	boolean hasStartTime();

	Timestamp getStartTime();

	boolean hasEndTime();

	Timestamp getEndTime();

	int getDuration();

	int getStartActive();
}
