/*
 * Opens the monitor screen of the device that DeviceBaseActivity reads from the intent.
 */
package ir.telvobex.afraiot.activity;

import androidx.fragment.app.Fragment;

import ir.telvobex.afraiot.fragment.MonitorFragment;
import ir.telvobex.afraiot.model.Device;

public class MonitorActivity extends DeviceBaseActivity {

    @Override
    protected Fragment createFragment(Device device) {
        return new MonitorFragment(device);
    }
}
