/*
 * Holds wallet and payment settings and builds them from a loosely typed key-value map. fromMap
 * turns each value into text and tries alternative key spellings in order. If a key is missing or
 * a number does not parse, it uses the same defaults the constructor declares.
 */
package com.example.matkaapp.data.models

data class WalletConfig(
    val walletBalance: String = "0",
    val adminWhatsapp: String = "",
    val adminMobile: String = "",
    val minDeposit: Double = 300.0,
    val maxDeposit: Double = 100000.0,
    val minWithdraw: Int = 10,
    val maxWithdraw: Int = 50000,
    val upiId: String = "",
    val phonepeUpiId: String = "",
    val gpayUpiId: String = "",
    val paytmUpiId: String = "",
    val upiName: String = "Admin",
    val isBarcodeMode: Boolean = false,
    val barcodeImage: String = "",
    val scanInstruction: String = "",
    val withdrawOpenTime: String = "8:00 AM",
    val withdrawCloseTime: String = "11:00 PM",
    val alertMessage: String = ""
) {
    companion object {
        fun fromMap(map: Map<String, Any>?): WalletConfig {
            // A null map gives an instance with every constructor default.
            if (map == null) return WalletConfig()
            
            // Each alias chain stops at the first key that is present, even when its value is
            // blank; if payment_upi_id maps to an empty string, upi_payment_id is never read.
            val generalUpi: String = map["payment_upi_id"]?.toString() ?: map["upi_payment_id"]?.toString() ?: ""
            val phonepe: String = map["upi_phonepe"]?.toString() ?: map["phonepe_upi_id"]?.toString() ?: map["phonpe"]?.toString() ?: ""
            val gpay: String = map["upi_google"]?.toString() ?: map["gpay_upi_id"]?.toString() ?: ""
            val paytm: String = map["upi_paytm"]?.toString() ?: map["paytm_upi_id"]?.toString() ?: ""
            
            val walletBalance: String = map["wallet"]?.toString() ?: "0"
            val adminWhatsapp: String = map["admin_wp"]?.toString() ?: ""
            val adminMobile: String = map["admin_mobile"]?.toString() ?: ""
            // Going through toString lets both numbers and text parse: 500 or "500" gives 500.0,
            // while "abc" falls back to 300.0.
            val minDeposit: Double = map["min_deposite"]?.toString()?.toDoubleOrNull() ?: 300.0
            val maxDeposit: Double = map["max_deposite"]?.toString()?.toDoubleOrNull() ?: 100000.0
            // A value that prints with a decimal point, such as 20.0, fails toIntOrNull and falls
            // back to 10.
            val minWithdraw: Int = map["min_withdraw"]?.toString()?.toIntOrNull() ?: 10
            val maxWithdraw: Int = map["max_withdraw"]?.toString()?.toIntOrNull() ?: 50000
            
            // Priority Mapping: General -> PhonePe -> GPay -> Paytm
            val upiId = generalUpi.ifEmpty { 
                phonepe.ifEmpty { 
                    gpay.ifEmpty { paytm } 
                } 
            }
            
            val upiName: String = map["upi_name"]?.toString() ?: "Admin"
            // Only the exact text "1" turns barcode mode on; true, 1.0 or "yes" leave it off.
            val isBarcodeMode: Boolean = map["barcode_payment_mode"]?.toString() == "1"
            val barcodeImage: String = map["payment_barcode_image"]?.toString() ?: ""
            val scanInstruction: String = map["scan_instruction"]?.toString() ?: ""
            
            // Times stay as display text and are not parsed here.
            val withdrawOpenTime: String = map["withdraw_open_time"]?.toString() ?: "8:00 AM"
            val withdrawCloseTime: String = map["withdraw_close_time"]?.toString() ?: "11:00 PM"
            val alertMessage: String = map["alert_message"]?.toString() ?: map["alert_msg"]?.toString() ?: map["notice"]?.toString() ?: map["app_notice"]?.toString() ?: ""
            
            // The per-provider IDs are kept as read, next to the single chosen upiId.
            return WalletConfig(
                walletBalance = walletBalance,
                adminWhatsapp = adminWhatsapp,
                adminMobile = adminMobile,
                minDeposit = minDeposit,
                maxDeposit = maxDeposit,
                minWithdraw = minWithdraw,
                maxWithdraw = maxWithdraw,
                upiId = upiId,
                phonepeUpiId = phonepe,
                gpayUpiId = gpay,
                paytmUpiId = paytm,
                upiName = upiName,
                isBarcodeMode = isBarcodeMode,
                barcodeImage = barcodeImage,
                scanInstruction = scanInstruction,
                withdrawOpenTime = withdrawOpenTime,
                withdrawCloseTime = withdrawCloseTime,
                alertMessage = alertMessage
            )
        }
    }
}
