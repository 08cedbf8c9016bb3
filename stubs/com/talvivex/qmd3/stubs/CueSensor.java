package com.talvivex.qmd3.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import org.robolectric.shadows.BluetoothGattCharacteristicBuilder;
import org.robolectric.shadows.BluetoothGattServiceBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the cue sensor, a Bluetooth LE device, under Robolectric: it answers the app's scan,
 * offers one service with one notifying characteristic, reports the connection and sends each
 * reading as a notification in the sensor's wire format.
 */
public class CueSensor {
	public static final String NAME = "QMD-1";
	public static final String ADDRESS = "C0:FF:EE:00:00:01";
	static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	static final UUID READING = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic reading;

	public CueSensor(Context context) {
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
	}

	/**
	 * Advertises to every scan the app has running: flags, then the complete local name.
	 */
	public void answerScan() {
		byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
		byte[] advertisement = new byte[5 + name.length];
		advertisement[0] = 2;
		advertisement[1] = 0x01;
		advertisement[2] = 0x06;
		advertisement[3] = (byte) (name.length + 1);
		advertisement[4] = 0x09;
		System.arraycopy(name, 0, advertisement, 5, name.length);
		ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -55, System.nanoTime());
		List<ScanCallback> callbacks = new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
		for (ScanCallback callback : callbacks) {
			callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
		}
	}

	/**
	 * Accepts the app's GATT connection: the service becomes discoverable and the link is reported
	 * up. Returns false when the app has not connected.
	 */
	public boolean acceptConnection() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		if (gatts.isEmpty()) return false;
		gatt = gatts.get(gatts.size() - 1);
		reading = BluetoothGattCharacteristicBuilder.newBuilder()
				.setUuid(READING)
				.setProperties(BluetoothGattCharacteristic.PROPERTY_NOTIFY)
				.build();
		reading.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattService service = BluetoothGattServiceBuilder.newBuilder().setUuid(SERVICE).build();
		service.addCharacteristic(reading);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(reading);
		shadowOf(gatt).notifyConnection(ADDRESS);
		return true;
	}

	public void disconnect() {
		shadowOf(gatt).notifyDisconnection(ADDRESS);
	}

	/**
	 * Sends one notification as it stands; a device notifies only once the app has enabled it.
	 */
	public void send(String raw) {
		byte[] value = raw.getBytes(StandardCharsets.US_ASCII);
		if (!Arrays.equals(reading.getDescriptor(CLIENT_CONFIG).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
			throw new IllegalStateException("the app has not enabled the sensor's notifications");
		}
		reading.setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, reading, value);
	}

	/**
	 * Sends one sample: yaw, pitch, roll in degrees and x acceleration in g, then the frame time in
	 * milliseconds.
	 */
	public void sendSample(double yaw, double pitch, double roll, double accelX, int frameMillis) {
		send(encode(yaw, pitch, roll, accelX, frameMillis));
	}

	/**
	 * The wire format: each angle and the acceleration as base-32 digits of |value| x 100 followed
	 * by its sign, then the frame time in base 32 and '!'; for example "2s0+5k-1e+2s-k!".
	 */
	public static String encode(double yaw, double pitch, double roll, double accelX, int frameMillis) {
		return field(yaw) + field(pitch) + field(roll) + field(accelX) + Integer.toString(frameMillis, 32) + "!";
	}

	private static String field(double value) {
		return Long.toString(Math.round(Math.abs(value) * 100), 32) + (value < 0 ? "-" : "+");
	}

	/**
	 * Streams samples given one a line as "yaw, pitch, roll, accelX, frameMillis" as the sensor
	 * does: each is sent once its frame time has passed since the one before. Blank lines and lines
	 * starting with # are skipped.
	 */
	public int sendSamples(List<String> lines) throws InterruptedException {
		int sent = 0;
		long due = System.nanoTime();
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] v = line.split("\\s*,\\s*");
			due += Integer.parseInt(v[4]) * 1_000_000L;
			long wait = due - System.nanoTime();
			if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
			sendSample(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]),
					Double.parseDouble(v[3]), Integer.parseInt(v[4]));
			sent++;
		}
		return sent;
	}
}
