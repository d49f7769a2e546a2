/*
 * Keeps both forms in one container and swaps them through the two listener interfaces the
 * fragments call back on. Registering leads back to a fresh login form. A login starts
 * MainActivity, which loads the user again, and this activity then finishes.
 */
package ir.telvobex.afraiot.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.fragment.LoginFragment;
import ir.telvobex.afraiot.fragment.RegisterFragment;

/**
 * Shows the login form, swaps to the registration form and back, and opens the device list once
 * the user has logged in.
 */
public class AuthenticationActivity extends AppCompatActivity
        implements LoginFragment.LoginSuccessListener, RegisterFragment.RegisterSuccessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // On recreation the fragment manager restores whichever form was shown, so showing a login
        // form here would replace a restored registration form.
        if (savedInstanceState == null)
            show(new LoginFragment());
    }

    private void show(Fragment fragment) {
        // Nothing is added to the back stack, so Back leaves the activity instead of returning to
        // the previous form.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void goToRegisterPage() {
        show(new RegisterFragment());
    }

    @Override
    public void goToLoginPage() {
        show(new LoginFragment());
    }

    @Override
    public void onRegisterSuccess() {
        show(new LoginFragment());
    }

    @Override
    public void onLoginSuccess() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps Back from returning to the login form after signing in.
        finish();
    }
}
