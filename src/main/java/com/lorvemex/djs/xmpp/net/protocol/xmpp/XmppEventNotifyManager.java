/*
 * Fans XMPP events out to registered UI listeners on the main thread. Any thread hands a LocalData
 * to notifyAllListener, which posts it to a Handler on the application's main looper;
 * handleMessage then passes it to startNotifyUIListener, which picks the Notifymethod method for
 * the event type. Most of those methods call the matching IXmppNotify callback on each listener
 * whose XmppIsCallbackEnable() is true and log the rest. Chat and group messages are first written
 * to SQLite, and an unknown sender or group is fetched over HTTP before the save. The singleton,
 * its listener list and its Notifymethod (with the isbeiti flag and request list) are shared state
 * that clear() tears down.
 */
package com.lorvemex.djs.xmpp.net.protocol.xmpp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.normelor.base.util.Logger;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.actionParser.GetCircleDataParser;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.SimpleMessage;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.ui.base.IXmppNotify;
import com.lorvemex.djs.utils.Dlog;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.pojo.LocalData;
import com.lorvemex.djs.xmpp.utils.log.Mylog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler below is an anonymous inner class holding a reference to this manager, which is the
 * pattern the HandlerLeak lint check reports.
 */
@SuppressLint("HandlerLeak")
public class XmppEventNotifyManager {

	/**
	 * Single dispatcher used by startNotifyUIListener; clear() sets it to null, and handleMessage
	 * checks for that before dispatching.
	 */
	private Notifymethod notifymethod;

