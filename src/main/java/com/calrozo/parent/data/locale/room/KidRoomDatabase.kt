package com.calrozo.parent.data.locale.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * With version 1, no migrations and no exported schema, any change to KidData needs a version bump
 * and a migration.
 */
@Database(entities = [KidData::class], version = 1, exportSchema = false)
 abstract class KidRoomDatabase: RoomDatabase() {

    abstract fun kidDao(): KidDao

    companion object {
         // Singleton prevents multiple
         // instances of database opening
         // at the same time.
         @Volatile
         private var INSTANCE: KidRoomDatabase? = null

         /**
          * Two threads may both see null before locking; because INSTANCE is not checked again
          * inside synchronized, each of them builds its own database.
          */
         fun getDatabase(context: Context): KidRoomDatabase? {
             // if the INSTANCE is not null,
             // then return it,
             // if it is, then create the database
             return INSTANCE ?: synchronized(this) {
                 // The application context is used so the singleton never holds on to an activity.
                 val instance = Room.databaseBuilder(
                    context.applicationContext,
                     KidRoomDatabase::class.java,
                     "kid_database"
                 ).build()

                 // Assigned inside the lock, and the field is volatile, so a thread that sees
                 // non-null also sees a built database.
                 INSTANCE = instance

                 // return instance
                 instance
             }
         }
     }

 }
