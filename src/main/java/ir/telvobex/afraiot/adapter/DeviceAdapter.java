/*
 * Shows a list of devices in a RecyclerView, one item_device row per device, and opens a
 * DeviceBottomSheetDialog for a tapped row using the action listener given at construction.
 * setDevices replaces the whole list with a copy and redraws every row. Until setDevices is first
 * called the list is null and the adapter reports no rows. Each bind fills the title, subtitle,
 * type label, icon and admin badge from one Device.
 */
package ir.telvobex.afraiot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.model.Device;
import ir.telvobex.afraiot.model.DeviceType;
import ir.telvobex.afraiot.view.DeviceBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    private ArrayList<Device> devices;
    private final DeviceBottomSheetDialog.MenuActionListener actionListener;
    private Context context;

    public DeviceAdapter(Context context, DeviceBottomSheetDialog.MenuActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
    }


    /**
     * Returns the adapter's own copy, which is null before the first setDevices; changes made to
     * it show on screen only after a notify call.
     */
    public ArrayList<Device> getDevices() {
        return devices;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter. The
     * Device objects themselves are shared, so editing one and notifying updates its row.
     */
    public void setDevices(List<Device> devices) {
        // notify list devices has been changed
        this.devices = new ArrayList<>(devices);
        notifyDataSetChanged();
    }

    @Override
    public DeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        return new DeviceAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceAdapter.ViewHolder holder, int position) {
        final Device device = devices.get(position);

        // The title falls back to the device name when no nickname is set, so such a device shows
        // its name as both title and subtitle.
        holder.title.setText(device.getNickname() != null ? device.getNickname() : device.getName());
        holder.subtitle.setText(device.getName());
        holder.type.setText(device.getType().getTitle());

        // Only temperature_control devices get the thermostat icon; every other type gets the
        // remote icon.
        int logo = DeviceType.temperature_control.equals(device.getType()) ? R.drawable.outline_device_thermostat_24 : R.drawable.baseline_settings_remote_24;
        holder.logo.setImageResource(logo);

        // Both branches set visibility because holders are recycled; without the GONE branch, a
        // badge left over from an earlier admin row would stay visible.
        if (device.isAdmin())
            holder.admin.setVisibility(View.VISIBLE);
        else
            holder.admin.setVisibility(View.GONE);

        // The lambda captures the device of this bind, so a recycled holder opens the dialog for
        // the row it currently shows.
        holder.itemView.setOnClickListener((v) ->
                DeviceBottomSheetDialog.Factory.buildDialog(device, context, actionListener).show()
        );
    }

    @Override
    public int getItemCount() {
        // Null before the first setDevices, which gives an empty list instead of an exception.
        return devices == null ? 0 : devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, subtitle, type;
        ImageView logo, admin;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            type = itemView.findViewById(R.id.type);
            logo = itemView.findViewById(R.id.logo);
            admin = itemView.findViewById(R.id.admin);
        }
    }
}
