/*
 * Prints the token ANMLibrary builds for the first command-line argument.
 */
package com.cybemex.anm;

public class Example {
	public static void main(String[] args) throws Exception {
		System.out.println(ANMLibrary.getToken(args[0]));
	}
}
