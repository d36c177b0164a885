// Stand-in for Realm (its native library runs only on Android): an in-memory store per
// configuration name, each class's objects keyed by their @PrimaryKey field. Writes made inside a
// transaction show once it is committed.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field

class Realm private constructor(private val store: MutableMap<Class<*>, MutableMap<Any?, RealmObject>>) {
    private var pending: MutableList<RealmObject>? = null

    fun refresh() {}

    fun beginTransaction() {
        check(pending == null) { "a transaction is already open" }
        pending = ArrayList()
    }

    fun insertOrUpdate(obj: RealmObject) {
        (pending ?: throw IllegalStateException("insertOrUpdate outside a transaction")).add(obj)
    }

    fun commitTransaction() {
        val writes = pending ?: throw IllegalStateException("no transaction to commit")
        synchronized(store) {
            // Each object itself is kept, not a copy as Realm makes on insertOrUpdate. A later
            // change to the object therefore shows at once in findFirst, without a transaction,
            // and findFirst hands back that same instance.
            writes.forEach { store.getOrPut(it.javaClass) { LinkedHashMap() }[primaryKey(it.javaClass)?.get(it)] = it }
        }
        pending = null
    }

    fun <E : RealmObject> where(type: Class<E>) = RealmQuery(type, synchronized(store) { store[type]?.values?.toList() }.orEmpty())

    class RealmQuery<E : RealmObject> internal constructor(private val type: Class<E>, private var rows: List<RealmObject>) {
        fun equalTo(fieldName: String, value: Int?) = apply {
            val field = field(type, fieldName)
            rows = rows.filter { field.get(it) == value }
        }

        fun findFirst(): E? = rows.firstOrNull()?.let(type::cast)
    }

    companion object {
        private val stores = HashMap<String, MutableMap<Class<*>, MutableMap<Any?, RealmObject>>>()
        private var defaultConfiguration: RealmConfiguration? = null

        @JvmStatic
        fun init(context: Context) {
            defaultConfiguration = defaultConfiguration ?: RealmConfiguration.Builder().build()
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            val name = (defaultConfiguration ?: throw IllegalStateException("call Realm.init first")).name
            return Realm(synchronized(stores) { stores.getOrPut(name) { LinkedHashMap() } })
        }

        private fun field(type: Class<*>, name: String): Field =
            generateSequence<Class<*>>(type) { it.superclass }.mapNotNull { c -> c.declaredFields.firstOrNull { it.name == name } }
                .first().apply { isAccessible = true }

        private fun primaryKey(type: Class<*>): Field? =
            generateSequence<Class<*>>(type) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                .firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }?.apply { isAccessible = true }
    }
}
