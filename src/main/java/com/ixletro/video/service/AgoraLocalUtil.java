/*
 * Declares an empty class with no fields or methods.
 */
package com.ixletro.video.service;

public class AgoraLocalUtil {
}
