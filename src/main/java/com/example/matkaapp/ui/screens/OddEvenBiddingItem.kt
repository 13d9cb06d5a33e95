/*
 * Gathers a points amount and, when ADD is pressed, turns the current Odd/Even choice into one bid
 * per number in the matching list. Three pieces of state are shared with the caller: selectedTab
 * from OddEvenTabsItem, the points text, and the session. The button reads all three at click time
 * and then hands each bid to BiddingViewModel.addBid. The text field only stores changes of at
 * most six characters, so longer input is dropped rather than cut.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.BiddingViewModel

// ======= POINTS INPUT + ADD BUTTON =======
@Composable
internal fun LazyItemScope.OddEvenBiddingItem(
    showAlert: (String) -> Unit,
    viewModel: BiddingViewModel,
    selectedSession: MutableState<String>,
    points: MutableState<String>,
    oddNumbers: List<String>,
    evenNumbers: List<String>,
    selectedTab: MutableState<Int>
) {
    // The field takes all width left after the fixed spacer and button, because it is the only
    // weighted child.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Points input
        TextField(
            value = points.value,
            onValueChange = {
                if (it.length <= 6) points.value = it
            },
            modifier = Modifier
                .weight(1f)
                .shadow(4.dp, RoundedCornerShape(12.dp)),
            placeholder = {
                Text(
                    text = "Enter Points",
                    color = Color.Gray,
                    fontSize = 16.sp
                )
            },
            prefix = {
                Text("₹", color = Color.Gray)
            },
            shape = RoundedCornerShape(12.dp),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number
            ),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
        )

        // This fixed gap keeps the button from touching the field's shadow.
        Spacer(modifier = Modifier.width(12.dp))

        // ADD button
        Button(
            onClick = {
                val selectedTabValue = selectedTab.value
                val pointsValue = points.value.toIntOrNull() ?: 0

                when {

                    // The tab is checked before the points, so pressing ADD with no tab and empty
                    // points shows only the tab message.
                    selectedTabValue == 0 ->
                        showAlert("Please select Odd or Even")

                    // Empty or non-numeric text parses to 0 and fails here, as does "9". Text such
                    // as "10" or "250" passes.
                    pointsValue < 10 ->
                        showAlert("Minimum points ₹10")
                    else -> {

                        // Only 1 picks the odd list. Any other non-zero value, normally 2, falls
                        // through to the even list.
                        val numbersToAdd =
                            if (selectedTabValue == 1)
                                oddNumbers
                            else
                                evenNumbers

                        // Each number gets its own bid with the raw points text, not the parsed
                        // Int. For example, "20" with five odd numbers makes five bids of "20".
                        numbersToAdd.forEach { number ->

                            viewModel.addBid(
                                number = number,
                                points = points.value,
                                session = selectedSession.value,
                                type = "Single Digit"
                            )
                        }

                        // The field is cleared only after the bids are added. A failed check
                        // leaves the entered text in place for correction.
                        points.value = ""
                    }
                }
            },
            modifier = Modifier.height(56.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = PrimaryBlue
            ),
            shape = RoundedCornerShape(12.dp)
        ) {
            // The button's fixed 56dp height is set in its modifier rather than sized to this
            // label.
            Text("ADD")
        }
    }

    // This 24dp gap is part of the same lazy item and separates the input row from whatever item
    // follows.
    Spacer(modifier = Modifier.height(24.dp))

}
