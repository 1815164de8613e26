/*
 * Holds a tournament record write request as a protocol-buffer-lite message: a tournament id
 * string plus an optional nested record carrying a score, a subscore and a metadata string.
 * Callers build instances through the Builder classes, whose mutators copy the wrapped instance
 * before calling the private setters, or parse them from bytes through the static parseFrom
 * overloads. Every runtime operation (new instance, builder creation, visitor merge, stream
 * parsing, parser lookup) is routed through dynamicMethod, which the GeneratedMessageLite base
 * calls. Serialization in writeTo and getSerializedSize skips any field still at its default
 * value. Each class builds its own immutable DEFAULT_INSTANCE in a static initializer, and
 * builders, parsers and getters rely on it.
 */
package com.synozo.nakama.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Outer message with field 1 as the tournament id and field 2 as the nested TournamentRecordWrite;
 * all state lives in the two instance fields below, and only the nested Builder mutates them.
 */
public final class WriteTournamentRecordRequest extends GeneratedMessageLite<WriteTournamentRecordRequest, WriteTournamentRecordRequest.Builder> implements WriteTournamentRecordRequestOrBuilder {
    /**
     * Shared empty message, frozen by makeImmutable in the static block; it is the prototype for
     * every builder and parser of this type, so it must never be passed to a mutating setter.
     */
    public static final WriteTournamentRecordRequest DEFAULT_INSTANCE;
    /**
     * Created lazily in the GET_PARSER branch with double-checked locking; volatile ensures a
     * thread that sees a non-null value also sees the fully constructed parser.
     */
    public static volatile Parser<WriteTournamentRecordRequest> PARSER;
    /**
     * Field number written as the tag in writeTo and getSerializedSize; on the wire it appears as
     * tag 18, that is (2 << 3) | 2 for a length-delimited field.
     */
    public static final int RECORD_FIELD_NUMBER = 2;
    /**
     * Null means the record is absent, which is how hasRecord tells "never set" apart from "set to
     * an empty record"; clearRecord restores null rather than the default instance.
     */
    public WriteTournamentRecordRequest.TournamentRecordWrite record_;
    /**
     * Combined with wire type 2, this gives tag 10, the case matched in the stream parser.
     */
    public static final int TOURNAMENT_ID_FIELD_NUMBER = 1;
    /**
     * Never null: every setter rejects null and the parser reads a non-null string, so the isEmpty
     * checks in writeTo and VISIT can be called without a null guard.
     */
    public String tournamentId_ = "";

    /**
     * Private so that only the Builder, after copyOnWrite, can change a message; a built message
     * therefore stays unchanged.
     */
    private void setTournamentId(String value) {
        Objects.requireNonNull(value);
        this.tournamentId_ = value;
    }

    private void clearTournamentId() {
        // Copies the default instance's value, which is empty, so writeTo omits the field
        // afterwards.
        this.tournamentId_ = getDefaultInstance().getTournamentId();
    }

    private void setTournamentIdBytes(ByteString value) {
        Objects.requireNonNull(value);
        // Rejects bytes that are not valid UTF-8 before decoding, so bad bytes raise an error
        // instead of being stored as replacement characters.
        checkByteStringIsUtf8(value);
        this.tournamentId_ = value.toStringUtf8();
    }

    private void setRecord(WriteTournamentRecordRequest.TournamentRecordWrite value) {
        Objects.requireNonNull(value);
        this.record_ = value;
    }

    private void setRecord(WriteTournamentRecordRequest.TournamentRecordWrite.Builder builder) {
        // Snapshots the builder's current state; later changes to that builder do not reach this
        // field.
        this.record_ = builder.build();
    }

    /**
     * Merges field by field when a non-default record already exists: a field of value replaces
     * the old one only if it is non-zero or non-empty. Example: existing score 5, metadata "a";
     * value score 0, subscore 3 gives score 5, subscore 3, metadata "a". With no existing record,
     * or the shared default, value is stored as is.
     */
    private void mergeRecord(WriteTournamentRecordRequest.TournamentRecordWrite value) {
        WriteTournamentRecordRequest.TournamentRecordWrite tournamentRecordWrite = this.record_;
        if (tournamentRecordWrite != null && tournamentRecordWrite != WriteTournamentRecordRequest.TournamentRecordWrite.getDefaultInstance()) {
            // buildPartial is used because the merged record has no checked fields, so the
            // initialization check of build adds nothing.
            this.record_ = ((WriteTournamentRecordRequest.TournamentRecordWrite.Builder)WriteTournamentRecordRequest.TournamentRecordWrite.newBuilder(this.record_).mergeFrom(value)).buildPartial();
        } else {
            this.record_ = value;
        }
    }

