/*
 * Declares an empty class with no fields or methods.
 */
package com.elvinex.android.app.support_methods;

public class ElvinexNotificationOpenedHandler {
}
