// The read side of the Nakama API message User (protoc-gen-javalite 3.0 writes one beside each
// message): its getters, as the message implements them.
package com.synozo.nakama.api;

public interface UserOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
	java.lang.String getId();

	com.google.protobuf.ByteString getIdBytes();

	java.lang.String getUsername();

	com.google.protobuf.ByteString getUsernameBytes();

	java.lang.String getDisplayName();

	com.google.protobuf.ByteString getDisplayNameBytes();

	java.lang.String getAvatarUrl();

	com.google.protobuf.ByteString getAvatarUrlBytes();

	java.lang.String getLangTag();

	com.google.protobuf.ByteString getLangTagBytes();

	java.lang.String getLocation();

	com.google.protobuf.ByteString getLocationBytes();

	java.lang.String getTimezone();

	com.google.protobuf.ByteString getTimezoneBytes();

	java.lang.String getMetadata();

	com.google.protobuf.ByteString getMetadataBytes();

	java.lang.String getFacebookId();

	com.google.protobuf.ByteString getFacebookIdBytes();

	java.lang.String getGoogleId();

	com.google.protobuf.ByteString getGoogleIdBytes();

	java.lang.String getGamecenterId();

	com.google.protobuf.ByteString getGamecenterIdBytes();

	java.lang.String getSteamId();

	com.google.protobuf.ByteString getSteamIdBytes();

	boolean getOnline();

	int getEdgeCount();

	boolean hasCreateTime();

	com.google.protobuf.Timestamp getCreateTime();

	boolean hasUpdateTime();

	com.google.protobuf.Timestamp getUpdateTime();
}
