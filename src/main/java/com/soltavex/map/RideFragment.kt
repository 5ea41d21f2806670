/*
 * Shows a live ride screen for the BLE lock or scooter named by RideActivity.mac, and lets the
 * rider switch its light and lock. Setup reads RideActivity.lockType to pick the layout and asks
 * the view model for the current lock state, whose LiveData replies flow into observers that
 * update the status flags and images. A Handler ticks once a second while RideLocationUtils
 * reports a ride, updating the timer and either location-based figures or polled scooter data, and
 * resets the screen when the ride ends. Lock and connection changes also arrive over the event
 * bus; a tap made while disconnected starts a connect and leaves isConnectUnlock set so the action
 * can run after the device reports back.
 */
package com.soltavex.map

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.soltavex.omnismartlock.data.ViewModelFactory
import com.soltavex.map.utils.RideLocationUtils
import com.soltavex.map.viewmodel.RideViewModel
import com.soltavex.omnismartcommon.base.BaseFragment
import com.soltavex.omnismartcommon.dialog.LoadingDialog
import com.soltavex.omnismartcommon.event.CommonEvent
import com.soltavex.omnismartcommon.event.DeviceEvent
import com.soltavex.omnismartcommon.utils.CommonUtils
import com.soltavex.support.utils.Kit
import com.soltavex.omnismartcommon.utils.OpenLocationUtils
import com.soltavex.omnismartcommon.utils.manager.DeviceManager
import com.soltavex.support.ble.protocol.bloom.model.BloomResult
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.utils.Bus
import org.greenrobot.eventbus.Subscribe

/**
 * Every device action looks up DeviceManager.getSession(RideActivity.mac), so the fragment always
 * acts on the device currently held in RideActivity's companion fields.
 */
class RideFragment: BaseFragment() {
    /**
     * Created lazily on first use and scoped to this fragment through ViewModelProvider(this,
     * ...), so its LiveData results live as long as the fragment's ViewModelStore.
     */
    private val viewModel: RideViewModel by lazy { ViewModelProvider(this, ViewModelFactory())[RideViewModel::class.java] }
    /**
     * Set in initView by casting activity, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    private lateinit var mActivity: RideActivity
    /**
     * Elapsed ride seconds: initData seeds it from the stored start time, each tick adds one, and
     * STOP_RIDE zeroes it; updateLockStatus treats a value below 1 as no timer counted yet.
     */
    private var useTimestamp: Long = 0
    /**
     * Changes only when an open or close reply succeeds, so the light button keeps sending the
     * same command until the device confirms.
     */
    private var lightStatus = false
    /**
     * True means unlocked, taken from isUnlock() in a scooter lock-info reply; a successful lock
     * reply sets it false.
     */
    private var scooterLockStatus = false
    /**
     * Set from the horseshoe lock-info reply and from CommonEvent type 4.
     */
    private var horseshoeLockStatus = false
    /**
     * Set only from the BloomResult carried by CommonEvent type 1.
     */
    private var personalLockStatus = false
    /**
     * Set from the RFID lock-info reply and from CommonEvent type 5.
     */
    private var rfidPersonalLockStatus = false
    /**
     * Last dial angle written by setProgress; STOP_RIDE returns it to 0.
     */
    private var currentDegree = 0f
    /**
     * Set when a switch tap finds no connected session; the scooter lock-info observer consumes
     * it, and the status 6 branch of onDeviceEvent reads it for the other lock types.
     */
    private var isConnectUnlock = false

    /**
     * Shown while connecting and dismissed on each connection outcome handled in onDeviceEvent.
     */
    private lateinit var loadingDialog: LoadingDialog

    override fun setLayoutViewId() = R.layout.fragment_ride

