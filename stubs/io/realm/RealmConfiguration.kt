// Stand-in for Realm's configuration (Realm's native library runs only on Android). Only the name
// matters to the in-memory store; the schema settings are kept as given.
package io.realm

/**
 * Realm's builder flags the file to be deleted when a migration is needed; this stub ignores the
 * call.
 */
class RealmConfiguration private constructor(val name: String, val schemaVersion: Long) {
    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L
        fun name(name: String) = apply { this.name = name }
        fun schemaVersion(version: Long) = apply { schemaVersion = version }
        fun deleteRealmIfMigrationNeeded() = this
        fun build() = RealmConfiguration(name, schemaVersion)
    }
}
