package ir.telvobex.components.signal;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each signal to the registered receivers in the order they were added. Receivers may add or
 * remove themselves while a signal is handed on.
 */
public class SignalManager {
    private final List<SignalReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler;

    public SignalManager(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void addReceiver(SignalReceiver receiver) {
        receivers.add(receiver);
    }

    public void removeReceiver(SignalReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Runs on the calling thread and stops at the first receiver that returns true.
     */
    public void sendSignal(Signal signal) {
        for (SignalReceiver receiver : receivers) {
            if (receiver.onSignal(signal))
                return;
        }
    }

    /**
     * Like sendSignal, but on the main thread, so receivers can touch views.
     */
    public void sendMainSignal(Signal signal) {
        mainHandler.post(() -> sendSignal(signal));
    }
}
