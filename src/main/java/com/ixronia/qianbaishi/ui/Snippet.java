/*
 * Declares an empty main method; running it does nothing and returns.
 */
package com.ixronia.qianbaishi.ui;

public class Snippet {
	
	public static void main(String[] args){
	}
}
