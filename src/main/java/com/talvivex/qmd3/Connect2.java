package com.talvivex.qmd3;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The Connect tab. It finds the cue sensor over Bluetooth LE and hands each notification to
 * Engine as one reading, and it holds the session state that Engine, Practice and Metrics share.
 */
public class Connect2 extends Activity {
	public static Connect2 connect2;
	/**
	 * The status line; Engine writes the reading rate and angles here every 200 readings.
	 */
	public static TextView text1;
	public static String deviceName = "";
	public static String sessionName;
	/**
	 * The number the next saved shot gets.
	 */
	public static int shotNbr = 1;
	public static int screenWidth;
	public static String[] sessionNamesArray = new String[0];
	public static int sessionNamesArrayCurrentIndex = 0;

	/**
	 * The cue sensor advertises a name that starts with this.
	 */
	public static final String SENSOR_NAME_PREFIX = "QMD";
	private static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothLeScanner scanner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connect2 = this;
		setContentView(R.layout.connect);
		text1 = (TextView) findViewById(R.id.text1);
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		SQLDBMgr db = new SQLDBMgr(this, null, null, 1);
		db.insertSampleShot();
		createNewSessionName(Settings.sessionNamePrefix);

		// Practice opens on the first shot of the session at the start of the list, as its picker
		// would load it.
		sessionNamesArray = db.selectSessionList();
		sessionNamesArrayCurrentIndex = 0;
		GlRenderer.newSessionName = sessionNamesArray[0];
		GlRenderer.newShotNbr = db.selectShot(sessionNamesArray[0], 0, 'x');
		GlRenderer.newShot = true;

		((Button) findViewById(R.id.connect_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				connect();
			}
		});
		((Button) findViewById(R.id.connect_help_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Help.helpDialog(Connect2.this, 1);
			}
		});
	}

	/**
	 * Names a new session from the current date and time, which sort as text, and the prefix; its
	 * first shot is number 1.
	 */
	public static void createNewSessionName(String prefix) {
		sessionName = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + prefix;
		shotNbr = 1;
	}

	/**
	 * Called by Engine after it stored a shot: the next shot gets the next number, and Practice
	 * replays the one just saved.
	 */
	public static void newShotSaved(String session) {
		int savedShotNbr = shotNbr;
		shotNbr++;
		refreshSessionPickers(session);
		GlRenderer.newSessionName = session;
		GlRenderer.newShotNbr = savedShotNbr;
		GlRenderer.newShot = true;
	}

	/**
	 * Re-reads the session list, selects the given session in it and shows the list in the session
	 * pickers that exist.
	 */
	public static void refreshSessionPickers(String session) {
		SQLDBMgr db = new SQLDBMgr(connect2, null, null, 1);
		sessionNamesArray = db.selectSessionList();
		for (int a = 0; a < sessionNamesArray.length; a++) {
			if (sessionNamesArray[a].equals(session)) sessionNamesArrayCurrentIndex = a;
		}
		updatePicker(Practice.session_picker);
		updatePicker(Metrics.session_picker);
	}

	/**
	 * The displayed values are cleared first, so that the range can change without the picker
	 * indexing past the new list.
	 */
	static void updatePicker(NumberPicker picker) {
		if (picker == null) return;
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(sessionNamesArray.length - 1);
		picker.setDisplayedValues(sessionNamesArray);
		picker.setValue(sessionNamesArrayCurrentIndex);
	}

	/**
	 * Scans for the cue sensor; the scan stops at the first device whose name starts with "QMD".
	 */
	void connect() {
		BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			text1.setText("Bluetooth is off");
			return;
		}
		scanner = adapter.getBluetoothLeScanner();
		text1.setText("Searching for the cue sensor...");
		scanner.startScan(scanCallback);
	}

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			BluetoothDevice device = result.getDevice();
			String name = device.getName();
			if (name == null || !name.startsWith(SENSOR_NAME_PREFIX)) return;
			scanner.stopScan(this);
			deviceName = name;
			text1.setText("Connecting to " + deviceName);
			device.connectGatt(Connect2.this, false, gattCallback);
		}
	};

	/**
	 * GATT calls arrive on a binder thread, so the views and Engine are reached on the main thread.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				showStatus("Connected to " + deviceName);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				showStatus("Disconnected from " + deviceName);
				gatt.close();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
					if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) continue;
					gatt.setCharacteristicNotification(characteristic, true);
					BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR);
					if (descriptor != null) {
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						gatt.writeDescriptor(descriptor);
					}
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			final String reading = new String(characteristic.getValue(), StandardCharsets.US_ASCII);
			runOnUiThread(new Runnable() {
				public void run() {
					Engine.newReading(reading);
				}
			});
		}
	};

	private void showStatus(final String status) {
		runOnUiThread(new Runnable() {
			public void run() {
				text1.setText(status);
			}
		});
	}
}