    private void clearRecord() {
        this.record_ = null;
    }

    /**
     * Reports presence only; a record set to the empty default still counts as present and is
     * still written as a zero-length field 2.
     */
    public boolean hasRecord() {
        return this.record_ != null;
    }

    /**
     * Never returns null: an absent record reads as the shared empty default, so callers that need
     * to tell absence apart must ask hasRecord first.
     */
    public WriteTournamentRecordRequest.TournamentRecordWrite getRecord() {
        WriteTournamentRecordRequest.TournamentRecordWrite tournamentRecordWrite = this.record_;
        return tournamentRecordWrite == null ? WriteTournamentRecordRequest.TournamentRecordWrite.getDefaultInstance() : tournamentRecordWrite;
    }

    public static WriteTournamentRecordRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the lazily created parser through the GET_PARSER branch of dynamicMethod.
     */
    public static Parser<WriteTournamentRecordRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Each parseFrom overload hands DEFAULT_INSTANCE to the base class as the prototype and throws
     * InvalidProtocolBufferException on malformed input; the overloads differ only in the input
     * source and the optional extension registry.
     */
    public static WriteTournamentRecordRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (WriteTournamentRecordRequest)parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WriteTournamentRecordRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (WriteTournamentRecordRequest)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WriteTournamentRecordRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (WriteTournamentRecordRequest)parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WriteTournamentRecordRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (WriteTournamentRecordRequest)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WriteTournamentRecordRequest parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (WriteTournamentRecordRequest)parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WriteTournamentRecordRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (WriteTournamentRecordRequest)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The delimited variants first read a varint length prefix, then parse exactly that many
     * bytes, so several messages can be read one after another from one stream.
     */
    public static WriteTournamentRecordRequest parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (WriteTournamentRecordRequest)parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WriteTournamentRecordRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (WriteTournamentRecordRequest)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WriteTournamentRecordRequest parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (WriteTournamentRecordRequest)parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WriteTournamentRecordRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (WriteTournamentRecordRequest)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the empty default; the builder copies it on the first write, so the shared
     * instance is not touched.
     */
    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Merges the prototype into a fresh builder using the same non-default-wins rules as the VISIT
     * branch.
     */
    public static Builder newBuilder(WriteTournamentRecordRequest prototype) {
        return (Builder)((Builder)DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    /**
     * Single dispatch point the base class uses for every type-specific operation; arg0 and arg1
     * carry the visitor and other message, or the stream and extension registry, depending on the
     * case.
     */
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch(method) {
            case NEW_MUTABLE_INSTANCE:
                return new WriteTournamentRecordRequest();
            // Any non-null reply signals an initialized message; no field here is checked, so the
            // reply is always the non-null default instance.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // Nothing needs freezing because the message holds no repeated or map fields, only a
            // string and a nested message.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            // Merges or compares field by field: a string counts as present when non-empty, and
            // the visitor picks between this value and the other's.
            case VISIT:
                Visitor visitor = (Visitor)arg0;
                WriteTournamentRecordRequest other = (WriteTournamentRecordRequest)arg1;
                this.tournamentId_ = visitor.visitString(!this.tournamentId_.isEmpty(), this.tournamentId_, !other.tournamentId_.isEmpty(), other.tournamentId_);
                // Nested records are combined by the visitor, which can recurse into the record's
                // own VISIT branch when both sides are set.
                this.record_ = (WriteTournamentRecordRequest.TournamentRecordWrite)visitor.visitMessage(this.record_, other.record_);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            // Reads tags until the end of input; each tag is the field number shifted left by
            // three, OR'd with the wire type.
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream)arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
                boolean done = false;

                while(!done) {
                    try {
                        boolean finished;
                        readLoop:
                        while(true) {
                            int tag;
                            // A tag of zero marks the end of input, which ends the message.
                            if ((tag = input.readTag()) != 0) {
                                switch(tag) {
                                    case 10:
                                        // If field 1 appears more than once, the last value read
                                        // wins.
                                        this.tournamentId_ = input.readStringRequireUtf8();
                                        continue;
                                    // Tag 18 is field 2; a repeated occurrence is merged into the
                                    // record already read rather than replacing it, so later
                                    // non-default subfields override earlier ones.
                                    case 18:
                                        WriteTournamentRecordRequest.TournamentRecordWrite.Builder subBuilder = null;
                                        if (this.record_ != null) {
                                            subBuilder = (WriteTournamentRecordRequest.TournamentRecordWrite.Builder)this.record_.toBuilder();
                                        }

                                        this.record_ = (WriteTournamentRecordRequest.TournamentRecordWrite)input.readMessage(WriteTournamentRecordRequest.TournamentRecordWrite.parser(), extensionRegistry);
                                        if (subBuilder != null) {
                                            subBuilder.mergeFrom(this.record_);
                                            this.record_ = (WriteTournamentRecordRequest.TournamentRecordWrite)subBuilder.buildPartial();
                                        }
                                        continue;
                                    // Unknown tags are skipped so newer senders with extra fields
                                    // can still be read; skipField returns false on an end-group
                                    // tag, which also ends this message.
                                    default:
                                        if (input.skipField(tag)) {
                                            continue;
                                        }

                                        finished = true;
                                        break readLoop;
                                }
                            }

                            finished = true;
                            break;
                        }

                        // Ends the outer loop after the inner loop stops at end of input or an
                        // end-group tag.
                        done = finished;
                    } catch (InvalidProtocolBufferException ex) {
                        // dynamicMethod declares no checked exceptions, so the parse error is
                        // wrapped unchecked with the partly read message attached.
                        RuntimeException e = new RuntimeException(ex.setUnfinishedMessage(this));
                        throw e;
                    } catch (IOException ex) {
                        // Plain I/O failures are turned into the same protocol exception form
                        // before wrapping, so one kind of cause reaches the caller.
                        RuntimeException e = new RuntimeException((new InvalidProtocolBufferException(ex.getMessage())).setUnfinishedMessage(this));
                        throw e;
                    }
                }
            // The stream-merge branch has no return of its own and continues into this case once
            // parsing ends, returning the default instance.
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the unsynchronized read avoids locking after the first
                // call, and the second check stops two threads from each creating a parser.
                if (PARSER == null) {
                    synchronized(WriteTournamentRecordRequest.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }

                return PARSER;
            // Any operation not handled above is unsupported for this message.
            default:
                throw new UnsupportedOperationException();
        }
    }

    public String getTournamentId() {
        return this.tournamentId_;
    }

    /**
     * Encodes the string to new UTF-8 bytes on every call, so repeated calls return equal but
     * separate ByteString objects.
     */
    public ByteString getTournamentIdBytes() {
        return ByteString.copyFromUtf8(this.tournamentId_);
    }

    /**
     * Writes fields in field-number order and omits defaults, so an empty id and an absent record
     * produce zero bytes.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.tournamentId_.isEmpty()) {
            output.writeString(1, this.getTournamentId());
        }

        if (this.record_ != null) {
            output.writeMessage(2, this.getRecord());
        }

    }

    /**
     * Caches the size in memoizedSerializedSize, with -1 meaning not yet computed. Example: id
     * "t1" and no record gives 1 tag byte + 1 length byte + 2 data bytes = 4.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (!this.tournamentId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, this.getTournamentId());
            }

            if (this.record_ != null) {
                size += CodedOutputStream.computeMessageSize(2, this.getRecord());
            }

            this.memoizedSerializedSize = size;
            return size;
        }
    }

    static {
        // Runs once at class load, before any builder or parser can use DEFAULT_INSTANCE.
        DEFAULT_INSTANCE = new WriteTournamentRecordRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Wraps an instance of the message; each mutator calls copyOnWrite first, so a message already
     * returned by build is not changed by later calls to this builder.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<WriteTournamentRecordRequest, Builder> implements WriteTournamentRecordRequestOrBuilder {
        /**
         * Begins wrapping the shared default; the first mutator copies it so the default stays
         * empty.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * Reads go straight to the wrapped instance and do not copy it.
         */
        public String getTournamentId() {
            return ((WriteTournamentRecordRequest)this.instance).getTournamentId();
        }

        public ByteString getTournamentIdBytes() {
            return ((WriteTournamentRecordRequest)this.instance).getTournamentIdBytes();
        }

        public Builder setTournamentId(String value) {
            this.copyOnWrite();
            ((WriteTournamentRecordRequest)this.instance).setTournamentId(value);
            return this;
        }

        public Builder clearTournamentId() {
            this.copyOnWrite();
            ((WriteTournamentRecordRequest)this.instance).clearTournamentId();
            return this;
        }

        public Builder setTournamentIdBytes(ByteString value) {
            this.copyOnWrite();
            ((WriteTournamentRecordRequest)this.instance).setTournamentIdBytes(value);
            return this;
        }

        public boolean hasRecord() {
            return ((WriteTournamentRecordRequest)this.instance).hasRecord();
        }

        public WriteTournamentRecordRequest.TournamentRecordWrite getRecord() {
            return ((WriteTournamentRecordRequest)this.instance).getRecord();
        }

        public Builder setRecord(WriteTournamentRecordRequest.TournamentRecordWrite value) {
            this.copyOnWrite();
            ((WriteTournamentRecordRequest)this.instance).setRecord(value);
            return this;
        }

        /**
         * Stores a snapshot built from the given builder; changes made to that builder afterwards
         * do not reach this builder.
         */
        public Builder setRecord(WriteTournamentRecordRequest.TournamentRecordWrite.Builder builderForValue) {
            this.copyOnWrite();
            ((WriteTournamentRecordRequest)this.instance).setRecord(builderForValue);
            return this;
        }

        /**
         * Applies the non-default-wins merge described on the private mergeRecord.
         */
        public Builder mergeRecord(WriteTournamentRecordRequest.TournamentRecordWrite value) {
            this.copyOnWrite();
            ((WriteTournamentRecordRequest)this.instance).mergeRecord(value);
            return this;
        }

        /**
         * Sets the record back to absent, so hasRecord becomes false and the field is no longer
         * serialized.
         */
        public Builder clearRecord() {
            this.copyOnWrite();
            ((WriteTournamentRecordRequest)this.instance).clearRecord();
            return this;
        }
    }

