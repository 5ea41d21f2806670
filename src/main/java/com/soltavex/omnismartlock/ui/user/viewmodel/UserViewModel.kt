/*
 * Turns each user and group request of a UserRepository into LiveData. Every method passes the
 * repository a listener that resultListener builds over one of the MutableLiveData fields, and
 * screens observe that field rather than a return value. Each field serves one method, so repeated
 * calls of that method write into the same field, and observers see whichever Result is set last.
 */
package com.soltavex.omnismartlock.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.soltavex.omnismartlock.data.Result
import com.soltavex.omnismartlock.data.resultListener
import com.soltavex.omnismartlock.data.UserRepository
import com.soltavex.omnismartlock.network.bean.GroupBean
import com.soltavex.omnismartlock.network.bean.GroupUserBean
import com.soltavex.omnismartlock.network.bean.UserBean

class UserViewModel(private val repository: UserRepository) : ViewModel() {

    val groupList = MutableLiveData<Result<List<GroupBean>>>()
    /**
     * Groups of one user from getUserGroupList, kept apart from groupList so that the two requests
     * never overwrite each other's Result.
     */
    val userGList = MutableLiveData<Result<List<GroupBean>>>()
    val groupUserResult = MutableLiveData<Result<List<GroupUserBean>>>()
    val addGroupUserResult = MutableLiveData<Result<Int>>()
    val deleteGroupUserResult = MutableLiveData<Result<Int>>()
    val updateRoleTypeResult = MutableLiveData<Result<Int>>()
    val userList = MutableLiveData<Result<List<UserBean>>>()

    fun getGroupList() = repository.getGroupList(resultListener(groupList))

    fun getUserGroupList(userId: Int) = repository.getUserGroupList(userId, resultListener(userGList))

    fun getGroupUser(groupId: Int) = repository.getGroupUser(groupId, resultListener(groupUserResult))

    fun addGroupUser(groupId: Int, userId: Int) = repository.addGroupUser(groupId, userId, resultListener(addGroupUserResult))

    /** With userId 0, groupId is the member's own id. */
    fun deleteGroupUser(groupId: Int, userId: Int) =
        repository.deleteGroupUser(groupId, userId, resultListener(deleteGroupUserResult))

    fun updateRoleType(id: Int, roleType: Int) = repository.updateRoleType(id, roleType, resultListener(updateRoleTypeResult))

    fun getUserList(createId: Int) = repository.getUserList(createId, resultListener(userList))

}
