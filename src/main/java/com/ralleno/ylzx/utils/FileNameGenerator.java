/*
 * Contract for turning an image URI into a file name.
 */
package com.ralleno.ylzx.utils;

public interface FileNameGenerator {

	String generate(String imageUri);

}
