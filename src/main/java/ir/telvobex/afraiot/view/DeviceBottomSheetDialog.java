/*
 * Bottom sheet menu of actions for one device. Factory.buildDialog creates the sheet and adds rows
 * to a vertical layout. Which rows appear depends on the device type and its admin flag. Each row
 * closes the sheet and then calls the matching MenuActionListener method with the same device.
 */
package ir.telvobex.afraiot.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.model.Device;

public class DeviceBottomSheetDialog extends BottomSheetDialog {
    private LinearLayout mainLayout;

    /**
     * Private, so sheets are only made through Factory, which also fills in the rows.
     */
    private DeviceBottomSheetDialog(Context context) {
        super(context);

        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundResource(R.color.black_1);
        setContentView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private View getItemView(int drawableResId, String title, Runnable onClickListener) {
        // Inflated with attachToRoot false so the caller decides when to add it. The row is still
        // sized by mainLayout's layout params.
        View v = getLayoutInflater().inflate(R.layout.item_device_menu, mainLayout, false);
        ((ImageView) v.findViewById(R.id.icon)).setImageResource(drawableResId);
        ((TextView) v.findViewById(R.id.title)).setText(title);

        // The sheet is dismissed before the action runs, so an action that opens another dialog
        // does not show it over this sheet.
        v.setOnClickListener(view -> {
            dismiss();
            onClickListener.run();
        });

        return v;
    }

    /**
     * Same row as getItemView, but with its icon tinted and text colored red to mark a destructive
     * action.
     */
    private View getRedItemView(int drawableResId, String title, Runnable onClickListener) {
        View v = getItemView(drawableResId, title, onClickListener);
        ImageView imageView = v.findViewById(R.id.icon);
        TextView textView = v.findViewById(R.id.title);

        int color = getContext().getColor(R.color.red);
        imageView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        textView.setTextColor(color);

        return v;
    }

    /**
     * Added last by the factory, so Remove Access is always the bottom row.
     */
    private void addCommonItems(Device device, MenuActionListener listener) {
        mainLayout.addView(getItemView(R.drawable.baseline_edit_24, "Change Name", () -> listener.onChangeNameSelected(device)));
        mainLayout.addView(getRedItemView(R.drawable.delete_24, "Remove Access", () -> listener.onRemoveSelected(device)));
    }

    private void addTempDeviceItems(Device device, MenuActionListener listener) {
        mainLayout.addView(getItemView(R.drawable.monitor_24, "Monitor", () -> listener.onMonitorSelected(device)));
    }

    private void addAdminDeviceItems(Device device, MenuActionListener listener) {
        mainLayout.addView(getItemView(R.drawable.manage_accounts_24, "Manage Permissions", () -> listener.onManagePermissionsSelected(device)));
    }

    private void addRelayDeviceItems(Device device, MenuActionListener listener) {
        mainLayout.addView(getItemView(R.drawable.remote_24, "Control Panel", () -> listener.onControlPanelSelected(device)));
    }

    public interface MenuActionListener {
        void onManagePermissionsSelected(Device device);

        void onMonitorSelected(Device device);

        void onControlPanelSelected(Device device);

        void onChangeNameSelected(Device device);

        void onRemoveSelected(Device device);
    }

    public static class Factory {
        /**
         * Rows are added in a fixed order: the type-specific row first, then the admin row, then
         * the common rows. Example: an admin relay device gets Control Panel, Manage Permissions,
         * Change Name, Remove Access. A non-admin device of any other type gets only Change Name
         * and Remove Access.
         */
        public static DeviceBottomSheetDialog buildDialog(Device device, Context context, MenuActionListener listener) {
            DeviceBottomSheetDialog dialog = new DeviceBottomSheetDialog(context);

            switch (device.getType()) {
                case relay_control:
                    dialog.addRelayDeviceItems(device, listener);
                    break;
                case temperature_control:
                    dialog.addTempDeviceItems(device, listener);
                    break;
                default:
                    break;
            }

            if (device.isAdmin()) {
                dialog.addAdminDeviceItems(device, listener);
            }

            dialog.addCommonItems(device, listener);

            return dialog;
        }
    }
}
