/*
 * Shows who else has access to one device and lets the signed-in user grant or revoke that access.
 * The device comes in through the constructor and is also put in the arguments bundle, so onCreate
 * can read it back when the system rebuilds the fragment with the empty constructor.
 * initParentView binds the views and onCreateView attaches the adapter and the add button. setData
 * fetches the usernames, drops the signed-in user, and switches between the list and the empty
 * message. Adding or removing a user shows a progress dialog and hands refresh to the success
 * listener.
 */
package ir.telvobex.afraiot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.telvobex.afraiot.AfraIOTApplication;
import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.adapter.UsernameAdapter;
import ir.telvobex.afraiot.fragment.abstracts.LoadingFragment;
import ir.telvobex.afraiot.model.Device;
import ir.telvobex.afraiot.model.User;
import ir.telvobex.afraiot.view.EditTextDialog;

import java.util.List;
import java.util.stream.Collectors;

public class ManagePermissionsFragment extends LoadingFragment {
	private RecyclerView cpUsersList;
	private TextView cpUsersEmptyTv;
	private View cpUserAddButton;
	private UsernameAdapter cpUsersAdapter;
	private Device device;
	private static final String DEVICE_KEY = "device";


	@Override
	protected void setData() {
		// Needs device to be non-null, so it relies on the constructor or onCreate having set it.
		getNetworkManager().getDeviceControlAccessUsers(device.getName(),
				buildResultListener(users -> {
					List<String> displayedUsers = excludeSelf(users);

					// The signed-in user is filtered out first, so a device the server lists only
					// for that user shows the empty message.
					if (displayedUsers.isEmpty()) {
						cpUsersList.setVisibility(View.GONE);
						cpUsersEmptyTv.setVisibility(View.VISIBLE);
					} else {
						cpUsersEmptyTv.setVisibility(View.GONE);
						cpUsersList.setVisibility(View.VISIBLE);
					}

					cpUsersAdapter.setUsernames(displayedUsers);
				}));
	}

	/**
	 * Only the Remove button goes on to doDeleteCpUser; Cancel closes the dialog without sending a
	 * request.
	 */
	private void deleteCpUser(String username) {
		new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom)
				.setTitle("Are You Sure?")
				.setMessage("If you remove \"" + username +
						"\" they would no longer be able to control or monitor this device.")
				.setNegativeButton("Remove", (dialog, which) -> {
					doDeleteCpUser(username);
				})
				.setNeutralButton("Cancel", (dialog, which) -> {
				})
				.create().show();
	}

	private void doDeleteCpUser(String username) {
		showProgressDialog();
		getNetworkManager().deleteDeviceForUser(device.getName(), username, buildSuccessActionListener(() -> refresh()));
	}

	private void addCpUser(String username) {
		showProgressDialog();
		// The entered username is sent as typed; it is not compared with the usernames already in
		// the list.
		getNetworkManager().addDeviceForUser(device.getName(), username, buildSuccessActionListener(() -> refresh()));

	}

	/**
	 * Used when the system recreates the fragment: onCreate reads the device from the arguments.
	 */
	public ManagePermissionsFragment() {
	}

	public ManagePermissionsFragment(Device device) {
		this.device = device;
		var args = new Bundle();
		args.putSerializable(DEVICE_KEY, device);
		this.setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			device = (Device) getArguments().getSerializable(DEVICE_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// Each row's remove action goes through deleteCpUser, so every removal asks for
		// confirmation first.
		cpUsersAdapter = new UsernameAdapter(getContext(), this::deleteCpUser);
		// cpUsersList and cpUserAddButton are assigned only in initParentView, so they must
		// already be set by the time super.onCreateView returns.
		cpUsersList.setLayoutManager(new LinearLayoutManager(getContext()));
		cpUsersList.setAdapter(cpUsersAdapter);

		cpUserAddButton.setOnClickListener(view -> new EditTextDialog.Builder(getContext())
				.setTitle("Enter Username")
				.setPositiveButtonText("Add")
				.setListener(this::addCpUser)
				.build().show());
		return root;
	}

	@Override
	protected View initParentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_permissions, container, false);
		cpUsersList = root.findViewById(R.id.cpList);
		cpUsersEmptyTv = root.findViewById(R.id.emptycp);
		cpUserAddButton = root.findViewById(R.id.addcpButton);

		return root;
	}

	@Override
	protected int getContentViewId() {
		return R.id.content;
	}

	private User getUser() {
		return ((AfraIOTApplication) getContext().getApplicationContext()).getSignedInUser();
	}

	private List<String> excludeSelf(List<String> usernames) {
		// The comparison ignores case, so with "Admin" signed in, the list ["admin", "guest"]
		// becomes ["guest"]. getUser is read once per element and needs the fragment attached,
		// because it goes through getContext.
		return usernames.stream().filter(x -> !x.equalsIgnoreCase(getUser().getUsername())).collect(Collectors.toList());
	}
}
