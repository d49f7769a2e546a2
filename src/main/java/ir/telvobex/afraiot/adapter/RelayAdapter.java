/*
 * Lists the relays of a device, each row with a name and an on/off switch. Toggling a switch or
 * tapping the name is passed to a SwitchClickListener. The array is stored as given, not copied.
 * The adapter never changes a Relay's on state itself; the listener does that and the switch shows
 * the new state after a rebind.
 */
package ir.telvobex.afraiot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.model.Relay;

public class RelayAdapter extends RecyclerView.Adapter<RelayAdapter.ViewHolder> {

    private final Context context;
    private final SwitchClickListener switchClickListener;
    private Relay relays[];

    public RelayAdapter(Context context, SwitchClickListener switchClickListener) {
        this.context = context;
        this.switchClickListener = switchClickListener;
    }


    public Relay[] getRelays() {
        return relays;
    }

    /**
     * Keeps the caller's array reference; passing null empties the list.
     */
    public void setRelays(Relay[] relays) {
        this.relays = relays;
        notifyDataSetChanged();
    }

    @Override
    public RelayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        return new RelayAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_relay, parent, false));
    }

    @Override
    public void onBindViewHolder(RelayAdapter.ViewHolder holder, int position) {
        final Relay relay = relays[position];

        holder.title.setText(relay.getName());

        // drop the listener of a recycled holder so setChecked does not report it as a click
        holder.relaySwitch.setOnCheckedChangeListener(null);
        holder.relaySwitch.setChecked(relay.isOn());
        // Only a change away from the model's current state is reported. Because the model is
        // updated elsewhere, switching back before that update sends nothing.
        holder.relaySwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (relay.isOn() != isChecked)
                switchClickListener.onSwitchClick(relay, isChecked);
        });

        // Tapping the title area, not the switch, asks to edit the relay.
        holder.titleContainer.setOnClickListener((View v) -> {
            switchClickListener.onEditClick(relay);
        });
    }

    @Override
    public int getItemCount() {
        // Null before the first setRelays, which gives an empty list.
        return relays == null ? 0 : relays.length;
    }

    public interface SwitchClickListener {
        void onSwitchClick(Relay relay, boolean on);

        void onEditClick(Relay relay);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        View titleContainer;
        private SwitchMaterial relaySwitch;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            titleContainer = itemView.findViewById(R.id.title_container);
            relaySwitch = itemView.findViewById(R.id.relay_switch);
        }
    }
}
