/*
 * Registration form that checks four fields on the device, then sends them as a User to register.
 * A valid submit calls buttonHandler.click and then sends the request. A null error hands control
 * to the host's RegisterSuccessListener; any other error shows its message under the username
 * field. The host must implement the listener, which onAttach enforces by throwing. onDetach
 * clears the listener, so a response that arrives after detaching is dropped.
 */
package ir.telvobex.afraiot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.fragment.abstracts.BaseNetworkFragment;
import ir.telvobex.afraiot.model.User;
import ir.telvobex.afraiot.view.ButtonHandler;
import ir.telvobex.components.model.ErrorObject;

public class RegisterFragment extends BaseNetworkFragment {
	private ButtonHandler buttonHandler;

	private TextInputLayout usernameLayout;
	private TextInputLayout passwordLayout;
	private TextInputLayout passwordRetypeLayout;
	private TextInputLayout emailLayout;

	private EditText username;
	private EditText password;
	private EditText passwordRetype;
	private EditText email;
	private Button submit;
	private View gotoLogin;
	private RegisterSuccessListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_register, container, false);
		usernameLayout = root.findViewById(R.id.username_layout);
		passwordLayout = root.findViewById(R.id.password_layout);
		passwordRetypeLayout = root.findViewById(R.id.passwordRetype_layout);
		emailLayout = root.findViewById(R.id.email_layout);
		username = root.findViewById(R.id.username);
		password = root.findViewById(R.id.password);
		passwordRetype =  root.findViewById(R.id.passwordRetype);
		email = root.findViewById(R.id.email);
		submit = root.findViewById(R.id.submit);
		gotoLogin = root.findViewById(R.id.login);
		buttonHandler = new ButtonHandler(getActivity(),
				submit, getResources().getColor(R.color.gold), false);

		return root;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement RegisterSuccessListener fails here at once with a
		// RuntimeException, so later calls on mListener can rely on the interface.
		if (context instanceof RegisterSuccessListener) {
			mListener = (RegisterSuccessListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement RegisterSuccessListener");
		}
	}


	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gotoLogin.setOnClickListener(v -> mListener.goToLoginPage());
		submit.setOnClickListener(v -> {

			// No request is sent unless every local check passes.
			if (validateInputs()) {
				submit();
			}
		});
	}

	private void submit() {
		buttonHandler.click();
		User user = new User();
		user.setUsername(username.getText().toString());
		user.setPassword(password.getText().toString());
		user.setPasswordRetype(passwordRetype.getText().toString());
		user.setEmail(email.getText().toString());
		getNetworkManager().register(user, error -> {
			// An answer that comes after the fragment has left its host is ignored.
			if (mListener == null)
				return;
			// The callback receives only an error, and null stands for success.
			if (error == null) {
				mListener.onRegisterSuccess();
			} else {
				handleServerErrors(error);
			}
		});
	}

	/**
	 * Every server error is shown on the username field, whichever field it concerns. It stays
	 * until the next validateInputs turns the errors off.
	 */
	private void handleServerErrors(ErrorObject error) {
		String errorMessage = error.getMessage();
		usernameLayout.setError(errorMessage);
	}

	/**
	 * Turns off all old errors first, then runs every check without stopping early. Each bad field
	 * therefore shows its message in one pass, and the result is false if any check failed.
	 */
	private boolean validateInputs() {
		boolean flag = true;
		usernameLayout.setErrorEnabled(false);
		passwordLayout.setErrorEnabled(false);
		passwordRetypeLayout.setErrorEnabled(false);
		emailLayout.setErrorEnabled(false);


		final String usernameString = username.getText().toString();
		final String passwordString = password.getText().toString();
		final String passwordRetypeString = passwordRetype.getText().toString();
		final String emailString = email.getText().toString();

		// The limits are inclusive, 6 to 16 characters, so "abcde" (5) fails and "abcdef" (6)
		// passes; the password allows 8 to 32.
		if (usernameString.length() < 6 || usernameString.length() > 16) {
			usernameLayout.setError(getString(R.string.username_length));
			flag = false;
		}
		if (passwordString.length() < 8 || passwordString.length() > 32) {
			passwordLayout.setError(getString(R.string.password_length));
			flag = false;
		}
		// The comparison is exact and case-sensitive. Two empty fields pass this check, but the
		// password length check has already failed for them.
		if (!passwordRetypeString.equals(passwordString)) {
			passwordRetypeLayout.setError(getString(R.string.password_mismatch));
			flag = false;
		}
		// Only emptiness is checked, so any non-empty text passes, even a single space.
		if (emailString.isEmpty()) {
			emailLayout.setError(getString(R.string.email_must_not_be_empty));
			flag = false;
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Implemented by the host: onRegisterSuccess is called after a successful register, and
	 * goToLoginPage from the login link.
	 */
	public interface RegisterSuccessListener {
		void onRegisterSuccess();
		void goToLoginPage();
	}

}
