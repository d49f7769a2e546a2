/*
 * Callback shapes for asynchronous results: a plain loaded callback, an available/not-available
 * pair, and a success/error pair that carries an ErrorObject. Each has a default failed that only
 * prints the stack trace.
 */
package ir.telvobex.components.network;

import ir.telvobex.components.model.ErrorObject;

public interface OnResultLoaded<T> {

    interface AvailableListener<T> {

        void onAvailable(T t);
        void onNotAvailable();

        default void failed(Exception e) {
            e.printStackTrace();
        }

    }

    interface ActionListener<T> {

        void onSuccess(T t);

        void onError(ErrorObject errorObject);

        default void failed(Exception e) {
            e.printStackTrace();
        }

    }

    void loaded(T t);

    default void failed(Exception e) {
        e.printStackTrace();
    }
}
