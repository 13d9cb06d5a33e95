/*
 * Builds a two-column input row for a lazy list: a session picker on the left and a three-digit
 * pana field with a suggestion popup on the right. The caller owns all state as MutableState
 * holders for the selected session, the pana text and the two expanded flags, and these
 * composables only read and write them. Tapping the session card opens its menu, and choosing an
 * item writes selectedSession and closes it. Typing digits writes panaDigit and opens suggestions,
 * and choosing a suggestion writes it back and closes the popup. The filteredSuggestions list is
 * passed in, not derived here from panaDigit.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties

/**
 * ColorDivider has the same value as the border colour written inline on both Surfaces further
 * down, so changing one does not change the other.
 */
private val ColorTextSecondary = Color(0xFF4A4D5E)
private val ColorPrimary = Color(0xFF1A237E)
private val ColorText = Color(0xFF1A1D2E)
private val ColorDivider = Color(0xFFE2E4EC)

/**
 * Only reads selectedSession. Opening the menu is handled by the clickable Surface in
 * TriplePanaInputRow, so this Row has no click handler of its own.
 */
@Composable
internal fun SessionSelectorContent(selectedSession: MutableState<String>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = selectedSession.value,
            color = ColorPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.W600,
            letterSpacing = 0.5.sp
        )
        // The arrow is a fixed glyph and does not change when the menu is open.
        Text(
            "▼", 
            color = ColorPrimary, 
            fontSize = 14.sp, 
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Draws the editable pana text inside the right-hand card and decides when the suggestion popup
 * should open.
 */
@Composable
internal fun PanaDigitFieldContent(
    panaDigit: MutableState<String>,
    suggestionsExpanded: MutableState<Boolean>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BasicTextField(
            value = panaDigit.value,
            onValueChange = { new ->
                if (new.all { it.isDigit() } && new.length <= 3) {
                    panaDigit.value = new
                    // Every accepted edit re-evaluates the flag: "4" opens the popup and deleting
                    // back to "" closes it.
                    suggestionsExpanded.value = new.isNotEmpty()
                }
            },
            textStyle = TextStyle(
                color = ColorText, 
                fontSize = 16.sp, 
                fontWeight = FontWeight.W500
            ),
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number, 
                imeAction = ImeAction.Done
            ),
            decorationBox = { innerTextField ->
                Box(
                    Modifier.fillMaxWidth(), 
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The hint shows only while the value is empty. innerTextField is drawn after
                    // it in the Box, so the caret sits above the hint.
                    if (panaDigit.value.isEmpty()) {
                        Text(
                            text = "Enter 000-999",
                            color = ColorTextSecondary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500
                        )
                    }
                    innerTextField()
                }
            }
        )
    }
}

/**
 * Emits one menu item per session. Choosing an item both stores it and closes the menu through
 * dropdownExpanded.
 */
@Composable
internal fun SessionMenuContent(
    availableSessions: List<String>,
    selectedSession: MutableState<String>,
    dropdownExpanded: MutableState<Boolean>
) {
    availableSessions.forEach { session ->
        DropdownMenuItem(
            text = {
                Text(
                    text = session,
                    color = ColorPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W600
                )
            },
            onClick = {
                selectedSession.value = session
                dropdownExpanded.value = false
            },
            modifier = Modifier.background(Color.White)
        )
        // Divider placement compares by value against last(). For ["A","B","A"], the first "A"
        // also gets no divider. An empty list never reaches last(), because forEach runs zero
        // times.
        if (session != availableSessions.last()) {
            HorizontalDivider(
                Modifier.padding(horizontal = 8.dp), 
                thickness = 1.dp, 
                color = ColorDivider
            )
        }
    }
}

