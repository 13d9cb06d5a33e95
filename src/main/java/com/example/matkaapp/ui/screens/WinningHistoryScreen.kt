/*
 * Shows the winning history for one phone number over a date range, which starts as the last 30
 * days. WinningHistoryScreen holds the dates and the error flag, and passes them down with setter
 * lambdas. The first load, the filter's search, pull-to-refresh and retry all go through
 * fetchData. fetchData checks the range, formats both dates and calls viewModel.loadHistory. The
 * screen collects disawarWinState or winState depending on isDisawar, and WinningCard turns one
 * BidHistoryModel's digit and pana fields into a winning value and a label.
 */
package com.example.matkaapp.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryDark
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.ui.theme.SuccessGreen
import com.example.matkaapp.viewmodel.BidHistoryModel
import com.example.matkaapp.viewmodel.HistoryUiState
import com.example.matkaapp.viewmodel.HistoryViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WinningHistoryScreen(
    viewModel: HistoryViewModel,
    phoneNumber: String,
    isDisawar: Boolean,
    onBack: () -> Unit
) {
    // Default Range: Last 30 days
    var fromDate by remember { mutableStateOf(LocalDate.now().minusDays(30)) }
    var toDate by remember { mutableStateOf(LocalDate.now()) }
    // Becomes true only when fetchData finds fromDate after toDate, and false on any valid fetch.
    // It drives the filter's border colour.
    var dateError by remember { mutableStateOf(false) }

    // Pattern for API: yyyy-MM-dd, Display: dd MMM yyyy
    val apiFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val displayFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")

    // Helper to dynamically get flow
    val flow = remember(isDisawar) { if (isDisawar) viewModel.disawarWinState else viewModel.winState }
    val uiState by flow.collectAsState()

    // Initial Fetch
    LaunchedEffect(Unit) { 
        // LaunchedEffect(Unit) runs once when the screen enters composition, using the starting
        // dates. Later date changes do not refetch by themselves; a new load needs search,
        // pull-to-refresh or retry.
        fetchData(viewModel, phoneNumber, apiFormatter, isDisawar, fromDate, toDate, { dateError = it })
    }

    Scaffold(
        containerColor = BgGrey,
        topBar = { Surface(color = Color.White, shadowElevation = 4.dp) { HistoryTopBar(onBack, isDisawar) } }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(BgGrey)
        ) {
            val context = LocalContext.current

            // Filter Section with Red Border if dateError is true
            Surface(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 14.dp)
                    .fillMaxWidth()
                    .shadow(4.dp, RoundedCornerShape(14.dp)),
                shape = RoundedCornerShape(14.dp),
                color = Color.White,
                border = BorderStroke(
                    width = 1.dp,
                    color = if (dateError) PrimaryBlue else Color(0xFFE2E4EC)
                )
            ) {
                // The setters write the hoisted dates. Changing a date recomposes this screen, so
                // the search lambda built inside HistoryFilters sees the new range.
                HistoryFilters(
                    context = context,
                    viewModel = viewModel,
                    phoneNumber = phoneNumber,
                    apiFormatter = apiFormatter,
                    displayFormatter = displayFormatter,
                    isDisawar = isDisawar,
                    fromDate = fromDate,
                    toDate = toDate,
                    onFromDate = { fromDate = it }, onToDate = { toDate = it }, setError = { dateError = it },
                    dateError = dateError
                )
            }

            // The refresh spinner is tied to the Loading state of the collected flow. onRefresh is
            // rebuilt on each recomposition, so it always uses the current fromDate and toDate.
            PullToRefreshBox(
                isRefreshing = uiState is HistoryUiState.Loading,
                onRefresh = {
                    fetchData(viewModel, phoneNumber, apiFormatter, isDisawar, fromDate, toDate, { dateError = it })
                },
                modifier = Modifier.fillMaxSize()
            ) {
                // Content Logic
                HistoryResults(
                    isDisawar = isDisawar,
                    uiState = uiState,
                    viewModel = viewModel,
                    phoneNumber = phoneNumber,
                    apiFormatter = apiFormatter,
                    fromDate = fromDate,
                    toDate = toDate,
                    setError = { dateError = it }
                )
            }
        }
    }
}

