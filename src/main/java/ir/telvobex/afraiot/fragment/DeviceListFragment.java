/*
 * Lists the user's devices and handles the actions chosen in each device's bottom sheet: opening
 * the control panel, monitor or permissions screen, renaming, and removing. It is registered with
 * the signal manager while its view exists and reloads the list on a signal of type 32, which
 * ControlPanelFragment sends after renaming a relay. Rename and remove show a progress dialog
 * while the network call runs. A rename updates the Device object in place and redraws, while a
 * removal reloads the whole list.
 */
package ir.telvobex.afraiot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.activity.ControlPanelActivity;
import ir.telvobex.afraiot.activity.DeviceBaseActivity;
import ir.telvobex.afraiot.activity.ManagePermissionsActivity;
import ir.telvobex.afraiot.activity.MonitorActivity;
import ir.telvobex.afraiot.adapter.DeviceAdapter;
import ir.telvobex.afraiot.fragment.abstracts.ListFragment;
import ir.telvobex.afraiot.model.Device;
import ir.telvobex.afraiot.view.DeviceBottomSheetDialog;
import ir.telvobex.afraiot.view.EditTextDialog;
import ir.telvobex.components.signal.Signal;
import ir.telvobex.components.signal.SignalReceiver;

public class DeviceListFragment extends ListFragment implements SignalReceiver, DeviceBottomSheetDialog.MenuActionListener {

    private DeviceAdapter deviceAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        deviceAdapter = new DeviceAdapter(getContext(), this);
        list.setAdapter(deviceAdapter);

        // Registered here and removed in onDestroyView, so signals are received only while the
        // list view exists.
        getSignalManager().addReceiver(this);
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_device_list;
    }

    @Override
    protected void setData() {
        // setDevices copies the list it receives, so the adapter keeps its own list.
        getNetworkManager().getDevices(buildResultListener(deviceAdapter::setDevices));
    }

    @Override
    public void onDestroyView() {
        // Removed before the view is torn down, so a later signal cannot call refresh on a
        // fragment with no view.
        getSignalManager().removeReceiver(this);
        super.onDestroyView();
    }

    @Override
    public boolean onSignal(Signal signal) {
        // Any other signal type is ignored, and false is returned in every case.
        if (signal.getType() == 32) {
            refresh();
        }
        return false;
    }

    @Override
    public void onControlPanelSelected(Device device) {
        Intent intent = new Intent(getActivity(), ControlPanelActivity.class);
        // All three device screens get the device under this same key.
        intent.putExtra(DeviceBaseActivity.INTENT_DEVICE_KEY, device);
        startActivity(intent);
    }

    @Override
    public void onMonitorSelected(Device device) {
        Intent intent = new Intent(getActivity(), MonitorActivity.class);
        intent.putExtra(DeviceBaseActivity.INTENT_DEVICE_KEY, device);
        startActivity(intent);
    }

    @Override
    public void onChangeNameSelected(Device device) {
        new EditTextDialog.Builder(getContext())
                .setInitialText(device.getNickname() != null ? device.getNickname() : device.getName())
                .setListener((String name) -> changeDeviceName(device, name))
                .build()
                .show();
    }

    @Override
    public void onRemoveSelected(Device device) {
        // Remove is the negative button and Cancel the neutral one; Cancel adds nothing to the
        // dialog's own dismissal.
        new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom)
                .setTitle("Remove This Device?")
                .setMessage("If you remove this device you would no longer be able to control or monitor it.")
                .setNegativeButton("Remove", (dialogInterface, i) -> removeDevice(device))
                .setNeutralButton("Cancel", (dialogInterface, i) -> {
                })
                .create()
                .show();
    }

    @Override
    public void onManagePermissionsSelected(Device device) {
        Intent intent = new Intent(getActivity(), ManagePermissionsActivity.class);
        intent.putExtra(DeviceBaseActivity.INTENT_DEVICE_KEY, device);
        startActivity(intent);
    }


    private void removeDevice(Device device) {
        showProgressDialog();
        // On success the whole list is reloaded instead of one row being removed.
        getNetworkManager().deleteDeviceForUser(device.getName(), buildSuccessActionListener(() -> refresh()));
    }

    private void changeDeviceName(Device device, String name) {
        // The new name is compared with what the user saw. So re-entering the nickname, or the
        // name when there is no nickname, sends nothing.
        String initialname = device.getNickname() != null ? device.getNickname() : device.getName();
        if (!name.isEmpty() && !name.equals(initialname)) {
            showProgressDialog();
            getNetworkManager().setDeviceNickname(device.getName(), name,
                    buildSuccessActionListener(() -> {
                        device.setNickname(name);
                        // The Device is the same object held in the adapter's list, so setting its
                        // nickname and redrawing updates its row.
                        deviceAdapter.notifyDataSetChanged();
                    }));
        }
    }
}
