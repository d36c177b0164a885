// Stand-in for RxPermissions (not served by any registry): asks for runtime permissions through
// the platform's own request, made by a headless fragment, and answers whether all were granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.util.SparseArray
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.AsyncSubject

class RxPermissions(private val activity: FragmentActivity) {

    /** Emits true once when every permission is granted (asking for the missing ones), else false. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            Observable.just(true)
        } else {
            fragment().request(permissions)
        }
    }

    private fun fragment(): PermissionsFragment {
        val manager = activity.supportFragmentManager
        (manager.findFragmentByTag(TAG) as PermissionsFragment?)?.let { return it }
        return PermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/** Makes the platform's permission request and hands each answer to the request that asked. */
class PermissionsFragment : Fragment() {
    private val pending = SparseArray<AsyncSubject<Boolean>>()
    private var lastCode = 0

    internal fun request(permissions: Array<out String>): Observable<Boolean> {
        val answer = AsyncSubject.create<Boolean>()
        lastCode = lastCode % 0xff + 1
        pending.put(lastCode, answer)
        requestPermissions(permissions, lastCode)
        return answer
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val answer = pending[requestCode] ?: return
        pending.remove(requestCode)
        answer.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        answer.onComplete()
    }
}
