/*
 * Holds the night-mode flag that screens share through one static field.
 */
package org.vv.children.story;

public class Commons {
    public static boolean isNight = false;

}
