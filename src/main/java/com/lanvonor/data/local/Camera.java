/*
 * Declares a class with no fields or methods; only the default constructor exists.
 */
package com.lanvonor.data.local;

public class Camera {
}
