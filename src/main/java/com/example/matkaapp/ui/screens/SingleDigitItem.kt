/*
 * Draws one row of a lazy list: a session picker on the left and a one-digit entry field with a
 * suggestion dropdown on the right. All state lives in MutableState parameters owned by the
 * caller, and these composables only read and write it. Tapping the session card sets
 * dropdownExpanded, and choosing an entry writes selectedSession and closes the menu. Typing in
 * the digit field writes selectedDigit and toggles suggestionsExpanded. The caller supplies
 * filteredSuggestions, and picking one overwrites the digit. Every label goes through
 * TranslationService.translate with currentLang.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties
import com.example.matkaapp.data.api.TranslationService

/**
 * As an extension of LazyItemScope, this can only be called inside an item block of a lazy list.
 * Both dropdowns are anchored to the Box that wraps their card, so they open at that card's
 * top-left.
 */
@Composable
private fun LazyItemScope.SingleDigitItem(
    currentLang: String,
    dropdownExpanded: MutableState<Boolean>,
    selectedSession: MutableState<String>,
    availableSessions: List<String>,
    filteredSuggestions: List<String>,
    selectedDigit: MutableState<String>,
    suggestionsExpanded: MutableState<Boolean>
) {
    // Top alignment keeps the two labels on the same baseline row even if the cards below them
    // differ in height.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Both columns use weight 1f, so the row's width, less the 12dp gap, is split evenly
        // between the picker and the digit field.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = TranslationService.translate("session", currentLang),
                color = Color(0xFF4A4D5E),
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                letterSpacing = 0.3.sp
            )
            Spacer(Modifier.height(8.dp))
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The clickable sits on the whole card, so a tap anywhere on it opens the session
                // menu. Nothing here toggles it closed, because dismissal comes from the menu
                // itself.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(2.dp, shape = RoundedCornerShape(12.dp))
                        .clickable { dropdownExpanded.value = true },
                    shape = RoundedCornerShape(12.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                ) {
                    SessionItemContent(currentLang, selectedSession)
                }
                // The menu is always composed, and only dropdownExpanded decides whether it shows.
                // An outside tap goes through onDismissRequest and resets the flag.
                DropdownMenu(
                    expanded = dropdownExpanded.value,
                    onDismissRequest = { dropdownExpanded.value = false },
                    modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth(0.4f)
                ) {
                    // Items show the raw session strings, untranslated. The bold check is an
                    // exact, case-sensitive match against selectedSession. The card, by contrast,
                    // lowercases the value before translating it.
                    availableSessions.forEach {
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = it,
                                    color = DarkestGreen,
                                    fontWeight = if (selectedSession.value == it) FontWeight.Bold else FontWeight.Normal,
                                    fontSize = 11.sp
                                )
                            },
                            onClick = {
                                selectedSession.value = it
                                dropdownExpanded.value = false
                            }
                        )
                    }
                }
            }
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = TranslationService.translate("single_digit_menu", currentLang),
                color = Color(0xFF4A4D5E),
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                letterSpacing = 0.3.sp
            )
            Spacer(Modifier.height(8.dp))
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // This card has no click handler; interaction happens through focus on the text
                // field inside it.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(2.dp, shape = RoundedCornerShape(12.dp)),
                    shape = RoundedCornerShape(12.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                ) {
                    DigitSurfaceContent(selectedDigit, suggestionsExpanded, currentLang)
                }
                // When the list is empty, no menu is composed at all, even if suggestionsExpanded
                // is true. The flag stays as it is, so the menu appears as soon as the caller
                // passes a non-empty list.
                if (filteredSuggestions.isNotEmpty()) {
                    // Setting focusable to false keeps the text field focused and the keyboard
                    // open while the popup shows. Capping the height at 200dp means longer lists
                    // scroll inside the menu.
                    DropdownMenu(
                        expanded = suggestionsExpanded.value,
                        onDismissRequest = { suggestionsExpanded.value = false },
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 200.dp)
                            .background(Color.White),
                        properties = PopupProperties(focusable = false)
                    ) {
                        // Choosing a suggestion writes it straight into selectedDigit. This skips
                        // the length and digit checks in DigitSurfaceContent, so the stored value
                        // is the suggestion string exactly as given.
                        filteredSuggestions.forEach { number ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text = number,
                                        color = DarkestGreen,
                                        fontSize = 11.sp
                                    )
                                },
                                onClick = {
                                    selectedDigit.value = number
                                    suggestionsExpanded.value = false
                                }
                            )
                        }
                    }
                }
            }
        }
    }
    // This spacer is emitted after the Row, not inside it. It adds 18dp below the whole item,
    // separating it from the next list entry.
    Spacer(Modifier.height(18.dp))
}

/**
 * Shared text colour for both menus, the session card and the digit field.
 */
private val DarkestGreen = Color(0xFF1B5E20)

// Selected session, translated, with the dropdown arrow.
@Composable
private fun SessionItemContent(currentLang: String, selectedSession: MutableState<String>) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The session value is lowercased to form the translation key. For example, "Morning" is
        // looked up as "morning".
        Text(TranslationService.translate(selectedSession.value.lowercase(), currentLang), color = DarkestGreen, fontSize = 14.sp, fontWeight = FontWeight.W600)
        Icon(Icons.Default.KeyboardArrowDown, contentDescription = null, modifier = Modifier.size(22.dp), tint = Color(0xFF8A8D9B))
    }
}

// One-digit field; typing opens the suggestions, clearing it closes them.
@Composable
private fun DigitSurfaceContent(selectedDigit: MutableState<String>, suggestionsExpanded: MutableState<Boolean>, currentLang: String) {
    BasicTextField(
        value = selectedDigit.value,
        onValueChange = { new ->
            if (new.length <= 1 && new.all { it.isDigit() }) {
                selectedDigit.value = new
                // An empty value closes the suggestions, and any accepted digit opens them.
                suggestionsExpanded.value = new.isNotEmpty()
            }
        },
        textStyle = TextStyle(color = DarkestGreen, fontSize = 16.sp, fontWeight = FontWeight.W500),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                // The translated placeholder is drawn only while the value is empty, layered under
                // the inner text field in the same Box.
                if (selectedDigit.value.isEmpty()) Text(TranslationService.translate("digit_label", currentLang), color = Color(0xFF4A4D5E), fontSize = 16.sp)
                innerTextField()
            }
        }
    )
}
