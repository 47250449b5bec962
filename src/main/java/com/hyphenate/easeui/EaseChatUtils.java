/*
 * Wraps the Hyphenate chat client (EMClient) for an Android app: account registration, login and
 * logout, contacts and their block list, group management, and local conversation and message
 * queries. Most server operations first check their key arguments with TextUtils.isEmpty. When one
 * is empty they show a toast and return without ever calling the listener. Blocking SDK calls run
 * on a new background thread per call, while login, logout and single-group lookup use the SDK's
 * own callbacks. Either way the result is posted through the held Activity's runOnUiThread: code
 * -1 for success, or the SDK error code plus the text from getErrorMsg on failure. The
 * conversation helpers run synchronously on the caller's thread and give 0, null or no action when
 * no conversation exists for the name.
 */
package com.hyphenate.easeui;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.listener.chat.ChatLoginListener;
import com.hyphenate.easeui.listener.chat.ChatLogoutListener;
import com.hyphenate.easeui.listener.chat.ChatRegisterListener;
import com.hyphenate.easeui.listener.chat.friend.ChatAddFriendListener;
import com.hyphenate.easeui.listener.chat.friend.ChatAgreeFriendListener;
import com.hyphenate.easeui.listener.chat.friend.ChatBlockUserToFriendListener;
import com.hyphenate.easeui.listener.chat.friend.ChatDeleteFriendListener;
import com.hyphenate.easeui.listener.chat.friend.ChatGetFriendBlockedUsersListener;
import com.hyphenate.easeui.listener.chat.friend.ChatGetFriendsListener;
import com.hyphenate.easeui.listener.chat.friend.ChatRefuseFriendListener;
import com.hyphenate.easeui.listener.chat.friend.ChatUnBlockUserToFriendListener;
import com.hyphenate.easeui.listener.chat.group.ChatAddUsersToGroupListener;
import com.hyphenate.easeui.listener.chat.group.ChatAgreeJoinGroupListener;
import com.hyphenate.easeui.listener.chat.group.ChatBlockGroupMsgListener;
import com.hyphenate.easeui.listener.chat.group.ChatBlockUserToGroupListener;
import com.hyphenate.easeui.listener.chat.group.ChatChangeGroupDescriptionListener;
import com.hyphenate.easeui.listener.chat.group.ChatChangeGroupNameListener;
import com.hyphenate.easeui.listener.chat.group.ChatCreateGroupListener;
import com.hyphenate.easeui.listener.chat.group.ChatDestoryGroupListener;
import com.hyphenate.easeui.listener.chat.group.ChatGetGroupBlockedUsersListener;
import com.hyphenate.easeui.listener.chat.group.ChatGetGroupListener;
import com.hyphenate.easeui.listener.chat.group.ChatGetGroupsListener;
import com.hyphenate.easeui.listener.chat.group.ChatJoinGroupListener;
import com.hyphenate.easeui.listener.chat.group.ChatLeaveGroupListener;
import com.hyphenate.easeui.listener.chat.group.ChatRemoveUserFromGroupListener;
import com.hyphenate.easeui.listener.chat.group.ChatUnBlockUserToGroupListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Final with a private constructor, so getInstance is the only way to obtain an object of this
 * class.
 */
public final class EaseChatUtils {
    /**
     * There is a single process-wide instance. It keeps the Activity from the latest getInstance
     * call. Later calls with a different Activity get that same instance, and toasts and callbacks
     * then go through that latest Activity.
     */
    private static EaseChatUtils instance = null;
    /**
     * Volatile because getInstance can replace it on one thread while background threads started
     * by earlier calls are about to read it for runOnUiThread. Each read sees the latest write, so
     * a pending result goes to whichever Activity is held when the result arrives, not the one
     * held when the call began.
     */
    private volatile Activity mActivity;

