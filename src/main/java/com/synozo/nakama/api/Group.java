package com.synozo.nakama.api;

import com.google.protobuf.BoolValue;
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
 * A set of group properties.
 */
public final class Group extends
        GeneratedMessageLite<Group, Group.Builder> implements
        GroupOrBuilder {
    /**
     * Every string field starts as "" and never as null. The isEmpty() checks in VISIT, writeTo
     * and getSerializedSize depend on this.
     */
    public Group() {
        id_ = "";
        creatorId_ = "";
        name_ = "";
        description_ = "";
        langTag_ = "";
        metadata_ = "";
        avatarUrl_ = "";
    }

    /**
     * <code>string id = 1 [json_name = "id"];</code>
     *
     * @return The id.
     */
    @Override
    public String getId() {
        return id_;
    }

    /**
     * <code>string id = 1 [json_name = "id"];</code>
     *
     * @return The bytes for id.
     */
    @Override
    public ByteString
    getIdBytes() {
        // Each call encodes the string again and allocates a new ByteString; nothing is cached.
        return ByteString.copyFromUtf8(id_);
    }

    /**
     * <code>string id = 1 [json_name = "id"];</code>
     *
     * @param value The id to set.
     */
    private void setId(
            String value) {
        // Proto3 strings cannot be null; the empty string is the unset value. A null argument is
        // rejected here rather than being stored, because writeTo and getSerializedSize call
        // isEmpty() on this field.
        if (value == null) {
            throw new NullPointerException();
        }
        id_ = value;
    }

    /**
     * <code>string id = 1 [json_name = "id"];</code>
     */
    private void clearId() {

        // The default instance's id is the empty string, so clearing makes the field absent on the
        // wire.
        id_ = getDefaultInstance().getId();
    }

    /**
     * <code>string id = 1 [json_name = "id"];</code>
     *
     * @param value The bytes for id to set.
     */
    private void setIdBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // This rejects bytes that are not valid UTF-8, so the field always holds a string that
        // round-trips exactly through getIdBytes.
        checkByteStringIsUtf8(value);
        id_ = value.toStringUtf8();

    }

    /**
     * <code>string creator_id = 2 [json_name = "creatorId"];</code>
     *
     * @return The creatorId.
     */
    @Override
    public String getCreatorId() {
        return creatorId_;
    }

    /**
     * <code>string creator_id = 2 [json_name = "creatorId"];</code>
     *
     * @return The bytes for creatorId.
     */
    @Override
    public ByteString
    getCreatorIdBytes() {
        return ByteString.copyFromUtf8(creatorId_);
    }

    /**
     * <code>string creator_id = 2 [json_name = "creatorId"];</code>
     *
     * @param value The creatorId to set.
     */
    private void setCreatorId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        creatorId_ = value;
    }

    /**
     * <code>string creator_id = 2 [json_name = "creatorId"];</code>
     */
    private void clearCreatorId() {

        creatorId_ = getDefaultInstance().getCreatorId();
    }

    /**
     * <code>string creator_id = 2 [json_name = "creatorId"];</code>
     *
     * @param value The bytes for creatorId to set.
     */
    private void setCreatorIdBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        creatorId_ = value.toStringUtf8();

    }

    /**
     * <code>string name = 3 [json_name = "name"];</code>
     *
     * @return The name.
     */
    @Override
    public String getName() {
        return name_;
    }

    /**
     * <code>string name = 3 [json_name = "name"];</code>
     *
     * @return The bytes for name.
     */
    @Override
    public ByteString
    getNameBytes() {
        return ByteString.copyFromUtf8(name_);
    }

    /**
     * <code>string name = 3 [json_name = "name"];</code>
     *
     * @param value The name to set.
     */
    private void setName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        name_ = value;
    }

    /**
     * <code>string name = 3 [json_name = "name"];</code>
     */
    private void clearName() {

        name_ = getDefaultInstance().getName();
    }

    /**
     * <code>string name = 3 [json_name = "name"];</code>
     *
     * @param value The bytes for name to set.
     */
    private void setNameBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        name_ = value.toStringUtf8();

    }

    /**
     * <code>string description = 4 [json_name = "description"];</code>
     *
     * @return The description.
     */
    @Override
    public String getDescription() {
        return description_;
    }

    /**
     * <code>string description = 4 [json_name = "description"];</code>
     *
     * @return The bytes for description.
     */
    @Override
    public ByteString
    getDescriptionBytes() {
        return ByteString.copyFromUtf8(description_);
    }

    /**
     * <code>string description = 4 [json_name = "description"];</code>
     *
     * @param value The description to set.
     */
    private void setDescription(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        description_ = value;
    }

    /**
     * <code>string description = 4 [json_name = "description"];</code>
     */
    private void clearDescription() {

        description_ = getDefaultInstance().getDescription();
    }

    /**
     * <code>string description = 4 [json_name = "description"];</code>
     *
     * @param value The bytes for description to set.
     */
    private void setDescriptionBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        description_ = value.toStringUtf8();

    }

    /**
     * <code>string lang_tag = 5 [json_name = "langTag"];</code>
     *
     * @return The langTag.
     */
    @Override
    public String getLangTag() {
        return langTag_;
    }

    /**
     * <code>string lang_tag = 5 [json_name = "langTag"];</code>
     *
     * @return The bytes for langTag.
     */
    @Override
    public ByteString
    getLangTagBytes() {
        return ByteString.copyFromUtf8(langTag_);
    }

    /**
     * <code>string lang_tag = 5 [json_name = "langTag"];</code>
     *
     * @param value The langTag to set.
     */
    private void setLangTag(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        langTag_ = value;
    }

    /**
     * <code>string lang_tag = 5 [json_name = "langTag"];</code>
     */
    private void clearLangTag() {

        langTag_ = getDefaultInstance().getLangTag();
    }

    /**
     * <code>string lang_tag = 5 [json_name = "langTag"];</code>
     *
     * @param value The bytes for langTag to set.
     */
    private void setLangTagBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        langTag_ = value.toStringUtf8();

    }

    /**
     * <pre>
     * Additional metadata tied to the group.
     * </pre>
     *
     * <code>string metadata = 6 [json_name = "metadata"];</code>
     *
     * @return The metadata.
     */
    @Override
    public String getMetadata() {
        return metadata_;
    }

    /**
     * <pre>
     * Additional metadata tied to the group.
     * </pre>
     *
     * <code>string metadata = 6 [json_name = "metadata"];</code>
     *
     * @return The bytes for metadata.
     */
    @Override
    public ByteString
    getMetadataBytes() {
        return ByteString.copyFromUtf8(metadata_);
    }

    /**
     * <pre>
     * Additional metadata tied to the group.
     * </pre>
     *
     * <code>string metadata = 6 [json_name = "metadata"];</code>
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
     * Additional metadata tied to the group.
     * </pre>
     *
     * <code>string metadata = 6 [json_name = "metadata"];</code>
     */
    private void clearMetadata() {

        metadata_ = getDefaultInstance().getMetadata();
    }

    /**
     * <pre>
     * Additional metadata tied to the group.
     * </pre>
     *
     * <code>string metadata = 6 [json_name = "metadata"];</code>
     *
     * @param value The bytes for metadata to set.
     */
    private void setMetadataBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        metadata_ = value.toStringUtf8();

    }

    /**
     * <pre>
     * URL to the group's avatar.
     * </pre>
     *
     * <code>string avatar_url = 7 [json_name = "avatarUrl"];</code>
     *
     * @return The avatarUrl.
     */
    @Override
    public String getAvatarUrl() {
        return avatarUrl_;
    }

    /**
     * <pre>
     * URL to the group's avatar.
     * </pre>
     *
     * <code>string avatar_url = 7 [json_name = "avatarUrl"];</code>
     *
     * @return The bytes for avatarUrl.
     */
    @Override
    public ByteString
    getAvatarUrlBytes() {
        return ByteString.copyFromUtf8(avatarUrl_);
    }

    /**
     * <pre>
     * URL to the group's avatar.
     * </pre>
     *
     * <code>string avatar_url = 7 [json_name = "avatarUrl"];</code>
     *
     * @param value The avatarUrl to set.
     */
    private void setAvatarUrl(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        avatarUrl_ = value;
    }

    /**
     * <pre>
     * URL to the group's avatar.
     * </pre>
     *
     * <code>string avatar_url = 7 [json_name = "avatarUrl"];</code>
     */
    private void clearAvatarUrl() {

        avatarUrl_ = getDefaultInstance().getAvatarUrl();
    }

    /**
     * <pre>
     * URL to the group's avatar.
     * </pre>
     *
     * <code>string avatar_url = 7 [json_name = "avatarUrl"];</code>
     *
     * @param value The bytes for avatarUrl to set.
     */
    private void setAvatarUrlBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        avatarUrl_ = value.toStringUtf8();

    }

    /**
     * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
     */
    @Override
    public boolean hasOpen() {
        // Presence is tracked by null. A BoolValue holding false is still reported as present and
        // is still serialized.
        return open_ != null;
    }

    /**
     * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
     */
    @Override
    public BoolValue getOpen() {
        // Never returns null; an unset field reads as the default BoolValue (false). Use hasOpen
        // to tell unset apart from an explicit false.
        return open_ == null ? BoolValue.getDefaultInstance() : open_;
    }

    /**
     * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
     */
    private void setOpen(BoolValue value) {
        if (value == null) {
            throw new NullPointerException();
        }
        open_ = value;

    }

    /**
     * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
     */
    private void setOpen(
            BoolValue.Builder builderForValue) {
        // Unlike setOpen(BoolValue), there is no null check here, so a null builder fails at
        // build() with a NullPointerException.
        open_ = builderForValue.build();

    }

    /**
     * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
     */
    private void mergeOpen(BoolValue value) {
        // A stored default instance is treated like an unset field, so the incoming value replaces
        // it outright instead of being merged into an empty builder.
        if (open_ != null &&
                open_ != BoolValue.getDefaultInstance()) {
            // buildPartial skips the initialization check; that is harmless here because BoolValue
            // has no required fields.
            open_ =
                    BoolValue.newBuilder(open_).mergeFrom(value).buildPartial();
        } else {
            open_ = value;
        }

    }

    /**
     * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
     */
    private void clearOpen() {
        // Setting the field to null, not to the default instance, is what makes hasOpen return
        // false and keeps field 8 out of the output.
        open_ = null;

    }

    /**
     * <pre>
     * Number of users currently in the group.
     * </pre>
     *
     * <code>int32 edge_count = 9 [json_name = "edgeCount"];</code>
     *
     * @return The edgeCount.
     */
    @Override
    public int getEdgeCount() {
        return edgeCount_;
    }

    /**
     * <pre>
     * Number of users currently in the group.
     * </pre>
     *
     * <code>int32 edge_count = 9 [json_name = "edgeCount"];</code>
     *
     * @param value The edgeCount to set.
     */
    private void setEdgeCount(int value) {

        // Any int is accepted, negatives included. Zero is never written to the wire, so a stored
        // 0 cannot be told apart from an unset value.
        edgeCount_ = value;
    }

    /**
     * <pre>
     * Number of users currently in the group.
     * </pre>
     *
     * <code>int32 edge_count = 9 [json_name = "edgeCount"];</code>
     */
    private void clearEdgeCount() {

        edgeCount_ = 0;
    }

    /**
     * <pre>
     * Maximum number of members allowed.
     * </pre>
     *
     * <code>int32 max_count = 10 [json_name = "maxCount"];</code>
     *
     * @return The maxCount.
     */
    @Override
    public int getMaxCount() {
        return maxCount_;
    }

    /**
     * <pre>
     * Maximum number of members allowed.
     * </pre>
     *
     * <code>int32 max_count = 10 [json_name = "maxCount"];</code>
     *
     * @param value The maxCount to set.
     */
    private void setMaxCount(int value) {

        maxCount_ = value;
    }

    /**
     * <pre>
     * Maximum number of members allowed.
     * </pre>
     *
     * <code>int32 max_count = 10 [json_name = "maxCount"];</code>
     */
    private void clearMaxCount() {

        maxCount_ = 0;
    }

    /**
     * <pre>
     * Time when the group was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
     */
    @Override
    public boolean hasCreateTime() {
        return createTime_ != null;
    }

    /**
     * <pre>
     * Time when the group was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
     */
    @Override
    public Timestamp getCreateTime() {
        // Never returns null; an unset time reads as the default Timestamp, with zero seconds and
        // zero nanos.
        return createTime_ == null ? Timestamp.getDefaultInstance() : createTime_;
    }

    /**
     * <pre>
     * Time when the group was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
     */
    private void setCreateTime(Timestamp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        createTime_ = value;

    }

    /**
     * <pre>
     * Time when the group was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
     */
    private void setCreateTime(
            Timestamp.Builder builderForValue) {
        createTime_ = builderForValue.build();

    }

    /**
     * <pre>
     * Time when the group was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
     */
    private void mergeCreateTime(Timestamp value) {
        // Here the merge copies only the fields that are set in value onto the existing timestamp.
        // Seconds or nanos that are zero in value leave the current ones as they are.
        if (createTime_ != null &&
                createTime_ != Timestamp.getDefaultInstance()) {
            createTime_ =
                    Timestamp.newBuilder(createTime_).mergeFrom(value).buildPartial();
        } else {
            createTime_ = value;
        }

    }

    /**
     * <pre>
     * Time when the group was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
     */
    private void clearCreateTime() {
        createTime_ = null;

    }

    /**
     * <pre>
     * Time when the group was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
     */
    @Override
    public boolean hasUpdateTime() {
        return updateTime_ != null;
    }

    /**
     * <pre>
     * Time when the group was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
     */
    @Override
    public Timestamp getUpdateTime() {
        return updateTime_ == null ? Timestamp.getDefaultInstance() : updateTime_;
    }

    /**
     * <pre>
     * Time when the group was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
     */
    private void setUpdateTime(Timestamp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        updateTime_ = value;

    }

    /**
     * <pre>
     * Time when the group was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
     */
    private void setUpdateTime(
            Timestamp.Builder builderForValue) {
        updateTime_ = builderForValue.build();

    }

    /**
     * <pre>
     * Time when the group was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
     */
    private void mergeUpdateTime(Timestamp value) {
        if (updateTime_ != null &&
                updateTime_ != Timestamp.getDefaultInstance()) {
            updateTime_ =
                    Timestamp.newBuilder(updateTime_).mergeFrom(value).buildPartial();
        } else {
            updateTime_ = value;
        }

    }

    /**
     * <pre>
     * Time when the group was last updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
     */
    private void clearUpdateTime() {
        updateTime_ = null;

    }

    public static Group parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Group parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Group parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Group parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Group parseFrom(
            InputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Group parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * This reads a varint length prefix first and parses exactly that many bytes. It returns null
     * if the stream is already at its end.
     */
    public static Group parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Group parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Group parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Group parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // The builder starts out wrapping the shared default. Its copyOnWrite calls copy the
        // instance before the first change, so DEFAULT_INSTANCE is never altered.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(Group prototype) {
        // The prototype is merged into a fresh copy of the default, not stored itself, so later
        // builder edits do not reach it.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Group();
            }
            // This returns a non-null object, which signals that the message is always
            // initialized; it has no required fields.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // Each string and int field counts as present only when it is non-empty or non-zero,
            // so an empty or zero value on either side is treated as absent. The visitor therefore
            // cannot tell an explicit empty value apart from one that was never set.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Group other = (Group) arg1;
                id_ = visitor.visitString(
                        !id_.isEmpty(), id_,
                        !other.id_.isEmpty(), other.id_);
                creatorId_ = visitor.visitString(
                        !creatorId_.isEmpty(), creatorId_,
                        !other.creatorId_.isEmpty(), other.creatorId_);
                name_ = visitor.visitString(
                        !name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                description_ = visitor.visitString(
                        !description_.isEmpty(), description_,
                        !other.description_.isEmpty(), other.description_);
                langTag_ = visitor.visitString(
                        !langTag_.isEmpty(), langTag_,
                        !other.langTag_.isEmpty(), other.langTag_);
                metadata_ = visitor.visitString(
                        !metadata_.isEmpty(), metadata_,
                        !other.metadata_.isEmpty(), other.metadata_);
                avatarUrl_ = visitor.visitString(
                        !avatarUrl_.isEmpty(), avatarUrl_,
                        !other.avatarUrl_.isEmpty(), other.avatarUrl_);
                // Message fields use null for absence, so an explicitly set default BoolValue or
                // Timestamp still counts as present here, unlike the string and int fields.
                open_ = visitor.visitMessage(open_, other.open_);
                edgeCount_ = visitor.visitInt(edgeCount_ != 0, edgeCount_,
                        other.edgeCount_ != 0, other.edgeCount_);
                maxCount_ = visitor.visitInt(maxCount_ != 0, maxCount_,
                        other.maxCount_ != 0, other.maxCount_);
                createTime_ = visitor.visitMessage(createTime_, other.createTime_);
                updateTime_ = visitor.visitMessage(updateTime_, other.updateTime_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {

                        // A tag packs the field number and wire type as (field << 3) | type, so
                        // field 1 as length-delimited (type 2) is 10, field 8 is 66, and field 9
                        // as varint (type 0) is 72. Zero means end of input or end of an enclosing
                        // length limit, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are skipped rather than kept, so fields this class
                                // does not know are dropped when the message is written out again.
                                // skipField returns false on an end-group tag, which also ends
                                // this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // The string is read with UTF-8 validation, so malformed bytes
                                // raise InvalidProtocolBufferException rather than being stored
                                // with replacement characters.
                                String s = input.readStringRequireUtf8();

                                id_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                creatorId_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                name_ = s;
                                break;
                            }
                            case 34: {
                                String s = input.readStringRequireUtf8();

                                description_ = s;
                                break;
                            }
                            case 42: {
                                String s = input.readStringRequireUtf8();

                                langTag_ = s;
                                break;
                            }
                            case 50: {
                                String s = input.readStringRequireUtf8();

                                metadata_ = s;
                                break;
                            }
                            case 58: {
                                String s = input.readStringRequireUtf8();

                                avatarUrl_ = s;
                                break;
                            }
                            // When the field is already set, the new value is merged into the old
                            // one instead of replacing it, as the wire format requires for
                            // repeated occurrences of a message field. Last-one-wins applies only
                            // to the scalar and string cases above.
                            case 66: {
                                // A non-null subBuilder records that field 8 had already been seen
                                // in this stream or set before the merge began.
                                BoolValue.Builder subBuilder = null;
                                if (open_ != null) {
                                    subBuilder = open_.toBuilder();
                                }
                                open_ = input.readMessage(BoolValue.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(open_);
                                    open_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 72: {

                                edgeCount_ = input.readInt32();
                                break;
                            }
                            case 80: {

                                maxCount_ = input.readInt32();
                                break;
                            }
                            case 90: {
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
                            case 98: {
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
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are wrapped in a RuntimeException so they can pass through
                        // dynamicMethod, which declares no checked exceptions. The partly filled
                        // message travels with the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are turned into InvalidProtocolBufferException first,
                        // so callers see a single failure type whatever caused the parse to stop.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // The MERGE_FROM_STREAM case has no return or break. After the loop ends it falls
            // through here and returns DEFAULT_INSTANCE, not this.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // This is double-checked lazy creation. It relies on PARSER being volatile, so
                // another thread never sees a half-built parser. Two racing threads still end up
                // sharing a single instance.
                if (PARSER == null) {
                    synchronized (Group.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // This is reached only for a MethodToInvoke value that none of the cases above handle.
        throw new UnsupportedOperationException();
    }

    public static final int ID_FIELD_NUMBER = 1;
    public static final int CREATOR_ID_FIELD_NUMBER = 2;
    public static final int NAME_FIELD_NUMBER = 3;
    public static final int DESCRIPTION_FIELD_NUMBER = 4;
    public static final int LANG_TAG_FIELD_NUMBER = 5;
    public static final int METADATA_FIELD_NUMBER = 6;
    public static final int AVATAR_URL_FIELD_NUMBER = 7;
    public static final int OPEN_FIELD_NUMBER = 8;
    public static final int EDGE_COUNT_FIELD_NUMBER = 9;
    public static final int MAX_COUNT_FIELD_NUMBER = 10;
    public static final int CREATE_TIME_FIELD_NUMBER = 11;
    public static final int UPDATE_TIME_FIELD_NUMBER = 12;
    public static final Group DEFAULT_INSTANCE;
    public static volatile Parser<Group> PARSER;
    public String id_;
    public String creatorId_;
    public String name_;
    public String description_;
    public String langTag_;
    public String metadata_;
    public String avatarUrl_;
    public BoolValue open_;
    public int edgeCount_;
    public int maxCount_;
    public Timestamp createTime_;
    public Timestamp updateTime_;

    static {
        // The shared default is created once and frozen with makeImmutable. Every builder starts
        // from it, and getDefaultInstance returns it.
        DEFAULT_INSTANCE = new Group();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Group getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Group> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in ascending field-number order, and empty or zero scalars are
        // skipped. This is the proto3 rule of never encoding default values.
        if (!id_.isEmpty()) {
            output.writeString(1, getId());
        }
        if (!creatorId_.isEmpty()) {
            output.writeString(2, getCreatorId());
        }
        if (!name_.isEmpty()) {
            output.writeString(3, getName());
        }
        if (!description_.isEmpty()) {
            output.writeString(4, getDescription());
        }
        if (!langTag_.isEmpty()) {
            output.writeString(5, getLangTag());
        }
        if (!metadata_.isEmpty()) {
            output.writeString(6, getMetadata());
        }
        if (!avatarUrl_.isEmpty()) {
            output.writeString(7, getAvatarUrl());
        }
        // A message field is written whenever it is non-null, even if its contents are all
        // default; that is how explicit presence survives a round trip.
        if (open_ != null) {
            output.writeMessage(8, getOpen());
        }
        if (edgeCount_ != 0) {
            output.writeInt32(9, edgeCount_);
        }
        if (maxCount_ != 0) {
            output.writeInt32(10, maxCount_);
        }
        if (createTime_ != null) {
            output.writeMessage(11, getCreateTime());
        }
        if (updateTime_ != null) {
            output.writeMessage(12, getUpdateTime());
        }
    }

    @Override
    public int getSerializedSize() {
        // A value of -1 means the size has not been computed yet. The cache is never reset after a
        // change, so it relies on the message not being altered once it has been sized.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!id_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, getId());
        }
        if (!creatorId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getCreatorId());
        }
        if (!name_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, getName());
        }
        if (!description_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(4, getDescription());
        }
        if (!langTag_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(5, getLangTag());
        }
        if (!metadata_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(6, getMetadata());
        }
        if (!avatarUrl_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(7, getAvatarUrl());
        }
        if (open_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(8, getOpen());
        }
        // A negative int32 is encoded as a sign-extended varint, so computeInt32Size returns 10
        // bytes for the value plus 1 for the tag; for example, -1 costs 11 bytes in total.
        if (edgeCount_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(9, edgeCount_);
        }
        if (maxCount_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(10, maxCount_);
        }
        if (createTime_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(11, getCreateTime());
        }
        if (updateTime_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(12, getUpdateTime());
        }
        // The result is stored in the cache, so later calls skip the field-by-field walk.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Builder for {@link Group}.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Group, Builder> implements
            GroupOrBuilder {
        // Construct using com.synozo.nakama.api.Group.newBuilder()
        private Builder() {
            // The builder begins with the frozen default instance, and the first copyOnWrite
            // replaces it with a private mutable copy.
            super(DEFAULT_INSTANCE);
        }

        /**
         * <pre>
         * Unique group ID.
         * </pre>
         *
         * <code>string id = 1 [json_name = "id"];</code>
         *
         * @return The id.
         */
        @Override
        public String getId() {
            return instance.getId();
        }

        /**
         * <pre>
         * Unique group ID.
         * </pre>
         *
         * <code>string id = 1 [json_name = "id"];</code>
         *
         * @return The bytes for id.
         */
        @Override
        public ByteString
        getIdBytes() {
            return instance.getIdBytes();
        }

        /**
         * <pre>
         * Unique group ID.
         * </pre>
         *
         * <code>string id = 1 [json_name = "id"];</code>
         *
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(
                String value) {
            // copyOnWrite must run before each change so that a message already returned by
            // build(), or the shared default, is copied rather than changed in place.
            copyOnWrite();
            instance.setId(value);
            return this;
        }

        /**
         * <pre>
         * Unique group ID.
         * </pre>
         *
         * <code>string id = 1 [json_name = "id"];</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearId() {
            copyOnWrite();
            instance.clearId();
            return this;
        }

        /**
         * <pre>
         * Unique group ID.
         * </pre>
         *
         * <code>string id = 1 [json_name = "id"];</code>
         *
         * @param value The bytes for id to set.
         * @return This builder for chaining.
         */
        public Builder setIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setIdBytes(value);
            return this;
        }

        /**
         * <code>string creator_id = 2 [json_name = "creatorId"];</code>
         *
         * @return The creatorId.
         */
        @Override
        public String getCreatorId() {
            return instance.getCreatorId();
        }

        /**
         * <code>string creator_id = 2 [json_name = "creatorId"];</code>
         *
         * @return The bytes for creatorId.
         */
        @Override
        public ByteString
        getCreatorIdBytes() {
            return instance.getCreatorIdBytes();
        }

        /**
         * <code>string creator_id = 2 [json_name = "creatorId"];</code>
         *
         * @param value The creatorId to set.
         * @return This builder for chaining.
         */
        public Builder setCreatorId(
                String value) {
            copyOnWrite();
            instance.setCreatorId(value);
            return this;
        }

        /**
         * <code>string creator_id = 2 [json_name = "creatorId"];</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearCreatorId() {
            copyOnWrite();
            instance.clearCreatorId();
            return this;
        }

        /**
         * <code>string creator_id = 2 [json_name = "creatorId"];</code>
         *
         * @param value The bytes for creatorId to set.
         * @return This builder for chaining.
         */
        public Builder setCreatorIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setCreatorIdBytes(value);
            return this;
        }

        /**
         * <code>string name = 3 [json_name = "name"];</code>
         *
         * @return The name.
         */
        @Override
        public String getName() {
            return instance.getName();
        }

        /**
         * <code>string name = 3 [json_name = "name"];</code>
         *
         * @return The bytes for name.
         */
        @Override
        public ByteString
        getNameBytes() {
            return instance.getNameBytes();
        }

        /**
         * <code>string name = 3 [json_name = "name"];</code>
         *
         * @param value The name to set.
         * @return This builder for chaining.
         */
        public Builder setName(
                String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }

        /**
         * <code>string name = 3 [json_name = "name"];</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearName() {
            copyOnWrite();
            instance.clearName();
            return this;
        }

        /**
         * <code>string name = 3 [json_name = "name"];</code>
         *
         * @param value The bytes for name to set.
         * @return This builder for chaining.
         */
        public Builder setNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setNameBytes(value);
            return this;
        }

        /**
         * <code>string description = 4 [json_name = "description"];</code>
         *
         * @return The description.
         */
        @Override
        public String getDescription() {
            return instance.getDescription();
        }

        /**
         * <code>string description = 4 [json_name = "description"];</code>
         *
         * @return The bytes for description.
         */
        @Override
        public ByteString
        getDescriptionBytes() {
            return instance.getDescriptionBytes();
        }

        /**
         * <code>string description = 4 [json_name = "description"];</code>
         *
         * @param value The description to set.
         * @return This builder for chaining.
         */
        public Builder setDescription(
                String value) {
            copyOnWrite();
            instance.setDescription(value);
            return this;
        }

        /**
         * <code>string description = 4 [json_name = "description"];</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearDescription() {
            copyOnWrite();
            instance.clearDescription();
            return this;
        }

        /**
         * <code>string description = 4 [json_name = "description"];</code>
         *
         * @param value The bytes for description to set.
         * @return This builder for chaining.
         */
        public Builder setDescriptionBytes(
                ByteString value) {
            copyOnWrite();
            instance.setDescriptionBytes(value);
            return this;
        }

        /**
         * <code>string lang_tag = 5 [json_name = "langTag"];</code>
         *
         * @return The langTag.
         */
        @Override
        public String getLangTag() {
            return instance.getLangTag();
        }

        /**
         * <code>string lang_tag = 5 [json_name = "langTag"];</code>
         *
         * @return The bytes for langTag.
         */
        @Override
        public ByteString
        getLangTagBytes() {
            return instance.getLangTagBytes();
        }

        /**
         * <code>string lang_tag = 5 [json_name = "langTag"];</code>
         *
         * @param value The langTag to set.
         * @return This builder for chaining.
         */
        public Builder setLangTag(
                String value) {
            copyOnWrite();
            instance.setLangTag(value);
            return this;
        }

        /**
         * <code>string lang_tag = 5 [json_name = "langTag"];</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearLangTag() {
            copyOnWrite();
            instance.clearLangTag();
            return this;
        }

        /**
         * <code>string lang_tag = 5 [json_name = "langTag"];</code>
         *
         * @param value The bytes for langTag to set.
         * @return This builder for chaining.
         */
        public Builder setLangTagBytes(
                ByteString value) {
            copyOnWrite();
            instance.setLangTagBytes(value);
            return this;
        }

        /**
         * <pre>
         * Additional metadata tied to the group.
         * </pre>
         *
         * <code>string metadata = 6 [json_name = "metadata"];</code>
         *
         * @return The metadata.
         */
        @Override
        public String getMetadata() {
            return instance.getMetadata();
        }

        /**
         * <pre>
         * Additional metadata tied to the group.
         * </pre>
         *
         * <code>string metadata = 6 [json_name = "metadata"];</code>
         *
         * @return The bytes for metadata.
         */
        @Override
        public ByteString
        getMetadataBytes() {
            return instance.getMetadataBytes();
        }

        /**
         * <pre>
         * Additional metadata tied to the group.
         * </pre>
         *
         * <code>string metadata = 6 [json_name = "metadata"];</code>
         *
         * @param value The metadata to set.
         * @return This builder for chaining.
         */
        public Builder setMetadata(
                String value) {
            copyOnWrite();
            instance.setMetadata(value);
            return this;
        }

        /**
         * <pre>
         * Additional metadata tied to the group.
         * </pre>
         *
         * <code>string metadata = 6 [json_name = "metadata"];</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearMetadata() {
            copyOnWrite();
            instance.clearMetadata();
            return this;
        }

        /**
         * <pre>
         * Additional metadata tied to the group.
         * </pre>
         *
         * <code>string metadata = 6 [json_name = "metadata"];</code>
         *
         * @param value The bytes for metadata to set.
         * @return This builder for chaining.
         */
        public Builder setMetadataBytes(
                ByteString value) {
            copyOnWrite();
            instance.setMetadataBytes(value);
            return this;
        }

        /**
         * <pre>
         * URL to the group's avatar.
         * </pre>
         *
         * <code>string avatar_url = 7 [json_name = "avatarUrl"];</code>
         *
         * @return The avatarUrl.
         */
        @Override
        public String getAvatarUrl() {
            return instance.getAvatarUrl();
        }

        /**
         * <pre>
         * URL to the group's avatar.
         * </pre>
         *
         * <code>string avatar_url = 7 [json_name = "avatarUrl"];</code>
         *
         * @return The bytes for avatarUrl.
         */
        @Override
        public ByteString
        getAvatarUrlBytes() {
            return instance.getAvatarUrlBytes();
        }

        /**
         * <pre>
         * URL to the group's avatar.
         * </pre>
         *
         * <code>string avatar_url = 7 [json_name = "avatarUrl"];</code>
         *
         * @param value The avatarUrl to set.
         * @return This builder for chaining.
         */
        public Builder setAvatarUrl(
                String value) {
            copyOnWrite();
            instance.setAvatarUrl(value);
            return this;
        }

        /**
         * <pre>
         * URL to the group's avatar.
         * </pre>
         *
         * <code>string avatar_url = 7 [json_name = "avatarUrl"];</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearAvatarUrl() {
            copyOnWrite();
            instance.clearAvatarUrl();
            return this;
        }

        /**
         * <pre>
         * URL to the group's avatar.
         * </pre>
         *
         * <code>string avatar_url = 7 [json_name = "avatarUrl"];</code>
         *
         * @param value The bytes for avatarUrl to set.
         * @return This builder for chaining.
         */
        public Builder setAvatarUrlBytes(
                ByteString value) {
            copyOnWrite();
            instance.setAvatarUrlBytes(value);
            return this;
        }

        /**
         * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
         */
        @Override
        public boolean hasOpen() {
            return instance.hasOpen();
        }

        /**
         * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
         */
        @Override
        public BoolValue getOpen() {
            return instance.getOpen();
        }

        /**
         * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
         */
        public Builder setOpen(BoolValue value) {
            copyOnWrite();
            instance.setOpen(value);
            return this;
        }

        /**
         * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
         */
        public Builder setOpen(
                BoolValue.Builder builderForValue) {
            copyOnWrite();
            instance.setOpen(builderForValue);
            return this;
        }

        /**
         * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
         */
        public Builder mergeOpen(BoolValue value) {
            copyOnWrite();
            instance.mergeOpen(value);
            return this;
        }

        /**
         * <code>.google.protobuf.BoolValue open = 8 [json_name = "open"];</code>
         */
        public Builder clearOpen() {
            copyOnWrite();
            instance.clearOpen();
            return this;
        }

        /**
         * <pre>
         * Number of users currently in the group.
         * </pre>
         *
         * <code>int32 edge_count = 9 [json_name = "edgeCount"];</code>
         *
         * @return The edgeCount.
         */
        @Override
        public int getEdgeCount() {
            return instance.getEdgeCount();
        }

        /**
         * <pre>
         * Number of users currently in the group.
         * </pre>
         *
         * <code>int32 edge_count = 9 [json_name = "edgeCount"];</code>
         *
         * @param value The edgeCount to set.
         * @return This builder for chaining.
         */
        public Builder setEdgeCount(int value) {
            copyOnWrite();
            instance.setEdgeCount(value);
            return this;
        }

        /**
         * <pre>
         * Number of users currently in the group.
         * </pre>
         *
         * <code>int32 edge_count = 9 [json_name = "edgeCount"];</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearEdgeCount() {
            copyOnWrite();
            instance.clearEdgeCount();
            return this;
        }

        /**
         * <pre>
         * Maximum number of members allowed.
         * </pre>
         *
         * <code>int32 max_count = 10 [json_name = "maxCount"];</code>
         *
         * @return The maxCount.
         */
        @Override
        public int getMaxCount() {
            return instance.getMaxCount();
        }

        /**
         * <pre>
         * Maximum number of members allowed.
         * </pre>
         *
         * <code>int32 max_count = 10 [json_name = "maxCount"];</code>
         *
         * @param value The maxCount to set.
         * @return This builder for chaining.
         */
        public Builder setMaxCount(int value) {
            copyOnWrite();
            instance.setMaxCount(value);
            return this;
        }

        /**
         * <pre>
         * Maximum number of members allowed.
         * </pre>
         *
         * <code>int32 max_count = 10 [json_name = "maxCount"];</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearMaxCount() {
            copyOnWrite();
            instance.clearMaxCount();
            return this;
        }

        /**
         * <pre>
         * Time when the group was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
         */
        @Override
        public boolean hasCreateTime() {
            return instance.hasCreateTime();
        }

        /**
         * <pre>
         * Time when the group was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
         */
        @Override
        public Timestamp getCreateTime() {
            return instance.getCreateTime();
        }

        /**
         * <pre>
         * Time when the group was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
         */
        public Builder setCreateTime(Timestamp value) {
            copyOnWrite();
            instance.setCreateTime(value);
            return this;
        }

        /**
         * <pre>
         * Time when the group was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
         */
        public Builder setCreateTime(
                Timestamp.Builder builderForValue) {
            copyOnWrite();
            instance.setCreateTime(builderForValue);
            return this;
        }

        /**
         * <pre>
         * Time when the group was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
         */
        public Builder mergeCreateTime(Timestamp value) {
            copyOnWrite();
            instance.mergeCreateTime(value);
            return this;
        }

        /**
         * <pre>
         * Time when the group was created.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp create_time = 11 [json_name = "createTime"];</code>
         */
        public Builder clearCreateTime() {
            copyOnWrite();
            instance.clearCreateTime();
            return this;
        }

        /**
         * <pre>
         * Time when the group was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
         */
        @Override
        public boolean hasUpdateTime() {
            return instance.hasUpdateTime();
        }

        /**
         * <pre>
         * Time when the group was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
         */
        @Override
        public Timestamp getUpdateTime() {
            return instance.getUpdateTime();
        }

        /**
         * <pre>
         * Time when the group was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
         */
        public Builder setUpdateTime(Timestamp value) {
            copyOnWrite();
            instance.setUpdateTime(value);
            return this;
        }

        /**
         * <pre>
         * Time when the group was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
         */
        public Builder setUpdateTime(
                Timestamp.Builder builderForValue) {
            copyOnWrite();
            instance.setUpdateTime(builderForValue);
            return this;
        }

        /**
         * <pre>
         * Time when the group was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
         */
        public Builder mergeUpdateTime(Timestamp value) {
            copyOnWrite();
            instance.mergeUpdateTime(value);
            return this;
        }

        /**
         * <pre>
         * Time when the group was last updated.
         * </pre>
         *
         * <code>.google.protobuf.Timestamp update_time = 12 [json_name = "updateTime"];</code>
         */
        public Builder clearUpdateTime() {
            copyOnWrite();
            instance.clearUpdateTime();
            return this;
        }
    }
}
