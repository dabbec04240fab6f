/*
 * Routes long-link pushes for live rooms to per-room listeners keyed by scid. The constructor
 * subscribes to LongLinkDispatcher for command 200 (decoded gift messages) and for 600, 601 and
 * 1105 (raw bytes parsed here into enter, leave and cabin-entry events). Gifts from other members
 * are enriched from giftCache, then handed to GiftDispatcher and ListenerHub. User events go
 * straight to the room's listeners through notifyUserEnter. addListener also registers the shared
 * gift-module listener with GiftDispatcher, whose onRoomGift turns a RoomGiftBean into an
 * IMGiftBean and delivers it through notifyGift.
 */
package com.valvivio.im.dispatch;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.yixia.base.json.GsonFactory;
import com.valvivio.gift.dispatcher.GiftDispatcher;
import com.valvivio.gift.bean.BaseGiftBean;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.listener.GiftListener;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.im.bean.RedGiftBean;
import com.valvivio.im.bean.UserBean;
import com.yzb.msg.bo.GiftMessage;
import com.yzb.msg.bo.InLiveRoomCabinMsg;
import com.yzb.msg.bo.InLiveRoomMsg;
import com.yzb.msg.bo.LogoutLiveRoomMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

public class LiveRoomMessageManager {
	
	private static LiveRoomMessageManager instance;
	private Gson gson = GsonFactory.getGson();
	/**
	 * One instance serves every room: addListener registers it with GiftDispatcher per scid, and
	 * the scid inside each RoomGiftBean decides which room's listeners notifyGift reaches.
	 */
	private GiftListener giftListener = new GiftListener() {
		@Override
		public void onRoomGift(RoomGiftBean roomGiftBean) {
			if (roomGiftBean != null) {
				IMGiftBean imGiftBean = new IMGiftBean();
				imGiftBean.setNatvieGift(roomGiftBean.isSelfSent());
				imGiftBean.setAnimation(roomGiftBean.getAnimation());
				imGiftBean.setCombonum(roomGiftBean.getCombonum());
				// The gift id is copied only when a GiftBean is attached; after a cache miss in
				// the command-200 handler, it is left unset.
				if (roomGiftBean.getGiftBean() != null) {
					imGiftBean.setGiftid(roomGiftBean.getGiftBean().getGiftid());
				}
				imGiftBean.setNickname(roomGiftBean.getNickname());
				imGiftBean.setAvatar(roomGiftBean.getAvatar());
				imGiftBean.setLevel(roomGiftBean.getLevel());
				imGiftBean.setYtypevt(roomGiftBean.getYtypevt());
				imGiftBean.setGoldcoins(roomGiftBean.getGoldcoins());
				imGiftBean.setAmount(roomGiftBean.getAmount());
				imGiftBean.setSenderGender(roomGiftBean.getSenderGender());
				imGiftBean.setGiftBean(roomGiftBean.getGiftBean());
				imGiftBean.setMemberid(roomGiftBean.getMemberid());
				notifyGift(roomGiftBean.getScid(), imGiftBean);
			}
		}
	};
	/**
	 * A RawCmdListener, so its message class is null and LongLinkDispatcher passes undecoded
	 * bytes, which are parsed here with each command's own protobuf type. Any parse or conversion
	 * exception, such as a non-numeric memberid, is printed and that event is dropped.
	 */
	private LongLinkDispatcher.RawCmdListener pushListener = new LongLinkDispatcher.RawCmdListener() {
		@Override
		public void onMessage(int cmdId, byte[] data) {
			if (cmdId == 600) {
				try {
					InLiveRoomMsg.InLiveRoomMsgRequest msg = InLiveRoomMsg.InLiveRoomMsgRequest.parseFrom(data);
					notifyUserEnter(msg.getScid(), toUserBeanFromInRoom(msg), 1, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (cmdId == 601) {
				try {
					LogoutLiveRoomMsg.LogoutLiveRoomMsgRequest msg = LogoutLiveRoomMsg.LogoutLiveRoomMsgRequest.parseFrom(data);
					// Leave events pass online 0, which notifyUserEnter reports as false; enter
					// events pass 1 (true).
					notifyUserEnter(msg.getScid(), toUserBeanFromLogout(msg), 0, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (cmdId == 1105) {
				try {
					// One cabin push carries an array, and each entry becomes its own notification
					// with isHasRoom false. An exception part way through ends the loop: earlier
					// entries are already delivered and later ones are lost.
					InLiveRoomCabinMsg.InLiveRoomCabinMsgArrayRequest msgArr = InLiveRoomCabinMsg.InLiveRoomCabinMsgArrayRequest.parseFrom(data);
					List<InLiveRoomCabinMsg.InLiveRoomCabinMsgRequest> list = msgArr.getCabinsList();
					for (InLiveRoomCabinMsg.InLiveRoomCabinMsgRequest request : list) {
						notifyUserEnter(request.getScid(), toUserBeanFromCabin(request), 1, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	private Map<String, List<com.valvivio.im.handler.GiftListener>> listenerMap;
	/**
	 * Starts empty and is replaced wholesale by loadGifts; until that happens, every lookup in the
	 * gift handler returns null.
	 */
	private SparseArray<GiftBean> giftCache;

	public static synchronized LiveRoomMessageManager getInstance() {
		if (instance == null) {
			instance = new LiveRoomMessageManager();
		}
		return instance;
	}

	private LiveRoomMessageManager() {
		listenerMap = new HashMap<String, List<com.valvivio.im.handler.GiftListener>>();
		giftCache = new SparseArray<GiftBean>();
		LongLinkDispatcher.CmdListener<GiftMessage.GiftMessageRequest> giftCmd = new LongLinkDispatcher.CmdListener<GiftMessage.GiftMessageRequest>() {
			@Override
			public void onMessage(int cmdId, GiftMessage.GiftMessageRequest msg) {
				if (msg != null) {
					// Compares as strings. With a current member id of 42, String.valueOf gives
					// "42", so a message whose memberid is "42" is skipped, while an empty
					// memberid is always processed.
					if (!TextUtils.isEmpty(msg.getMemberid()) && msg.getMemberid().equals(String.valueOf(MemberBean.getInstance().getMemberid()))) {
						//没必要处理自己的礼物通知
					} else {
						RoomGiftBean giftBean = new RoomGiftBean(msg);
						// A hit is the cached GiftBean object itself, so the group name and level
						// written next remain on that shared object for later gifts.
						GiftBean giftInfo = giftCache.get(giftBean.getGiftid());
						if (giftInfo != null) {
							giftInfo.setGroup_name(msg.getGroupName());
							giftInfo.setGroup_level(msg.getGroupLevel());
						}
						giftBean.setGiftBean(giftInfo);
						GiftDispatcher.getInstance().dispatchGift(giftBean);
						ListenerHub.getInstance().notifyListeners(giftBean.getScid(), giftBean.getGoldcoins());
					}
				}
			}

			@Override
			public Class getMessageClass() {
				return GiftMessage.GiftMessageRequest.class;
			}
		};
		// These four registrations run once, when the singleton is first created.
		LongLinkDispatcher.getInstance().addListener(200, giftCmd);
		LongLinkDispatcher.getInstance().addListener(601, pushListener);
		LongLinkDispatcher.getInstance().addListener(600, pushListener);
		LongLinkDispatcher.getInstance().addListener(1105, pushListener);
	}

	/**
	 * Swaps in the database map. Gifts arriving before this call get a null GiftBean.
	 */
	public void loadGifts(Context context) {
		giftCache = GiftDatabase.getInstance(context).getGiftMap();
	}
	
	/**
	 * Registers this.giftListener with GiftDispatcher on every call, before the local duplicate
	 * check; the local list then holds each room listener once, compared by reference.
	 */
	public synchronized void addListener(String scid, com.valvivio.im.handler.GiftListener giftListener) {
		GiftDispatcher.getInstance().addListener(scid, this.giftListener);
		List<com.valvivio.im.handler.GiftListener> list = listenerMap.get(scid);
		if (list == null) {
			list = new ArrayList<com.valvivio.im.handler.GiftListener>();
			listenerMap.put(scid, list);
		}
		for (com.valvivio.im.handler.GiftListener listener : list) {
			if (listener == giftListener) {
				return;
			}
		}
		list.add(giftListener);
	}
	
	/**
	 * Unregisters the shared gift listener for scid on each call. It then drops the room listener,
	 * and the scid entry once its list is empty.
	 */
	public synchronized void removeListener(String scid, com.valvivio.im.handler.GiftListener giftListener) {
		GiftDispatcher.getInstance().removeListener(scid, this.giftListener);
		List<com.valvivio.im.handler.GiftListener> list = listenerMap.get(scid);
		if (list != null) {
			for (Iterator<com.valvivio.im.handler.GiftListener> iter = list.iterator(); iter.hasNext();) {
				com.valvivio.im.handler.GiftListener listener = iter.next();
				if (listener == giftListener) {
					iter.remove();
				}
			}
			if (list.size() == 0) {
				listenerMap.remove(scid);
			}
		}
	}
	
	/**
	 * online is an int flag: 1 reports true, any other value false. Listeners run on the calling
	 * thread while this object's lock is held.
	 */
	private synchronized void notifyUserEnter(String scid, UserBean userBean, int online, boolean isHasRoom) {
		List<com.valvivio.im.handler.GiftListener> list = listenerMap.get(scid);
		if (list != null) {
			for (com.valvivio.im.handler.GiftListener listener : list) {
				listener.onUserUpdate(userBean, isHasRoom, online == 1);
			}
		}
	}
	
	public synchronized void notifyGift(String scid, BaseGiftBean rgb) {
		// The try wraps the whole loop, so an exception from one listener is printed and the
		// listeners after it are skipped.
		try {
			List<com.valvivio.im.handler.GiftListener> list = listenerMap.get(scid);
			if (list != null) {
				for (com.valvivio.im.handler.GiftListener listener : list) {
					// A bean that is neither IMGiftBean nor RedGiftBean reaches no listener; the
					// gift-module path above always passes an IMGiftBean, which lands in onImGift.
					if (rgb instanceof IMGiftBean) {
						listener.onImGift(rgb);
					}
					if (rgb instanceof RedGiftBean) {
						listener.onGift(rgb);
					}
				}
			}}catch (Exception e){e.printStackTrace();}
	}

	private UserBean toUserBeanFromCabin(InLiveRoomCabinMsg.InLiveRoomCabinMsgRequest msgRequest) {
		UserBean userBean = new UserBean();
		userBean.setScid(msgRequest.getScid());
		// memberid arrives as text and is parsed only when non-empty, e.g. "1001" becomes 1001L.
		// Non-numeric text throws, and pushListener's catch handles it.
		if (!TextUtils.isEmpty(msgRequest.getMemberid())) {
			userBean.setMemberid(Long.valueOf(msgRequest.getMemberid()));
		}
		userBean.setAvatar(msgRequest.getAvatar());
		userBean.setDesc(msgRequest.getDesc());
		userBean.setLevel(msgRequest.getLevel());
		userBean.setNickname(msgRequest.getNickname());
		userBean.setYtypename(msgRequest.getYtypename());
		userBean.setYtypevt(msgRequest.getYtypevt());
		userBean.setIsAnnoy(msgRequest.getIsAnnoy());
		userBean.setMsgFrom(msgRequest.getMsgFrom());
		userBean.setNobleLevel(msgRequest.getNobleLevel());
		userBean.setInroomtype(msgRequest.getInroomType());
		userBean.setMtype(msgRequest.getMtype());
		// The long online counts are narrowed by an int cast, keeping only the low 32 bits of
		// values above Integer.MAX_VALUE.
		userBean.setOnline((int) msgRequest.getOnline());
		userBean.setOnlines((int) msgRequest.getOnlines());
		// score is also text: an empty value leaves it unset, and "3.5" becomes 3.5.
		if (!TextUtils.isEmpty(msgRequest.getScore())) {
			userBean.setScore(Double.parseDouble(msgRequest.getScore()));
		}
		userBean.setSex(msgRequest.getSex());
		return userBean;
	}

	private UserBean toUserBeanFromInRoom(InLiveRoomMsg.InLiveRoomMsgRequest msgRequest) {
		UserBean userBean = new UserBean();
		userBean.setScid(msgRequest.getScid());
		if (!TextUtils.isEmpty(msgRequest.getMemberid())) {
			userBean.setMemberid(Long.valueOf(msgRequest.getMemberid()));
		}
		userBean.setAvatar(msgRequest.getAvatar());
		userBean.setDesc(msgRequest.getDesc());
		userBean.setLevel(msgRequest.getLevel());
		userBean.setNickname(msgRequest.getNickname());
		userBean.setYtypename(msgRequest.getYtypename());
		userBean.setYtypevt(msgRequest.getYtypevt());
		userBean.setIsAnnoy(msgRequest.getIsAnnoy());
		userBean.setMsgFrom(msgRequest.getMsgFrom());
		userBean.setNobleLevel(msgRequest.getNobleLevel());
		userBean.setInroomtype(msgRequest.getInroomType());
		// Only the enter conversion copies group name and level; the cabin and leave conversions
		// leave them unset.
		userBean.setGroup_name(msgRequest.getGroupName());
		userBean.setGroup_level(msgRequest.getGroupLevel());
		userBean.setMtype(msgRequest.getMtype());
		userBean.setOnline((int) msgRequest.getOnline());
		userBean.setOnlines((int) msgRequest.getOnlines());
		if (!TextUtils.isEmpty(msgRequest.getScore())) {
			userBean.setScore(Double.parseDouble(msgRequest.getScore()));
		}
		userBean.setSex(msgRequest.getSex());
		return userBean;
	}

	private UserBean toUserBeanFromLogout(LogoutLiveRoomMsg.LogoutLiveRoomMsgRequest msgRequest) {
		UserBean userBean = new UserBean();
		userBean.setScid(msgRequest.getScid());
		// Here memberid, online and onlines are set without parsing or casting, and no score is
		// copied.
		userBean.setMemberid(msgRequest.getMemberid());
		userBean.setAvatar(msgRequest.getAvatar());
		userBean.setDesc(msgRequest.getDesc());
		userBean.setLevel(msgRequest.getLevel());
		userBean.setNickname(msgRequest.getNickname());
		userBean.setYtypename(msgRequest.getYtypename());
		userBean.setYtypevt(msgRequest.getYtypevt());
		userBean.setIsAnnoy(msgRequest.getIsAnnoy());
		userBean.setMsgFrom(msgRequest.getMsgFrom());
		userBean.setNobleLevel(msgRequest.getNobleLevel());
		userBean.setInroomtype(msgRequest.getInroomtype());
		userBean.setMtype(msgRequest.getMtype());
		userBean.setOnline(msgRequest.getOnline());
		userBean.setOnlines(msgRequest.getOnlines());
		userBean.setSex(msgRequest.getSex());
		return userBean;
	}

}
