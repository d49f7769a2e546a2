/*
 * Opens a device's control panel, with DeviceBaseActivity reading the device from the intent and
 * hosting the fragment made here.
 */
package ir.telvobex.afraiot.activity;

import androidx.fragment.app.Fragment;

import ir.telvobex.afraiot.fragment.ControlPanelFragment;
import ir.telvobex.afraiot.model.Device;

public class ControlPanelActivity extends DeviceBaseActivity {

    @Override
    protected Fragment createFragment(Device device) {
        return new ControlPanelFragment(device);
    }
}
