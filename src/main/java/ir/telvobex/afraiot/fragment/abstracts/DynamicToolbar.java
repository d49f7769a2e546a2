/*
 * Contract for a screen that exposes a container view and accepts a toolbar view to update.
 */
package ir.telvobex.afraiot.fragment.abstracts;

import android.view.View;
import android.view.ViewGroup;

public interface DynamicToolbar {
    ViewGroup getContainer();

    void updateToolbar(View toolbar);
}
