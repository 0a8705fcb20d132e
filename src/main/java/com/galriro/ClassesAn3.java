/*
 * Declares an empty public class ClassesAn3 with no members.
 */
package com.galriro;

public class ClassesAn3 {
}
