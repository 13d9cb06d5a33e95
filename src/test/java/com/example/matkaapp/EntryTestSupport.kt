package com.example.matkaapp

import androidx.test.core.app.ActivityScenario
import com.example.matkaapp.data.api.ApiService
import retrofit2.Response
import java.lang.reflect.Proxy

/** An ApiService whose every call answers with [body] (given the method's name) at once. */
internal fun fakeApi(body: (String) -> Map<String, Any>): ApiService =
    Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, method, _ ->
        Response.success(body(method.name))
    } as ApiService

internal fun ActivityScenario<MainActivity>.pressBack() = onActivity { it.onBackPressedDispatcher.onBackPressed() }
