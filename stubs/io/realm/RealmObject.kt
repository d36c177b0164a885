// Stand-in for Realm (its native library runs only on Android): the base of stored objects.
package io.realm

/**
 * The body is empty here, unlike Realm's RealmObject, which has instance methods.
 */
abstract class RealmObject
