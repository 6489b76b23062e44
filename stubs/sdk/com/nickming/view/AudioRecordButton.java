// Stand-in for the nickming record button: records with MediaRecorder while pressed and hands the length and file to its listener.
package com.nickming.view;

import java.io.File;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class AudioRecordButton extends Button {

	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);
	}

	private AudioFinishRecorderListener listener;
	private MediaRecorder recorder;
	private File file;
	private long startTime;
	private CharSequence idleText;

	public AudioRecordButton(Context context) {
		super(context);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start();
			break;
		case MotionEvent.ACTION_UP:
			stop(true);
			break;
		// Only a system cancel drops the recording here; sliding the finger away, which cancels in
		// the library, still sends it on release.
		case MotionEvent.ACTION_CANCEL:
			stop(false);
			break;
		}
		return true;
	}

	private void start() {
		file = new File(getContext().getCacheDir(), System.currentTimeMillis() + ".amr");
		startTime = System.currentTimeMillis();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			idleText = getText();
			// Only the text changes while recording; the library also shows a dialog.
			setText("松开 结束");
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	/** A recording too short to hold any sound makes stop() throw; it is dropped. */
	private void stop(boolean finished) {
		if (recorder == null) {
			return;
		}
		setText(idleText);
		float seconds = (System.currentTimeMillis() - startTime) / 1000f;
		boolean recorded = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			recorded = false;
		}
		recorder.release();
		recorder = null;
		if (finished && recorded && listener != null) {
			listener.onFinished(seconds, file.getAbsolutePath());
		} else {
			file.delete();
		}
	}
}
