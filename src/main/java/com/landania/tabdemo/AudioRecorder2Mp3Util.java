/*
 * Records microphone audio as 8000 Hz, 16-bit mono PCM into the raw file on a background thread,
 * then on stop encodes that file to MP3. startRecording must come before
 * stopRecordingAndConvertFile, because stopping uses the recorder and thread that starting
 * creates. The volatile recording flag is the only signal between the caller's thread and the
 * reader loop. cleanFile removes the raw file once the MP3 exists.
 */
package com.landania.tabdemo;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records 16-bit mono PCM from the microphone into a raw file, then encodes it to MP3.
 */
public class AudioRecorder2Mp3Util {
	private static final int SAMPLE_RATE = 8000;

	private final String rawPath;
	private final String mp3Path;
	private AudioRecord recorder;
	private Thread thread;
	private volatile boolean recording;

	public AudioRecorder2Mp3Util(Activity activity, String rawPath, String mp3Path) {
		this.rawPath = rawPath;
		this.mp3Path = mp3Path;
	}

	public void startRecording() {
		// The minimum buffer size sets both the AudioRecord's buffer and the read buffer, so each
		// read returns at most one buffer's worth.
		final int size = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		recorder.startRecording();
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[size];
				try (FileOutputStream out = new FileOutputStream(rawPath)) {
					while (recording) {
						int n = recorder.read(buf, 0, buf.length);
						// read returns zero or a negative error code when it has no data; only
						// positive counts are written, so errors never reach the file.
						if (n > 0) {
							out.write(buf, 0, n);
						}
					}
				} catch (IOException e) {
					Log.d("AudioRecorder2Mp3Util", "record failed", e);
				}
			}
		});
		thread.start();
	}

	public void stopRecordingAndConvertFile() {
		recording = false;
		try {
			// Waiting for the reader thread means its try block has closed the raw file before the
			// recorder is stopped and the file is encoded.
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		recorder.stop();
		recorder.release();

		// The encoder's input format must match what was recorded: 8000 Hz, 16 bits, one channel,
		// signed and little-endian.
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE,
				16, 1, true, false), 32, LameEncoder.CHANNEL_MODE_MONO,
				LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		try (FileInputStream in = new FileInputStream(rawPath);
				FileOutputStream out = new FileOutputStream(mp3Path)) {
			int n;
			while ((n = in.read(pcm)) > 0) {
				out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
			}
			// encodeFinish flushes the samples the encoder still holds; without it the last frames
			// of the recording would be missing.
			out.write(mp3, 0, encoder.encodeFinish(mp3));
		} catch (IOException e) {
			Log.d("AudioRecorder2Mp3Util", "convert failed", e);
		}
		encoder.close();
	}

	/** Flag 1 deletes the raw recording; the MP3 stays. */
	public void cleanFile(int flag) {
		if (flag == 1) {
			new File(rawPath).delete();
		}
	}
}
