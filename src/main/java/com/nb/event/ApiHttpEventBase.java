/*
 * Result envelope: success flag, typed payload, error text and caller tag.
 */
package com.nb.event;

public class ApiHttpEventBase<T> {
    public boolean isSuccess;
    public T data = null;
    public String errorMsg = null;
    public Object tag = null;
}