    /**
     * Nested message with field 1 as the score, field 2 as the subscore and field 3 as the
     * metadata; it follows the same builder, parser and default-instance pattern as the outer
     * message.
     */
    public static final class TournamentRecordWrite extends GeneratedMessageLite<TournamentRecordWrite, TournamentRecordWrite.Builder> implements TournamentRecordWriteOrBuilder {
        public static final TournamentRecordWrite DEFAULT_INSTANCE;
        public static volatile Parser<TournamentRecordWrite> PARSER;
        public static final int METADATA_FIELD_NUMBER = 3;
        public String metadata_ = "";
        public static final int SCORE_FIELD_NUMBER = 1;
        /**
         * Zero doubles as "unset": setting a score of 0 has the same wire effect as clearing it,
         * since writeTo skips zero.
         */
        public long score_;
        public static final int SUBSCORE_FIELD_NUMBER = 2;
        public long subscore_;

        /**
         * Accepts any long, negatives included; a negative value costs ten bytes on the wire as a
         * plain int64 varint.
         */
        private void setScore(long value) {
            this.score_ = value;
        }

        private void clearScore() {
            this.score_ = 0L;
        }

        private void setSubscore(long value) {
            this.subscore_ = value;
        }

        private void clearSubscore() {
            this.subscore_ = 0L;
        }

