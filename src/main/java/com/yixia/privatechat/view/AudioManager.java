/*
 * Records one audio clip at a time into the directory given at construction. prepareAudio creates
 * that directory if needed, names a new .amr file with a random UUID, starts an AudioRecorderUtil
 * on it and then calls the AudioStageListener. While the recorder is prepared, getVoiceLevel turns
 * its amplitude into a level from 1 to 7. release stops recording and keeps the file, while cancel
 * also deletes the file and clears the stored path.
 */
package com.yixia.privatechat.view;

import com.yixia.privatechat.util.AudioRecorderUtil;

import java.io.File;
import java.util.UUID;

/**
 * 控制录音的相关操作
 *
 */
public class AudioManager {

    //仅用于录音
    AudioRecorderUtil audioRecorderUtil;

    //文件存放的根目录
    private String dir;

    /**
     * Absolute path of the latest file. It is null after cancel, so getCurrentFilePath must be
     * read before cancelling.
     */
    private String mCurrentFilePathString;

    private boolean isPrepared;

    public AudioManager(String dir) {
        this.dir = dir;
    }

    /**
     * 该接口用于录音一切准备工作已做好时，通知AudioRecordButton
     */
    public interface AudioStageListener {
        void wellPrepared();
    }

    public AudioStageListener mListener;

    public void setOnAudioStageListener(AudioStageListener listener) {
        mListener = listener;
    }

    /**
     * 如果没没有这个路径，先创建个，准备就绪后 回调OnPrepareListenr，这样做的原因是让Button开始计时 我们录音
     */
    public void prepareAudio() {
        try {
            // Cleared first, so getVoiceLevel returns 1 while setup runs or if setup fails.
            isPrepared = false;
            File dir = new File(this.dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileNameString = generalFileName();
            File file = new File(dir, fileNameString);
            // Stored before the recorder starts, so cancel can still delete the file when start
            // throws.
            mCurrentFilePathString = file.getAbsolutePath();

            audioRecorderUtil = new AudioRecorderUtil(file.getAbsolutePath());
            audioRecorderUtil.start();
            // 准备结束，更改状态
            isPrepared = true;

            if (mListener != null) {
                // Runs on the thread that called prepareAudio, and only after start has succeeded.
                mListener.wellPrepared();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            release();
        }
    }


    // 是否已经准备好
    public boolean isPrepared() {
        return isPrepared;
    }

    // uuid是全局唯一标示
    private String generalFileName() {
        return UUID.randomUUID().toString() + ".amr";
    }

    /**
     * 获得声音的等级(1-7)
     */
    public int getVoiceLevel(int maxLevel) {
        int level = 1;
        if (isPrepared) {
            try {
                if(audioRecorderUtil == null){
                    return level;
                }
                int amplitude = audioRecorderUtil.getAmplitude();
                // The thresholds grow roughly tenfold; an amplitude of 300 is below 500 and gives
                // level 3, while 5000 or more gives 7.
                level = amplitude < 50 ? 1 : amplitude < 100 ? 2 : amplitude < 500 ? 3 : amplitude < 1000 ? 4 : amplitude < 2000 ? 5 : amplitude < 5000 ? 6 : 7;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return level;
    }

    /**
     * 释放资源
     */
    public void release() {
        try{
            isPrepared = false;
            audioRecorderUtil.stop();
        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    /**
     * 取消（因为prepare时产生了一份文件，所以要删除）
     */
    public void cancel() {
        release();
        if (mCurrentFilePathString != null) {
            File file = new File(mCurrentFilePathString);
            file.delete();
            mCurrentFilePathString = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePathString;

    }

}