	/**
	 * The only message code the handler acts on; any other code falls to the default branch and is
	 * dropped.
	 */
	private final int NOTIFY_UI_XMPP_EVENT_OCCURED = 10086;
	/**
	 * Bound to the application's main looper, so every listener callback and database step started
	 * from handleMessage runs on the UI thread, whichever thread called notifyAllListener.
	 */
	private Handler mHandler = new Handler(
			MyApplication.getInstance().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_UI_XMPP_EVENT_OCCURED:
				LocalData data = (LocalData) msg.obj;

				// A message posted before clear() can still arrive afterwards; by then
				// notifymethod is null and the event is silently discarded instead of reaching a
				// torn-down manager.
				if (notifymethod != null) {
					startNotifyUIListener(data);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Lazily created by getInstence and set back to null by clear(); no locking guards either
	 * step.
	 */
	private static XmppEventNotifyManager instence = null;
	/**
	 * Registered listeners in registration order, which is also the order the callbacks fire in;
	 * contains and remove match by equals.
	 */
	private ArrayList<IXmppNotify> XmpplistenerList = null;

	/**
	 * After clear() the next call builds a fresh manager with an empty listener list, a new
	 * Notifymethod and isbeiti back at false, so listeners must register again.
	 */
	public static XmppEventNotifyManager getInstence() {
		if (instence == null) {
			Mylog.e("XmppEventNotifyManager----------instance");

			instence = new XmppEventNotifyManager();
		}
		return instence;
	}

	/**
	 * Goes through getInstence, so if no instance exists yet one is created only to be emptied and
	 * dropped. Listeners are cleared before the reference is nulled, so a caller still holding the
	 * old instance sees a null list, which the Notifymethod loops check for.
	 */
	public static void clear() {

		Mylog.e("XmppEventNotifyManager----------clear");

		if (getInstence().XmpplistenerList != null) {
			getInstence().XmpplistenerList.clear();
			getInstence().XmpplistenerList = null;
		}
		getInstence().notifymethod = null;
		instence = null;
	}

	/**
	 * Both pieces of state are created here, so registerListener and the dispatch methods can use
	 * them until clear() runs.
	 */
	private XmppEventNotifyManager() {
		XmpplistenerList = new ArrayList<IXmppNotify>();
		notifymethod = new Notifymethod();
	}

	/**
	 * A listener already in the list (by equals) is not added twice, so it gets each callback
	 * once. The item must not be null, because its name is read for the log line.
	 */
	public void registerListener(IXmppNotify item) {
		if (!XmpplistenerList.contains(item)) {
			Mylog.i("register Xmpp Event Listener for "
					+ item.XmppGetItemName());
			XmpplistenerList.add(item);
		}

	}

	/**
	 * Null items and items that were never registered are ignored without error.
	 */
	public void unRegisterListener(IXmppNotify item) {
		if (item != null && XmpplistenerList.contains(item)) {
			Mylog.i("unregister Xmpp Event Listener for "
					+ item.XmppGetItemName());
			XmpplistenerList.remove(item);
		}

	}

	/**
	 * Returns at once; the event is handled later on the main thread, in the order events were
	 * posted. getGroupByGroupIdHttp also calls this to replay a group message once its group is
	 * stored.
	 */
	public void notifyAllListener(LocalData data) {
		Message msg = mHandler.obtainMessage(NOTIFY_UI_XMPP_EVENT_OCCURED);
		msg.obj = data;
		mHandler.sendMessage(msg);
	}

	/**
	 * Returns null rather than an empty list when nobody is registered, so callers must check for
	 * null before iterating.
	 */
	public ArrayList<IXmppNotify> getIXmppEventListeners() {
		return XmpplistenerList.size() > 0 ? XmpplistenerList : null;
	}

	/**
	 * Maps each event type to exactly one Notifymethod call; types without a case do nothing. The
	 * connection, message, receipt and group-creation cases pass the whole LocalData, and the
	 * cases from sendGroupAddMemberBack down pass only data.getIq().
	 */
	private void startNotifyUIListener(LocalData data) {

		switch (data.getType()) {

		case XMPP_CONNECTION_STATE_CHANGED_EVENT:
			notifymethod.notifyConnectionStateChange(data);
			break;
		case XMPP_CONNECTION_ESTABLISHED_EVENT:
			notifymethod.notifyConnectionEstablished(data);
			break;
		case XMPP_CONNECTION_LOST_EVENT:
			notifymethod.notifyConnectionLost(data);
			break;
		case XMPP_AUTH_FAILED_EVENT:
			notifymethod.notifyAuthFailed(data);
			break;

		case XMPP_LOGOUT_SUCCESS_EVENT:
			notifymethod.notifyLogoutEvent(data);
			break;

		case XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT:// 收到新消息后保存数据库
			notifymethod.notifyReceiveNewMessage(data);
			break;

		case XMPP_MESSAGE_BACK_RECEIVE_EVENT:// 收到反馈消息

			notifymethod.notifyReceiveMessageBack(data);
			break;

		case XMPP_GROUPMESSAGE_RECEIVE_EVENT:// 收到新群聊天消息后保存数据库

			notifymethod.notifyGroupMessageRecive(data);
			break;
		case XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT:// 收到反馈消息

			notifymethod.notifyGroupMessageBackRecive(data);
			break;
		case XMPP_GROUPCREATED_BACK_RECEIVE_EVENT:// 收到反馈消息

			notifymethod.notifyCreateGroup(data);
			break;

		// Every case from here to the end hands over only the IQ, so these handlers never see the
		// rest of the LocalData.
		case sendGroupAddMemberBack:// 圈主添加成员通知

			notifymethod.sendGroupAddMemberBack(data.getIq());
			break;
		case sendGroupDeleteMemberBack:// 群主删除成员通知

			notifymethod.sendGroupDeleteMemberBack(data.getIq());
			break;
		case sendGroupQuietBack:// 群主禁言

			notifymethod.sendGroupQuietBack(data.getIq());
			break;
		case sendGroupLeveUpBack:// 升级群的反馈通知

			notifymethod.sendGroupLeveUpBack(data.getIq());
			break;
		case sendGroupHarmastInvitedBack:// 群多条邀请 反馈消息

			notifymethod.sendGroupHarmastInvitedBack(data.getIq());
			break;
		case sendGroupInvitedReBackBack:// 拒绝邀请的反馈消息

			notifymethod.sendGroupInvitedReBackBack(data.getIq());
			break;
		case sendGroupRequestAddBack:// 申请加入群或者取消的反馈通知

			notifymethod.sendGroupRequestAddBack(data.getIq());
			break;
		case sendGroupRequestDealWithBack:// 圈主处理申请反馈通知

			notifymethod.sendGroupRequestDealWithBack(data.getIq());
			break;
		case sendGroupGetOfflinMessageBack:// 获取离线消息反馈通知

			notifymethod.sendGroupGetOfflinMessageBack(data.getIq());
			break;
		case sendGroupMakeFriendBack:// 发送添加好友的消息

			notifymethod.sendGroupMakeFriendBack(data.getIq());
			break;
		case sendGroupAgreeFriendBack:// 同意别人加自己好友消息

			notifymethod.sendGroupAgreeFriendBack(data.getIq());
			break;
		case sendGroupDeleteFriendBack:// 删除好友消息

			notifymethod.sendGroupDeleteFriendBack(data.getIq());
			break;

		case NOTIFY_joinrequest:// 请求加入圈子通知通知

			notifymethod.ReciverNOTIFY_joinrequest(data.getIq());
			break;
		case NOTIFY_requestprocess:// 请求加入圈子请求受理结果

			notifymethod.ReciverNOTIFY_requestprocess(data.getIq());
			break;
		case NOTIFY_invite:// 邀请加入圈子通知

			notifymethod.ReciverNOTIFY_invite(data.getIq());
			break;
		case NOTIFY_inviteprocess:// 邀请处理结果通知

			notifymethod.ReciverNOTIFY_inviteprocess(data.getIq());
			break;
		case NOTIFY_personalrequest:// 添加好友通知

			notifymethod.ReciverNOTIFY_personalrequest(data.getIq());
			break;
		case NOTIFY_personalrequestagree:// 同意加好友反馈通知

			notifymethod.ReciverNOTIFY_personalrequestagree(data.getIq());
			break;
		case NOTIFY_personalrequestrefuse:// 拒绝别人的好友请求

			notifymethod.ReciverNOTIFY_personalrequestrefuse(data.getIq());
			break;
		case NOTIFY_personalrequestdelete:// 被好友删除通知

			notifymethod.ReciverNOTIFY_personalrequestdelete(data.getIq());
			break;
		case GROUPCHATNOTIFY:// 群组各种反馈

			notifymethod.ReciverGroupChatNotify(data.getIq());
			break;
		case getGroupOfflineMessageNumble:// 查询有几个离线群消息通知

			notifymethod.getGroupOfflineMessageNumbleBack(data.getIq());
			break;
		case getGroupOfflineMessage:// 获取离线群消息通知

			notifymethod.getGroupOfflineMessageBack(data.getIq());
			break;
		}

	}

	/**
	 * Does the work for each event type. The shared pattern is one loop over XmpplistenerList that
	 * calls the matching callback when XmppIsCallbackEnable() is true and otherwise logs.
	 * Callbacks must not register or unregister listeners, because the for-each over the ArrayList
	 * would then throw ConcurrentModificationException.
	 */
	private class Notifymethod implements iNotifymethod {

		/**
		 * Set to true only by notifyConnectionLost on a "conflict" error and never reset here. It
		 * returns to false only when clear() drops the manager and a new Notifymethod is built.
		 * While true, it stops the delayed re-login below.
		 */
		boolean isbeiti = false;

		@Override
		public void notifyConnectionStateChange(final LocalData data) {
			System.out.println("当前链接状态>>>>>>>>>>>>>>>>"
					+ data.getNewConnectionState().toString());
			// Compares the state's string form, so it only matches a state whose toString() is
			// exactly "XMPP_STATE_IDLE".
			if (data.getNewConnectionState().toString().equals("XMPP_STATE_IDLE")) {

				// Each IDLE event starts its own thread, so two IDLE events within ten seconds
				// lead to two login attempts.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(10000);
							// The flag is read after the 10000 ms sleep, so a conflict reported
							// during the wait still cancels this login.
							if (isbeiti == false) {
								LoginUtils
										.getInstance(MyApplication.getInstance())
										.login();
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					};
				}.start();

			}

			// Listeners are told about the state change straight away, whether or not a re-login
			// was scheduled above.
			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppConnectStateChangedEvent(
								data.getNewConnectionState(),
								data.getLastConnectionState());
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}
		}

		@Override
		public void notifyConnectionEstablished(LocalData data) {
			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppLoginedEvent(data);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}
		}

