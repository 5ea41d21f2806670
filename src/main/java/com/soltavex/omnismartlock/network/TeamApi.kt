/*
 * Declares Retrofit endpoints for version checks, groups, group members, users and ride history.
 * Each endpoint returns an RxJava Observable of a Model wrapper around its payload, so callers
 * choose threads and subscribe themselves.
 */
package com.soltavex.omnismartlock.network

import com.soltavex.omnismartcommon.network.Model
import com.soltavex.omnismartlock.network.bean.GroupBean
import com.soltavex.omnismartlock.network.bean.GroupUserBean
import com.soltavex.omnismartlock.network.bean.RideBean
import com.soltavex.omnismartlock.network.bean.UserBean
import com.soltavex.omnismartlock.network.bean.VersionBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TeamApi {

    /**
     * The version code is sent as a path segment, while the package name and type are sent as
     * query parameters.
     */
    @GET("others/version/android/{code}")
    fun getVersionInfo(
        @Path("code") versionCode: Int, @Query("packageName") packageName: String, @Query("type") type: Int
    ): Observable<Model<VersionBean>>

    @GET("group/all")
    fun getGroupList(): Observable<Model<List<GroupBean>>>

    @GET("group/user/{userId}")
    fun getUserGroupList(@Path("userId") userId: Int): Observable<Model<List<GroupBean>>>

    @GET("group/member/{groupId}")
    fun getGroupUser(@Path("groupId") groupId: Int): Observable<Model<List<GroupUserBean>>>

    /**
     * Member changes send their ids as query parameters on a POST, with no request body.
     */
    @POST("group/member/add")
    fun addGroupUser(@Query("groupId") groupId: Int, @Query("userId") userId: Int): Observable<Model<Int>>

    /** With userId 0, groupId is the member's own id. */
    @POST("group/member/delete")
    fun deleteGroupUser(@Query("groupId") groupId: Int, @Query("userId") userId: Int): Observable<Model<Int>>

    /**
     * The record to change is picked by id, and the new role number is passed as roleType.
     */
    @POST("group/member/role")
    fun updateRoleType(@Query("id") id: Int, @Query("roleType") roleType: Int): Observable<Model<Int>>

    @GET("user/list/{createId}")
    fun getUserList(@Path("createId") createId: Int): Observable<Model<List<UserBean>>>

    /**
     * The imei is a Long path segment, so it is sent as plain decimal digits.
     */
    @GET("ride/list/{imei}")
    fun getRidingHistory(@Path("imei") imei: Long): Observable<Model<List<RideBean>>>

}
