/*
 * Wraps one mutable public String that is set through the constructor.
 */
package com.dravobex.guizhu.event;

public class TokenHolder {
    public String value;

    public TokenHolder(String value) {
        this.value = value;
    }
}
