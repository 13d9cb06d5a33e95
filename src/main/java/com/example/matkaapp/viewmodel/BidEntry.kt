/*
 * Holds one bid's digit, points, session and game type, with a random unique id by default.
 */
package com.example.matkaapp.viewmodel

import java.util.UUID

data class BidEntry(
    val digit: String,
    val points: String,
    val session: String,
    val gameType: String,
    val id: String = UUID.randomUUID().toString()
)
