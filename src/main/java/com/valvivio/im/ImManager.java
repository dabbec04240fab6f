/*
 * Keeps one process-wide long-link session for live rooms. getConnectionInfo fetches server
 * addresses and an IM token over HTTP, then connect hands them to MarsService together with an
 * auth packet, and a room login request follows unless the room id is "OUTSIDE". Connect-state
 * changes from the service feed a status reporter and an offline-pull timer: a failure schedules
 * one delayed pull of missed room data, and a later success fetches missed private letters and
 * cancels that pull. Offline data and private letters arrive as JSON, are rebuilt as protobuf
 * messages and are pushed into LongLinkDispatcher under fixed command ids, so listeners receive
 * them through the same path as live pushes. Room actions such as praise, mic passing, letters,
 * acks and leaving are HTTP tasks queued on RequestManager, and most of them carry the profile's
 * IM token as traceId.
 */
package com.valvivio.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.BaseRequest.Callback;
import com.yixia.base.network.RequestManager;
import com.yixia.mars.MarsService;
import com.yixia.mars.MarsCallback.ConnectListener;
import com.yixia.mars.MarsCallback.ConnectState;
import com.valvivio.im.bean.LetterBean;
import com.valvivio.im.bean.OfflineDataBean;
import com.valvivio.im.bean.PrivateLetterBean;
import com.valvivio.im.bean.SocketConfig;
import com.valvivio.im.bean.event.GoInRoomTaskBean;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.dispatch.LongLinkDispatcher.RawCmdListener;
import com.valvivio.im.mars.MarsServiceProfile;
import com.valvivio.im.mars.packet.AuthRequestPacket;
import com.valvivio.im.mars.packet.BaseMarsPacket;
import com.valvivio.im.request.AckPrivateLetterTask;
import com.valvivio.im.request.GetImConnAccessTask;
import com.valvivio.im.request.LiveInteractionTask;
import com.valvivio.im.request.LiveRoomPraiseTask;
import com.valvivio.im.request.LoginLiveRoomTask;
import com.valvivio.im.request.LogoutLiveRoomTask;
import com.valvivio.im.request.MarsTask.ResultCallback;
import com.valvivio.im.request.OfflineDataProcessingTask;
import com.valvivio.im.request.OfflinePrivateLetterTask;
import com.valvivio.im.request.SendPrivateLetterTask;
import com.valvivio.im.util.ConnectStatusReporter;
import com.valvivio.im.util.StatisticsUtil;
import com.valvivio.im.util.thread.ThreadDispatcher;
import com.yzb.msg.bo.InLiveRoomCabinMsg;
import com.yzb.msg.bo.LiveRoomStatusMessage;
import com.yzb.msg.bo.LogoutInitiativelyMessage;
import com.yzb.msg.bo.PrivateChatReceiveMsg;
import com.yzb.msg.bo.TextMessage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.LogUtil;

/**
 * Process-wide singleton that owns the long-link session: the room being watched (scid, plus an
 * optional second room scid2), the IM token per room, and the offline-pull timer. It also replays
 * offline data to LongLinkDispatcher listeners as if it came over the link.
 */
public class ImManager implements MsgServerApi {

    /**
     * Created lazily by getInstance and set back to null by stop, so the first getInstance after
     * stop builds a new manager with fresh fields.
     */
    private static ImManager instance = null;

    /**
     * Owner of the current room, set by getConnectionInfo; connect compares it with memberId to
     * tell the auth packet whether the user owns the room. Stays -1 until the first
     * getConnectionInfo.
     */
    private long ownerId = -1L;

    /**
     * Logged-in member id, read from MemberBean on every getConnectionInfo and sent in the auth
     * packet, the client logout and offline pulls.
     */
    private long memberId = -1L;

    /**
     * Current room id, set by getConnectionInfo. While it is empty, the connect listener ignores
     * every state change, so nothing is reported and no offline pull is scheduled.
     */
    private String scid = "";

    /**
     * Second room's member and scid are set only through setRoom2Info; pullOfflineData sends them
     * as extra headers only when scid2 is non-empty.
     */
    private long memberId2 = -1L;

    private String scid2 = "";

    private String deviceId = "";

    /**
     * Holds the pending offline-pull timer: filled in onSubscribe and nulled by cancelOfflinePull,
     * so null means no pull is waiting.
     */
    private Disposable offlinePullSubscription = null;

    private ConnectState connectState = ConnectState.UNKNOWN;

    private MarsService marsClient = null;

    /**
     * Kept in a field so start can attach the same listener to a new MarsService instance after
     * stop.
     */
    private ConnectListener connectListener;

    /**
     * Connection settings handed to the service in connect. Its IM token also serves as traceId
     * for most HTTP tasks, so those tasks carry whatever token the last connect stored.
     */
    private MarsServiceProfile profile = new MarsServiceProfile();

