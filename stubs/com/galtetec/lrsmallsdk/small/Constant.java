// Stand-in for the maker's lrsmallsdk, written from the callers in this SDK, not from the maker's
// code: the help, privacy and terms pages, as stand-in addresses on this machine.
package com.galtetec.lrsmallsdk.small;

public class Constant {
    public static final String URL_HELP_HTTP_BASE = "http://localhost:8080/help";
    public static final String URL_PRIVACY = "http://localhost:8080/privacy";
    public static final String URL_AGREEMENT = "http://localhost:8080/agreement";
}
