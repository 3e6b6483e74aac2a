// Stand-in for the maker's lrsmallsdk, written from the callers in this SDK, not from the maker's
// code.
package com.galtetec.lrsmallsdk.login;

public class AccountInfo {
    private String username;
    private String pwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
