package com.soltavex.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** Hosts RideFragment, which reads the device from the companion that start() fills. */
class RideActivity : FragmentActivity() {

    companion object {
        var mac = ""
        /** 1 personal lock, 3 horseshoe lock, 4 RFID personal lock, any other a scooter */
        var lockType = 0
        var typeKey = ""
        var imei = 0L

        fun start(context: Context, mac: String, lockType: Int, typeKey: String, imei: Long) {
            this.mac = mac
            this.lockType = lockType
            this.typeKey = typeKey
            this.imei = imei
            context.startActivity(Intent(context, RideActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, RideFragment()).commit()
        }
    }
}
