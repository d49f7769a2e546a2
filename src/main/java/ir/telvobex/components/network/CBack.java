package ir.telvobex.components.network;

import android.content.Context;
import android.util.Log;

import ir.telvobex.components.ComponentContainer;
import ir.telvobex.components.signal.Signal;
import ir.telvobex.components.signal.SignalManager;
import ir.telvobex.components.signal.SignalReceiver;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer as a JSON object and hands it to isSuccessful and, when that is true, to result.
 * A transport failure or a body that is not JSON goes to fail. Once Signal(tag, 8) arrives (the
 * view that made the request is gone), the answer is dropped.
 */
public class CBack implements Callback, SignalReceiver {
    private static final String TAG = "CBack";
    private final String tag;
    private final SignalManager signalManager;
    private volatile boolean dropped;

    public CBack(Context context, String tag) {
        this.tag = tag;
        signalManager = ((ComponentContainer) context.getApplicationContext()).getSignalManager();
        signalManager.addReceiver(this);
    }

    @Override
    public boolean onSignal(Signal signal) {
        if (signal.getType() == 8 && tag != null && tag.equals(signal.getTag())) {
            dropped = true;
            signalManager.removeReceiver(this);
        }
        return false;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        signalManager.removeReceiver(this);
        if (!dropped)
            fail(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        signalManager.removeReceiver(this);
        try (ResponseBody body = response.body()) {
            if (dropped)
                return;
            JSONObject jsonObject = new JSONObject(body.string());
            if (isSuccessful(response.code(), jsonObject))
                result(jsonObject);
        } catch (IOException | JSONException e) {
            fail(e);
        }
    }

    /**
     * By default a 2xx status is a success.
     */
    public boolean isSuccessful(int statusCode, JSONObject jsonObject) throws JSONException {
        return statusCode >= 200 && statusCode < 300;
    }

    public void result(JSONObject jsonObject) throws JSONException {
    }

    public void fail(Exception e) {
        Log.e(TAG, "request failed", e);
    }
}
