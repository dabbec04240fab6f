/*
 * Keeps one long-lived chat socket open for the app and routes traffic both ways.
 * fetchConfigAndConnect loads the room config on a single-thread executor, turns its host, port,
 * sdkcode and read_timeout into a ConnectionConfig, and startIM2 opens the client on its own
 * thread. Socket callbacks are either forwarded to the ChatMessageHandler created in onBind, or
 * decoded with Gson and posted on EventBus; private messages are stored through
 * PrivateChatBizProxy. Outgoing traffic arrives through the binder stub and EventBus subscribers,
 * and most of it is sent only while the client reports status 3. One handler holds both the
 * 5-second config retries and the 30-second delivery timeouts, and the destroyed flag stops
 * further retries once onDestroy has run.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.chat.client.socket.ChatClient;
import com.chat.client.socket.ConnectionConfig;
import com.d.a.a.a.handler.ChatListener;
import com.media.live.client.packet.message.reply.CommentReplyPacket;
import com.media.live.client.packet.message.reply.DataReplyPacket;
import com.media.live.client.packet.message.reply.DecodedReplyPacket;
import com.media.live.client.packet.message.reply.GiftReplyPacket;
import com.media.live.client.packet.message.reply.LiveInfoReplyPacket;
import com.media.live.client.packet.message.reply.LoginLiveReplyPacket;
import com.media.live.client.packet.message.reply.LoginReplyPacket;
import com.media.live.client.packet.message.reply.LogoutLiveReplyPacket;
import com.media.live.client.packet.message.reply.LogoutReplyPacket;
import com.media.live.client.packet.message.reply.CommentReplyExtPacket;
import com.media.live.client.packet.message.reply.NoticeReplyExtPacket;
import com.media.live.client.packet.message.reply.PraiseReplyPacket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.json.GsonFactory;
import com.yixia.base.util.PreferenceHelper;
import com.valvivio.custom.log.DebugLog;
import com.valvivio.im.IChatAidl;
import com.valvivio.im.IReceiveMsgAidl;
import com.valvivio.im.PrivateChatBizProxy;
import com.valvivio.im.bean.IMServiceInfo;
import com.valvivio.im.bean.ImageJson;
import com.valvivio.im.bean.MoreMikeLiveRequestBean;
import com.valvivio.im.bean.MoreMikeLiveResponseBean;
import com.valvivio.im.bean.MsgBean;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.DirectorLiveStatusBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.UploadPicBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.api.FileUploadRequest;
import tv.garvoza.play.api.LiveRoomConfigRequest;
import tv.garvoza.play.bean.SwitchFlowBean;
import com.yixia.base.bean.event.NetworkStatusEventBean;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.reflex.privatechat.constants.PrivateChatConstants;
import tv.garvoza.play.reflex.privatechat.util.MessageParser;

public class ChatService extends Service {

    /**
     * Shared Gson from GsonFactory; most callbacks below build a fresh Gson for each message
     * instead.
     */
    private static final Gson gson = GsonFactory.getGson();
    /**
     * Room joined after each login reply and by setRoomId. Event 98901 clears it, so the next
     * setRoomId call passes its check even for the same id.
     */
    private String roomId;

    /**
     * Null until the first config arrives and startIM2 runs. The binder methods and event
     * subscribers check for null before every use.
     */
    private ChatClient imClient;

    /**
     * Created on the first onBind with the application context. Packet callbacks that arrive
     * before that find it null and are dropped.
     */
    private ChatMessageHandler messageDispatcher;

    /**
     * Config requests run one at a time, in the order they were asked for. onDestroy shuts this
     * executor down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Marks handler messages that are ack timeouts, so an ack id equal to 17 is not taken for the
     * reconnect retry.
     */
    private static final Object ACK_TOKEN = new Object();

    /**
     * Written in onDestroy and read on the executor, the connection thread and the handler;
     * volatile makes the write visible to all of them.
     */
    private volatile boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        // The message store is initialised before any callback can insert or update a message.
        PrivateChatBizProxy.initDao(this);
        // Registration is what makes the @Subscribe methods below receive events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Andy", "onStartCommand()");
        // Every start command asks for a config again; startIM2 then skips building a client while
        // the current one is in status 3 or 1. START_NOT_STICKY keeps the system from restarting
        // the service with a null intent after it is killed.
        fetchConfigAndConnect();
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("Andy", "onBind() 1111111");
        // The dispatcher is created before the stub is returned, so setReceiver on that stub
        // always finds it.
        if (messageDispatcher == null) {
            messageDispatcher = new ChatMessageHandler(getApplicationContext());
            Log.d("Andy", "onBind()");
        }
        // Every bind gets a fresh stub, but all stubs act on the same service fields and the same
        // client.
        return new IChatAidl.Stub() {

            @Override
            public void setRoomId(String scid) throws RemoteException {
                // Nothing happens when the same room is asked for again while the client is in
                // status 3. Example: roomId "a" and status 3, call with "a": skipped. The same
                // call with status 1 rejoins "a", and a call with "b" switches rooms.
                if (TextUtils.isEmpty(roomId) || !roomId.equals(scid) || imClient == null || imClient.getStatus() != 3) {
                    // The room is stored before any connect starts, so that onLoginReply can join
                    // it once the login completes.
                    roomId = scid;
                    if (messageDispatcher != null) {
                        messageDispatcher.setCurrentScid(scid);
                    }
                    // With a client in status 3 or 1 the room is joined directly. Otherwise a full
                    // reconnect starts, and the room is joined later from onLoginReply.
                    if (imClient != null && (imClient.getStatus() == 3 || imClient.getStatus() == 1)) {
                        imClient.joinRoom(scid);
                    } else {
                        fetchConfigAndConnect();
                    }
                }
            }

            @Override
            public void resumeChat() throws RemoteException {
                // Despite the name, this only leaves the current room and keeps the connection
                // open.
                if (imClient != null) {
                    imClient.leaveRoom();
                }
            }

            @Override
            public void sendStatus(String scid, int status) throws RemoteException {
                if (imClient != null) {
                    imClient.sendStatus(status);
                }
            }

            @Override
            public void sendChatMessage(String to, long ackID) throws RemoteException {
                if (imClient != null) {
                    imClient.sendChatMessage(to, ackID);
                }
            }

            @Override
            public void sendGift(int height, int width) throws RemoteException {
                if (imClient != null) {
                    imClient.sendGift(height, width);
                }
            }

            @Override
            public void sendPraise(int num) throws RemoteException {
                if (imClient != null) {
                    imClient.sendPraise(num);
                }
            }

            // The receiver gets whatever the dispatcher passes on from the forwarded packets.
            @Override
            public void setReceiver(IReceiveMsgAidl receiver) throws RemoteException {
                if (messageDispatcher != null) {
                    messageDispatcher.setReceiver(receiver);
                }
            }
        };
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("Andy", "onUnbind()");
        // Unbinding keeps the connection and only leaves the room. The connection ends only in
        // onDestroy.
        if (imClient != null) {
            imClient.leaveRoom();
        }
        // Returning true asks the system to call onRebind, not onBind, when clients bind again
        // later.
        return true;
    }

    @Override
    public void onDestroy() {
        Log.d("Andy", "聊天服务关闭了");
        if (imClient != null) {
            // Logs out before disconnecting, while the connection can still carry the logout.
            imClient.logout();
            imClient.disconnect(false);
        }
        // Set before the handler is cleared and the executor stops, so any config callback still
        // running returns early instead of queueing another retry.
        destroyed = true;
        // Also drops pending 30-second ack timeouts, so messages still waiting for delivery are
        // not marked failed by this service.
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Loads the room config on the executor and starts a connection from it. If the response is
     * missing or its result is not 1, it retries every 5 seconds through handler message 17 until
     * a config arrives or the service is destroyed.
     */
    private void fetchConfigAndConnect() {
        // This guard must come first: after onDestroy the executor has been shut down, and execute
        // would throw RejectedExecutionException.
        if (destroyed) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new LiveRoomConfigRequest() {
                    @Override
                    protected void onRequestFinish() {
                        if (destroyed) {
                            return;
                        }
                        // A retry is posted as a bare what 17 with no obj, which is how
                        // handleMessage tells it apart from an ack timeout whose id is 17.
                        if (roomConfig == null || roomConfig.getResult() != 1 || roomConfig.getData() == null) {
                            Log.d("Andy", "getLiveRoomConfig() 重新连接");
                            handler.sendEmptyMessageDelayed(17, 5*1000);
                            return;
                        }
                        Map<String, String> data = roomConfig.getData();
                        // A missing or non-numeric read_timeout throws here, before any config is
                        // built.
                        int readTimeout = Integer.valueOf(data.get("read_timeout"));
                        String ip = data.get("host");
                        if (!TextUtils.isEmpty(ip)) {
                            // The host entry has the form name or name:port. Example: "abc:8080"
                            // gives host abc and port 8080, and "abc" alone gives port 443.
                            String[] array = ip.split(":");
                            // The length check matters: for a host of just ":" the split drops the
                            // empty pieces and returns an empty array, so no connection starts.
                            if (array.length != 0) {
                                DebugLog.log("longConnIP:" + array[0]);
                                ConnectionConfig config = new ConnectionConfig();
                                config.setHost(array[0]);
                                if (array.length > 1) {
                                    try {
                                        // A port that is not a number, such as "abc:x", falls back
                                        // to 443.
                                        config.setPort(Integer.valueOf(array[1]));
                                    } catch (Exception e) {
                                        config.setPort(443);
                                        e.printStackTrace();
                                    }
                                } else {
                                    config.setPort(443);
                                }
                                try {
                                    // A missing sdkcode, or one outside the byte range such as
                                    // "300", throws and is caught here, leaving the config's own
                                    // sdk code.
                                    config.setSdkCode(Byte.valueOf(data.get("sdkcode")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                config.setBeatHeartReadTimeOut(readTimeout);
                                // The write timeout is always 10 less than the read timeout.
                                // Example: read_timeout 60 gives 60 for reading and 50 for
                                // writing.
                                config.setBeatHeartWriteTimeOut(readTimeout -10);
                                Log.d("Andy", "开启IM");
                                // Connecting on a separate thread keeps the single executor free
                                // for later config requests.
                                startConnectionThread(config);
                            }
                        }
                    }
                }.loadRoomConfig();
            }
        });
    }

    /**
     * The lock covers only creating and starting the thread. startIM2 itself runs outside it, on
     * the new thread.
     */
    private synchronized void startConnectionThread(final ConnectionConfig config) {
        new Thread() {
            @Override
            public void run() {
                startIM2(config);
            }
        }.start();
    }

    private void startIM2(ConnectionConfig config) {
        Log.d("Andy", "startIM() 111");
        // Statuses 3 and 1 leave the current client in place. This lets start commands, network
        // changes and code -3 all call for a connection without replacing a live one.
        if (imClient != null && (imClient.getStatus() == 3 || imClient.getStatus() == 1)) {
            Log.d("Andy", "startIM() 222");
            return;
        }
        Log.d("Andy", "startIM() 333");

        // The client is assigned before connect is called, so callbacks that use imClient find it
        // set.
        imClient = ChatClient.getInstance(config, new ChatListener() {
            @Override
            public void onHistory(byte[] history) {
                // The history payload is JSON text decoded with the platform default charset into
                // a DirectBean. It is marked type 2 and posted on EventBus.
                DirectBean bean = new Gson().fromJson(new String(history), new TypeToken<DirectBean>() {
                }.getType());
                bean.setType(2);
                EventBus.getDefault().post(bean);
            }

            @Override
            public void onData(byte[] data) {

            }

            @Override
            public void onRoom(byte[] room) {

            }

            @Override
            public void onUser(byte[] user) {
                if (messageDispatcher != null) {
                    messageDispatcher.onUser(user);
                }
            }

            @Override
            public void onGift(byte[] gift) {
                // The payload is read as a DirectorLiveStatusBean and posted on EventBus.
                DirectorLiveStatusBean directorLiveStatusBean = new Gson().fromJson(new String(gift), new TypeToken<DirectorLiveStatusBean>() {
                }.getType());
                EventBus.getDefault().post(directorLiveStatusBean);
            }

            @Override
            public void onKick(byte[] kick) {
                String json = new String(kick);
                Type type = new TypeToken<MoreMikeLiveResponseBean>() {
                }.getType();
                // The kick payload is read as a MoreMikeLiveResponseBean and posted on EventBus
                // for subscribers.
                MoreMikeLiveResponseBean bean = new Gson().fromJson(json, type);
                EventBus.getDefault().post(bean);
            }

            @Override
            public void onBytes(byte[] bytes) {
                // Decoded like onHistory but marked type 1. Its message is prefixed with a
                // localized string before it is posted.
                DirectBean bean = new Gson().fromJson(new String(bytes), new TypeToken<DirectBean>() {
                }.getType());
                bean.setType(1);
                bean.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1139) + bean.getMessage());
                EventBus.getDefault().post(bean);
            }

            @Override
            public void onNotice(final String notice) {
                // Comes on the socket's thread; handed on to the service's handler (the thread
                // that built the service), as storing it may look the sender up with an
                // AsyncRequest, whose handler needs that looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NetTransationBean bean = MessageParser.parse(notice);
                        Set<Long> blackSet = PrivateChatBizProxy.getBlackSet();
                        // The message is stored only when a black set is available and the
                        // sender's id is not in it. The report below runs whether or not it was
                        // stored.
                        if (blackSet != null && !blackSet.contains(Long.parseLong(bean.getFrom()))) {
                            PrivateChatBizProxy.insertMsg(bean);
                        }
                        if (bean.getType() == PrivateChatConstants.TYPE_VOICE) {
                            ActionReporter.report(getApplicationContext(), "IMAchieve", "IMAchieveVoice");
                        } else if (bean.getType() == PrivateChatConstants.TYPE_PICTURE) {
                            ActionReporter.report(getApplicationContext(), "IMAchieve", "IMAchievePicture");
                        } else if (bean.getType() == PrivateChatConstants.TYPE_GIFT) {
                            ActionReporter.report(getApplicationContext(), "IMAchieve", "IMAchieveGift");
                        }
                    }
                });
            }

            // ackId is the ack id of a sent message. Removing its 30-second timeout first keeps the
            // handler from marking a delivered message as failed.
            @Override
            public void onTextFlagged(String ackId, boolean success) {
                try {
                    //发送状态
                    handler.removeMessages(Integer.parseInt(ackId), ACK_TOKEN);
                    // A delivered message becomes STATE_SUCCESS and a rejected one STATE_FAILED.
                    // An ack id that is not a number is caught and the update is skipped.
                    PrivateChatBizProxy.updateMsgSendState(Integer.parseInt(ackId), success ? PrivateChatConstants.STATE_SUCCESS : PrivateChatConstants.STATE_FAILED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String text) {
                Type type = new TypeToken<IMServiceInfo>() {
                }.getType();
                IMServiceInfo imServiceInfo = new Gson().fromJson(text, type);
                // Stores local clock minus server time. Example: local 1000500 and server 1000000
                // store 500.
                long updateDate = System.currentTimeMillis() - imServiceInfo.getServerTime();
                PreferenceHelper.getInstance().putLong("improvementTime", updateDate);
            }

            @Override
            public void onCode(int code) {
                // Only codes 1, 3 and -3 are handled; any other code is ignored.
                switch (code) {
                    case 1:
                        verifyConnection(false);
                        break;
                    case 3:
                        MemberBean memberBean = MemberBean.getInstance();
                        String secData = JsonApiRequest.getSecData();
                        // Code 3 logs in with the member id as a string plus the API security
                        // data. onLoginReply then joins the room.
                        imClient.login(memberBean.getMemberid() + "", secData);
                        verifyConnection(true);
                        break;
                    case -3:
                        // Code -3 asks for a new config. startIM2 then builds a new client unless
                        // the current one is in status 3 or 1.
                        fetchConfigAndConnect();
                        verifyConnection(false);
                        break;
                }
            }

            @Override
            public void onLoginReply(LoginReplyPacket loginReplyPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onLoginReply(loginReplyPacket);
                }
                // After each login the service joins the room last stored by setRoomId and pings.
                imClient.joinRoom(roomId);
                imClient.ping();
            }

            @Override
            public void onDecodedReply(DecodedReplyPacket decodedReplyPacket) {

            }

            @Override
            public void onLogoutReply(LogoutReplyPacket logoutReplyPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onLogoutReply(logoutReplyPacket);
                }
            }

            @Override
            public void onLoginLiveReply(LoginLiveReplyPacket loginLiveReplyPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onLoginLiveReply(loginLiveReplyPacket);
                }
            }

            @Override
            public void onLogoutLiveReply(LogoutLiveReplyPacket logoutLiveReplyPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onLogoutLiveReply(logoutLiveReplyPacket);
                }
            }

            @Override
            public void onLiveInfoReply(LiveInfoReplyPacket liveInfoReplyPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onLiveInfoReply(liveInfoReplyPacket);
                }
            }

            @Override
            public void onCommentReply(CommentReplyPacket commentReplyPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onCommentReply(commentReplyPacket);
                }
            }

            @Override
            public void onPraiseReply(PraiseReplyPacket praiseReplyPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onPraiseReply(praiseReplyPacket);
                }
            }

            @Override
            public void onGiftReply(GiftReplyPacket giftReplyPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onGiftReply(giftReplyPacket);
                }
            }

            @Override
            public void onCommentReplyExt(CommentReplyExtPacket commentReplyExtPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onCommentReplyExt(commentReplyExtPacket);
                } else {
                    String chatData = new String(commentReplyExtPacket.getData());
                    if (!TextUtils.isEmpty(chatData)) {
                        Type type = new TypeToken<Map<String, String>>(){}.getType();
                        Map<String, String> map = gson.fromJson(chatData, type);
                        MsgBean msgBean = new MsgBean();
                        msgBean.setMtype(Integer.valueOf(map.get("type")));
                    }
                }
            }

            @Override
            public void onNoticeReplyExt(NoticeReplyExtPacket noticeReplyExtPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onNoticeReplyExt(noticeReplyExtPacket);
                }
            }

            @Override
            public void onNoticeReply(com.media.live.client.packet.message.reply.NoticeReplyPacket noticeReplyPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onNoticeReply(noticeReplyPacket);
                }
            }

            @Override
            public void onDataReply(DataReplyPacket dataReplyPacket) {
                if (messageDispatcher != null) {
                    messageDispatcher.onDataReply(dataReplyPacket);
                }
            }
        });
        imClient.connect();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventChatResult(NetTransationBean transaction) {
        // Only status 3 sends. The sender id is filled in here, so callers need not set it.
        if (imClient != null && imClient.getStatus() == 3) {
            transaction.setFrom(MemberBean.getInstance().getMemberid() + "");
            imClient.sendCommand(transaction.toJson(), transaction.getAckId() + "");
            // A 30-second timeout is posted with the ack id as what and ACK_TOKEN as obj;
            // onTextFlagged removes it once the ack arrives. The ack id must parse as an int.
            // Example: ack "17" makes what 17 with ACK_TOKEN, which the handler treats as a
            // timeout and not as a retry.
            handler.sendMessageDelayed(handler.obtainMessage(Integer.parseInt(transaction.getAckId()), ACK_TOKEN), 30 * 1000);
        } else {
            // Without a ready client the message fails at once, looked up by its recipient and ack
            // id.
            PrivateChatBizProxy.updateMsgSendState(Long.parseLong(transaction.getTo()), Integer.parseInt(transaction.getAckId()), PrivateChatConstants.STATE_FAILED);
        }
    }

    @Deprecated
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMoreMikeLive(MoreMikeLiveRequestBean request) {
        if (imClient != null && imClient.getStatus() == 3) {
            // Type 2 sends an invite reply with the agree flag; every other type is sent as a
            // request of that type. When the client is not in status 3 the request is dropped.
            if (request.getType() == 2) {
                imClient.sendInviteReply(request.getTo(), request.isAgree());
            } else {
                imClient.sendMikeRequest(request.getTo(), request.getType());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventChatResult(SwitchFlowBean switchFlowBean) {
        if (switchFlowBean != null && imClient != null && imClient.getStatus() == 3) {
            // Sends a join reply for the given member, and only while the client is in status 3.
            imClient.sendJoinReply(switchFlowBean.getMemberId(), switchFlowBean.isAgree());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNetWorkChanged(NetworkStatusEventBean statusEventBean) {
        // Any status other than NON fetches a config again. A live client is kept by startIM2's
        // status check, but the config request is still made.
        if (statusEventBean.getStatus() != NetworkStatusEventBean.Status.NON) {
            fetchConfigAndConnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onServiceData(EventBusBean eventBusBean) {
        // Clearing roomId makes the next setRoomId call reconnect or rejoin, even for the same
        // room.
        if (eventBusBean.getId() == 98901) {
            roomId = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadPic(final UploadPicBean picBean) {
        // The small image at smallPath is uploaded, and its record moves from upload progress to a
        // picture message sent over the socket.
        new FileUploadRequest() {

            @Override
            public void onFinish(boolean success, String message, String data) {
                onUploaded(success, message, data);
            }

            public void onUploaded(boolean success, String message, String imageUrl) {
                if (success) {
                    ImageJson json = new ImageJson();
                    json.setImageUrl(imageUrl);
                    json.setThumbImageUrl(imageUrl);
                    json.setWidth(picBean.width);
                    json.setHeight(picBean.height);
                    // On success the record goes to progress 99, still uploading, with the image
                    // JSON as its text. A count of zero means no matching row, and then nothing is
                    // sent.
                    int effectCount = PrivateChatBizProxy.setSendMsgStateWithText(picBean.other_user_id, picBean.msgID, 99,
                            PrivateChatConstants.STATE_UPLOADING, json.toJson());
                    if (effectCount > 0) {
                        NetTransationBean transaction = new NetTransationBean();
                        transaction.setAckId("" + picBean.msgID);
                        transaction.setTo("" + picBean.other_user_id);
                        transaction.setNickname(picBean.userName);
                        transaction.setAvatar(picBean.userHeadUrl);
                        transaction.setYtypevt(picBean.userVip);
                        transaction.setLevel(picBean.userLevel);
                        transaction.setType(PrivateChatConstants.TYPE_PICTURE);
                        transaction.setImage_url(imageUrl);
                        transaction.setThumb_image_url(imageUrl);
                        transaction.setPic_width(picBean.width);
                        transaction.setPic_height(picBean.height);
                        transaction.setFrom(String.valueOf(MemberBean.getInstance().getMemberid()));
                        // Called directly, so the picture goes through the same ack-timeout path
                        // as other messages, on whatever thread the upload finishes.
                        onEventChatResult(transaction);
                    }
                } else {
                    // A failed upload resets progress to 0 and marks the message failed.
                    PrivateChatBizProxy.setSendMsgState(picBean.other_user_id, picBean.msgID, 0,
                            PrivateChatConstants.STATE_FAILED);
                }
                // The local small file is deleted whether or not the upload succeeded.
                new File(picBean.smallPath).delete();
            }

            @Override
            public void onUploadProgress(int progress) {
                // Upload progress 0–100 is mapped onto 49–99 using integer division. Example: 0
                // gives 49, 50 gives 74, 100 gives 99.
                PrivateChatBizProxy.setSendMsgState(picBean.other_user_id, picBean.msgID, (progress / 2) + 49,
                        PrivateChatConstants.STATE_UPLOADING);
            }
        }.uploadFile(picBean.smallPath);
    }

    private void verifyConnection(boolean success) {
        if (imClient != null) {
            ConnectionConfig config = imClient.getConfig();
            if (config != null && !TextUtils.isEmpty(config.getHost())) {
            }
        }
    }

    /**
     * Built with the thread that constructs the service. what 17 without ACK_TOKEN is the reconnect
     * retry. A message carrying ACK_TOKEN has as its what the ack id of a message waiting for
     * delivery, and it fails when it fires.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only a what of 17 without ACK_TOKEN is a retry. Every other message, including what
            // 17 with ACK_TOKEN, fails the message whose ack id is msg.what.
            if (msg.what == 17 && msg.obj != ACK_TOKEN) {
                fetchConfigAndConnect();
            } else {
                //失败 发送超时等
                PrivateChatBizProxy.updateMsgSendState(msg.what, PrivateChatConstants.STATE_FAILED);
            }
            // Returning true marks the message as handled, so the handler does nothing more with
            // it.
            return true;
        }
    });

}
