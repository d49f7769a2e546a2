/*
 * Shows a list of usernames, each with a delete control that reports its username to a
 * DeleteListener. setUsernames copies the given list and redraws all rows; before it is called the
 * adapter reports no rows. The adapter never removes an entry itself, so a row stays until a new
 * list is set.
 */
package ir.telvobex.afraiot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.telvobex.afraiot.R;

import java.util.ArrayList;
import java.util.List;

public class UsernameAdapter extends RecyclerView.Adapter<UsernameAdapter.ViewHolder> {

    private ArrayList<String> usernames;

    private DeleteListener deleteListener;
    private Context context;

    public UsernameAdapter(Context context, DeleteListener deleteListener) {
        this.context = context;
        this.deleteListener = deleteListener;
    }


    /**
     * Returns the adapter's own copy, which is null before the first setUsernames.
     */
    public ArrayList<String> getUsernames() {
        return usernames;
    }

    /**
     * A copy is made, so later changes to the caller's list do not reach the adapter.
     */
    public void setUsernames(List<String> usernames) {
        // notify list usernames has been changed
        this.usernames = new ArrayList<>(usernames);
        notifyDataSetChanged();
    }

    @Override
    public UsernameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_permited_user, parent, false));
    }

    @Override
    public void onBindViewHolder(UsernameAdapter.ViewHolder holder, int position) {
        final String username = usernames.get(position);

        holder.username.setText(username);

        // The lambda captures the username text, so the delete request names the shown entry
        // rather than a position that may have shifted.
        holder.delete.setOnClickListener((v) -> {
            deleteListener.onDeleteUsername(username);
        });

    }

    @Override
    public int getItemCount() {
        // Null before the first setUsernames, which gives an empty list.
        return usernames == null ? 0 : usernames.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView username;
        View delete;

        ViewHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.username);
            delete = itemView.findViewById(R.id.delete);
        }
    }

    public interface DeleteListener {
        void onDeleteUsername(String username);
    }
}