/**
 * Common fetch logic for Winning History
 */
private fun fetchData(
    viewModel: HistoryViewModel,
    phoneNumber: String,
    apiFormatter: DateTimeFormatter,
    isDisawar: Boolean,
    fromDate: LocalDate,
    toDate: LocalDate,
    setError: (Boolean) -> Unit
) {
    // isAfter is strict, so a range that starts and ends on the same day passes. A reversed range
    // marks the error and returns without a request, so uiState keeps its previous value.
    if (fromDate.isAfter(toDate)) {
        setError(true)
        return
    }
    // Clearing the error before loading removes the border highlight as soon as a corrected range
    // is searched.
    setError(false)
    
    val fromStr = fromDate.format(apiFormatter)
    val toStr = toDate.format(apiFormatter)
    
    // Arguments are positional: phone number, the two formatted date strings, a fixed true flag,
    // then isDisawar. Their order must match loadHistory's parameter list.
    viewModel.loadHistory(
        phoneNumber,
        fromStr,
        toStr,
        true,
        isDisawar
    )
}

/**
 * Draws one win as a card: a green strip, a dark header with name and date, a row with game type,
 * win amount and bid amount, and a tinted box showing the winning value under its label.
 */
@Composable
fun WinningCard(win: BidHistoryModel, isDisawar: Boolean) {

    // Main winning digit logic
    val winningDigitValue = if (isDisawar) {
        // Disawar Logic: Show available winning digits
        if (win.leftDigit != "NA" && win.rightDigit != "NA") {
            // With both sides present they are joined, so left "4" and right "7" give "47".
            // Otherwise the first present of left, right and openDigit is shown, then "-". Only
            // "NA" counts as missing in this branch.
            win.leftDigit + win.rightDigit // Jodi
        } else if (win.leftDigit != "NA") {
            win.leftDigit
        } else if (win.rightDigit != "NA") {
            win.rightDigit
        } else if (win.openDigit != "NA") {
            win.openDigit
        } else {
            "-"
        }
    } else {
        // Combine available winning numbers
        val digits = mutableListOf<String>()
        // The fields are collected in a fixed order: open digit, close digit, open pana, close
        // pana. Empty, "N/A" and "NA" are skipped.
        if (win.openDigit.isNotEmpty() && win.openDigit != "N/A" && win.openDigit != "NA") digits.add(win.openDigit)
        if (win.closeDigit.isNotEmpty() && win.closeDigit != "N/A" && win.closeDigit != "NA") digits.add(win.closeDigit)
        // Include Pana info if available (for Digit-Pana or Pana games)
        if (win.openPana.isNotEmpty() && win.openPana != "N/A" && win.openPana != "NA") digits.add(win.openPana)
        if (win.closePana.isNotEmpty() && win.closePana != "N/A" && win.closePana != "NA") digits.add(win.closePana)

        // Jodi games join with no separator, so open "3" and close "8" give "38". Other games use
        // " | ", so open "5" with open pana "140" gives "5 | 140". An empty list gives "-".
        if (digits.isNotEmpty()) {
            // For Jodi, join directly; for others, separate with pipes
            if (win.gameType.contains("Jodi", ignoreCase = true)) digits.joinToString("") else digits.joinToString(" | ")
        } else "-"
    }

    // The same colour is used for the strip, the win amount text and the tinted box behind the
    // winning value.
    val winColor = SuccessGreen
    
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(12.dp)
            ),
        shape = RoundedCornerShape(12.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFEEEEEE))
    ) {
        // IntrinsicSize.Min gives the row the column's measured height, so the strip's
        // fillMaxHeight matches the card's height.
        Row(modifier = Modifier.height(IntrinsicSize.Min)) {
            // Left Green Strip
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(4.dp)
                    .background(winColor)
            )

            Column(modifier = Modifier.fillMaxWidth()) {
                // Card Header
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = PrimaryDark // Dark Header
                ) {
                    WinningCardHeader(win)
                }

                // Main Content
                Column(modifier = Modifier.padding(12.dp)) {
                    // Game Type + Win Amount Row
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column {
                            Text("Game Type", color = Color.Gray, fontSize = 10.sp)
                            Text(
                                text = win.gameType,
                                color = Color.Black,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Win Amount", color = Color.Gray, fontSize = 10.sp)
                            Text(
                                text = "₹${win.winAmount}",
                                color = winColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                        Column(horizontalAlignment = Alignment.End) {
                            Text("Bid Amount", color = Color.Gray, fontSize = 10.sp)
                            Text(
                                text = "₹${win.amount}",
                                color = Color.Black,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    // Winning Label
                    val labelText = if (isDisawar) "Result" else if (win.gameType.contains("Digit", ignoreCase = true)) {
                        // Disawar always uses "Result". A Digit game is named Open or Close only
                        // when exactly one side is not "NA", otherwise plain "Digit". Pana games
                        // follow the same rule. Digit is checked before Pana, so a type containing
                        // both words gets a digit label. Jodi comes next, and anything else is
                        // "Result".
                        if (win.openDigit != "NA" && win.closeDigit == "NA") "Open Digit"
                        else if (win.closeDigit != "NA" && win.openDigit == "NA") "Close Digit"
                        else "Digit"
                    } else if (win.gameType.contains("Pana", ignoreCase = true)) {
                        if (win.openPana != "NA" && win.closePana == "NA") "Open Pana"
                        else if (win.closePana != "NA" && win.openPana == "NA") "Close Pana"
                        else "Pana"
                    } else if (win.gameType.contains("Jodi", ignoreCase = true)) "Jodi"
                    else "Result"

                    // The non-Disawar branch always returns at least "-". The Disawar branch can
                    // return an empty string when its digit fields are empty rather than "NA", and
                    // this check then drops the box.
                    if (winningDigitValue.isNotEmpty()) {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                            color = winColor.copy(alpha = 0.05f),
                            border = BorderStroke(1.dp, winColor.copy(alpha = 0.1f))
                        ) {
                            // The box uses the win colour at very low alpha for its fill and
                            // border, so it reads as a light green panel around the label and
                            // value.
                            WinningDigitLabel(winColor, labelText, winningDigitValue)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Passes everything to DateFilters positionally, with a fixed true flag in fifth place. Its
 * onSearch runs the same fetchData as the first load, using the dates and setError passed in.
 */
@Composable
private fun HistoryFilters(
    context: Context,
    viewModel: HistoryViewModel,
    phoneNumber: String,
    apiFormatter: DateTimeFormatter,
    displayFormatter: DateTimeFormatter,
    isDisawar: Boolean,
    fromDate: LocalDate,
    toDate: LocalDate,
    onFromDate: (LocalDate) -> Unit,
    onToDate: (LocalDate) -> Unit,
    setError: (Boolean) -> Unit,
    dateError: Boolean
) {
    DateFilters(
        context, viewModel, phoneNumber, apiFormatter, true, isDisawar, fromDate, dateError, displayFormatter, toDate,
        onFromDate, onToDate,
        onSearch = { fetchData(viewModel, phoneNumber, apiFormatter, isDisawar, fromDate, toDate, setError) }
    )
}

/**
 * Passes the collected state to BidHistoryList with a fixed true flag and dateError set to false.
 * onRetry repeats the shared fetch with the dates passed in.
 */
@Composable
private fun HistoryResults(
    isDisawar: Boolean,
    uiState: HistoryUiState,
    viewModel: HistoryViewModel,
    phoneNumber: String,
    apiFormatter: DateTimeFormatter,
    fromDate: LocalDate,
    toDate: LocalDate,
    setError: (Boolean) -> Unit
) {
    BidHistoryList(
        isDisawar, uiState, viewModel, phoneNumber, apiFormatter, true, fromDate, toDate,
        onRetry = { fetchData(viewModel, phoneNumber, apiFormatter, isDisawar, fromDate, toDate, setError) },
        dateError = false
    )
}

/**
 * Shows the model's game name on the left and its date string on the right as given, with no date
 * formatting applied.
 */
@Composable
private fun WinningCardHeader(win: BidHistoryModel) {
    // SpaceBetween pushes the two texts to opposite edges, and CenterVertically lines up their
    // different font sizes.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(win.gameName, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Text(win.date, color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp)
    }
}
