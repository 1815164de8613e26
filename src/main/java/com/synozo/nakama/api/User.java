package com.synozo.nakama.api;

public final class User extends com.google.protobuf.GeneratedMessageLite<
        User, User.Builder> implements
        UserOrBuilder {
  /**
   * Every string field starts as "" and never as null. writeTo, getSerializedSize and the merge
   * logic call isEmpty on them without a null check.
   */
  public User() {
    id_ = "";
    username_ = "";
    displayName_ = "";
    avatarUrl_ = "";
    langTag_ = "";
    location_ = "";
    timezone_ = "";
    metadata_ = "";
    facebookId_ = "";
    googleId_ = "";
    gamecenterId_ = "";
    steamId_ = "";
  }
  public static final int ID_FIELD_NUMBER = 1;
  public java.lang.String id_;
  /**
   * <pre>
   * Id.
   * </pre>
   *
   * <code>string id = 1;</code>
   */
  public java.lang.String getId() {
    return id_;
  }
  /**
   * <pre>
   * Id.
   * </pre>
   *
   * <code>string id = 1;</code>
   */
  public com.google.protobuf.ByteString
      getIdBytes() {
    // Encodes a new ByteString from the string on each call. Callers that need it repeatedly
    // should keep the result.
    return com.google.protobuf.ByteString.copyFromUtf8(id_);
  }
  /**
   * <pre>
   * Id.
   * </pre>
   *
   * <code>string id = 1;</code>
   */
  private void setId(
      java.lang.String value) {
    // A null value is refused so the field keeps its non-null invariant. To reset the field, use
    // clearId, which restores "".
    if (value == null) {
    throw new NullPointerException();
  }

    id_ = value;
  }
  /**
   * <pre>
   * Id.
   * </pre>
   *
   * <code>string id = 1;</code>
   */
  private void clearId() {

    // Restores the value from the default instance, which is "".
    id_ = getDefaultInstance().getId();
  }
  /**
   * <pre>
   * Id.
   * </pre>
   *
   * <code>string id = 1;</code>
   */
  private void setIdBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 before converting them. Without this check, malformed
  // input would silently turn into replacement characters.
  checkByteStringIsUtf8(value);

    id_ = value.toStringUtf8();
  }

  public static final int USERNAME_FIELD_NUMBER = 2;
  public java.lang.String username_;
  /**
   * <pre>
   * Username.
   * </pre>
   *
   * <code>string username = 2;</code>
   */
  public java.lang.String getUsername() {
    return username_;
  }
  /**
   * <pre>
   * Username.
   * </pre>
   *
   * <code>string username = 2;</code>
   */
  public com.google.protobuf.ByteString
      getUsernameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(username_);
  }
  /**
   * <pre>
   * Username.
   * </pre>
   *
   * <code>string username = 2;</code>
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
   * Username.
   * </pre>
   *
   * <code>string username = 2;</code>
   */
  private void clearUsername() {

    username_ = getDefaultInstance().getUsername();
  }
  /**
   * <pre>
   * Username.
   * </pre>
   *
   * <code>string username = 2;</code>
   */
  private void setUsernameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    username_ = value.toStringUtf8();
  }

  public static final int DISPLAY_NAME_FIELD_NUMBER = 3;
  public java.lang.String displayName_;
  /**
   * <pre>
   * Display name.
   * </pre>
   *
   * <code>string display_name = 3;</code>
   */
  public java.lang.String getDisplayName() {
    return displayName_;
  }
  /**
   * <pre>
   * Display name.
   * </pre>
   *
   * <code>string display_name = 3;</code>
   */
  public com.google.protobuf.ByteString
      getDisplayNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(displayName_);
  }
  /**
   * <pre>
   * Display name.
   * </pre>
   *
   * <code>string display_name = 3;</code>
   */
  private void setDisplayName(
      java.lang.String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    displayName_ = value;
  }
  /**
   * <pre>
   * Display name.
   * </pre>
   *
   * <code>string display_name = 3;</code>
   */
  private void clearDisplayName() {

    displayName_ = getDefaultInstance().getDisplayName();
  }
  /**
   * <pre>
   * Display name.
   * </pre>
   *
   * <code>string display_name = 3;</code>
   */
  private void setDisplayNameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    displayName_ = value.toStringUtf8();
  }

  public static final int AVATAR_URL_FIELD_NUMBER = 4;
  public java.lang.String avatarUrl_;
  /**
   * <pre>
   * Avatar URL.
   * </pre>
   *
   * <code>string avatar_url = 4;</code>
   */
  public java.lang.String getAvatarUrl() {
    return avatarUrl_;
  }
  /**
   * <pre>
   * Avatar URL.
   * </pre>
   *
   * <code>string avatar_url = 4;</code>
   */
  public com.google.protobuf.ByteString
      getAvatarUrlBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(avatarUrl_);
  }
  /**
   * <pre>
   * Avatar URL.
   * </pre>
   *
   * <code>string avatar_url = 4;</code>
   */
  private void setAvatarUrl(
      java.lang.String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    avatarUrl_ = value;
  }
  /**
   * <pre>
   * Avatar URL.
   * </pre>
   *
   * <code>string avatar_url = 4;</code>
   */
  private void clearAvatarUrl() {

    avatarUrl_ = getDefaultInstance().getAvatarUrl();
  }
  /**
   * <pre>
   * Avatar URL.
   * </pre>
   *
   * <code>string avatar_url = 4;</code>
   */
  private void setAvatarUrlBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    avatarUrl_ = value.toStringUtf8();
  }

  public static final int LANG_TAG_FIELD_NUMBER = 5;
  public java.lang.String langTag_;
  /**
   * <pre>
   * Language tag.
   * </pre>
   *
   * <code>string lang_tag = 5;</code>
   */
  public java.lang.String getLangTag() {
    return langTag_;
  }
  /**
   * <pre>
   * Language tag.
   * </pre>
   *
   * <code>string lang_tag = 5;</code>
   */
  public com.google.protobuf.ByteString
      getLangTagBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(langTag_);
  }
  /**
   * <pre>
   * Language tag.
   * </pre>
   *
   * <code>string lang_tag = 5;</code>
   */
  private void setLangTag(
      java.lang.String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    langTag_ = value;
  }
  /**
   * <pre>
   * Language tag.
   * </pre>
   *
   * <code>string lang_tag = 5;</code>
   */
  private void clearLangTag() {

    langTag_ = getDefaultInstance().getLangTag();
  }
  /**
   * <pre>
   * Language tag.
   * </pre>
   *
   * <code>string lang_tag = 5;</code>
   */
  private void setLangTagBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    langTag_ = value.toStringUtf8();
  }

  public static final int LOCATION_FIELD_NUMBER = 6;
  public java.lang.String location_;
  /**
   * <pre>
   * Location.
   * </pre>
   *
   * <code>string location = 6;</code>
   */
  public java.lang.String getLocation() {
    return location_;
  }
  /**
   * <pre>
   * Location.
   * </pre>
   *
   * <code>string location = 6;</code>
   */
  public com.google.protobuf.ByteString
      getLocationBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(location_);
  }
  /**
   * <pre>
   * Location.
   * </pre>
   *
   * <code>string location = 6;</code>
   */
  private void setLocation(
      java.lang.String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    location_ = value;
  }
  /**
   * <pre>
   * Location.
   * </pre>
   *
   * <code>string location = 6;</code>
   */
  private void clearLocation() {

    location_ = getDefaultInstance().getLocation();
  }
  /**
   * <pre>
   * Location.
   * </pre>
   *
   * <code>string location = 6;</code>
   */
  private void setLocationBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    location_ = value.toStringUtf8();
  }

  public static final int TIMEZONE_FIELD_NUMBER = 7;
  public java.lang.String timezone_;
  /**
   * <pre>
   * Timezone.
   * </pre>
   *
   * <code>string timezone = 7;</code>
   */
  public java.lang.String getTimezone() {
    return timezone_;
  }
  /**
   * <pre>
   * Timezone.
   * </pre>
   *
   * <code>string timezone = 7;</code>
   */
  public com.google.protobuf.ByteString
      getTimezoneBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(timezone_);
  }
  /**
   * <pre>
   * Timezone.
   * </pre>
   *
   * <code>string timezone = 7;</code>
   */
  private void setTimezone(
      java.lang.String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    timezone_ = value;
  }
  /**
   * <pre>
   * Timezone.
   * </pre>
   *
   * <code>string timezone = 7;</code>
   */
  private void clearTimezone() {

    timezone_ = getDefaultInstance().getTimezone();
  }
  /**
   * <pre>
   * Timezone.
   * </pre>
   *
   * <code>string timezone = 7;</code>
   */
  private void setTimezoneBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    timezone_ = value.toStringUtf8();
  }

  public static final int METADATA_FIELD_NUMBER = 8;
  public java.lang.String metadata_;
  /**
   * <pre>
   * Arbitrary metadata.
   * </pre>
   *
   * <code>string metadata = 8;</code>
   */
  public java.lang.String getMetadata() {
    return metadata_;
  }
  /**
   * <pre>
   * Arbitrary metadata.
   * </pre>
   *
   * <code>string metadata = 8;</code>
   */
  public com.google.protobuf.ByteString
      getMetadataBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(metadata_);
  }
  /**
   * <pre>
   * Arbitrary metadata.
   * </pre>
   *
   * <code>string metadata = 8;</code>
   */
  private void setMetadata(
      java.lang.String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    metadata_ = value;
  }
  /**
   * <pre>
   * Arbitrary metadata.
   * </pre>
   *
   * <code>string metadata = 8;</code>
   */
  private void clearMetadata() {

    metadata_ = getDefaultInstance().getMetadata();
  }
  /**
   * <pre>
   * Arbitrary metadata.
   * </pre>
   *
   * <code>string metadata = 8;</code>
   */
  private void setMetadataBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    metadata_ = value.toStringUtf8();
  }

  public static final int FACEBOOK_ID_FIELD_NUMBER = 9;
  public java.lang.String facebookId_;
  /**
   * <pre>
   * Id of the Facebook profile.
   * </pre>
   *
   * <code>string facebook_id = 9;</code>
   */
  public java.lang.String getFacebookId() {
    return facebookId_;
  }
  /**
   * <pre>
   * Id of the Facebook profile.
   * </pre>
   *
   * <code>string facebook_id = 9;</code>
   */
  public com.google.protobuf.ByteString
      getFacebookIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(facebookId_);
  }
  /**
   * <pre>
   * Id of the Facebook profile.
   * </pre>
   *
   * <code>string facebook_id = 9;</code>
   */
  private void setFacebookId(
      java.lang.String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    facebookId_ = value;
  }
  /**
   * <pre>
   * Id of the Facebook profile.
   * </pre>
   *
   * <code>string facebook_id = 9;</code>
   */
  private void clearFacebookId() {

    facebookId_ = getDefaultInstance().getFacebookId();
  }
  /**
   * <pre>
   * Id of the Facebook profile.
   * </pre>
   *
   * <code>string facebook_id = 9;</code>
   */
  private void setFacebookIdBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    facebookId_ = value.toStringUtf8();
  }

  public static final int GOOGLE_ID_FIELD_NUMBER = 10;
  public java.lang.String googleId_;
  /**
   * <pre>
   * Id of the Google profile.
   * </pre>
   *
   * <code>string google_id = 10;</code>
   */
  public java.lang.String getGoogleId() {
    return googleId_;
  }
  /**
   * <pre>
   * Id of the Google profile.
   * </pre>
   *
   * <code>string google_id = 10;</code>
   */
  public com.google.protobuf.ByteString
      getGoogleIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(googleId_);
  }
  /**
   * <pre>
   * Id of the Google profile.
   * </pre>
   *
   * <code>string google_id = 10;</code>
   */
  private void setGoogleId(
      java.lang.String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    googleId_ = value;
  }
  /**
   * <pre>
   * Id of the Google profile.
   * </pre>
   *
   * <code>string google_id = 10;</code>
   */
  private void clearGoogleId() {

    googleId_ = getDefaultInstance().getGoogleId();
  }
  /**
   * <pre>
   * Id of the Google profile.
   * </pre>
   *
   * <code>string google_id = 10;</code>
   */
  private void setGoogleIdBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    googleId_ = value.toStringUtf8();
  }

  public static final int GAMECENTER_ID_FIELD_NUMBER = 11;
  public java.lang.String gamecenterId_;
  /**
   * <pre>
   * Id of the Apple Gamecenter profile.
   * </pre>
   *
   * <code>string gamecenter_id = 11;</code>
   */
  public java.lang.String getGamecenterId() {
    return gamecenterId_;
  }
  /**
   * <pre>
   * Id of the Apple Gamecenter profile.
   * </pre>
   *
   * <code>string gamecenter_id = 11;</code>
   */
  public com.google.protobuf.ByteString
      getGamecenterIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(gamecenterId_);
  }
  /**
   * <pre>
   * Id of the Apple Gamecenter profile.
   * </pre>
   *
   * <code>string gamecenter_id = 11;</code>
   */
  private void setGamecenterId(
      java.lang.String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    gamecenterId_ = value;
  }
  /**
   * <pre>
   * Id of the Apple Gamecenter profile.
   * </pre>
   *
   * <code>string gamecenter_id = 11;</code>
   */
  private void clearGamecenterId() {

    gamecenterId_ = getDefaultInstance().getGamecenterId();
  }
  /**
   * <pre>
   * Id of the Apple Gamecenter profile.
   * </pre>
   *
   * <code>string gamecenter_id = 11;</code>
   */
  private void setGamecenterIdBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    gamecenterId_ = value.toStringUtf8();
  }

  public static final int STEAM_ID_FIELD_NUMBER = 12;
  public java.lang.String steamId_;
  /**
   * <pre>
   * Id of the Steam profile.
   * </pre>
   *
   * <code>string steam_id = 12;</code>
   */
  public java.lang.String getSteamId() {
    return steamId_;
  }
  /**
   * <pre>
   * Id of the Steam profile.
   * </pre>
   *
   * <code>string steam_id = 12;</code>
   */
  public com.google.protobuf.ByteString
      getSteamIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(steamId_);
  }
  /**
   * <pre>
   * Id of the Steam profile.
   * </pre>
   *
   * <code>string steam_id = 12;</code>
   */
  private void setSteamId(
      java.lang.String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    steamId_ = value;
  }
  /**
   * <pre>
   * Id of the Steam profile.
   * </pre>
   *
   * <code>string steam_id = 12;</code>
   */
  private void clearSteamId() {

    steamId_ = getDefaultInstance().getSteamId();
  }
  /**
   * <pre>
   * Id of the Steam profile.
   * </pre>
   *
   * <code>string steam_id = 12;</code>
   */
  private void setSteamIdBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    steamId_ = value.toStringUtf8();
  }

  public static final int ONLINE_FIELD_NUMBER = 13;
  public boolean online_;
  /**
   * <pre>
   * Indicates whether the user is currently online.
   * </pre>
   *
   * <code>bool online = 13;</code>
   */
  public boolean getOnline() {
    return online_;
  }
  /**
   * <pre>
   * Indicates whether the user is currently online.
   * </pre>
   *
   * <code>bool online = 13;</code>
   */
  private void setOnline(boolean value) {
    
    online_ = value;
  }
  /**
   * <pre>
   * Indicates whether the user is currently online.
   * </pre>
   *
   * <code>bool online = 13;</code>
   */
  private void clearOnline() {
    
    // False is the default, so a cleared flag is left out of the serialised output.
    online_ = false;
  }

  public static final int EDGE_COUNT_FIELD_NUMBER = 14;
  public int edgeCount_;
  /**
   * <pre>
   * Number of related edges to this user.
   * </pre>
   *
   * <code>int32 edge_count = 14;</code>
   */
  public int getEdgeCount() {
    return edgeCount_;
  }
  /**
   * <pre>
   * Number of related edges to this user.
   * </pre>
   *
   * <code>int32 edge_count = 14;</code>
   */
  private void setEdgeCount(int value) {
    
    edgeCount_ = value;
  }
  /**
   * <pre>
   * Number of related edges to this user.
   * </pre>
   *
   * <code>int32 edge_count = 14;</code>
   */
  private void clearEdgeCount() {
    
    // Zero is the default, so a cleared count is left out of the serialised output.
    edgeCount_ = 0;
  }

  public static final int CREATE_TIME_FIELD_NUMBER = 15;
  public com.google.protobuf.Timestamp createTime_;
  /**
   * <pre>
   * User record create time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp create_time = 15;</code>
   */
  public boolean hasCreateTime() {
    return createTime_ != null;
  }
  /**
   * <pre>
   * User record create time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp create_time = 15;</code>
   */
  public com.google.protobuf.Timestamp getCreateTime() {
    // Never returns null. An unset field reads as the default Timestamp, so use hasCreateTime to
    // tell unset apart from the zero time.
    return createTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : createTime_;
  }
  /**
   * <pre>
   * User record create time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp create_time = 15;</code>
   */
  private void setCreateTime(com.google.protobuf.Timestamp value) {
    // Null is refused. To unset the field, use clearCreateTime, which stores null as the "absent"
    // marker.
    if (value == null) {
      throw new NullPointerException();
    }
    createTime_ = value;
    
  }
  /**
   * <pre>
   * User record create time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp create_time = 15;</code>
   */
  private void setCreateTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    // The builder is built at this point. Later changes to builderForValue do not affect this
    // message.
    createTime_ = builderForValue.build();
    
  }
  /**
   * <pre>
   * User record create time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp create_time = 15;</code>
   */
  private void mergeCreateTime(com.google.protobuf.Timestamp value) {
    // Merging into an unset or default timestamp simply takes value as it is. Otherwise the
    // non-default sub-fields of value overwrite those already held. The comparison with the
    // default instance is by identity, not by content.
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
   * User record create time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp create_time = 15;</code>
   */
  private void clearCreateTime() {  createTime_ = null;
    
  }

  public static final int UPDATE_TIME_FIELD_NUMBER = 16;
  public com.google.protobuf.Timestamp updateTime_;
  /**
   * <pre>
   * User record last update time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 16;</code>
   */
  public boolean hasUpdateTime() {
    return updateTime_ != null;
  }
  /**
   * <pre>
   * User record last update time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 16;</code>
   */
  public com.google.protobuf.Timestamp getUpdateTime() {
    // Never returns null. Use hasUpdateTime to tell unset apart from the default Timestamp.
    return updateTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : updateTime_;
  }
  /**
   * <pre>
   * User record last update time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 16;</code>
   */
  private void setUpdateTime(com.google.protobuf.Timestamp value) {
    // Null is refused. To unset the field, use clearUpdateTime.
    if (value == null) {
      throw new NullPointerException();
    }
    updateTime_ = value;
    
  }
  /**
   * <pre>
   * User record last update time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 16;</code>
   */
  private void setUpdateTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    updateTime_ = builderForValue.build();
    
  }
  /**
   * <pre>
   * User record last update time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 16;</code>
   */
  private void mergeUpdateTime(com.google.protobuf.Timestamp value) {
    // Same merge rule as mergeCreateTime. Only an unset or identical-default update time is
    // replaced outright.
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
   * User record last update time.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 16;</code>
   */
  private void clearUpdateTime() {  updateTime_ = null;
    
  }

  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    if (!id_.isEmpty()) {
      output.writeString(1, getId());
    }
    if (!username_.isEmpty()) {
      output.writeString(2, getUsername());
    }
    if (!displayName_.isEmpty()) {
      output.writeString(3, getDisplayName());
    }
    if (!avatarUrl_.isEmpty()) {
      output.writeString(4, getAvatarUrl());
    }
    if (!langTag_.isEmpty()) {
      output.writeString(5, getLangTag());
    }
    if (!location_.isEmpty()) {
      output.writeString(6, getLocation());
    }
    if (!timezone_.isEmpty()) {
      output.writeString(7, getTimezone());
    }
    if (!metadata_.isEmpty()) {
      output.writeString(8, getMetadata());
    }
    if (!facebookId_.isEmpty()) {
      output.writeString(9, getFacebookId());
    }
    if (!googleId_.isEmpty()) {
      output.writeString(10, getGoogleId());
    }
    if (!gamecenterId_.isEmpty()) {
      output.writeString(11, getGamecenterId());
    }
    if (!steamId_.isEmpty()) {
      output.writeString(12, getSteamId());
    }
    if (online_) {
      output.writeBool(13, online_);
    }
    if (edgeCount_ != 0) {
      output.writeInt32(14, edgeCount_);
    }
    // A timestamp set to its default instance is still written, as an empty sub-message, because
    // only null means absent. This differs from the scalar fields above.
    if (createTime_ != null) {
      output.writeMessage(15, getCreateTime());
    }
    if (updateTime_ != null) {
      output.writeMessage(16, getUpdateTime());
    }
  }

  public int getSerializedSize() {
    // -1 means the size has not been computed yet. The cached value is only valid because a built
    // message is not changed afterwards. Mutating a message after sizing it would make writeTo and
    // this size disagree.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (!id_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getId());
    }
    if (!username_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getUsername());
    }
    if (!displayName_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(3, getDisplayName());
    }
    if (!avatarUrl_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(4, getAvatarUrl());
    }
    if (!langTag_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(5, getLangTag());
    }
    if (!location_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(6, getLocation());
    }
    if (!timezone_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(7, getTimezone());
    }
    if (!metadata_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(8, getMetadata());
    }
    if (!facebookId_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(9, getFacebookId());
    }
    if (!googleId_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(10, getGoogleId());
    }
    if (!gamecenterId_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(11, getGamecenterId());
    }
    if (!steamId_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(12, getSteamId());
    }
    if (online_) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(13, online_);
    }
    if (edgeCount_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(14, edgeCount_);
    }
    if (createTime_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(15, getCreateTime());
    }
    if (updateTime_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(16, getUpdateTime());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static User parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Returns a new message parsed from the bytes. Malformed or non-UTF-8 string data raises
    // InvalidProtocolBufferException.
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static User parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static User parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static User parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static User parseFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static User parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static User parseDelimitedFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Reads a varint length prefix first, then exactly that many bytes. This matches messages
    // written with writeDelimitedTo.
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static User parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static User parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static User parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Every builder starts from the shared default instance. copyOnWrite in each setter makes a
    // private copy before the first change, so the shared default is never modified.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(User prototype) {
    // The result is the default values with every present field of prototype merged on top.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        User, Builder> implements
      UserOrBuilder {
    // Construct using com.synozo.nakama.api.User.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * Id.
     * </pre>
     *
     * <code>string id = 1;</code>
     */
    public java.lang.String getId() {
      return instance.getId();
    }
    /**
     * <pre>
     * Id.
     * </pre>
     *
     * <code>string id = 1;</code>
     */
    public com.google.protobuf.ByteString
        getIdBytes() {
      return instance.getIdBytes();
    }
    /**
     * <pre>
     * Id.
     * </pre>
     *
     * <code>string id = 1;</code>
     */
    public Builder setId(
        java.lang.String value) {
      // Must come before the mutation. Without it the change would land on a message that other
      // builders or the default instance may share.
      copyOnWrite();
      instance.setId(value);
      return this;
    }
    /**
     * <pre>
     * Id.
     * </pre>
     *
     * <code>string id = 1;</code>
     */
    public Builder clearId() {
      copyOnWrite();
      instance.clearId();
      return this;
    }
    /**
     * <pre>
     * Id.
     * </pre>
     *
     * <code>string id = 1;</code>
     */
    public Builder setIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * Username.
     * </pre>
     *
     * <code>string username = 2;</code>
     */
    public java.lang.String getUsername() {
      return instance.getUsername();
    }
    /**
     * <pre>
     * Username.
     * </pre>
     *
     * <code>string username = 2;</code>
     */
    public com.google.protobuf.ByteString
        getUsernameBytes() {
      return instance.getUsernameBytes();
    }
    /**
     * <pre>
     * Username.
     * </pre>
     *
     * <code>string username = 2;</code>
     */
    public Builder setUsername(
        java.lang.String value) {
      copyOnWrite();
      instance.setUsername(value);
      return this;
    }
    /**
     * <pre>
     * Username.
     * </pre>
     *
     * <code>string username = 2;</code>
     */
    public Builder clearUsername() {
      copyOnWrite();
      instance.clearUsername();
      return this;
    }
    /**
     * <pre>
     * Username.
     * </pre>
     *
     * <code>string username = 2;</code>
     */
    public Builder setUsernameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setUsernameBytes(value);
      return this;
    }

    /**
     * <pre>
     * Display name.
     * </pre>
     *
     * <code>string display_name = 3;</code>
     */
    public java.lang.String getDisplayName() {
      return instance.getDisplayName();
    }
    /**
     * <pre>
     * Display name.
     * </pre>
     *
     * <code>string display_name = 3;</code>
     */
    public com.google.protobuf.ByteString
        getDisplayNameBytes() {
      return instance.getDisplayNameBytes();
    }
    /**
     * <pre>
     * Display name.
     * </pre>
     *
     * <code>string display_name = 3;</code>
     */
    public Builder setDisplayName(
        java.lang.String value) {
      copyOnWrite();
      instance.setDisplayName(value);
      return this;
    }
    /**
     * <pre>
     * Display name.
     * </pre>
     *
     * <code>string display_name = 3;</code>
     */
    public Builder clearDisplayName() {
      copyOnWrite();
      instance.clearDisplayName();
      return this;
    }
    /**
     * <pre>
     * Display name.
     * </pre>
     *
     * <code>string display_name = 3;</code>
     */
    public Builder setDisplayNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDisplayNameBytes(value);
      return this;
    }

    /**
     * <pre>
     * Avatar URL.
     * </pre>
     *
     * <code>string avatar_url = 4;</code>
     */
    public java.lang.String getAvatarUrl() {
      return instance.getAvatarUrl();
    }
    /**
     * <pre>
     * Avatar URL.
     * </pre>
     *
     * <code>string avatar_url = 4;</code>
     */
    public com.google.protobuf.ByteString
        getAvatarUrlBytes() {
      return instance.getAvatarUrlBytes();
    }
    /**
     * <pre>
     * Avatar URL.
     * </pre>
     *
     * <code>string avatar_url = 4;</code>
     */
    public Builder setAvatarUrl(
        java.lang.String value) {
      copyOnWrite();
      instance.setAvatarUrl(value);
      return this;
    }
    /**
     * <pre>
     * Avatar URL.
     * </pre>
     *
     * <code>string avatar_url = 4;</code>
     */
    public Builder clearAvatarUrl() {
      copyOnWrite();
      instance.clearAvatarUrl();
      return this;
    }
    /**
     * <pre>
     * Avatar URL.
     * </pre>
     *
     * <code>string avatar_url = 4;</code>
     */
    public Builder setAvatarUrlBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAvatarUrlBytes(value);
      return this;
    }

    /**
     * <pre>
     * Language tag.
     * </pre>
     *
     * <code>string lang_tag = 5;</code>
     */
    public java.lang.String getLangTag() {
      return instance.getLangTag();
    }
    /**
     * <pre>
     * Language tag.
     * </pre>
     *
     * <code>string lang_tag = 5;</code>
     */
    public com.google.protobuf.ByteString
        getLangTagBytes() {
      return instance.getLangTagBytes();
    }
    /**
     * <pre>
     * Language tag.
     * </pre>
     *
     * <code>string lang_tag = 5;</code>
     */
    public Builder setLangTag(
        java.lang.String value) {
      copyOnWrite();
      instance.setLangTag(value);
      return this;
    }
    /**
     * <pre>
     * Language tag.
     * </pre>
     *
     * <code>string lang_tag = 5;</code>
     */
    public Builder clearLangTag() {
      copyOnWrite();
      instance.clearLangTag();
      return this;
    }
    /**
     * <pre>
     * Language tag.
     * </pre>
     *
     * <code>string lang_tag = 5;</code>
     */
    public Builder setLangTagBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLangTagBytes(value);
      return this;
    }

    /**
     * <pre>
     * Location.
     * </pre>
     *
     * <code>string location = 6;</code>
     */
    public java.lang.String getLocation() {
      return instance.getLocation();
    }
    /**
     * <pre>
     * Location.
     * </pre>
     *
     * <code>string location = 6;</code>
     */
    public com.google.protobuf.ByteString
        getLocationBytes() {
      return instance.getLocationBytes();
    }
    /**
     * <pre>
     * Location.
     * </pre>
     *
     * <code>string location = 6;</code>
     */
    public Builder setLocation(
        java.lang.String value) {
      copyOnWrite();
      instance.setLocation(value);
      return this;
    }
    /**
     * <pre>
     * Location.
     * </pre>
     *
     * <code>string location = 6;</code>
     */
    public Builder clearLocation() {
      copyOnWrite();
      instance.clearLocation();
      return this;
    }
    /**
     * <pre>
     * Location.
     * </pre>
     *
     * <code>string location = 6;</code>
     */
    public Builder setLocationBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLocationBytes(value);
      return this;
    }

    /**
     * <pre>
     * Timezone.
     * </pre>
     *
     * <code>string timezone = 7;</code>
     */
    public java.lang.String getTimezone() {
      return instance.getTimezone();
    }
    /**
     * <pre>
     * Timezone.
     * </pre>
     *
     * <code>string timezone = 7;</code>
     */
    public com.google.protobuf.ByteString
        getTimezoneBytes() {
      return instance.getTimezoneBytes();
    }
    /**
     * <pre>
     * Timezone.
     * </pre>
     *
     * <code>string timezone = 7;</code>
     */
    public Builder setTimezone(
        java.lang.String value) {
      copyOnWrite();
      instance.setTimezone(value);
      return this;
    }
    /**
     * <pre>
     * Timezone.
     * </pre>
     *
     * <code>string timezone = 7;</code>
     */
    public Builder clearTimezone() {
      copyOnWrite();
      instance.clearTimezone();
      return this;
    }
    /**
     * <pre>
     * Timezone.
     * </pre>
     *
     * <code>string timezone = 7;</code>
     */
    public Builder setTimezoneBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTimezoneBytes(value);
      return this;
    }

    /**
     * <pre>
     * Arbitrary metadata.
     * </pre>
     *
     * <code>string metadata = 8;</code>
     */
    public java.lang.String getMetadata() {
      return instance.getMetadata();
    }
    /**
     * <pre>
     * Arbitrary metadata.
     * </pre>
     *
     * <code>string metadata = 8;</code>
     */
    public com.google.protobuf.ByteString
        getMetadataBytes() {
      return instance.getMetadataBytes();
    }
    /**
     * <pre>
     * Arbitrary metadata.
     * </pre>
     *
     * <code>string metadata = 8;</code>
     */
    public Builder setMetadata(
        java.lang.String value) {
      copyOnWrite();
      instance.setMetadata(value);
      return this;
    }
    /**
     * <pre>
     * Arbitrary metadata.
     * </pre>
     *
     * <code>string metadata = 8;</code>
     */
    public Builder clearMetadata() {
      copyOnWrite();
      instance.clearMetadata();
      return this;
    }
    /**
     * <pre>
     * Arbitrary metadata.
     * </pre>
     *
     * <code>string metadata = 8;</code>
     */
    public Builder setMetadataBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMetadataBytes(value);
      return this;
    }

    /**
     * <pre>
     * Id of the Facebook profile.
     * </pre>
     *
     * <code>string facebook_id = 9;</code>
     */
    public java.lang.String getFacebookId() {
      return instance.getFacebookId();
    }
    /**
     * <pre>
     * Id of the Facebook profile.
     * </pre>
     *
     * <code>string facebook_id = 9;</code>
     */
    public com.google.protobuf.ByteString
        getFacebookIdBytes() {
      return instance.getFacebookIdBytes();
    }
    /**
     * <pre>
     * Id of the Facebook profile.
     * </pre>
     *
     * <code>string facebook_id = 9;</code>
     */
    public Builder setFacebookId(
        java.lang.String value) {
      copyOnWrite();
      instance.setFacebookId(value);
      return this;
    }
    /**
     * <pre>
     * Id of the Facebook profile.
     * </pre>
     *
     * <code>string facebook_id = 9;</code>
     */
    public Builder clearFacebookId() {
      copyOnWrite();
      instance.clearFacebookId();
      return this;
    }
    /**
     * <pre>
     * Id of the Facebook profile.
     * </pre>
     *
     * <code>string facebook_id = 9;</code>
     */
    public Builder setFacebookIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFacebookIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * Id of the Google profile.
     * </pre>
     *
     * <code>string google_id = 10;</code>
     */
    public java.lang.String getGoogleId() {
      return instance.getGoogleId();
    }
    /**
     * <pre>
     * Id of the Google profile.
     * </pre>
     *
     * <code>string google_id = 10;</code>
     */
    public com.google.protobuf.ByteString
        getGoogleIdBytes() {
      return instance.getGoogleIdBytes();
    }
    /**
     * <pre>
     * Id of the Google profile.
     * </pre>
     *
     * <code>string google_id = 10;</code>
     */
    public Builder setGoogleId(
        java.lang.String value) {
      copyOnWrite();
      instance.setGoogleId(value);
      return this;
    }
    /**
     * <pre>
     * Id of the Google profile.
     * </pre>
     *
     * <code>string google_id = 10;</code>
     */
    public Builder clearGoogleId() {
      copyOnWrite();
      instance.clearGoogleId();
      return this;
    }
    /**
     * <pre>
     * Id of the Google profile.
     * </pre>
     *
     * <code>string google_id = 10;</code>
     */
    public Builder setGoogleIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setGoogleIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * Id of the Apple Gamecenter profile.
     * </pre>
     *
     * <code>string gamecenter_id = 11;</code>
     */
    public java.lang.String getGamecenterId() {
      return instance.getGamecenterId();
    }
    /**
     * <pre>
     * Id of the Apple Gamecenter profile.
     * </pre>
     *
     * <code>string gamecenter_id = 11;</code>
     */
    public com.google.protobuf.ByteString
        getGamecenterIdBytes() {
      return instance.getGamecenterIdBytes();
    }
    /**
     * <pre>
     * Id of the Apple Gamecenter profile.
     * </pre>
     *
     * <code>string gamecenter_id = 11;</code>
     */
    public Builder setGamecenterId(
        java.lang.String value) {
      copyOnWrite();
      instance.setGamecenterId(value);
      return this;
    }
    /**
     * <pre>
     * Id of the Apple Gamecenter profile.
     * </pre>
     *
     * <code>string gamecenter_id = 11;</code>
     */
    public Builder clearGamecenterId() {
      copyOnWrite();
      instance.clearGamecenterId();
      return this;
    }
    /**
     * <pre>
     * Id of the Apple Gamecenter profile.
     * </pre>
     *
     * <code>string gamecenter_id = 11;</code>
     */
    public Builder setGamecenterIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setGamecenterIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * Id of the Steam profile.
     * </pre>
     *
     * <code>string steam_id = 12;</code>
     */
    public java.lang.String getSteamId() {
      return instance.getSteamId();
    }
    /**
     * <pre>
     * Id of the Steam profile.
     * </pre>
     *
     * <code>string steam_id = 12;</code>
     */
    public com.google.protobuf.ByteString
        getSteamIdBytes() {
      return instance.getSteamIdBytes();
    }
    /**
     * <pre>
     * Id of the Steam profile.
     * </pre>
     *
     * <code>string steam_id = 12;</code>
     */
    public Builder setSteamId(
        java.lang.String value) {
      copyOnWrite();
      instance.setSteamId(value);
      return this;
    }
    /**
     * <pre>
     * Id of the Steam profile.
     * </pre>
     *
     * <code>string steam_id = 12;</code>
     */
    public Builder clearSteamId() {
      copyOnWrite();
      instance.clearSteamId();
      return this;
    }
    /**
     * <pre>
     * Id of the Steam profile.
     * </pre>
     *
     * <code>string steam_id = 12;</code>
     */
    public Builder setSteamIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSteamIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * Indicates whether the user is currently online.
     * </pre>
     *
     * <code>bool online = 13;</code>
     */
    public boolean getOnline() {
      return instance.getOnline();
    }
    /**
     * <pre>
     * Indicates whether the user is currently online.
     * </pre>
     *
     * <code>bool online = 13;</code>
     */
    public Builder setOnline(boolean value) {
      copyOnWrite();
      instance.setOnline(value);
      return this;
    }
    /**
     * <pre>
     * Indicates whether the user is currently online.
     * </pre>
     *
     * <code>bool online = 13;</code>
     */
    public Builder clearOnline() {
      copyOnWrite();
      instance.clearOnline();
      return this;
    }

    /**
     * <pre>
     * Number of related edges to this user.
     * </pre>
     *
     * <code>int32 edge_count = 14;</code>
     */
    public int getEdgeCount() {
      return instance.getEdgeCount();
    }
    /**
     * <pre>
     * Number of related edges to this user.
     * </pre>
     *
     * <code>int32 edge_count = 14;</code>
     */
    public Builder setEdgeCount(int value) {
      copyOnWrite();
      instance.setEdgeCount(value);
      return this;
    }
    /**
     * <pre>
     * Number of related edges to this user.
     * </pre>
     *
     * <code>int32 edge_count = 14;</code>
     */
    public Builder clearEdgeCount() {
      copyOnWrite();
      instance.clearEdgeCount();
      return this;
    }

    /**
     * <pre>
     * User record create time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 15;</code>
     */
    public boolean hasCreateTime() {
      return instance.hasCreateTime();
    }
    /**
     * <pre>
     * User record create time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 15;</code>
     */
    public com.google.protobuf.Timestamp getCreateTime() {
      return instance.getCreateTime();
    }
    /**
     * <pre>
     * User record create time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 15;</code>
     */
    public Builder setCreateTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setCreateTime(value);
      return this;
      }
    /**
     * <pre>
     * User record create time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 15;</code>
     */
    public Builder setCreateTime(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setCreateTime(builderForValue);
      return this;
    }
    /**
     * <pre>
     * User record create time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 15;</code>
     */
    public Builder mergeCreateTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeCreateTime(value);
      return this;
    }
    /**
     * <pre>
     * User record create time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 15;</code>
     */
    public Builder clearCreateTime() {      copyOnWrite();
      instance.clearCreateTime();
      return this;
    }

    /**
     * <pre>
     * User record last update time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 16;</code>
     */
    public boolean hasUpdateTime() {
      return instance.hasUpdateTime();
    }
    /**
     * <pre>
     * User record last update time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 16;</code>
     */
    public com.google.protobuf.Timestamp getUpdateTime() {
      return instance.getUpdateTime();
    }
    /**
     * <pre>
     * User record last update time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 16;</code>
     */
    public Builder setUpdateTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setUpdateTime(value);
      return this;
      }
    /**
     * <pre>
     * User record last update time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 16;</code>
     */
    public Builder setUpdateTime(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setUpdateTime(builderForValue);
      return this;
    }
    /**
     * <pre>
     * User record last update time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 16;</code>
     */
    public Builder mergeUpdateTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeUpdateTime(value);
      return this;
    }
    /**
     * <pre>
     * User record last update time.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp update_time = 16;</code>
     */
    public Builder clearUpdateTime() {      copyOnWrite();
      instance.clearUpdateTime();
      return this;
    }

  }
  @SuppressWarnings("unchecked")
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        // A fresh instance with all fields at their defaults, used as the target for parsing and
        // building.
        return new User();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Merges other into this message field by field. Strings count as present only when
      // non-empty, and int32 only when non-zero, so an empty or zero value in other never
      // overwrites a value set here.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        User other = (User) arg1;
        id_ = visitor.visitString(!id_.isEmpty(), id_,
            !other.id_.isEmpty(), other.id_);
        username_ = visitor.visitString(!username_.isEmpty(), username_,
            !other.username_.isEmpty(), other.username_);
        displayName_ = visitor.visitString(!displayName_.isEmpty(), displayName_,
            !other.displayName_.isEmpty(), other.displayName_);
        avatarUrl_ = visitor.visitString(!avatarUrl_.isEmpty(), avatarUrl_,
            !other.avatarUrl_.isEmpty(), other.avatarUrl_);
        langTag_ = visitor.visitString(!langTag_.isEmpty(), langTag_,
            !other.langTag_.isEmpty(), other.langTag_);
        location_ = visitor.visitString(!location_.isEmpty(), location_,
            !other.location_.isEmpty(), other.location_);
        timezone_ = visitor.visitString(!timezone_.isEmpty(), timezone_,
            !other.timezone_.isEmpty(), other.timezone_);
        metadata_ = visitor.visitString(!metadata_.isEmpty(), metadata_,
            !other.metadata_.isEmpty(), other.metadata_);
        facebookId_ = visitor.visitString(!facebookId_.isEmpty(), facebookId_,
            !other.facebookId_.isEmpty(), other.facebookId_);
        googleId_ = visitor.visitString(!googleId_.isEmpty(), googleId_,
            !other.googleId_.isEmpty(), other.googleId_);
        gamecenterId_ = visitor.visitString(!gamecenterId_.isEmpty(), gamecenterId_,
            !other.gamecenterId_.isEmpty(), other.gamecenterId_);
        steamId_ = visitor.visitString(!steamId_.isEmpty(), steamId_,
            !other.steamId_.isEmpty(), other.steamId_);
        // For a bool, presence equals its value. A false in other therefore never clears a true
        // here.
        online_ = visitor.visitBoolean(online_, online_,
            other.online_, other.online_);
        edgeCount_ = visitor.visitInt(edgeCount_ != 0, edgeCount_,
            other.edgeCount_ != 0, other.edgeCount_);
        // Message fields use null as "absent". The visitor decides whether to merge or replace.
        createTime_ = (com.google.protobuf.Timestamp) visitor.visitMessage(createTime_, other.createTime_);
        updateTime_ = (com.google.protobuf.Timestamp) visitor.visitMessage(updateTime_, other.updateTime_);
        if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
            .INSTANCE) {
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            // Each tag packs the field number and wire type as (field << 3) | wireType. For
            // example, field 1 as a length-delimited string is (1 << 3) | 2 = 10, and field 16 as
            // a message is (16 << 3) | 2 = 130. A tag of 0 marks the end of input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unknown fields are skipped rather than rejected, so newer senders with extra
                // fields still parse. A false result from skipField means an end-group tag was
                // reached, which also stops the loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // Field 1 with wire type 2 gives tag 10. readStringRequireUtf8 rejects invalid
              // UTF-8, which matches the check the byte setters apply.
              case 10: {
                String s = input.readStringRequireUtf8();

                id_ = s;
                break;
              }
              case 18: {
                String s = input.readStringRequireUtf8();

                username_ = s;
                break;
              }
              case 26: {
                String s = input.readStringRequireUtf8();

                displayName_ = s;
                break;
              }
              case 34: {
                String s = input.readStringRequireUtf8();

                avatarUrl_ = s;
                break;
              }
              case 42: {
                String s = input.readStringRequireUtf8();

                langTag_ = s;
                break;
              }
              case 50: {
                String s = input.readStringRequireUtf8();

                location_ = s;
                break;
              }
              case 58: {
                String s = input.readStringRequireUtf8();

                timezone_ = s;
                break;
              }
              case 66: {
                String s = input.readStringRequireUtf8();

                metadata_ = s;
                break;
              }
              case 74: {
                String s = input.readStringRequireUtf8();

                facebookId_ = s;
                break;
              }
              case 82: {
                String s = input.readStringRequireUtf8();

                googleId_ = s;
                break;
              }
              case 90: {
                String s = input.readStringRequireUtf8();

                gamecenterId_ = s;
                break;
              }
              case 98: {
                String s = input.readStringRequireUtf8();

                steamId_ = s;
                break;
              }
              // Field 13 with varint wire type 0 gives tag 104.
              case 104: {

                online_ = input.readBool();
                break;
              }
              // Field 14 with varint wire type 0 gives tag 112. A negative int32 arrives as a
              // ten-byte varint, and readInt32 truncates it back to 32 bits.
              case 112: {

                edgeCount_ = input.readInt32();
                break;
              }
              // Field 15 with wire type 2 gives tag 122. If a create time was already set, the new
              // message is merged into it rather than replacing it, so a repeated field 15 in the
              // stream combines its values. The last non-default sub-field wins.
              case 122: {
                com.google.protobuf.Timestamp.Builder subBuilder = null;
                if (createTime_ != null) {
                  subBuilder = createTime_.toBuilder();
                }
                createTime_ = input.readMessage(com.google.protobuf.Timestamp.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(createTime_);
                  createTime_ = subBuilder.buildPartial();
                }

                break;
              }
              // Field 16 gives tag (16 << 3) | 2 = 130. This tag needs a two-byte varint, while
              // tags for fields 1 to 15 fit in one byte. The existing update time is merged in the
              // same way as the create time.
              case 130: {
                com.google.protobuf.Timestamp.Builder subBuilder = null;
                if (updateTime_ != null) {
                  subBuilder = updateTime_.toBuilder();
                }
                updateTime_ = input.readMessage(com.google.protobuf.Timestamp.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(updateTime_);
                  updateTime_ = subBuilder.buildPartial();
                }

                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Parse failures leave this method wrapped in a RuntimeException. The partly filled
          // message is attached to the exception, so callers can inspect what was read before the
          // error.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
        // Falls through: after reading the stream the default instance is returned.
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking creates the parser only once. PARSER is volatile, so other
        // threads never see it half-built.
        if (PARSER == null) {    synchronized (User.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final User DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new User();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static User getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile com.google.protobuf.Parser<User> PARSER;

  /**
   * Returns the shared parser stored in PARSER, created lazily on first request.
   */
  public static com.google.protobuf.Parser<User> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
