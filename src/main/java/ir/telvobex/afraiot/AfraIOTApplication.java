/*
 * Holds app-wide shared services: the parser, network client and signal manager are each created
 * on first request and reused after that, and the signed-in user is read and written under this
 * object's lock. On creation the application registers itself with its own signal manager, so a
 * later type-4 signal clears both the network token and the user.
 */
package ir.telvobex.afraiot;

import android.app.Application;

import ir.telvobex.afraiot.model.User;
import ir.telvobex.afraiot.network.NetStatics;
import ir.telvobex.components.ComponentContainer;
import ir.telvobex.components.network.JSONParser.Parser;
import ir.telvobex.components.network.NetworkClient;
import ir.telvobex.components.signal.Signal;
import ir.telvobex.components.signal.SignalManager;
import ir.telvobex.components.signal.SignalReceiver;

public class AfraIOTApplication extends Application implements ComponentContainer, SignalReceiver {
    private NetworkClient networkClient;
    private SignalManager signalManager;
    private Parser parser;
    private User user = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Going through the getter creates the signal manager if needed, so this receiver is
        // registered before any signal can arrive.
        getSignalManager().addReceiver(this);
    }

    @Override
    public Parser getParser() {
        if (parser == null)
            parser = new Parser();
        return parser;
    }

    @Override
    public boolean isInternetConnected() {
        return true;
    }

    @Override
    public NetworkClient getNetworkClient() {
        if (networkClient == null)
            networkClient = new NetworkClient(this, NetStatics.DOMAIN);
        return networkClient;
    }

    @Override
    public SignalManager getSignalManager() {
        if (signalManager == null)
            signalManager = new SignalManager(this);
        return signalManager;
    }

    /**
     * Not named getUser(): the android-all jar that the app compiles against has a hidden
     * ContextWrapper.getUser() returning a UserHandle.
     */
    public User getSignedInUser() {
        synchronized (this) {
            return user;
        }
    }

    /**
     * Both setUser and getSignedInUser lock on this same object, so a user cleared by onSignal is
     * seen by later readers.
     */
    public void setUser(User user) {
        synchronized (this) {
            this.user = user;
        }
    }

    @Override
    public boolean onSignal(Signal signal) {
        // signal type 4: the session ends, so drop the token and the user
        if (signal.getType() == 4 && getSignedInUser() != null) {
            getNetworkClient().setAfraToken(null);
            setUser(null);
        }
        return false;
    }
}
