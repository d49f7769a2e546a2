/*
 * Shows one device's live humidity and temperature on two gauges and lets the user change its set
 * points. setData fetches the climate data once and then the set point. When the set point
 * arrives, loaded becomes true and, if the fragment is resumed, a Timer starts polling the climate
 * data every 2000 ms. onPause cancels the timer and onResume starts it again, but only once loaded
 * is set, so polling never starts before the first load finishes. A set point change is made on a
 * clone of deviceClimateSP and sent with putDeviceSetPoint; setSpData in the success listener then
 * makes the clone the stored set point.
 */
package ir.telvobex.afraiot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravitor.gruzer.gaugelibrary.ArcGauge;
import com.dravitor.gruzer.gaugelibrary.HalfGauge;
import com.dravitor.gruzer.gaugelibrary.Range;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.fragment.abstracts.LoadingFragment;
import ir.telvobex.afraiot.model.Device;
import ir.telvobex.afraiot.model.DeviceClimateData;
import ir.telvobex.afraiot.model.DeviceClimateSP;
import ir.telvobex.afraiot.view.NumberPickerDialog;
import ir.telvobex.components.network.OnResultLoaded;

import java.util.Timer;
import java.util.TimerTask;

public class MonitorFragment extends LoadingFragment {
	private Device device;
	private ArcGauge humidityGauge;
	private HalfGauge thermometer;
	private View hspButton;
	private View tspButton;
	private TextView hspTv;
	private TextView tspTv;
	private DeviceClimateSP deviceClimateSP;
	private static final String DEVICE_KEY = "device";
	/**
	 * Set just before each poll request and cleared in both loaded and failed, so one failed
	 * request does not stop later ticks. It is volatile because the Timer thread reads and writes
	 * it.
	 */
	private volatile boolean refreshing;
	/**
	 * Stays false until the set point has loaded. Until then onResume does not start polling,
	 * because loadSetPointData starts it itself while resumed.
	 */
	private volatile boolean loaded;

	private Timer refreshTimer;

	/**
	 * Used when the system recreates the fragment: onCreate reads the device from the arguments.
	 */
	public MonitorFragment() {
	}

	public MonitorFragment(Device device) {
		this.device = device;
		var args = new Bundle();
		args.putSerializable(DEVICE_KEY, device);
		this.setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			device = (Device) getArguments().getSerializable(DEVICE_KEY);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopRefreshTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (loaded) {
			setupRefreshTimer();
		}
	}

	@Override
	protected void setData() {
		getNetworkManager().getDeviceClimateData(device.getName(), buildResultListener(false, data -> {
			setClimateData(data);
			loadSetPointData();
		}));
	}

	private void loadSetPointData() {
		getNetworkManager().getDeviceSetPoint(device.getName(), buildResultListener(sp -> {
			loaded = true;
			setSpData(sp);
			// While paused, onResume starts the polling instead.
			if (isResumed())
				setupRefreshTimer();
		}));
	}

