/*
 * Empty class that declares no members.
 */
package com.sollalor.photopicker;

public class Utils {
}
