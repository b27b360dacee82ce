/*
 * Holds one shared string constant, "path", for use as a key.
 */
package com.garlano.outdoor3.common;

public class Keys {
    public static final String PATH = "path";
}
