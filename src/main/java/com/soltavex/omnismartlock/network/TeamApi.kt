package com.soltavex.omnismartlock.network

import com.soltavex.omnismartcommon.network.Model
import com.soltavex.omnismartlock.network.bean.VersionBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TeamApi {

    @GET("others/version/android/{code}")
    fun getVersionInfo(
        @Path("code") versionCode: Int, @Query("packageName") packageName: String, @Query("type") type: Int
    ): Observable<Model<VersionBean>>

}