@Composable
internal fun PanaSuggestionMenuContent(
    filteredSuggestions: List<String>,
    panaDigit: MutableState<String>,
    suggestionsExpanded: MutableState<Boolean>
) {
    // Each suggestion and its divider share one white Column, so the divider is part of that
    // item's block.
    filteredSuggestions.forEachIndexed { index, suggestion ->
        Column(modifier = Modifier.background(Color.White)) {
            // Clicking writes the suggestion straight into panaDigit without going through the
            // field's digit and length check, and it closes the popup. The field's onValueChange
            // does not run, so the popup stays closed.
            DropdownMenuItem(
                text = {
                    Text(
                        text = suggestion, 
                        color = ColorText, 
                        fontSize = 14.sp, 
                        fontWeight = FontWeight.W500
                    )
                },
                onClick = { panaDigit.value = suggestion; suggestionsExpanded.value = false }
            )
            // The index test places dividers only between items. With three suggestions, dividers
            // follow indices 0 and 1.
            if (index < filteredSuggestions.size - 1) {
                HorizontalDivider(thickness = 1.dp, color = ColorDivider)
            }
        }
    }
}

/**
 * The LazyItemScope receiver means this can only be called inside a lazy list item. Both columns
 * take weight(1f), so they split the width equally around a 12dp gap.
 */
@Composable
internal fun LazyItemScope.TriplePanaInputRow(
    dropdownExpanded: MutableState<Boolean>,
    selectedSession: MutableState<String>,
    availableSessions: List<String>,
    filteredSuggestions: List<String>,
    panaDigit: MutableState<String>,
    suggestionsExpanded: MutableState<Boolean>
) {
            // Side-by-side layout
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
        // LEFT: Session Dropdown
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Session",
                color = ColorTextSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                letterSpacing = 0.3.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            
            // The Box is the anchor for the DropdownMenu, so the menu opens positioned against the
            // session card.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The click only sets the flag to true. Closing happens through onDismissRequest
                // or an item click in SessionMenuContent.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(2.dp, RoundedCornerShape(12.dp))
                        .clickable { dropdownExpanded.value = true },
                    shape = RoundedCornerShape(12.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                ) { SessionSelectorContent(selectedSession) }

                // The menu width is the fraction 0.4 passed to fillMaxWidth, rather than a width
                // matched to the card above it.
                DropdownMenu(
                    expanded = dropdownExpanded.value,
                    onDismissRequest = { dropdownExpanded.value = false },
                    modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth(0.4f)
                ) { SessionMenuContent(availableSessions, selectedSession, dropdownExpanded) }
            }
                }
                
        // RIGHT: Pana Input
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Label for the right-hand column, styled the same as the "Session" label so the two
            // columns line up.
            Text(
                text = "Triple Pana",
                color = ColorTextSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                letterSpacing = 0.3.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            
            Box(modifier = Modifier.fillMaxWidth()) {
                // Unlike the session card, this Surface has no click handler. Input goes through
                // the BasicTextField inside it.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(2.dp, RoundedCornerShape(12.dp)),
                    shape = RoundedCornerShape(12.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                ) { PanaDigitFieldContent(panaDigit, suggestionsExpanded) }

                // The menu is only composed when there are suggestions. suggestionsExpanded can
                // therefore be true with nothing shown, for example after typing "9" when the list
                // is empty.
                if (filteredSuggestions.isNotEmpty()) {
                    // A non-focusable popup leaves focus and the keyboard with the text field, so
                    // typing can continue while suggestions are visible. Height is capped at
                    // 200dp.
                    DropdownMenu(
                        expanded = suggestionsExpanded.value,
                        onDismissRequest = { suggestionsExpanded.value = false },
                        modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp).background(Color.White),
                        properties = PopupProperties(focusable = false)
                    ) { PanaSuggestionMenuContent(filteredSuggestions, panaDigit, suggestionsExpanded) }
                }
            }
        }
            }
            
            // This Spacer is a sibling of the Row, not inside it. It adds 18dp after the whole
            // two-column block.
            Spacer(modifier = Modifier.height(18.dp))
}
