/*
 * Login screen that checks that username and password are filled in, sends them to the network
 * manager's login, and reports success to the host activity. The host must implement
 * LoginSuccessListener, which onAttach checks. onDetach clears the listener, after which a late
 * answer is dropped. Views are looked up in onCreateView and their click handlers are set in
 * onViewCreated. Server errors appear on the username field, with a stored default message when
 * the server sends none.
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

public class LoginFragment extends BaseNetworkFragment {

    private LoginSuccessListener mListener;

    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;
    private EditText username;
    private EditText password;
    private Button submit;
    private View gotoRegister;
    private ButtonHandler buttonHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        usernameLayout = view.findViewById(R.id.username_layout);
        passwordLayout = view.findViewById(R.id.password_layout);

        username = view.findViewById(R.id.username);
        password = view.findViewById(R.id.password);

        submit = view.findViewById(R.id.submit);
        gotoRegister = view.findViewById(R.id.register);

        // The submit button is wrapped in a ButtonHandler with the gold colour; its click() is
        // called when a request starts.
        buttonHandler = new ButtonHandler(getActivity(), submit, getResources().getColor(R.color.gold), false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gotoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is set in onAttach, so it is non-null while the view is shown.
                mListener.goToRegisterPage();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A request is sent only when both fields are filled; otherwise the empty fields
                // show their errors.
                if (validateInputs())
                    submit();
            }
        });
    }


    private void submit() {
        buttonHandler.click();
        User user = new User();
        user.setUsername(username.getText().toString());
        user.setPassword(password.getText().toString());

        // A null errorObject means the login succeeded. Any error is shown on the username field.
        // An answer that comes after the fragment has left its host is ignored.
        getNetworkManager().login(user, (ErrorObject errorObject) -> {
            if (mListener == null)
                return;
            if (errorObject == null)
                mListener.onLoginSuccess();
            else
                handleServerErrors(errorObject);
        });
    }

    private void handleServerErrors(ErrorObject errorObject) {
        String message = errorObject.getMessage();
        // When the server gives no message, the stored wrong-credentials text is shown.
        if (message == null)
            message = getString(R.string.wrong_creditions);
        usernameLayout.setError(message);
    }


    private boolean validateInputs() {
        // The earlier errors are cleared first, so a field that is now filled no longer shows its
        // old error.
        usernameLayout.setErrorEnabled(false);
        passwordLayout.setErrorEnabled(false);

        // Both fields are checked without stopping at the first failure, so both errors can show
        // at once.
        boolean validate = true;

        String usernameC = username.getText().toString();
        String passwordC = password.getText().toString();

        if (usernameC.isEmpty()) {
            validate = false;
            usernameLayout.setError(getString(R.string.username_should_not_be_empty));
        }

        if (passwordC.isEmpty()) {
            validate = false;
            passwordLayout.setError(getString(R.string.password_should_not_be_empty));
        }

        return validate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time when the host does not implement the callback interface, instead
        // of failing later on a click.
        if (context instanceof LoginSuccessListener) {
            mListener = (LoginSuccessListener) context;
        } else {
            throw new RuntimeException(context + " must implement RegisterSuccessListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes the login callback in submit ignore answers that arrive
        // after detach.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface LoginSuccessListener {
        void goToRegisterPage();

        void onLoginSuccess();
    }
}
