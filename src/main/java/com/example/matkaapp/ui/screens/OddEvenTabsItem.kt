/*
 * Shows a two-button Odd/Even switch that writes its choice into a shared state holder, then adds
 * vertical spacing below it. The value 1 means Odd and 2 means Even, and any other value leaves
 * both buttons unselected.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// ===== TABS (Odd / Even) =====
@Composable
internal fun LazyItemScope.OddEvenTabsItem(
    selectedTab: MutableState<Int>
) {
    // Both buttons use weight(1f), so they split the row width equally after the 8dp gap.
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The digits string is only a display label. The actual numbers that get bid come from the
        // lists passed to OddEvenBiddingItem.
        TabDetailButton(
            title = "Odd",
            subtitle = "1,3,5,7,9",
            isSelected = selectedTab.value == 1,
            modifier = Modifier.weight(1f),
            onClick = { selectedTab.value = 1 }
        )

        TabDetailButton(
            title = "Even",
            subtitle = "2,4,6,8,0",
            isSelected = selectedTab.value == 2,
            modifier = Modifier.weight(1f),
            onClick = { selectedTab.value = 2 }
        )
    }

    // This spacer belongs to the same lazy item, so the 18dp gap stays with the tabs.
    Spacer(modifier = Modifier.height(18.dp))

}
