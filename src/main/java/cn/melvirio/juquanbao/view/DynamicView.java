/*
 * Pull-to-refresh screen callbacks for interactions with a dynamic: read count, talk text, praise
 * and collect toggles, and replies, keyed by dynamic or parent ID.
 */
package cn.melvirio.juquanbao.view;

import cn.melvirio.aframework.view.IPullToRefreshView;

public interface DynamicView extends IPullToRefreshView {

	void addReadCountSuccess(String dynamicId);

	void addTalkSuccess(String dynamicId, String text);

	void addPraiseSuccess(String dynamicId, boolean isPraise);

	void addCollectSuccess(String dynamicId, boolean isCollect);

	void addReplySuccess(String parentId, String replyId, String replyName, String userId, String userName);

}
