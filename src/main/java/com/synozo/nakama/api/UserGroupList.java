/*
 * Holds a Protocol Buffers lite message made of a repeated list of UserGroup entries plus a string
 * cursor, where each UserGroup pairs a Group message with an optional Int32Value state and a State
 * enum numbers four states. Bytes enter through the static parseFrom overloads, which hand them to
 * the protobuf library; the library builds a fresh instance and fills it through dynamicMethod's
 * stream-reading case. writeTo and getSerializedSize do the reverse and must agree field for
 * field. Builders change a private instance only after copyOnWrite and reach it through the
 * private setters. Built messages and DEFAULT_INSTANCE are frozen with makeImmutable, which is why
 * list edits first copy the list.
 */
package com.synozo.nakama.api;

/**
 * The message's mutators are all private, so outside code changes a message only through Builder.
 */
public final class UserGroupList extends
    com.google.protobuf.GeneratedMessageLite<
        UserGroupList, UserGroupList.Builder> implements
    UserGroupListOrBuilder {
  /**
   * Starts with the library's shared empty list and an empty cursor, so getters never see null.
   * That shared list cannot be modified, so the first add must swap in a copy, either through
   * ensureUserGroupsIsMutable or inside the parse loop.
   */
  private UserGroupList() {
    userGroups_ = emptyProtobufList();
    cursor_ = "";
  }

  /**
   * Read-only view shared by UserGroup and its Builder, so code that only reads can accept either
   * one.
   */
  public interface UserGroupOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
    com.synozo.nakama.api.Group getGroup();

    com.google.protobuf.Int32Value getState();

    boolean hasGroup();

    boolean hasState();
  }

  /**
   * Both fields are message types whose presence is tracked by null rather than by bits, so has
   * methods test the reference and getters substitute a default instance when it is null.
   */
  public static final class UserGroup extends
      com.google.protobuf.GeneratedMessageLite<
          UserGroup, UserGroup.Builder> implements
      UserGroupOrBuilder {
    /**
     * Leaves both fields null, so a new UserGroup reports hasGroup and hasState as false until a
     * setter or the parser fills them.
     */
    private UserGroup() {
    }
    /**
     * The constants carry numbers 0 to 3, plus UNRECOGNIZED with -1; the two fields below hold a
     * Group and an Int32Value, not this enum.
     */
    public enum State
        implements com.google.protobuf.Internal.EnumLite {
      SUPERADMIN(0),
      ADMIN(1),
      MEMBER(2),
      JOIN_REQUEST(3),
      UNRECOGNIZED(-1),
      ;

      public static final int SUPERADMIN_VALUE = 0;
      public static final int ADMIN_VALUE = 1;
      public static final int MEMBER_VALUE = 2;
      public static final int JOIN_REQUEST_VALUE = 3;


      /**
       * Returns the stored number for every constant, including -1 for UNRECOGNIZED.
       */
      @Override
      public final int getNumber() {
        return value;
      }

      /**
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static State valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Only 0 to 3 map to constants: forNumber(2) gives MEMBER, while forNumber(7) or
       * forNumber(-1) gives null, so callers must handle null rather than expect UNRECOGNIZED.
       */
      public static State forNumber(int value) {
        switch (value) {
          case 0: return SUPERADMIN;
          case 1: return ADMIN;
          case 2: return MEMBER;
          case 3: return JOIN_REQUEST;
          default: return null;
        }
      }

      public static com.google.protobuf.Internal.EnumLiteMap<State>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Number-to-constant lookup object for the library; it defers to forNumber and so returns
       * null for the same unknown numbers.
       */
      public static final com.google.protobuf.Internal.EnumLiteMap<
          State> internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<State>() {
              @java.lang.Override
              public State findValueByNumber(int number) {
                return State.forNumber(number);
              }
            };

      public final int value;

      private State(int value) {
        this.value = value;
      }
    }

    public static final int GROUP_FIELD_NUMBER = 1;
    /**
     * Null means unset. Because getGroup returns Group's default instance for null, only hasGroup
     * distinguishes an unset field from one set to an empty group.
     */
    public com.synozo.nakama.api.Group group_;
    @java.lang.Override
    public boolean hasGroup() {
      return group_ != null;
    }
    @java.lang.Override
    public com.synozo.nakama.api.Group getGroup() {
      return group_ == null ? com.synozo.nakama.api.Group.getDefaultInstance() : group_;
    }
    /**
     * Null is refused with NullPointerException, so unsetting the field has to go through
     * clearGroup.
     */
    private void setGroup(com.synozo.nakama.api.Group value) {
      if (value == null) {
        throw new NullPointerException();
      }
      group_ = value;
      
      }
    /**
     * Stores the message that build() produces at this call, so later edits to the passed builder
     * do not reach this field.
     */
    private void setGroup(
        com.synozo.nakama.api.Group.Builder builderForValue) {
      group_ = builderForValue.build();
      
    }
    /**
     * When a non-default group is already present, value is merged into it field by field and the
     * result is built with buildPartial, which skips the initialization check; otherwise value
     * simply replaces it. The default-instance test is by reference, hence the suppressed warning.
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeGroup(com.synozo.nakama.api.Group value) {
      if (group_ != null &&
          group_ != com.synozo.nakama.api.Group.getDefaultInstance()) {
        group_ =
          com.synozo.nakama.api.Group.newBuilder(group_).mergeFrom(value).buildPartial();
      } else {
        group_ = value;
      }
      
    }
    private void clearGroup() {  group_ = null;
      
    }

    public static final int STATE_FIELD_NUMBER = 2;
    /**
     * Null means unset, with the same has/get split as group_: getState returns Int32Value's
     * default instance when nothing is stored.
     */
    public com.google.protobuf.Int32Value state_;
    @java.lang.Override
    public boolean hasState() {
      return state_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.Int32Value getState() {
      return state_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : state_;
    }
    private void setState(com.google.protobuf.Int32Value value) {
      if (value == null) {
        throw new NullPointerException();
      }
      state_ = value;
      
      }
    private void setState(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      state_ = builderForValue.build();
      
    }
    /**
     * Same rule as mergeGroup. Since Int32Value follows proto3 merge rules, merging a value of 0
     * into a stored 5 leaves 5, while merging 7 into it gives 7.
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeState(com.google.protobuf.Int32Value value) {
      if (state_ != null &&
          state_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        state_ =
          com.google.protobuf.Int32Value.newBuilder(state_).mergeFrom(value).buildPartial();
      } else {
        state_ = value;
      }
      
    }
    private void clearState() {  state_ = null;
      
    }

    /**
     * Writes a field only when it is non-null, field 1 before field 2, so an unset field leaves no
     * bytes at all. This differs from a field set to its default instance, which still writes a
     * tag and a zero length.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
        throws java.io.IOException {
      if (group_ != null) {
        output.writeMessage(1, getGroup());
      }
      if (state_ != null) {
        output.writeMessage(2, getState());
      }
    }

    /**
     * The result is cached in memoizedSerializedSize, where -1 means not yet computed. The size
     * must match writeTo exactly, because an enclosing writer uses it as this message's length
     * prefix.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if (group_ != null) {
        size += com.google.protobuf.CodedOutputStream
            .computeMessageSize(1, getGroup());
      }
      if (state_ != null) {
        size += com.google.protobuf.CodedOutputStream
            .computeMessageSize(2, getState());
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parse overload delegates to the library with DEFAULT_INSTANCE as the prototype; the
     * library then fills a new instance through dynamicMethod.
     */
    public static com.synozo.nakama.api.UserGroupList.UserGroup parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.synozo.nakama.api.UserGroupList.UserGroup parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.synozo.nakama.api.UserGroupList.UserGroup parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.synozo.nakama.api.UserGroupList.UserGroup parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.synozo.nakama.api.UserGroupList.UserGroup parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.synozo.nakama.api.UserGroupList.UserGroup parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * The delimited forms first read a varint length, then parse exactly that many following
     * bytes, so several messages can share one stream.
     */
    public static com.synozo.nakama.api.UserGroupList.UserGroup parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.synozo.nakama.api.UserGroupList.UserGroup parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.synozo.nakama.api.UserGroupList.UserGroup parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.synozo.nakama.api.UserGroupList.UserGroup parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the default instance. The builder's first write copies it, so the shared default
     * itself is never changed.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's fields into the new builder using merge semantics, so it starts as an
     * equal copy of the prototype.
     */
    public static Builder newBuilder(com.synozo.nakama.api.UserGroupList.UserGroup prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Each mutator calls copyOnWrite before delegating to the instance's private setter, so a
     * message already returned by build() is not changed by later calls. Every mutator returns
     * this so calls can be chained.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.synozo.nakama.api.UserGroupList.UserGroup, Builder> implements
        com.synozo.nakama.api.UserGroupList.UserGroupOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @java.lang.Override
      public boolean hasGroup() {
        return instance.hasGroup();
      }
      @java.lang.Override
      public com.synozo.nakama.api.Group getGroup() {
        return instance.getGroup();
      }
      public Builder setGroup(com.synozo.nakama.api.Group value) {
        copyOnWrite();
        instance.setGroup(value);
        return this;
        }
      public Builder setGroup(
          com.synozo.nakama.api.Group.Builder builderForValue) {
        copyOnWrite();
        instance.setGroup(builderForValue);
        return this;
      }
      public Builder mergeGroup(com.synozo.nakama.api.Group value) {
        copyOnWrite();
        instance.mergeGroup(value);
        return this;
      }
      public Builder clearGroup() {  copyOnWrite();
        instance.clearGroup();
        return this;
      }

      @java.lang.Override
      public boolean hasState() {
        return instance.hasState();
      }
      @java.lang.Override
      public com.google.protobuf.Int32Value getState() {
        return instance.getState();
      }
      public Builder setState(com.google.protobuf.Int32Value value) {
        copyOnWrite();
        instance.setState(value);
        return this;
        }
      public Builder setState(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        copyOnWrite();
        instance.setState(builderForValue);
        return this;
      }
      public Builder mergeState(com.google.protobuf.Int32Value value) {
        copyOnWrite();
        instance.mergeState(value);
        return this;
      }
      public Builder clearState() {  copyOnWrite();
        instance.clearState();
        return this;
      }

    }
    // Dispatches on the ordinal of the requested method.
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      // Case numbers are positions in the library's MethodToInvoke enum, so they depend on that
      // enum's declaration order. Case 0 returns the default instance, 1 combines fields through a
      // visitor, 2 parses a stream, 3 freezes, 4 and 5 create an instance and a builder, 7 returns
      // the parser, and 6 breaks out to the final return.
      switch (method.ordinal()) {
        case 0: {
          return DEFAULT_INSTANCE;
        }
        case 1: {
          com.google.protobuf.GeneratedMessageLite.Visitor visitor =
              (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
          com.synozo.nakama.api.UserGroupList.UserGroup other =
              (com.synozo.nakama.api.UserGroupList.UserGroup) arg1;
          // The visitor decides how this message's fields and other's fields combine, and each
          // result replaces the field here.
          group_ = visitor.visitMessage(group_, other.group_);
          state_ = visitor.visitMessage(state_, other.state_);
          return this;
        }
        case 2: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          // Read fields until the end of input or an unskippable tag.
          while (!done) {
            try {
              // A tag packs the field number and wire type as number*8 + type: 10 is field 1 and
              // 18 is field 2, both length-delimited (type 2). readTag returns 0 at the end of
              // input, which ends the loop.
              int tag = input.readTag();
              if (tag == 0) {
                done = true;
              } else if (tag == 10) {
                // When field 1 appears again on the wire, the new group is merged on top of the
                // one already read instead of replacing it: the old value becomes a builder and
                // the freshly read one is merged into it.
                com.synozo.nakama.api.Group.Builder subBuilder = null;
                if (group_ != null) {
                  subBuilder = group_.toBuilder();
                }
                group_ = input.readMessage(com.synozo.nakama.api.Group.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(group_);
                  group_ = subBuilder.buildPartial();
                }
              } else if (tag == 18) {
                // Same merge-on-repeat rule as field 1, applied to the Int32Value state.
                com.google.protobuf.Int32Value.Builder subBuilder = null;
                if (state_ != null) {
                  subBuilder = state_.toBuilder();
                }
                state_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(state_);
                  state_ = subBuilder.buildPartial();
                }
              } else if (!input.skipField(tag)) {
                done = true;
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
          break;
        }
        case 3: {
          // There is no repeated field in this message, so there is no list to freeze.
          return null;
        }
        case 4: {
          return new com.synozo.nakama.api.UserGroupList.UserGroup();
        }
        case 5: {
          return new Builder();
        }
        case 6: {
          break;
        }
        case 7: {
          // PARSER is volatile. A null result from the unlocked read is checked again under the
          // class lock, so racing threads still end up sharing the one parser that gets stored.
          com.google.protobuf.Parser<com.synozo.nakama.api.UserGroupList.UserGroup> parser = PARSER;
          if (parser == null) {
            synchronized (com.synozo.nakama.api.UserGroupList.UserGroup.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.synozo.nakama.api.UserGroupList.UserGroup>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default:
          throw new UnsupportedOperationException();
      }
      return DEFAULT_INSTANCE;
    }


    /**
     * getGroup-style fallbacks, builders and parsers all start from this shared instance, so it
     * must not change after the freeze below.
     */
    public static final com.synozo.nakama.api.UserGroupList.UserGroup DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new UserGroup();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static com.synozo.nakama.api.UserGroupList.UserGroup getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile com.google.protobuf.Parser<UserGroup> PARSER;

    public static com.google.protobuf.Parser<UserGroup> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Touched only in dynamicMethod's merge branch, where other's bits are ORed in.
   */
  public int bitField0_;
  public static final int USER_GROUPS_FIELD_NUMBER = 1;
  /**
   * Unmodifiable while it is the shared empty list or after the message is frozen. Every mutator
   * goes through ensureUserGroupsIsMutable first, so writes land on a private copy.
   */
  public com.google.protobuf.Internal.ProtobufList<com.synozo.nakama.api.UserGroupList.UserGroup> userGroups_;
  /**
   * Returns the field itself, not a copy. The Builder's getter wraps it instead, because the
   * Builder's instance keeps a modifiable list between writes.
   */
  @java.lang.Override
  public java.util.List<com.synozo.nakama.api.UserGroupList.UserGroup> getUserGroupsList() {
    return userGroups_;
  }
  public java.util.List<? extends com.synozo.nakama.api.UserGroupList.UserGroupOrBuilder>
      getUserGroupsOrBuilderList() {
    return userGroups_;
  }
  @java.lang.Override
  public int getUserGroupsCount() {
    return userGroups_.size();
  }
  /**
   * The index must lie in 0 to count-1, or the list's get throws IndexOutOfBoundsException.
   */
  @java.lang.Override
  public com.synozo.nakama.api.UserGroupList.UserGroup getUserGroups(int index) {
    return userGroups_.get(index);
  }
  public com.synozo.nakama.api.UserGroupList.UserGroupOrBuilder getUserGroupsOrBuilder(
      int index) {
    return userGroups_.get(index);
  }
  /**
   * isModifiable is false for the shared empty list and for a list frozen by makeImmutable.
   * mutableCopy then gives a new modifiable list with the same elements, so any message still
   * holding the old list keeps its contents.
   */
  private void ensureUserGroupsIsMutable() {
    if (!userGroups_.isModifiable()) {
      userGroups_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(userGroups_);
     }
  }

  /**
   * Replaces an existing element, so the index must lie in 0 to size-1. Null is refused before the
   * list is copied.
   */
  private void setUserGroups(
      int index, com.synozo.nakama.api.UserGroupList.UserGroup value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureUserGroupsIsMutable();
    userGroups_.set(index, value);
  }
  private void setUserGroups(
      int index, com.synozo.nakama.api.UserGroupList.UserGroup.Builder builderForValue) {
    ensureUserGroupsIsMutable();
    userGroups_.set(index, builderForValue.build());
  }
  private void addUserGroups(com.synozo.nakama.api.UserGroupList.UserGroup value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureUserGroupsIsMutable();
    userGroups_.add(value);
  }
  /**
   * Inserting accepts any index from 0 to size; size appends at the end.
   */
  private void addUserGroups(
      int index, com.synozo.nakama.api.UserGroupList.UserGroup value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureUserGroupsIsMutable();
    userGroups_.add(index, value);
  }
  private void addUserGroups(
      com.synozo.nakama.api.UserGroupList.UserGroup.Builder builderForValue) {
    ensureUserGroupsIsMutable();
    userGroups_.add(builderForValue.build());
  }
  private void addUserGroups(
      int index, com.synozo.nakama.api.UserGroupList.UserGroup.Builder builderForValue) {
    ensureUserGroupsIsMutable();
    userGroups_.add(index, builderForValue.build());
  }
  /**
   * Appends values in iteration order after making the list private.
   */
  private void addAllUserGroups(
      java.lang.Iterable<? extends com.synozo.nakama.api.UserGroupList.UserGroup> values) {
    ensureUserGroupsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userGroups_);
  }
  /**
   * Swaps in the shared empty list instead of calling clear(), so a list that another message may
   * share is never emptied under it.
   */
  private void clearUserGroups() {
    userGroups_ = emptyProtobufList();
  }
  /**
   * The index must name an existing element; later elements shift down by one.
   */
  private void removeUserGroups(int index) {
    ensureUserGroupsIsMutable();
    userGroups_.remove(index);
  }

  public static final int CURSOR_FIELD_NUMBER = 2;
  /**
   * Never null, because the constructor sets it and both setters refuse null. Empty counts as
   * unset: writeTo, getSerializedSize and the merge visitor all treat an empty cursor as absent.
   */
  public java.lang.String cursor_;
  @java.lang.Override
  public java.lang.String getCursor() {
    return cursor_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCursorBytes() {
    // Encodes the string again on each call, producing a new ByteString every time.
    return com.google.protobuf.ByteString.copyFromUtf8(cursor_);
  }
  private void setCursor(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    cursor_ = value;
  }
  private void clearCursor() {
    
    // Resets to the default instance's cursor, which is the value the constructor assigns.
    cursor_ = getDefaultInstance().getCursor();
  }
  private void setCursorBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Invalid UTF-8 is rejected up front, because toStringUtf8 would otherwise replace bad bytes
    // silently and the string would not round-trip.
    checkByteStringIsUtf8(value);
    cursor_ = value.toStringUtf8();
    
  }

  /**
   * Each element becomes its own field-1 record in list order, and the cursor is written last and
   * only when it is non-empty. For example, two groups and the cursor "x" give records with tags
   * 10, 10 and 18.
   */
  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
      throws java.io.IOException {
    for (int i = 0; i < userGroups_.size(); i++) {
      output.writeMessage(1, userGroups_.get(i));
    }
    if (!cursor_.isEmpty()) {
      output.writeString(2, getCursor());
    }
  }

  /**
   * Uses the same memo as UserGroup, with -1 meaning not yet computed. An empty list and an empty
   * cursor give 0, the size of a message with nothing set.
   */
  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    for (int i = 0; i < userGroups_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, userGroups_.get(i));
    }
    if (!cursor_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getCursor());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static com.synozo.nakama.api.UserGroupList parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.synozo.nakama.api.UserGroupList parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.synozo.nakama.api.UserGroupList parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.synozo.nakama.api.UserGroupList parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.synozo.nakama.api.UserGroupList parseFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.synozo.nakama.api.UserGroupList parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.synozo.nakama.api.UserGroupList parseDelimitedFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.synozo.nakama.api.UserGroupList parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.synozo.nakama.api.UserGroupList parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.synozo.nakama.api.UserGroupList parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * Starts from the frozen default; the first mutation copies it through copyOnWrite.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(com.synozo.nakama.api.UserGroupList prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Every mutator runs copyOnWrite before changing the instance, so messages already built from
   * this builder keep their list and cursor.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.synozo.nakama.api.UserGroupList, Builder> implements
      com.synozo.nakama.api.UserGroupListOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * Wrapped as unmodifiable so callers cannot edit the instance's list directly and bypass
     * copyOnWrite.
     */
    @java.lang.Override
    public java.util.List<com.synozo.nakama.api.UserGroupList.UserGroup> getUserGroupsList() {
      return java.util.Collections.unmodifiableList(
          instance.getUserGroupsList());
    }
    @java.lang.Override
    public int getUserGroupsCount() {
      return instance.getUserGroupsCount();
    }
    @java.lang.Override
    public com.synozo.nakama.api.UserGroupList.UserGroup getUserGroups(int index) {
      return instance.getUserGroups(index);
    }
    public Builder setUserGroups(
        int index, com.synozo.nakama.api.UserGroupList.UserGroup value) {
      copyOnWrite();
      instance.setUserGroups(index, value);
      return this;
    }
    public Builder setUserGroups(
        int index, com.synozo.nakama.api.UserGroupList.UserGroup.Builder builderForValue) {
      copyOnWrite();
      instance.setUserGroups(index, builderForValue);
      return this;
    }
    public Builder addUserGroups(com.synozo.nakama.api.UserGroupList.UserGroup value) {
      copyOnWrite();
      instance.addUserGroups(value);
      return this;
    }
    public Builder addUserGroups(
        int index, com.synozo.nakama.api.UserGroupList.UserGroup value) {
      copyOnWrite();
      instance.addUserGroups(index, value);
      return this;
    }
    public Builder addUserGroups(
        com.synozo.nakama.api.UserGroupList.UserGroup.Builder builderForValue) {
      copyOnWrite();
      instance.addUserGroups(builderForValue);
      return this;
    }
    public Builder addUserGroups(
        int index, com.synozo.nakama.api.UserGroupList.UserGroup.Builder builderForValue) {
      copyOnWrite();
      instance.addUserGroups(index, builderForValue);
      return this;
    }
    public Builder addAllUserGroups(
        java.lang.Iterable<? extends com.synozo.nakama.api.UserGroupList.UserGroup> values) {
      copyOnWrite();
      instance.addAllUserGroups(values);
      return this;
    }
    public Builder clearUserGroups() {
      copyOnWrite();
      instance.clearUserGroups();
      return this;
    }
    /**
     * The index must name an existing element, or the list's remove throws.
     */
    public Builder removeUserGroups(int index) {
      copyOnWrite();
      instance.removeUserGroups(index);
      return this;
    }

    @java.lang.Override
    public java.lang.String getCursor() {
      return instance.getCursor();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCursorBytes() {
      return instance.getCursorBytes();
    }
    public Builder setCursor(
        java.lang.String value) {
      copyOnWrite();
      instance.setCursor(value);
      return this;
    }
    public Builder clearCursor() {
      copyOnWrite();
      instance.clearCursor();
      return this;
    }
    /**
     * Applies the same UTF-8 check as the instance setter, after copyOnWrite has already run.
     */
    public Builder setCursorBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCursorBytes(value);
      return this;
    }

  }
  // Dispatches on the ordinal of the requested method.
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method.ordinal()) {
      case 0: {
        return DEFAULT_INSTANCE;
      }
      case 1: {
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        com.synozo.nakama.api.UserGroupList other =
            (com.synozo.nakama.api.UserGroupList) arg1;
        // The cursor's presence flags passed to visitString are non-empty tests, since a proto3
        // string has no separate presence bit.
        userGroups_ = visitor.visitList(userGroups_, other.userGroups_);
        cursor_ = visitor.visitString(!cursor_.isEmpty(), cursor_,
            !other.cursor_.isEmpty(), other.cursor_);
        // Bits are combined only during a merge; other visitors leave bitField0_ as it is.
        if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case 2: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        // Read fields until the end of input or an unskippable tag.
        while (!done) {
          try {
            int tag = input.readTag();
            if (tag == 0) {
              done = true;
            } else if (tag == 10) {
              // Same copy-before-write step as ensureUserGroupsIsMutable, done inline because the
              // list may still be the shared empty one.
              if (!userGroups_.isModifiable()) {
                userGroups_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(userGroups_);
              }
              // Each field-1 record appends one element, so repeated records build up the list in
              // wire order.
              userGroups_.add(input.readMessage(
                  com.synozo.nakama.api.UserGroupList.UserGroup.parser(), extensionRegistry));
            } else if (tag == 18) {
              // A later field-2 record overwrites an earlier one, so the last cursor wins.
              // readStringRequireUtf8 fails with InvalidProtocolBufferException on invalid UTF-8,
              // which the catch below wraps.
              cursor_ = input.readStringRequireUtf8();
            } else if (!input.skipField(tag)) {
              done = true;
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      case 3: {
        // Freezes the list so the finished message cannot be changed through it; the next builder
        // edit then copies it through ensureUserGroupsIsMutable.
        userGroups_.makeImmutable();
        return null;
      }
      case 4: {
        return new com.synozo.nakama.api.UserGroupList();
      }
      case 5: {
        return new Builder();
      }
      case 6: {
        break;
      }
      case 7: {
        // Same double-checked lazy creation as UserGroup's parser, locked on this class instead.
        com.google.protobuf.Parser<com.synozo.nakama.api.UserGroupList> parser = PARSER;
        if (parser == null) {
          synchronized (com.synozo.nakama.api.UserGroupList.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.synozo.nakama.api.UserGroupList>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
    return DEFAULT_INSTANCE;
  }


  /**
   * Frozen once at class load, which also freezes its empty list through dynamicMethod's case 3.
   * Getters, builders and the parser all rely on it staying unchanged.
   */
  public static final com.synozo.nakama.api.UserGroupList DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new UserGroupList();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static com.synozo.nakama.api.UserGroupList getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile com.google.protobuf.Parser<UserGroupList> PARSER;

  public static com.google.protobuf.Parser<UserGroupList> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
