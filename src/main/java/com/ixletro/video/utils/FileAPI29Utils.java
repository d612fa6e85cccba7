/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.ixletro.video.utils;

public class FileAPI29Utils {

}
