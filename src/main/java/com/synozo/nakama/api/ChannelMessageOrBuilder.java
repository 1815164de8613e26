// The read side of the Nakama API message ChannelMessage (protoc-gen-javalite 3.0 writes one beside each
// message): its getters, as the message implements them.
package com.synozo.nakama.api;

/**
 * Each text field comes as a pair of getters: the String one decodes the field as UTF-8, and the
 * Bytes one gives the same field's encoded bytes, so a caller can pass them on without decoding.
 */
public interface ChannelMessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
	java.lang.String getChannelId();

	com.google.protobuf.ByteString getChannelIdBytes();

	java.lang.String getMessageId();

	com.google.protobuf.ByteString getMessageIdBytes();

	/**
	 * Code is an Int32Value wrapper, so hasCode tells an unset code from a code of 0; getCode on
	 * an unset field gives the wrapper's default instance, whose value is 0. Persistent and the
	 * two times work the same way.
	 */
	boolean hasCode();

	com.google.protobuf.Int32Value getCode();

	java.lang.String getSenderId();

	com.google.protobuf.ByteString getSenderIdBytes();

	java.lang.String getUsername();

	com.google.protobuf.ByteString getUsernameBytes();

	java.lang.String getContent();

	com.google.protobuf.ByteString getContentBytes();

	boolean hasCreateTime();

	com.google.protobuf.Timestamp getCreateTime();

	boolean hasUpdateTime();

	com.google.protobuf.Timestamp getUpdateTime();

	boolean hasPersistent();

	com.google.protobuf.BoolValue getPersistent();

	java.lang.String getRoomName();

	com.google.protobuf.ByteString getRoomNameBytes();

	java.lang.String getGroupId();

	com.google.protobuf.ByteString getGroupIdBytes();

	java.lang.String getUserIdOne();

	com.google.protobuf.ByteString getUserIdOneBytes();

	java.lang.String getUserIdTwo();

	com.google.protobuf.ByteString getUserIdTwoBytes();
}
