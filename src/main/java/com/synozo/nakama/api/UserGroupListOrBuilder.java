// The read side of the Nakama API message UserGroupList (protoc-gen-javalite 3.0 writes one beside each
// message): its getters, as the message implements them.
package com.synozo.nakama.api;

public interface UserGroupListOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
	/**
	 * The list, the count and the indexed getter all read the same repeated field; the element at
	 * an index is the same one that getUserGroupsList holds there.
	 */
	java.util.List<com.synozo.nakama.api.UserGroupList.UserGroup> getUserGroupsList();

	int getUserGroupsCount();

	com.synozo.nakama.api.UserGroupList.UserGroup getUserGroups(int index);

	java.lang.String getCursor();

	com.google.protobuf.ByteString getCursorBytes();
}
