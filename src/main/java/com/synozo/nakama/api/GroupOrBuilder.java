// The read side of the Nakama API message Group (protoc-gen-javalite 3.0 writes one beside each
// message): its getters, as the message implements them.
package com.synozo.nakama.api;

import com.google.protobuf.BoolValue;
import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;

/**
 * Each String getter and its Bytes twin read one field, decoded and as encoded bytes.
 */
public interface GroupOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
	String getId();

	ByteString getIdBytes();

	String getCreatorId();

	ByteString getCreatorIdBytes();

	String getName();

	ByteString getNameBytes();

	String getDescription();

	ByteString getDescriptionBytes();

	String getLangTag();

	ByteString getLangTagBytes();

	String getMetadata();

	ByteString getMetadataBytes();

	String getAvatarUrl();

	ByteString getAvatarUrlBytes();

	/**
	 * Open is a BoolValue wrapper: hasOpen tells an unset flag from false, which getOpen alone
	 * cannot, since an unset wrapper reads as its default.
	 */
	boolean hasOpen();

	BoolValue getOpen();

	/**
	 * The two counts are plain scalars with no has method, so an unset count reads as 0.
	 */
	int getEdgeCount();

	int getMaxCount();

	boolean hasCreateTime();

	Timestamp getCreateTime();

	boolean hasUpdateTime();

	Timestamp getUpdateTime();
}
