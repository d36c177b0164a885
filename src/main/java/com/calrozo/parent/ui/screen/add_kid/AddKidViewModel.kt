/*
 * Keeps add-kid form state between UI calls and turns it into an add-kid request. That state is
 * the chosen gender, the picked image as base64 with its extension, and the picked FileData.
 * saveGender and addImage must be called before addKidOfParent for their values to be sent. The
 * parent id from preferences goes into both the body and the headers.
 */
package com.calrozo.parent.ui.screen.add_kid

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.AddKidResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.HashMap

class AddKidViewModel : BaseViewModel() {
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    private var data: FileData? = null
    /**
     * With these empty-string defaults, an add request made before any image is picked still sends
     * IMAGE_DATA and EXT keys with empty values. Passing null to addImage leaves those keys out
     * instead.
     */
    private var imageBase64: String? = ""
    private var mime: String? = ""
    private var gender: String? = "-"


    /**
     * Returns whatever prefManager's getNoOfMaxKids holds; nothing here counts the kids already
     * added.
     */
    fun getKidCount(): Int {
        return dataManager?.prefManager?.getNoOfMaxKids()!!
    }


    fun addKidOfParent(name: String, age: Int): Single<AddKidResponse> {
        val mapRequest = HashMap<String, Any>()
        mapRequest[Constants.NAME] = name
        mapRequest[Constants.AGE] = age
        // saveGender only accepts a non-null String, so this block always runs. If saveGender was
        // never called, the gender sent is "-".
        gender?.let {
            mapRequest[Constants.GENDER] = it
        }

        MainApp.dataManager.prefManager.getParentId()?.let {
            mapRequest[Constants.PARENT] = it
        }

        imageBase64?.let {
            mapRequest[Constants.IMAGE_DATA] = it
        }
        mime?.let {
            mapRequest[Constants.EXT] = it
        }

        var mapHeader = HashMap<String, Any>()


        MainApp.dataManager.prefManager.getParentBearerToken()?.let {
            mapHeader[Constants.BEARER] = it
        }

        MainApp.dataManager.prefManager.getParentId()?.let {
            mapHeader[Constants.LOGIN_ID] = it
        }


      return  dataManager?.networkingService?.kidModel?.addKids(mapRequest,mapHeader)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }

    fun saveGender(s: String) {
        gender = s

    }


    /**
     * Returns "-" until saveGender stores another value.
     */
    fun getGender(): String {
        return gender.toString()
    }

    /**
     * All three values are replaced together, so the file returned by getFinalImageFile always
     * matches the base64 and extension sent by the next addKidOfParent.
     */
    fun addImage(imageBase64: String?, mime: String?, data: FileData?) {
        this.imageBase64 = imageBase64
        this.mime = mime
        this.data = data

    }

    fun getFinalImageFile(): File? {

        return data?.file
    }

    fun getFileData(): FileData? {
        return data
    }

}
