/*
 * Shows the relays of one device and lets the user switch and rename them through a RelayAdapter.
 * The device comes in through the constructor and is also put into the fragment arguments;
 * onCreate reads it back from there, so a recreated fragment still has it. setData loads the
 * device data and refills the list. A switch sends the whole relay pattern as a string of 0s and
 * 1s. A rename sends the new name and then emits signal type 32, which DeviceListFragment reacts
 * to by reloading.
 */
package ir.telvobex.afraiot.fragment;

import android.os.Bundle;
import android.view.View;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.adapter.RelayAdapter;
import ir.telvobex.afraiot.fragment.abstracts.ListFragment;
import ir.telvobex.afraiot.model.Device;
import ir.telvobex.afraiot.model.Relay;
import ir.telvobex.afraiot.util.VoidActionListener;
import ir.telvobex.afraiot.view.EditTextDialog;
import ir.telvobex.components.model.ErrorObject;
import ir.telvobex.components.signal.Signal;

import java.util.Arrays;
import java.util.stream.Collectors;

public class ControlPanelFragment extends ListFragment implements RelayAdapter.SwitchClickListener {


    private static final String DEVICE_KEY = "device";

    private RelayAdapter relayAdapter;

    private Device device;

    @Override
    protected void setData() {
        // The data value is not read; once the call succeeds the list is refilled from
        // device.getRelays().
        getNetworkManager().getDeviceData(device, buildResultListener(data ->
                relayAdapter.setRelays(device.getRelays())));
    }

    @Override
    public void onSwitchClick(Relay relay, boolean on) {
        showProgressDialog();
        // The string is built in array order, with only the clicked relay taking the new value.
        // For example, relays off, on, off with index 2 switched on give "011".
        String newData = Arrays.stream(device.getRelays())
                .map(r -> r.getIndex() != relay.getIndex() ? r.isOn() : on)
                .map(b -> b ? "1" : "0").collect(Collectors.joining());

        getNetworkManager().putRelayData(device.getName(), newData,
                new VoidActionListener(getContext()) {
                    @Override
                    public void onSuccess(Void object) {
                        dismissProgressDialog();
                        // The model changes only on success. The switch already shows the new
                        // position from the user's touch, so no rebind is needed.
                        relay.setOn(on);
                    }

                    @Override
                    public void onError(ErrorObject errorObject) {
                        // reload item so the switch reverts to its previous state
                        relayAdapter.notifyItemChanged(relay.getIndex());
                        dismissProgressDialog();
                        super.onError(errorObject);
                    }

                    @Override
                    public void failed(Exception exp) {
                        // reload item so the switch reverts to its previous state
                        relayAdapter.notifyItemChanged(relay.getIndex());
                        dismissProgressDialog();
                        super.failed(exp);
                    }
                });
    }

    @Override
    public void onEditClick(Relay relay) {
        new EditTextDialog.Builder(getContext())
                .setInitialText(relay.getName())
                .setListener((String name) -> changeRelayName(relay, name))
                .build().show();
    }

    private void changeRelayName(Relay relay, String name) {
        // An empty name or an unchanged name is dropped without a request.
        if (!name.isEmpty() && !relay.getName().equals(name)) {
            showProgressDialog();

            // The relay index is sent plus one, so relay 0 goes out as 1.
            getNetworkManager().setRelayNickname(device.getName(), relay.getIndex() + 1, name,
                    buildSuccessActionListener(() -> {
                        relay.setName(name);
                        // The relay index is used as its list position.
                        relayAdapter.notifyItemChanged(relay.getIndex());
                        // Signal type 32 makes DeviceListFragment reload its list.
                        getSignalManager().sendMainSignal(new Signal(32));
                    }));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        relayAdapter = new RelayAdapter(getContext(), this);
        list.setAdapter(relayAdapter);
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_control_panel;
    }


    /**
     * Used when the system recreates the fragment: onCreate reads the device from the arguments.
     */
    public ControlPanelFragment() {
    }

    /**
     * The device is kept in the field for immediate use and stored in the arguments for
     * recreation.
     */
    public ControlPanelFragment(Device device) {
        this.device = device;

        Bundle args = new Bundle();
        args.putSerializable(DEVICE_KEY, device);
        setArguments(args);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments, as with the empty constructor, the device stays null.
        if (getArguments() != null)
            device = (Device) getArguments().getSerializable(DEVICE_KEY);
    }
}
