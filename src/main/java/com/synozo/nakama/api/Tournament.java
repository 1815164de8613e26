package com.synozo.nakama.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is an immutable lite protobuf message once built. Fields are mutated only through the
 * private setters, which are reached via Builder after copy-on-write or during parsing.
 */
public final class Tournament extends
        GeneratedMessageLite<Tournament, Tournament.Builder> implements
        TournamentOrBuilder {
    /**
     * The constructor is private. Instances come only from the default instance, builders and
     * parsing.
     */
    private Tournament() {
    }
    public static final int ID_FIELD_NUMBER = 1;
    public String id_ = "";
    /**
     * <pre>
     * The ID of the Tournament.
     * </pre>
     *
     * <code>optional string id = 1;</code>
     */
    @Override
    public String getId() {
        return id_;
    }
    /**
     * <pre>
     * The ID of the Tournament.
     * </pre>
     *
     * <code>optional string id = 1;</code>
     */
    @Override
    public ByteString
            getIdBytes() {
        // A new ByteString is encoded from the String on every call. The bytes are not cached.
        return ByteString.copyFromUtf8(id_);
    }
    /**
     * <pre>
     * The ID of the Tournament.
     * </pre>
     *
     * <code>optional string id = 1;</code>
     */
    private void setId(
            String value) {
        // Null is rejected. The empty string is the only way to express an unset id.
        if (value == null) {
            throw new NullPointerException();
        }

        id_ = value;
    }
    /**
     * <pre>
     * The ID of the Tournament.
     * </pre>
     *
     * <code>optional string id = 1;</code>
     */
    private void clearId() {

        // This resets the field to the empty string held by the frozen default instance.
        id_ = getDefaultInstance().getId();
    }
    /**
     * <pre>
     * The ID of the Tournament.
     * </pre>
     *
     * <code>optional string id = 1;</code>
     */
    private void setIdBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Invalid UTF-8 is rejected before decoding, so the stored String always round-trips to
        // the same bytes.
        checkByteStringIsUtf8(value);

        id_ = value.toStringUtf8();
    }

    public static final int TITLE_FIELD_NUMBER = 2;
    public String title_ = "";
    /**
     * <pre>
     * The title of the Tournament.
     * </pre>
     *
     * <code>optional string title = 2;</code>
     */
    @Override
    public String getTitle() {
        return title_;
    }
    /**
     * <pre>
     * The title of the Tournament.
     * </pre>
     *
     * <code>optional string title = 2;</code>
     */
    @Override
    public ByteString
            getTitleBytes() {
        return ByteString.copyFromUtf8(title_);
    }
    /**
     * <pre>
     * The title of the Tournament.
     * </pre>
     *
     * <code>optional string title = 2;</code>
     */
    private void setTitle(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        title_ = value;
    }
    /**
     * <pre>
     * The title of the Tournament.
     * </pre>
     *
     * <code>optional string title = 2;</code>
     */
    private void clearTitle() {

        title_ = getDefaultInstance().getTitle();
    }
    /**
     * <pre>
     * The title of the Tournament.
     * </pre>
     *
     * <code>optional string title = 2;</code>
     */
    private void setTitleBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The title must be valid UTF-8, the same check as for the id.
        checkByteStringIsUtf8(value);

        title_ = value.toStringUtf8();
    }

    public static final int DESCRIPTION_FIELD_NUMBER = 3;
    public String description_ = "";
    /**
     * <pre>
     * The description of the Tournament.
     * </pre>
     *
     * <code>optional string description = 3;</code>
     */
    @Override
    public String getDescription() {
        return description_;
    }
    /**
     * <pre>
     * The description of the Tournament.
     * </pre>
     *
     * <code>optional string description = 3;</code>
     */
    @Override
    public ByteString
            getDescriptionBytes() {
        return ByteString.copyFromUtf8(description_);
    }
    /**
     * <pre>
     * The description of the Tournament.
     * </pre>
     *
     * <code>optional string description = 3;</code>
     */
    private void setDescription(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        description_ = value;
    }
    /**
     * <pre>
     * The description of the Tournament.
     * </pre>
     *
     * <code>optional string description = 3;</code>
     */
    private void clearDescription() {

        description_ = getDefaultInstance().getDescription();
    }
    /**
     * <pre>
     * The description of the Tournament.
     * </pre>
     *
     * <code>optional string description = 3;</code>
     */
    private void setDescriptionBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The description must be valid UTF-8, the same check as for the id.
        checkByteStringIsUtf8(value);

        description_ = value.toStringUtf8();
    }

    public static final int CATEGORY_FIELD_NUMBER = 4;
    /**
     * The field is declared uint32 but held in a signed int. Values at or above 2^31 read as
     * negative. For example, 4294967295 reads as -1.
     */
    public int category_;
    /**
     * <pre>
     * A category associated with the Tournament.
     * </pre>
     *
     * <code>optional uint32 category = 4;</code>
     */
    @Override
    public int getCategory() {
        return category_;
    }
    /**
     * <pre>
     * A category associated with the Tournament.
     * </pre>
     *
     * <code>optional uint32 category = 4;</code>
     */
    private void setCategory(int value) {

        // Any int is accepted, including negatives, which encode as large unsigned values.
        category_ = value;
    }
    /**
     * <pre>
     * A category associated with the Tournament.
     * </pre>
     *
     * <code>optional uint32 category = 4;</code>
     */
    private void clearCategory() {

        category_ = 0;
    }

    public static final int SORT_ORDER_FIELD_NUMBER = 5;
    /**
     * This is stored as a raw unsigned number. The code does not map it to a direction.
     */
    public int sortOrder_;
    /**
     * <pre>
     * Whether the Tournament ranks in ascending or descending order.
     * </pre>
     *
     * <code>optional uint32 sort_order = 5;</code>
     */
    @Override
    public int getSortOrder() {
        return sortOrder_;
    }
    /**
     * <pre>
     * Whether the Tournament ranks in ascending or descending order.
     * </pre>
     *
     * <code>optional uint32 sort_order = 5;</code>
     */
    private void setSortOrder(int value) {

        sortOrder_ = value;
    }
    /**
     * <pre>
     * Whether the Tournament ranks in ascending or descending order.
     * </pre>
     *
     * <code>optional uint32 sort_order = 5;</code>
     */
    private void clearSortOrder() {

        sortOrder_ = 0;
    }

    public static final int SIZE_FIELD_NUMBER = 6;
    /**
     * This is a uint32 in a signed int, so counts at or above 2^31 read as negative.
     */
    public int size_;
    /**
     * <pre>
     * The current number of players in the Tournament.
     * </pre>
     *
     * <code>optional uint32 size = 6;</code>
     */
    @Override
    public int getSize() {
        return size_;
    }
    /**
     * <pre>
     * The current number of players in the Tournament.
     * </pre>
     *
     * <code>optional uint32 size = 6;</code>
     */
    private void setSize(int value) {

        size_ = value;
    }
    /**
     * <pre>
     * The current number of players in the Tournament.
     * </pre>
     *
     * <code>optional uint32 size = 6;</code>
     */
    private void clearSize() {

        size_ = 0;
    }

    public static final int MAX_SIZE_FIELD_NUMBER = 7;
    public int maxSize_;
    /**
     * <pre>
     * The maximum number of players for the Tournament.
     * </pre>
     *
     * <code>optional uint32 max_size = 7;</code>
     */
    @Override
    public int getMaxSize() {
        return maxSize_;
    }
    /**
     * <pre>
     * The maximum number of players for the Tournament.
     * </pre>
     *
     * <code>optional uint32 max_size = 7;</code>
     */
    private void setMaxSize(int value) {

        maxSize_ = value;
    }
    /**
     * <pre>
     * The maximum number of players for the Tournament.
     * </pre>
     *
     * <code>optional uint32 max_size = 7;</code>
     */
    private void clearMaxSize() {

        maxSize_ = 0;
    }

    public static final int MAX_NUM_SCORE_FIELD_NUMBER = 8;
    public int maxNumScore_;
    /**
     * <pre>
     * The maximum score updates allowed per player for the current Tournament.
     * </pre>
     *
     * <code>optional uint32 max_num_score = 8;</code>
     */
    @Override
    public int getMaxNumScore() {
        return maxNumScore_;
    }
    /**
     * <pre>
     * The maximum score updates allowed per player for the current Tournament.
     * </pre>
     *
     * <code>optional uint32 max_num_score = 8;</code>
     */
    private void setMaxNumScore(int value) {

        maxNumScore_ = value;
    }
    /**
     * <pre>
     * The maximum score updates allowed per player for the current Tournament.
     * </pre>
     *
     * <code>optional uint32 max_num_score = 8;</code>
     */
    private void clearMaxNumScore() {

        maxNumScore_ = 0;
    }

    public static final int CAN_ENTER_FIELD_NUMBER = 9;
    public boolean canEnter_;
    /**
     * <pre>
     * Can enter the Tournament.
     * </pre>
     *
     * <code>optional bool can_enter = 9;</code>
     */
    @Override
    public boolean getCanEnter() {
        return canEnter_;
    }
    /**
     * <pre>
     * Can enter the Tournament.
     * </pre>
     *
     * <code>optional bool can_enter = 9;</code>
     */
    private void setCanEnter(boolean value) {

        canEnter_ = value;
    }
    /**
     * <pre>
     * Can enter the Tournament.
     * </pre>
     *
     * <code>optional bool can_enter = 9;</code>
     */
    private void clearCanEnter() {

        canEnter_ = false;
    }

    public static final int END_ACTIVE_FIELD_NUMBER = 10;
    /**
     * This is a uint32 in a signed int. Zero is the default and is omitted from the wire.
     */
    public int endActive_;
    /**
     * <code>optional uint32 end_active = 10;</code>
     */
    @Override
    public int getEndActive() {
        return endActive_;
    }
    /**
     * <code>optional uint32 end_active = 10;</code>
     */
    private void setEndActive(int value) {

        endActive_ = value;
    }
    /**
     * <code>optional uint32 end_active = 10;</code>
     */
    private void clearEndActive() {

        endActive_ = 0;
    }

    public static final int NEXT_RESET_FIELD_NUMBER = 11;
    /**
     * This is a uint32 in a signed int. Zero is the default and is omitted from the wire.
     */
    public int nextReset_;
    /**
     * <code>optional uint32 next_reset = 11;</code>
     */
    @Override
    public int getNextReset() {
        return nextReset_;
    }
    /**
     * <code>optional uint32 next_reset = 11;</code>
     */
    private void setNextReset(int value) {

        nextReset_ = value;
    }
    /**
     * <code>optional uint32 next_reset = 11;</code>
     */
    private void clearNextReset() {

        nextReset_ = 0;
    }

    public static final int METADATA_FIELD_NUMBER = 12;
    public String metadata_ = "";
    /**
     * <pre>
     * Additional information stored as a JSON object.
     * </pre>
     *
     * <code>optional string metadata = 12;</code>
     */
    @Override
    public String getMetadata() {
        return metadata_;
    }
    /**
     * <pre>
     * Additional information stored as a JSON object.
     * </pre>
     *
     * <code>optional string metadata = 12;</code>
     */
    @Override
    public ByteString
            getMetadataBytes() {
        return ByteString.copyFromUtf8(metadata_);
    }
    /**
     * <pre>
     * Additional information stored as a JSON object.
     * </pre>
     *
     * <code>optional string metadata = 12;</code>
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
     * Additional information stored as a JSON object.
     * </pre>
     *
     * <code>optional string metadata = 12;</code>
     */
    private void clearMetadata() {

        metadata_ = getDefaultInstance().getMetadata();
    }
    /**
     * <pre>
     * Additional information stored as a JSON object.
     * </pre>
     *
     * <code>optional string metadata = 12;</code>
     */
    private void setMetadataBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Only UTF-8 validity is checked here. The text is not checked to be a JSON object.
        checkByteStringIsUtf8(value);

        metadata_ = value.toStringUtf8();
    }

    public static final int CREATE_TIME_FIELD_NUMBER = 13;
    public Timestamp createTime_;
    /**
     * <pre>
     * Time of creation the tournament.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
     */
    @Override
    public boolean hasCreateTime() {
        return createTime_ != null;
    }
    /**
     * <pre>
     * Time of creation the tournament.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
     */
    @Override
    public Timestamp getCreateTime() {
        // An unset Timestamp reads as the shared default instance, never null. Use hasCreateTime
        // to tell unset apart from an explicit zero time.
        return createTime_ == null ? Timestamp.getDefaultInstance() : createTime_;
    }
    /**
     * <pre>
     * Time of creation the tournament.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
     */
    private void setCreateTime(Timestamp value) {
        // Null is rejected here. Use clearCreateTime to unset the field.
        if (value == null) {
            throw new NullPointerException();
        }
        createTime_ = value;

    }
    /**
     * <pre>
     * Time of creation the tournament.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
     */
    private void setCreateTime(
            Timestamp.Builder builderForValue) {
        // The builder is built at call time. Later changes to the builder do not affect the stored
        // value.
        createTime_ = builderForValue.build();

    }
    /**
     * <pre>
     * Time of creation the tournament.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
     */
    private void mergeCreateTime(Timestamp value) {
        // When a non-default value is already present, the incoming Timestamp is merged field by
        // field over it. Otherwise the incoming value is stored as is. A default-instance value is
        // replaced rather than merged, since merging into it would only copy value.
        if (createTime_ != null &&
                createTime_ != Timestamp.getDefaultInstance()) {
            // buildPartial skips the initialization check on the merged result.
            createTime_ =
                    Timestamp.newBuilder(createTime_).mergeFrom(value).buildPartial();
        } else {
            createTime_ = value;

        }
    }
    /**
     * <pre>
     * Time of creation the tournament.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
     */
    private void clearCreateTime() {  createTime_ = null;

    }

    public static final int START_TIME_FIELD_NUMBER = 14;
    public Timestamp startTime_;
    /**
     * <pre>
     * Time of Tournament start.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
     */
    @Override
    public boolean hasStartTime() {
        return startTime_ != null;
    }
    /**
     * <pre>
     * Time of Tournament start.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
     */
    @Override
    public Timestamp getStartTime() {
        // An unset start time reads as the default Timestamp, never null.
        return startTime_ == null ? Timestamp.getDefaultInstance() : startTime_;
    }
    /**
     * <pre>
     * Time of Tournament start.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
     */
    private void setStartTime(Timestamp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        startTime_ = value;

    }
    /**
     * <pre>
     * Time of Tournament start.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
     */
    private void setStartTime(
            Timestamp.Builder builderForValue) {
        startTime_ = builderForValue.build();

    }
    /**
     * <pre>
     * Time of Tournament start.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
     */
    private void mergeStartTime(Timestamp value) {
        // The merge rule matches mergeCreateTime: merge over a non-default value, otherwise
        // replace.
        if (startTime_ != null &&
                startTime_ != Timestamp.getDefaultInstance()) {
            startTime_ =
                    Timestamp.newBuilder(startTime_).mergeFrom(value).buildPartial();
        } else {
            startTime_ = value;

        }
    }
    /**
     * <pre>
     * Time of Tournament start.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
     */
    private void clearStartTime() {  startTime_ = null;

    }

    public static final int END_TIME_FIELD_NUMBER = 15;
    public Timestamp endTime_;
    /**
     * <pre>
     * Time of Tournament end.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
     */
    @Override
    public boolean hasEndTime() {
        return endTime_ != null;
    }
    /**
     * <pre>
     * Time of Tournament end.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
     */
    @Override
    public Timestamp getEndTime() {
        // An unset end time reads as the default Timestamp, never null.
        return endTime_ == null ? Timestamp.getDefaultInstance() : endTime_;
    }
    /**
     * <pre>
     * Time of Tournament end.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
     */
    private void setEndTime(Timestamp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        endTime_ = value;

    }
    /**
     * <pre>
     * Time of Tournament end.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
     */
    private void setEndTime(
            Timestamp.Builder builderForValue) {
        endTime_ = builderForValue.build();

    }
    /**
     * <pre>
     * Time of Tournament end.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
     */
    private void mergeEndTime(Timestamp value) {
        // The merge rule matches mergeCreateTime: merge over a non-default value, otherwise
        // replace.
        if (endTime_ != null &&
                endTime_ != Timestamp.getDefaultInstance()) {
            endTime_ =
                    Timestamp.newBuilder(endTime_).mergeFrom(value).buildPartial();
        } else {
            endTime_ = value;

        }
    }
    /**
     * <pre>
     * Time of Tournament end.
     * </pre>
     *
     * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
     */
    private void clearEndTime() {  endTime_ = null;

    }

    public static final int DURATION_FIELD_NUMBER = 16;
    /**
     * This is a uint32 in a signed int. Zero is the default and is omitted from the wire.
     */
    public int duration_;
    /**
     * <pre>
     * Duration of the Tournament.
     * </pre>
     *
     * <code>optional uint32 duration = 16;</code>
     */
    @Override
    public int getDuration() {
        return duration_;
    }
    /**
     * <pre>
     * Duration of the Tournament.
     * </pre>
     *
     * <code>optional uint32 duration = 16;</code>
     */
    private void setDuration(int value) {

        duration_ = value;
    }
    /**
     * <pre>
     * Duration of the Tournament.
     * </pre>
     *
     * <code>optional uint32 duration = 16;</code>
     */
    private void clearDuration() {

        duration_ = 0;
    }

    public static final int START_ACTIVE_FIELD_NUMBER = 17;
    /**
     * This is a uint32 in a signed int. Zero is the default and is omitted from the wire.
     */
    public int startActive_;
    /**
     * <code>optional uint32 start_active = 17;</code>
     */
    @Override
    public int getStartActive() {
        return startActive_;
    }
    /**
     * <code>optional uint32 start_active = 17;</code>
     */
    private void setStartActive(int value) {

        startActive_ = value;
    }
    /**
     * <code>optional uint32 start_active = 17;</code>
     */
    private void clearStartActive() {

        startActive_ = 0;
    }

    /**
     * Fields holding their default value are not written at all, following proto3 rules. The empty
     * string, 0 and false are indistinguishable from unset after a round trip. Fields are written
     * in ascending field-number order.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!id_.isEmpty()) {
            output.writeString(1, getId());
        }
        if (!title_.isEmpty()) {
            output.writeString(2, getTitle());
        }
        if (!description_.isEmpty()) {
            output.writeString(3, getDescription());
        }
        if (category_ != 0) {
            // The value is written as unsigned, so a negative int occupies the full five-byte
            // varint and reads back as the same bit pattern.
            output.writeUInt32(4, category_);
        }
        if (sortOrder_ != 0) {
            output.writeUInt32(5, sortOrder_);
        }
        if (size_ != 0) {
            output.writeUInt32(6, size_);
        }
        if (maxSize_ != 0) {
            output.writeUInt32(7, maxSize_);
        }
        if (maxNumScore_ != 0) {
            output.writeUInt32(8, maxNumScore_);
        }
        if (canEnter_) {
            // Only true is ever written, because false is the default.
            output.writeBool(9, canEnter_);
        }
        if (endActive_ != 0) {
            output.writeUInt32(10, endActive_);
        }
        if (nextReset_ != 0) {
            output.writeUInt32(11, nextReset_);
        }
        if (!metadata_.isEmpty()) {
            output.writeString(12, getMetadata());
        }
        // Presence for message fields is decided by null, not by content. A set but empty
        // Timestamp is still written as a zero-length message.
        if (createTime_ != null) {
            output.writeMessage(13, getCreateTime());
        }
        if (startTime_ != null) {
            output.writeMessage(14, getStartTime());
        }
        if (endTime_ != null) {
            output.writeMessage(15, getEndTime());
        }
        if (duration_ != 0) {
            output.writeUInt32(16, duration_);
        }
        if (startActive_ != 0) {
            output.writeUInt32(17, startActive_);
        }
    }

    @Override
    public int getSerializedSize() {
        // The size is cached after the first call. A value of -1 means it has not been computed.
        // The cache is never reset here, so it is only valid while the instance is no longer
        // mutated.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Every guard here must match the one in writeTo exactly, or the cached size will disagree
        // with the bytes actually written.
        if (!id_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, getId());
        }
        if (!title_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getTitle());
        }
        if (!description_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, getDescription());
        }
        if (category_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(4, category_);
        }
        if (sortOrder_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(5, sortOrder_);
        }
        if (size_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(6, size_);
        }
        if (maxSize_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(7, maxSize_);
        }
        if (maxNumScore_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(8, maxNumScore_);
        }
        if (canEnter_) {
            size += CodedOutputStream
                    .computeBoolSize(9, canEnter_);
        }
        if (endActive_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(10, endActive_);
        }
        if (nextReset_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(11, nextReset_);
        }
        if (!metadata_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(12, getMetadata());
        }
        // A set Timestamp is counted even when it equals the default Timestamp. Only null means
        // absent.
        if (createTime_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(13, getCreateTime());
        }
        if (startTime_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(14, getStartTime());
        }
        if (endTime_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(15, getEndTime());
        }
        if (duration_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(16, duration_);
        }
        if (startActive_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(17, startActive_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every parse starts from the frozen default instance, so absent fields read as their
     * defaults.
     */
    public static Tournament parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Tournament parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Tournament parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Tournament parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Tournament parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Tournament parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * This reads a varint length prefix and then exactly that many bytes, so several messages can
     * share one stream.
     */
    public static Tournament parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Tournament parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Tournament parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Tournament parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // The builder starts from the shared default. copyOnWrite makes a private copy before the
        // first mutation.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(Tournament prototype) {
        // This copies every non-default field of the prototype, using the same presence rules as
        // the VISIT merge.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Each setter first calls copyOnWrite, so a message already built from this builder is never
     * changed afterward. The getters read the current instance without copying.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Tournament, Tournament.Builder> implements
            TournamentOrBuilder {
        // Construct using com.synozo.nakama.api.Tournament.newBuilder()
        private Builder() {
            // The builder holds the immutable default until the first write triggers a copy.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * The ID of the Tournament.
         * </pre>
         *
         * <code>optional string id = 1;</code>
         */
        @Override
        public String getId() {
            return instance.getId();
        }
        /**
         * <pre>
         * The ID of the Tournament.
         * </pre>
         *
         * <code>optional string id = 1;</code>
         */
        @Override
        public ByteString
                getIdBytes() {
            return instance.getIdBytes();
        }
        /**
         * <pre>
         * The ID of the Tournament.
         * </pre>
         *
         * <code>optional string id = 1;</code>
         */
        public Builder setId(
                String value) {
            // copyOnWrite must come before the mutation. Otherwise a message already handed out by
            // build() would change under its holders.
            copyOnWrite();
            // Null still throws NullPointerException here, after the copy has been made.
            instance.setId(value);
            return this;
        }
        /**
         * <pre>
         * The ID of the Tournament.
         * </pre>
         *
         * <code>optional string id = 1;</code>
         */
        public Builder clearId() {
            copyOnWrite();
            instance.clearId();
            return this;
        }
        /**
         * <pre>
         * The ID of the Tournament.
         * </pre>
         *
         * <code>optional string id = 1;</code>
         */
        public Builder setIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setIdBytes(value);
            return this;
        }


        /**
         * <pre>
         * The title of the Tournament.
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        @Override
        public String getTitle() {
            return instance.getTitle();
        }
        /**
         * <pre>
         * The title of the Tournament.
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        @Override
        public ByteString
                getTitleBytes() {
            return instance.getTitleBytes();
        }
        /**
         * <pre>
         * The title of the Tournament.
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        public Builder setTitle(
                String value) {
            copyOnWrite();
            instance.setTitle(value);
            return this;
        }
        /**
         * <pre>
         * The title of the Tournament.
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        public Builder clearTitle() {
            copyOnWrite();
            instance.clearTitle();
            return this;
        }
        /**
         * <pre>
         * The title of the Tournament.
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        public Builder setTitleBytes(
                ByteString value) {
            copyOnWrite();
            instance.setTitleBytes(value);
            return this;
        }


        /**
         * <pre>
         * The description of the Tournament.
         * </pre>
         *
         * <code>optional string description = 3;</code>
         */
        @Override
        public String getDescription() {
            return instance.getDescription();
        }
        /**
         * <pre>
         * The description of the Tournament.
         * </pre>
         *
         * <code>optional string description = 3;</code>
         */
        @Override
        public ByteString
                getDescriptionBytes() {
            return instance.getDescriptionBytes();
        }
        /**
         * <pre>
         * The description of the Tournament.
         * </pre>
         *
         * <code>optional string description = 3;</code>
         */
        public Builder setDescription(
                String value) {
            copyOnWrite();
            instance.setDescription(value);
            return this;
        }
        /**
         * <pre>
         * The description of the Tournament.
         * </pre>
         *
         * <code>optional string description = 3;</code>
         */
        public Builder clearDescription() {
            copyOnWrite();
            instance.clearDescription();
            return this;
        }
        /**
         * <pre>
         * The description of the Tournament.
         * </pre>
         *
         * <code>optional string description = 3;</code>
         */
        public Builder setDescriptionBytes(
                ByteString value) {
            copyOnWrite();
            instance.setDescriptionBytes(value);
            return this;
        }


        /**
         * <pre>
         * A category associated with the Tournament.
         * </pre>
         *
         * <code>optional uint32 category = 4;</code>
         */
        @Override
        public int getCategory() {
            return instance.getCategory();
        }
        /**
         * <pre>
         * A category associated with the Tournament.
         * </pre>
         *
         * <code>optional uint32 category = 4;</code>
         */
        public Builder setCategory(int value) {
            copyOnWrite();
            instance.setCategory(value);
            return this;
        }
        /**
         * <pre>
         * A category associated with the Tournament.
         * </pre>
         *
         * <code>optional uint32 category = 4;</code>
         */
        public Builder clearCategory() {
            copyOnWrite();
            instance.clearCategory();
            return this;
        }


        /**
         * <pre>
         * Whether the Tournament ranks in ascending or descending order.
         * </pre>
         *
         * <code>optional uint32 sort_order = 5;</code>
         */
        @Override
        public int getSortOrder() {
            return instance.getSortOrder();
        }
        /**
         * <pre>
         * Whether the Tournament ranks in ascending or descending order.
         * </pre>
         *
         * <code>optional uint32 sort_order = 5;</code>
         */
        public Builder setSortOrder(int value) {
            copyOnWrite();
            instance.setSortOrder(value);
            return this;
        }
        /**
         * <pre>
         * Whether the Tournament ranks in ascending or descending order.
         * </pre>
         *
         * <code>optional uint32 sort_order = 5;</code>
         */
        public Builder clearSortOrder() {
            copyOnWrite();
            instance.clearSortOrder();
            return this;
        }


        /**
         * <pre>
         * The current number of players in the Tournament.
         * </pre>
         *
         * <code>optional uint32 size = 6;</code>
         */
        @Override
        public int getSize() {
            return instance.getSize();
        }
        /**
         * <pre>
         * The current number of players in the Tournament.
         * </pre>
         *
         * <code>optional uint32 size = 6;</code>
         */
        public Builder setSize(int value) {
            copyOnWrite();
            instance.setSize(value);
            return this;
        }
        /**
         * <pre>
         * The current number of players in the Tournament.
         * </pre>
         *
         * <code>optional uint32 size = 6;</code>
         */
        public Builder clearSize() {
            copyOnWrite();
            instance.clearSize();
            return this;
        }


        /**
         * <pre>
         * The maximum number of players for the Tournament.
         * </pre>
         *
         * <code>optional uint32 max_size = 7;</code>
         */
        @Override
        public int getMaxSize() {
            return instance.getMaxSize();
        }
        /**
         * <pre>
         * The maximum number of players for the Tournament.
         * </pre>
         *
         * <code>optional uint32 max_size = 7;</code>
         */
        public Builder setMaxSize(int value) {
            copyOnWrite();
            instance.setMaxSize(value);
            return this;
        }
        /**
         * <pre>
         * The maximum number of players for the Tournament.
         * </pre>
         *
         * <code>optional uint32 max_size = 7;</code>
         */
        public Builder clearMaxSize() {
            copyOnWrite();
            instance.clearMaxSize();
            return this;
        }


        /**
         * <pre>
         * The maximum score updates allowed per player for the current Tournament.
         * </pre>
         *
         * <code>optional uint32 max_num_score = 8;</code>
         */
        @Override
        public int getMaxNumScore() {
            return instance.getMaxNumScore();
        }
        /**
         * <pre>
         * The maximum score updates allowed per player for the current Tournament.
         * </pre>
         *
         * <code>optional uint32 max_num_score = 8;</code>
         */
        public Builder setMaxNumScore(int value) {
            copyOnWrite();
            instance.setMaxNumScore(value);
            return this;
        }
        /**
         * <pre>
         * The maximum score updates allowed per player for the current Tournament.
         * </pre>
         *
         * <code>optional uint32 max_num_score = 8;</code>
         */
        public Builder clearMaxNumScore() {
            copyOnWrite();
            instance.clearMaxNumScore();
            return this;
        }


        /**
         * <pre>
         * Can enter the Tournament.
         * </pre>
         *
         * <code>optional bool can_enter = 9;</code>
         */
        @Override
        public boolean getCanEnter() {
            return instance.getCanEnter();
        }
        /**
         * <pre>
         * Can enter the Tournament.
         * </pre>
         *
         * <code>optional bool can_enter = 9;</code>
         */
        public Builder setCanEnter(boolean value) {
            copyOnWrite();
            instance.setCanEnter(value);
            return this;
        }
        /**
         * <pre>
         * Can enter the Tournament.
         * </pre>
         *
         * <code>optional bool can_enter = 9;</code>
         */
        public Builder clearCanEnter() {
            copyOnWrite();
            instance.clearCanEnter();
            return this;
        }


        /**
         * <code>optional uint32 end_active = 10;</code>
         */
        @Override
        public int getEndActive() {
            return instance.getEndActive();
        }
        /**
         * <code>optional uint32 end_active = 10;</code>
         */
        public Builder setEndActive(int value) {
            copyOnWrite();
            instance.setEndActive(value);
            return this;
        }
        /**
         * <code>optional uint32 end_active = 10;</code>
         */
        public Builder clearEndActive() {
            copyOnWrite();
            instance.clearEndActive();
            return this;
        }


        /**
         * <code>optional uint32 next_reset = 11;</code>
         */
        @Override
        public int getNextReset() {
            return instance.getNextReset();
        }
        /**
         * <code>optional uint32 next_reset = 11;</code>
         */
        public Builder setNextReset(int value) {
            copyOnWrite();
            instance.setNextReset(value);
            return this;
        }
        /**
         * <code>optional uint32 next_reset = 11;</code>
         */
        public Builder clearNextReset() {
            copyOnWrite();
            instance.clearNextReset();
            return this;
        }


        /**
         * <pre>
         * Additional information stored as a JSON object.
         * </pre>
         *
         * <code>optional string metadata = 12;</code>
         */
        @Override
        public String getMetadata() {
            return instance.getMetadata();
        }
        /**
         * <pre>
         * Additional information stored as a JSON object.
         * </pre>
         *
         * <code>optional string metadata = 12;</code>
         */
        @Override
        public ByteString
                getMetadataBytes() {
            return instance.getMetadataBytes();
        }
        /**
         * <pre>
         * Additional information stored as a JSON object.
         * </pre>
         *
         * <code>optional string metadata = 12;</code>
         */
        public Builder setMetadata(
                String value) {
            copyOnWrite();
            instance.setMetadata(value);
            return this;
        }
        /**
         * <pre>
         * Additional information stored as a JSON object.
         * </pre>
         *
         * <code>optional string metadata = 12;</code>
         */
        public Builder clearMetadata() {
            copyOnWrite();
            instance.clearMetadata();
            return this;
        }
        /**
         * <pre>
         * Additional information stored as a JSON object.
         * </pre>
         *
         * <code>optional string metadata = 12;</code>
         */
        public Builder setMetadataBytes(
                ByteString value) {
            copyOnWrite();
            instance.setMetadataBytes(value);
            return this;
        }


        /**
         * <pre>
         * Time of creation the tournament.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
         */
        @Override
        public boolean hasCreateTime() {
            return instance.hasCreateTime();
        }
        /**
         * <pre>
         * Time of creation the tournament.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
         */
        @Override
        public Timestamp getCreateTime() {
            return instance.getCreateTime();
        }
        /**
         * <pre>
         * Time of creation the tournament.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
         */
        public Builder setCreateTime(Timestamp value) {
            copyOnWrite();
            instance.setCreateTime(value);
            return this;
        }
        /**
         * <pre>
         * Time of creation the tournament.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
         */
        public Builder setCreateTime(
                Timestamp.Builder builderForValue) {
            copyOnWrite();
            // builderForValue is built at this moment, so later edits to it are not seen.
            instance.setCreateTime(builderForValue);
            return this;
        }
        /**
         * <pre>
         * Time of creation the tournament.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
         */
        public Builder mergeCreateTime(Timestamp value) {
            copyOnWrite();
            // This follows the instance rule: it merges over an existing non-default value,
            // otherwise it replaces it.
            instance.mergeCreateTime(value);
            return this;
        }
        /**
         * <pre>
         * Time of creation the tournament.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp create_time = 13;</code>
         */
        public Builder clearCreateTime() {  copyOnWrite();
            // After this, hasCreateTime is false and the field is no longer written.
            instance.clearCreateTime();
            return this;
        }


        /**
         * <pre>
         * Time of Tournament start.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
         */
        @Override
        public boolean hasStartTime() {
            return instance.hasStartTime();
        }
        /**
         * <pre>
         * Time of Tournament start.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
         */
        @Override
        public Timestamp getStartTime() {
            return instance.getStartTime();
        }
        /**
         * <pre>
         * Time of Tournament start.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
         */
        public Builder setStartTime(Timestamp value) {
            copyOnWrite();
            instance.setStartTime(value);
            return this;
        }
        /**
         * <pre>
         * Time of Tournament start.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
         */
        public Builder setStartTime(
                Timestamp.Builder builderForValue) {
            copyOnWrite();
            instance.setStartTime(builderForValue);
            return this;
        }
        /**
         * <pre>
         * Time of Tournament start.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
         */
        public Builder mergeStartTime(Timestamp value) {
            copyOnWrite();
            instance.mergeStartTime(value);
            return this;
        }
        /**
         * <pre>
         * Time of Tournament start.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp start_time = 14;</code>
         */
        public Builder clearStartTime() {  copyOnWrite();
            // After this, hasStartTime is false.
            instance.clearStartTime();
            return this;
        }


        /**
         * <pre>
         * Time of Tournament end.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
         */
        @Override
        public boolean hasEndTime() {
            return instance.hasEndTime();
        }
        /**
         * <pre>
         * Time of Tournament end.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
         */
        @Override
        public Timestamp getEndTime() {
            return instance.getEndTime();
        }
        /**
         * <pre>
         * Time of Tournament end.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
         */
        public Builder setEndTime(Timestamp value) {
            copyOnWrite();
            instance.setEndTime(value);
            return this;
        }
        /**
         * <pre>
         * Time of Tournament end.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
         */
        public Builder setEndTime(
                Timestamp.Builder builderForValue) {
            copyOnWrite();
            instance.setEndTime(builderForValue);
            return this;
        }
        /**
         * <pre>
         * Time of Tournament end.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
         */
        public Builder mergeEndTime(Timestamp value) {
            copyOnWrite();
            instance.mergeEndTime(value);
            return this;
        }
        /**
         * <pre>
         * Time of Tournament end.
         * </pre>
         *
         * <code>optional .google.protobuf.Timestamp end_time = 15;</code>
         */
        public Builder clearEndTime() {  copyOnWrite();
            // After this, hasEndTime is false.
            instance.clearEndTime();
            return this;
        }


        /**
         * <pre>
         * Duration of the Tournament.
         * </pre>
         *
         * <code>optional uint32 duration = 16;</code>
         */
        @Override
        public int getDuration() {
            return instance.getDuration();
        }
        /**
         * <pre>
         * Duration of the Tournament.
         * </pre>
         *
         * <code>optional uint32 duration = 16;</code>
         */
        public Builder setDuration(int value) {
            copyOnWrite();
            instance.setDuration(value);
            return this;
        }
        /**
         * <pre>
         * Duration of the Tournament.
         * </pre>
         *
         * <code>optional uint32 duration = 16;</code>
         */
        public Builder clearDuration() {
            copyOnWrite();
            instance.clearDuration();
            return this;
        }


        /**
         * <code>optional uint32 start_active = 17;</code>
         */
        @Override
        public int getStartActive() {
            return instance.getStartActive();
        }
        /**
         * <code>optional uint32 start_active = 17;</code>
         */
        public Builder setStartActive(int value) {
            copyOnWrite();
            instance.setStartActive(value);
            return this;
        }
        /**
         * <code>optional uint32 start_active = 17;</code>
         */
        public Builder clearStartActive() {
            copyOnWrite();
            instance.clearStartActive();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:com.synozo.nakama.api.Tournament)
    }
    @Override
    @SuppressWarnings("unchecked")
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            // This must return a fresh, mutable, all-default instance. Builders and parsing write
            // into it directly through the private setters.
            case NEW_MUTABLE_INSTANCE: {
                return new Tournament();
            }
            case IS_INITIALIZED: {
                // A non-null result signals that the message is initialized. This message has no
                // required fields, so the answer is always yes.
                return DEFAULT_INSTANCE;
            }
            // Nothing needs freezing. Every field is either immutable or a String or Timestamp
            // reference.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // This merges or compares the fields of other into this message, depending on the
            // visitor. Scalars and strings count as present only when they differ from the
            // default: non-empty, non-zero or true. Message fields count as present when non-null.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Tournament other = (Tournament) arg1;
                id_ = visitor.visitString(!id_.isEmpty(), id_,
                        !other.id_.isEmpty(), other.id_);
                title_ = visitor.visitString(!title_.isEmpty(), title_,
                        !other.title_.isEmpty(), other.title_);
                description_ = visitor.visitString(!description_.isEmpty(), description_,
                        !other.description_.isEmpty(), other.description_);
                category_ = visitor.visitInt(category_ != 0, category_,
                        other.category_ != 0, other.category_);
                sortOrder_ = visitor.visitInt(sortOrder_ != 0, sortOrder_,
                        other.sortOrder_ != 0, other.sortOrder_);
                size_ = visitor.visitInt(size_ != 0, size_,
                        other.size_ != 0, other.size_);
                maxSize_ = visitor.visitInt(maxSize_ != 0, maxSize_,
                        other.maxSize_ != 0, other.maxSize_);
                maxNumScore_ = visitor.visitInt(maxNumScore_ != 0, maxNumScore_,
                        other.maxNumScore_ != 0, other.maxNumScore_);
                // The boolean value doubles as its own presence flag, because false is the default
                // and is never written.
                canEnter_ = visitor.visitBoolean(canEnter_, canEnter_,
                        other.canEnter_, other.canEnter_);
                endActive_ = visitor.visitInt(endActive_ != 0, endActive_,
                        other.endActive_ != 0, other.endActive_);
                nextReset_ = visitor.visitInt(nextReset_ != 0, nextReset_,
                        other.nextReset_ != 0, other.nextReset_);
                metadata_ = visitor.visitString(!metadata_.isEmpty(), metadata_,
                        !other.metadata_.isEmpty(), other.metadata_);
                // Message fields are passed as references. The visitor decides what to do when
                // either side is null.
                createTime_ = (Timestamp) visitor.visitMessage(createTime_, other.createTime_);
                startTime_ = (Timestamp) visitor.visitMessage(startTime_, other.startTime_);
                endTime_ = (Timestamp) visitor.visitMessage(endTime_, other.endTime_);
                duration_ = visitor.visitInt(duration_ != 0, duration_,
                        other.duration_ != 0, other.duration_);
                startActive_ = visitor.visitInt(startActive_ != 0, startActive_,
                        other.startActive_ != 0, other.startActive_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                }
                return this;
            }
            // arg0 must be a CodedInputStream and arg1 an ExtensionRegistryLite. A wrong type
            // fails with a ClassCastException.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Each tag packs the field number and the wire type as (field << 3) |
                        // wireType. For example, id is field 1 with length-delimited type 2, so
                        // its tag is 8 + 2 = 10. Category is field 4 with varint type 0, so its
                        // tag is 32. A tag of 0 means the input has ended.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are skipped rather than kept, so fields this class
                                // does not declare are dropped when the message is written again.
                                // skipField returns false on an end-group tag, and that also stops
                                // the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // The read fails if the bytes are not valid UTF-8. That failure
                                // becomes the InvalidProtocolBufferException handled below.
                                String s = input.readStringRequireUtf8();

                                id_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                title_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                description_ = s;
                                break;
                            }
                            case 32: {

                                category_ = input.readUInt32();
                                break;
                            }
                            case 40: {

                                sortOrder_ = input.readUInt32();
                                break;
                            }
                            case 48: {

                                size_ = input.readUInt32();
                                break;
                            }
                            case 56: {

                                maxSize_ = input.readUInt32();
                                break;
                            }
                            case 64: {

                                maxNumScore_ = input.readUInt32();
                                break;
                            }
                            case 72: {

                                canEnter_ = input.readBool();
                                break;
                            }
                            case 80: {

                                endActive_ = input.readUInt32();
                                break;
                            }
                            case 88: {

                                nextReset_ = input.readUInt32();
                                break;
                            }
                            case 98: {
                                String s = input.readStringRequireUtf8();

                                metadata_ = s;
                                break;
                            }
                            case 106: {
                                // If create_time appears more than once in the stream, the
                                // occurrences are merged and the last one does not simply replace
                                // the rest. The existing value is captured as a builder before it
                                // is overwritten.
                                Timestamp.Builder subBuilder = null;
                                if (createTime_ != null) {
                                    subBuilder = createTime_.toBuilder();
                                }
                                // The freshly read Timestamp replaces the field first. The merge
                                // below then layers it over the earlier value, so fields set in
                                // the new occurrence win.
                                createTime_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(createTime_);
                                    // buildPartial is used here, so the merged Timestamp is not
                                    // checked for required fields.
                                    createTime_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 114: {
                                // Repeated start_time occurrences are merged in the same way as
                                // create_time, not replaced.
                                Timestamp.Builder subBuilder = null;
                                if (startTime_ != null) {
                                    subBuilder = startTime_.toBuilder();
                                }
                                startTime_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(startTime_);
                                    startTime_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 122: {
                                // Repeated end_time occurrences are merged in the same way as
                                // create_time, not replaced.
                                Timestamp.Builder subBuilder = null;
                                if (endTime_ != null) {
                                    subBuilder = endTime_.toBuilder();
                                }
                                endTime_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(endTime_);
                                    endTime_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // Field 16 with varint type gives the tag 16 << 3 = 128. That is the
                            // first tag here that needs two bytes as a varint, but readTag returns
                            // the decoded int, so the case value stays 128.
                            case 128: {

                                duration_ = input.readUInt32();
                                break;
                            }
                            // Field 17 gives the tag 17 << 3 = 136.
                            case 136: {

                                startActive_ = input.readUInt32();
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // The exception is wrapped as a RuntimeException because dynamicMethod
                    // declares no checked exceptions. This message, with whatever it has parsed so
                    // far, is attached as the unfinished message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Plain I/O failures are turned into an InvalidProtocolBufferException first,
                    // so callers only see one exception type carrying the partial message.
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // The parser is created lazily with double-checked locking. PARSER is volatile so that
            // a thread seeing it non-null also sees a fully built parser.
            case GET_PARSER: {
                if (PARSER == null) {    synchronized (Tournament.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        // This is reached only for MethodToInvoke values that none of the cases handle.
        throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:com.synozo.nakama.api.Tournament)
    public static final Tournament DEFAULT_INSTANCE;
    static {
        // The shared default has every field at its zero, empty or null value. It is frozen before
        // publication because clear methods and parsers read from it.
        Tournament defaultInstance = new Tournament();
        defaultInstance.makeImmutable();
        DEFAULT_INSTANCE = defaultInstance;
    }

    /**
     * This instance is shared and frozen. It must never be passed to the private setters.
     */
    public static Tournament getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Tournament> parser() {
        // This returns the lazily created parser from dynamicMethod.
        return DEFAULT_INSTANCE.getParserForType();
    }
    /**
     * This is written only inside the synchronized block in dynamicMethod.
     */
    public static volatile Parser<Tournament> PARSER;


}
