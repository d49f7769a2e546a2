package ir.telvobex.afraiot.fragment.abstracts;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.util.VoidActionListener;
import ir.telvobex.components.model.ErrorObject;
import ir.telvobex.components.network.OnResultLoaded;

import java.util.function.Consumer;

/**
 * A screen that loads its data with setData() once its view exists. A progress bar shows while it
 * loads, the content when a result listener hands the data on, and a retry button when it fails.
 */
public abstract class LoadingFragment extends BaseNetworkFragment {
    private View content;
    private ProgressBar progressBar;
    private Button retry;

    protected abstract View initParentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract int getContentViewId();

    protected abstract void setData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = initParentView(inflater, container, savedInstanceState);
        content = root.findViewById(getContentViewId());

        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.addView(root);
        progressBar = new ProgressBar(inflater.getContext());
        progressBar.setId(R.id.progressbar);
        frame.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retry = new Button(inflater.getContext());
        retry.setId(R.id.retry);
        retry.setText(R.string.retry);
        retry.setOnClickListener(v -> refresh());
        frame.addView(retry, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showState(progressBar);
        return frame;
    }

    /**
     * Runs after the subclasses' onViewCreated, so their adapters exist when the first load starts.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        setData();
    }

    protected void refresh() {
        showState(progressBar);
        setData();
    }

    private void showState(View shown) {
        for (View view : new View[]{content, progressBar, retry})
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
    }

    protected <T> OnResultLoaded<T> buildResultListener(Consumer<T> consumer) {
        return buildResultListener(true, consumer);
    }

    /**
     * With showContent false the data is handed on but the progress stays, for a load that goes on
     * with another request.
     */
    protected <T> OnResultLoaded<T> buildResultListener(boolean showContent, Consumer<T> consumer) {
        return new OnResultLoaded<T>() {
            @Override
            public void loaded(T t) {
                // An answer handled after the view is gone is dropped, as CBack drops one that
                // comes after signal 8.
                if (getView() == null)
                    return;
                consumer.accept(t);
                if (showContent)
                    showState(content);
            }

            @Override
            public void failed(Exception e) {
                OnResultLoaded.super.failed(e);
                showState(retry);
            }
        };
    }

    /**
     * For an action started with showProgressDialog(): the dialog is dismissed, then the runnable
     * runs on success, or VoidActionListener shows its error dialog.
     */
    protected OnResultLoaded.ActionListener<Void> buildSuccessActionListener(Runnable onSuccess) {
        return new VoidActionListener(getContext()) {
            @Override
            public void onSuccess(Void v) {
                dismissProgressDialog();
                onSuccess.run();
            }

            @Override
            public void onError(ErrorObject errorObject) {
                dismissProgressDialog();
                super.onError(errorObject);
            }

            @Override
            public void failed(Exception e) {
                dismissProgressDialog();
                super.failed(e);
            }
        };
    }
}
