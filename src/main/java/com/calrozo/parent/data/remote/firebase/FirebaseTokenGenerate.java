/*
 * Empty class in the firebase package; it declares no fields or methods.
 */
package com.calrozo.parent.data.remote.firebase;

public class FirebaseTokenGenerate {
}
