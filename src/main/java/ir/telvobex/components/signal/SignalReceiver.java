package ir.telvobex.components.signal;

public interface SignalReceiver {

    /**
     * Returning true consumes the signal, so the receivers after this one do not get it.
     */
    boolean onSignal(Signal signal);
}
