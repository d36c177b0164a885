/*
 * Realm record that maps a numeric kid id to an image URL.
 */
package com.calrozo.parent.pojo

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class KidRealmData():RealmObject(){

          /**
           * As the primary key, kidId lets Realm store at most one record per id.
           */
          @PrimaryKey
          var kidId:Int?=0
          var kidImage:String?=null

         constructor(kidId:Int,kidImageUrl:String):this(){
            this.kidId=kidId
            this.kidImage=kidImageUrl
        }
}
