/*
 * Checked exception that carries only a message string. The class is marked deprecated.
 */
package com.normelor.base.util.badge;

@Deprecated
public class ShortcutBadgeException extends Exception {

    private static final long serialVersionUID = 1L;

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
