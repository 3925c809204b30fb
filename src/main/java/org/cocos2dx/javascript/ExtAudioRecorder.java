/*
 * Records the microphone as 16 kHz, 16-bit mono PCM into a WAV file through one shared static
 * instance. getInstanse creates that instance. recordChat then opens the file and starts a thread
 * that copies AudioRecord reads into it after a 44-byte placeholder. stopRecord clears the flag,
 * joins that thread and writes the real header using the final data size, then returns the path.
 * The flag is volatile because the reader thread polls it while another thread clears it.
 */
package org.cocos2dx.javascript;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音: 16 位单声道 PCM 写成 WAV 文件
 */
public class ExtAudioRecorder {

    private static final int RATE = 16000;
    private static ExtAudioRecorder instance = null;

    private AudioRecord audioRecord = null;
    private RandomAccessFile file = null;
    private String filePath = "";
    private Thread thread = null;
    private volatile boolean recording = false;

    // compressed 为压缩录音; 游戏只用不压缩的 (PCM), 这里只有这一种
    public static ExtAudioRecorder getInstanse(boolean compressed) {
        // Every call builds a new recorder and replaces the shared one. A stopRecord after that
        // sees the new, idle instance and returns "".
        instance = new ExtAudioRecorder();
        return instance;
    }

    public static void recordChat(String savePath, String fileName) {
        try {
            // If getInstanse was never called, instance is null here. The resulting
            // NullPointerException is caught and logged like any other start failure.
            instance.start(savePath + fileName);
        } catch (Exception e) {
            Log.e("ExtAudioRecorder", "recordChat failed", e);
        }
    }

    public static String stopRecord() {
        // Returns "" when nothing was started, so a second stopRecord after a successful one also
        // returns "".
        if (instance == null || !instance.recording) return "";
        try {
            return instance.stop();
        } catch (Exception e) {
            Log.e("ExtAudioRecorder", "stopRecord failed", e);
            return "";
        }
    }

    private void start(String path) throws IOException {
        // The minimum buffer size serves both as AudioRecord's internal buffer and as the size of
        // each read.
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        filePath = path;
        file = new RandomAccessFile(path, "rw");
        // Truncating first means that a file left by an earlier, longer recording cannot leave old
        // audio past the new data.
        file.setLength(0);
        file.write(new byte[44]); // WAV 头, 停止时填写
        final byte[] buffer = new byte[size];
        audioRecord.startRecording();
        // The flag is set before the thread starts, so the loop's first check already sees true.
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (recording) {
                        int n = audioRecord.read(buffer, 0, buffer.length);
                        // Only positive counts are written. A read of 0 or a negative error code
                        // writes nothing, and the loop polls again.
                        if (n > 0) file.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    Log.e("ExtAudioRecorder", "write failed", e);
                }
            }
        });
        thread.start();
    }

    private String stop() throws Exception {
        recording = false;
        // Joining first guarantees that the reader no longer touches audioRecord or file while
        // they are stopped and the header is overwritten.
        thread.join();
        audioRecord.stop();
        audioRecord.release();
        // Example: 8 bytes of samples give a 52-byte file, so dataSize is 8 and the RIFF size
        // written next is 36 + 8 = 44, the file length minus 8.
        int dataSize = (int) file.length() - 44;
        file.seek(0);
        file.writeBytes("RIFF");
        // RandomAccessFile writes integers big-endian, and WAV fields are little-endian, so each
        // value is byte-reversed first.
        file.writeInt(Integer.reverseBytes(36 + dataSize));
        file.writeBytes("WAVEfmt ");
        // 16 is the length of the fmt chunk body that follows, from the format tag through bits
        // per sample.
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1)); // PCM
        file.writeShort(Short.reverseBytes((short) 1)); // 单声道
        file.writeInt(Integer.reverseBytes(RATE));
        // The byte rate is 16000 samples per second times 2 bytes per mono sample, which is 32000.
        // The block align on the next line is 2 bytes per frame.
        file.writeInt(Integer.reverseBytes(RATE * 2));
        file.writeShort(Short.reverseBytes((short) 2));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes(dataSize));
        file.close();
        return filePath;
    }
}
