// Stand-in for Realm's primary-key annotation (Realm's native library runs only on Android).
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
