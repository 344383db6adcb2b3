/*
 * Shows the OpenVPN log kept by VpnStatus, filtered by a verbosity level the user picks on a
 * slider. onCreate copies VpnStatus's buffer into logItems; while the fragment is started it
 * listens for new entries, and newLog wraps each one in a Message so handleMessage stores and
 * appends it on the handler's thread. refreshLog redraws the view from the stored list whenever
 * the level changes, and sharing builds text from the same list and filter with full timestamps.
 * The handler is created in the constructor, so it is bound to the thread that constructs the
 * fragment.
 */
package com.free.allconnect.logger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import logging.Log2;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.R;
import com.free.base.AppConfig;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OpenVpnLogFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, Handler.Callback,
		VpnStatus.LogListener {
	private TextView logView;
	private LogScrollView scrollView;
	private SeekBar levelSlider;
	private Handler handler;
	private List<LogItem> logItems;
	/**
	 * Entries whose verbosity is at most this value are shown and shared; it starts at 3.
	 */
	private int logLevel;

	public OpenVpnLogFragment() {
		// Handler(this) sends every message to handleMessage on the looper of the constructing
		// thread.
		handler = new Handler(this);
		logItems = new ArrayList<LogItem>();
		logLevel = 3;
	}

	/**
	 * Mode 0 gives an empty prefix, mode 2 a full date and time, and any other value the locale's
	 * time format; a non-empty result ends with a space.
	 */
	private String formatLogTime(LogItem entry, int mode) {
		String time = "";
		if (mode != 0) {
			Date curDate = new Date(entry.getLogtime());
			java.text.DateFormat df;
			if (mode == 2) {
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			} else {
				df = DateFormat.getTimeFormat(getActivity());
			}

			time = df.format(curDate) + ' ';
		}
		return time;
	}

	private void shareLog() {
		Intent share = new Intent(Intent.ACTION_SEND);
		// Text comes from logItems with the current filter, not from the view, so lines cleared
		// only from view are still included.
		share.putExtra(Intent.EXTRA_TEXT, buildShareText());
		share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.log_open_openvpn_log_file));
		share.setType("text/plain");
		startActivity(Intent.createChooser(share, "Share Open Log"));
	}

	public void setLogLevel(int level) {
		logLevel = level;
		refreshLog();
	}

	public void appendLine(final String line) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				logView.append(line + "\n");
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollToBottom();
					}
				});
			}
		});
	}

	public void clearLog() {
		VpnStatus.clearLog();
		// Because newLog only queues a message, this notice reaches logItems after the list is
		// cleared below, provided the listener is registered.
		VpnStatus.logInfo(R.string.log_open_log_cleared);
		logItems.clear();
		logView.setText("");
	}

	String buildShareText() {
		StringBuilder shareText = new StringBuilder();
		for (LogItem logItem : logItems) {
			if (logItem.getVerbosityLevel() <= logLevel) {
				shareText.append(formatLogTime(logItem, 2));
				shareText.append(logItem.getString(getActivity()));
				shareText.append('\n');
			}
		}
		return shareText.toString();
	}

	public void refreshLog() {
		// Posted like the appends, so lines still pending from an earlier refresh are cleared too.
		handler.post(() -> logView.setText(""));
		for (LogItem logItem : logItems) {
			if (logItem.getVerbosityLevel() <= logLevel) {
				appendLine(formatLogTime(logItem, 2) + logItem.getString(getContext()));
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		LogItem entry = ((LogItem) msg.obj);
		logItems.add(entry);
		// Every entry is stored whatever its level, so a later level change can still show it.
		if (entry.getVerbosityLevel() <= logLevel) {
			appendLine(formatLogTime(entry, 2) + entry.getString(getContext()));
		}
		return true;
	}

	@Override
	public void newLog(LogItem logItem) {
		Message msg = Message.obtain();
		msg.obj = logItem;
		handler.sendMessage(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logItems.clear();
		// Starts from the entries VpnStatus already holds, so history logged before this fragment
		// existed is shown.
		Collections.addAll(logItems, VpnStatus.getlogbuffer());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_log_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;
		v = inflater.inflate(R.layout.fragment_log_open_new, container, false);
		setHasOptionsMenu(true);
		logView = v.findViewById(R.id.log_view);

		TextView connectModeText = v.findViewById(R.id.tvConnectMode);
		List<String> modes = ConnectManager.getInstance().getCurrentCountryModes();
		String country = AppConfig.getCountry();
		// For example, country "US" with modes [a, b] gives "country=US mode=[a, b]".
		String countryModes = TextUtils.concat("country=", country, " mode=", modes.toString(), "\n").toString();
		connectModeText.setText(countryModes);
		scrollView = v.findViewById(R.id.scroll_view);
		levelSlider = v.findViewById(R.id.logLevelSlider);
		// Five positions, 0 to 4, each mapped to a level in onProgressChanged.
		levelSlider.setMax(4);
		levelSlider.setProgress(logLevel);
		levelSlider.setOnSeekBarChangeListener(this);

		// Fills the view from logItems once the views exist.
		refreshLog();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logItems.clear();
		Log2.debug("onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log2.debug("onDestroyView");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.clearlog) {
			clearLog();
			return true;
		}
		if (item.getItemId() == R.id.send) {
			shareLog();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Log2.debug("progress = " + progress);
		// Positions map to levels -2, 1, 4, 2 and 3 in that order, e.g. position 2 sets level 4
		// and shows every entry with verbosity up to 4.
		switch (progress) {
		case 0:
			setLogLevel(-2);
			break;
		case 1:
			setLogLevel(1);
			break;
		case 2:
			setLogLevel(4);
			break;
		case 3:
			setLogLevel(2);
			break;
		case 4:
			setLogLevel(3);
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started, so entries logged while stopped are not added to logItems
		// by this fragment.
		VpnStatus.addLogListener(this);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStop() {
		super.onStop();
		VpnStatus.removeLogListener(this);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
