/*
 * Opens the permission management screen of the device that DeviceBaseActivity reads from the
 * intent.
 */
package ir.telvobex.afraiot.activity;

import androidx.fragment.app.Fragment;

import ir.telvobex.afraiot.fragment.ManagePermissionsFragment;
import ir.telvobex.afraiot.model.Device;

public class ManagePermissionsActivity extends DeviceBaseActivity {

    @Override
    protected Fragment createFragment(Device device) {
        return new ManagePermissionsFragment(device);
    }
}
