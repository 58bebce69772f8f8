/*
 * Holder for three unchecked strings: username, password and version. It is not Serializable, so
 * it cannot go into an Intent extra as it stands.
 */
package com.ixrilia.model;

public class LoginParam {
    private String username;
    private String password;
    private String version;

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
