/*
 * Stand-in for the UVC camera library's FileUtils (served by no registry): the app's folder name
 * under DCIM and Movies.
 */
package com.serenegiant.utils;

public class FileUtils {
    public static final String DIR_NAME = "RECTO";
}
