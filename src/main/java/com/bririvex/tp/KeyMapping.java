/*
 * Holds four string fields with no behaviour of its own; callers fill them in directly.
 */
package com.bririvex.tp;

class KeyMapping {
    String value;
    String action;
    String label;
    String extra;

    KeyMapping() {
    }
}
