/*
 * Pairs an Android Bluetooth device with a display name string.
 */
package landario.platformer.afternoonhero;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceNode 
{
	public BluetoothDevice Device;
	public String Name;
}
