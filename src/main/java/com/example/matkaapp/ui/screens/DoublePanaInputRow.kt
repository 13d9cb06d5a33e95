/*
 * Renders one lazy-list row that pairs a session picker with a double pana entry field and its
 * suggestion list. All state comes in as MutableState objects owned by the caller, and the child
 * content composables receive the same objects. Clicking the session surface opens the session
 * menu, and dismissing the menu closes it. The suggestion menu opens and closes on
 * suggestionsExpanded, but it is composed only while filteredSuggestions has entries.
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties

/**
 * Holds no state of its own: each MutableState is created elsewhere and only read or written here,
 * so the caller decides how long the selection, typed digits and menu flags persist.
 */
internal class DoublePanaInputRow(
    private val dropdownExpanded: MutableState<Boolean>,
    private val selectedSession: MutableState<String>,
    private val availableSessions: List<String>,
    private val filteredSuggestions: List<String>,
    private val panaDigit: MutableState<String>,
    private val suggestionsExpanded: MutableState<Boolean>
) {

    /**
     * The LazyItemScope receiver means this can only be invoked inside a lazy list item; the body
     * itself uses only Row and Column scopes.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Both columns have weight 1f, so they split what is left after the 12dp gap equally; on a
        // 360dp row each gets (360 - 12) / 2 = 174dp.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Left Column: Session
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
                
                // The Box holds the Surface and the DropdownMenu together, so the menu positions
                // itself against this box rather than the whole row.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .shadow(elevation = 2.dp, shape = RoundedCornerShape(12.dp))
                            .clickable { dropdownExpanded.value = true },
                        shape = RoundedCornerShape(12.dp),
                        color = Color.White,
                        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                    ) {
                        SessionSelectorContent(selectedSession)
                    }

                    DropdownMenu(
                        expanded = dropdownExpanded.value,
                        onDismissRequest = { dropdownExpanded.value = false },
                        modifier = Modifier
                            .background(Color.White)
                            .fillMaxWidth(0.4f)
                    ) {
                        SessionMenuContent(
                            availableSessions = availableSessions,
                            selectedSession = selectedSession,
                            dropdownExpanded = dropdownExpanded
                        )
                    }
                }
            }

            // Right Column: Double Pana (Aligned Top)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Double Pana",
                    color = Color(0xFF4A4D5E),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.3.sp
                )
                Spacer(Modifier.height(8.dp))

                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .shadow(elevation = 2.dp, shape = RoundedCornerShape(12.dp)),
                        shape = RoundedCornerShape(12.dp),
                        color = Color.White,
                        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                    ) {
                        // The field receives suggestionsExpanded as well as the digit text, so the
                        // field and the menu below share one open flag.
                        PanaDigitFieldContent(panaDigit, suggestionsExpanded)
                    }

                    // With an empty list the menu is not composed at all, even if
                    // suggestionsExpanded is still true; the flag keeps its value until something
                    // else changes it.
                    if (filteredSuggestions.isNotEmpty()) {
                        DropdownMenu(
                            expanded = suggestionsExpanded.value,
                            onDismissRequest = { suggestionsExpanded.value = false },
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = 200.dp)
                                .background(Color.White),
                            properties = PopupProperties(focusable = false)
                        ) {
                            // Receives panaDigit and suggestionsExpanded, the same objects the
                            // field above uses.
                            PanaSuggestionMenuContent(
                                filteredSuggestions = filteredSuggestions,
                                panaDigit = panaDigit,
                                suggestionsExpanded = suggestionsExpanded
                            )
                        }
                    }
                }
            }
        }
        // Sits after the Row but inside the item, adding 18dp below the row before the next list
        // item.
        Spacer(Modifier.height(18.dp))
    }
}
