/*
 * Drives one speech-to-text session at a time: requestPermission asks for microphone access, and
 * on grant resets the countdown and starts the recogniser, passing this object as the SDK's event
 * listener. onEvent then keeps the latest non-empty recognised text in partialResult and forwards
 * volume and errors to the speech listener. A main-thread Handler ticks once per second, and when
 * the countdown runs out it reports a timeout and stops recognition. cancel and stopRecognition
 * both end the session, and through resetState both drop the pending tick and the stored text.
 */
package com.baidu.ailegal;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.crm.utils.permission.PermissionRequester;
import com.baidu.speech.IEventListener;
import com.baidu.speech.SpeechEventManager;
import com.baidu.speech.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AsrRecognizer implements IEventListener {

    /**
     * Last non-empty text from an asr.partial event; null before the first result and after every
     * resetState.
     */
    private String partialResult;
    private SpeckListener speechListener;
    private ResultListener resultListener;
    /**
     * Remaining one-second ticks before the session times out; 55 ticks give roughly 55 seconds
     * after start.
     */
    private int countdown = 55;
    private int state;//0:未开始 2:暂停识别

    private Handler timeoutHandler;
    private Context context;

    public AsrRecognizer(Context context){
        this.context = context;
        countdown = 55;
        // Bound to the main looper, so ticks and the listener calls they make run on the UI thread
        // whichever thread built this object.
        timeoutHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if(msg.what == 1){
                    countdown --;
                    // Example: starting at 55, the tick one second after start leaves 54, and the
                    // 55th tick reaches 0 and ends the session.
                    if(countdown <= 0) {
                        state = 2;
                        // onTimeout comes before the stop, which clears partialResult, so the
                        // listener can still read the text recognised so far.
                        if(resultListener != null){
                            resultListener.onTimeout(countdown);
                        }
                        stopRecognition();
                    }else {
                        // Each tick schedules only the next one, so removing message 1 in
                        // resetState stops the whole chain.
                        timeoutHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        };
    }

    private void resetState(){
        timeoutHandler.removeMessages(1);
        partialResult = null;
    }

    /**
     * Only reached from the permission grant, which has already reset countdown to 55.
     */
    private void startRecognition(){
        //先取消上一个
        cancel(true);
        // The cancel above has just removed any pending tick, so this starts the only countdown
        // chain.
        timeoutHandler.sendEmptyMessageDelayed(1, 1000);
        // 设置识别参数
        Map<String, Object> params = new HashMap();
        params.put("pid", "2402");
        params.put("key", "YOUR_APP_KEY");
        params.put("decoder-server.url", "https://vse.baidu.com/v2");
        params.put("net_type", 1);
        JSONObject info = new JSONObject();
        params.put("decoder-server.pam", JsonUtil.genAsrPam(AsrConfigProvider.getConfig(), AsrConstants.PAM_TEMPLATE, info));
        params.put("vad", -1);
        params.put("enable-early-return", false);
        params.put("enable_audio_player", false);
        params.put("vad.res-path", AsrConstants.VAD_RES_PATH);
        params.put("audio_compression_type", 3);
        params.put("punctuation-mode", 0);
        params.put("log_level", 2);
        // Start time is sent as a string of epoch milliseconds.
        params.put("asr_start_time", String.valueOf(System.currentTimeMillis()));
        JSONObject json = new JSONObject(params);
        // Registers this object for the session's events; results arrive later through onEvent.
        SpeechEventManager.startAsr(context, json, this);
        if(speechListener != null){
            speechListener.startSpeck();
        }
    }

    /**
     * Ends the session without the stop call that stopRecognition makes; pass true to suppress
     * onSpeckCancel, as startRecognition does.
     */
    public void cancel(boolean ignoreCallback) {
        resetState();
        SpeechEventManager.cancelEventPost();
        if(!ignoreCallback && speechListener != null){
            speechListener.onSpeckCancel();
        }
    }

    public String getPartialResult() {
        return partialResult;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setSpeechListener(SpeckListener speechListener) {
        this.speechListener = speechListener;
    }

    public void requestPermission(){
        PermissionRequest.Builder builder = new PermissionRequest.Builder();
        builder.setPermissions(Manifest.permission.RECORD_AUDIO);
        builder.setGuideOpenPermissionTitle("开启麦克风访问权限");
        builder.setGuideOpenPermissionMessage("为了正常语音输入等服务，请开启法行宝APP访问麦克风权限");
        builder.setPermissionTitle("麦克风权限说明");
        builder.setPermissionMessage("允许法行宝访问麦克风以支持你需要使用的语音转文本输入");
        PermissionRequester.with(context).request(builder.build(), new PermissionCallback() {
            @Override
            public void onGranted(boolean skipRequest) {
                state = 0;
                countdown = 55;
                startRecognition();
            }
            @Override
            public void onDenied(List<String> deniedPermissions) {
                ToastUtil.showToast("请手动开启麦克风访问权限");
                if(speechListener != null){
                    speechListener.onNoPermission();
                }
            }
        });
    }

    /**
     * Stops the SDK before clearing state; unlike cancel it never calls the speech listener.
     */
    public void stopRecognition(){
        SpeechEventManager.stopASR();
        resetState();
    }

    @Override
    public void onEvent(String name, String params,  byte[] data, int offset, int length) {
        switch (name){
            case "asr.volume":
                JSONObject object = JsonUtil.toJSON(params);
                // optInt yields 0 when the field is missing, so the listener still gets a volume.
                int volume = object.optInt("volume-percent");
                if(speechListener != null){
                    speechListener.onSpecking(partialResult, volume);
                }
                break;
            case "asr.partial":
                try {
                    JSONObject resultObject = JsonUtil.toJSON(params);
                    String resultType = resultObject.optString("result_type");
                    String result = "";
                    // Partial and final results are treated alike; a third_result leaves result
                    // empty.
                    if (StringUtils.equals("partial_result", resultType)) {
                        result = resultObject.optString("best_result");
                    } else if (StringUtils.equals("final_result", resultType)) {
                        result = resultObject.optString("best_result");
                    } else if (StringUtils.equals("third_result", resultType)) {

                    }
                    // Empty text never overwrites the stored result, so the last non-empty text
                    // survives until resetState.
                    if (!TextUtils.isEmpty(result)) {
                        partialResult = result;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Passes null to onSpeckError and shows a toast; neither the session nor the countdown
            // is stopped here.
            case "asr.error":
                if(speechListener != null){
                    speechListener.onSpeckError(null);
                }
                ToastUtil.showError("服务异常");
                break;
        }
    }
}
