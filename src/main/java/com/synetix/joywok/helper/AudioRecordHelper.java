/*
 * Records microphone audio to an MPEG-4/AAC file through a single reusable MediaRecorder.
 * startRecord configures and starts the recorder and stamps the start time. stopRecord stops it
 * and returns the milliseconds elapsed since that stamp. release frees the recorder, and the next
 * startRecord then builds a new one. A zero start time marks that no recording is active.
 */
package com.synetix.joywok.helper;

import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.IOException;

public class AudioRecordHelper {

    private MediaRecorder mRecorder = null;
    private long startRecordTime = 0l;

    /**
     * 开始录音
     */
    public boolean startRecord(String filePath) {
        boolean prepareSuccess = false;
        if (TextUtils.isEmpty(filePath)) {

            return prepareSuccess;
        }
        initRecorder();
        mRecorder.setOutputFile(filePath);
        try {
            mRecorder.prepare();
            mRecorder.start();
            startRecordTime = System.currentTimeMillis();
            prepareSuccess = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failure in prepare or start frees the recorder, so the method returns false and
            // holds no recorder.
            release();
        }

        return prepareSuccess;
    }

    /**
     * 停止录音
     * 
     * @return 录音时间（毫秒）
     */
    public long stopRecord() {
        long duration = 0;
        // Returns 0 without touching the recorder when no recording is active, for example on a
        // second stop call or after a failed start.
        if (startRecordTime == 0 || mRecorder == null) {
        } else {
            try {
                mRecorder.stop();
                // Reset returns the recorder to its initial state so the next startRecord can
                // configure the same instance again.
                mRecorder.reset();
                duration = System.currentTimeMillis() - startRecordTime;
            } catch (Exception e) {
                e.printStackTrace();
                release();
            }
            startRecordTime = 0;
        }

        return duration;
    }

    /**
     * 释放
     */
    public void release() {
        startRecordTime = 0;
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 历史峰值
     */
    public int getMaxAmplitude() {
        if (mRecorder != null) {
            return mRecorder.getMaxAmplitude();
        } else {
            return 0;
        }
    }

    /**
     * 初始化MediaRecorder
     */
    private void initRecorder() {
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        } else {
            mRecorder.reset();
        }
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        startRecordTime = 0;
    }
}
