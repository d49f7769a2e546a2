package ir.telvobex.components.model;

/**
 * The error body the server sends with a refused request, filled by the Parser from its keys.
 */
public class ErrorObject {
    private String message;

    public String getMessage() {
        return message;
    }
}
