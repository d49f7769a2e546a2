/*
 * Loads the current user when created and each time retry is tapped, showing only the progress bar
 * meanwhile. With a user, the user is stored on the application and the device list fragment fills
 * the container. Without one, AuthenticationActivity starts and this activity finishes, which is
 * also what logout does after sending its signal. A failed request shows the retry button instead.
 */
package ir.telvobex.afraiot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ir.telvobex.afraiot.AfraIOTApplication;
import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.fragment.DeviceListFragment;
import ir.telvobex.afraiot.model.User;
import ir.telvobex.afraiot.network.NetworkManager;
import ir.telvobex.components.network.OnResultLoaded;
import ir.telvobex.components.signal.Signal;

/**
 * The launcher: asks the server who is signed in. With a user it shows the device list, with none
 * the login screen; when the server can't be reached it offers a retry.
 */
public class MainActivity extends AppCompatActivity {
    private View progressBar;
    private View retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progressbar);
        retry = findViewById(R.id.retry);
        // Retry simply repeats the whole load.
        retry.setOnClickListener(v -> loadUser());
        loadUser();
    }

    private void loadUser() {
        // Resetting both views first lets a retry start from the same state as the first attempt.
        progressBar.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        new NetworkManager.NetworkManagerBuilder()
                .from(this)
                .tag(toString())
                .build()
                .getUser(new OnResultLoaded<User>() {
                    @Override
                    public void loaded(User user) {
                        progressBar.setVisibility(View.GONE);
                        // A null user means nobody is signed in.
                        if (user == null) {
                            goToLogin();
                            return;
                        }
                        ((AfraIOTApplication) getApplication()).setUser(user);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, new DeviceListFragment())
                                .commit();
                    }

                    @Override
                    public void failed(Exception e) {
                        // The default failure handling runs first, then the retry button replaces
                        // the progress bar.
                        OnResultLoaded.super.failed(e);
                        progressBar.setVisibility(View.GONE);
                        retry.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void goToLogin() {
        startActivity(new Intent(this, AuthenticationActivity.class));
        // Finishing keeps Back from leading into a launcher with no user.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav_view_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.logout) {
            // signal type 4: the session ends; the application drops the token and the user
            ((AfraIOTApplication) getApplication()).getSignalManager().sendSignal(new Signal(4));
            goToLogin();
            return true;
        }
        // Items other than logout get the default handling.
        return super.onOptionsItemSelected(item);
    }
}
