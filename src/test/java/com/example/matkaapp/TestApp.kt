package com.example.matkaapp

import android.app.Application
import com.google.firebase.FirebaseApp

/** Robolectric starts no content providers, so Firebase's init provider is run here instead. */
class TestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
    }
}
