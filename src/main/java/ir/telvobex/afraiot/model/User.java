package ir.telvobex.afraiot.model;

/**
 * The signed-in user, and the form sent on registration (the parser writes every field that is set).
 */
public class User {
    private String username;
    private String password;
    private String passwordRetype;
    private String email;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordRetype(String passwordRetype) {
        this.passwordRetype = passwordRetype;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
