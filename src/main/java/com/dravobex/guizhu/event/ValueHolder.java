/*
 * Wraps one mutable public String that is set through the constructor.
 */
package com.dravobex.guizhu.event;

public class ValueHolder {
    public String value;

    public ValueHolder(String value) {
        this.value = value;
    }
}
