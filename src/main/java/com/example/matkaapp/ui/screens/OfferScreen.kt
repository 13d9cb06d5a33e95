/*
 * Loads offers from OfferViewModel when the screen appears and renders one of three states: a
 * centered spinner, a centered error message, or a scrolling list of offer cards. Each offer is an
 * untyped map read by the keys image, title and description and converted with toString, so a
 * missing key shows as empty text. An image is drawn only when its URL is non-blank and
 * rememberUrlBitmap returns a bitmap.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.matkaapp.ui.components.BackTopAppBar
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.ui.theme.TextGrey
import com.example.matkaapp.viewmodel.OfferState
import com.example.matkaapp.viewmodel.OfferViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OfferScreen(viewModel: OfferViewModel, onBack: () -> Unit) {
    val offerState by viewModel.offerState.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    // Keyed on Unit, so fetchOffers runs once per entry into composition rather than on every
    // recomposition; leaving the screen and coming back fetches again.
    LaunchedEffect(Unit) { viewModel.fetchOffers() }

    Scaffold(
        topBar = {
            BackTopAppBar(TranslationService.translate("offers", currentLang), onBack)
        },
        containerColor = BgGrey
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Binding offerState to a local val lets each branch smart-cast, so Success can read
            // offers and Error can read message.
            when (val state = offerState) {
                is OfferState.Loading -> CircularProgressIndicator(color = PrimaryBlue, modifier = Modifier.align(Alignment.Center))
                is OfferState.Error -> Text(
                    state.message,
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    color = TextGrey,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )
                is OfferState.Success -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // LazyColumn composes only cards that are on or near the screen, so
                    // rememberUrlBitmap is called only for offers scrolled into view.
                    items(state.offers) { offer -> OfferCard(offer) }
                }
            }
        }
    }
}

@Composable
private fun OfferCard(offer: Map<String, Any>) {
    // A missing or null image key becomes an empty string, which the isNotBlank check below treats
    // as having no image.
    val image = offer["image"]?.toString() ?: ""
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(Modifier.padding(14.dp)) {
            if (image.isNotBlank()) {
                val bitmap = rememberUrlBitmap(image)
                // When rememberUrlBitmap returns null, neither the image nor its spacer is drawn,
                // so the title sits at the top of the card without a gap.
                if (bitmap != null) {
                    Image(
                        bitmap,
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().height(140.dp),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(Modifier.height(10.dp))
                }
            }
            Text(offer["title"]?.toString() ?: "", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A1D2E))
            Spacer(Modifier.height(4.dp))
            Text(offer["description"]?.toString() ?: "", fontSize = 14.sp, color = TextGrey)
        }
    }
}
