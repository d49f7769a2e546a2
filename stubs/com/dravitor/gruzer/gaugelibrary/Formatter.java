// Stand-in for the outside gauge library (com.dravitor.gruzer.gaugelibrary), not served in the form the app calls; kept to the members the app calls.
package com.dravitor.gruzer.gaugelibrary;

public interface Formatter {
    String format(double value);
}
