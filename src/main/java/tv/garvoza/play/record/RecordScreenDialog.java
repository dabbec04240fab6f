/*
 * Bottom-anchored dialog that drives a screen recording of at most 180 seconds into a timestamped
 * MP4 under DCIM. The constructor prepares the output file and the shared RecorderManager.
 * startRecording begins capture and a one-second timer that updates the counter, the progress bar
 * and the first-use tips. The stop, restart and close buttons, or the time limit, end capture.
 * finishRecording decides the outcome: a file over 1024 bytes is announced to the media scanner
 * and handed to the RecordListener, and anything smaller is deleted. While shown, the dialog is
 * registered on EventBus and forwards audio packets to the recorder.
 */
package tv.garvoza.play.record;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.util.FileCleaner;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.audio.AudioPacket;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.view.BubbleDialog;
import tv.garvoza.play.view.CommonDialog;

public class RecordScreenDialog extends Dialog implements View.OnClickListener {
    private Button stopButton;
    private Button restartButton;
    private Button closeButton;
    private TextView timeText;
    private ProgressBar progressBar;
    /**
     * Non-null only while the tick timer runs. startRecording will not start a second timer, and
     * stopRecording, autoStop and resetTimer do nothing when it is null.
     */
    private Timer timer;
    /**
     * Seconds recorded so far, advanced by the timer up to 180 and reported to the listener and
     * the stats. Only resetTimer sets it back to 0.
     */
    private int elapsedSeconds = 0;
    /**
     * Bound to the looper of the thread that constructs the dialog. Timer ticks post through it,
     * so view updates leave the Timer's own thread.
     */
    private Handler handler;
    private RecorderManager recorder;
    private File outputFile;
    public RecordListener listener;
    private CommonDialog confirmDialog;
    /**
     * Remembers whether live stream data output was switched on, so that the stop paths switch it
     * off again.
     */
    private boolean putOutMedia = false;
    private BubbleDialog tipBubble;

