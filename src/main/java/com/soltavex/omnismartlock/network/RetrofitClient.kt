package com.soltavex.omnismartlock.network

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /** The server's address: the system property server.url, else a server on this machine. */
    var baseUrl: String = System.getProperty("server.url", "http://localhost:8080/")

    fun buildTeamApi(): TeamApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(TeamApi::class.java)
}