	private void setupRefreshTimer() {
		// A cancelled Timer cannot be scheduled again, so the old one is cancelled and a new one
		// is made. This also stops onResume and loadSetPointData from leaving two timers running.
		stopRefreshTimer();
		refreshTimer = new Timer();
		// The first tick runs at once, then one every 2000 ms. A tick that finds refreshing still
		// true is dropped rather than queued.
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// skip this tick while a previous request is still pending
				if (refreshing) {
					return;
				}
				refreshing = true;
				getNetworkManager().getDeviceClimateData(device.getName(), new OnResultLoaded<DeviceClimateData>() {
					@Override
					public void loaded(DeviceClimateData result) {
						setClimateData(result);
						refreshing = false;
					}

					@Override
					public void failed(Exception ex) {
						ex.printStackTrace();
						refreshing = false;
					}
				});
			}
		}, 0, 2000);
	}

	private void stopRefreshTimer() {
		// refreshTimer is still null when onPause comes before the first setupRefreshTimer.
		if(refreshTimer != null) {
			refreshTimer.cancel();
		}
	}

	private void setClimateData(DeviceClimateData data) {
		// Cuts each value to two decimals by scaling, casting to int and dividing: 23.4567 becomes
		// 2345.67, then 2345, then 23.45. The int cast rounds toward zero, so -3.456 becomes
		// -3.45.
		var humidity = (double) ((int) (data.getHumidity() * 100)) / 100;
		var temperature = (double) ((int) (data.getTemperature() * 100)) / 100;
		humidityGauge.setValue(humidity);
		thermometer.setValue(temperature);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupHumidityGauge();
		setupThermometer();
		setupSpButtons();
	}

	private void setupSpButtons() {
		// The picker is bounded to 0–60 for temperature and 0–100 for humidity. It is given the
		// stored set point cut to an int, so a set point of 24.7 is passed as 24.
		tspButton.setOnClickListener(view -> new NumberPickerDialog.Builder(getContext())
				.setTitle("Temperature SP")
				.setMin(0).setMax(60)
				.setInitialNumber((int) deviceClimateSP.getTemperature())
				.setFormatter(this::formatTemperature)
				.setListener(this::saveTemperatureSp)
				.build().show());

		hspButton.setOnClickListener(view -> new NumberPickerDialog.Builder(getContext())
				.setTitle("Humidity SP")
				.setMin(0).setMax(100)
				.setInitialNumber((int) deviceClimateSP.getHumidity())
				.setFormatter(this::formatHumidity)
				.setListener(this::saveHumiditySp)
				.build().show());
	}

	private void saveHumiditySp(float humidity) {
		// The stored set point is not changed here; only the success listener in saveSP replaces
		// it with the clone. The other value in the clone carries over as it was.
		DeviceClimateSP cloned = deviceClimateSP.clone();
		cloned.setHumidity(humidity);
		saveSP(cloned);
	}

	private void saveTemperatureSp(float temperature) {
		DeviceClimateSP cloned = deviceClimateSP.clone();
		cloned.setTemperature(temperature);
		saveSP(cloned);
	}

	private void saveSP(DeviceClimateSP sp) {
		showProgressDialog();
		getNetworkManager().putDeviceSetPoint(device.getName(), sp, buildSuccessActionListener(() -> setSpData(sp)));

	}

	/**
	 * Takes a Number so it fits both the gauges' double values and the set point ints. An int 55
	 * prints "55%" while a double 55.0 prints "55.0%", which is why setSpData casts first.
	 */
	private String formatHumidity(Number humidity) {
		return humidity + "%";
	}

	private String formatTemperature(Number temperature) {
		return temperature + "°C";
	}

	private void setSpData(DeviceClimateSP sp) {
		deviceClimateSP = sp;
		tspTv.setText(formatTemperature((int) sp.getTemperature()));
		hspTv.setText(formatHumidity((int) sp.getHumidity()));
	}

	private void setupThermometer() {
		thermometer.setMaxValue(60);
		thermometer.setMinValue(-20);

		var range1 = new Range();
		range1.setColor(getContext().getResources().getColor(R.color.ice));
		range1.setFrom(-20.0);
		range1.setTo(10.0);

		var range2 = new Range();
		// The middle band gets no colour here, so it keeps whatever colour Range has by default.
		range2.setFrom(11.0);
		range2.setTo(40.0);

		var range3 = new Range();
		range3.setColor(getContext().getResources().getColor(R.color.mello_red));
		range3.setFrom(41.0);
		range3.setTo(60.0);

		thermometer.addRange(range1);
		thermometer.addRange(range2);
		thermometer.addRange(range3);

	}

	private void setupHumidityGauge() {
		humidityGauge.setMaxValue(100);
		humidityGauge.setMinValue(0);

		var range1 = new Range();
		range1.setColor(getContext().getResources().getColor(R.color.green));
		range1.setFrom(0.0);
		range1.setTo(70.0);

		var range2 = new Range();
		range2.setColor(getContext().getResources().getColor(R.color.red));
		range2.setFrom(71.0);
		range2.setTo(100.0);

		humidityGauge.addRange(range1);
		humidityGauge.addRange(range2);
		// Puts the needle at 70 before any data arrives; the first setClimateData replaces that
		// value.
		humidityGauge.setValue(70);
	}

	@Override
	protected View initParentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_monitor, container, false);
		humidityGauge = root.findViewById(R.id.humidityGauge);
		thermometer  = root.findViewById(R.id.thermometer);
		hspButton = root.findViewById(R.id.shspButton);
		tspButton = root.findViewById(R.id.tspButton);
		hspTv = root.findViewById(R.id.hsp);
		tspTv = root.findViewById(R.id.tsp);
		humidityGauge.setValueColor(getContext().getResources().getColor(R.color.white));
		thermometer.setValueColor(getContext().getResources().getColor(R.color.white));
		thermometer.setMinValueTextColor(getContext().getResources().getColor(R.color.ice));
		thermometer.setMaxValueTextColor(getContext().getResources().getColor(R.color.mello_red));
		thermometer.setValueColor(getContext().getResources().getColor(R.color.gold));
		humidityGauge.setValueColor(getContext().getResources().getColor(R.color.gold));

		// The gauge values go through the same formatters as the set point labels.
		thermometer.setFormatter(this::formatTemperature);
		humidityGauge.setFormatter(this::formatHumidity);

		return root;
	}

	@Override
	protected int getContentViewId() {
		return R.id.content;
	}

	private static class FormattedArcGauge extends ArcGauge {

		public FormattedArcGauge(Context context) {
			super(context);
		}

		@Override
		protected String getFormattedValue(double value) {
			return super.getFormattedValue(value);
		}
	}
}
