package com.example.matkaapp.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true, backgroundColor = 0xFFF6F1E3)
@Composable
fun PreviewRedBracket() {
    // The trailing lambda is onBack and does nothing. viewModel keeps its default.
    RedBracketPreviewScreen {

    }
}
