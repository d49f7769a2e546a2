/*
 * Gives network-backed fragments three shared helpers: a network manager that is built on first
 * use, a spinner dialog that the user cannot cancel, and access to the application's signal
 * manager. The dialog is created when the view is created. When the view is torn down, the
 * fragment sends a signal carrying its own toString. That same string is the network manager's
 * tag.
 */
package ir.telvobex.afraiot.fragment.abstracts;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import dmax.dialog.SpotsDialog;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.network.NetworkManager;
import ir.telvobex.components.ComponentContainer;
import ir.telvobex.components.signal.Signal;
import ir.telvobex.components.signal.SignalManager;

public abstract class BaseNetworkFragment extends Fragment {
    private NetworkManager networkManager;
    private AlertDialog progressDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is created here, so showProgressDialog and dismissProgressDialog must only be
        // called after onViewCreated has run.
        progressDialog = new SpotsDialog.Builder()
                .setTheme(R.style.CustomDotDialog)
                .setCancelable(false)
                .setContext(getContext())
                .build();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    protected NetworkManager getNetworkManager() {
        // The manager is built once and reused for the fragment's lifetime, tagged with the same
        // string that onDestroyView later signals.
        if (networkManager == null) {
            networkManager = new NetworkManager.NetworkManagerBuilder()
                    .from(getActivity())
                    .tag(this.toString())
                    .build();
        }
        return networkManager;
    }

    protected SignalManager getSignalManager() {
        // The fragment must be attached and the application must implement ComponentContainer, or
        // this cast fails.
        return ((ComponentContainer) getActivity().getApplication()).getSignalManager();
    }

    protected void showProgressDialog() {
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        // The signal carries this fragment's toString, the same value used as the network
        // manager's tag.
        getSignalManager().sendSignal(new Signal(this.toString(), 8));
        super.onDestroyView();
    }
}
