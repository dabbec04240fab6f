package com.yixia.privatechat.util;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 语音消息录音：麦克风录成 AMR（窄带）文件
 */
public class AudioRecorderUtil {

    private final String path;
    private MediaRecorder recorder;

    public AudioRecorderUtil(String path) {
        this.path = path;
    }

    public void start() throws IOException {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
    }

    /**
     * 停止并释放；未开始或已停止时无操作
     */
    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped right after start: no audio was written
            e.printStackTrace();
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 上次调用以来的最大振幅（0-32767）
     */
    public int getAmplitude() {
        return recorder != null ? recorder.getMaxAmplitude() : 0;
    }
}
