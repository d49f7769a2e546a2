/*
 * An empty interface that declares no methods or constants.
 */
package ir.telvobex.components.network;

public interface NetworkManager {
}
