/*
 * Declares an empty public class with no fields or methods.
 */
package com.obsano;

public class Test {
}
