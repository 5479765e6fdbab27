/*
 * Declares an empty class with no fields or methods.
 */
package com.aldemex.msedu.component;

public class MyJPushService {
}