		/**
		 * Informs no listener. It only reacts when the error text contains "conflict", and it
		 * reads getErrorMessage() without a null check, so the event must carry a message.
		 */
		@Override
		public void notifyConnectionLost(LocalData data) {

			if (data.getErrorMessage().contains("conflict")) {
				isbeiti = true;
				Mylog.i(" 被踢下线了 ");
				MyApplication.getInstance().beiti();
			}
		}

		@Override
		public void notifyAuthFailed(LocalData data) {
			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppAuthFailedEvent(data.getErrorMessage());
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}
		}

		@Override
		public void notifyLogoutEvent(LocalData data) {
			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppLogoutEvent();
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}
		}

		/**
		 * A known sender gets the message saved and delivered right away. An unknown sender defers
		 * both to getUserBean's HTTP callback, so the message reaches listeners only after that
		 * request succeeds.
		 */
		@Override
		public void notifyReceiveNewMessage(final LocalData data) {// 收到新消息后保存数据库 ，并通知刷新
			com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message msg = data
					.getMessage();
			// Copies text, parties, date and type from the wire message; the media URLs, duration
			// and id are added by the setters below, since the constructor does not take them.
			final ChatMessage cMsg = new ChatMessage(msg.getFrom(),
					msg.getTo(), msg.getBody(), msg.getDate(), msg.getType(),
					"", msg.getBob(), false, true);

			cMsg.setImageUrl(msg.getImageUrl());
			cMsg.setVoiceUrl(msg.getVoiceUrl());
			cMsg.setVideoUrl(msg.getVideoUrl());
			cMsg.setDuration(msg.getDuration());
			cMsg.setMessageId(msg.getMsgId());
			// 此处数据库查找是否存在该联系人信息 有则保存 无则 获取用户信息接口 成功之后刷新好友并保存信息
			final UserBean fromuser = SQLiteDBService.getInstence()
					.getUserBeanByUserjId(cMsg.getFromuser());
			System.out.println("fromuser>>>>>>>>>>>>>>>>>>>>>>>>" + fromuser);
			System.out.println("getFromuser>>>>>>>>>>>>>>>>>>>>>>>>"
					+ cMsg.getFromuser());

			// The sender is looked up by the full id from getFromuser, but the HTTP fetch below
			// uses getFromuserUid.
			if (fromuser == null) {
				System.out.println("fromuser  null>>>>>>>>>>>>>>>>>>>>>>>>");
				// Each message from an unknown sender fetches its profile, also after an earlier
				// fetch has failed.
				getUserBean(data, cMsg.getFromuserUid(), cMsg);
			} else {

				// The message is stored before any listener runs, so a listener that reloads from
				// the database already sees it.
				SQLiteDBService.getInstence().saveChatMessage(cMsg, fromuser);
				if (XmpplistenerList != null) {
					for (IXmppNotify b : XmpplistenerList) {
						System.out.println(b.toString() + ">>>>>>>>>>>>>>>>>>>>>>>>");
						if (b.XmppIsCallbackEnable()) {
							System.out.println(b.toString() + " is coming >>>>>>>>>>>>>");
							// tongzhi runs inside the loop, once for each enabled listener; with
							// two enabled listeners it runs twice for one message, and with none
							// it does not run.
							MyApplication.getInstance().tongzhi(
									cMsg.getMessage(),
									fromuser.getName()
											+ ":"
											+ cMsg.getMessage());
							b.XmppOnNewMessageArrivedEvent(data.getMessage(),
									cMsg);
						} else {
							Mylog.i("ignore notify " + b.XmppGetItemName());
						}
					}

				}
			}

		}

		/**
		 * Collects every group-info request started by getGroupByGroupIdHttp; nothing in this
		 * class removes entries.
		 */
		public List<BaseRequest> requestList = null;
		/**
		 * Overwritten by each lookup. Each callback keeps its own groupId and ldata, so
		 * overlapping lookups do not mix results.
		 */
		private AsyncHttpPost httpPost;

		/**
		 * Posts uid plus the device, time and sign values from NetTools.getmap and the stored
		 * token to shortvcard.action. On success it saves a minimal UserBean, saves the message
		 * and notifies listeners the same way as the known-sender path.
		 */
		private void getUserBean(final LocalData ldata, String uid,
				final ChatMessage cMsg) {
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools
					.getmap(MyApplication.getInstance());
			requestParams.put("uid", uid);
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			requestParams.put("token", MyApplication.getInstance()
					.getPerferceMap().get("token"));

			HttpRestClient.getHttpShortCard(MyApplication.getInstance(),
					"shortvcard.action", requestParams,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Logger.d("getUserBean", "shortvcard.action==" + response.toString());
							try {

								final UserBean fromuser=new UserBean();
								// getJSONObject and getString throw JSONException when "data",
								// "uid", "smallavatar" or "name" is missing; the catch then only
								// prints, so the message is neither saved nor delivered.
								JSONObject obj = response.getJSONObject("data");
								String uid = obj.getString("uid");
								String smallavatar = obj
										.getString("smallavatar");
								String name = obj.getString("name");
								fromuser.setUid(uid);
								fromuser.setSmallavatar(smallavatar);
								fromuser.setName(name);
								// The user row is written before the message, so the sender is
								// known when the message is stored and when the next message from
								// this uid arrives.
								SQLiteDBService.getInstence().saveUserBean(fromuser);
								SQLiteDBService.getInstence().saveChatMessage(
										cMsg, fromuser);
								if (XmpplistenerList != null) {
									for (IXmppNotify b : XmpplistenerList) {
										System.out
												.println(b.toString()
														+ ">>>>>>>>>>>>>>>>>>>>>>>>");
										if (b.XmppIsCallbackEnable()) {
											System.out.println(b.toString()
													+ " is coming >>>>>>>>>>>>>");
											MyApplication
													.getInstance()
													.tongzhi(
															cMsg.getMessage(),
															fromuser.getName()
																	+ ":"
																	+ cMsg.getMessage());
											b.XmppOnNewMessageArrivedEvent(
													ldata.getMessage(),
													cMsg);
										} else {
											Mylog.i("ignore notify "
													+ b.XmppGetItemName());
										}
									}

								}
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						
						

					

					});

		}

		/**
		 * The event carries no data to listeners; XmppOnMessageReceipt takes no arguments.
		 */
		@Override
		public void notifyReceiveMessageBack(LocalData data) {
			// 接受到反馈信息 提示反馈功能
			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppOnMessageReceipt();
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}
		}

		/**
		 * A group found in the database gets the message saved and delivered at once. An unknown
		 * group triggers getGroupByGroupIdHttp, and the message is handled again only after that
		 * lookup succeeds and re-posts the event.
		 */
		@Override
		public void notifyGroupMessageRecive(LocalData data) {

			
			Log.e("收到新群聊天消息后保存数据库 ", ">>>>>>>>收到新群聊天消息后保存数据库 ");
			final GroupMessage gmsg = data.getGmsg();

			Log.e("收到新群聊天消gmsg ", gmsg.toString());
			// 获取群对象
			Group group = SQLiteDBService.getInstence().getMyGroupBygroupId(
					gmsg.getGroupId());
			if (group == null) {

				// Each message for an unknown group looks the group up, also after an earlier
				// lookup has failed.
				getGroupByGroupIdHttp(data, gmsg.getGroupId());
			} else {
				// Saved before the loop, as for one-to-one messages, so listeners can read it back
				// from SQLite.
				SQLiteDBService.getInstence().saveGroupMessageByMsg(gmsg, group);

				if (XmpplistenerList != null) {
					for (IXmppNotify b : XmpplistenerList) {
						if (b.XmppIsCallbackEnable()) {
							// Like the chat path, this runs once per enabled listener. The preview
							// prefix comes from gmsg.getGcb_newName(), not from the stored group.
							MyApplication.getInstance().tongzhi(
									gmsg.getMsg_text(),
									gmsg.getGcb_newName() + ":"
											+ gmsg.getMsg_text());
							
							b.XmppOnNewGroupMessageArrivedEvent(data.getGmsg());
							
							
						} else {
							Mylog.i("ignore notify " + b.XmppGetItemName());
						}
					}

				}

			}
		}

		/**
		 * Sends gid, the stored uid and token and the base parameters to groupinfo.action on the
		 * shared thread pool, with GetCircleDataParser turning the reply into a Group.
		 */
		private void getGroupByGroupIdHttp(final LocalData ldata,
				final String groupId) {
			List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
			requestparam.add(new RequestParameter("gid", groupId));
			requestparam.add(new RequestParameter("uid",
					MyApplication.getInstance().getPerferceMap()
							.get("uid")));
			requestparam.add(new RequestParameter("token",
					MyApplication.getInstance().getPerferceMap()
							.get("token")));
			requestparam.addAll(NetTools.getRequestBaseParams(MyApplication
					.getInstance()));
			httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, MyApplication.getInstance(),
					new GetCircleDataParser(), NetTools.makeUrl("groupinfo.action"),
					requestparam, new RequestResultCallback() {
						@Override
						public void onSuccess(Object a) {
							Group group = (Group) a;
							if (group != null) {
								// The lookup id is written onto the parsed group before saving, so
								// the stored group carries the id that the replayed event will
								// query.
								group.setGroupId(groupId);
								SQLiteDBService.getInstence().saveMyGroup(group);
								// Replays the original LocalData through the handler.
								// notifyGroupMessageRecive then runs again, and if the group is
								// now found the message is saved and delivered.
								notifyAllListener(ldata);
							}
						}

						@Override
						public void onFail(Exception e) {
							Dlog.i("info", "FraSimplenessPersonal fail==" + e.toString());
						}

						@Override
						public void onError(Object a) {
							Dlog.i("info", "FraSimplenessPersonal error=="
									+ a.toString());
						}
					});
			DefaultThreadPool.getInstance().execute(httpPost);
			// The request is already running on the pool when it is recorded here.
			requestList.add(httpPost);
		}

		@Override
		public void notifyGroupMessageBackRecive(LocalData data) {
			// 接受到反馈信息 提示反馈功能
			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppOnGroupMessageReceipt();
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		/**
		 * The list must exist before the first group lookup, because getGroupByGroupIdHttp appends
		 * to it without a null check.
		 */
		public Notifymethod() {
			requestList = new ArrayList<BaseRequest>();

		}

		/**
		 * Passes the IQ reply on; the LocalData itself is not handed to listeners.
		 */
		@Override
		public void notifyCreateGroup(LocalData data) {
			// 接受到反馈信息 提示反馈功能

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppOnCreateGroupReceipt(data.getIq());
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}
		}

		/**
		 * This method and the group and friend IQ handlers after it, down to
		 * sendGroupDeleteFriendBack, forward the IQ unchanged to the same-named IXmppNotify
		 * method.
		 */
		@Override
		public void sendGroupAddMemberBack(IQ iq) {
			// 收到圈主添加成员通知
			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupAddMemberBack(iq);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void sendGroupDeleteMemberBack(IQ mMessage) {
			// 收到群主删除成员反馈通知
			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupDeleteMemberBack(mMessage);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void sendGroupQuietBack(IQ mMessage) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupQuietBack(mMessage);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}
		}

		@Override
		public void sendGroupLeveUpBack(IQ mMessage) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupLeveUpBack(mMessage);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void sendGroupHarmastInvitedBack(IQ mMessage) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupHarmastInvitedBack(mMessage);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void sendGroupInvitedReBackBack(IQ mMessage) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupInvitedReBackBack(mMessage);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void sendGroupRequestAddBack(IQ mMessage) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupRequestAddBack(mMessage);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void sendGroupRequestDealWithBack(IQ mMessage) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupRequestDealWithBack(mMessage);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void sendGroupGetOfflinMessageBack(IQ mMessage) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupGetOfflinMessageBack(mMessage);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void sendGroupMakeFriendBack(IQ mMessage) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupMakeFriendBack(mMessage);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void sendGroupAgreeFriendBack(IQ mMessage) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupAgreeFriendBack(mMessage);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void sendGroupDeleteFriendBack(IQ mMessage) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupDeleteFriendBack(mMessage);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		/**
		 * Unlike the plain forwarders, each listener whose callbacks are disabled triggers
		 * noreadpreferencescicle and isnoreadquanzi. With three disabled listeners both run three
		 * times; with no listeners registered they do not run.
		 */
		@Override
		public void ReciverNOTIFY_joinrequest(IQ iq) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_joinrequest(iq);
					} else {
						MyApplication.getInstance().noreadpreferencescicle();
						MyApplication.getInstance().isnoreadquanzi();

						Mylog.i("ignore notify2 " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void ReciverNOTIFY_requestprocess(IQ iq) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_requestprocess(iq);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		/**
		 * Same disabled-listener extra work as ReciverNOTIFY_joinrequest, counted once per
		 * disabled listener.
		 */
		@Override
		public void ReciverNOTIFY_invite(IQ iq) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_invite(iq);
					} else {
						MyApplication.getInstance().noreadpreferencescicle();
						MyApplication.getInstance().isnoreadquanzi();

						Mylog.i("ignore notify1 " + b.XmppGetItemName());
					}
				}

			}

		}

		@Override
		public void ReciverNOTIFY_inviteprocess(IQ iq) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_inviteprocess(iq);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		/**
		 * Each disabled listener triggers noreadpreferencesfriend and isnoread instead of the
		 * circle pair used by the join and invite handlers.
		 */
		@Override
		public void ReciverNOTIFY_personalrequest(IQ iq) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_personalrequest(iq);
					} else {
						MyApplication.getInstance().noreadpreferencesfriend();
						MyApplication.getInstance().isnoread();

						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		/**
		 * Each disabled listener triggers upcontactslist, so the call count equals the number of
		 * disabled listeners.
		 */
		@Override
		public void ReciverNOTIFY_personalrequestagree(IQ iq) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_personalrequestagree(iq);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
						MyApplication.getInstance().upcontactslist();
					}
				}

			}

		}

		@Override
		public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_personalrequestrefuse(iq);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
						MyApplication.getInstance().upcontactslist();

					}
				}

			}

		}

		/**
		 * Disabled listeners print the IQ's id, from, to and full text, then trigger
		 * upcontactslist, once per disabled listener.
		 */
		@Override
		public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_personalrequestdelete(iq);
					} else {
						System.out
								.println("这里是别人把我删除了  我接到的回调；这个方法会通知我 我被别人删除了");

						System.out.println("这是getid>>>>>>>" + iq.getId());
						System.out.println("这是getFrom>>>>>>>" + iq.getFrom());
						System.out.println("这是getTo>>>>>>>" + iq.getTo());
						System.out.println("这是iq>>>>>>>" + iq.toString());
						Mylog.i("ignore notify " + b.XmppGetItemName());
						MyApplication.getInstance().upcontactslist();
					}
				}

			}

		}

		@Override
		public void ReciverGroupChatNotify(IQ iq) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverGroupChatNotify(iq);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		/**
		 * The database and offlineGroup_map are updated first, even when no listener is
		 * registered, so listeners already see the stored counts.
		 */
		@Override
		public void getGroupOfflineMessageNumbleBack(IQ iq) {

			// The IQ must carry a non-null list; an empty list skips the loop and listeners are
			// still notified.
			ArrayList<SimpleMessage> smList = iq.getSmList();
			for (int i = 0; i < smList.size(); i++) {
				SimpleMessage sm = smList.get(i);
				// Keyed by message id, so two entries with ids A and B add two "true" entries and
				// make two count writes; a repeated id just overwrites its map entry.
				MyApplication.getInstance().offlineGroup_map.put(sm.getId(),
						"true");
				SQLiteDBService.getInstence().setGroupOffLineNumble(sm);
			}

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.getGroupOfflineMessageNumbleBack(iq);
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

		/**
		 * The IQ is logged only after an enabled listener has handled it.
		 */
		@Override
		public void getGroupOfflineMessageBack(IQ iq) {

			if (XmpplistenerList != null) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.getGroupOfflineMessageBack(iq);
						
					Log.e("b.XmppGetItemName()>>>>>>>>>getGroupOfflineMessageBack(IQ iq)", iq.toString());
					} else {
						Mylog.i("ignore notify " + b.XmppGetItemName());
					}
				}

			}

		}

	}

	/**
	 * Contract implemented by Notifymethod, with one method for each event type that
	 * startNotifyUIListener handles; its signatures show which events carry the whole LocalData
	 * and which only an IQ.
	 */
	public interface iNotifymethod {
		void notifyConnectionStateChange(LocalData data);

		void notifyConnectionEstablished(LocalData data);

		void notifyConnectionLost(LocalData data);

		void notifyAuthFailed(LocalData data);

		void notifyLogoutEvent(LocalData data);

		void notifyReceiveNewMessage(LocalData data);

		void notifyReceiveMessageBack(LocalData data);

		void notifyGroupMessageRecive(LocalData data);

		void notifyGroupMessageBackRecive(LocalData data);

		void notifyCreateGroup(LocalData data);

		void sendGroupAddMemberBack(IQ mMessage);

		void sendGroupDeleteMemberBack(IQ mMessage);

		void sendGroupQuietBack(IQ mMessage);

		void sendGroupLeveUpBack(IQ mMessage);

		void sendGroupHarmastInvitedBack(IQ mMessage);

		void sendGroupInvitedReBackBack(IQ mMessage);

		void sendGroupRequestAddBack(IQ mMessage);

		void sendGroupRequestDealWithBack(IQ mMessage);

		void sendGroupGetOfflinMessageBack(IQ mMessage);

		void sendGroupMakeFriendBack(IQ mMessage);

		void sendGroupAgreeFriendBack(IQ mMessage);

		void sendGroupDeleteFriendBack(IQ mMessage);

		void ReciverNOTIFY_joinrequest(IQ iq);

		void ReciverNOTIFY_requestprocess(IQ iq);

		void ReciverNOTIFY_invite(IQ iq);

		void ReciverNOTIFY_inviteprocess(IQ iq);

		void ReciverNOTIFY_personalrequest(IQ iq);

		void ReciverNOTIFY_personalrequestagree(IQ iq);

		void ReciverNOTIFY_personalrequestrefuse(IQ iq);

		void ReciverNOTIFY_personalrequestdelete(IQ iq);

		void ReciverGroupChatNotify(IQ iq);

		void getGroupOfflineMessageNumbleBack(IQ iq);

		void getGroupOfflineMessageBack(IQ iq);

	}

}
