package com.calrozo.parent.data.locale.room

import androidx.lifecycle.LiveData

/**
 * allKid is created once per repository, so every observer shares the same query.
 */
class KidRoomRepository(private val kidDao: KidDao) {


    // Room executes all queries on a separate thread.
    // Observed LiveData will notify the observer when the data has changed.
    val allKid: LiveData<List<KidData>> = kidDao.getKids()

    // By default Room runs suspend queries off the main thread, therefore,
    // we don't need to implement anything else to ensure we're not
    // doing long running database work off the main thread.
    suspend fun insertKid(kidData: KidData) {
        // Duplicate ids are ignored by the DAO rather than replaced.
        kidDao.insertKid(kidData)
    }

}
