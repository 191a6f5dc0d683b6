/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.rpc;

/**
 * An autofill suggestion for a form field.
 */
public final class Suggestion {

    private final String value;
    private final String hiddenPassword;
    private final String addressOrFullname;
    private final String creditCardInfo;

    public Suggestion(String value, String hiddenPassword, String addressOrFullname,
                      String creditCardInfo) {
        this.value = value;
        this.hiddenPassword = hiddenPassword;
        this.addressOrFullname = addressOrFullname;
        this.creditCardInfo = creditCardInfo;
    }

    public String getValue() {
        return value;
    }

    public String getHiddenPassword() {
        return hiddenPassword;
    }

    public String getAddressOrFullname() {
        return addressOrFullname;
    }

    public String getCreditCardInfo() {
        return creditCardInfo;
    }
}
