/*
 * Declares Room access to kid_table: read every kid, clear the table, add one kid.
 */
package com.calrozo.parent.data.locale.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface KidDao {


    /**
     * The list is sorted by kidId ascending, and the LiveData emits a new list when kid_table
     * changes.
     */
    @Query("SELECT * FROM kid_table ORDER BY kidId ASC")
    fun getKids(): LiveData<List<KidData>>

    @Query("DELETE FROM kid_table")
    suspend fun deleteAllKid()

    /**
     * IGNORE skips a conflicting row and keeps the existing one.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertKid(kidData: KidData)
}
