/*
 * Native plugin registered as "XYLink" that drives the NemoSDK video meeting flow for script
 * callers. initSDK initializes the SDK on a worker thread and, once that succeeds, logs in with
 * the platform user. joinMeeting requires a finished init, logs in again if needed, asks for
 * camera and microphone permission, places the call and then opens XyCallActivity. Button events
 * from the call screen arrive over the event bus and are relayed to callbacks saved by
 * overrideInviteButton and overrideHangUpButton, so those must be called before the events occur.
 * The SDK handle, the init/login flags and the saved callbacks are all static and shared by every
 * instance.
 */
package bingo.link.plugins;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import bingo.link.api.IAuthApi;

import com.ainemo.sdk.callback.RefreshTokenCallback;
import com.ainemo.sdk.model.TokenInfo;
import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.LoginResponseData;
import com.ainemo.sdk.otf.MakeCallResponse;
import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKInitCallBack;
import com.ainemo.sdk.otf.Settings;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.plugins.NativePluginHandlerRegister;
import com.quaviro.nativeplugin.plugins.PluginHandlerAbstract;
import com.quaviro.utils.ServiceLoaderHelper;
import com.quaviro.utils.eventbus.EventBusEx;
import com.quaviro.utils.permissions.PermissionDetector;
import com.google.common.eventbus.Subscribe;
import com.xylink.uisdk.XyCallActivity;
import com.xylink.uisdk.events.InviteButtonEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化sdk，登陆sdk，加入会议，处理会议中按钮事件
 */
@NativePluginHandlerRegister(pluginName = "XYLink")
public class XyMeetingPlugin extends PluginHandlerAbstract{


    /**
     * Saved by overrideHangUpButton and reused for every hang-up-type event; static, so whichever
     * instance receives the event uses the most recently saved callback.
     */
    protected static ICallbackContext hangupCallback;
    /**
     * Saved by overrideInviteButton and reused for every "invite" event; the latest call replaces
     * any earlier callback.
     */
    protected static ICallbackContext inviteCallback;


    /**
     * SDK singleton fetched lazily in init(); static, so it survives across plugin instances.
     */
    public static NemoSDK nemoSDK;
    /**
     * Set true only by a successful login, and false by a failed login or an unauthorized state
     * change; written inside SDK callbacks and worker threads, hence volatile.
     */
    public static volatile Boolean isLogin = false;
    /**
     * Set true by init success and false by init failure; joinMeeting and isInMeeting are gated on
     * it.
     */
    public static volatile Boolean isInitSDK = false;


    public static final String TAG = "XYLinkPlugin";

    public static final String PLUGIN_CODE = "XYLink";

    /**
     * Holds the refresh token used when the SDK reports an expired token; while null, expiry is
     * ignored.
     */
    public static TokenInfo tokenInfo;


    public XyMeetingPlugin() {
        Log.i(TAG, "XyMeetingPlugin newInstance");
    }

    @Override
    public void init() {
        super.init();
        Log.i(TAG, "init: super.init");
        // The null check keeps one SDK handle even if several plugin instances run init.
        if (nemoSDK == null) {
            nemoSDK = NemoSDK.getInstance();
        }

    }

