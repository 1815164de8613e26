package com.synozo.nakama.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.StringValue;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;

public final class LeaderboardRecord extends
        com.google.protobuf.GeneratedMessageLite<
                LeaderboardRecord, LeaderboardRecord.Builder> implements
        LeaderboardRecordOrBuilder {
    private LeaderboardRecord() {
        leaderboardId_ = "";
        ownerId_ = "";
        metadata_ = "";
    }
    public static final int LEADERBOARD_ID_FIELD_NUMBER = 1;
    public String leaderboardId_;
    /**
     * <code>string leaderboard_id = 1</code>
     *
     * @return The leaderboardId.
     */
    @Override
    public String getLeaderboardId() {
        return leaderboardId_;
    }
    /**
     * <code>string leaderboard_id = 1</code>
     *
     * @return The bytes for leaderboardId.
     */
    @Override
    public com.google.protobuf.ByteString
    getLeaderboardIdBytes() {
        // A new UTF-8 ByteString is encoded on every call, so callers reading the bytes repeatedly
        // pay for the encoding each time.
        return com.google.protobuf.ByteString.copyFromUtf8(leaderboardId_);
    }
    /**
     * <code>string leaderboard_id = 1</code>
     *
     * @param value The leaderboardId to set.
     */
    private void setLeaderboardId(
            String value) {
        // Proto3 strings cannot be null. Clearing is done through clearLeaderboardId, which
        // restores the empty default.
        if (value == null) {
            throw new NullPointerException();
        }

        leaderboardId_ = value;
    }
    /**
     * <code>string leaderboard_id = 1</code>
     */
    private void clearLeaderboardId() {

        leaderboardId_ = getDefaultInstance().getLeaderboardId();
    }
    /**
     * <code>string leaderboard_id = 1</code>
     *
     * @param value The bytes for leaderboardId to set.
     */
    private void setLeaderboardIdBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Bytes that are not valid UTF-8 are rejected before being stored. This keeps the string
        // field decodable when it is written out.
        checkByteStringIsUtf8(value);
        leaderboardId_ = value.toStringUtf8();

    }

    public static final int OWNER_ID_FIELD_NUMBER = 2;
    public String ownerId_;
    /**
     * <pre>
     * The ID of the owner of the record.
     * </pre>
     * <p>
     * <code>string owner_id = 2</code>
     *
     * @return The ownerId.
     */
    @Override
    public String getOwnerId() {
        return ownerId_;
    }
    /**
     * <pre>
     * The ID of the owner of the record.
     * </pre>
     * <p>
     * <code>string owner_id = 2</code>
     *
     * @return The bytes for ownerId.
     */
    @Override
    public com.google.protobuf.ByteString
    getOwnerIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(ownerId_);
    }
    /**
     * <pre>
     * The ID of the owner of the record.
     * </pre>
     * <p>
     * <code>string owner_id = 2</code>
     *
     * @param value The ownerId to set.
     */
    private void setOwnerId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        ownerId_ = value;
    }
    /**
     * <pre>
     * The ID of the owner of the record.
     * </pre>
     * <p>
     * <code>string owner_id = 2</code>
     */
    private void clearOwnerId() {

        ownerId_ = getDefaultInstance().getOwnerId();
    }
    /**
     * <pre>
     * The ID of the owner of the record.
     * </pre>
     * <p>
     * <code>string owner_id = 2</code>
     *
     * @param value The bytes for ownerId to set.
     */
    private void setOwnerIdBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Invalid UTF-8 is rejected here, just as for leaderboard_id.
        checkByteStringIsUtf8(value);
        ownerId_ = value.toStringUtf8();

    }

    public static final int USERNAME_FIELD_NUMBER = 3;
    public com.google.protobuf.StringValue username_;
    /**
     * <pre>
     * The username of the owner of the record.
     * </pre>
     * <p>
     * <code>.google.protobuf.StringValue username = 3;</code>
     */
    @Override
    public boolean hasUsername() {
        // Presence is tracked by null, so a StringValue holding an empty string still counts as
        // set.
        return username_ != null;
    }
    /**
     * <pre>
     * The username of the owner of the record.
     * </pre>
     * <p>
     * <code>.google.protobuf.StringValue username = 3;</code>
     */
    @Override
    public com.google.protobuf.StringValue getUsername() {
        // A missing username reads as the default StringValue rather than null, so callers must
        // use hasUsername to tell absent from empty.
        return username_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : username_;
    }
    /**
     * <pre>
     * The username of the owner of the record.
     * </pre>
     * <p>
     * <code>.google.protobuf.StringValue username = 3;</code>
     */
    private void setUsername(com.google.protobuf.StringValue value) {
        if (value == null) {
            throw new NullPointerException();
        }
        username_ = value;

    }
    /**
     * <pre>
     * The username of the owner of the record.
     * </pre>
     * <p>
     * <code>.google.protobuf.StringValue username = 3;</code>
     */
    private void setUsername(
            com.google.protobuf.StringValue.Builder builderForValue) {
        // The builder is built at call time, so later changes to builderForValue do not affect
        // this record.
        username_ = builderForValue.build();

    }
    /**
     * <pre>
     * The username of the owner of the record.
     * </pre>
     * <p>
     * <code>.google.protobuf.StringValue username = 3;</code>
     */
    private void mergeUsername(com.google.protobuf.StringValue value) {
        // If there is no current value, or it is the shared default, the incoming value is used as
        // is. Otherwise the two are merged field by field, so set fields in value win.
        if (username_ != null &&
                username_ != com.google.protobuf.StringValue.getDefaultInstance()) {
            // buildPartial skips the initialization check, which a wrapper message with only
            // optional fields does not need.
            username_ =
                    com.google.protobuf.StringValue.newBuilder(username_).mergeFrom(value).buildPartial();
        } else {
            username_ = value;
        }

    }
    /**
     * <pre>
     * The username of the owner of the record.
     * </pre>
     * <p>
     * <code>.google.protobuf.StringValue username = 3;</code>
     */
    private void clearUsername() { username_ = null;

    }

    public static final int SCORE_FIELD_NUMBER = 4;
    public long score_;
    /**
     * <pre>
     * The score value of the record.
     * </pre>
     * <p>
     * <code>int64 score = 4;</code>
     *
     * @return The score.
     */
    @Override
    public long getScore() {
        return score_;
    }
    /**
     * <pre>
     * The score value of the record.
     * </pre>
     * <p>
     * <code>int64 score = 4;</code>
     *
     * @param value The score to set.
     */
    private void setScore(long value) {

        score_ = value;
    }
    /**
     * <pre>
     * The score value of the record.
     * </pre>
     * <p>
     * <code>int64 score = 4;</code>
     */
    private void clearScore() {

        score_ = 0L;
    }

    public static final int SUBSCORE_FIELD_NUMBER = 5;
    public long subscore_;
    /**
     * <pre>
     * The subscore value of the record.
     * </pre>
     * <p>
     * <code>int64 subscore = 5;</code>
     *
     * @return The subscore.
     */
    @Override
    public long getSubscore() {
        return subscore_;
    }
    /**
     * <pre>
     * The subscore value of the record.
     * </pre>
     * <p>
     * <code>int64 subscore = 5;</code>
     *
     * @param value The subscore to set.
     */
    private void setSubscore(long value) {

        subscore_ = value;
    }
    /**
     * <pre>
     * The subscore value of the record.
     * </pre>
     * <p>
     * <code>int64 subscore = 5;</code>
     */
    private void clearSubscore() {

        subscore_ = 0L;
    }

    public static final int NUM_SCORE_FIELD_NUMBER = 6;
    public int numScore_;
    /**
     * <pre>
     * The number of submissions to this record.
     * </pre>
     * <p>
     * <code>int32 num_score = 6;</code>
     *
     * @return The numScore.
     */
    @Override
    public int getNumScore() {
        return numScore_;
    }
    /**
     * <pre>
     * The number of submissions to this record.
     * </pre>
     * <p>
     * <code>int32 num_score = 6;</code>
     *
     * @param value The numScore to set.
     */
    private void setNumScore(int value) {

        numScore_ = value;
    }
    /**
     * <pre>
     * The number of submissions to this record.
     * </pre>
     * <p>
     * <code>int32 num_score = 6;</code>
     */
    private void clearNumScore() {

        numScore_ = 0;
    }

    public static final int METADATA_FIELD_NUMBER = 7;
    public String metadata_;
    /**
     * <pre>
     * Metadata.
     * </pre>
     * <p>
     * <code>string metadata = 7</code>
     *
     * @return The metadata.
     */
    @Override
    public String getMetadata() {
        return metadata_;
    }
    /**
     * <pre>
     * Metadata.
     * </pre>
     * <p>
     * <code>string metadata = 7</code>
     *
     * @return The bytes for metadata.
     */
    @Override
    public com.google.protobuf.ByteString
    getMetadataBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(metadata_);
    }
    /**
     * <pre>
     * Metadata.
     * </pre>
     * <p>
     * <code>string metadata = 7</code>
     *
     * @param value The metadata to set.
     */
    private void setMetadata(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        metadata_ = value;
    }
    /**
     * <pre>
     * Metadata.
     * </pre>
     * <p>
     * <code>string metadata = 7</code>
     */
    private void clearMetadata() {

        metadata_ = getDefaultInstance().getMetadata();
    }
    /**
     * <pre>
     * Metadata.
     * </pre>
     * <p>
     * <code>string metadata = 7</code>
     *
     * @param value The bytes for metadata to set.
     */
    private void setMetadataBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Invalid UTF-8 is rejected here, just as for leaderboard_id.
        checkByteStringIsUtf8(value);
        metadata_ = value.toStringUtf8();

    }

    public static final int CREATE_TIME_FIELD_NUMBER = 8;
    public com.google.protobuf.Timestamp createTime_;
    /**
     * <pre>
     * Time when the record was created.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp create_time = 8</code>
     */
    @Override
    public boolean hasCreateTime() {
        return createTime_ != null;
    }
    /**
     * <pre>
     * Time when the record was created.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp create_time = 8</code>
     */
    @Override
    public com.google.protobuf.Timestamp getCreateTime() {
        // Returns the default Timestamp when unset, so use hasCreateTime to detect absence.
        return createTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : createTime_;
    }
    /**
     * <pre>
     * Time when the record was created.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp create_time = 8</code>
     */
    private void setCreateTime(com.google.protobuf.Timestamp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        createTime_ = value;

    }
    /**
     * <pre>
     * Time when the record was created.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp create_time = 8</code>
     */
    private void setCreateTime(
            com.google.protobuf.Timestamp.Builder builderForValue) {
        createTime_ = builderForValue.build();

    }
    /**
     * <pre>
     * Time when the record was created.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp create_time = 8</code>
     */
    private void mergeCreateTime(com.google.protobuf.Timestamp value) {
        // Same merge rule as username: an absent or default createTime_ is replaced outright, and
        // otherwise value's set fields override.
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
     * Time when the record was created.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp create_time = 8</code>
     */
    private void clearCreateTime() { createTime_ = null;

    }

    public static final int UPDATE_TIME_FIELD_NUMBER = 9;
    public com.google.protobuf.Timestamp updateTime_;
    /**
     * <pre>
     * Time when the record was last updated.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp update_time = 9</code>
     */
    @Override
    public boolean hasUpdateTime() {
        return updateTime_ != null;
    }
    /**
     * <pre>
     * Time when the record was last updated.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp update_time = 9</code>
     */
    @Override
    public com.google.protobuf.Timestamp getUpdateTime() {
        return updateTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : updateTime_;
    }
    /**
     * <pre>
     * Time when the record was last updated.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp update_time = 9</code>
     */
    private void setUpdateTime(com.google.protobuf.Timestamp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        updateTime_ = value;

    }
    /**
     * <pre>
     * Time when the record was last updated.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp update_time = 9</code>
     */
    private void setUpdateTime(
            com.google.protobuf.Timestamp.Builder builderForValue) {
        updateTime_ = builderForValue.build();

    }
    /**
     * <pre>
     * Time when the record was last updated.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp update_time = 9</code>
     */
    private void mergeUpdateTime(com.google.protobuf.Timestamp value) {
        // Same merge rule as createTime, applied to updateTime_.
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
     * Time when the record was last updated.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp update_time = 9</code>
     */
    private void clearUpdateTime() { updateTime_ = null;

    }

    public static final int EXPIRY_TIME_FIELD_NUMBER = 10;
    public com.google.protobuf.Timestamp expiryTime_;
    /**
     * <pre>
     * Time when the record will expire.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp expiry_time = 10</code>
     */
    @Override
    public boolean hasExpiryTime() {
        return expiryTime_ != null;
    }
    /**
     * <pre>
     * Time when the record will expire.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp expiry_time = 10</code>
     */
    @Override
    public com.google.protobuf.Timestamp getExpiryTime() {
        return expiryTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : expiryTime_;
    }
    /**
     * <pre>
     * Time when the record will expire.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp expiry_time = 10</code>
     */
    private void setExpiryTime(com.google.protobuf.Timestamp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        expiryTime_ = value;

    }
    /**
     * <pre>
     * Time when the record will expire.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp expiry_time = 10</code>
     */
    private void setExpiryTime(
            com.google.protobuf.Timestamp.Builder builderForValue) {
        expiryTime_ = builderForValue.build();

    }
    /**
     * <pre>
     * Time when the record will expire.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp expiry_time = 10</code>
     */
    private void mergeExpiryTime(com.google.protobuf.Timestamp value) {
        // Same merge rule as createTime, applied to expiryTime_.
        if (expiryTime_ != null &&
                expiryTime_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
            expiryTime_ =
                    com.google.protobuf.Timestamp.newBuilder(expiryTime_).mergeFrom(value).buildPartial();
        } else {
            expiryTime_ = value;
        }

    }
    /**
     * <pre>
     * Time when the record will expire.
     * </pre>
     * <p>
     * <code>.google.protobuf.Timestamp expiry_time = 10</code>
     */
    private void clearExpiryTime() { expiryTime_ = null;

    }

    public static final int RANK_FIELD_NUMBER = 11;
    public long rank_;
    /**
     * <pre>
     * The rank value of this record.
     * </pre>
     * <p>
     * <code>int64 rank = 11;</code>
     *
     * @return The rank.
     */
    @Override
    public long getRank() {
        return rank_;
    }
    /**
     * <pre>
     * The rank value of this record.
     * </pre>
     * <p>
     * <code>int64 rank = 11;</code>
     *
     * @param value The rank to set.
     */
    private void setRank(long value) {

        rank_ = value;
    }
    /**
     * <pre>
     * The rank value of this record.
     * </pre>
     * <p>
     * <code>int64 rank = 11;</code>
     */
    private void clearRank() {

        rank_ = 0L;
    }

    public static final int MAX_NUM_SCORE_FIELD_NUMBER = 12;
    public int maxNumScore_;
    /**
     * <pre>
     * The maximum number of score submissions.
     * </pre>
     * <p>
     * <code>uint32 max_num_score = 12;</code>
     *
     * @return The maxNumScore.
     */
    @Override
    public int getMaxNumScore() {
        return maxNumScore_;
    }
    /**
     * <pre>
     * The maximum number of score submissions.
     * </pre>
     * <p>
     * <code>uint32 max_num_score = 12;</code>
     *
     * @param value The maxNumScore to set.
     */
    private void setMaxNumScore(int value) {

        maxNumScore_ = value;
    }
    /**
     * <pre>
     * The maximum number of score submissions.
     * </pre>
     * <p>
     * <code>uint32 max_num_score = 12;</code>
     */
    private void clearMaxNumScore() {

        maxNumScore_ = 0;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Only non-default values are written, so an empty string, a zero number or a null message
        // is omitted from the output. A reader then restores the default, which means 0 and an
        // empty string cannot be told from "unset".
        if (!leaderboardId_.isEmpty()) {
            output.writeString(1, getLeaderboardId());
        }
        if (!ownerId_.isEmpty()) {
            output.writeString(2, getOwnerId());
        }
        // For message fields, presence is tracked by null rather than by content. A set but empty
        // StringValue or Timestamp is still written, as a zero-length submessage.
        if (username_ != null) {
            output.writeMessage(3, getUsername());
        }
        if (score_ != 0L) {
            output.writeInt64(4, score_);
        }
        if (subscore_ != 0L) {
            output.writeInt64(5, subscore_);
        }
        if (numScore_ != 0) {
            output.writeInt32(6, numScore_);
        }
        if (!metadata_.isEmpty()) {
            output.writeString(7, getMetadata());
        }
        if (createTime_ != null) {
            output.writeMessage(8, getCreateTime());
        }
        if (updateTime_ != null) {
            output.writeMessage(9, getUpdateTime());
        }
        if (expiryTime_ != null) {
            output.writeMessage(10, getExpiryTime());
        }
        if (rank_ != 0L) {
            output.writeInt64(11, rank_);
        }
        // maxNumScore_ is held in a signed int but written as uint32. A negative Java value is
        // therefore sent as a large unsigned number, for example -1 becomes 4294967295.
        if (maxNumScore_ != 0) {
            output.writeUInt32(12, maxNumScore_);
        }
    }

    /**
     * The checks here must mirror writeTo exactly. Otherwise the cached size disagrees with the
     * bytes actually written.
     */
    @Override
    public int getSerializedSize() {
        // The size is computed once and then cached.
        int size = memoizedSerializedSize;
        // A value of -1 means the size has not been computed yet. The cache is valid only because
        // the message is not changed after it is built.
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!leaderboardId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, getLeaderboardId());
        }
        if (!ownerId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getOwnerId());
        }
        if (username_ != null) {
            size += CodedOutputStream.computeMessageSize(3, getUsername());
        }
        if (score_ != 0L) {
            size += CodedOutputStream.computeInt64Size(4, score_);
        }
        if (subscore_ != 0L) {
            size += CodedOutputStream.computeInt64Size(5, subscore_);
        }
        if (numScore_ != 0) {
            size += CodedOutputStream.computeInt32Size(6, numScore_);
        }
        if (!metadata_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, getMetadata());
        }
        if (createTime_ != null) {
            size += CodedOutputStream.computeMessageSize(8, getCreateTime());
        }
        if (updateTime_ != null) {
            size += CodedOutputStream.computeMessageSize(9, getUpdateTime());
        }
        if (expiryTime_ != null) {
            size += CodedOutputStream.computeMessageSize(10, getExpiryTime());
        }
        if (rank_ != 0L) {
            size += CodedOutputStream.computeInt64Size(11, rank_);
        }
        if (maxNumScore_ != 0) {
            size += CodedOutputStream.computeUInt32Size(12, maxNumScore_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static LeaderboardRecord parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static LeaderboardRecord parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LeaderboardRecord parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static LeaderboardRecord parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LeaderboardRecord parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static LeaderboardRecord parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static LeaderboardRecord parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input);
    }
    public static LeaderboardRecord parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static LeaderboardRecord parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static LeaderboardRecord parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Builders start from the immutable default and copy it on first write.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(LeaderboardRecord prototype) {
        // The prototype's non-default fields are merged onto a fresh copy of the default, so the
        // prototype itself is left unchanged.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    LeaderboardRecord, Builder> implements
            LeaderboardRecordOrBuilder {
        // Construct using com.synozo.nakama.api.LeaderboardRecord.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * The ID of the leaderboard this record belongs to.
         * </pre>
         * <p>
         * <code>string leaderboard_id = 1</code>
         *
         * @return The leaderboardId.
         */
        @Override
        public String getLeaderboardId() {
            return instance.getLeaderboardId();
        }
        /**
         * <pre>
         * The ID of the leaderboard this record belongs to.
         * </pre>
         * <p>
         * <code>string leaderboard_id = 1</code>
         *
         * @return The bytes for leaderboardId.
         */
        @Override
        public com.google.protobuf.ByteString
        getLeaderboardIdBytes() {
            return instance.getLeaderboardIdBytes();
        }
        /**
         * <pre>
         * The ID of the leaderboard this record belongs to.
         * </pre>
         * <p>
         * <code>string leaderboard_id = 1</code>
         *
         * @param value The leaderboardId to set.
         */
        public Builder setLeaderboardId(
                String value) {
            // copyOnWrite runs before each change, so a message already handed out by build() is
            // never altered by later builder calls.
            copyOnWrite();
            instance.setLeaderboardId(value);
            return this;
        }
        /**
         * <pre>
         * The ID of the leaderboard this record belongs to.
         * </pre>
         * <p>
         * <code>string leaderboard_id = 1</code>
         */
        public Builder clearLeaderboardId() {
            copyOnWrite();
            instance.clearLeaderboardId();
            return this;
        }
        /**
         * <pre>
         * The ID of the leaderboard this record belongs to.
         * </pre>
         * <p>
         * <code>string leaderboard_id = 1</code>
         *
         * @param value The bytes for leaderboardId to set.
         */
        public Builder setLeaderboardIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setLeaderboardIdBytes(value);
            return this;
        }

        /**
         * <pre>
         * The ID of the owner of the record.
         * </pre>
         * <p>
         * <code>string owner_id = 2</code>
         *
         * @return The ownerId.
         */
        @Override
        public String getOwnerId() {
            return instance.getOwnerId();
        }
        /**
         * <pre>
         * The ID of the owner of the record.
         * </pre>
         * <p>
         * <code>string owner_id = 2</code>
         *
         * @return The bytes for ownerId.
         */
        @Override
        public com.google.protobuf.ByteString
        getOwnerIdBytes() {
            return instance.getOwnerIdBytes();
        }
        /**
         * <pre>
         * The ID of the owner of the record.
         * </pre>
         * <p>
         * <code>string owner_id = 2</code>
         *
         * @param value The ownerId to set.
         */
        public Builder setOwnerId(
                String value) {
            copyOnWrite();
            instance.setOwnerId(value);
            return this;
        }
        /**
         * <pre>
         * The ID of the owner of the record.
         * </pre>
         * <p>
         * <code>string owner_id = 2</code>
         */
        public Builder clearOwnerId() {
            copyOnWrite();
            instance.clearOwnerId();
            return this;
        }
        /**
         * <pre>
         * The ID of the owner of the record.
         * </pre>
         * <p>
         * <code>string owner_id = 2</code>
         *
         * @param value The bytes for ownerId to set.
         */
        public Builder setOwnerIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setOwnerIdBytes(value);
            return this;
        }

        /**
         * <pre>
         * The username of the owner of the record.
         * </pre>
         * <p>
         * <code>.google.protobuf.StringValue username = 3;</code>
         */
        @Override
        public boolean hasUsername() {
            return instance.hasUsername();
        }
        /**
         * <pre>
         * The username of the owner of the record.
         * </pre>
         * <p>
         * <code>.google.protobuf.StringValue username = 3;</code>
         */
        @Override
        public com.google.protobuf.StringValue getUsername() {
            return instance.getUsername();
        }
        /**
         * <pre>
         * The username of the owner of the record.
         * </pre>
         * <p>
         * <code>.google.protobuf.StringValue username = 3;</code>
         */
        public Builder setUsername(com.google.protobuf.StringValue value) {
            copyOnWrite();
            instance.setUsername(value);
            return this;
        }
        /**
         * <pre>
         * The username of the owner of the record.
         * </pre>
         * <p>
         * <code>.google.protobuf.StringValue username = 3;</code>
         */
        public Builder setUsername(
                com.google.protobuf.StringValue.Builder builderForValue) {
            copyOnWrite();
            instance.setUsername(builderForValue);
            return this;
        }
        /**
         * <pre>
         * The username of the owner of the record.
         * </pre>
         * <p>
         * <code>.google.protobuf.StringValue username = 3;</code>
         */
        public Builder mergeUsername(com.google.protobuf.StringValue value) {
            copyOnWrite();
            instance.mergeUsername(value);
            return this;
        }
        /**
         * <pre>
         * The username of the owner of the record.
         * </pre>
         * <p>
         * <code>.google.protobuf.StringValue username = 3;</code>
         */
        public Builder clearUsername() { copyOnWrite();
            instance.clearUsername();
            return this;
        }

        /**
         * <pre>
         * The score value of the record.
         * </pre>
         * <p>
         * <code>int64 score = 4;</code>
         *
         * @return The score.
         */
        @Override
        public long getScore() {
            return instance.getScore();
        }
        /**
         * <pre>
         * The score value of the record.
         * </pre>
         * <p>
         * <code>int64 score = 4;</code>
         *
         * @param value The score to set.
         */
        public Builder setScore(long value) {
            copyOnWrite();
            instance.setScore(value);
            return this;
        }
        /**
         * <pre>
         * The score value of the record.
         * </pre>
         * <p>
         * <code>int64 score = 4;</code>
         */
        public Builder clearScore() {
            copyOnWrite();
            instance.clearScore();
            return this;
        }

        /**
         * <pre>
         * The subscore value of the record.
         * </pre>
         * <p>
         * <code>int64 subscore = 5;</code>
         *
         * @return The subscore.
         */
        @Override
        public long getSubscore() {
            return instance.getSubscore();
        }
        /**
         * <pre>
         * The subscore value of the record.
         * </pre>
         * <p>
         * <code>int64 subscore = 5;</code>
         *
         * @param value The subscore to set.
         */
        public Builder setSubscore(long value) {
            copyOnWrite();
            instance.setSubscore(value);
            return this;
        }
        /**
         * <pre>
         * The subscore value of the record.
         * </pre>
         * <p>
         * <code>int64 subscore = 5;</code>
         */
        public Builder clearSubscore() {
            copyOnWrite();
            instance.clearSubscore();
            return this;
        }

        /**
         * <pre>
         * The number of submissions to this record.
         * </pre>
         * <p>
         * <code>int32 num_score = 6;</code>
         *
         * @return The numScore.
         */
        @Override
        public int getNumScore() {
            return instance.getNumScore();
        }
        /**
         * <pre>
         * The number of submissions to this record.
         * </pre>
         * <p>
         * <code>int32 num_score = 6;</code>
         *
         * @param value The numScore to set.
         */
        public Builder setNumScore(int value) {
            copyOnWrite();
            instance.setNumScore(value);
            return this;
        }
        /**
         * <pre>
         * The number of submissions to this record.
         * </pre>
         * <p>
         * <code>int32 num_score = 6;</code>
         */
        public Builder clearNumScore() {
            copyOnWrite();
            instance.clearNumScore();
            return this;
        }

        /**
         * <pre>
         * Metadata.
         * </pre>
         * <p>
         * <code>string metadata = 7</code>
         *
         * @return The metadata.
         */
        @Override
        public String getMetadata() {
            return instance.getMetadata();
        }
        /**
         * <pre>
         * Metadata.
         * </pre>
         * <p>
         * <code>string metadata = 7</code>
         *
         * @return The bytes for metadata.
         */
        @Override
        public com.google.protobuf.ByteString
        getMetadataBytes() {
            return instance.getMetadataBytes();
        }
        /**
         * <pre>
         * Metadata.
         * </pre>
         * <p>
         * <code>string metadata = 7</code>
         *
         * @param value The metadata to set.
         */
        public Builder setMetadata(
                String value) {
            copyOnWrite();
            instance.setMetadata(value);
            return this;
        }
        /**
         * <pre>
         * Metadata.
         * </pre>
         * <p>
         * <code>string metadata = 7</code>
         */
        public Builder clearMetadata() {
            copyOnWrite();
            instance.clearMetadata();
            return this;
        }
        /**
         * <pre>
         * Metadata.
         * </pre>
         * <p>
         * <code>string metadata = 7</code>
         *
         * @param value The bytes for metadata to set.
         */
        public Builder setMetadataBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setMetadataBytes(value);
            return this;
        }

        /**
         * <pre>
         * Time when the record was created.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp create_time = 8</code>
         */
        @Override
        public boolean hasCreateTime() {
            return instance.hasCreateTime();
        }
        /**
         * <pre>
         * Time when the record was created.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp create_time = 8</code>
         */
        @Override
        public com.google.protobuf.Timestamp getCreateTime() {
            return instance.getCreateTime();
        }
        /**
         * <pre>
         * Time when the record was created.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp create_time = 8</code>
         */
        public Builder setCreateTime(com.google.protobuf.Timestamp value) {
            copyOnWrite();
            instance.setCreateTime(value);
            return this;
        }
        /**
         * <pre>
         * Time when the record was created.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp create_time = 8</code>
         */
        public Builder setCreateTime(
                com.google.protobuf.Timestamp.Builder builderForValue) {
            copyOnWrite();
            instance.setCreateTime(builderForValue);
            return this;
        }
        /**
         * <pre>
         * Time when the record was created.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp create_time = 8</code>
         */
        public Builder mergeCreateTime(com.google.protobuf.Timestamp value) {
            copyOnWrite();
            instance.mergeCreateTime(value);
            return this;
        }
        /**
         * <pre>
         * Time when the record was created.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp create_time = 8</code>
         */
        public Builder clearCreateTime() { copyOnWrite();
            instance.clearCreateTime();
            return this;
        }

        /**
         * <pre>
         * Time when the record was last updated.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp update_time = 9</code>
         */
        @Override
        public boolean hasUpdateTime() {
            return instance.hasUpdateTime();
        }
        /**
         * <pre>
         * Time when the record was last updated.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp update_time = 9</code>
         */
        @Override
        public com.google.protobuf.Timestamp getUpdateTime() {
            return instance.getUpdateTime();
        }
        /**
         * <pre>
         * Time when the record was last updated.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp update_time = 9</code>
         */
        public Builder setUpdateTime(com.google.protobuf.Timestamp value) {
            copyOnWrite();
            instance.setUpdateTime(value);
            return this;
        }
        /**
         * <pre>
         * Time when the record was last updated.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp update_time = 9</code>
         */
        public Builder setUpdateTime(
                com.google.protobuf.Timestamp.Builder builderForValue) {
            copyOnWrite();
            instance.setUpdateTime(builderForValue);
            return this;
        }
        /**
         * <pre>
         * Time when the record was last updated.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp update_time = 9</code>
         */
        public Builder mergeUpdateTime(com.google.protobuf.Timestamp value) {
            copyOnWrite();
            instance.mergeUpdateTime(value);
            return this;
        }
        /**
         * <pre>
         * Time when the record was last updated.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp update_time = 9</code>
         */
        public Builder clearUpdateTime() { copyOnWrite();
            instance.clearUpdateTime();
            return this;
        }

        /**
         * <pre>
         * Time when the record will expire.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp expiry_time = 10</code>
         */
        @Override
        public boolean hasExpiryTime() {
            return instance.hasExpiryTime();
        }
        /**
         * <pre>
         * Time when the record will expire.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp expiry_time = 10</code>
         */
        @Override
        public com.google.protobuf.Timestamp getExpiryTime() {
            return instance.getExpiryTime();
        }
        /**
         * <pre>
         * Time when the record will expire.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp expiry_time = 10</code>
         */
        public Builder setExpiryTime(com.google.protobuf.Timestamp value) {
            copyOnWrite();
            instance.setExpiryTime(value);
            return this;
        }
        /**
         * <pre>
         * Time when the record will expire.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp expiry_time = 10</code>
         */
        public Builder setExpiryTime(
                com.google.protobuf.Timestamp.Builder builderForValue) {
            copyOnWrite();
            instance.setExpiryTime(builderForValue);
            return this;
        }
        /**
         * <pre>
         * Time when the record will expire.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp expiry_time = 10</code>
         */
        public Builder mergeExpiryTime(com.google.protobuf.Timestamp value) {
            copyOnWrite();
            instance.mergeExpiryTime(value);
            return this;
        }
        /**
         * <pre>
         * Time when the record will expire.
         * </pre>
         * <p>
         * <code>.google.protobuf.Timestamp expiry_time = 10</code>
         */
        public Builder clearExpiryTime() { copyOnWrite();
            instance.clearExpiryTime();
            return this;
        }

        /**
         * <pre>
         * The rank value of this record.
         * </pre>
         * <p>
         * <code>int64 rank = 11;</code>
         *
         * @return The rank.
         */
        @Override
        public long getRank() {
            return instance.getRank();
        }
        /**
         * <pre>
         * The rank value of this record.
         * </pre>
         * <p>
         * <code>int64 rank = 11;</code>
         *
         * @param value The rank to set.
         */
        public Builder setRank(long value) {
            copyOnWrite();
            instance.setRank(value);
            return this;
        }
        /**
         * <pre>
         * The rank value of this record.
         * </pre>
         * <p>
         * <code>int64 rank = 11;</code>
         */
        public Builder clearRank() {
            copyOnWrite();
            instance.clearRank();
            return this;
        }

        /**
         * <pre>
         * The maximum number of score submissions.
         * </pre>
         * <p>
         * <code>uint32 max_num_score = 12;</code>
         *
         * @return The maxNumScore.
         */
        @Override
        public int getMaxNumScore() {
            return instance.getMaxNumScore();
        }
        /**
         * <pre>
         * The maximum number of score submissions.
         * </pre>
         * <p>
         * <code>uint32 max_num_score = 12;</code>
         *
         * @param value The maxNumScore to set.
         */
        public Builder setMaxNumScore(int value) {
            copyOnWrite();
            instance.setMaxNumScore(value);
            return this;
        }
        /**
         * <pre>
         * The maximum number of score submissions.
         * </pre>
         * <p>
         * <code>uint32 max_num_score = 12;</code>
         */
        public Builder clearMaxNumScore() {
            copyOnWrite();
            instance.clearMaxNumScore();
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            // Every field here is optional, so the default instance is returned to signal that the
            // message is always initialized.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                LeaderboardRecord other = (LeaderboardRecord) arg1;
                // Each scalar merge passes "is non-default" flags, so an empty string or zero in
                // other does not overwrite a value already present here.
                leaderboardId_ = visitor.visitString(!leaderboardId_.isEmpty(), leaderboardId_,
                        !other.leaderboardId_.isEmpty(), other.leaderboardId_);
                ownerId_ = visitor.visitString(!ownerId_.isEmpty(), ownerId_,
                        !other.ownerId_.isEmpty(), other.ownerId_);
                // Message fields are visited by reference, so null in other leaves the current
                // value in place.
                username_ = visitor.visitMessage(username_, other.username_);
                score_ = visitor.visitLong(score_ != 0L, score_, other.score_ != 0L, other.score_);
                subscore_ = visitor.visitLong(subscore_ != 0L, subscore_, other.subscore_ != 0L, other.subscore_);
                numScore_ = visitor.visitInt(numScore_ != 0, numScore_, other.numScore_ != 0, other.numScore_);
                metadata_ = visitor.visitString(!metadata_.isEmpty(), metadata_,
                        !other.metadata_.isEmpty(), other.metadata_);
                createTime_ = visitor.visitMessage(createTime_, other.createTime_);
                updateTime_ = visitor.visitMessage(updateTime_, other.updateTime_);
                expiryTime_ = visitor.visitMessage(expiryTime_, other.expiryTime_);
                rank_ = visitor.visitLong(rank_ != 0L, rank_, other.rank_ != 0L, other.rank_);
                maxNumScore_ = visitor.visitInt(maxNumScore_ != 0, maxNumScore_,
                        other.maxNumScore_ != 0, other.maxNumScore_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        // Tag values are (field number << 3) | wire type. For example, 10 = (1 <<
                        // 3) | 2 is field 1 length-delimited, 32 = (4 << 3) | 0 is field 4 varint,
                        // and 96 = (12 << 3) | 0 is field 12 varint. Changing a field number or
                        // type means changing the matching case here.
                        switch (tag) {
                            // A tag of 0 means the end of input was reached, so the loop stops
                            // without error.
                            case 0:
                                done = true;
                                break;
                            case 10:
                                leaderboardId_ = input.readStringRequireUtf8();
                                break;
                            case 18:
                                ownerId_ = input.readStringRequireUtf8();
                                break;
                            case 26: {
                                // When username_ is already set, the newly read message is merged
                                // into it instead of replacing it. A repeated field 3 on the wire
                                // therefore combines both occurrences.
                                StringValue.Builder subBuilder = null;
                                if (username_ != null) {
                                    subBuilder = username_.toBuilder();
                                }
                                username_ = input.readMessage(StringValue.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(username_);
                                    username_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            case 32:
                                score_ = input.readInt64();
                                break;
                            case 40:
                                subscore_ = input.readInt64();
                                break;
                            case 48:
                                // Negative int32 values are read as 10-byte varints and narrowed
                                // to int.
                                numScore_ = input.readInt32();
                                break;
                            case 58:
                                metadata_ = input.readStringRequireUtf8();
                                break;
                            case 66: {
                                // The same merge-on-repeat rule as username applies to
                                // create_time. An earlier value is kept as the base and the later
                                // one's set fields override it.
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
                            case 74: {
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
                            case 82: {
                                Timestamp.Builder subBuilder = null;
                                if (expiryTime_ != null) {
                                    subBuilder = expiryTime_.toBuilder();
                                }
                                expiryTime_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(expiryTime_);
                                    expiryTime_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            case 88:
                                rank_ = input.readInt64();
                                break;
                            case 96:
                                // The uint32 value is stored in an int, so values above 2147483647
                                // read back as negative.
                                maxNumScore_ = input.readUInt32();
                                break;
                            // Unknown fields are skipped rather than stored. skipField returns
                            // false on an end-group tag, which also ends this message.
                            default:
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse failures are wrapped in RuntimeException, with this partially filled
                    // message attached as the unfinished message. Callers can then inspect what
                    // was read before the error.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Plain I/O errors are converted to InvalidProtocolBufferException, so callers
                    // see one exception type either way.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
            }
                // fall through
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_MUTABLE_INSTANCE: {
                return new LeaderboardRecord();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // The parser is created lazily with double-checked locking. PARSER is volatile so the
            // second null check under the lock sees a parser published by another thread.
            case GET_PARSER: {
                Parser<LeaderboardRecord> parser = PARSER;
                if (parser == null) {
                    synchronized (LeaderboardRecord.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<LeaderboardRecord>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }


    /**
     * The default instance is built once and made immutable. Getters and clear methods fall back
     * to it, so it must never be mutated.
     */
    public static final LeaderboardRecord DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new LeaderboardRecord();
        // After this call, setters on DEFAULT_INSTANCE would break the shared defaults. Builders
        // copy it via copyOnWrite before any change.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static LeaderboardRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static volatile Parser<LeaderboardRecord> PARSER;

    public static Parser<LeaderboardRecord> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
