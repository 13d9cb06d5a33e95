/*
 * Provides the shared screen frame: a rounded blue bar, a Scaffold page that places content below
 * that bar, and a plain Material 3 app bar as an alternative. ScreenScaffold passes its title,
 * back callback and optional trailing slot straight to ScreenTopBar, then hands its content a
 * ready-made modifier. The content must apply that modifier to stay clear of the bar.
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryBlue

/**
 * Blue top bar with rounded bottom corners, a back arrow and the title. With [trailing] the title
 * takes the free width and the trailing content sits at the end.
 */
@Composable
fun ScreenTopBar(title: String, onBack: () -> Unit, trailing: (@Composable RowScope.() -> Unit)? = null) {
    // Rounding only the bottom corners curves the bar's lower edge while its top stays flush with
    // the screen edge.
    Surface(
        shape = RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp),
        color = PrimaryBlue,
        shadowElevation = 8.dp
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            // The title gets a weight only when trailing exists, which stretches it to push the
            // trailing content to the end edge; without trailing content the title keeps its
            // natural width.
            Text(
                title,
                modifier = if (trailing != null) Modifier.weight(1f) else Modifier,
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // The slot is called with the Row's scope, so trailing content can use RowScope
            // modifiers such as weight or align.
            trailing?.invoke(this)
        }
    }
}

/**
 * Light grey page under [ScreenTopBar]; [content] gets the modifier that fills the space below the bar.
 */
@Composable
fun ScreenScaffold(
    title: String,
    onBack: () -> Unit,
    trailing: (@Composable RowScope.() -> Unit)? = null,
    content: @Composable (Modifier) -> Unit
) {
    // The Scaffold's inner padding holds the top bar's height. Chaining it first in the content
    // modifier keeps the content from drawing under the bar, and fillMaxSize then takes the rest
    // of the space.
    Scaffold(
        topBar = { ScreenTopBar(title, onBack, trailing) },
        containerColor = BgGrey
    ) { padding ->
        content(
            Modifier
                .padding(padding)
                .fillMaxSize()
                .background(BgGrey)
        )
    }
}

/** The plain blue app bar with a back arrow and [title]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackTopAppBar(title: String, onBack: () -> Unit) {
    TopAppBar(
        title = { Text(title, fontWeight = FontWeight.Bold) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                // Here the back description is translated with the language in scope, whereas
                // ScreenTopBar uses the fixed text "Back".
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = TranslationService.translate("back", TranslationService.LocalLanguage.current))
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = PrimaryBlue,
            titleContentColor = Color.White,
            navigationIconContentColor = Color.White
        )
    )
}
