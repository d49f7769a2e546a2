/*
 * Contract the application object fulfils to hand out the shared parser, network client and signal
 * manager, and to report connectivity.
 */
package ir.telvobex.components;

import ir.telvobex.components.db.DataBase;
import ir.telvobex.components.network.JSONParser.Parser;
import ir.telvobex.components.network.NetworkClient;
import ir.telvobex.components.signal.SignalManager;

public interface ComponentContainer {

    Parser getParser();
    NetworkClient getNetworkClient();
    SignalManager getSignalManager();
    boolean isInternetConnected();
    /**
     * Returns null unless an implementer overrides it.
     */
    default DataBase getDataBase(){
        return null;
    }
}
