/*
 * Builds the Red Bracket bid-entry screen. The user picks the Half or Full ten-number list, an
 * OPEN or CLOSE session and a point amount. Pressing ADD checks those choices and hands one bid
 * per number of the chosen list to BiddingViewModel.addBid. The tab, session, points text and
 * pending alert are local Compose state inside RedBracketPreviewScreen, and validation failures go
 * through showAlert, which sets the message an AlertDialog watches. A fixed header and notice bar
 * sit above a LazyColumn holding the date line, tab buttons, session toggle, points row and
 * heading; the private helpers below hold no state of their own.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.ui.theme.MatkaLightBackground
import com.example.matkaapp.ui.theme.NoticeBg
import com.example.matkaapp.ui.theme.NoticeBorder
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.BiddingViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Owns all of the screen's state and talks to the view model only from the ADD handler; nothing is
 * read back from it here. The default viewModel() is resolved from the nearest
 * ViewModelStoreOwner, so callers under the same owner get the same BiddingViewModel instance.
 * onBack is wired only to the header's back arrow.
 */
@Composable
fun RedBracketPreviewScreen(
    viewModel: BiddingViewModel = androidx.lifecycle.viewmodel.compose.viewModel(),
    onBack: () -> Unit
) {
    // Ten numbers for the Half tab (digits differing by 5). One ADD places one bid on each of them.
    val halfRedBracket = remember { listOf("61", "72", "50", "05", "83", "94", "16", "27", "38", "49") }
    // Session, points and tab use rememberSaveable, so they survive configuration changes. The
    // pending alert uses plain remember and is dropped on recreation.
    var selectedSession by rememberSaveable { mutableStateOf("OPEN") }
    // The order sets the layout: OPEN is drawn first on the left, and the option equal to last()
    // is the one box that gets no end padding.
    val sessionOptions = listOf("OPEN", "CLOSE")
    // Ten numbers for the Full tab (equal digits). One ADD places one bid on each of them.
    val fullRedBracket = remember { listOf("11", "22", "33", "44", "55", "66", "77", "88", "99", "00") }
    // Held as the raw typed text, not a number. ADD parses it only to check the minimum and then
    // passes this same string to addBid, so "010" is accepted as 10 but sent as "010".
    var points by rememberSaveable { mutableStateOf("") }
    // 0 is the starting state and means no tab is chosen yet. ADD refuses to place bids while it
    // stays 0.
    var selectedTab by rememberSaveable { mutableStateOf(0) } // 1: Half, 2: Full
    // Null means no dialog; a non-null value is the text of the one alert on screen.
    var alertMessage by remember { mutableStateOf<String?>(null) }
    // Handed to the ADD handler so it can raise alerts without touching alertMessage directly.
    // Calling it while a dialog is up replaces that dialog's text rather than stacking a second
    // dialog.
    val showAlert: (String) -> Unit = { alertMessage = it }

    // The dialog stays up while alertMessage is non-null. Both dismissing it and pressing OK clear
    // the message.
    alertMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { alertMessage = null },
            title = { Text("Alert") },
            text = { Text(message) },
            confirmButton = {
                TextButton(onClick = { alertMessage = null }) {
                    Text("OK")
                }
            }
        )
    }

    // The header and notice bar sit outside the LazyColumn, so they stay in place while the list
    // below them scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MatkaLightBackground)
    ) {
        // The balance is passed as a fixed string; this screen reads no wallet value, so the
        // header shows the same amount whatever bids are added.
        TopHeader("Red Bracket", "₹ 0.00", onBack)

        // Takes no state and has no click handling.
        GlobalNotificationBar()

        // The Column measures the header and notice bar first, so fillMaxSize here gets only the
        // height left below them.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                // The date is formatted once when this item is first composed; see GameDateHeader.
                GameDateHeader()
            }

            item {
                // Both buttons use weight(1f), so they split the row equally whatever their text
                // lengths, and Top alignment keeps their tops level if their heights differ.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // One integer backs both tabs, so picking one always deselects the other.
                    // Tapping the already selected tab only writes the same value again.
                    val isHalfSelected = selectedTab == 1
                    TabDetailButton(
                        title = "Half Red Bracket",
                        subtitle = "61, 72...",
                        isSelected = isHalfSelected,
                        modifier = Modifier.weight(1f),
                        onClick = { selectedTab = 1 }
                    )
                    val isFullSelected = selectedTab == 2
                    TabDetailButton(
                        title = "Full Red Bracket",
                        subtitle = "11, 22...",
                        isSelected = isFullSelected,
                        modifier = Modifier.weight(1f),
                        onClick = { selectedTab = 2 }
                    )
                }
                // This spacer adds to the list's 16dp spacing, giving a 34dp gap below the tabs.
                Spacer(modifier = Modifier.height(18.dp))
            }

            item {
                // The inner Row's 10dp padding keeps the session toggle off the white card's
                // edges.
                RoundedCard(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp)
                            .background(MatkaLightBackground, RoundedCornerShape(8.dp))
                    ){
                        // Each session becomes an equal-width box. Tapping one stores its string
                        // in selectedSession, which is then read both by the addBid calls and by
                        // the heading.
                        sessionOptions.forEach { session ->
                            val isSelected = session == selectedSession
                            // The background is drawn before the border so the grey outline sits
                            // on top. Clipping before clickable keeps the ripple inside the
                            // rounded corners.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(end = if (session == sessionOptions.last()) 0.dp else 8.dp)
                                    .height(48.dp)
                                    .background(
                                        color = if (isSelected) Color(0xFFCC0000) else Color.White,
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                    .border(
                                        width = if (isSelected) 0.dp else 1.dp,
                                        color = Color(0xFFE0E0E0),
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable { selectedSession = session },
                                contentAlignment = Alignment.Center
                            ) {
                                // Selected text is bold white on the red fill; unselected text is
                                // medium grey on white.
                                Text(
                                    text = session,
                                    color = if (isSelected) Color.White else Color(0xFF808080),
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                                    fontSize = 14.sp
                                )
                            }
                        }
                    }
                    // This spacer is inside the card, below the toggle row, so it deepens the
                    // card's bottom edge rather than widening the gap to the next list item.
                    Spacer(modifier = Modifier.height(18.dp))
                }
            }
            item {
                // The text field takes all the width left after the fixed 12dp gap and the ADD
                // button's own width.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Point amount TextField
                    TextField(
                        value = points,
                        onValueChange = {
                            if (it.length <= 6) {
                                // The six-character cap keeps the value at or below 999999. That
                                // means toIntOrNull never overflows on digit-only input.
                                points = it
                            }
                        },
                        placeholder = {
                            Text(
                                "Enter Point",
                                style = TextStyle(fontSize = 14.sp, color = Color(0xFFB0B0B0))
                            )
                        },
                        prefix = {
                            Text(
                                "₹",
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                                color = Color(0xFF404040)
                            )
                        },
                        modifier = Modifier
                            .weight(1f)
                            .shadow(
                                4.dp,
                                shape = RoundedCornerShape(12.dp)
                            ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        shape = RoundedCornerShape(12.dp),
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                        )
                    )

                    // Small gap between TextField and ADD button
                    Spacer(modifier = Modifier.width(12.dp))

                    // ADD button
                    Button(
                        onClick = {
                            if (selectedTab == 0) {
                                // ADD stops here until a tab is picked. No bids are added and
                                // points are kept.
                                showAlert("Please select Half or Full")
                                // return@Button leaves only the onClick lambda, not the
                                // composable, so nothing after this check runs for this tap.
                                return@Button
                            }

                            val pointsInt = points.toIntOrNull() ?: 0
                            if (pointsInt < 10) {
                                // Empty or non-numeric text parses to 0 and is rejected here, as
                                // is anything below 10. For example, "9" or "abc" shows this
                                // alert.
                                showAlert("Minimum points ₹10")
                                // Other inputs that end up here: "-5" parses to -5, and "12.5" or
                                // " 10" do not parse as Int and become 0. All of them leave the
                                // typed text in place.
                                return@Button
                            }

                            val list = if (selectedTab == 1) halfRedBracket else fullRedBracket
                            for (number in list) {
                                // Every number gets the same points string. 10 points on either tab
                                // adds 10 bids totalling 100.
                                viewModel.addBid(
                                    number = number,
                                    points = points,
                                    session = selectedSession, // OPEN/CLOSE
                                    type = "Red Bracket"
                                )
                            }
                            points = ""
                        },
                        modifier = Modifier
                            .height(56.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = PrimaryBlue
                        ),
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        // The button is never disabled; every rule is checked inside onClick when
                        // it is pressed. Only a tap that passes both checks clears points after
                        // the bids are added.
                        Text("ADD")
                    }
                }

                // Together with the list's 16dp spacing, this leaves 40dp before the heading.
                Spacer(modifier = Modifier.height(24.dp))
            }

            // Shown even while no tab is chosen. With selectedTab at 0, neither list below is
            // emitted.
            item {
                // The heading follows the current session and updates when OPEN/CLOSE is switched.
                Text("Selected Red Bracket($selectedSession)", style = MaterialTheme.typography.titleMedium)
            }

            // List the numbers based on the selected tab
            if (selectedTab == 1) {
                items(halfRedBracket) { _ ->
                }
            } else if (selectedTab == 2) {
                items(fullRedBracket) { _ ->
                }
            }
        }
    }
}