        private void setMetadata(String value) {
            Objects.requireNonNull(value);
            this.metadata_ = value;
        }

        private void clearMetadata() {
            // Copies the default's value, which is empty, so writeTo omits field 3 afterwards.
            this.metadata_ = getDefaultInstance().getMetadata();
        }

        private void setMetadataBytes(ByteString value) {
            Objects.requireNonNull(value);
            // Invalid UTF-8 is rejected before the bytes are decoded into the metadata string.
            checkByteStringIsUtf8(value);
            this.metadata_ = value.toStringUtf8();
        }

        public static WriteTournamentRecordRequest.TournamentRecordWrite getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<WriteTournamentRecordRequest.TournamentRecordWrite> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static WriteTournamentRecordRequest.TournamentRecordWrite parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (WriteTournamentRecordRequest.TournamentRecordWrite)parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WriteTournamentRecordRequest.TournamentRecordWrite parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (WriteTournamentRecordRequest.TournamentRecordWrite)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WriteTournamentRecordRequest.TournamentRecordWrite parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (WriteTournamentRecordRequest.TournamentRecordWrite)parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WriteTournamentRecordRequest.TournamentRecordWrite parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (WriteTournamentRecordRequest.TournamentRecordWrite)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WriteTournamentRecordRequest.TournamentRecordWrite parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (WriteTournamentRecordRequest.TournamentRecordWrite)parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WriteTournamentRecordRequest.TournamentRecordWrite parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (WriteTournamentRecordRequest.TournamentRecordWrite)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WriteTournamentRecordRequest.TournamentRecordWrite parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (WriteTournamentRecordRequest.TournamentRecordWrite)parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WriteTournamentRecordRequest.TournamentRecordWrite parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (WriteTournamentRecordRequest.TournamentRecordWrite)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WriteTournamentRecordRequest.TournamentRecordWrite parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (WriteTournamentRecordRequest.TournamentRecordWrite)parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WriteTournamentRecordRequest.TournamentRecordWrite parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (WriteTournamentRecordRequest.TournamentRecordWrite)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(WriteTournamentRecordRequest.TournamentRecordWrite prototype) {
            return (Builder)((Builder)DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        /**
         * Same dispatch contract as the outer class, applied to the record's three fields.
         */
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new WriteTournamentRecordRequest.TournamentRecordWrite();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    Visitor visitor = (Visitor)arg0;
                    WriteTournamentRecordRequest.TournamentRecordWrite other = (WriteTournamentRecordRequest.TournamentRecordWrite)arg1;
                    // The two long fields count as present when non-zero, so merging a record
                    // whose score is 0 keeps the existing score.
                    this.score_ = visitor.visitLong(this.score_ != 0L, this.score_, other.score_ != 0L, other.score_);
                    this.subscore_ = visitor.visitLong(this.subscore_ != 0L, this.subscore_, other.subscore_ != 0L, other.subscore_);
                    // Metadata counts as present when non-empty, like the outer tournament id.
                    this.metadata_ = visitor.visitString(!this.metadata_.isEmpty(), this.metadata_, !other.metadata_.isEmpty(), other.metadata_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream)arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
                    boolean done = false;

                    while(!done) {
                        try {
                            boolean finished;
                            readLoop:
                            while(true) {
                                int tag;
                                // As in the outer parser, a zero tag ends the record, whether at
                                // the end of the whole input or at the end of the length-limited
                                // nested field.
                                if ((tag = input.readTag()) != 0) {
                                    switch(tag) {
                                        // Tag 8 is (1 << 3) | 0, field 1 as a varint.
                                        case 8:
                                            this.score_ = input.readInt64();
                                            continue;
                                        // Tag 16 is field 2 as a varint.
                                        case 16:
                                            this.subscore_ = input.readInt64();
                                            continue;
                                        // Tag 26 is (3 << 3) | 2, field 3 as a length-delimited
                                        // UTF-8 string.
                                        case 26:
                                            this.metadata_ = input.readStringRequireUtf8();
                                            continue;
                                        default:
                                            // Unknown fields are skipped rather than kept; an
                                            // end-group tag makes skipField return false and ends
                                            // the record.
                                            if (input.skipField(tag)) {
                                                continue;
                                            }

                                            finished = true;
                                            break readLoop;
                                    }
                                }

                                finished = true;
                                break;
                            }

                            done = finished;
                        } catch (InvalidProtocolBufferException ex) {
                            // Wrapped unchecked with the partly read record attached, as in the
                            // outer parser.
                            RuntimeException e = new RuntimeException(ex.setUnfinishedMessage(this));
                            throw e;
                        } catch (IOException ex) {
                            RuntimeException e = new RuntimeException((new InvalidProtocolBufferException(ex.getMessage())).setUnfinishedMessage(this));
                            throw e;
                        }
                    }
                // The stream-merge branch continues into this case once parsing ends.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized(WriteTournamentRecordRequest.TournamentRecordWrite.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public long getScore() {
            return this.score_;
        }

        public long getSubscore() {
            return this.subscore_;
        }

        public String getMetadata() {
            return this.metadata_;
        }

        /**
         * Builds a new UTF-8 ByteString on each call.
         */
        public ByteString getMetadataBytes() {
            return ByteString.copyFromUtf8(this.metadata_);
        }

        /**
         * Writes only non-default fields, in field-number order; a record with score 0, subscore 0
         * and empty metadata serializes to zero bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.score_ != 0L) {
                output.writeInt64(1, this.score_);
            }

            if (this.subscore_ != 0L) {
                output.writeInt64(2, this.subscore_);
            }

            if (!this.metadata_.isEmpty()) {
                output.writeString(3, this.getMetadata());
            }

        }

        /**
         * Memoized like the outer size. Example: score 100 costs 1 tag byte + 1 varint byte = 2,
         * score 300 costs 1 + 2 = 3, and score -1 costs 1 + 10 = 11.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (this.score_ != 0L) {
                    size += CodedOutputStream.computeInt64Size(1, this.score_);
                }

                if (this.subscore_ != 0L) {
                    size += CodedOutputStream.computeInt64Size(2, this.subscore_);
                }

                if (!this.metadata_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(3, this.getMetadata());
                }

                this.memoizedSerializedSize = size;
                return size;
            }
        }

        static {
            // Built once at class load; getRecord on the outer message returns this instance when
            // no record is set.
            DEFAULT_INSTANCE = new WriteTournamentRecordRequest.TournamentRecordWrite();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Copy-on-write builder for the record, with the same contract as the outer Builder.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<WriteTournamentRecordRequest.TournamentRecordWrite, Builder> implements TournamentRecordWriteOrBuilder {
            private Builder() {
                super(WriteTournamentRecordRequest.TournamentRecordWrite.DEFAULT_INSTANCE);
            }

            public long getScore() {
                return ((WriteTournamentRecordRequest.TournamentRecordWrite)this.instance).getScore();
            }

            public Builder setScore(long value) {
                this.copyOnWrite();
                ((WriteTournamentRecordRequest.TournamentRecordWrite)this.instance).setScore(value);
                return this;
            }

            public Builder clearScore() {
                this.copyOnWrite();
                ((WriteTournamentRecordRequest.TournamentRecordWrite)this.instance).clearScore();
                return this;
            }

            public long getSubscore() {
                return ((WriteTournamentRecordRequest.TournamentRecordWrite)this.instance).getSubscore();
            }

            public Builder setSubscore(long value) {
                this.copyOnWrite();
                ((WriteTournamentRecordRequest.TournamentRecordWrite)this.instance).setSubscore(value);
                return this;
            }

            public Builder clearSubscore() {
                this.copyOnWrite();
                ((WriteTournamentRecordRequest.TournamentRecordWrite)this.instance).clearSubscore();
                return this;
            }

            public String getMetadata() {
                return ((WriteTournamentRecordRequest.TournamentRecordWrite)this.instance).getMetadata();
            }

            public ByteString getMetadataBytes() {
                return ((WriteTournamentRecordRequest.TournamentRecordWrite)this.instance).getMetadataBytes();
            }

            public Builder setMetadata(String value) {
                this.copyOnWrite();
                ((WriteTournamentRecordRequest.TournamentRecordWrite)this.instance).setMetadata(value);
                return this;
            }

            public Builder clearMetadata() {
                this.copyOnWrite();
                ((WriteTournamentRecordRequest.TournamentRecordWrite)this.instance).clearMetadata();
                return this;
            }

            public Builder setMetadataBytes(ByteString value) {
                this.copyOnWrite();
                ((WriteTournamentRecordRequest.TournamentRecordWrite)this.instance).setMetadataBytes(value);
                return this;
            }
        }
    }

    /**
     * Read-only view shared by the record and its builder, so code can read a score, subscore or
     * metadata without knowing which of the two it holds.
     */
    public interface TournamentRecordWriteOrBuilder extends MessageLiteOrBuilder {
        long getScore();

        long getSubscore();

        String getMetadata();

        ByteString getMetadataBytes();
    }
}
