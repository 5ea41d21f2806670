/*
 * Wraps the ride screen's device commands and the riding-history request. Each command goes
 * through send(), which queues it on the given session and turns the reply into a Result in its
 * own LiveData, so an observer knows which command answered. The history call uses the shared
 * request() helper and resultListener instead.
 */
package com.soltavex.map.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.soltavex.map.R
import com.soltavex.omnismartlock.data.Result
import com.soltavex.omnismartlock.data.request
import com.soltavex.omnismartlock.data.resultListener
import com.soltavex.omnismartlock.network.RetrofitClient
import com.soltavex.omnismartlock.network.bean.RideBean
import com.soltavex.support.ble.rover.Callback
import com.soltavex.support.ble.rover.Command
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.rover.LockInfo
import com.soltavex.support.ble.rover.ScooterInfo
import com.soltavex.support.ble.rover.Session

/** Sends the ride screen's commands through the device's session and answers in LiveData. */
class RideViewModel : ViewModel() {
    /**
     * One LiveData per command: a reply only ever lands in the field of the method that sent it.
     */
    val openLightResult = MutableLiveData<Result<Boolean>>()
    val closeLightResult = MutableLiveData<Result<Boolean>>()
    val scooterInfoResult = MutableLiveData<Result<ScooterInfo>>()
    val scooterLockInfoResult = MutableLiveData<Result<LockInfo>>()
    val scooterLockResult = MutableLiveData<Result<Boolean>>()
    val scooterUnlockResult = MutableLiveData<Result<Boolean>>()
    val horseshoeLockInfoResult = MutableLiveData<Result<LockInfo>>()
    val rfidPersonalLockInfoResult = MutableLiveData<Result<LockInfo>>()
    val ridingHistoryResult = MutableLiveData<Result<List<RideBean>>>()

    fun openLight(session: Session) = send(session, CommandManager.scooterCommand.openLight(), openLightResult)

    fun closeLight(session: Session) = send(session, CommandManager.scooterCommand.closeLight(), closeLightResult)

    fun getScooterInfo(session: Session) = send(session, CommandManager.scooterCommand.ridingInfo(), scooterInfoResult)

    fun getScooterLockInfo(session: Session) = send(session, CommandManager.scooterCommand.lockInfo(), scooterLockInfoResult)

    fun scooterLock(session: Session) = send(session, CommandManager.scooterCommand.lock(), scooterLockResult)

    fun scooterUnlock(session: Session) = send(session, CommandManager.scooterCommand.unlock(), scooterUnlockResult)

    /**
     * The horseshoe lock's info comes from blCommand and the RFID personal lock's from
     * personalRFIDCommand; all the others use scooterCommand.
     */
    fun getHorseshoeLockInfo(session: Session) = send(session, CommandManager.blCommand.lockInfo(), horseshoeLockInfoResult)

    fun getRFIDPersonalLockInfo(session: Session) =
        send(session, CommandManager.personalRFIDCommand.lockInfo(), rfidPersonalLockInfoResult)

    /**
     * A failed request or a non-200 answer arrives as R.string.request_failed in
     * ridingHistoryResult.error.
     */
    fun getRidingHistory(imei: Long) =
        RetrofitClient.buildTeamApi().getRidingHistory(imei).request(resultListener(ridingHistoryResult))

    /**
     * Command<T> ties the reply type to the LiveData, so a command can only feed a field of its
     * own type.
     */
    private fun <T> send(session: Session, command: Command<T>, live: MutableLiveData<Result<T>>) =
        session.call(command).enqueue(object : Callback<T> {
            override fun onSuccess(result: T) {
                live.value = Result(result)
            }

            override fun onFailure(e: Throwable) {
                // Any failure becomes R.string.command_failed with no value, and the Throwable is
                // not passed on.
                live.value = Result(null, R.string.command_failed)
            }
        })
}