    /**
     * 初始化sdk
     */
    @NativeMethod
    public void initSDK(Map props, final ICallbackContext callbackContext) throws Throwable {
        // One map is shared by whichever outcome fires, so every reply carries a single "message"
        // key.
        final Map msg =new HashMap<String,String>();

        if (props!=null&&!props.isEmpty()){
            Log.i(TAG, "initSDK:  init XYSDK");
            // If both init and login already succeeded, the method replies at once with a plain
            // string rather than a map. If init succeeded but login did not, it initializes and
            // logs in again.
            if(isInitSDK && isLogin){
                callbackContext.success("login Success");
                return;
            }
            Log.i(TAG, "initSDK: dialog show");

            String enterpriseId = (String) props.get("enterpriseId");
            String clientID = (String) props.get("clientID");
            String clientSecret= (String) props.get("clientSecret");
            String serverAddress= (String) props.get("serverAddress");
            final Settings settings = new Settings( enterpriseId,clientID, clientSecret);
            // Example: when serverAddress is null or "", the built-in default host is used;
            // otherwise the given address becomes the private cloud address.
            String initServerAddress = TextUtils.isEmpty(serverAddress) ? "sdkapi.xylink.com":serverAddress;
            settings.setPrivateCloudAddress(initServerAddress);

            // Init runs on a new thread so this method returns immediately; the caller hears back
            // only through callbackContext.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    nemoSDK.init(getContext(), settings, new NemoSDKInitCallBack() {
                        @Override
                        public void nemoSdkInitSuccess() {
                            isInitSDK = true;
                            Log.i(TAG, "initSDK:  init XYSDK Success");

                            // Login is chained inside the init success callback, so the caller's
                            // reply reflects the login outcome, not init alone.
                            loginExternalAccount(new ConnectNemoCallback() {
                                @Override
                                public void onSuccess(LoginResponseData loginResponseData, boolean isDetectingNetworkTopology) {
                                    Log.i(TAG, "login XYLink Success");
                                    isLogin = true;
                                    msg.put("message", "login XYLink Success");
                                    //接下来可以加入会议
                                    callbackContext.success(msg);
                                }

                                @Override
                                public void onFailed(String error) {
                                    Log.e(TAG, "login XYLink Failed:" + error);
                                    isLogin = false;
                                    msg.put("message", error);
                                    callbackContext.error(msg);
                                }

                                @Override
                                public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {

                                }
                            });

                        }

                        @Override
                        public void nemoSdkInitFail(String errorCode, String errStr) {
                            Log.e(TAG, "initSDK:  init XYSDK Fail" + errorCode + errStr);
                            isInitSDK = false;
                            // The message joins errorCode and errStr with no separator, e.g. "E1"
                            // and "bad" give "E1bad".
                            msg.put("message", "" + errorCode + errStr);
                            callbackContext.error(msg);

                        }
                    });
                }
            }).start();



        }else {
            // Null or empty props start no work and reply with an error.
            msg.put("message", "参数不能为空");
            callbackContext.error(msg);
        }

    }

    /**
     * 加入会议
     */
    @NativeMethod
    public void joinMeeting(Map props, final ICallbackContext callbackContext) throws Throwable {
        final Map msg =new HashMap<String,String>();
        if (props!=null&&!props.isEmpty()){
            Log.i(TAG, "joinMeeting: statr join");
            // Throws before any thread starts when init has not succeeded, so that failure reaches
            // the caller as an exception rather than through callbackContext.
            checkSdkInit();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // isLogin can drop back to false after an unauthorized event, so a join logs
                    // in again on demand.
                    if (!isLogin){
                        Log.i(TAG, "joinMeeting: is Not login, statr login");
                        loginExternalAccount(new ConnectNemoCallback() {
                            @Override
                            public void onSuccess(LoginResponseData loginResponseData, boolean isDetectingNetworkTopology) {
                                try {
                                    Log.i(TAG, "joinMeeting: login Success wait join");     //登录后延迟1.5s
                                    // Waits 1.5 s after login before placing the call; this sleep
                                    // runs on whatever thread delivered the login success.
                                    Thread.sleep(1500);
                                    joinMeetingOnMeetingNumber(props,callbackContext);     //加入会议
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(String error) {
                                Log.e(TAG, "joinMeeting:  is Not login, login Failed");
                                msg.put("message", "加入会议失败:" + error);
                                callbackContext.error(msg);
                            }

                            @Override
                            public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {

                            }
                        });
                    }else {
                        Log.i(TAG, "joinMeeting: is login, wait join");
                        try {
                            // The same 1.5 s delay is applied when already logged in, so both
                            // paths join with equal timing.
                            Thread.sleep(1500);
                            joinMeetingOnMeetingNumber(props,callbackContext); //加入会议
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }else {
            msg.put("message", "参数不能为空");
            callbackContext.error(msg);
        }

    }



    /**
     * 重置邀请按钮事件
     */
    @NativeMethod
    public void overrideInviteButton(Map<String, Object> props, ICallbackContext context) throws Throwable {
        // The isRegistered check keeps both override methods from subscribing this instance twice,
        // so each event reaches it once.
        if(!EventBusEx.getInstance().isRegistered(this)) {
            EventBusEx.getInstance().registerEventBus(this);
        }
        // Nothing is replied here; the context is kept and only fired later from
        // onInviteButtonEvent.
        inviteCallback = context;
    }

    /**
     * 重置挂断按钮事件
     */
    @NativeMethod
    public void overrideHangUpButton(Map<String, Object> props, ICallbackContext context) throws Throwable {
        if(!EventBusEx.getInstance().isRegistered(this)) {
            EventBusEx.getInstance().registerEventBus(this);
        }
        hangupCallback = context;
    }

    /**
     * 是否在会议中
     */
    @NativeMethod
    public void isInMeeting(Map<String, Object> props, ICallbackContext context) throws Throwable {
        // Answers false until init has succeeded, then mirrors XyCallActivity.inCalling.
        if (!isInitSDK) {
            context.success(false);
        } else {
            if (XyCallActivity.inCalling) {
                context.success(true);
            } else {
                context.success(false);
            }
        }

    }


    @Override
    public void destroy() {
        Log.e(TAG, "onDestroy: " );
        // Stops event delivery to this instance; the static saved callbacks remain set.
        if (EventBusEx.getInstance().isRegistered(this)) {
            EventBusEx.getInstance().unregisterEventBus(this);
        }
    }




    /**
     * Precondition guard that joinMeeting calls before starting its worker thread.
     */
    protected void checkSdkInit()throws Exception {
        if (!isInitSDK) {
            throw new Exception("Sdk未初始化");
        }
    }


    /**
     * 登录sdk
     */
    protected void loginExternalAccount(ConnectNemoCallback callback){
        // The user comes from the IAuthApi implementation found by ServiceLoaderHelper, and
        // getLoginUser is called for both the id and the name.
        IAuthApi authApi = ServiceLoaderHelper.load(IAuthApi.class);
        // Hyphens are stripped, e.g. "1a2b-3c4d" becomes "1a2b3c4d"; the id passed to the call
        // screen later keeps its hyphens.
        String platformUserId = authApi.getLoginUser().getUserId().replace("-", "");
        String platformUserName = authApi.getLoginUser().getName();
        nemoSDK.loginExternalAccount(platformUserName,platformUserId, callback );

        // The state listener is set again on every login call.
        nemoSDK.setOnStateChangeListener(new NemoSDK.OnStateChangeListener() {
            @Override
            public void onConnectStateChanged(boolean connected) {

            }

            @Override
            public void onTokenExpired() {
                // With no stored tokenInfo, no refresh is attempted.
                if (tokenInfo == null) {
                    return;
                }
                // Both refresh results are ignored, and the success parameter shadows the static
                // tokenInfo field rather than updating it.
                NemoSDK.getInstance().refreshToken(tokenInfo.getRefreshToken(), new RefreshTokenCallback() {
                    @Override
                    public void onRefreshTokenSuccess(TokenInfo tokenInfo) {

                    }

                    @Override
                    public void onRefreshTokenFail(String errorCode, String errorText) {

                    }
                });
            }

            @Override
            public void unauthorized() {
                // Clearing the flag makes the next joinMeeting log in before joining.
                isLogin = false;
            }
        });
    }



    /**
     * 加入会议
     */
    protected void joinMeetingOnMeetingNumber(Map props, final ICallbackContext callbackContext) {
        try {
            final Map msg = new HashMap<String, String>();

            // Absent keys default to "" and 0. timeout must already be an Integer, or the cast
            // throws and the catch below turns that into an error reply.
            final String controlUserID = props.containsKey("controlUserID") ? (String) props.get("controlUserID"):"";
            final int timeout = props.containsKey("timeout") ? (int) props.get("timeout"):0;
            final String controlPassword = (String) props.get("controlPassword");
            final String meetingNumber = (String) props.get("number");
            final String password = (String) props.get("password");
            // type goes through toString and parseInt, so 2 and "2" both give 2; non-numeric text
            // throws NumberFormatException, which ends in the error reply.
            final int meetingType = props.containsKey("type") ? Integer.parseInt(props.get("type").toString()) :0;

            // config is required: when it is absent, containsKey on null throws
            // NullPointerException and the catch replies "加入会议失败" with the message.
            Map config = (Map) props.get("config");

            // Missing config entries default to false for the flags and 0 for defaultCameraId.
            final boolean muteAudio = config.containsKey("audioMute") ?  (boolean) config.get("audioMute"): false;
            final boolean muteVideo = config.containsKey("videoMute") ?  (boolean) config.get("videoMute"): false;
            final int defaultCameraId = config.containsKey("defaultCameraId") ?  (int) config.get("defaultCameraId"): 0;
            final boolean defaultSpeaker = config.containsKey("enableSpeaker") ?  (boolean) config.get("enableSpeaker"): false;

            // This is the raw login user id with hyphens, unlike the one used for SDK login.
            final String loginUserId = ServiceLoaderHelper.load(IAuthApi.class).getLoginUser().getUserId();

            // Requests CAMERA and RECORD_AUDIO; on failure the reply is a plain string, not a
            // message map.
            new PermissionDetector(getContext())
                    .setFailCallback(()-> {
                        callbackContext.error("加入会议失败,无法获取摄像头,麦克风权限");
                    })
                    .setSuccessCallback(()->{
                        // makeCall runs only after permissions are granted, and the call screen
                        // opens only after makeCall reports success.
                        nemoSDK.makeCall(meetingNumber, password, muteAudio,muteVideo, new MakeCallResponse() {
                            @Override
                            public void onCallSuccess() {
                                Intent intent = new Intent(getContext(), XyCallActivity.class);
                                intent.putExtra("number",meetingNumber);
                                intent.putExtra("muteVideo",muteVideo);
                                intent.putExtra("muteAudio",muteAudio);
                                intent.putExtra("defaultCameraId",defaultCameraId);
                                intent.putExtra("defaultSpeaker",defaultSpeaker);
                                // A null or empty control password is sent as "".
                                intent.putExtra("controlPassword",TextUtils.isEmpty(controlPassword) ?"":controlPassword);
                                intent.putExtra("controlUserID",controlUserID);
                                intent.putExtra("loginUserId",!TextUtils.isEmpty(loginUserId) ?loginUserId:"");
                                // The timeout value travels under the extra key
                                // "autoHanupDuration".
                                intent.putExtra("autoHanupDuration",timeout);
                                //外部接入的入口会议类型
                                intent.putExtra("meetingType", meetingType);
                                getActivity().startActivity(intent);
                                // The success reply is sent after startActivity has been asked to
                                // open the call screen.
                                msg.put("message", "加入会议成功");
                                //执行回调
                                callbackContext.success(msg);
                            }

                            @Override
                            public void onCallFail(String errorCode, String errDesc) {
                                msg.put("message", "加入会议失败" + errorCode + errDesc);
                                callbackContext.error(msg);
                            }
                        });
                    })
                    .requestEach(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        }catch (Exception e){
            // Exceptions thrown while reading props or setting up the permission request become an
            // error reply with the exception message.
            e.printStackTrace();
            Map m =new HashMap<String,String>();
            m.put("message", "加入会议失败" + e.getMessage());
            callbackContext.error(m);
        }

    }

    /**
     * xyLink返回
     */
    @Subscribe
    public void onInviteButtonEvent(InviteButtonEvent event) throws Throwable{
        // Null or empty event types are ignored, and types not listed in the switch do nothing.
        if (!TextUtils.isEmpty(event.getEventType())) {
            switch (event.getEventType()) {
                case "invite":
                    if (inviteCallback!=null){
                        Log.e(TAG, "onInviteButtonEvent: 执行邀请" );
                        // Invite events forward the event params unchanged to the saved invite
                        // callback.
                        inviteCallback.execKeepCallback(event.getParams());
                    }
                    break;
                case "hangup":
                    if (hangupCallback!=null){
                        // All three end-of-call types share the hang-up callback and are told
                        // apart by code: "hangup" is 0, "endMeeting" is 1 and "noAnswer" is 2.
                        hangupCallback.execKeepCallback(0);
                    }
                    break;
                case "endMeeting":
                    if (hangupCallback!=null){
                        hangupCallback.execKeepCallback(1);
                    }
                    break;
                case "noAnswer":
                    if (hangupCallback!=null){
                        hangupCallback.execKeepCallback(2);
                    }
                    break;
            }
        }
    }

}
