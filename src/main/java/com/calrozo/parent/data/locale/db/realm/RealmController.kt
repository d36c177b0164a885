/*
 * Reads and writes KidRealmData records in the Realm that MainApp opens at startup, through one
 * process-wide controller. The with overloads create that controller on the first call and
 * afterwards return it unchanged, whatever Fragment, Activity or Application is passed. Every
 * query and write goes through MainApp.getRealm(), so before onCreate has opened the Realm they do
 * nothing and getKid returns null.
 */
package com.calrozo.parent.data.locale.db.realm

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.KidRealmData

class RealmController private constructor(application: Application) {

    fun refresh() {
        MainApp.getRealm()?.refresh()
    }


    /**
     * Returns the first record whose kidId equals id, or null when none matches.
     */
    fun getKid(id: Int): KidRealmData? {
        return MainApp.getRealm()?.where(KidRealmData::class.java)
            ?.equalTo("kidId", id)
            ?.findFirst()

    }

    /**
     * The write sits inside a transaction because Realm rejects writes outside one; when the Realm
     * is null all three calls are skipped.
     */
    fun addKidImage(kidId: Int, kidImage: String) {
        val realm = MainApp.getRealm()
        realm?.beginTransaction()
        realm?.insertOrUpdate(KidRealmData(kidId, kidImage))
        realm?.commitTransaction()
    }


    fun clearAll() {
    }

    companion object {

        private var instance: RealmController? = null

        fun getInstance(): RealmController? {
            return instance
        }

        private fun setInstance(controller: RealmController) {
            instance = controller
        }


        /**
         * fragment.activity!! throws if the fragment is not attached when the controller is first
         * created.
         */
        fun with(fragment: Fragment): RealmController {
            if (getInstance() == null) {
                setInstance(
                    RealmController(
                        fragment.activity!!.application
                    )
                )
            }
            return getInstance()!!
        }

        fun with(activity: AppCompatActivity): RealmController {
            if (getInstance() == null) {
                setInstance(
                    RealmController(
                        activity.application
                    )
                )
            }
            return getInstance()!!
        }

        fun with(application: Application): RealmController {
            if (getInstance() == null) {
                setInstance(RealmController(application))
            }
            return getInstance()!!
        }


    }
}
