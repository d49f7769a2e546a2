/*
 * Lets a list adapter report and change whether a next page is loading; ITEMS and SPINNER are its
 * row view type codes.
 */
package ir.telvobex.afraiot.adapter;

public interface LoadMore {
    int ITEMS = 0;
    int SPINNER = 0x10000000;


    void setIsLoading(boolean isLoading);

    boolean isLoading();

}
