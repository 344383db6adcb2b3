/*
 * Tails the strongSwan log file in the app's files directory and shows it live in a scrolling text
 * view. onStart opens a reader and starts a background thread whose run loop reads lines and hands
 * each one to appendLine, which posts it to the main thread; onStop stops the watcher and joins
 * the thread. A FileObserver on the directory restarts reading on the main thread when the log is
 * created, deleted or shrinks, so the view re-reads the file from its start. The reader, thread
 * and running flag are shared between the main thread and the reader thread.
 */
package com.free.allconnect.logger;

import android.content.Intent;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.free.allconnect.R;
import com.free.base.helper.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

import org.strongswan.android.logic.CharonVpnService;

public class IkeLogFragment extends Fragment implements Runnable {
	private TextView logView;
	private LogScrollView scrollView;
	private Handler handler;

	private FileObserver observer;
	private BufferedReader reader;
	/**
	 * Volatile so that the reader thread sees the false written by stopReading on the main thread
	 * and leaves its loop.
	 */
	private volatile boolean running;
	private Thread readerThread;
	private String logFilePath;

	private void shareIkeLog() {
		if (isAdded() && getContext() != null) {
			Intent share = new Intent(Intent.ACTION_SEND);
			// The file is read again here, so the shared text is the whole log even after the view
			// was cleared.
			share.putExtra(Intent.EXTRA_TEXT, FileUtils.readFile(logFilePath));
			share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.log_open_openvpn_log_file));
			share.setType("text/plain");
			startActivity(Intent.createChooser(share, "Share IKE Log"));
		}
	}

	/**
	 * Watches the directory rather than the file itself, so it also sees the file being created or
	 * deleted; onEvent filters for the log's name.
	 */
	private class LogFileObserver extends FileObserver {
		private final File logFile;
		// last known length of the log file, used to detect truncation
		private long lastLength;

		public LogFileObserver(String path) {
			// MODIFY: the log content changed
			// CREATE / DELETE: the log file was (re)created or removed
			super(path, FileObserver.CREATE | FileObserver.DELETE | FileObserver.MODIFY);
			// Uses the outer logFilePath, which onCreate sets before it builds this observer; if
			// the file is missing, length() gives 0.
			logFile = new File(logFilePath);
			lastLength = logFile.length();
		}

		/**
		 * onEvent runs on the observer's own thread, so the restart is posted to the main handler,
		 * the same thread that runs onStart and onStop.
		 */
		private void restartReading() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// onStop may have stopped reading after this was posted; it stays stopped then.
					if (!running) {
						return;
					}
					stopReading();
					startReading();
				}
			});
		}

		@Override
		public void onEvent(int event, String path) {
			// The path passed in is relative to the watched directory, so it is compared with the
			// bare file name.
			if (path == null || !path.equals(CharonVpnService.LOG_FILE)) {
				return;
			}

			switch (event) {
			case FileObserver.MODIFY: {
				long length = logFile.length();
				// For example, if the log was 5000 bytes and is cleared and then gets a 40-byte
				// line, 40 < 5000 and the old reader's position lies past the new end.
				if (length < lastLength) {
					// strongswan.log被清空了
					restartReading();
				}
				lastLength = length;
				break;
			}
			case FileObserver.CREATE:
			case FileObserver.DELETE:
				restartReading();
				break;
			}
		}
	}

	/**
	 * Each call replaces reader and readerThread, so it must only run when no reader thread is
	 * active; it touches logView, so it runs on the main thread.
	 */
	private void startReading() {
		try {
			reader = new BufferedReader(new FileReader(logFilePath));
		} catch (FileNotFoundException ex) {
			// There's no file yet. Just read from an empty StringReader, the
			// reader will be replaced when the file is created and the observer
			// fires a CREATE event.
			reader = new BufferedReader(new StringReader(""));
		}
		// Cleared before the thread starts, because the new reader begins at the top of the file
		// and would otherwise duplicate the old text.
		logView.setText("");

		running = true;
		readerThread = new Thread(this);
		readerThread.start();
	}

	/**
	 * Order matters: the flag ends the loop, interrupt wakes a sleeping thread, and join waits
	 * until the thread no longer uses the reader before it is closed.
	 */
	private void stopReading() {
		try {
			running = false;
			readerThread.interrupt();
			readerThread.join();
			reader.close();
		} catch (InterruptedException | IOException e) {
		}
	}

	public void appendLine(final String line) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				/* strip the timestamp prefix */
				logView.append((line.length() > 18 ? line.substring(18) : line) + "\n");
				// The scroll is posted so that it runs after the view has laid out the appended
				// text.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollToBottom();
					}
				});
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logFilePath = getActivity().getFilesDir() + File.separator + CharonVpnService.LOG_FILE;
		// Bound to the looper of the thread calling onCreate, the main thread, so posted work can
		// touch the views.
		handler = new Handler();
		observer = new LogFileObserver(getActivity().getFilesDir().getAbsolutePath());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_log_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.fragment_log_ike, null);
		logView = v.findViewById(R.id.log_view);
		scrollView = v.findViewById(R.id.scroll_view);

		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.clearlog) {
			// Only the view is cleared; the file stays, and a later restart or share shows the
			// full content again.
			logView.setText("");
			return true;
		}
		if (item.getItemId() == R.id.send) {
			shareIkeLog();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reading starts before watching, so any restart posted by the observer finds a thread to
		// stop.
		startReading();
		observer.startWatching();
	}

	@Override
	public void onStop() {
		super.onStop();
		observer.stopWatching();
		stopReading();
	}

	@Override
	public void run() {
		// The loop also ends on any exception: an interrupt during sleep or a read from a closed
		// reader breaks out.
		while (running) {
			try {
				String line = reader.readLine();
				if (line == null) {
					// At end of file it polls once a second, which bounds how late a new line
					// appears.
					Thread.sleep(1000);
				} else {
					appendLine(line);
				}
			} catch (Exception ex) {
				break;
			}
		}
	}
}
