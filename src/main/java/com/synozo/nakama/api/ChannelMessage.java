package com.synozo.nakama.api;

import com.google.protobuf.BoolValue;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Int32Value;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Timestamp;

import java.io.IOException;

/**
 * List message represents a message from Nakama in a realtime chat channel.
 */
public final class ChannelMessage extends
        com.google.protobuf.GeneratedMessageLite<
                ChannelMessage, ChannelMessage.Builder> implements
        // @@protoc_insertion_point(message_implements:com.synozo.nakama.api.ChannelMessage)
        ChannelMessageOrBuilder {
    /**
     * Every string field starts as "" rather than null. writeTo, getSerializedSize and the merge
     * visitor call isEmpty on these fields without a null check, and the setters refuse null to
     * keep that true.
     */
    public ChannelMessage() {
        channelId_ = "";
        messageId_ = "";
        senderId_ = "";
        username_ = "";
        content_ = "";
        roomName_ = "";
        groupId_ = "";
        userIdOne_ = "";
        userIdTwo_ = "";
    }

    public static final int CHANNEL_ID_FIELD_NUMBER = 1;
    /**
     * An empty string means unset; there is no separate presence flag for plain string fields.
     */
    public java.lang.String channelId_;

    /**
     * <pre>
     * The channel this message is stored on.
     * </pre>
     *
     * <code>string channel_id = 1;</code>
     */
    @java.lang.Override

    public java.lang.String getChannelId() {
        return channelId_;
    }

    /**
     * <pre>
     * The channel this message is stored on.
     * </pre>
     *
     * <code>string channel_id = 1;</code>
     */
    @java.lang.Override

    public com.google.protobuf.ByteString
    getChannelIdBytes() {
        // A new ByteString is encoded from the stored String on every call. Callers reading it
        // repeatedly pay the encoding each time.
        return com.google.protobuf.ByteString.copyFromUtf8(channelId_);
    }

    /**
     * <pre>
     * The channel this message is stored on.
     * </pre>
     *
     * <code>string channel_id = 1;</code>
     */
    private void setChannelId(
            java.lang.String value) {
        // Null is refused here so that the empty-string sentinel used for unset stays the only
        // representation of "absent".
        if (value == null) {
            throw new NullPointerException();
        }

        channelId_ = value;
    }

    /**
     * <pre>
     * The channel this message is stored on.
     * </pre>
     *
     * <code>string channel_id = 1;</code>
     */
    private void clearChannelId() {

        // Clearing restores the default instance's value, which is the empty string, so the field
        // is then skipped on write.
        channelId_ = getDefaultInstance().getChannelId();
    }

    /**
     * <pre>
     * The channel this message is stored on.
     * </pre>
     *
     * <code>string channel_id = 1;</code>
     */
    private void setChannelIdBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Bytes must be valid UTF-8 before they are stored as a String. Otherwise the string form
        // would not round-trip to the same bytes.
        checkByteStringIsUtf8(value);

        channelId_ = value.toStringUtf8();
    }

    public static final int MESSAGE_ID_FIELD_NUMBER = 2;
    public java.lang.String messageId_;

    /**
     * <pre>
     * The unique identifier of this message.
     * </pre>
     *
     * <code>string message_id = 2;</code>
     */
    @java.lang.Override

    public java.lang.String getMessageId() {
        return messageId_;
    }

    /**
     * <pre>
     * The unique identifier of this message.
     * </pre>
     *
     * <code>string message_id = 2;</code>
     */
    @java.lang.Override

    public com.google.protobuf.ByteString
    getMessageIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(messageId_);
    }

    /**
     * <pre>
     * The unique identifier of this message.
     * </pre>
     *
     * <code>string message_id = 2;</code>
     */
    private void setMessageId(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        messageId_ = value;
    }

    /**
     * <pre>
     * The unique identifier of this message.
     * </pre>
     *
     * <code>string message_id = 2;</code>
     */
    private void clearMessageId() {

        messageId_ = getDefaultInstance().getMessageId();
    }

    /**
     * <pre>
     * The unique identifier of this message.
     * </pre>
     *
     * <code>string message_id = 2;</code>
     */
    private void setMessageIdBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        messageId_ = value.toStringUtf8();
    }

    public static final int CODE_FIELD_NUMBER = 3;
    /**
     * Null means the code field is absent. This is distinct from a present Int32Value holding 0.
     */
    public com.google.protobuf.Int32Value code_;

    /**
     * <pre>
     * Code for the message.
     * </pre>
     *
     * <code>.google.protobuf.Int32Value code = 3;</code>
     */
    @java.lang.Override

    public boolean hasCode() {
        // Tests presence only. A present wrapper holding 0 still answers true.
        return code_ != null;
    }

    /**
     * <pre>
     * Code for the message.
     * </pre>
     *
     * <code>.google.protobuf.Int32Value code = 3;</code>
     */
    @java.lang.Override

    public com.google.protobuf.Int32Value getCode() {
        // Never returns null. When absent, this returns the default Int32Value, whose value is 0,
        // so use hasCode to tell absent from zero.
        return code_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : code_;
    }

    /**
     * <pre>
     * Code for the message.
     * </pre>
     *
     * <code>.google.protobuf.Int32Value code = 3;</code>
     */
    private void setCode(com.google.protobuf.Int32Value value) {
        if (value == null) {
            throw new NullPointerException();
        }
        code_ = value;


    }

    /**
     * <pre>
     * Code for the message.
     * </pre>
     *
     * <code>.google.protobuf.Int32Value code = 3;</code>
     */
    private void setCode(
            com.google.protobuf.Int32Value.Builder builderForValue) {
        // The builder is built at call time. Later changes to the same builder do not reach this
        // message.
        code_ = builderForValue.build();


    }

    /**
     * <pre>
     * Code for the message.
     * </pre>
     *
     * <code>.google.protobuf.Int32Value code = 3;</code>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergeCode(com.google.protobuf.Int32Value value) {
        // Merging into an unset field, or one still holding the shared default, just adopts value.
        // Otherwise the fields set in value are merged over the existing ones. The reference
        // comparison is deliberate: only the exact default object is skipped, not an equal copy.
        if (code_ != null &&
                code_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
            code_ =
                    com.google.protobuf.Int32Value.newBuilder(code_).mergeFrom(value).buildPartial();
        } else {
            code_ = value;
        }


    }

    /**
     * <pre>
     * Code for the message.
     * </pre>
     *
     * <code>.google.protobuf.Int32Value code = 3;</code>
     */
    private void clearCode() {
        // Setting the field back to null makes hasCode false and drops field 3 from the output.
        code_ = null;


    }

    public static final int SENDER_ID_FIELD_NUMBER = 4;
    public java.lang.String senderId_;

    /**
     * <pre>
     * The UUID for the sender of this message.
     * </pre>
     *
     * <code>string sender_id = 4;</code>
     */
    @java.lang.Override

    public java.lang.String getSenderId() {
        return senderId_;
    }

    /**
     * <pre>
     * The UUID for the sender of this message.
     * </pre>
     *
     * <code>string sender_id = 4;</code>
     */
    @java.lang.Override

    public com.google.protobuf.ByteString
    getSenderIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(senderId_);
    }

    /**
     * <pre>
     * The UUID for the sender of this message.
     * </pre>
     *
     * <code>string sender_id = 4;</code>
     */
    private void setSenderId(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        senderId_ = value;
    }

    /**
     * <pre>
     * The UUID for the sender of this message.
     * </pre>
     *
     * <code>string sender_id = 4;</code>
     */
    private void clearSenderId() {

        senderId_ = getDefaultInstance().getSenderId();
    }

    /**
     * <pre>
     * The UUID for the sender of this message.
     * </pre>
     *
     * <code>string sender_id = 4;</code>
     */
    private void setSenderIdBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        senderId_ = value.toStringUtf8();
    }

    public static final int USERNAME_FIELD_NUMBER = 5;
    public java.lang.String username_;

    /**
     * <pre>
     * The username of the sender of this message.
     * </pre>
     *
     * <code>string username = 5;</code>
     */
    @java.lang.Override

    public java.lang.String getUsername() {
        return username_;
    }

    /**
     * <pre>
     * The username of the sender of this message.
     * </pre>
     *
     * <code>string username = 5;</code>
     */
    @java.lang.Override

    public com.google.protobuf.ByteString
    getUsernameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(username_);
    }

    /**
     * <pre>
     * The username of the sender of this message.
     * </pre>
     *
     * <code>string username = 5;</code>
     */
    private void setUsername(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        username_ = value;
    }

    /**
     * <pre>
     * The username of the sender of this message.
     * </pre>
     *
     * <code>string username = 5;</code>
     */
    private void clearUsername() {

        username_ = getDefaultInstance().getUsername();
    }

    /**
     * <pre>
     * The username of the sender of this message.
     * </pre>
     *
     * <code>string username = 5;</code>
     */
    private void setUsernameBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        username_ = value.toStringUtf8();
    }

    public static final int CONTENT_FIELD_NUMBER = 6;
    public java.lang.String content_;

    /**
     * <pre>
     * Message content.
     * </pre>
     *
     * <code>string content = 6;</code>
     */
    @java.lang.Override

    public java.lang.String getContent() {
        return content_;
    }

    /**
     * <pre>
     * Message content.
     * </pre>
     *
     * <code>string content = 6;</code>
     */
    @java.lang.Override

    public com.google.protobuf.ByteString
    getContentBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(content_);
    }

    /**
     * <pre>
     * Message content.
     * </pre>
     *
     * <code>string content = 6;</code>
     */
    private void setContent(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        content_ = value;
    }

    /**
     * <pre>
     * Message content.
     * </pre>
     *
     * <code>string content = 6;</code>
     */
    private void clearContent() {

        content_ = getDefaultInstance().getContent();
    }

    /**
     * <pre>
     * Message content.
     * </pre>
     *
     * <code>string content = 6;</code>
     */
    private void setContentBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        content_ = value.toStringUtf8();
    }

    public static final int CREATE_TIME_FIELD_NUMBER = 7;
    /**
     * Null means create_time is absent; getCreateTime then returns the default Timestamp (seconds
     * 0, nanos 0).
     */
    public com.google.protobuf.Timestamp createTime_;

    /**
     * <pre>
     * Timestamp when this message was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 7;</code>
     */
    @java.lang.Override

    public boolean hasCreateTime() {
        return createTime_ != null;
    }

    /**
     * <pre>
     * Timestamp when this message was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 7;</code>
     */
    @java.lang.Override

    public com.google.protobuf.Timestamp getCreateTime() {
        // Never returns null; an absent timestamp reads as the epoch default, so check
        // hasCreateTime first.
        return createTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : createTime_;
    }

    /**
     * <pre>
     * Timestamp when this message was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 7;</code>
     */
    private void setCreateTime(com.google.protobuf.Timestamp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        createTime_ = value;


    }

    /**
     * <pre>
     * Timestamp when this message was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 7;</code>
     */
    private void setCreateTime(
            com.google.protobuf.Timestamp.Builder builderForValue) {
        createTime_ = builderForValue.build();


    }

    /**
     * <pre>
     * Timestamp when this message was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 7;</code>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergeCreateTime(com.google.protobuf.Timestamp value) {
        // For Timestamp, merging copies over only the seconds and nanos that are non-zero in
        // value. For example, merging {seconds: 5} into {seconds: 1, nanos: 9} gives {seconds: 5,
        // nanos: 9}.
        if (createTime_ != null &&
                createTime_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
            createTime_ =
                    com.google.protobuf.Timestamp.newBuilder(createTime_).mergeFrom(value).buildPartial();
        } else {
            createTime_ = value;
        }


    }

    /**
     * <pre>
     * Timestamp when this message was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 7;</code>
     */
    private void clearCreateTime() {
        createTime_ = null;


    }

    public static final int UPDATE_TIME_FIELD_NUMBER = 8;
    public com.google.protobuf.Timestamp updateTime_;

    /**
     * <pre>
     * Timestamp when this message was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 8;</code>
     */
    @java.lang.Override

    public boolean hasUpdateTime() {
        return updateTime_ != null;
    }

    /**
     * <pre>
     * Timestamp when this message was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 8;</code>
     */
    @java.lang.Override

    public com.google.protobuf.Timestamp getUpdateTime() {
        // Never returns null; an absent update time reads as the epoch default.
        return updateTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : updateTime_;
    }

    /**
     * <pre>
     * Timestamp when this message was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 8;</code>
     */
    private void setUpdateTime(com.google.protobuf.Timestamp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        updateTime_ = value;


    }

    /**
     * <pre>
     * Timestamp when this message was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 8;</code>
     */
    private void setUpdateTime(
            com.google.protobuf.Timestamp.Builder builderForValue) {
        updateTime_ = builderForValue.build();


    }

    /**
     * <pre>
     * Timestamp when this message was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 8;</code>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergeUpdateTime(com.google.protobuf.Timestamp value) {
        // Same merge rule as create_time: the exact default object is replaced outright, anything
        // else is merged field by field.
        if (updateTime_ != null &&
                updateTime_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
            updateTime_ =
                    com.google.protobuf.Timestamp.newBuilder(updateTime_).mergeFrom(value).buildPartial();
        } else {
            updateTime_ = value;
        }


    }

    /**
     * <pre>
     * Timestamp when this message was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 8;</code>
     */
    private void clearUpdateTime() {
        updateTime_ = null;


    }

    public static final int PERSISTENT_FIELD_NUMBER = 9;
    /**
     * Null means persistent is absent. A present BoolValue may still hold false.
     */
    public com.google.protobuf.BoolValue persistent_;

    /**
     * <pre>
     * Whether this message is persistent on the channel.
     * </pre>
     *
     * <code>.google.protobuf.BoolValue persistent = 9;</code>
     */
    @java.lang.Override

    public boolean hasPersistent() {
        return persistent_ != null;
    }

    /**
     * <pre>
     * Whether this message is persistent on the channel.
     * </pre>
     *
     * <code>.google.protobuf.BoolValue persistent = 9;</code>
     */
    @java.lang.Override

    public com.google.protobuf.BoolValue getPersistent() {
        // Never returns null; an absent flag reads as false, so use hasPersistent to tell absent
        // from false.
        return persistent_ == null ? com.google.protobuf.BoolValue.getDefaultInstance() : persistent_;
    }

    /**
     * <pre>
     * Whether this message is persistent on the channel.
     * </pre>
     *
     * <code>.google.protobuf.BoolValue persistent = 9;</code>
     */
    private void setPersistent(com.google.protobuf.BoolValue value) {
        if (value == null) {
            throw new NullPointerException();
        }
        persistent_ = value;


    }

    /**
     * <pre>
     * Whether this message is persistent on the channel.
     * </pre>
     *
     * <code>.google.protobuf.BoolValue persistent = 9;</code>
     */
    private void setPersistent(
            com.google.protobuf.BoolValue.Builder builderForValue) {
        persistent_ = builderForValue.build();


    }

    /**
     * <pre>
     * Whether this message is persistent on the channel.
     * </pre>
     *
     * <code>.google.protobuf.BoolValue persistent = 9;</code>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergePersistent(com.google.protobuf.BoolValue value) {
        // For BoolValue, a merge only changes the stored value when value holds true, since false
        // is that wrapper's default.
        if (persistent_ != null &&
                persistent_ != com.google.protobuf.BoolValue.getDefaultInstance()) {
            persistent_ =
                    com.google.protobuf.BoolValue.newBuilder(persistent_).mergeFrom(value).buildPartial();
        } else {
            persistent_ = value;
        }


    }

    /**
     * <pre>
     * Whether this message is persistent on the channel.
     * </pre>
     *
     * <code>.google.protobuf.BoolValue persistent = 9;</code>
     */
    private void clearPersistent() {
        persistent_ = null;


    }

    public static final int ROOM_NAME_FIELD_NUMBER = 10;
    public java.lang.String roomName_;

    /**
     * <pre>
     * The name of the chat room this message was sent to, if available.
     * </pre>
     *
     * <code>string room_name = 10;</code>
     */
    @java.lang.Override

    public java.lang.String getRoomName() {
        return roomName_;
    }

    /**
     * <pre>
     * The name of the chat room this message was sent to, if available.
     * </pre>
     *
     * <code>string room_name = 10;</code>
     */
    @java.lang.Override

    public com.google.protobuf.ByteString
    getRoomNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(roomName_);
    }

    /**
     * <pre>
     * The name of the chat room this message was sent to, if available.
     * </pre>
     *
     * <code>string room_name = 10;</code>
     */
    private void setRoomName(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        roomName_ = value;
    }

    /**
     * <pre>
     * The name of the chat room this message was sent to, if available.
     * </pre>
     *
     * <code>string room_name = 10;</code>
     */
    private void clearRoomName() {

        roomName_ = getDefaultInstance().getRoomName();
    }

    /**
     * <pre>
     * The name of the chat room this message was sent to, if available.
     * </pre>
     *
     * <code>string room_name = 10;</code>
     */
    private void setRoomNameBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        roomName_ = value.toStringUtf8();
    }

    public static final int GROUP_ID_FIELD_NUMBER = 11;
    public java.lang.String groupId_;

    /**
     * <pre>
     * The UUID of the group this message was sent to, if available.
     * </pre>
     *
     * <code>string group_id = 11;</code>
     */
    @java.lang.Override

    public java.lang.String getGroupId() {
        return groupId_;
    }

    /**
     * <pre>
     * The UUID of the group this message was sent to, if available.
     * </pre>
     *
     * <code>string group_id = 11;</code>
     */
    @java.lang.Override

    public com.google.protobuf.ByteString
    getGroupIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(groupId_);
    }

    /**
     * <pre>
     * The UUID of the group this message was sent to, if available.
     * </pre>
     *
     * <code>string group_id = 11;</code>
     */
    private void setGroupId(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        groupId_ = value;
    }

    /**
     * <pre>
     * The UUID of the group this message was sent to, if available.
     * </pre>
     *
     * <code>string group_id = 11;</code>
     */
    private void clearGroupId() {

        groupId_ = getDefaultInstance().getGroupId();
    }

    /**
     * <pre>
     * The UUID of the group this message was sent to, if available.
     * </pre>
     *
     * <code>string group_id = 11;</code>
     */
    private void setGroupIdBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        groupId_ = value.toStringUtf8();
    }

    public static final int USER_ID_ONE_FIELD_NUMBER = 12;
    public java.lang.String userIdOne_;

    /**
     * <pre>
     * The UUID of the user which is one participant of the direct chat.
     * </pre>
     *
     * <code>string user_id_one = 12;</code>
     */
    @java.lang.Override

    public java.lang.String getUserIdOne() {
        return userIdOne_;
    }

    /**
     * <pre>
     * The UUID of the user which is one participant of the direct chat.
     * </pre>
     *
     * <code>string user_id_one = 12;</code>
     */
    @java.lang.Override

    public com.google.protobuf.ByteString
    getUserIdOneBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(userIdOne_);
    }

    /**
     * <pre>
     * The UUID of the user which is one participant of the direct chat.
     * </pre>
     *
     * <code>string user_id_one = 12;</code>
     */
    private void setUserIdOne(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        userIdOne_ = value;
    }

    /**
     * <pre>
     * The UUID of the user which is one participant of the direct chat.
     * </pre>
     *
     * <code>string user_id_one = 12;</code>
     */
    private void clearUserIdOne() {

        userIdOne_ = getDefaultInstance().getUserIdOne();
    }

    /**
     * <pre>
     * The UUID of the user which is one participant of the direct chat.
     * </pre>
     *
     * <code>string user_id_one = 12;</code>
     */
    private void setUserIdOneBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        userIdOne_ = value.toStringUtf8();
    }

    public static final int USER_ID_TWO_FIELD_NUMBER = 13;
    public java.lang.String userIdTwo_;

    /**
     * <pre>
     * The UUID of the other user which is another participant of the direct chat.
     * </pre>
     *
     * <code>string user_id_two = 13;</code>
     */
    @java.lang.Override

    public java.lang.String getUserIdTwo() {
        return userIdTwo_;
    }

    /**
     * <pre>
     * The UUID of the other user which is another participant of the direct chat.
     * </pre>
     *
     * <code>string user_id_two = 13;</code>
     */
    @java.lang.Override

    public com.google.protobuf.ByteString
    getUserIdTwoBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(userIdTwo_);
    }

    /**
     * <pre>
     * The UUID of the other user which is another participant of the direct chat.
     * </pre>
     *
     * <code>string user_id_two = 13;</code>
     */
    private void setUserIdTwo(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        userIdTwo_ = value;
    }

    /**
     * <pre>
     * The UUID of the other user which is another participant of the direct chat.
     * </pre>
     *
     * <code>string user_id_two = 13;</code>
     */
    private void clearUserIdTwo() {

        userIdTwo_ = getDefaultInstance().getUserIdTwo();
    }

    /**
     * <pre>
     * The UUID of the other user which is another participant of the direct chat.
     * </pre>
     *
     * <code>string user_id_two = 13;</code>
     */
    private void setUserIdTwoBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        userIdTwo_ = value.toStringUtf8();
    }

    /**
     * Fields are written in ascending field-number order. Empty strings and null message fields
     * are omitted, so a default message serializes to zero bytes.
     */
    @java.lang.Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!channelId_.isEmpty()) {
            output.writeString(1, getChannelId());
        }
        if (!messageId_.isEmpty()) {
            output.writeString(2, getMessageId());
        }
        // A present wrapper is written even when it holds the default value. For example, code set
        // to Int32Value 0 still emits tag 26 with a zero-length body. This is what lets a reader
        // tell "set to 0" from "absent".
        if (code_ != null) {
            output.writeMessage(3, getCode());
        }
        if (!senderId_.isEmpty()) {
            output.writeString(4, getSenderId());
        }
        if (!username_.isEmpty()) {
            output.writeString(5, getUsername());
        }
        if (!content_.isEmpty()) {
            output.writeString(6, getContent());
        }
        if (createTime_ != null) {
            output.writeMessage(7, getCreateTime());
        }
        if (updateTime_ != null) {
            output.writeMessage(8, getUpdateTime());
        }
        // persistent set to false is still written, for the same reason, and hasPersistent reads
        // it back as true.
        if (persistent_ != null) {
            output.writeMessage(9, getPersistent());
        }
        if (!roomName_.isEmpty()) {
            output.writeString(10, getRoomName());
        }
        if (!groupId_.isEmpty()) {
            output.writeString(11, getGroupId());
        }
        if (!userIdOne_.isEmpty()) {
            output.writeString(12, getUserIdOne());
        }
        if (!userIdTwo_.isEmpty()) {
            output.writeString(13, getUserIdTwo());
        }
    }

    /**
     * The size is cached in memoizedSerializedSize, with -1 meaning not yet computed. The cache
     * relies on the message not changing after the first call; a setter run afterwards would leave
     * a stale size.
     */
    @java.lang.Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        // Only fields that writeTo would emit are counted. The two methods must test exactly the
        // same conditions, or the declared length disagrees with the bytes written.
        size = 0;
        if (!channelId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, getChannelId());
        }
        if (!messageId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getMessageId());
        }
        if (code_ != null) {
            size += CodedOutputStream.computeMessageSize(3, getCode());
        }
        if (!senderId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, getSenderId());
        }
        if (!username_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, getUsername());
        }
        if (!content_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, getContent());
        }
        if (createTime_ != null) {
            size += CodedOutputStream.computeMessageSize(7, getCreateTime());
        }
        if (updateTime_ != null) {
            size += CodedOutputStream.computeMessageSize(8, getUpdateTime());
        }
        if (persistent_ != null) {
            size += CodedOutputStream.computeMessageSize(9, getPersistent());
        }
        if (!roomName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(10, getRoomName());
        }
        if (!groupId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(11, getGroupId());
        }
        if (!userIdOne_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(12, getUserIdOne());
        }
        if (!userIdTwo_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(13, getUserIdTwo());
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * All parseFrom overloads delegate to the library using DEFAULT_INSTANCE as the prototype. The
     * resulting message is populated through case 2 of dynamicMethod.
     */
    public static ChannelMessage parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ChannelMessage parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ChannelMessage parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ChannelMessage parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ChannelMessage parseFrom(java.io.InputStream input)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ChannelMessage parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read back-to-back from one stream.
     */
    public static ChannelMessage parseDelimitedFrom(java.io.InputStream input)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ChannelMessage parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ChannelMessage parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ChannelMessage parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builds from a copy of the shared default, which is never modified itself.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(ChannelMessage prototype) {
        // Starts from the default and merges prototype in. Because empty strings and null message
        // fields count as unset, those fields of prototype leave the defaults in place.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * <pre>
     * List message represents a message from Nakama in a realtime chat channel.
     * </pre>
     *
     * Protobuf type {@code com.synozo.nakama.api.ChannelMessage}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ChannelMessage, Builder> implements
            // @@protoc_insertion_point(builder_implements:com.synozo.nakama.api.ChannelMessage)
            ChannelMessageOrBuilder {
        // Construct using com.synozo.nakama.api.ChannelMessage.newBuilder()
        private Builder() {
            // The builder wraps a message instance seeded from DEFAULT_INSTANCE. copyOnWrite swaps
            // in a private copy before the first change, so the shared default is never mutated.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * The channel this message is stored on.
         * </pre>
         *
         * <code>string channel_id = 1;</code>
         */
        @java.lang.Override

        public java.lang.String getChannelId() {
            return instance.getChannelId();
        }

        /**
         * <pre>
         * The channel this message is stored on.
         * </pre>
         *
         * <code>string channel_id = 1;</code>
         */
        @java.lang.Override

        public com.google.protobuf.ByteString
        getChannelIdBytes() {
            return instance.getChannelIdBytes();
        }

        /**
         * <pre>
         * The channel this message is stored on.
         * </pre>
         *
         * <code>string channel_id = 1;</code>
         */
        public Builder setChannelId(
                java.lang.String value) {
            // copyOnWrite must run before the mutation. Without it, the instance held by the
            // builder could be one already handed out by build(), and that message would change
            // underneath its holder.
            copyOnWrite();
            // The private setter throws NullPointerException on null, after the builder has
            // already made its copy.
            instance.setChannelId(value);
            return this;
        }

        /**
         * <pre>
         * The channel this message is stored on.
         * </pre>
         *
         * <code>string channel_id = 1;</code>
         */
        public Builder clearChannelId() {
            copyOnWrite();
            instance.clearChannelId();
            return this;
        }

        /**
         * <pre>
         * The channel this message is stored on.
         * </pre>
         *
         * <code>string channel_id = 1;</code>
         */
        public Builder setChannelIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setChannelIdBytes(value);
            return this;
        }

        /**
         * <pre>
         * The unique identifier of this message.
         * </pre>
         *
         * <code>string message_id = 2;</code>
         */
        @java.lang.Override

        public java.lang.String getMessageId() {
            return instance.getMessageId();
        }

        /**
         * <pre>
         * The unique identifier of this message.
         * </pre>
         *
         * <code>string message_id = 2;</code>
         */
        @java.lang.Override

        public com.google.protobuf.ByteString
        getMessageIdBytes() {
            return instance.getMessageIdBytes();
        }

        /**
         * <pre>
         * The unique identifier of this message.
         * </pre>
         *
         * <code>string message_id = 2;</code>
         */
        public Builder setMessageId(
                java.lang.String value) {
            copyOnWrite();
            instance.setMessageId(value);
            return this;
        }

        /**
         * <pre>
         * The unique identifier of this message.
         * </pre>
         *
         * <code>string message_id = 2;</code>
         */
        public Builder clearMessageId() {
            copyOnWrite();
            instance.clearMessageId();
            return this;
        }

        /**
         * <pre>
         * The unique identifier of this message.
         * </pre>
         *
         * <code>string message_id = 2;</code>
         */
        public Builder setMessageIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setMessageIdBytes(value);
            return this;
        }

        /**
         * <pre>
         * Code for the message.
         * </pre>
         *
         * <code>.google.protobuf.Int32Value code = 3;</code>
         */
        @java.lang.Override

        public boolean hasCode() {
            return instance.hasCode();
        }

        /**
         * <pre>
         * Code for the message.
         * </pre>
         *
         * <code>.google.protobuf.Int32Value code = 3;</code>
         */
        @java.lang.Override

        public com.google.protobuf.Int32Value getCode() {
            return instance.getCode();
        }

        /**
         * <pre>
         * Code for the message.
         * </pre>
         *
         * <code>.google.protobuf.Int32Value code = 3;</code>
         */
        public Builder setCode(com.google.protobuf.Int32Value value) {
            // A null value is refused by the private setter; use clearCode to remove the field.
            copyOnWrite();
            instance.setCode(value);
            return this;
        }

        /**
         * <pre>
         * Code for the message.
         * </pre>
         *
         * <code>.google.protobuf.Int32Value code = 3;</code>
         */
        public Builder setCode(
                com.google.protobuf.Int32Value.Builder builderForValue) {
            copyOnWrite();
            instance.setCode(builderForValue);
            return this;
        }

        /**
         * <pre>
         * Code for the message.
         * </pre>
         *
         * <code>.google.protobuf.Int32Value code = 3;</code>
         */
        public Builder mergeCode(com.google.protobuf.Int32Value value) {
            // Follows the instance merge rule: an unset or default field adopts value, otherwise
            // the two are merged field by field.
            copyOnWrite();
            instance.mergeCode(value);
            return this;
        }

        /**
         * <pre>
         * Code for the message.
         * </pre>
         *
         * <code>.google.protobuf.Int32Value code = 3;</code>
         */
        public Builder clearCode() {
            copyOnWrite();
            instance.clearCode();
            return this;
        }

        /**
         * <pre>
         * The UUID for the sender of this message.
         * </pre>
         *
         * <code>string sender_id = 4;</code>
         */
        @java.lang.Override

        public java.lang.String getSenderId() {
            return instance.getSenderId();
        }

        /**
         * <pre>
         * The UUID for the sender of this message.
         * </pre>
         *
         * <code>string sender_id = 4;</code>
         */
        @java.lang.Override

        public com.google.protobuf.ByteString
        getSenderIdBytes() {
            return instance.getSenderIdBytes();
        }

        /**
         * <pre>
         * The UUID for the sender of this message.
         * </pre>
         *
         * <code>string sender_id = 4;</code>
         */
        public Builder setSenderId(
                java.lang.String value) {
            copyOnWrite();
            instance.setSenderId(value);
            return this;
        }

        /**
         * <pre>
         * The UUID for the sender of this message.
         * </pre>
         *
         * <code>string sender_id = 4;</code>
         */
        public Builder clearSenderId() {
            copyOnWrite();
            instance.clearSenderId();
            return this;
        }

        /**
         * <pre>
         * The UUID for the sender of this message.
         * </pre>
         *
         * <code>string sender_id = 4;</code>
         */
        public Builder setSenderIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSenderIdBytes(value);
            return this;
        }

        /**
         * <pre>
         * The username of the sender of this message.
         * </pre>
         *
         * <code>string username = 5;</code>
         */
        @java.lang.Override

        public java.lang.String getUsername() {
            return instance.getUsername();
        }

        /**
         * <pre>
         * The username of the sender of this message.
         * </pre>
         *
         * <code>string username = 5;</code>
         */
        @java.lang.Override

        public com.google.protobuf.ByteString
        getUsernameBytes() {
            return instance.getUsernameBytes();
        }

        /**
         * <pre>
         * The username of the sender of this message.
         * </pre>
         *
         * <code>string username = 5;</code>
         */
        public Builder setUsername(
                java.lang.String value) {
            copyOnWrite();
            instance.setUsername(value);
            return this;
        }

        /**
         * <pre>
         * The username of the sender of this message.
         * </pre>
         *
         * <code>string username = 5;</code>
         */
        public Builder clearUsername() {
            copyOnWrite();
            instance.clearUsername();
            return this;
        }

        /**
         * <pre>
         * The username of the sender of this message.
         * </pre>
         *
         * <code>string username = 5;</code>
         */
        public Builder setUsernameBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setUsernameBytes(value);
            return this;
        }

        /**
         * <pre>
         * Message content.
         * </pre>
         *
         * <code>string content = 6;</code>
         */
        @java.lang.Override

        public java.lang.String getContent() {
            return instance.getContent();
        }

        /**
         * <pre>
         * Message content.
         * </pre>
         *
         * <code>string content = 6;</code>
         */
        @java.lang.Override

        public com.google.protobuf.ByteString
        getContentBytes() {
            return instance.getContentBytes();
        }

        /**
         * <pre>
         * Message content.
         * </pre>
         *
         * <code>string content = 6;</code>
         */
        public Builder setContent(
                java.lang.String value) {
            copyOnWrite();
            instance.setContent(value);
            return this;
        }

        /**
         * <pre>
         * Message content.
         * </pre>
         *
         * <code>string content = 6;</code>
         */
        public Builder clearContent() {
            copyOnWrite();
            instance.clearContent();
            return this;
        }

        /**
         * <pre>
         * Message content.
         * </pre>
         *
         * <code>string content = 6;</code>
         */
        public Builder setContentBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setContentBytes(value);
            return this;
        }

        /**
         * <pre>
         * Timestamp when this message was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 7;</code>
         */
        @java.lang.Override

        public boolean hasCreateTime() {
            return instance.hasCreateTime();
        }

        /**
         * <pre>
         * Timestamp when this message was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 7;</code>
         */
        @java.lang.Override

        public com.google.protobuf.Timestamp getCreateTime() {
            return instance.getCreateTime();
        }

        /**
         * <pre>
         * Timestamp when this message was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 7;</code>
         */
        public Builder setCreateTime(com.google.protobuf.Timestamp value) {
            copyOnWrite();
            instance.setCreateTime(value);
            return this;
        }

        /**
         * <pre>
         * Timestamp when this message was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 7;</code>
         */
        public Builder setCreateTime(
                com.google.protobuf.Timestamp.Builder builderForValue) {
            copyOnWrite();
            instance.setCreateTime(builderForValue);
            return this;
        }

        /**
         * <pre>
         * Timestamp when this message was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 7;</code>
         */
        public Builder mergeCreateTime(com.google.protobuf.Timestamp value) {
            // A non-zero seconds or nanos value in the argument overrides the current one; zero
            // parts keep the existing value.
            copyOnWrite();
            instance.mergeCreateTime(value);
            return this;
        }

        /**
         * <pre>
         * Timestamp when this message was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 7;</code>
         */
        public Builder clearCreateTime() {
            copyOnWrite();
            instance.clearCreateTime();
            return this;
        }

        /**
         * <pre>
         * Timestamp when this message was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 8;</code>
         */
        @java.lang.Override

        public boolean hasUpdateTime() {
            return instance.hasUpdateTime();
        }

        /**
         * <pre>
         * Timestamp when this message was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 8;</code>
         */
        @java.lang.Override

        public com.google.protobuf.Timestamp getUpdateTime() {
            return instance.getUpdateTime();
        }

        /**
         * <pre>
         * Timestamp when this message was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 8;</code>
         */
        public Builder setUpdateTime(com.google.protobuf.Timestamp value) {
            copyOnWrite();
            instance.setUpdateTime(value);
            return this;
        }

        /**
         * <pre>
         * Timestamp when this message was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 8;</code>
         */
        public Builder setUpdateTime(
                com.google.protobuf.Timestamp.Builder builderForValue) {
            copyOnWrite();
            instance.setUpdateTime(builderForValue);
            return this;
        }

        /**
         * <pre>
         * Timestamp when this message was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 8;</code>
         */
        public Builder mergeUpdateTime(com.google.protobuf.Timestamp value) {
            copyOnWrite();
            instance.mergeUpdateTime(value);
            return this;
        }

        /**
         * <pre>
         * Timestamp when this message was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 8;</code>
         */
        public Builder clearUpdateTime() {
            copyOnWrite();
            instance.clearUpdateTime();
            return this;
        }

        /**
         * <pre>
         * Whether this message is persistent on the channel.
         * </pre>
         *
         * <code>.google.protobuf.BoolValue persistent = 9;</code>
         */
        @java.lang.Override

        public boolean hasPersistent() {
            return instance.hasPersistent();
        }

        /**
         * <pre>
         * Whether this message is persistent on the channel.
         * </pre>
         *
         * <code>.google.protobuf.BoolValue persistent = 9;</code>
         */
        @java.lang.Override

        public com.google.protobuf.BoolValue getPersistent() {
            return instance.getPersistent();
        }

        /**
         * <pre>
         * Whether this message is persistent on the channel.
         * </pre>
         *
         * <code>.google.protobuf.BoolValue persistent = 9;</code>
         */
        public Builder setPersistent(com.google.protobuf.BoolValue value) {
            copyOnWrite();
            instance.setPersistent(value);
            return this;
        }

        /**
         * <pre>
         * Whether this message is persistent on the channel.
         * </pre>
         *
         * <code>.google.protobuf.BoolValue persistent = 9;</code>
         */
        public Builder setPersistent(
                com.google.protobuf.BoolValue.Builder builderForValue) {
            copyOnWrite();
            instance.setPersistent(builderForValue);
            return this;
        }

        /**
         * <pre>
         * Whether this message is persistent on the channel.
         * </pre>
         *
         * <code>.google.protobuf.BoolValue persistent = 9;</code>
         */
        public Builder mergePersistent(com.google.protobuf.BoolValue value) {
            // Only a true value changes an already set flag; merging false leaves it as it was.
            copyOnWrite();
            instance.mergePersistent(value);
            return this;
        }

        /**
         * <pre>
         * Whether this message is persistent on the channel.
         * </pre>
         *
         * <code>.google.protobuf.BoolValue persistent = 9;</code>
         */
        public Builder clearPersistent() {
            // After clearing, hasPersistent is false and getPersistent reads false, the same as an
            // unset flag.
            copyOnWrite();
            instance.clearPersistent();
            return this;
        }

        /**
         * <pre>
         * The name of the chat room this message was sent to, if available.
         * </pre>
         *
         * <code>string room_name = 10;</code>
         */
        @java.lang.Override

        public java.lang.String getRoomName() {
            return instance.getRoomName();
        }

        /**
         * <pre>
         * The name of the chat room this message was sent to, if available.
         * </pre>
         *
         * <code>string room_name = 10;</code>
         */
        @java.lang.Override

        public com.google.protobuf.ByteString
        getRoomNameBytes() {
            return instance.getRoomNameBytes();
        }

        /**
         * <pre>
         * The name of the chat room this message was sent to, if available.
         * </pre>
         *
         * <code>string room_name = 10;</code>
         */
        public Builder setRoomName(
                java.lang.String value) {
            copyOnWrite();
            instance.setRoomName(value);
            return this;
        }

        /**
         * <pre>
         * The name of the chat room this message was sent to, if available.
         * </pre>
         *
         * <code>string room_name = 10;</code>
         */
        public Builder clearRoomName() {
            copyOnWrite();
            instance.clearRoomName();
            return this;
        }

        /**
         * <pre>
         * The name of the chat room this message was sent to, if available.
         * </pre>
         *
         * <code>string room_name = 10;</code>
         */
        public Builder setRoomNameBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setRoomNameBytes(value);
            return this;
        }

        /**
         * <pre>
         * The UUID of the group this message was sent to, if available.
         * </pre>
         *
         * <code>string group_id = 11;</code>
         */
        @java.lang.Override

        public java.lang.String getGroupId() {
            return instance.getGroupId();
        }

        /**
         * <pre>
         * The UUID of the group this message was sent to, if available.
         * </pre>
         *
         * <code>string group_id = 11;</code>
         */
        @java.lang.Override

        public com.google.protobuf.ByteString
        getGroupIdBytes() {
            return instance.getGroupIdBytes();
        }

        /**
         * <pre>
         * The UUID of the group this message was sent to, if available.
         * </pre>
         *
         * <code>string group_id = 11;</code>
         */
        public Builder setGroupId(
                java.lang.String value) {
            copyOnWrite();
            instance.setGroupId(value);
            return this;
        }

        /**
         * <pre>
         * The UUID of the group this message was sent to, if available.
         * </pre>
         *
         * <code>string group_id = 11;</code>
         */
        public Builder clearGroupId() {
            copyOnWrite();
            instance.clearGroupId();
            return this;
        }

        /**
         * <pre>
         * The UUID of the group this message was sent to, if available.
         * </pre>
         *
         * <code>string group_id = 11;</code>
         */
        public Builder setGroupIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setGroupIdBytes(value);
            return this;
        }

        /**
         * <pre>
         * The UUID of the user which is one participant of the direct chat.
         * </pre>
         *
         * <code>string user_id_one = 12;</code>
         */
        @java.lang.Override

        public java.lang.String getUserIdOne() {
            return instance.getUserIdOne();
        }

        /**
         * <pre>
         * The UUID of the user which is one participant of the direct chat.
         * </pre>
         *
         * <code>string user_id_one = 12;</code>
         */
        @java.lang.Override

        public com.google.protobuf.ByteString
        getUserIdOneBytes() {
            return instance.getUserIdOneBytes();
        }

        /**
         * <pre>
         * The UUID of the user which is one participant of the direct chat.
         * </pre>
         *
         * <code>string user_id_one = 12;</code>
         */
        public Builder setUserIdOne(
                java.lang.String value) {
            copyOnWrite();
            instance.setUserIdOne(value);
            return this;
        }

        /**
         * <pre>
         * The UUID of the user which is one participant of the direct chat.
         * </pre>
         *
         * <code>string user_id_one = 12;</code>
         */
        public Builder clearUserIdOne() {
            copyOnWrite();
            instance.clearUserIdOne();
            return this;
        }

        /**
         * <pre>
         * The UUID of the user which is one participant of the direct chat.
         * </pre>
         *
         * <code>string user_id_one = 12;</code>
         */
        public Builder setUserIdOneBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setUserIdOneBytes(value);
            return this;
        }

        /**
         * <pre>
         * The UUID of the other user which is another participant of the direct chat.
         * </pre>
         *
         * <code>string user_id_two = 13;</code>
         */
        @java.lang.Override

        public java.lang.String getUserIdTwo() {
            return instance.getUserIdTwo();
        }

        /**
         * <pre>
         * The UUID of the other user which is another participant of the direct chat.
         * </pre>
         *
         * <code>string user_id_two = 13;</code>
         */
        @java.lang.Override

        public com.google.protobuf.ByteString
        getUserIdTwoBytes() {
            return instance.getUserIdTwoBytes();
        }

        /**
         * <pre>
         * The UUID of the other user which is another participant of the direct chat.
         * </pre>
         *
         * <code>string user_id_two = 13;</code>
         */
        public Builder setUserIdTwo(
                java.lang.String value) {
            copyOnWrite();
            instance.setUserIdTwo(value);
            return this;
        }

        /**
         * <pre>
         * The UUID of the other user which is another participant of the direct chat.
         * </pre>
         *
         * <code>string user_id_two = 13;</code>
         */
        public Builder clearUserIdTwo() {
            copyOnWrite();
            instance.clearUserIdTwo();
            return this;
        }

        /**
         * <pre>
         * The UUID of the other user which is another participant of the direct chat.
         * </pre>
         *
         * <code>string user_id_two = 13;</code>
         */
        public Builder setUserIdTwoBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setUserIdTwoBytes(value);
            return this;
        }

        // @@protoc_insertion_point(builder_scope:com.synozo.nakama.api.ChannelMessage)
    }

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        // Dispatches on the ordinal of the requested operation. Each case either returns its own
        // result or breaks to return DEFAULT_INSTANCE at the end. Any ordinal not listed throws
        // UnsupportedOperationException.
        switch (method.ordinal()) {
            // Case 0 hands back the shared default instance.
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                // Merge the set fields of another message into this one.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ChannelMessage other = (ChannelMessage) arg1;
                // For strings, an empty value counts as unset. This means an explicitly empty
                // string in other never overwrites a non-empty value here.
                channelId_ = visitor.visitString(!channelId_.isEmpty(), channelId_,
                        !other.channelId_.isEmpty(), other.channelId_);
                messageId_ = visitor.visitString(!messageId_.isEmpty(), messageId_,
                        !other.messageId_.isEmpty(), other.messageId_);
                // Message fields use null as unset, unlike the strings, which use empty.
                code_ = visitor.visitMessage(code_, other.code_);
                senderId_ = visitor.visitString(!senderId_.isEmpty(), senderId_,
                        !other.senderId_.isEmpty(), other.senderId_);
                username_ = visitor.visitString(!username_.isEmpty(), username_,
                        !other.username_.isEmpty(), other.username_);
                content_ = visitor.visitString(!content_.isEmpty(), content_,
                        !other.content_.isEmpty(), other.content_);
                createTime_ = visitor.visitMessage(createTime_, other.createTime_);
                updateTime_ = visitor.visitMessage(updateTime_, other.updateTime_);
                persistent_ = visitor.visitMessage(persistent_, other.persistent_);
                roomName_ = visitor.visitString(!roomName_.isEmpty(), roomName_,
                        !other.roomName_.isEmpty(), other.roomName_);
                groupId_ = visitor.visitString(!groupId_.isEmpty(), groupId_,
                        !other.groupId_.isEmpty(), other.groupId_);
                userIdOne_ = visitor.visitString(!userIdOne_.isEmpty(), userIdOne_,
                        !other.userIdOne_.isEmpty(), other.userIdOne_);
                userIdTwo_ = visitor.visitString(!userIdTwo_.isEmpty(), userIdTwo_,
                        !other.userIdTwo_.isEmpty(), other.userIdTwo_);
                // Returns this message, now holding the merged values.
                return this;
            }
            case 2: {
                // Parse fields from the wire, keyed by tag.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            // A tag of 0 means the input is exhausted, so parsing ends normally.
                            case 0:
                                done = true;
                                break;
                            // Each tag is the field number shifted left three bits, ORed with wire
                            // type 2 (length-delimited). For channel_id that is (1 << 3) | 2 = 10,
                            // for message_id (2 << 3) | 2 = 18, and so on up to user_id_two at (13
                            // << 3) | 2 = 106. Renumbering a field in writeTo means changing its
                            // tag here too, or the value is silently skipped.
                            case 10:
                                // readStringRequireUtf8 rejects invalid UTF-8 with an
                                // InvalidProtocolBufferException, which the catch below rethrows
                                // wrapped.
                                channelId_ = input.readStringRequireUtf8();
                                break;
                            case 18:
                                messageId_ = input.readStringRequireUtf8();
                                break;
                            // If field 3 appears more than once, the new value is merged into the
                            // earlier one instead of replacing it. This matches the wire rule for
                            // repeated occurrences of a singular message field.
                            case 26: {
                                Int32Value.Builder subBuilder = null;
                                if (code_ != null) {
                                    subBuilder = code_.toBuilder();
                                }
                                // The freshly parsed value is read first and then merged on top of
                                // the copy of the old one. Later occurrences therefore win for any
                                // field they set.
                                code_ = input.readMessage(Int32Value.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(code_);
                                    code_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            case 34:
                                senderId_ = input.readStringRequireUtf8();
                                break;
                            case 42:
                                username_ = input.readStringRequireUtf8();
                                break;
                            case 50:
                                content_ = input.readStringRequireUtf8();
                                break;
                            // The same merge-on-repeat handling applies to create_time, so two
                            // partial Timestamp occurrences combine their seconds and nanos.
                            case 58: {
                                Timestamp.Builder subBuilder = null;
                                if (createTime_ != null) {
                                    subBuilder = createTime_.toBuilder();
                                }
                                createTime_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(createTime_);
                                    createTime_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            // The same merge-on-repeat handling applies to update_time.
                            case 66: {
                                Timestamp.Builder subBuilder = null;
                                if (updateTime_ != null) {
                                    subBuilder = updateTime_.toBuilder();
                                }
                                updateTime_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(updateTime_);
                                    updateTime_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            // The same merge-on-repeat handling applies to persistent.
                            case 74: {
                                BoolValue.Builder subBuilder = null;
                                if (persistent_ != null) {
                                    subBuilder = persistent_.toBuilder();
                                }
                                persistent_ = input.readMessage(BoolValue.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(persistent_);
                                    persistent_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            case 82:
                                roomName_ = input.readStringRequireUtf8();
                                break;
                            case 90:
                                groupId_ = input.readStringRequireUtf8();
                                break;
                            case 98:
                                userIdOne_ = input.readStringRequireUtf8();
                                break;
                            case 106:
                                userIdTwo_ = input.readStringRequireUtf8();
                                break;
                            // Unknown field numbers are skipped rather than rejected, so data with
                            // newer fields still parses. A false return from skipField (an
                            // end-group tag) also ends the loop.
                            default:
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Parsing fills this instance in place; the loop runs until tag 0 or an end-group
                // tag.
                break;
            }
            // Case 3 returns null.
            case 3:
                return null;
            // Case 4 returns a new message with all strings empty and all message fields null.
            case 4:
                return new ChannelMessage();
            // Case 5 returns a Builder, which starts from DEFAULT_INSTANCE through its
            // constructor.
            case 5:
                return new Builder();
            // Case 6 does nothing and falls out to return DEFAULT_INSTANCE.
            case 6:
                break;
            // Double-checked lazy creation of the shared parser. PARSER is volatile, so a thread
            // that sees it non-null also sees a fully built parser. The re-read inside the lock
            // stops two threads from each installing their own.
            case 7: {
                com.google.protobuf.Parser<ChannelMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ChannelMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ChannelMessage>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                // Every caller receives the same parser object once it exists.
                return parser;
            }
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }


    // @@protoc_insertion_point(class_scope:com.synozo.nakama.api.ChannelMessage)
    public static final ChannelMessage DEFAULT_INSTANCE = new ChannelMessage();

    static {
        // The shared default is frozen once at class load. Every builder starts from it, and every
        // clear method reads its values, so it must never change afterwards.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ChannelMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Starts as null and is filled in on first use by the synchronized block in dynamicMethod.
     */
    public static volatile com.google.protobuf.Parser<ChannelMessage> PARSER;

    public static com.google.protobuf.Parser<ChannelMessage> parser() {
        // Goes through the default instance, so the parser is created lazily only on the first
        // call.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