    /**
     * Output is prepared here rather than in onCreate, so the file and recorder exist before
     * startRecording is called.
     */
    public RecordScreenDialog(Context context, int theme) {
        super(context, theme);
        handler = new Handler();
        this.prepareOutput();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_record_screen_view);
        this.initWindow();
        this.initView();
        this.initEvent();
    }

    /**
     * Stretches the dialog to the full display width at the bottom of the screen.
     */
    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);
    }

    private void initView(){
        this.stopButton = (Button) findViewById(R.id.bt_stop_record);
        this.restartButton = (Button) findViewById(R.id.bt_restart_record);
        this.closeButton = (Button) findViewById(R.id.bt_close_record);
        this.timeText = (TextView) findViewById(R.id.tv_record_time);
        this.progressBar = (ProgressBar) findViewById(R.id.pb_record);
        this.tipBubble = (BubbleDialog) findViewById(R.id.bbd);
        progressBar.requestFocus();
    }

    private void initEvent(){
        this.stopButton.setOnClickListener(this);
        this.restartButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    /**
     * Builds the folder and a file name from resource strings plus the current time in
     * milliseconds, so each dialog writes a new file. It hands that path to
     * RecorderManager.initOutput, which opens the muxer and starts the encoder threads. It also
     * makes the dialog consume key events and keeps the navigation bar hidden.
     */
    private void prepareOutput(){
        //创建文件夹
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM+ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2387));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //创建文件
        this.outputFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM+ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2247) + new Date().getTime() + ".mp4");
        //初始化录制器
        this.recorder = RecorderManager.getInstance();
        this.recorder.initOutput(outputFile.getAbsolutePath());
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every key, Back included, means keys cannot close the dialog; the
                // buttons and the time limit end it instead.
                return true;
            }
        });
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //监听系统的UI变化
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Any visibility change, such as the bar reappearing after a touch, reapplies the
                // hide flags. KitKat and later add sticky immersive mode, and older versions use
                // low-profile instead.
                int uiOptions;
                //强制隐藏导航栏
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
    }

    //在停止按钮的位置显示提示气泡
    private void showTip(String tipText){
        // Anchors the bubble at the stop button's left screen x and its width. The bubble hides
        // its view when dismissed.
        int[] location=new int[2];
        this.stopButton.getLocationOnScreen(location);
        this.tipBubble.setLayoutText(tipText);
        this.tipBubble.showAt(location[0], this.stopButton.getWidth(), this.getContext(), new BubbleDialog.DismissListener() {
            @Override
            public void onDismiss() {
                tipBubble.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts only when output is prepared and no timer is running, so a second call during a
     * recording is ignored. The first tick comes one second after start and then every second
     * after that. Example: at elapsedSeconds 179 a tick shows 180 s, and the next tick finds 180
     * and calls autoStop, so the counter never passes 180.
     */
    public void startRecording(MediaProjection projection,Boolean hasAudio,boolean hasLiveMedia){
        if (this.recorder != null && timer == null && outputFile != null) {
            this.recorder.startCapture(projection,hasAudio);
            // Saved so that the stop paths know to turn live stream output back off.
            this.putOutMedia = hasLiveMedia;
            if (hasLiveMedia) {
                //录制的同时，开启直播流的录制功能。
                SharedLivePlayer.getSharedInstance().setIsMediaDataPutOut(true);
            }
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (elapsedSeconds < 180) {
                                elapsedSeconds++;
                                setTimeText(String.valueOf(elapsedSeconds));
                                setProgress(elapsedSeconds);
                                showFirstTips();
                            } else {
                                autoStop();
                            }

                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * Runs on every tick and reads both flags from preferences each time; unset flags count as
     * true. The first tip appears on the first tick while its flag is still true, and then the
     * flag is cleared. The second tip appears when the counter reads 5, and its flag is then
     * cleared too.
     */
    private void showFirstTips(){
        Boolean isShowRecordFiveSecondTips = PreferenceHelper.getInstance().getBoolean("records_checkShowFirstTip_five",true);
        Boolean isShowRecordFirstTip = PreferenceHelper.getInstance().getBoolean("records_checkShowFirstTip_share",true);
        if (isShowRecordFiveSecondTips){
            showTip(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2241));
            PreferenceHelper.getInstance().putBoolean("records_checkShowFirstTip_five",false);
            PreferenceHelper.getInstance().putBoolean("isShowRcordFirstTip",false);
        }

        if (isShowRecordFirstTip && elapsedSeconds == 5) {
            showTip(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2557));
            PreferenceHelper.getInstance().putBoolean("records_checkShowFirstTip_share",false);
        }
    }

    /**
     * Public stop that reports type 0 to the listener and shows a toast. It does nothing unless a
     * recording is running.
     */
    public void stopRecording() {
        if (timer != null) {
            if (putOutMedia) {
                //录制结束后，停止直播流的录制
                SharedLivePlayer.getSharedInstance().setIsMediaDataPutOut(false);
            }
            this.recorder.stopCapture();
            // Finishes before resetting, so the listener and the duration report receive the real
            // elapsed time.
            finishRecording(0);
            this.resetTimer();

            this.dismiss();
            ToastUtil.show(getContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2783));
        }
    }

    /**
     * Time-limit stop, called from the timer tick. It does the same teardown as stopRecording but
     * reports type 1, leaves dismissal to finishRecording and shows no toast.
     */
    public void autoStop(){
        if (timer != null) {
            if (putOutMedia) {
                //录制结束后，停止直播流的录制
                SharedLivePlayer.getSharedInstance().setIsMediaDataPutOut(false);
            }
            this.recorder.stopCapture();
            this.finishRecording(1);
            this.resetTimer();
        }
    }

    //设置时间
    private void setTimeText(String time){
        this.timeText.setText(time + " s");
    }

    //更新progress
    private void setProgress(int progress){
        this.progressBar.setProgress(progress);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Every button is blocked during the first 5 seconds and shows a tip instead. After that, stop
     * finishes with type 1, restart leaves the file in place and tells the listener to restart,
     * and close pauses capture and asks whether to discard the file.
     */
    @Override
    public void onClick(View view) {
        if(this.elapsedSeconds<5){
            showTip(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_498));
        }else if (view.getId() == R.id.bt_stop_record){
            this.pauseCapture();
            this.finishRecording(1);
            // finishRecording reads elapsedSeconds, so the reset must come after it or the
            // listener would receive 0.
            if (this.timer != null) {
                this.resetTimer();
            }
        }else if (view.getId() == R.id.bt_restart_record){
            this.pauseCapture();
            this.listener.onRestartRecord();
            this.dismiss();
            this.resetTimer();
        }else if (view.getId() == R.id.bt_close_record){
            try {
                this.pauseCapture();
                // The timer is cancelled here without resetting elapsedSeconds. If the user keeps
                // the recording, finishRecording in onCancel still reports the recorded length.
                if (this.timer != null) {
                    this.timer.cancel();
                    this.timer = null;
                    showDiscardConfirm();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-cancelable prompt. Confirming deletes the file and tells the listener the recording was
     * stopped. Cancelling keeps the file by running the normal finish with type 1.
     */
    private void showDiscardConfirm() {
        this.confirmDialog = new CommonDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_493))
                .setTitleColor(R.color.blackColor)
                .setTitleSize(15)
                .setShowDivider(false)
                .setPositiveText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_194))
                .setPositiveColor(R.color.orangeColor)
                .setNegativeText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_494))
                .setNegativeColor(R.color.whiteColor)
                .setShowClose(false)
                .setListener(new CommonDialog.SuccessTipsListener(){
                    @Override
                    public void onConfirm(View view) {
                        //删除文件
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                new FileCleaner().delete(outputFile);
                            }
                        }).start();
                        if (listener != null) {
                            listener.onStopRecord();
                        }
                        //dialog 销毁
                        RecordScreenDialog.this.dismiss();
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel(View view) {
                        finishRecording(1);
                        confirmDialog.dismiss();
                    }
                })
                .build();
        this.confirmDialog.show();
    }

    /**
     * Stops capture and live output without touching the timer or the counter.
     * RecorderManager.stopCapture ignores the call once capture has stopped, so a repeated call
     * does nothing.
     */
    private void pauseCapture(){
        if (this.putOutMedia) {
            //录制结束后，停止直播流的录制
            SharedLivePlayer.getSharedInstance().setIsMediaDataPutOut(false);
        }
        this.recorder.stopCapture();
    }

    /**
     * The type is passed through to the listener: 0 from stopRecording and 1 from the other paths.
     * A file counts as a recording only when it exists, exceeds 1024 bytes and a listener is set.
     * For example, a 500-byte file takes the else branch and is deleted.
     */
    private void finishRecording(int type){
        if (outputFile.exists() && this.listener != null && outputFile.length()>1024) {
            // KitKat and later ask the media scanner to scan this one file. Older versions
            // broadcast a media-mounted intent on the file path instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(outputFile));
                getContext().sendBroadcast(intent);
            } else {
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(outputFile.getPath())));
            }
            this.dismiss();
            this.listener.onRecordFinished(type,outputFile,elapsedSeconds);

            //上报录制时长
            ActionReporter.report(getContext(), "Audience_REC_Duration", String.valueOf(this.elapsedSeconds));
        } else {
            this.dismiss();

            //删除文件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new FileCleaner().delete(outputFile);
                }
            }).start();
            // Small or missing output is reported as onAutoStop, whatever the type.
            this.listener.onAutoStop();
        }
    }

    //重置录制状态
    private void resetTimer(){
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
            this.elapsedSeconds = 0;
            this.setProgress(0);
            this.setTimeText("0.0");
        }
    }

    /**
     * Runs on an EventBus background thread for each AudioPacket posted while the dialog is
     * registered, and hands the buffer and its size to the recorder.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventInitData(AudioPacket packet) {
        this.recorder.writeAudio(packet.getBuffer(),packet.getSize());
    }

    /**
     * Registration follows visibility: show registers and dismiss unregisters, so audio packets
     * are forwarded only while the dialog is shown.
     */
    @Override
    public void show() {
        super.show();
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Outcome callbacks. onRecordFinished receives a kept file, onAutoStop reports output that was
     * missing or too small, onStopRecord follows a discard, and onRestartRecord comes from the
     * restart button.
     */
    public interface RecordListener{
        void onStopRecord();
        void onRecordFinished(int type,File outFile,int elapsedSeconds);
        void onAutoStop();
        void onRestartRecord();
    }
}