    /**
     * Set by start and cleared by stop; isRunning returns it. It does not follow the link's
     * connect state.
     */
    private boolean connected = false;

    /**
     * Becomes true only when the room login request succeeds; leaveRoom reads it to choose between
     * sending the logout at once and checking again after a delay.
     */
    private boolean inRoom = false;

    /**
     * Maps each room to the IM token its connection config returned. Entries are added on each
     * successful getConnectionInfo and removed by leaveRoom, which sends the token as the logout
     * traceId.
     */
    private HashMap<String, String> tokenByScid = new HashMap<>();

    /**
     * Shared by host selection in connect and by the delay in scheduleOfflinePull.
     */
    private Random random = new Random(System.currentTimeMillis());

    /**
     * Registered for command 4 in start and removed in stop; LongLinkDispatcher hands it raw
     * payloads.
     */
    private RawCmdListener serverMsgListener = new RawCmdListener() {

        @Override
        public void onMessage(int cmd, byte[] payload) {
            // Only command 4 has a branch; any other command reaching this listener falls through
            // to default and is ignored.
            switch (cmd) {
                // logged out by the server: disconnect, then fetch the connection info again
                case 4:
                    HashMap<String, String> map = new HashMap<>();
                    map.put("action", "MSG_ID_LOGOUT_BY_SERVER");
                    map.put("data", "scid=" + scid + ",scid2=" + scid2);
                    StatisticsUtil.reportEvent(map);
                    // Disconnects at once. The reconnect is posted 400 ms later, and the Runnable
                    // reads the scid and ownerId fields when it runs, so a room set in between is
                    // the one that gets reconnected.
                    release();
                    ThreadDispatcher.getHandler(false).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getConnectionInfo(scid, ownerId);
                        }
                    }, 400);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Binds to the current MarsService and installs the connect listener; getInstance is the only
     * caller.
     */
    private ImManager() {
        marsClient = MarsService.getInstance();
        marsClient.setConnectListener(connectListener = new ConnectListener() {
            @Override
            public void onConnectState(ConnectState state) {
                // State changes that arrive before any room is set are dropped without a report.
                if (!TextUtils.isEmpty(scid)) {
                    if (state == ConnectState.CONNECT_SUCCESS) {
                        ConnectStatusReporter.getInstance().reportStatus(1);
                        // A non-null subscription means a CONNECT_FAIL came earlier and its
                        // offline pull has not fired yet. Private letters missed during the gap
                        // are fetched now. This check must come before cancelOfflinePull, which
                        // nulls the field.
                        if (offlinePullSubscription != null) {
                            syncPrivateLetter();
                        }
                        // Covers the case where no pull is pending as well; cancelOfflinePull does
                        // nothing then.
                        cancelOfflinePull();
                    } else if (state == ConnectState.CONNECTING) {
                        ConnectStatusReporter.getInstance().reportStatus(2);
                    } else if (state == ConnectState.CONNECT_FAIL) {
                        ConnectStatusReporter.getInstance().reportStatus(0);
                        // Every failure calls this, but scheduleOfflinePull keeps at most one timer
                        // pending.
                        scheduleOfflinePull();
                    } else {
                        ConnectStatusReporter.getInstance().reportStatus(-1);
                    }
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create a single manager.
     */
    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /**
     * Attaches the dispatcher as push listener and the server-logout handler, initialises the
     * service and marks the manager running. restart depends on the rebinding check below to reach
     * the new service after stop.
     */
    @Override
    public synchronized void start() {
        // After stop() the service this manager held is destroyed; a restart takes the live one.
        if (marsClient != MarsService.getInstance()) {
            marsClient = MarsService.getInstance();
            marsClient.setConnectListener(connectListener);
        }
        // The dispatcher gets every push from the service and fans it out by command id; the
        // offline replays below enter through its onPush as well.
        marsClient.setPushListener(LongLinkDispatcher.getInstance());
        LongLinkDispatcher.getInstance().addListener(4, serverMsgListener);
        marsClient.init();
        connected = true;
    }

    /**
     * Destroys the service and clears the singleton; an ImManager a caller still holds keeps its
     * destroyed marsClient until start swaps in the new one.
     */
    @Override
    public void stop() {
        marsClient.destroy();
        instance = null;
        connected = false;
        LongLinkDispatcher.getInstance().removeListener(4, serverMsgListener);
    }

    /**
     * Splits each "host:port" entry of the config into parallel host and port arrays. Example:
     * ["a:80","b:81"] gives hosts [a,b] and ports [80,81]; a random index picks the primary host,
     * and with two hosts both go in as backups. Then the auth packet is set, the link opened and,
     * for a real room, the room login sent.
     */
    public void connect(SocketConfig config, final String roomScid) {
        String[] addrs = config.getServerSet();
        String token = config.getImToken();
        String[] hosts = new String[addrs.length];
        int[] ports = new int[addrs.length];
        int i = 0;
        for (String addr : addrs) {
            String[] serverAdr = addr.split(":");
            if (serverAdr.length > 0) {
                hosts[i] = serverAdr[0];
                ports[i] = Integer.valueOf(serverAdr[1]);
            }
            i++;
        }
        // nextInt needs a positive bound, so an empty server set throws IllegalArgumentException
        // here.
        int index = random.nextInt(hosts.length);
        profile.setHost(hosts[index]);
        if (hosts.length > 1) {
            // The backup list includes the chosen primary host; with a single server no backup
            // list is set.
            profile.setBackupIps(hosts);
        }
        profile.setPorts(ports);
        profile.setImToken(token);
        // The final flag is true when the connecting member owns the room. The response handler
        // only logs, reports and marks the profile logged in.
        profile.setTask(new AuthRequestPacket(memberId, roomScid, token, deviceId, memberId == ownerId) {
            @Override
            public int onResponse(byte[] output) {
                LogUtil.log("ImTrace", "AuthenticationPacket sucess");
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "AuthenticationPacket.sucess");
                StatisticsUtil.reportEvent(map);
                profile.setLoggedIn(true);
                return 0;
            }
        });
        // setConfig comes before connect so the connection uses the new host, ports, token and
        // auth packet.
        marsClient.setConfig(profile);
        marsClient.connect();
        LogUtil.log("ImTrace", "MarsMsgClient.connect profile=" + profile);
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "MarsMsgClient.connect");
        map.put("data", "ownerID=" + ownerId + ",memberId=" + memberId + ",memberId2=" + memberId2 + ",scid=" + roomScid + ",scid2=" + scid2 + "," + "profile=" + profile.toString());
        StatisticsUtil.reportEvent(map);
        // "OUTSIDE" stands for no room: the link is opened, but no room login request is sent.
        if (!"OUTSIDE".equals(roomScid)) {
            goInRoom(roomScid);
        }
    }

    /**
     * Only disconnects the link; the service stays initialised, so connect can be called again
     * without start.
     */
    @Override
    public void release() {
        marsClient.disconnect();
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "MarsMsgClient.disConnect");
        map.put("data", "ownerID=" + ownerId + ",memberId=" + memberId + ",memberId2=" + memberId2 + ",scid=" + scid + ",scid2=" + scid2 + "," + "profile=" + profile.toString());
        StatisticsUtil.reportEvent(map);
    }

    /**
     * Queues command 3 on the link with scid "OUTSIDE", the member id and the profile token. The
     * packet is not retried, and on error the link is disconnected 400 ms later on the handler.
     */
    @Override
    public void logoutByClient() {
        marsClient.enqueue(new BaseMarsPacket() {

            @Override
            public int getCmdId() {
                return 3;
            }

            @Override
            public byte[] buildPayload() {
                LogoutInitiativelyMessage.LogoutInitiativelyRequest.Builder builder = LogoutInitiativelyMessage.LogoutInitiativelyRequest.newBuilder();
                builder.setMemberId(memberId);
                builder.setScid("OUTSIDE");
                builder.setImToken(profile.getImToken());
                LogoutInitiativelyMessage.LogoutInitiativelyRequest req = builder.build();
                LogUtil.log("ImTrace", "MarsMsgClient.disConnect memberId=" + req.getMemberId() + ",scid=" + req.getScid());
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "CMD_ID_LOGOUT_BY_CLIENT");
                // The copy sent to statistics has its token cleared; the payload built on the next
                // line still carries it.
                map.put("data", req.toBuilder().clearImToken().build().toString());
                StatisticsUtil.reportEvent(map);
                return req.toByteArray();
            }

            @Override
            public int onResponse(byte[] output) {
                return 0;
            }

            @Override
            public void onError(int errorType, int errorCode) {
                // Delay and handler match the server-logout path: release runs on the handler 400
                // ms after the error.
                ThreadDispatcher.getHandler(false).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                }, 400);
            }

            @Override
            public boolean shouldRetry() {
                return false;
            }
        });
    }

    /**
     * Disconnects, destroys and re-initialises. Because stop replaced nothing in this object,
     * start finds marsClient no longer equals MarsService.getInstance() and re-binds the listener
     * to the new service.
     */
    @Override
    public boolean restart() {
        release();
        stop();
        start();
        return true;
    }

    @Override
    public boolean isRunning() {
        return connected;
    }

    /**
     * The session is identified by the current room scid, or "" before any getConnectionInfo.
     */
    @Override
    public String getSessionId() {
        return scid;
    }


    /**
     * Only stores the second room; it takes effect in the next offline pull and in the logged
     * connect and release data.
     */
    @Override
    public void setRoom2Info(String scid2, long memberId2) {
        this.memberId2 = memberId2;
        this.scid2 = scid2;
    }

    // after a random delay of 10 to 19 seconds, pulls the messages missed while disconnected
    private void scheduleOfflinePull() {
        // The null check keeps at most one timer pending. The field is filled in onSubscribe,
        // which subscribe calls on the calling thread before the timer is scheduled, so a second
        // failure right after sees it non-null.
        if (offlinePullSubscription == null) {
            // Example: nextInt(10) returning 3 makes the timer fire after 13 seconds on the io
            // scheduler.
            Observable.timer(10 + random.nextInt(10), TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onNext(Long value) {
                            // The fields are read when the timer fires, not when it was scheduled,
                            // so a room change in the gap is what gets pulled.
                            pullOfflineData(scid, memberId, scid2, memberId2);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Storing the disposable here is what marks an offline pull as pending.
                            // The constructor's listener relies on this.
                            offlinePullSubscription = disposable;
                        }

                        @Override
                        public void onError(Throwable e) {
                            cancelOfflinePull();
                        }

                        @Override
                        public void onComplete() {
                            // onComplete follows onNext for a timer, so clearing the field here
                            // lets the next CONNECT_FAIL schedule a fresh pull.
                            cancelOfflinePull();
                        }
                    });
        }
    }

    /**
     * Disposing stops a timer that has not fired; nulling the field is what the connect listener
     * and scheduleOfflinePull check. Does nothing when no pull is pending.
     */
    private void cancelOfflinePull() {
        if (offlinePullSubscription != null) {
            offlinePullSubscription.dispose();
            offlinePullSubscription = null;
        }
    }

    /**
     * Records the room and owner, refreshes device and member ids, then requests connection config
     * with the scid header. On success the old link is dropped, the new one opened and the token
     * saved for leaveRoom; on error the failure is only reported and no retry is made.
     */
    @Override
    public void getConnectionInfo(final String scid, long ownerMemberId) {
        // Cleared at once, so until the new room login succeeds leaveRoom takes its delayed path.
        inRoom = false;
        this.ownerId = ownerMemberId;
        this.scid = scid;
        deviceId = DeviceBean.getInstance().getDeviceId();
        memberId = MemberBean.getInstance().getId();
        GetImConnAccessTask task = new GetImConnAccessTask();
        task.addHeader("scid", scid);
        task.setListener(new Callback<SocketConfig>() {
            @Override
            public void onSuccess(SocketConfig config) {
                // Releasing first drops any link to the previous host before connect installs the
                // new profile.
                release();
                connect(config, scid);
                // Saved after connect has already run, so a leaveRoom for this room looks the
                // token up here, not in the profile.
                tokenByScid.put(scid, config.getImToken());
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "MarsMsgClient.getConnectionInfo.onSuccess");
                map.put("data", config.toString());
                StatisticsUtil.reportEvent(map);
            }


            @Override
            public void onError(int code, String message) {
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "MarsMsgClient.getConnectionInfo.onFailure");
                map.put("data", "code=" + code + ",msg=" + message);
                StatisticsUtil.reportEvent(map);
            }

            @Override
            public void onComplete() {
            }

        });
        RequestManager.getInstance().enqueue(task);
    }


    /**
     * The traceId is the profile token, which connect has just set when it calls this. Success
     * sets inRoom and failure clears it; leaveRoom depends on that flag.
     */
    public void goInRoom(final String scid) {
        LoginLiveRoomTask task = new LoginLiveRoomTask();
        task.addHeader("scid", scid);
        task.addHeader("traceId", profile.getImToken());
        task.setListener(new Callback<GoInRoomTaskBean>() {
            @Override
            public void onSuccess(GoInRoomTaskBean goInRoomTaskBean) {
                inRoom = true;
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "MarsMsgClient.goInRoom.onSuccess");
                map.put("data", goInRoomTaskBean.toString());
                StatisticsUtil.reportEvent(map);
            }


            @Override
            public void onError(int code, String message) {
                inRoom = false;
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "MarsMsgClient.goInRoom.onFailure");
                map.put("data", "code=" + code + ",msg=" + message);
                StatisticsUtil.reportEvent(map);
            }

            @Override
            public void onComplete() {
            }

        });
        RequestManager.getInstance().enqueue(task);
    }

    /**
     * Takes the room's token out of the map first, so a second leaveRoom for the same scid finds
     * no token. If the room login has succeeded the logout goes out at once; otherwise the manager
     * checks again after 1200 ms and sends the logout serially only if the login succeeded in that
     * window. In both branches inRoom ends false.
     */
    @Override
    public void leaveRoom(final String scid) {
        String traceId = tokenByScid.remove(scid);
        final LogoutLiveRoomTask task = new LogoutLiveRoomTask();
        task.addHeader("scid", scid);
        task.addHeader("traceId", traceId);
        task.setListener(new ResultCallback(2800104));
        if (inRoom) {
            RequestManager.getInstance().enqueue(task);
            inRoom = false;
        } else {
            // entering the room may still be pending; check again a little later
            ThreadDispatcher.getHandler(false).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (inRoom) {
                        RequestManager.getInstance().enqueueSerial(task);
                    }
                    inRoom = false;
                }
            }, 1200);
        }
        // The report is made at once, even when the request is still waiting on the delayed check.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "MarsMsgClient.leaveRoom");
        map.put("data", task.toString());
        StatisticsUtil.reportEvent(map);
    }

    /**
     * Every argument becomes a string header; the boolean is sent as "true" or "false".
     */
    @Override
    public void passMic(String scid, long sender, long audience, int type, boolean allowOrReject) {
        LiveInteractionTask task = new LiveInteractionTask();
        task.addHeader("scid", scid);
        task.addHeader("fromMemberId", String.valueOf(sender));
        task.addHeader("toMemberId", String.valueOf(audience));
        task.addHeader("type", String.valueOf(type));
        task.addHeader("agree", String.valueOf(allowOrReject));
        task.addHeader("traceId", profile.getImToken());
        task.setListener(new ResultCallback(2800105));
        RequestManager.getInstance().enqueue(task);
    }

    @Override
    public void addPraise(String scid, int praises) {
        LiveRoomPraiseTask task = new LiveRoomPraiseTask();
        task.addHeader("scid", scid);
        task.addHeader("praises", String.valueOf(praises));
        task.addHeader("traceId", profile.getImToken());
        task.setListener(new ResultCallback(2800102));
        RequestManager.getInstance().enqueue(task);
    }

    /**
     * The message header is added only when the text is non-empty; responseCode and messageFilter
     * always go out empty.
     */
    @Override
    public void sendPrivateLetter(long from, long to, int ackId, String message, int type) {
        SendPrivateLetterTask request = new SendPrivateLetterTask();
        request.addHeader("fromMemberId", String.valueOf(from));
        request.addHeader("toMemberId", String.valueOf(to));
        request.addHeader("ackId", String.valueOf(ackId));
        if (!TextUtils.isEmpty(message)) {
            try {
                request.addHeader("message", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        request.addHeader("type", String.valueOf(type));
        request.addHeader("responseCode", "");
        request.addHeader("messageFilter", "");
        request.addHeader("traceId", profile.getImToken());
        request.setListener(new ResultCallback(2800100));
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * String.valueOf on a String returns it unchanged, and for a null argument returns "null",
     * which is then sent as the header value.
     */
    @Override
    public void ackPrivateLetter(String from, String to, String msgKey) {
        AckPrivateLetterTask task = new AckPrivateLetterTask();
        task.addHeader("fromMemberId", String.valueOf(from));
        task.addHeader("toMemberId", String.valueOf(to));
        task.addHeader("msgKey", msgKey);
        task.addHeader("traceId", profile.getImToken());
        task.setListener(new ResultCallback(2800101));
        RequestManager.getInstance().enqueue(task);
    }

    /**
     * Requests the state missed while offline for the main room and, when set, the second room.
     * Each non-empty section of the reply is parsed and replayed on its own try, so a malformed
     * section is logged and skipped without blocking the others. A failed request is ignored.
     */
    public void pullOfflineData(String scid, long memberId, String scid2, long memberId2) {
        OfflineDataProcessingTask task = new OfflineDataProcessingTask();
        task.addHeader("traceId", profile.getImToken());
        task.addHeader("scid", scid);
        task.addHeader("liveMemberId", String.valueOf(memberId));
        if (!TextUtils.isEmpty(scid2)) {
            task.addHeader("smallScid", scid2);
            task.addHeader("smallLiveMemberId", String.valueOf(memberId2));
        }
        task.setListener(new Callback<OfflineDataBean>() {
            @Override
            public void onSuccess(OfflineDataBean bean) {
                if (bean != null) {
                    String liveRoomStatus = bean.getLiveInfo();
                    String firstClass = bean.getFirstClass();
                    // The system-message section and the comment section both go through
                    // fillTextMessage, so both are pushed under the same text-message command.
                    String systemChat = bean.getMessagetype();
                    String chat = bean.getComenttype();
                    if (!TextUtils.isEmpty(liveRoomStatus)) {
                        LiveRoomStatusMessage.LiveRoomStatusMessageRequest.Builder statusBuilder = LiveRoomStatusMessage.LiveRoomStatusMessageRequest.newBuilder();
                        try {
                            JSONObject jsonObject = new JSONObject(liveRoomStatus);
                            fillRoomStatus(statusBuilder, jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // firstClass is a JSON array, unlike the other sections, which are single
                    // objects.
                    if (!TextUtils.isEmpty(firstClass)) {
                        InLiveRoomCabinMsg.InLiveRoomCabinMsgRequest.Builder cabinBuilder = InLiveRoomCabinMsg.InLiveRoomCabinMsgRequest.newBuilder();
                        try {
                            JSONArray array = new JSONArray(firstClass);
                            fillCabinMessage(cabinBuilder, array);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(systemChat)) {
                        TextMessage.TextMessageRequest.Builder chatBuilder = TextMessage.TextMessageRequest.newBuilder();
                        try {
                            JSONObject jsonObject = new JSONObject(systemChat);
                            fillTextMessage(chatBuilder, jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(chat)) {
                        TextMessage.TextMessageRequest.Builder chatBuilder = TextMessage.TextMessageRequest.newBuilder();
                        try {
                            JSONObject jsonObject = new JSONObject(chat);
                            fillTextMessage(chatBuilder, jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onComplete() {
            }

        });
        RequestManager.getInstance().enqueue(task);
    }

    /**
     * Fetches private letters missed while offline and pushes each one under command 500 as if it
     * came over the link. Request errors are ignored, and an empty or missing list pushes nothing.
     */
    @Override
    public void syncPrivateLetter() {
        OfflinePrivateLetterTask task = new OfflinePrivateLetterTask();
        task.addHeader("traceId", profile.getImToken());
        task.setListener(new Callback<PrivateLetterBean>() {
            @Override
            public void onSuccess(PrivateLetterBean bean) {
                if (bean != null && bean.getOfflineChatList() != null && bean.getOfflineChatList().size() > 0) {
                    // One builder is reused for all letters; it is cleared after each push so no
                    // field carries over to the next letter.
                    PrivateChatReceiveMsg.PrivateChatReceiveMsgRequest.Builder builder = PrivateChatReceiveMsg.PrivateChatReceiveMsgRequest.newBuilder();
                    Gson gson = new Gson();
                    for (String offlineChat : bean.getOfflineChatList()) {
                        // Empty entries are skipped, and an entry Gson turns into null is skipped
                        // as well.
                        if (!TextUtils.isEmpty(offlineChat)) {
                            LetterBean letterBean = gson.fromJson(offlineChat, LetterBean.class);
                            if (letterBean != null) {
                                builder.setFrom(letterBean.getFrom());
                                builder.setTo(letterBean.getTo());
                                builder.setAckId(letterBean.getAckId());
                                builder.setNickname(letterBean.getNickname());
                                builder.setAvatar(letterBean.getAvatar());
                                builder.setYtypevt(letterBean.getYtypevt());
                                builder.setLevel(letterBean.getLevel());
                                builder.setIsFollower(letterBean.getIsFollower());
                                builder.setType(letterBean.getType());
                                builder.setTime(letterBean.getTime());
                                builder.setMessage(letterBean.getMessage());
                                builder.setImageUrl(letterBean.getImage_url());
                                builder.setPicHeight(letterBean.getPic_height());
                                builder.setPicWidth(letterBean.getPic_width());
                                builder.setThumbImageUrl(letterBean.getThumb_image_url());
                                builder.setRecoderTime(letterBean.getRecoder_time());
                                builder.setRecoderUrl(letterBean.getRecoder_url());
                                builder.setGiftid(letterBean.getGiftid());
                                builder.setAmount(letterBean.getAmount());
                                builder.setName(letterBean.getName());
                                builder.setCover(letterBean.getCover());
                                builder.setWarning(letterBean.getWarning());
                                builder.setSysAccountId(letterBean.getSys_account_id());
                                builder.setIsSysAccount(letterBean.getIsSysAccount());
                                builder.setLinkData(letterBean.getLink_data());
                                PrivateChatReceiveMsg.PrivateChatReceiveMsgRequest request = builder.build();
                                // Pushed one letter at a time, in list order.
                                LongLinkDispatcher.getInstance().onPush(500, request.toByteArray());
                                builder.clear();
                            }
                        }
                    }
                }
            }


            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onComplete() {
            }

        });
        RequestManager.getInstance().enqueue(task);
    }

    /**
     * Reads shared styling from systemConfigResponse, snapshots it, then for each entry of "list"
     * adds that entry's fields, pushes the message under command 300 and resets the builder to the
     * snapshot. Example: with bgColor in the style and nickName only in the first entry, the
     * second message keeps bgColor but has no nickname.
     */
    private void fillTextMessage(TextMessage.TextMessageRequest.Builder builder, JSONObject jsonObj) {
        if (jsonObj != null) {
            try {
                // getJSONObject throws when the key is missing, so the catch skips all styling and
                // the snapshot is empty.
                JSONObject systemConfigResponse = jsonObj.getJSONObject("systemConfigResponse");
                if (systemConfigResponse != null) {
                    if (systemConfigResponse.has("bgColor")) {
                        builder.setBgColor(systemConfigResponse.getString("bgColor"));
                    }
                    if (systemConfigResponse.has("bgAlpha")) {
                        builder.setBgAlpha(systemConfigResponse.getInt("bgAlpha"));
                    }
                    if (systemConfigResponse.has("preffixColor")) {
                        builder.setPreffixColor(systemConfigResponse.getString("preffixColor"));
                    }
                    if (systemConfigResponse.has("messageColor")) {
                        builder.setMessageColor(systemConfigResponse.getString("messageColor"));
                    }
                    // The value of the "sufifxColor" key goes into the suffix field, which a
                    // "suffix" key in a list entry then overwrites for that message.
                    if (systemConfigResponse.has("sufifxColor")) {
                        builder.setSuffix(systemConfigResponse.getString("sufifxColor"));
                    }
                    if (systemConfigResponse.has("atColor")) {
                        builder.setAtColor(systemConfigResponse.getString("atColor"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // buildPartial does not check required fields, so the snapshot can be taken from a
            // builder that build() might reject.
            final TextMessage.TextMessageRequest style = builder.buildPartial();
            JSONArray array = null;
            try {
                // A missing or non-array "list" leaves array null, and nothing is pushed.
                array = jsonObj.getJSONArray("list");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {

                    // Each entry has its own try, so one bad entry is logged and the loop moves on
                    // to the next.
                    try {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if (jsonObject.has("scid")) {
                            builder.setScid(jsonObject.getString("scid"));
                        }
                        if (jsonObject.has("level")) {
                            builder.setLevel(jsonObject.getInt("level"));
                        }
                        if (jsonObject.has("iscontrol")) {
                            builder.setIscontrol(jsonObject.getInt("iscontrol"));
                        }
                        if (jsonObject.has("ytypevt")) {
                            builder.setYtypevt(jsonObject.getInt("ytypevt"));
                        }
                        if (jsonObject.has("groupLevel")) {
                            builder.setGroupLevel(jsonObject.getInt("groupLevel"));
                        }
                        if (jsonObject.has("groupName")) {
                            builder.setGroupName(jsonObject.getString("groupName"));
                        }
                        if (jsonObject.has("nickName")) {
                            builder.setNickname(jsonObject.getString("nickName"));
                        }
                        if (jsonObject.has("data")) {
                            builder.setContent(jsonObject.getString("data"));
                        }
                        if (jsonObject.has("suffix")) {
                            builder.setSuffix(jsonObject.getString("suffix"));
                        }
                        if (jsonObject.has("memberId")) {
                            builder.setMemberid(jsonObject.getString("memberId"));
                        }
                        if (jsonObject.has("extPic")) {
                            builder.setExtPic(jsonObject.getString("extPic"));
                        }
                        if (jsonObject.has("atMembers")) {
                            builder.setAtMembers(jsonObject.getString("atMembers"));
                        }
                        if (jsonObject.has("nobleLevel")) {
                            builder.setNobleLevel(jsonObject.getInt("nobleLevel"));
                        }
                        if (jsonObject.has("isAnnoy")) {
                            builder.setIsAnnoy(jsonObject.getInt("isAnnoy"));
                        }
                        if (jsonObject.has("msgFrom")) {
                            builder.setMsgFrom(jsonObject.getInt("msgFrom"));
                        }
                        TextMessage.TextMessageRequest request = builder.build();
                        LongLinkDispatcher.getInstance().onPush(300, request.toByteArray());
                        // clear().mergeFrom(style) drops the per-entry fields and restores the
                        // shared styling for the next entry.
                        builder.clear().mergeFrom(style);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Each array entry becomes one cabin message, wrapped alone in an array message and pushed
     * under command 1105. Example: three entries produce three pushes of one cabin each, not one
     * push with three.
     */
    private void fillCabinMessage(InLiveRoomCabinMsg.InLiveRoomCabinMsgRequest.Builder builder, JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject.has("scid")) {
                        builder.setScid(jsonObject.getString("scid"));
                    }
                    if (jsonObject.has("memberId")) {
                        builder.setMemberid(jsonObject.getString("memberId"));
                    }
                    if (jsonObject.has("avatar")) {
                        builder.setAvatar(jsonObject.getString("avatar"));
                    }
                    if (jsonObject.has("desc")) {
                        builder.setDesc(jsonObject.getString("desc"));
                    }
                    if (jsonObject.has("level")) {
                        builder.setLevel(jsonObject.getInt("level"));
                    }
                    if (jsonObject.has("nickname")) {
                        builder.setNickname(jsonObject.getString("nickname"));
                    }
                    if (jsonObject.has("ytypename")) {
                        builder.setYtypename(jsonObject.getString("ytypename"));
                    }
                    if (jsonObject.has("ytypevt")) {
                        builder.setYtypevt(jsonObject.getInt("ytypevt"));
                    }
                    if (jsonObject.has("isAnnoy")) {
                        builder.setIsAnnoy(jsonObject.getInt("isAnnoy"));
                    }
                    if (jsonObject.has("msgFrom")) {
                        builder.setMsgFrom(jsonObject.getInt("msgFrom"));
                    }
                    if (jsonObject.has("nobleLevel")) {
                        builder.setNobleLevel(jsonObject.getInt("nobleLevel"));
                    }
                    if (jsonObject.has("nobleName")) {
                        builder.setNobleName(jsonObject.getString("nobleName"));
                    }
                    if (jsonObject.has("experience")) {
                        builder.setExperience(jsonObject.getLong("experience"));
                    }
                    if (jsonObject.has("inroomType")) {
                        builder.setInroomType(jsonObject.getInt("inroomType"));
                    }
                    if (jsonObject.has("mtype")) {
                        builder.setMtype(jsonObject.getInt("mtype"));
                    }
                    if (jsonObject.has("online")) {
                        builder.setOnline(jsonObject.getLong("online"));
                    }
                    if (jsonObject.has("onlines")) {
                        builder.setOnlines(jsonObject.getLong("onlines"));
                    }
                    if (jsonObject.has("openId")) {
                        builder.setOpenId(jsonObject.getString("openId"));
                    }
                    if (jsonObject.has("score")) {
                        builder.setScore(jsonObject.getString("score"));
                    }
                    if (jsonObject.has("sex")) {
                        builder.setSex(jsonObject.getInt("sex"));
                    }
                    if (jsonObject.has("talentType")) {
                        builder.setTalenttype(jsonObject.getInt("talentType"));
                    }

                    // A failure before this point skips the push for that entry only; later
                    // entries are still processed.
                    InLiveRoomCabinMsg.InLiveRoomCabinMsgRequest request = builder.build();
                    LongLinkDispatcher.getInstance().onPush(1105, InLiveRoomCabinMsg.InLiveRoomCabinMsgArrayRequest.newBuilder().addCabins(request).build().toByteArray());
                    builder.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one room status message from the object and pushes it under command 1102. All fields
     * share one try, so a single bad field aborts the whole message: for example, a "hits" value
     * of "abc" makes getInt throw, and nothing is pushed.
     */
    private void fillRoomStatus(LiveRoomStatusMessage.LiveRoomStatusMessageRequest.Builder builder, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("hits")) {
                    builder.setHits(jsonObject.getInt("hits"));
                }
                if (jsonObject.has("comments")) {
                    builder.setComments(jsonObject.getInt("comments"));
                }
                if (jsonObject.has("maxOnline")) {
                    builder.setMaxOnline(jsonObject.getInt("maxOnline"));
                }
                if (jsonObject.has("goldcoins")) {
                    builder.setGoldcoins(jsonObject.getInt("goldcoins"));
                }
                if (jsonObject.has("online")) {
                    builder.setOnline(jsonObject.getInt("online"));
                }
                if (jsonObject.has("starttime")) {
                    // starttime, enttime, praises and diamonds are read as long; the other
                    // counters are read as int.
                    builder.setStarttime(jsonObject.getLong("starttime"));
                }
                if (jsonObject.has("enttime")) {
                    builder.setEnttime(jsonObject.getLong("enttime"));
                }
                if (jsonObject.has("onlines")) {
                    builder.setOnlines(jsonObject.getInt("onlines"));
                }
                if (jsonObject.has("praises")) {
                    builder.setPraises(jsonObject.getLong("praises"));
                }
                if (jsonObject.has("scid")) {
                    builder.setScid(jsonObject.getString("scid"));
                }
                if (jsonObject.has("status")) {
                    builder.setStatus(jsonObject.getInt("status"));
                }
                if (jsonObject.has("gifts")) {
                    builder.setGifts(jsonObject.getInt("gifts"));
                }
                if (jsonObject.has("diamonds")) {
                    builder.setDiamonds(jsonObject.getLong("diamonds"));
                }
                LiveRoomStatusMessage.LiveRoomStatusMessageRequest request = builder.build();
                LongLinkDispatcher.getInstance().onPush(1102, request.toByteArray());
                // Clearing is inert here, since the caller creates a new builder for each call.
                builder.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
