/*
 * Reads the Device serialized into the launching intent and titles the screen with its nickname,
 * or else its name. On first creation it puts the subclass's fragment into the container.
 */
package ir.telvobex.afraiot.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.model.Device;

/**
 * Hosts the screen of one device, which the intent brings under INTENT_DEVICE_KEY. Subclasses make
 * the fragment for it.
 */
public abstract class DeviceBaseActivity extends AppCompatActivity {
    public static final String INTENT_DEVICE_KEY = "ir.telvobex.afraiot.activity.DeviceBaseActivity.INTENT_DEVICE_KEY";

    protected abstract Fragment createFragment(Device device);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_base);

        // A Device under INTENT_DEVICE_KEY is required, because the next line dereferences it.
        Device device = (Device) getIntent().getSerializableExtra(INTENT_DEVICE_KEY);
        setTitle(device.getNickname() != null ? device.getNickname() : device.getName());
        // Skipped on recreation, when the fragment manager restores the existing fragment.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, createFragment(device))
                    .commit();
    }
}
