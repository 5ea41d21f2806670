/*
 * Sends the user and group requests to the team API. Each method builds a TeamApi and hands the
 * Observable to request(). request() runs it on the io scheduler, delivers on the main thread and
 * uses MyObserver to split code 200 with data from everything else. The listener gets onSuccess
 * with the data, or onError with R.string.request_failed.
 */
package com.soltavex.omnismartlock.data

import com.soltavex.omnismartcommon.network.Model
import com.soltavex.omnismartcommon.network.MyObserver
import com.soltavex.omnismartlock.R
import com.soltavex.omnismartlock.network.RetrofitClient
import com.soltavex.omnismartlock.network.bean.GroupBean
import com.soltavex.omnismartlock.network.bean.GroupUserBean
import com.soltavex.omnismartlock.network.bean.UserBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserRepository {

    /**
     * A new TeamApi, with its own Retrofit, is built on every call.
     */
    fun getGroupList(listener: OnResultListener<List<GroupBean>>) =
        RetrofitClient.buildTeamApi().getGroupList().request(listener)

    fun getUserGroupList(userId: Int, listener: OnResultListener<List<GroupBean>>) =
        RetrofitClient.buildTeamApi().getUserGroupList(userId).request(listener)

    fun getGroupUser(groupId: Int, listener: OnResultListener<List<GroupUserBean>>) =
        RetrofitClient.buildTeamApi().getGroupUser(groupId).request(listener)

    fun addGroupUser(groupId: Int, userId: Int, listener: OnResultListener<Int>) =
        RetrofitClient.buildTeamApi().addGroupUser(groupId, userId).request(listener)

    fun deleteGroupUser(groupId: Int, userId: Int, listener: OnResultListener<Int>) =
        RetrofitClient.buildTeamApi().deleteGroupUser(groupId, userId).request(listener)

    fun updateRoleType(id: Int, roleType: Int, listener: OnResultListener<Int>) =
        RetrofitClient.buildTeamApi().updateRoleType(id, roleType).request(listener)

    fun getUserList(createId: Int, listener: OnResultListener<List<UserBean>>) =
        RetrofitClient.buildTeamApi().getUserList(createId).request(listener)
}

/** Sends the request off the main thread and hands its data, or R.string.request_failed, to the listener there. */
fun <T> Observable<Model<T>>.request(listener: OnResultListener<T>) {
    // subscribeOn moves the network work off the main thread, and observeOn brings the answer back
    // so that listeners can set LiveData values directly.
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : MyObserver<T>() {
            override fun onSuccess(bean: T) = listener.onSuccess(bean)

            // A server code other than 200 and a failed request (code -1) both map to the same
            // string id; only e tells them apart.
            override fun onError(code: Int, e: Throwable) = listener.onError(R.string.request_failed, e)
        })
}