    override fun initView() {
        // Paired with Bus.unregister in onDestroy, so updateLockStatus and onDeviceEvent receive
        // events only while the fragment exists.
        Bus.register(this)

        loadingDialog = LoadingDialog()
        mActivity = activity as RideActivity

        val mCtx = requireActivity()
        CommonUtils.setStatusBarView(mCtx, requireView().findViewById(R.id.ride_status_bar_view))
        CommonUtils.setAndroidNativeLightStatusBar(mCtx, false)

        // Lock types 1, 3 and 4 hide the light button and power row and show calories; every other
        // type takes the scooter layout with light and power shown.
        if (RideActivity.lockType == 1 || RideActivity.lockType == 3 || RideActivity.lockType == 4){
            requireView().findViewById<ImageView>(R.id.ride_scooter_light_img).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ride_calories_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ride_power_layout).visibility = View.GONE
            // Type 1 sends no request here; its state arrives only through CommonEvent type 1.
            if (RideActivity.lockType == 3){
                val session = DeviceManager.getSession(RideActivity.mac)
                // Queries run only on an already connected session; otherwise the switch image
                // keeps its layout default until a reply or event arrives.
                if (session != null && session.isConnect()){
                    viewModel.getHorseshoeLockInfo(session)
                }
            } else if (RideActivity.lockType == 4){
                val session = DeviceManager.getSession(RideActivity.mac)
                if (session != null && session.isConnect()){
                    viewModel.getRFIDPersonalLockInfo(session)
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ride_scooter_light_img).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ride_calories_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ride_power_layout).visibility = View.VISIBLE

            val session = DeviceManager.getSession(RideActivity.mac)
            if (session != null && session.isConnect()){
                viewModel.getScooterLockInfo(session)
            }
        }
    }

    override fun initData() {
        // Runs only when a ride is already recorded for this device; otherwise no tick is
        // scheduled and the screen keeps its values.
        if (RideLocationUtils.isRide(RideActivity.mac)){
            // startTime is taken from System.currentTimeMillis and the difference cut to whole
            // seconds: a start 90,500 ms ago gives 90.
            useTimestamp = (System.currentTimeMillis() - RideLocationUtils.getData(RideActivity.mac)?.startTime!!) / 1000
            // A startTime later than the current clock would give a negative count, so it is
            // clamped and counting starts from zero.
            if (useTimestamp < 0){
                useTimestamp = 0
            }
            // Starts the one-second tick. A pending tick is dropped first, so one loop runs.
            handler.removeMessages(START_RIDE)
            handler.sendEmptyMessage(START_RIDE)
        }
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.ride_back_layout).setOnClickListener {
            mActivity.finish()
        }

        requireView().findViewById<LinearLayout>(R.id.ride_right_layout).setOnClickListener {
            RidingHistoryActivity.start(requireContext(), RideActivity.imei)
        }

        requireView().findViewById<ImageView>(R.id.ride_scooter_light_img).setOnClickListener {
            // Each device action first calls OpenLocationUtils.isOpenLocation with the child
            // FragmentManager and stops when it returns false.
            if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return@setOnClickListener
            val session = DeviceManager.getSession(RideActivity.mac)
            if (session != null && session.isConnect()){
                // Picks open or close from lightStatus, which only the light observers change.
                if (!lightStatus) viewModel.openLight(session) else viewModel.closeLight(session)
            } else {
                Kit.showErrorToast(R.string.device_no_connect)
            }
        }

        // Lock types 1, 3 and 4 only ever send an unlock and ignore taps while already unlocked;
        // scooters lock when unlocked and unlock when locked.
        requireView().findViewById<ImageView>(R.id.ride_scooter_switch_img).setOnClickListener {
            if (RideActivity.lockType == 1){
                if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return@setOnClickListener
                val session = DeviceManager.getSession(RideActivity.mac)
                if (session != null && session.isConnect()){
                    if (!personalLockStatus){
                        personalUnlock()
                    }
                }else{
                    // No session: remember the tap and connect; onDeviceEvent resumes it once the
                    // device reports status 6.
                    isConnectUnlock = true
                    DeviceManager.connect(RideActivity.mac, RideActivity.typeKey)
                }
            } else if (RideActivity.lockType == 3){
                if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return@setOnClickListener
                val session = DeviceManager.getSession(RideActivity.mac)
                if (session != null && session.isConnect()){
                    if (!horseshoeLockStatus){
                        horseshoeUnlock()
                    }
                }else{
                    isConnectUnlock = true
                    DeviceManager.connect(RideActivity.mac, RideActivity.typeKey)
                }
            } else if (RideActivity.lockType == 4){
                if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return@setOnClickListener
                val session = DeviceManager.getSession(RideActivity.mac)
                if (session != null && session.isConnect()){
                    if (!rfidPersonalLockStatus){
                        rfidPersonalUnlock()
                    }
                }else{
                    isConnectUnlock = true
                    DeviceManager.connect(RideActivity.mac, RideActivity.typeKey)
                }
            } else {
                if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return@setOnClickListener
                val session = DeviceManager.getSession(RideActivity.mac)
                if (session != null && session.isConnect()){
                    if (scooterLockStatus){
                        scooterLock()
                    }else {
                        scooterUnLock()
                    }
                }else{
                    // For scooters the pending toggle runs in the lock-info observer, after status
                    // 6 triggers getScooterLockInfo.
                    isConnectUnlock = true
                    DeviceManager.connect(RideActivity.mac, RideActivity.typeKey)
                }
            }
        }
    }

    /**
     * Passes the current Unix time in seconds as the third argument and attaches no callback; the
     * switch image changes only when updateLockStatus or a lock-info observer reports a new state.
     */
    private fun rfidPersonalUnlock(){
        if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return
        val session = DeviceManager.getSession(RideActivity.mac)
        if (session != null && session.isConnect()){
            val unlock = CommandManager.personalRFIDCommand.unlock(0, 0L, System.currentTimeMillis() / 1000, 0)
            session.call(unlock).enqueue(null)
        } else {
            Kit.showErrorToast(R.string.device_no_connect)
        }
    }

    /**
     * Re-checks location and connection itself, so it can be called both from the tap handler and
     * from onDeviceEvent after a reconnect.
     */
    private fun personalUnlock(){
        if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return
        val session = DeviceManager.getSession(RideActivity.mac)
        if (session != null && session.isConnect()){
            val unlock = CommandManager.bloomCommand.unlock()
            session.call(unlock).enqueue(null)
        } else {
            Kit.showErrorToast(R.string.device_no_connect)
        }
    }

    /**
     * Passes the current Unix time in seconds as the second argument of blCommand.unlock, with no
     * callback attached.
     */
    private fun horseshoeUnlock(){
        if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return
        val session = DeviceManager.getSession(RideActivity.mac)
        if (session != null && session.isConnect()){
            val call = CommandManager.blCommand.unlock(0, System.currentTimeMillis() / 1000, 0)
            session.call(call).enqueue(null)
        } else {
            Kit.showErrorToast(R.string.device_no_connect)
        }
    }

    /**
     * The scooter commands go through the view model instead of a direct session call, and their
     * outcomes land in scooterLockResult and scooterUnlockResult.
     */
    private fun scooterLock(){
        if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return
        val session = DeviceManager.getSession(RideActivity.mac)
        if (session != null && session.isConnect()){
            viewModel.scooterLock(session)
        }else {
            Kit.showErrorToast(R.string.device_no_connect)
        }
    }

    private fun scooterUnLock(){
        if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return
        val session = DeviceManager.getSession(RideActivity.mac)
        if (session != null && session.isConnect()){
            viewModel.scooterUnlock(session)
        }else {
            Kit.showErrorToast(R.string.device_no_connect)
        }
    }

    /**
     * Called on every scooter tick and after status 6; without location the tick still runs but
     * this sends no request.
     */
    private fun getScooterLockInfo(){
        if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return
        val session = DeviceManager.getSession(RideActivity.mac)
        if (session != null && session.isConnect()){
            viewModel.getScooterLockInfo(session)
        }else {
            Kit.showErrorToast(R.string.device_no_connect)
        }
    }

    /**
     * Its reply reaches the scooterInfoResult observer, which fills mileage, battery, speed and
     * the dial.
     */
    private fun getScooterInfo(){
        if (!OpenLocationUtils.isOpenLocation(requireContext(), childFragmentManager)) return
        val session = DeviceManager.getSession(RideActivity.mac)
        if (session != null && session.isConnect()){
            viewModel.getScooterInfo(session)
        } else {
            Kit.showErrorToast(R.string.device_no_connect)
        }
    }

    override fun initSubscribe() {
        // In every observer the error and success parts are checked separately, so a reply
        // carrying both shows the toast and still applies the success.
        viewModel.openLightResult.observe(this, {
            it?.run {
                error?.let {
                    Kit.showErrorToast(it)
                }

                success?.let {
                    lightStatus = true
                    requireView().findViewById<ImageView>(R.id.ride_scooter_light_img).setImageResource(R.drawable.ride_light_open)
                }
            }
        })

        viewModel.closeLightResult.observe(this, {
            it?.run {
                error?.let {
                    Kit.showErrorToast(it)
                }

                success?.let {
                    lightStatus = false
                    requireView().findViewById<ImageView>(R.id.ride_scooter_light_img).setImageResource(R.drawable.ride_light_close)
                }
            }
        })

        viewModel.scooterInfoResult.observe(this, {
            it?.run {
                error?.let {
                    Kit.showErrorToast(it)
                }

                if (success != null){
                    // Mileage is divided by 100 before formatting by doubleRetainTwo: 1234 becomes
                    // 12.34.
                    val mileage = success.singleRidingMileage?.toDouble() ?: 0.0
                    requireView().findViewById<TextView>(R.id.ride_mileage_tv)?.text = CommonUtils.doubleRetainTwo(mileage / 100.0)

                    requireView().findViewById<TextView>(R.id.ride_battery_tv)?.text = "${success.power ?: 0}"

                    // Speed is divided by 10 with integer division for both the text and the dial:
                    // 257 shows 25 and turns the needle to 150 degrees.
                    requireView().findViewById<TextView>(R.id.driving_speed_tv)?.text = "${(success.speed ?: 0) / 10}"

                    setProgress(((success.speed ?: 0) / 10).toFloat())
                }
            }
        })

        viewModel.scooterLockInfoResult.observe(this, {
            it?.run {
                error?.let {
                    Kit.showErrorToast(it)
                }

                success?.let {
                    // isUnlock() true selects the open image, matching the meaning of
                    // scooterLockStatus.
                    scooterLockStatus = it.isUnlock()
                    requireView().findViewById<ImageView>(R.id.ride_scooter_switch_img).setImageResource(if (scooterLockStatus) R.drawable.ride_scooter_open else R.drawable.ride_scooter_close)
                    // isConnectUnlock is set only when a switch tap found no connection. The first
                    // lock-info reply after the connect then performs the tap's toggle once:
                    // unlocked becomes locked, and locked becomes unlocked.
                    if (isConnectUnlock) {
                        isConnectUnlock = false
                        if (scooterLockStatus){
                            scooterLock()
                        } else {
                            scooterUnLock()
                        }
                    }
                }
            }
        })

        viewModel.scooterLockResult.observe(this, {
            it?.run {
                error?.let {
                    Kit.showErrorToast(it)
                }

                success?.let {
                    scooterLockStatus = false
                    requireView().findViewById<ImageView>(R.id.ride_scooter_switch_img).setImageResource(R.drawable.ride_scooter_close)
                }
            }
        })

        viewModel.scooterUnlockResult.observe(this, {
            it?.run {
                error?.let {
                    Kit.showErrorToast(it)
                }

                // Success starts the ride timer through initData, which only ticks if
                // RideLocationUtils already reports a ride.
                success?.let {
                    requireView().findViewById<ImageView>(R.id.ride_scooter_switch_img).setImageResource(R.drawable.ride_scooter_open)
                    initData()
                }
            }
        })

        viewModel.horseshoeLockInfoResult.observe(this, {
            it?.run {
                error?.let {
                    Kit.showErrorToast(it)
                }

                success?.let {
                    // Only reflects the reply; unlike the scooter observer it never acts on
                    // isConnectUnlock.
                    horseshoeLockStatus = it.isUnlock()
                    requireView().findViewById<ImageView>(R.id.ride_scooter_switch_img).setImageResource(if (horseshoeLockStatus) R.drawable.ride_scooter_open else R.drawable.ride_scooter_close)
                }
            }
        })

        viewModel.rfidPersonalLockInfoResult.observe(this, {
            it?.run {
                error?.let {
                    Kit.showErrorToast(it)
                }

                success?.let {
                    rfidPersonalLockStatus = it.isUnlock()
                    requireView().findViewById<ImageView>(R.id.ride_scooter_switch_img).setImageResource(if (rfidPersonalLockStatus) R.drawable.ride_scooter_open else R.drawable.ride_scooter_close)
                }
            }
        })
    }

    /**
     * 拨盘指针速度
     * @param speed
     */
    private fun setProgress(speed: Float){
        // Six degrees of needle per unit of speed: 25 gives 150 and 60 gives a full 360.
        val degrees = 6 * speed
        //设置进度数据
        requireView().findViewById<ImageView>(R.id.ride_dial_progress_img)?.rotation = degrees
        currentDegree = degrees
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the fragment, so ticks
     * run there and may update views.
     */
    private val handler = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                START_RIDE -> {
                    // The loop continues only while a ride is recorded; once isRide is false it
                    // posts STOP_RIDE and schedules no further tick.
                    if (RideLocationUtils.isRide(RideActivity.mac)){
                        // The count rises before display, so the first tick after initData shows
                        // one second more than the stored elapsed time.
                        useTimestamp += 1
                        // Example: 3725 seconds gives hour 1, minutes 2 and seconds 5, shown as
                        // 01:02:05; hours are not capped, so 100 hours shows as 100.
                        val hour = useTimestamp / 3600
                        val divMinutes = useTimestamp % 3600
                        val minutes = divMinutes / 60
                        val seconds = (useTimestamp % 3600) % 60
                        val time = String.format("%s:%s:%s", setTimeFormat(hour), setTimeFormat(minutes), setTimeFormat(seconds))
                        requireView().findViewById<TextView>(R.id.ride_time_tv)?.text = time

                        if (RideActivity.lockType == 1 || RideActivity.lockType == 3 || RideActivity.lockType == 4){
                            // Mileage is totalDistance divided by 1000, and calories are that
                            // quotient times 56.5: a totalDistance of 2000 gives 2 and 113.
                            val mileage = RideLocationUtils.getData(RideActivity.mac)?.totalDistance!!
                            requireView().findViewById<TextView>(R.id.ride_mileage_tv)?.text = CommonUtils.doubleRetainTwo(mileage / 1000)
                            val calories = RideLocationUtils.getData(RideActivity.mac)?.totalDistance!! / 1000 * 56.5
                            requireView().findViewById<TextView>(R.id.ride_calories_tv)?.text = CommonUtils.doubleRetainTwo(calories)
                            // The formatted speed string is parsed back to Float for the dial, so
                            // doubleRetainTwo must return text that toFloat accepts.
                            requireView().findViewById<TextView>(R.id.driving_speed_tv)?.text = CommonUtils.doubleRetainTwo(RideLocationUtils.getData(RideActivity.mac)?.speed  ?: 0.0)
                            setProgress(CommonUtils.doubleRetainTwo(RideLocationUtils.getData(RideActivity.mac)?.speed  ?: 0.0).toFloat())
                        } else {
                            // Scooters are polled for riding info and lock state on every tick
                            // while a ride is active. A tap's pending toggle stays set until the
                            // lock-info observer performs it.
                            getScooterInfo()
                            getScooterLockInfo()
                        }

                        // Re-posting with a one-second delay from inside the tick keeps one
                        // pending tick per loop.
                        sendEmptyMessageDelayed(START_RIDE, 1000)
                    } else {
                        //停止
                        sendEmptyMessage(STOP_RIDE)
                    }
                }
                STOP_RIDE -> {
                    //重置数据
                    requireView().findViewById<TextView>(R.id.ride_time_tv)?.text = "0:0:0"
                    requireView().findViewById<TextView>(R.id.ride_mileage_tv)?.text = "0"
                    requireView().findViewById<TextView>(R.id.ride_calories_tv)?.text = "0"
                    requireView().findViewById<TextView>(R.id.driving_speed_tv)?.text = "0"
                    requireView().findViewById<TextView>(R.id.ride_battery_tv)?.text = "0"
                    useTimestamp = 0
                    currentDegree = 0f
                }
            }
        }
    }

    private fun setTimeFormat(time: Long): String {
        // Pads single digits only: 7 gives 07, 12 stays 12.
        return if (time < 10) "0$time" else "" + time
    }

    @Subscribe
    fun updateLockStatus(event: CommonEvent){
        when(event.type){
            1 -> {
                personalLockStatus = (event.`object` as BloomResult).isUnlock()
                requireView().findViewById<ImageView>(R.id.ride_scooter_switch_img)
                    .setImageResource(if (personalLockStatus) R.drawable.ride_scooter_open else R.drawable.ride_scooter_close)
                // A count below 1 means no seconds counted yet, so the first unlock starts the
                // timer while later unlocks during a counted ride leave it running.
                if (personalLockStatus && useTimestamp < 1) {
                    initData()
                }
            }
            4 -> {
                horseshoeLockStatus = event.`object` as Boolean
                requireView().findViewById<ImageView>(R.id.ride_scooter_switch_img)
                    .setImageResource(if (horseshoeLockStatus) R.drawable.ride_scooter_open else R.drawable.ride_scooter_close)
                if (horseshoeLockStatus && useTimestamp < 1) {
                    initData()
                }
            }
            5 -> {
                rfidPersonalLockStatus = event.`object` as Boolean
                requireView().findViewById<ImageView>(R.id.ride_scooter_switch_img)
                    .setImageResource(if (rfidPersonalLockStatus) R.drawable.ride_scooter_open else R.drawable.ride_scooter_close)
                if (rfidPersonalLockStatus && useTimestamp < 1) {
                    initData()
                }
            }
        }
    }

    @Subscribe
    fun onDeviceEvent(event: DeviceEvent){
        // Events for any other device are ignored.
        if (event.mac != RideActivity.mac) return
        // Statuses 1, 4 and 7 dismiss the dialog and toast an error, 2 shows the connecting
        // dialog, 3 only toasts, and 6 dismisses and resumes the tapped action; other values do
        // nothing.
        when(event.status){
            1 -> {
                loadingDialog.dismiss()
                Kit.showErrorToast(R.string.disconnected)
            }
            2 -> {
                loadingDialog.show(childFragmentManager, R.string.connecting)
            }
            3 -> {
                Kit.showSuccessToast(R.string.connected)
            }
            4 -> {
                loadingDialog.dismiss()
                Kit.showErrorToast(R.string.device_no_support)
            }
            6 -> {
                loadingDialog.dismiss()
                // For lock types 1, 3 and 4 the pending unlock runs only when a tap set
                // isConnectUnlock and the lock is still reported locked.
                if (RideActivity.lockType == 1){
                    if (isConnectUnlock && !personalLockStatus){
                        personalUnlock()
                    }
                } else if (RideActivity.lockType == 3){
                    if (isConnectUnlock && !horseshoeLockStatus){
                        horseshoeUnlock()
                    }
                } else if (RideActivity.lockType == 4){
                    if (isConnectUnlock && !rfidPersonalLockStatus){
                        rfidPersonalUnlock()
                    }
                } else {
                    // Scooters fetch lock info first; the observer then reads isConnectUnlock and
                    // performs the toggle.
                    getScooterLockInfo()
                }
            }
            7 -> {
                loadingDialog.dismiss()
                Kit.showErrorToast(R.string.device_no_found)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        Bus.unregister(this)
        // Removing both message codes ends the tick loop; a queued tick would otherwise call
        // requireView with no view, which throws IllegalStateException.
        handler.removeMessages(START_RIDE)
        handler.removeMessages(STOP_RIDE)
    }

    companion object {
        private const val TAG = "RideFragment"
        /**
         * Message codes carried in the handler's what field.
         */
        private const val START_RIDE = 0
        private const val STOP_RIDE = 1
    }
}
