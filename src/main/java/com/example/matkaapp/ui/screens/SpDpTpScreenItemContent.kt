/*
 * Renders one row of two equal columns: a session picker on the left and a one-character filter
 * field on the right. The class owns no state of its own. The dropdown flag, chosen session,
 * filter text and selection list all come from the caller, and the composables read and write them
 * directly, so any change recomposes whatever else observes them. Tapping the session card sets
 * the dropdown flag, which opens the menu. Editing the filter rewrites the filter text and empties
 * the selection list.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Lazy list item with the session picker and the digit filter side by side.
class SpDpTpScreenItemContent(
    private val dropdownExpanded: MutableState<Boolean>,
    private val selectedSession: MutableState<String>,
    private val availableSessions: List<String>,
    private val digitFilter: MutableState<String>,
    private val selectedNumbers: SnapshotStateList<String>
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {

        // Both columns take weight 1f, so they split the width left after the 12dp gap evenly. Top
        // alignment keeps the two labels on the same baseline even if one card grows taller.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // ── Column 1: Session ─────────────────────────────────────────────
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Session",
                    color = Color(0xFF4A4D5E),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.3.sp
                )
                Spacer(Modifier.height(8.dp))
                // The card and the DropdownMenu share this Box, which makes the popup anchor to
                // the session card rather than to the whole row.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    // The click handler only ever sets the flag to true. Closing is left to the
                    // menu's dismiss callback and to whatever the menu content does.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .shadow(2.dp, RoundedCornerShape(12.dp))
                            .clickable { dropdownExpanded.value = true },
                        shape = RoundedCornerShape(12.dp),
                        color = Color.White,
                        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                    ) {
                        // ── SESSION ROW ─────────────────────────────────────
                        SessionHeaderContent(selectedSession)
                    }
                    // The 0.4f width fraction applies to the space the popup is given, not to this
                    // column's width.
                    DropdownMenu(
                        expanded = dropdownExpanded.value,
                        onDismissRequest = { dropdownExpanded.value = false },
                        modifier = Modifier
                            .background(Color.White)
                            .fillMaxWidth(0.4f)
                    ) {
                        // The menu content receives the same state objects as the header. A pick
                        // written there shows up in SessionHeaderContent on the next
                        // recomposition.
                        SessionMenuContent(
                            availableSessions = availableSessions,
                            selectedSession = selectedSession,
                            dropdownExpanded = dropdownExpanded
                        )
                    }
                }

            }
            // ── Column 2: Digit filter ────────────────────────────────────────
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Filter by Digit",
                    color = Color(0xFF4A4D5E),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.3.sp
                )
                Spacer(Modifier.height(8.dp))
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(2.dp, RoundedCornerShape(12.dp)),
                    shape = RoundedCornerShape(12.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                ) {
                   // The selection list is passed down only so that a filter edit can clear it.
                   DigitFilterContent(digitFilter,selectedNumbers)
                }
            }
        }
        // This spacer is emitted after the Row inside the same lazy item, giving 18dp below both
        // columns.
        Spacer(Modifier.height(18.dp))
    }
}

// One-digit filter field; like the screen's own filter, a change also drops the selection.
@Composable
private fun DigitFilterContent(digitFilter: MutableState<String>, selectedNumbers: SnapshotStateList<String>) {
    // Any edit that would leave more than one character is dropped whole. With "7" in the field,
    // typing "3" proposes "73", which is rejected, so the field stays "7" and the selection is
    // kept. Only the length is checked. Every accepted change, including clearing back to empty,
    // wipes selectedNumbers.
    BasicTextField(
        value = digitFilter.value,
        onValueChange = { if (it.length <= 1) { digitFilter.value = it; selectedNumbers.clear() } },
        textStyle = TextStyle(color = Color(0xFF1A1D2E), fontSize = 16.sp, fontWeight = FontWeight.W500),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                // The "0-9" hint is drawn only while the value is empty. It sits in the same Box
                // as the inner field, so the cursor appears over it.
                if (digitFilter.value.isEmpty()) Text("0-9", color = Color(0xFF4A4D5E), fontSize = 16.sp)
                innerTextField()
            }
        }
    )
}
