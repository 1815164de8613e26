// The read side of the Nakama API message LeaderboardRecord (protoc-gen-javalite 3.0 writes one beside each
// message): its getters, as the message implements them.
package com.synozo.nakama.api;

public interface LeaderboardRecordOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
	String getLeaderboardId();

	com.google.protobuf.ByteString getLeaderboardIdBytes();

	String getOwnerId();

	com.google.protobuf.ByteString getOwnerIdBytes();

	/**
	 * Username is a StringValue wrapper, so hasUsername tells an unset name from one that was set;
	 * the plain string fields have no such check.
	 */
	boolean hasUsername();

	com.google.protobuf.StringValue getUsername();

	/**
	 * Score, subscore, rank and the score counts are plain scalars with no has method, so an unset
	 * one reads as 0.
	 */
	long getScore();

	long getSubscore();

	int getNumScore();

	String getMetadata();

	com.google.protobuf.ByteString getMetadataBytes();

	boolean hasCreateTime();

	com.google.protobuf.Timestamp getCreateTime();

	boolean hasUpdateTime();

	com.google.protobuf.Timestamp getUpdateTime();

	boolean hasExpiryTime();

	com.google.protobuf.Timestamp getExpiryTime();

	long getRank();

	int getMaxNumScore();
}
