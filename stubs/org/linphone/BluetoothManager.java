/*
 * Stand-in for org.linphone.BluetoothManager of the Linphone SIP library: tells whether a Bluetooth
 * headset is connected and routes call audio to it, through the platform AudioManager of the
 * running LinphoneService.
 */
package org.linphone;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.util.Log;

public class BluetoothManager {
    private static final String TAG = "BluetoothManager";
    private static BluetoothManager instance;
    private AudioManager audioManager;
    private BluetoothAdapter bluetoothAdapter;

    public static synchronized BluetoothManager getInstance() {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    private BluetoothManager() {
    }

    /**
     * Looks up the audio manager and Bluetooth adapter; does nothing until LinphoneService runs.
     */
    public void initBluetooth() {
        LinphoneManager manager = LinphoneManager.getInstance();
        if (manager == null) {
            Log.w(TAG, "initBluetooth : service not running");
            return;
        }
        audioManager = (AudioManager) manager.getContext().getSystemService(Context.AUDIO_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * True when Bluetooth is on and a headset offering a call (SCO) output is connected.
     */
    public boolean isBluetoothHeadsetAvailable() {
        if (audioManager == null || bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when the call audio now goes to the headset
     */
    public boolean routeAudioToBluetooth() {
        if (!isBluetoothHeadsetAvailable()) {
            return false;
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        if (LinphoneManager.getLc() != null) {
            LinphoneManager.getLc().enableSpeaker(false);
        }
        return true;
    }
}