    private EaseChatUtils(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The activity argument
     * replaces the one held from earlier calls.
     */
    public synchronized static EaseChatUtils getInstance(Activity activity) {
        if (instance == null) instance = new EaseChatUtils(activity);
        else instance.mActivity = activity;
        return instance;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so neither produces a toast. The toast is made
     * on the calling thread. The public methods reach this only from their validation checks,
     * which run before any thread starts, so it runs on whatever thread called them, and Toast
     * needs a thread with a Looper, normally the main thread.
     */
    private void showToast(CharSequence message) {
        if (!TextUtils.isEmpty(message))
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    //注册环信
    public void registerChat(final String username, final String password,
                             final ChatRegisterListener chatRegisterListener) {
        // Validation runs on the caller's thread before any thread starts. An empty user name or
        // password shows a toast and returns, and the listener is never called, so code waiting on
        // the listener must not assume every call produces a result.
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return;
        }
        // createAccount blocks until the server answers, so it runs on a fresh Thread. Each call
        // starts its own thread, so two calls made back to back may report in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //调用sdk注册方法
                    EMClient.getInstance().createAccount(username, password);
                    Log.i("注册环信-->", "注册成功");
                    // This code is on the background thread, so the listener call is posted to the
                    // main thread. Success uses code -1, the success value used by every listener
                    // call in this class; failures carry the exception's getErrorCode and the text
                    // from getErrorMsg.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is optional: with null the SDK call still runs, and
                            // only the log shows the outcome.
                            if (chatRegisterListener != null)
                                chatRegisterListener.registerResult(-1, "注册成功");
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    // The code is copied into a final local so the inner Runnable can capture it.
                    // getErrorMsg is called again on the UI thread and yields the same text, which
                    // is an empty string for codes its switch does not list.
                    final int errorCode = e.getErrorCode();
                    Log.i("注册环信-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatRegisterListener != null)
                                chatRegisterListener.registerResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //登录环信
    public void loginChat(final String username, final String password,
                          final ChatLoginListener chatLoginListener) {
        // Same checks as registerChat, with the same silent return. No thread is started because
        // login is asynchronous and reports through the EMCallBack below.
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return;
        }
        //调用sdk登录方法登录聊天服务器
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                //登陆成功后，手动加载群组和会话到内存
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.i("登录环信-->", "登录成功");
                // The SDK picks the callback thread, so the result is moved to the UI thread
                // explicitly. If the callback already runs on the main thread, runOnUiThread runs
                // the Runnable at once instead of posting it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatLoginListener != null)
                            chatLoginListener.loginResult(-1, "登录成功");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                // Progress is only logged; the listener has no progress method and hears nothing
                // until success or error.
                Log.i("登录环信-->", "登录中");
            }

            @Override
            public void onError(final int code, String message) {
                // The SDK's own message argument is ignored. The listener receives getErrorMsg's
                // text for the code, which is empty when the code has no case there.
                Log.i("登录环信-->", getErrorMsg(code));
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatLoginListener != null)
                            chatLoginListener.loginResult(code, getErrorMsg(code));
                    }
                });
            }
        });
    }

    //退出登录
    public void logoutChat(boolean unbindDeviceToken, final ChatLogoutListener chatLogoutListener) {
        // There is nothing to validate, and unbindDeviceToken goes straight to the SDK's logout.
        // Results follow the same -1 or error-code scheme as login, posted to the UI thread from
        // the SDK callback.
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("退出环信-->", "退出成功");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatLogoutListener != null)
                            chatLogoutListener.logoutResult(-1, "退出成功");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.i("退出环信-->", "退出中");
            }

            @Override
            public void onError(final int code, String message) {
                Log.i("退出环信-->", getErrorMsg(code));
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatLogoutListener != null)
                            chatLogoutListener.logoutResult(code, getErrorMsg(code));
                    }
                });
            }
        });
    }

    //获取服务器好友列表
    public void getFriends(final ChatGetFriendsListener chatGetFriendsListener) {
        // With no arguments to check, a thread always starts. On success the contact names are
        // handed on exactly as the SDK returned them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //从服务器获取好友列表
                    final List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    Log.i("获取好友列表-->", "获取好友列表成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatGetFriendsListener != null)
                                chatGetFriendsListener.getFriendsResult(usernames, -1, "获取好友列表成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("获取好友列表-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatGetFriendsListener != null)
                                chatGetFriendsListener.getFriendsResult(null, errorCode, getErrorMsg(errorCode));
                        }
                    });
                }

            }
        }).start();
    }

    //添加好友
    public void addFriend(final String username, final String reason, final ChatAddFriendListener chatAddFriendListener) {
        // Only the user name is checked. reason may be empty or null and is passed to addContact
        // unchanged. Success means the request was sent, which is why the success text says the
        // other side still has to verify it.
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供添加好友方法
                    EMClient.getInstance().contactManager().addContact(username, reason);
                    Log.i("添加好友申请-->", "添加好友申请成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAddFriendListener != null)
                                chatAddFriendListener.addFriendResult(-1, "添加好友申请成功，等待对方验证...");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    // The log records a fixed failure text, but the listener still receives the
                    // mapped message for the actual code.
                    Log.i("添加好友申请-->", "添加好友申请失败");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAddFriendListener != null)
                                chatAddFriendListener.addFriendResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //删除好友
    public void deleteFriend(final String username, final ChatDeleteFriendListener chatDeleteFriendListener) {
        // Follows the addFriend flow. An empty name toasts and returns; otherwise the blocking
        // deleteContact runs on its own thread and the outcome is posted to the UI thread.
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供删除好友方法
                    EMClient.getInstance().contactManager().deleteContact(username);
                    Log.i("删除好友-->", "删除好友成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatDeleteFriendListener != null)
                                chatDeleteFriendListener.deleteFriendResult(-1, "删除好友成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("删除好友-->", "删除好友失败");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatDeleteFriendListener != null)
                                chatDeleteFriendListener.deleteFriendResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //同意添加好友
    public void agreeFriend(final String username, final ChatAgreeFriendListener chatAgreeFriendListener) {
        // Accepts the pending request from this user through acceptInvitation. refuseFriend below
        // is the same flow using declineInvitation. Both need a non-empty user name and stay
        // silent toward the listener when it is missing.
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供同意添加好友方法
                    EMClient.getInstance().contactManager().acceptInvitation(username);
                    Log.i("同意好友申请-->", "同意好友申请成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAgreeFriendListener != null)
                                chatAgreeFriendListener.agreeFriendResult(-1, "同意好友申请成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("同意好友申请-->", "同意好友申请失败");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAgreeFriendListener != null)
                                chatAgreeFriendListener.agreeFriendResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //拒绝添加好友
    public void refuseFriend(final String username, final ChatRefuseFriendListener chatRefuseFriendListener) {
        // An empty name toasts and returns without a listener call. Otherwise declineInvitation
        // runs off the main thread and its outcome is posted back.
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供拒绝添加好友方法
                    EMClient.getInstance().contactManager().declineInvitation(username);
                    Log.i("拒绝好友申请-->", "拒绝好友申请成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatRefuseFriendListener != null)
                                chatRefuseFriendListener.refuseFriendResult(-1, "已拒绝该好友申请");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("拒绝好友申请-->", "拒绝好友申请失败");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatRefuseFriendListener != null)
                                chatRefuseFriendListener.refuseFriendResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //从服务器获取黑名单列表
    public void getFriendBlockedUsersFromServer(final ChatGetFriendBlockedUsersListener
                                                        chatGetFriendBlockedUsersListener) {
        // Reads the contact block list from the server on a background thread. The listener gets
        // the list with -1, or null with the error code, matching getFriends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供从服务器获取黑名单列表的方法
                    final List<String> blockedUsers = EMClient.getInstance()
                            .contactManager().getBlackListFromServer();
                    Log.i("从服务器获取黑名单列表-->", "从服务器获取黑名单列表成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatGetFriendBlockedUsersListener != null)
                                chatGetFriendBlockedUsersListener.getFriendBlockedUsersResult(blockedUsers,
                                        -1, "获取黑名单用户列表成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("从服务器获取黑名单列表-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatGetFriendBlockedUsersListener != null)
                                chatGetFriendBlockedUsersListener.getFriendBlockedUsersResult(null,
                                        errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //将好友拉入黑名单
    public void blockUserToFriend(final String username, final boolean both,
                                  final ChatBlockUserToFriendListener chatBlockUserToFriendListener) {
        // The both flag is forwarded unchanged as addUserToBlackList's second argument. Both
        // values lead to the same success text.
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供添加黑名单方法
                    EMClient.getInstance().contactManager().addUserToBlackList(username, both);
                    Log.i("将好友拉入黑名单-->", "将好友拉入黑名单成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatBlockUserToFriendListener != null)
                                chatBlockUserToFriendListener.blockUserToFriendResult(-1, "成功加入黑名单");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("将好友拉入黑名单-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatBlockUserToFriendListener != null)
                                chatBlockUserToFriendListener.blockUserToFriendResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //将好友移除黑名单
    public void unBlockUserToFriend(final String username, final ChatUnBlockUserToFriendListener
            chatUnBlockUserToFriendListener) {
        // Reverse of blockUserToFriend, with no flag. The listener method it calls is named
        // unBlockUserToFriend rather than following the ...Result pattern of the others, which
        // matters when implementing that interface.
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供移除黑名单方法
                    EMClient.getInstance().contactManager().removeUserFromBlackList(username);
                    Log.i("将好友移除黑名单-->", "将好友移除黑名单成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatUnBlockUserToFriendListener != null)
                                chatUnBlockUserToFriendListener.unBlockUserToFriend(-1, "成功移除黑名单");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("将好友移除黑名单-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatUnBlockUserToFriendListener != null)
                                chatUnBlockUserToFriendListener.unBlockUserToFriend(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //创建群组
    public void createGroup(final String groupName, final String desc, final String[] allMembers, final String reason, final int maxUsers, final EMGroupManager.EMGroupStyle style, final ChatCreateGroupListener chatCreateGroupListener) {
        // Only the group name is checked. desc, allMembers and reason reach the SDK as given, and
        // any maxUsers and style value is copied into the options without a range check in this
        // method.
        if (TextUtils.isEmpty(groupName)) {
            showToast("群组名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new EMGroupOptions is built per call inside the thread, so concurrent create
                // calls share no option state.
                EMGroupOptions option = new EMGroupOptions();
                option.maxUsers = maxUsers;
                option.style = style;
                try {
                    //创建群组
                    final EMGroup group = EMClient.getInstance().groupManager()
                            .createGroup(groupName, desc, allMembers, reason, option);
                    // The EMGroup returned by the SDK is what the listener receives alongside -1.
                    Log.i("创建群组-->", "创建群组成功");
                    // On failure the group passed on is null.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (chatCreateGroupListener != null)
                                chatCreateGroupListener.createGroupResult(-1, "创建群组成功", group);
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("创建群组-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatCreateGroupListener != null)
                                chatCreateGroupListener.createGroupResult(errorCode,
                                        getErrorMsg(errorCode), null);
                        }
                    });
                }
            }
        }).start();
    }

    //创建公开群，需群主审批
    public void createPublicJoinNeedApprovalGroup(final String groupName,
                                                  final String desc, final ChatCreateGroupListener chatCreateGroupListener) {
        // A fixed-option form of createGroup: no initial members, an empty invite reason, a member
        // limit of 500 and the public-with-approval style. Only the name and description come from
        // the caller. Results reach the same ChatCreateGroupListener with the same codes as
        // createGroup.
        if (TextUtils.isEmpty(groupName)) {
            showToast("群组名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] allMembers = new String[]{};
                String reason = "";
                EMGroupOptions option = new EMGroupOptions();
                // The limit is fixed here; a caller needing a different limit or style has to use
                // createGroup.
                option.maxUsers = 500;
                option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval; // 创建公开群
                try {
                    //调用sdk提供的创建群组的方法
                    final EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName, desc, allMembers, reason, option);
                    Log.i("创建群组-->", "创建群组成功");
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (chatCreateGroupListener != null)
                                chatCreateGroupListener.createGroupResult(-1, "创建群组成功", group);
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("创建群组-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatCreateGroupListener != null)
                                chatCreateGroupListener.createGroupResult(errorCode,
                                        getErrorMsg(errorCode), null);
                        }
                    });
                }
            }
        }).start();
    }

    //群主直接添加群成员
    public void addUsersByManager(final String groupId, final String[] newMembers, final ChatAddUsersToGroupListener chatAddUsersListener) {
        // Besides an empty group id, a null or zero-length member array is rejected with a toast.
        // The SDK is therefore only called with at least one entry, though the entries themselves
        // are not checked.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        if (newMembers == null || newMembers.length == 0) {
            showToast("没有邀请任何成员");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //调用sdk添加群成员方法
                    EMClient.getInstance().groupManager().addUsersToGroup(groupId, newMembers);
                    Log.i("群主邀请人-->", "群主邀请人成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAddUsersListener != null)
                                chatAddUsersListener.addUsersToGroupResult(-1, "发送邀请成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("群主邀请人-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAddUsersListener != null)
                                chatAddUsersListener.addUsersToGroupResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //普通群成员邀请其他成员进群
    public void addUsersByMember(final String groupId, final String[] newMembers, final ChatAddUsersToGroupListener chatAddUsersListener) {
        // Same checks as addUsersByManager. inviteUser's third argument is always null here, so no
        // invitation reason is sent.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        if (newMembers == null || newMembers.length == 0) {
            showToast("没有邀请任何成员");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供群成员邀请他人进群的方法
                    EMClient.getInstance().groupManager().inviteUser(groupId, newMembers, null);
                    Log.i("群成员邀请人-->", "群成员邀请人成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAddUsersListener != null)
                                chatAddUsersListener.addUsersToGroupResult(-1, "发送邀请成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("群成员邀请人-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAddUsersListener != null)
                                chatAddUsersListener.addUsersToGroupResult(errorCode, getErrorMsg(errorCode));

                        }
                    });
                }
            }
        }).start();
    }

    //群主将群成员移除出群聊
    public void removeUserFromGroup(final String groupId, final String username, final ChatRemoveUserFromGroupListener chatRemoveUserFromGroupListener) {
        // Both the group id and the user name must be non-empty. The id is checked first, so when
        // both are empty only the group-id toast appears.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //调用sdk提供的删除群成员方法
                    EMClient.getInstance().groupManager().removeUserFromGroup(groupId, username);
                    Log.i("删除群成员-->", "删除群成员成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatRemoveUserFromGroupListener != null)
                                chatRemoveUserFromGroupListener.removeUserFromGroupResult(-1, "删除群成员成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("删除群成员-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatRemoveUserFromGroupListener != null)
                                chatRemoveUserFromGroupListener.removeUserFromGroupResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //加群申请
    public void joinGroup(final String groupId, final boolean isMembersOnly, final String reason, final ChatJoinGroupListener chatJoinGroupListener) {
        // isMembersOnly chooses the SDK call. When true, applyJoinToGroup is sent with the reason;
        // when false, joinGroup is called and reason is unused. Example: isMembersOnly=false with
        // reason "hi" joins without sending "hi".
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isMembersOnly) {
                        //环信SDK提供申请加群的方法
                        EMClient.getInstance().groupManager().applyJoinToGroup(groupId, reason);
                    } else {
                        //环信SDK提供加入群组的方法
                        EMClient.getInstance().groupManager().joinGroup(groupId);
                    }
                    // Both branches share this one success path, so the listener gets -1 and the
                    // same waiting-for-owner text whichever call ran.
                    Log.i("发送加群申请-->", "发送加群申请成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatJoinGroupListener != null)
                                chatJoinGroupListener.joinGroupResult(-1, "发送加群申请成功，请等待群主确认...");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("发送加群申请-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatJoinGroupListener != null)
                                chatJoinGroupListener.joinGroupResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //同意加群申请
    public void agreeJoinGroup(final String username, final String groupId, final ChatAgreeJoinGroupListener chatAgreeJoinGroupListener) {
        // The parameters come as username then groupId, matching acceptApplication's argument
        // order, but the checks test the group id first. Each string is only tested for emptiness,
        // so swapped arguments pass these checks.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供同意加群申请方法
                    EMClient.getInstance().groupManager().acceptApplication(username, groupId);
                    Log.i("同意加群申请-->", "同意加群申请成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAgreeJoinGroupListener != null)
                                chatAgreeJoinGroupListener.agreeJoinGroupResult(-1, "已同意加群申请");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("同意加群申请-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAgreeJoinGroupListener != null)
                                chatAgreeJoinGroupListener.agreeJoinGroupResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //群成员退群
    public void leaveGroup(final String groupId, final ChatLeaveGroupListener chatLeaveGroupListener) {
        // Needs a non-empty group id. leaveGroup blocks on the server, so it runs on its own
        // thread and reports -1 or the error code on the UI thread.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //调用sdk提供的退出群聊的方法
                    EMClient.getInstance().groupManager().leaveGroup(groupId);
                    Log.i("退出群组-->", "退出群组成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatLeaveGroupListener != null)
                                chatLeaveGroupListener.leaveGroupResult(-1, "退出群组成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("退出群组-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatLeaveGroupListener != null)
                                chatLeaveGroupListener.leaveGroupResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //群主解散群组
    public void destoryGroup(final String groupId, final ChatDestoryGroupListener chatDestoryGroupListener) {
        // Same flow as leaveGroup, but it calls the SDK's destroyGroup and reports through the
        // destory listener.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供解散群组的方法
                    EMClient.getInstance().groupManager().destroyGroup(groupId);
                    Log.i("解散群组-->", "解散群组成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatDestoryGroupListener != null)
                                chatDestoryGroupListener.destoryGroupResult(-1, "解散群组成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("解散群组-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatDestoryGroupListener != null)
                                chatDestoryGroupListener.destoryGroupResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //修改群名称
    public void changeGroupName(final String groupId, final String newName, final ChatChangeGroupNameListener chatChangeGroupNameListener) {
        // Both the id and the new name are required. An empty name is refused with the same toast
        // text createGroup uses for an empty name.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        if (TextUtils.isEmpty(newName)) {
            showToast("群组名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供修改群组名称的方法
                    EMClient.getInstance().groupManager().changeGroupName(groupId, newName);
                    Log.i("修改群名称-->", "修改群名称成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatChangeGroupNameListener != null)
                                chatChangeGroupNameListener.changeGroupNameResult(-1, "修改群名称成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("修改群名称-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatChangeGroupNameListener != null)
                                chatChangeGroupNameListener.changeGroupNameResult(errorCode, getErrorMsg(errorCode));

                        }
                    });
                }
            }
        }).start();
    }

    //修改群描述
    public void changeGroupDescription(final String groupId, final String newDescription,
                                       final ChatChangeGroupDescriptionListener chatChangeGroupDescriptionListener) {
        // createGroup passes desc through unchecked, but this method rejects an empty new
        // description. A description therefore cannot be set to empty through here.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        if (TextUtils.isEmpty(newDescription)) {
            showToast("群组描述不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供修改群描述的方法
                    EMClient.getInstance().groupManager().changeGroupDescription(groupId, newDescription);
                    Log.i("修改群描述-->", "修改群描述成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatChangeGroupDescriptionListener != null)
                                chatChangeGroupDescriptionListener.changeGroupDescriptionResult(-1, "修改群描述成功");

                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("修改群描述-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatChangeGroupDescriptionListener != null)
                                chatChangeGroupDescriptionListener.changeGroupDescriptionResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //屏蔽群消息
    public void blockGroupMsg(final String groupId, final boolean isBlock, final ChatBlockGroupMsgListener
            chatBlockGroupMsgListener) {
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // isBlock picks blockGroupMessage or unblockGroupMessage. It is captured again
                    // on the UI thread to pick the success text. The failure path ignores it, so
                    // errors look identical in both directions.
                    if (isBlock) {
                        //环信SDK提供屏蔽群消息的方法
                        EMClient.getInstance().groupManager().blockGroupMessage(groupId);
                    } else {
                        //环信SDK提供解除屏蔽群消息的方法
                        EMClient.getInstance().groupManager().unblockGroupMessage(groupId);
                    }
                    // This log line uses the blocking wording even when unblocking; the appended
                    // isBlock tells them apart, with false marking an unblock.
                    Log.i("屏蔽群消息-->", "屏蔽群消息成功-->" + isBlock);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatBlockGroupMsgListener != null) {
                                if (isBlock) {
                                    chatBlockGroupMsgListener.blockGroupMsgResult(-1, "屏蔽群消息成功");
                                } else {
                                    chatBlockGroupMsgListener.blockGroupMsgResult(-1, "解除屏蔽群消息成功");
                                }
                            }
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("屏蔽群消息-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatBlockGroupMsgListener != null)
                                chatBlockGroupMsgListener.blockGroupMsgResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //获取网络群组列表
    public void getGroups(final ChatGetGroupsListener chatGetGroupsListener) {
        // Fetches the groups this account has joined from the server on a background thread. The
        // listener gets the list with -1, or null with the error code on failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //从sdk服务器中获取已经加入的群组列表
                    final List<EMGroup> groups = EMClient.getInstance()
                            .groupManager().getJoinedGroupsFromServer();
                    Log.i("获取群组列表-->", "获取群组列表成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatGetGroupsListener != null)
                                chatGetGroupsListener.getGroupsResult(groups, -1, "获取群组列表成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("获取群组列表-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatGetGroupsListener != null)
                                chatGetGroupsListener.getGroupsResult(null, errorCode,
                                        getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();

    }

    //获取指定群信息
    public void getGroup(String groupId, final ChatGetGroupListener chatGetGroupListener) {
        // groupId need not be final because it is used only in this method's body, not inside the
        // anonymous callbacks. No thread is started: asyncGetGroupFromServer reports through the
        // EMValueCallBack below.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        //群信息会从服务器加载
        EMClient.getInstance().groupManager().asyncGetGroupFromServer(groupId,
                new EMValueCallBack<EMGroup>() {
                    @Override
                    public void onSuccess(final EMGroup emGroup) {
                        Log.i("获取群信息-->", "获取群信息成功");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The EMGroup given to onSuccess is handed on unchanged with -1.
                                if (chatGetGroupListener != null)
                                    chatGetGroupListener.getGroupResult(emGroup, -1, "获取群信息成功");
                            }
                        });
                    }

                    @Override
                    public void onError(final int errorCode, String errorMsg) {
                        // The SDK's errorMsg is dropped in favour of getErrorMsg, as in the other
                        // methods, and the group argument is null.
                        Log.i("获取群信息-->", getErrorMsg(errorCode));
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (chatGetGroupListener != null)
                                    chatGetGroupListener.getGroupResult(null, errorCode,
                                            getErrorMsg(errorCode));
                            }
                        });
                    }
                });
    }

    //获取指定群组的黑名单用户列表
    public void getGroupBlockedUsers(final String groupId, final ChatGetGroupBlockedUsersListener
            chatGetGroupBlockedUsersListener) {
        // Only the group id is checked. The server list of blocked members is fetched off the main
        // thread and delivered as the list with -1, or null with the error code.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //从服务器获取群组的黑名单成员列表
                    final List<String> blockedUsers = EMClient.getInstance()
                            .groupManager().getBlockedUsers(groupId);
                    Log.i("获取群组的黑名单用户列表-->", "获取群组的黑名单用户列表成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatGetGroupBlockedUsersListener != null)
                                chatGetGroupBlockedUsersListener.getGroupBlockedUsersResult(
                                        blockedUsers, -1, "获取群组的黑名单用户列表成功");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("获取群组的黑名单用户列表-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatGetGroupBlockedUsersListener != null)
                                chatGetGroupBlockedUsersListener.getGroupBlockedUsersResult(
                                        null, errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();

    }

    //将群成员拉入群组的黑名单
    public void blockUserToGroup(final String groupId, final String username,
                                 final ChatBlockUserToGroupListener chatBlockUserToGroupListener) {
        // Needs both the group id and the user name, checked in that order. blockUser runs on a
        // background thread, and its outcome reaches the listener on the UI thread.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供拉黑某人的方法
                    EMClient.getInstance().groupManager().blockUser(groupId, username);
                    Log.i("将群成员拉入群组的黑名单-->", "将群成员拉入群组的黑名单成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatBlockUserToGroupListener != null)
                                chatBlockUserToGroupListener.blockUserToGroupResult(-1, "成功加入群组黑名单");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("将群成员拉入群组的黑名单-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatBlockUserToGroupListener != null)
                                chatBlockUserToGroupListener.blockUserToGroupResult(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //将用户移除出群组黑名单
    public void unBlockUserToGroup(final String groupId, final String username,
                                   final ChatUnBlockUserToGroupListener chatUnBlockUserToGroupListener) {
        // Reverse of blockUserToGroup with the same two checks. Its listener method is named
        // unBlockUserToGroup rather than following the ...Result pattern.
        if (TextUtils.isEmpty(groupId)) {
            showToast("群组id不能为空");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //环信SDK提供解除某人的黑名单方法
                    EMClient.getInstance().groupManager().unblockUser(groupId, username);
                    Log.i("将用户移除出群黑名单-->", "将用户移除出群黑名单成功");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatUnBlockUserToGroupListener != null)
                                chatUnBlockUserToGroupListener.unBlockUserToGroup(-1, "成功移除群组黑名单");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    Log.i("将用户移除出群黑名单-->", getErrorMsg(errorCode));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatUnBlockUserToGroupListener != null)
                                chatUnBlockUserToGroupListener.unBlockUserToGroup(errorCode, getErrorMsg(errorCode));
                        }
                    });
                }
            }
        }).start();
    }

    //获取未读信息数量
    public int getUnreadMsgCount(String username) {
        // Synchronous and local. getConversation looks the conversation up by user name, and a
        // null result gives 0 rather than an error.
        int unreadMsg = 0;
        EMConversation _conversation = EMClient.getInstance().chatManager()
                .getConversation(username);
        if (_conversation != null) {
            unreadMsg = _conversation.getUnreadMsgCount();
        }
        return unreadMsg;
    }

    //设置消息已读
    public void readMsg(String username) {
        // A no-op when no conversation exists for the name; otherwise every message in that
        // conversation is marked read.
        EMConversation _conversation = EMClient.getInstance().chatManager()
                .getConversation(username);
        if (_conversation != null) {
            _conversation.markAllMessagesAsRead();
        }
    }

    //设置消息已读
    public void readMsg(String username, String messageId) {
        // Marks one message, found by its id, in the named conversation. A missing conversation
        // makes this a no-op.
        EMConversation _conversation = EMClient.getInstance().chatManager()
                .getConversation(username);
        if (_conversation != null) {
            _conversation.markMessageAsRead(messageId);
        }
    }

    //设置所有消息已读
    public void readAllMsg() {
        // Acts on every conversation at once, with no per-user lookup or null check.
        EMClient.getInstance().chatManager().markAllConversationsAsRead();
    }

    //获取聊天记录消息数量
    public int getMsgCount(String username) {
        // Returns getAllMsgCount, or 0 without a conversation. getMsgSize below uses a different
        // SDK call, so the two results need not agree.
        int msgCount = 0;
        EMConversation _conversation = EMClient.getInstance().chatManager()
                .getConversation(username);
        if (_conversation != null) {
            msgCount = _conversation.getAllMsgCount();
        }
        return msgCount;
    }

    //获取已加载的聊天记录消息数量
    public int getMsgSize(String username) {
        int msgSize = 0;
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(username);
        if (conversation != null) {
            // This is the size of the list getAllMessages currently returns for the conversation,
            // or 0 when there is no conversation.
            msgSize = conversation.getAllMessages().size();
        }
        return msgSize;
    }

    //获取会话列表，排除最后一条消息来自指定用户的会话
    public List<EMConversation> getAllEMConversation(String username) {
        // Returns the non-empty conversations whose last message's getUserName differs from
        // username, newest last message first. Example: A last at 300, B at 100, and C last from
        // username at 500 gives [A, B]. TextUtils.equals treats two nulls as equal, so a null
        // username drops only conversations whose last message has a null user name.
        Map<String, EMConversation> emConversationMap = EMClient.getInstance().chatManager().getAllConversations();
        // 排序，加载进来的 conversation 并不是按最后一条消息的时间排序，因需根据最后一条消息的时间进行排序
        List<Pair<Long, EMConversation>> conversationList = new ArrayList<Pair<Long, EMConversation>>();
        // The loop holds the monitor of the map from getAllConversations. Any other code that
        // synchronizes on that same map waits until the filtering is done.
        synchronized (emConversationMap) {
            for (EMConversation conversation : emConversationMap
                    .values()) {
                // 过滤掉messages size为0的conversation
                if (conversation.getAllMessages().size() != 0
                        && !(TextUtils.equals(conversation.getLastMessage().getUserName(), username))) {
                    // The last message's time is read once and stored in the pair. Sorting uses
                    // this snapshot even if a newer message arrives before the sort.
                    conversationList.add(new Pair<Long, EMConversation>(conversation
                            .getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A sort failure is printed and swallowed. The conversations are still returned, in
        // whatever order the list then holds.
        try {
            sortConversationByLastChatTime(conversationList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unwraps the pairs into a new list whose order follows the sorted pairs.
        List<EMConversation> conversationsList = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : conversationList) {
            conversationsList.add(sortItem.second);
        }

        return conversationsList;
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Orders by the stored time, larger first: comparing 100 with 200 returns 1, so the pair
        // at 200 sorts ahead. Equal times return 0, and Collections.sort is stable, so those pairs
        // keep the order the map yielded them.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Comparing with == on longValue and > on the unboxed values avoids comparing Long
                // objects by identity. It also avoids the overflow that casting a difference of
                // two longs to int could cause.
                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    //获取聊天记录
    public List<EMMessage> getAllChatRecord(String username) {
        // Returns null, not an empty list, when no conversation exists, so callers must check for
        // null. Otherwise it returns whatever list getAllMessages gives.
        List<EMMessage> msgArrayList = null;
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(username);
        if (conversation != null) {
            msgArrayList = conversation.getAllMessages();
        }
        return msgArrayList;
    }

    //清空指定会话的聊天记录
    public void clearAllChatRecord(String username) {
        // Uses clearAllMessages on the named conversation when it exists. deleteUserMsg calls
        // deleteConversation instead.
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(username);
        if (conversation != null) {
            conversation.clearAllMessages();
        }
    }

    //删除某一条聊天记录
    public void clearChatRecord(String username, EMMessage deleteMsg) {
        // deleteMsg is read only when the conversation exists. A null deleteMsg then throws
        // NullPointerException, but passes silently when there is no conversation. Removal is by
        // message id, so only the id carried by deleteMsg matters.
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(username);
        if (conversation != null) {
            conversation.removeMessage(deleteMsg.getMsgId());
        }
    }

    //删除聊天记录
    public void deleteUserMsg(String username, boolean isSave) {
        // isSave is forwarded unchanged as deleteConversation's second argument. Unlike the
        // helpers above, no conversation lookup or existence check comes first.
        EMClient.getInstance().chatManager().deleteConversation(username, isSave);
    }

    //保存聊天记录到本地数据库中
    public void saveMsgToDB(List<EMMessage> msgs) {
        // Passes the whole list to importMessages in one call, with no null or empty check here.
        EMClient.getInstance().chatManager().importMessages(msgs);
    }

    /**
     * Maps an SDK error code to Chinese text for listeners and logs. Codes with no case, including
     * the -1 used for success, leave the empty string. Cases mix named EMError constants with bare
     * numbers; Java rejects duplicate case labels at compile time, so adding a bare number equal
     * to a listed constant will not compile.
     */
    public String getErrorMsg(int errorCode) {
        String errorMsg = "";
        // Every case assigns and then breaks, so no code falls through to another code's text.
        switch (errorCode) {
            case 0:
                errorMsg = "无错误";
                break;
            case EMError.GENERAL_ERROR:
                errorMsg = "一般错误";
                break;
            case 2:
                errorMsg = "网络异常";
                break;
            case 100:
                errorMsg = "appkey不正确";
                break;
            case EMError.INVALID_USER_NAME:
                errorMsg = "用户名不正确";
                break;
            case EMError.INVALID_PASSWORD:
                errorMsg = "密码不正确";
                break;
            case 103:
                errorMsg = "url不正确";
                break;
            case EMError.USER_ALREADY_LOGIN:
                errorMsg = "用户已登录";
                break;
            case EMError.USER_NOT_LOGIN:
                errorMsg = "用户未登录";
                break;
            case EMError.USER_AUTHENTICATION_FAILED:
                errorMsg = "用户名或密码错误";
                break;
            case EMError.USER_ALREADY_EXIST:
                errorMsg = "用户已经存在";
                break;
            case EMError.USER_NOT_FOUND:
                errorMsg = "不存在此用户";
                break;
            case 205:
                errorMsg = "用户名不合法";
                break;
            case 206:
                errorMsg = "账户在另外一台设备登录";
                break;
            case 207:
                errorMsg = "账户被删除";
                break;
            case 208:
                errorMsg = "注册失败";
                break;
            case 209:
                errorMsg = "更新用户信息失败";
                break;
            case 211:
                errorMsg = "绑定设备token失败";
                break;
            case 212:
                errorMsg = "解绑设备token失败";
                break;
            case 300:
                errorMsg = "无法访问到服务器";
                break;
            case 301:
                errorMsg = "等待服务器响应超时";
                break;
            case 302:
                errorMsg = "服务器繁忙";
                break;
            case 303:
                errorMsg = "未知的server异常";
                break;
            case 400:
                errorMsg = "文件不存在";
                break;
            case 401:
                errorMsg = "文件不合法";
                break;
            case 402:
                errorMsg = "文件上传失败";
                break;
            case 403:
                errorMsg = "文件下载失败";
                break;
            case 500:
                errorMsg = "消息不合法";
                break;
            case 502:
                errorMsg = "消息发送过快，触发限流";
                break;
            case 503:
                errorMsg = "消息加解密错误";
                break;
            case EMError.GROUP_INVALID_ID:
                errorMsg = "群id不正确";
                break;
            case EMError.GROUP_ALREADY_JOINED:
                errorMsg = "已经加入的群组";
                break;
            case EMError.GROUP_NOT_JOINED:
                errorMsg = "尚未加入此群组";
                break;
            case EMError.GROUP_PERMISSION_DENIED:
                errorMsg = "群组权限不够";
                break;
            case EMError.GROUP_MEMBERS_FULL:
                errorMsg = "群成员已满";
                break;
            case EMError.GROUP_NOT_EXIST:
                errorMsg = "群组不存在";
                break;
            case 700:
                errorMsg = "聊天室id不正确";
                break;
            case 701:
                errorMsg = "已经在此聊天室里";
                break;
            case 702:
                errorMsg = "尚未加入此聊天室";
                break;
            case 703:
                errorMsg = "聊天室权限不够";
                break;
            case 704:
                errorMsg = "聊天室成员已满";
                break;
            case 705:
                errorMsg = "聊天室不存在";
                break;
        }
        return errorMsg;
    }
}
