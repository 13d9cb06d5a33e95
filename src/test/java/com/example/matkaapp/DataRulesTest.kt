/*
 * Unit-checks the parsing rules beneath the home list and wallet screen, with no Android runtime.
 * It covers clock-text-to-minutes conversion and the closed status of an inactive market. It
 * checks how a wallet config is built from a loose key/value map, including fallbacks for missing,
 * empty or unparsable values. It also runs the JSON-trimming interceptor inside a real OkHttp
 * chain whose last interceptor answers locally.
 */
package com.example.matkaapp

import com.example.matkaapp.data.api.JsonSanitizerInterceptor
import com.example.matkaapp.data.models.GameModel
import com.example.matkaapp.data.models.WalletConfig
import com.example.matkaapp.data.util.TimeUtils
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Parsing rules the home and wallet jobs rest on (no Android needed). */
class DataRulesTest {

    @Test fun timesParseAndDriveTheSessionStatus() {
        // Minutes after midnight: 10 × 60 + 30 = 630.
        assertEquals(630, TimeUtils.parseTimeToMinutes("10:30 AM"))
        // 12 AM maps to hour 0, so 12:05 AM is 0 × 60 + 5 = 5.
        assertEquals(5, TimeUtils.parseTimeToMinutes("12:05 AM"))
        // 12 PM keeps hour 12: 12 × 60 + 30 = 750.
        assertEquals(750, TimeUtils.parseTimeToMinutes("12:30 PM"))
        // Padding and a lower-case suffix are accepted: 9 PM is hour 21, so 21 × 60 + 15 = 1275.
        assertEquals(1275, TimeUtils.parseTimeToMinutes(" 9:15 pm "))
        // An hour past 12, a minute past 59 and text with no time must each throw rather than
        // return a value.
        for (bad in listOf("13:00 PM", "9:75 AM", "noon")) {
            assertTrue(bad, runCatching { TimeUtils.parseTimeToMinutes(bad) }.isFailure)
        }
        // An inactive market is closed whatever its times say.
        assertEquals("Market Closed", GameModel(openTime = "11:59 PM", closeTime = "11:59 PM", gameStatus = "0").getSessionStatus())
    }

    @Test fun walletConfigPicksUpiByPriorityAndParsesNumbers() {
        // Empty strings are skipped, so the UPI id comes from the first non-empty key in the order
        // payment_upi_id, upi_phonepe, upi_google, upi_paytm. Numbers may arrive as text or as
        // Double.
        val c = WalletConfig.fromMap(mapOf(
            "payment_upi_id" to "", "upi_phonepe" to "", "upi_google" to "g@okaxis", "upi_paytm" to "p@paytm",
            "min_deposite" to "500", "max_deposite" to 2000.0, "min_withdraw" to "25.5", "max_withdraw" to "900",
            "barcode_payment_mode" to "1", "wallet" to "75", "admin_wp" to "+911"
        ))
        assertEquals("g@okaxis", c.upiId)
        assertEquals(500.0, c.minDeposit, 0.0)
        assertEquals(2000.0, c.maxDeposit, 0.0)
        // "25.5" is not an integer, so the minimum withdrawal falls back to 10.
        assertEquals(10, c.minWithdraw)
        assertEquals(900, c.maxWithdraw)
        assertTrue(c.isBarcodeMode)
        assertEquals("75", c.walletBalance)
        // A filled payment_upi_id wins over upi_phonepe. The barcode flag is on only for "1", so
        // "true" leaves it off.
        val first = WalletConfig.fromMap(mapOf("payment_upi_id" to "a@upi", "upi_phonepe" to "b@ybl", "barcode_payment_mode" to "true",
            "min_deposite" to "lots"))
        assertEquals("a@upi", first.upiId)
        assertFalse(first.isBarcodeMode)
        // The unparsable "lots" falls back to a minimum deposit of 300.
        assertEquals(300.0, first.minDeposit, 0.0)
        // The alternate key "phonpe" is read and takes priority over "paytm_upi_id".
        assertEquals("b@ybl", WalletConfig.fromMap(mapOf("phonpe" to "b@ybl", "paytm_upi_id" to "p@paytm")).upiId)
        // A null map yields the all-default config.
        assertEquals(WalletConfig(), WalletConfig.fromMap(null))
    }

    @Test fun sanitizerCutsBodyToItsJsonPart() {
        fun through(raw: String): String {
            // The second interceptor answers every call with a canned 200 response carrying raw
            // and never calls proceed. The sanitizer before it therefore sees that body without
            // any network use.
            val client = OkHttpClient.Builder()
                .addInterceptor(JsonSanitizerInterceptor())
                .addInterceptor { chain ->
                    Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(raw.toResponseBody()).build()
                }.build()
            // The loopback URL is never contacted, because the canned interceptor ends the chain.
            return client.newCall(Request.Builder().url("http://127.0.0.1/").build()).execute().body!!.string()
        }
        // The leading byte-order mark, the PHP-style notice line and the trailing HTML comment are
        // cut, leaving only the braces-delimited object.
        assertEquals("{\"success\":\"1\"}", through("\uFEFFNotice: deprecated\n{\"success\":\"1\"}\n<!-- end -->"))
        // A top-level array is kept from its first bracket to its last, and the surrounding spaces
        // and CRLF are dropped.
        assertEquals("[{\"a\":1},{\"b\":2}]", through("  [{\"a\":1},{\"b\":2}]\r\n"))
        // A body with no JSON delimiters passes through unchanged.
        assertEquals("no json here", through("no json here"))
    }
}