/**
 * Blue top bar: the back arrow, then the title, which takes all free width through weight(1f) and
 * so pushes the balance text to the right edge.
 */
@Composable
private fun TopHeader(title: String, balance: String, onBack: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(PrimaryBlue)
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            // contentDescription is null, so accessibility services get no label for the back
            // button.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White)
        }
        Text(title, modifier = Modifier.weight(1f), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(balance, modifier = Modifier.padding(end = 12.dp), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Full-width notice strip with its own background and a 1dp border around the whole row; its text
 * is fixed.
 */
@Composable
private fun GlobalNotificationBar() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(NoticeBg)
            .border(1.dp, NoticeBorder)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Filled.Notifications, contentDescription = null, tint = PrimaryBlue)
        Spacer(modifier = Modifier.width(8.dp))
        Text("Bids are accepted until the session closes", fontSize = 13.sp, color = Color(0xFF404040))
    }
}

@Composable
private fun GameDateHeader() {
    // remember with no keys keeps the first formatted value while this item stays composed, so the
    // shown date does not change at midnight on its own. The pattern gives a two-digit day, the
    // default locale's short month name and a four-digit year.
    val today = remember { LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy")) }
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text("Game Date", fontSize = 14.sp, color = Color(0xFF808080))
        Text(today, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A1D2E))
    }
}

/**
 * The shadow is applied before the background, so both use the same 12dp rounded shape. The card
 * adds no padding, so callers supply their own, as the session Row does.
 */
@Composable
private fun RoundedCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = modifier
            .shadow(2.dp, RoundedCornerShape(12.dp))
            .background(Color.White, RoundedCornerShape(12.dp)),
        content = content
    )
}
